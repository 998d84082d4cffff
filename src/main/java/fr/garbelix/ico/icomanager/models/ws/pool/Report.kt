/*
 * Holds an optional title, text, image URL and link for display, with emptiness checks; Builder
 * fills only the text.
 */
package fr.garbelix.ico.icomanager.models.ws.pool

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import app.core.DeepLinkNavigator
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage

class Report {
    var title: String? = null
    var content: CharSequence? = null
    var linkUrl: String? = null
    var imageUrl: String? = null

    /**
     * Each call edits one shared instance, and build returns that same object.
     */
    class Builder(val resources: Resources) {
        val report: Report = Report()

        fun content(@StringRes value: Int) = apply {
            report.content = resources.getString(value)
        }

        fun content(value: CharSequence) = apply {
            report.content = value
        }

        fun build() = report
    }

    fun hasContent() = !TextUtils.isEmpty(content)
    fun hasTitle() = !TextUtils.isEmpty(title)
    fun hasImageUrl() = !TextUtils.isEmpty(imageUrl)
    fun hasLinkUrl() = !TextUtils.isEmpty(linkUrl)

    /**
     * Returns null when the link is null or empty. Otherwise the listener tries the deep-link
     * navigator first, and opens the URL as a web page only when that returns false.
     */
    fun reportClickListener() = if (hasLinkUrl()) View.OnClickListener { view ->
        if (!DeepLinkNavigator.handleLinkUrl(view, linkUrl!!)) {
            GarbelixWebPage.openUrl(view.context, linkUrl)
        }
    } else null
}
