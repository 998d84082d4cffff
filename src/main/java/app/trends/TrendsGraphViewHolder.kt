/*
 * Holds one trends chart in a RecyclerView row and exposes its views and the adapter's fragment,
 * subscription holder and user pool to a ChartController created with the holder. bindGraph stores
 * the graph, updates the subtitle, refreshes the controller and toggles the loading animation.
 * bindHeader, showHighlight and clearGraph then manage the unit label and the info line above the
 * chart. showHighlight reads the bound graph, so it needs a non-null graph from bindGraph first.
 */
package app.trends

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.BidiFormatter
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewUtils
import app.pool.units.Measurement
import app.pool.units.UnitType
import app.region.DateFormats
import app.rx.SubscriptionHolder
import app.state.UserPoolState
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.RxFragment
import fr.garbelix.ico.icomanager.fragments.main.trends.LineChartCustom
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.trends.Graph
import java.util.Date

/**
 * View holder containing a single Graph
 */
class TrendsGraphViewHolder<U> private constructor(
    val view: View,
    private val adapter: GraphAdapter<U>,
    private val layoutInflater: LayoutInflater
) : RecyclerView.ViewHolder(view) where U:Enum<U>, U:UnitType<U> {

    companion object Factory {
        fun <U> create(
            layoutInflater: LayoutInflater,
            parent: ViewGroup?,
            graphListAdapter: GraphAdapter<U>
        ): TrendsGraphViewHolder<U> where U:Enum<U>, U:UnitType<U> {
            val view = layoutInflater.inflate(
                R.layout.item_graph,
                parent,
                false
            )
            // The constructor is private, so create is the only way in; it inflates item_graph
            // without attaching it to parent.
            return TrendsGraphViewHolder<U>(view, graphListAdapter,layoutInflater)
        }
    }

    /**
     * Chart controller bound to this holder, refreshed on each bind
     */
    private val highlighter: ChartController<U> = ChartController(this)


    init {
        // graphContainer must have a LayoutTransition, or this call fails; its animations are kept
        // from spreading to the parent views.
        itemView.findViewById<LinearLayout>(R.id.graphContainer).layoutTransition.setAnimateParentHierarchy(false)
        view.findViewById<LineChartCustom>(R.id.graph).setOnTouchListener(ViewUtils.touchListener())
    }

    /**
     * These accessors read the adapter when called, so the controller gets the adapter's current
     * fragment and pool.
     */
    fun getFragment(): RxFragment = adapter.fragment
    fun getDataSource(): SubscriptionHolder = adapter.fragmentRxDisposer
    fun getGraphView(): LineChartCustom = view.findViewById(R.id.graph)

    /**
     * Currently bound graph
     */
    var graph: Graph<U>? = null
        private set

    fun getGraphOptionBox(): CheckBox = view.findViewById(R.id.graphOption)
    fun getLayoutInflater(): LayoutInflater = layoutInflater
    fun getOptionContainer(): LinearLayout = view.findViewById(R.id.optionContainer)
    fun getPool(): Pool? = adapter.userPool.pool
    fun getUser(): User = adapter.userPool.user
    fun getUserPool(): UserPoolState = adapter.userPool



    /**
     * Header title display
     */
    fun bindHeader(data: Graph<U>) {
        with(view) {
            findViewById<TextView>(R.id.unitLabel).text = data.printUnit.label
            // The no-data text is set only when the graph has values but none are valid; otherwise
            // graphInfo keeps its current text.
            if (data.hasValues() && !data.hasValidEntries()) {
                findViewById<TextView>(R.id.graphInfo).setText(R.string.trends_noData)
            }
        }

    }

    /**
     * Shows the highlighted date and value in the header of the graph
     */
    fun showHighlight(date:Long,value:Double) {
        val dateString = DateFormats.dateFormat().format(Date(date))
        val head = view.findViewById<TextView>(R.id.graphInfo)
        val context = head.context
        val valueString =  Measurement( value.toFloat(), graph!!.printType)
            .formatValue()
        // In a right-to-left context the two format arguments swap, date first and value second;
        // left-to-right passes value then date.
        if (BidiFormatter.getInstance().isRtlContext) {
            head.text = context.getString(R.string.trends_highlightedValue,dateString,valueString)
        } else {
            head.text = context.getString(R.string.trends_highlightedValue,valueString,dateString)
        }
    }

    fun clearGraph() {
        // Passing null removes any highlight from the chart, and the header info text is cleared
        // with it.
        view.findViewById<LineChartCustom>(R.id.graph).highlightValues(null)
        view.findViewById<TextView>(R.id.graphInfo).text = null
    }

    /**
     * Binds [newGraph] to this holder
     */
    fun bindGraph(newGraph: Graph<U>?) {
        graph = newGraph
        newGraph?.let {
            // A null graph leaves the previous subtitle in place.
            view.findViewById<TextView>(R.id.subTitle).setText(it.name)
        }
        highlighter.refresh()
        // A null graph counts as not loaded, so the progress animation shows.
        setLoading(newGraph?.hasValues()?:false)

    }

    /**
     * Hides the progress animation when [loaded], shows and starts it otherwise
     */
    fun setLoading(loaded:Boolean) {
        if (loaded) {
            view.findViewById<ImageView>(R.id.progress).visibility = View.GONE
            // The animation is stopped only if it is running.
            val d = view.findViewById<ImageView>(R.id.progress).drawable
            if (d is Animatable) {
                (d as Animatable).let {
                    (it as Animatable?)?.takeIf { a -> a.isRunning }
                        ?.stop()
                }
            }
        } else {
            view.findViewById<ImageView>(R.id.progress).visibility = View.VISIBLE
            // avd_progress is set only when the ImageView has no drawable, so it is loaded once
            // and restarted on later calls.
            if (view.findViewById<ImageView>(R.id.progress).drawable == null) {
                view.findViewById<ImageView>(R.id.progress)
                    .setImageResource(R.drawable.avd_progress)
            }
            view.findViewById<ImageView>(R.id.progress).drawable.let {
                (it as? Animatable)?.start()
            }
        }
    }

}
