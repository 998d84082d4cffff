/*
 * Shows one HelpItem as an icon and a label, and opens that item's help topic through
 * GarbelixWebPage.openHelpTopic on tap. The constructor is private, so holders come only from
 * create.
 */
package pool.directions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage

internal class HelpImageViewHolder private constructor(val root: View) : RecyclerView.ViewHolder(root) {

    fun bind(helpItem: HelpItem) {
        itemView.findViewById<ImageView>(R.id.icon).setImageResource(helpItem.iconRes)
        itemView.findViewById<TextView>(R.id.label).setText(helpItem.titleRes)
        // The listener is replaced on every bind, so a recycled row opens the page of the item it
        // now shows.
        itemView.setOnClickListener {
            GarbelixWebPage.openHelpTopic(itemView.context, helpItem.page)
        }
    }

    companion object {

        fun create(layoutInflater: LayoutInflater, parent: ViewGroup) =
            HelpImageViewHolder(layoutInflater.inflate(R.layout.item_help_image, parent, false))
    }
}
