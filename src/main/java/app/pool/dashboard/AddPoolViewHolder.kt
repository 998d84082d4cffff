/*
 * Supplies the RecyclerView item that takes the user to the add-pool screen. The `create` factory
 * inflates the item, but the add icon only reacts to taps after `setupClickListener` has been
 * called. A tap finds the NavController from the item view and hands the add-pool action to
 * `navigateIfActionExists`.
 */
package app.pool.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.coverflow.nav.CoverflowFragmentDirections
import app.util.navigateIfActionExists
import com.iwc.icare.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_add_pool.*

class AddPoolViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, layoutInflater: LayoutInflater): AddPoolViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return AddPoolViewHolder(layoutInflater.inflate(R.layout.item_add_pool, parent, false))
        }
    }

    fun setupClickListener() {
        // Only the add icon gets the listener, not the whole item.
        ivAddPool.setOnClickListener { navigateToAddPool(this, it) }
    }

    private fun navigateToAddPool(holder: AddPoolViewHolder, view: View) {
        // Navigation.findNavController throws IllegalStateException if no NavController can be
        // found from the item view.
        val navController = Navigation.findNavController(holder.itemView)
        navController.navigateIfActionExists(
            CoverflowFragmentDirections.actionToAddPoolFragment()
        )
    }

}
