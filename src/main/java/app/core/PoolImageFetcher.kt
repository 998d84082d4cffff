package app.core

import e.c.a.h_2
import e.c.a.p.a
import e.c.a.p.n.d_2

import app.data.AppServices
import app.rx.RxTransformers

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.pool.Image

import g.a.a0.c_2

import java.nio.ByteBuffer

/**
 * Glide data fetcher
 * @property pool the pool to fetch image
 */
class PoolImageFetcher(private val pool: Pool) : d_2<ByteBuffer> {
    /**
     * The pending image request, kept so it can be disposed.
     */
    private var disposable: c_2? = null

    private fun onImageDecoded(callback: d_2.a<in ByteBuffer>, image: Image) {

        callback.d(image.decodeBody())
    }

    private fun onImageError(callback: d_2.a<in ByteBuffer>, e: Throwable) {

        // The stream may fail with any Throwable, so the error is wrapped in an Exception before
        // it is passed on.
        callback.c(Exception(e))
    }

    override fun b() {
        // Disposes the request and drops the reference. Unlike cancel(), the reference is not
        // kept.
        disposable?.run { if (!b()) dispose() }
        disposable = null
    }

    override fun cancel() {
        disposable?.run { if (!b()) dispose() }
    }

    /**
     * Always reports REMOTE, whether or not the image came from a cache.
     */
    override fun e(): a {
        // TODO check if it can be local as it is cache
        // if cache is disabled check if it can be used
        // with disk cache State.CACHE
        return a.REMOTE
    }

    /**
     * Results and errors reach the callback after RxTransformers.observeOnMainSingle().
     */
    override fun f(priority: h_2, callback: d_2.a<in ByteBuffer>) {

        disposable = AppServices.getPoolService()
            .h(pool)
            .f(RxTransformers.observeOnMainSingle())
            .I(
                { image -> onImageDecoded(callback, image) },
                { e -> onImageError(callback, e) }
            )
    }

    override fun a(): Class<ByteBuffer> {
        return ByteBuffer::class.java
    }

}
