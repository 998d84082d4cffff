/*
 * Adds a RecyclerView list to the header base. Its SettingsAdapter holds the same items list, so
 * refreshItems empties that list, lets the subclass's buildItems refill it through addItem, and
 * then notifies the adapter. This refresh runs on every onPoolLoaded.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.settings.adapter.SettingsAdapter
import app.settings.item.SettingsItem
import com.iwc.icare.R

abstract class SettingsListBaseFragment : SettingsHeaderBaseFragment() {

    var recyclerView: RecyclerView? = null
    val items: ArrayList<SettingsItem<out View>> = arrayListOf()

    abstract fun buildItems()

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        refreshItems()
    }

    fun addItem(item: SettingsItem<out View>) {
        items.add(item)
    }

    fun refreshItems() {
        items.clear()
        buildItems()
        notifyAdapter()
    }

    fun notifyAdapter(){
        // The !! throws if a refresh runs before onViewCreated has found settingsList.
        recyclerView!!.adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.settingsList)
        recyclerView?.adapter =
            SettingsAdapter(items, requireContext())
        super.onViewCreated(view, savedInstanceState)
    }
}
