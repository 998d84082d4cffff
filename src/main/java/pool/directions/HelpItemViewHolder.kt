/*
 * Help page for the dashboard pager, showing a TrendMetric's title and help text. It overrides
 * ContentViewHolder's title and body text, so the same strings can reach the base class's
 * truncation check and info dialog. bind fills both views, then hands the item to the base class.
 */
package pool.directions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dashboard.trends.ContentViewHolder
import app.dashboard.trends.TrendMetric
import com.iwc.icare.R

internal class HelpItemViewHolder(override val containerView: View) : ContentViewHolder<TrendMetric>(containerView) {

    /**
     * helpRes is used as a format string whose first argument is the icoName string. For example,
     * a text "Place %1$s in the pool" gets that name inserted.
     */
    override fun getBodyText(data: TrendMetric) =
        containerView.findViewById<TextView>(R.id.content).context.getString(
            data.helpRes,
            containerView.findViewById<TextView>(R.id.content).context.getString(R.string.icoName)
        )

    override fun getTitleText(data: TrendMetric): CharSequence {
        var text = containerView.findViewById<TextView>(R.id.content).context.getString(data.titleRes)
        // When a subtitle exists, it is appended after a single space, giving "title subtitle".
        if (data.hasSubtitle()) {
            text += " " + containerView.findViewById<TextView>(R.id.content).context
                .getString(data.subtitleRes)
        }
        return text
    }

    fun bind(data: TrendMetric) {
        containerView.findViewById<TextView>(R.id.title).text = getTitleText(data)
        containerView.findViewById<TextView>(R.id.content).text = getBodyText(data)
        // Called after both texts are set, so the base class receives the item whose text is
        // already shown.
        setItem(data)
    }

    companion object {

        fun create(layoutInflater: LayoutInflater, parent: ViewGroup) =
            HelpItemViewHolder(layoutInflater.inflate(R.layout.item_help, parent, false))
    }
}
