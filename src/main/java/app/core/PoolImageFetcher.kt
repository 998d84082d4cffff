package app.core

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

import app.data.AppServices
import app.rx.RxTransformers

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.pool.Image

import io.reactivex.disposables.Disposable

import java.nio.ByteBuffer

/**
 * Glide data fetcher
 * @property pool the pool to fetch image
 */
class PoolImageFetcher(private val pool: Pool) : DataFetcher<ByteBuffer> {
    /**
     * The pending image request, kept so it can be disposed.
     */
    private var disposable: Disposable? = null

    private fun onImageDecoded(callback: DataFetcher.DataCallback<in ByteBuffer>, image: Image) {

        callback.onDataReady(image.decodeBody())
    }

    private fun onImageError(callback: DataFetcher.DataCallback<in ByteBuffer>, e: Throwable) {

        // The stream may fail with any Throwable, so the error is wrapped in an Exception before
        // it is passed on.
        callback.onLoadFailed(Exception(e))
    }

    override fun cleanup() {
        // Disposes the request and drops the reference. Unlike cancel(), the reference is not
        // kept.
        disposable?.run { if (!isDisposed) dispose() }
        disposable = null
    }

    override fun cancel() {
        disposable?.run { if (!isDisposed) dispose() }
    }

    /**
     * Always reports REMOTE, whether or not the image came from a cache.
     */
    override fun getDataSource(): DataSource {
        // TODO check if it can be local as it is cache
        // if cache is disabled check if it can be used
        // with disk cache State.CACHE
        return DataSource.REMOTE
    }

    /**
     * Results and errors reach the callback after RxTransformers.observeOnMainSingle().
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {

        disposable = AppServices.getPoolService()
            .getPoolImage(pool)
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe(
                { image -> onImageDecoded(callback, image) },
                { e -> onImageError(callback, e) }
            )
    }

    override fun getDataClass(): Class<ByteBuffer> {
        return ByteBuffer::class.java
    }

}
