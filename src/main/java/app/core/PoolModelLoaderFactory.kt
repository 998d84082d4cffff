package app.core

import e.c.a.p.p.n_2
import e.c.a.p.p.o
import e.c.a.p.p.r

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import java.nio.ByteBuffer

/**
 * Glide loader factory for pool
 */
class PoolModelLoaderFactory : o<Pool, ByteBuffer> {
    /**
     * Nothing to release, because the loaders hold no state.
     */
    override fun a() {
    }


    /**
     * Returns a new stateless loader on each call; multiFactory is not used.
     */
    override fun c(multiFactory: r): n_2<Pool, ByteBuffer> {

        return PoolModelLoader()
    }

}
