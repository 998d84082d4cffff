/*
 * Binds one Report to an item_report row. Title and body go into their TextViews, and the image is
 * either loaded from its URL or cleared and hidden. The body gets five lines without a title and
 * four with one. With no text at all, the text column is hidden and the untinted image spans the
 * full width. The report is stored through setItem for the base class's truncation check and info
 * dialog.
 */
package app.dashboard.trends

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.ImageLoader
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.models.ws.pool.Report

class ReportViewHolder private constructor(override val containerView: View) : ContentViewHolder<Report>(containerView) {

    /**
     * A null title or content becomes an empty string, which the base class treats as having no
     * text.
     */
    override fun getTitleText(item: Report): CharSequence = item.title ?: ""

    override fun getBodyText(item: Report): CharSequence = item.content ?: ""

    fun bind(report: Report) {
        itemView.setOnClickListener(report.reportClickListener())

        // Each call reports whether its text is non-empty, and these two flags drive every layout
        // choice below.
        val hasTitle = bindTextView(containerView.findViewById(R.id.titleReport), report.title)
        val hasContent = bindTextView(containerView.findViewById(R.id.content), report.content)

        // isTextTruncated compares the body's line count against the maxLines value set here.
        if (!hasTitle) {
            containerView.findViewById<TextView>(R.id.titleReport).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.content).maxLines = 5
        } else {
            containerView.findViewById<TextView>(R.id.content).maxLines = 4
        }

        // When there is text, the image is tinted and the text column shown. When there is none,
        // the tint is removed and the column hidden.
        if (hasTitle || hasContent) {
            containerView.findViewById<ImageView>(R.id.image).imageTintList = ContextCompat.getColorStateList(containerView.findViewById<ImageView>(R.id.image).context, R.color.colorOnSurfaceAlpha)
            containerView.findViewById<LinearLayout>(R.id.textContainer).visibility = View.VISIBLE
        } else {
            containerView.findViewById<ImageView>(R.id.image).imageTintList = null
            containerView.findViewById<LinearLayout>(R.id.textContainer).visibility = View.GONE
        }

        // Without any text the image takes the full width
        val layoutParams = containerView.findViewById<ImageView>(R.id.image).layoutParams
        layoutParams.width = if (hasTitle || hasContent) {
            WRAP_CONTENT
        } else {
            MATCH_PARENT
        }
        containerView.findViewById<ImageView>(R.id.image).layoutParams = layoutParams

        // The drawable is cleared before hiding, so a recycled row cannot keep the previous
        // report's picture.
        if (report.hasImageUrl()) {
            containerView.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            ImageLoader.load(report.imageUrl,
                    containerView.findViewById(R.id.image),
                    true)
        } else {
            containerView.findViewById<ImageView>(R.id.image).setImageDrawable(null)
            containerView.findViewById<ImageView>(R.id.image).visibility = View.GONE
        }

        // Set last, so the truncation check and info dialog use this report.
        setItem(report)
    }

    /**
     * Sets the text even when it is empty and returns whether it is non-empty. It only ever makes
     * the view visible and never hides it.
     */
    private fun bindTextView(view: TextView, text: CharSequence?): Boolean {
        view.text = text
        return if (!TextUtils.isEmpty(text)) {
            view.visibility = View.VISIBLE
            true
        } else {
            false
        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the view itself.
     */
    companion object Creator {
        fun create(layoutInflater: LayoutInflater, group: ViewGroup): ReportViewHolder {
            return ReportViewHolder(layoutInflater.inflate(R.layout.item_report, group, false))
        }
    }
}
