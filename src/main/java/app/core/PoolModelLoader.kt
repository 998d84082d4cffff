/*
 * Lets Glide load a Pool as raw image bytes by accepting only pools with a non-empty image id and
 * pairing each load's id-based cache key with a fetcher for that pool.
 */
package app.core

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import java.nio.ByteBuffer

/**
 * Glide loader for pool
 */
class PoolModelLoader : ModelLoader<Pool, ByteBuffer> {
    override fun handles(pool: Pool): Boolean {
        return pool.imageId.isNotEmpty()
    }

    override fun buildLoadData(model: Pool, width: Int, height: Int, options: Options): ModelLoader.LoadData<ByteBuffer> {
        return ModelLoader.LoadData(PoolCacheKey(model), PoolImageFetcher(model))
    }

}
