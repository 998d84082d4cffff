/*
 * Base holder for rows that show a title and body taken from an item of type T. Subclasses supply
 * both texts and call setItem while binding. isTextTruncated then checks the body TextView
 * (R.id.content) against its maxLines, and showInfoDialog opens a bottom sheet with the full title
 * and body.
 */
package app.dashboard.trends

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder

abstract class ContentViewHolder<T>(open val containerView: View) : RecyclerView.ViewHolder(containerView) {

    abstract fun getTitleText(item: T): CharSequence

    abstract fun getBodyText(item: T): CharSequence

    private var item: T? = null

    /**
     * Returns false when no item is set, the body is empty, or the TextView has not been laid out
     * yet (its layout is null). Otherwise it compares line counts: 6 laid-out lines against
     * maxLines 4 gives true.
     */
    fun isTextTruncated(): Boolean {
        val currentItem = item
        return if (currentItem != null) {
            if (!TextUtils.isEmpty(getBodyText(currentItem))) {
                if (containerView.findViewById<TextView>(R.id.content).layout != null) {
                    containerView.findViewById<TextView>(R.id.content).layout.lineCount > containerView.findViewById<TextView>(R.id.content).maxLines
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    open fun setItem(item: T?) {
        this.item = item
    }

    /**
     * Does nothing when no item is set, so no dialog opens and onDismiss is never registered.
     */
    fun showInfoDialog(context: Context, onDismiss: DialogInterface.OnCancelListener) {
        item?.let {
            val title = this.getTitleText(it)
            val body = this.getBodyText(it)
            BottomBuilder()
                    .setTitle(title)
                    .addMessageTextItem(body)
                    .setCancelListener(onDismiss)
                    .show(context)
        }
    }

}
