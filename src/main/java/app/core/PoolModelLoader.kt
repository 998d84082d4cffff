package app.core

import e.c.a.p.i_2
import e.c.a.p.p.n_2

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import java.nio.ByteBuffer

/**
 * Glide loader for pool
 */
class PoolModelLoader : n_2<Pool, ByteBuffer> {
    /**
     * Returns true only when the pool has a non-empty imageId.
     */
    override fun a(pool: Pool): Boolean {
        return pool.imageId.isNotEmpty()
    }

    override fun b(model: Pool, width: Int, height: Int, options: i_2): n_2.a<ByteBuffer> {
        // Keyed by imageId only, so pools with the same image id share a key.
        return n_2.a(PoolCacheKey(model), PoolImageFetcher(model))
    }

}
