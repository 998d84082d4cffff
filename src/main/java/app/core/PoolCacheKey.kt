/*
 * Keys a pool's image for Glide caching by image id alone, feeding its UTF-8 bytes to the
 * disk-cache digest and using it for equality and hashing.
 */
package app.core

import android.text.TextUtils

import com.bumptech.glide.load.Key

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import okio.internal.commonAsUtf8ToByteArray

import java.security.MessageDigest

/**
 * Pool Glide key for caching
 * @param pool The pool
 */
class PoolCacheKey(pool: Pool) : Key {
    private val imageId = pool.imageId

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(imageId.commonAsUtf8ToByteArray())
    }

    override fun equals(other: Any?): Boolean {
        if (other is PoolCacheKey) {
            // Two pools with the same image id count as the same cache entry.
            return TextUtils.equals(imageId, other.imageId)
        }
        return false
    }

    override fun hashCode(): Int {
        return imageId.hashCode()
    }
}
