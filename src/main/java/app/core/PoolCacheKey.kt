package app.core

import android.text.TextUtils

import e.c.a.p.f_2

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

import l.e0.d_2

import java.security.MessageDigest

/**
 * Pool Glide key for caching
 * @param pool The pool
 */
class PoolCacheKey(pool: Pool) : f_2 {
    /**
     * Copied once at construction; the digest, equals and hashCode all use only this value.
     */
    private val imageId = pool.imageId

    override fun a(messageDigest: MessageDigest) {
        messageDigest.update(d_2.a(imageId))
    }

    /**
     * Two keys built from different pools are equal when their image ids match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PoolCacheKey) {
            return TextUtils.equals(imageId, other.imageId)
        }
        return false
    }

    override fun hashCode(): Int {
        return imageId.hashCode()
    }
}
