/*
 * Builds Glide requests for images. It uses a bundled placeholder when the address is empty and
 * can show an animated spinner while loading. load goes through createRequestForView and
 * createRequest, then applyPlaceholder starts the spinner, and its listener stops it when the load
 * ends either way.
 */
package app.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.core.GlideApp
import app.core.GlideRequest
import app.util.findActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.iwc.icare.R

object ImageLoader {

    @JvmStatic
    fun load(url: String?, image: ImageView, placeholder: Boolean) {
        val activity = image.context.findActivity()
        // Glide rejects requests for a destroyed activity, so those loads are skipped; views
        // without an activity still load.
        if (activity == null || !activity.isDestroyed) {
            createRequestForView(url, image, placeholder)
                .into(image)
        }
    }

    fun createRequest(url: String?, context: Context, placeholder: Boolean): GlideRequest<Drawable> =
        GlideApp.with(context)
            .loadAny(if (TextUtils.isEmpty(url)) ContextCompat.getDrawable(context, R.drawable.ic_image_placeholder)!!.mutate() else url)
            .run { if (placeholder) applyPlaceholder(this, context) else this }

    fun createRequestForView(url: String?, image: ImageView, placeholder: Boolean) =
        createRequest(url, image.context, placeholder)

    fun createPlaceholder(context: Context) =
        AnimatedVectorDrawableCompat.create(context, R.drawable.avd_progress)

    fun applyPlaceholder(r: GlideRequest<Drawable>, context: Context): GlideRequest<Drawable> {
        val placeholder = createPlaceholder(context)!!
        placeholder.start()

        return r.placeholder(placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    target.onStop()
                    placeholder.stop()

                    // Returning false lets Glide go on to show the error or placeholder as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    placeholder.stop()
                    // False keeps Glide's default of setting the resource on the target.
                    return false
                }
            })
    }
}
