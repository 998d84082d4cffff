package app.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

/* Simple class to inflate layouts from context for Adapter Views */
abstract class InflaterAdapter<VH : RecyclerView.ViewHolder>(context: Context) : RecyclerView.Adapter<VH>() {
    /**
     * One inflater is created from the given context and reused for every view holder.
     */
    var inflater: LayoutInflater = LayoutInflater.from(context)
}
