package app.trends

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.pool.units.UnitType
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.MarkerImage
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

class GraphMarker<U>(context: Context?, layoutResource: Int, private val graphItem: TrendsGraphViewHolder<U>) :
    MarkerImage(context, layoutResource), IMarker where U : Enum<U>, U : UnitType<U> {

    init {
        // A null context throws here, even though the constructor accepts one.
        setMarkerDrawable(ContextCompat.getDrawable(context!!, layoutResource))
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Looks up e.x in the graph's x-axis map; if there is no graph, map or entry, e.x
        // itself is converted to Long.
        val xAxisValue = graphItem.graph?.xAxisValuesMap?.get(e.x) ?: e.x.toLong()
        graphItem.showHighlight(xAxisValue, e.y.toDouble())
    }

    // Sets the parent's private drawable field through reflection
    @SuppressLint("PrivateApi")
    private fun setMarkerDrawable(drawable: Drawable?) {
        try {
            // Reads mDrawable from the direct superclass only. If that field is missing or
            // inaccessible, the exceptions are swallowed and the marker keeps its own drawable.
            val field = this.javaClass.superclass!!.getDeclaredField("mDrawable")
            field.isAccessible = true
            field[this] = drawable
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

    }
}
