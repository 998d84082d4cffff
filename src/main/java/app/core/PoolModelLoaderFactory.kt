/*
 * Supplies Glide with pool loaders; each build call returns a new PoolModelLoader without using
 * the other registered loaders, and teardown has nothing to release.
 */
package app.core

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import java.nio.ByteBuffer

/**
 * Glide loader factory for pool
 */
class PoolModelLoaderFactory : ModelLoaderFactory<Pool, ByteBuffer> {
    override fun teardown() {
    }


    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Pool, ByteBuffer> {

        return PoolModelLoader()
    }

}
