/*
 * Drives one trend chart shown by a TrendsGraphViewHolder. The constructor styles the
 * MPAndroidChart line chart, its marker and both axes once. refresh reloads data from the host's
 * Graph, then binds the header and notifies the ChartOptionsController created here. That
 * controller calls back into updateChart and setSpecificValuesVisible. updateChart rebuilds the
 * target min and max lines, a y range covering both data and target, and an x range snapped to
 * whole hours. Data sets are looked up in the chart data by DataSetId ordinal.
 */
package app.trends;

import static java.util.concurrent.TimeUnit.HOURS;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;

import com.iwc.icare.R;

import app.pool.units.TargetValueRange;
import app.pool.units.UnitType;
import app.slider.Slider;
import app.util.ContextKt;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import fr.garbelix.ico.icomanager.fragments.main.trends.LineChartCustom;
import fr.garbelix.ico.icomanager.models.ws.trends.DataSetId;
import fr.garbelix.ico.icomanager.models.ws.trends.DateSelection;
import fr.garbelix.ico.icomanager.models.ws.trends.Graph;

import java.util.HashMap;

/**
 * Controller for chart, transforming a view host into a full fledged graph view. Manages updates both on charts attributes and data.
 *
 * @param <U> unit type used for displaying the graphed value
 */
public class ChartController<U extends Enum<U> & UnitType<U>> {
    /**
     * Hidden by resetZoom. The gesture listener shows it again whenever a gesture ends with the
     * chart zoomed in.
     */
    public final View zoomResetButton;
    public final ChartOptionsController<U> optionsController;
    /**
     * Created once in configureLeftAxis. refresh changes its unit instead of installing a new
     * formatter.
     */
    public UnitAxisFormatter<U> axisFormatter;
    public TrendsGraphViewHolder<U> host;
    public GraphMarker<U> marker;

    /**
     * The order matters. configureLeftAxis creates axisFormatter, which refresh needs. The options
     * controller is built last because it receives this already configured controller.
     */
    public ChartController(TrendsGraphViewHolder<U> host) {
        this.host = host;
        LineChartCustom chart = host.getGraphView();
        Context context = chart.getContext();
        configureChart(context, chart);
        configureMarker(context, chart, host);
        configureLeftAxis(context, chart.getAxisLeft());
        configureXAxis(context, chart.getXAxis());
        zoomResetButton = host.itemView.findViewById(R.id.zoomReset);
        zoomResetButton.setOnClickListener((view) -> onZoomResetClicked(chart, view));

        optionsController = new ChartOptionsController<>(host, this);
    }

    /**
     * Static accessor used by the anonymous gesture listener in configureChart to reach the button
     * of the outer instance.
     */
    public static View getZoomResetButton(ChartController controller) {
        return controller.zoomResetButton;
    }

    private void onZoomResetClicked(LineChartCustom chart, View view) {
        resetZoom(chart);
    }

    /**
     * Shows or hides the given data set together with the average data set, then redraws.
     * setSpecificValuesVisible calls it with the min/max data set.
     */
    private void updateAverageLine(boolean shown, LineChartCustom chart, LineDataSet dataSet) {
        dataSet.setVisible(shown);
        if (shown) {
            showAverageLine(chart, host.getGraph());
        } else {
            hideAverageLine(chart);
        }
        chart.invalidate();
    }

    /**
     * Adds one horizontal target line at value. While the options checkbox is unchecked the line
     * is dashed, 1 wide and uses the given colour. Once checked it is solid, 2 wide and uses the
     * theme's colorPrimary. The look therefore follows the panel state each time updateChart runs.
     * isTop places the label above the line on the right, otherwise below it.
     */
    public final void addLimitLine(com.github.mikephil.charting.components.YAxis yAxis, float value, @ColorInt int color, @StringRes int label, @ColorInt int labelColor, Context context, boolean isTop) {
        LimitLine limitLine = new LimitLine(value);
        CheckBox optionBox = host.getGraphOptionBox();

        if (!optionBox.isChecked()) {
            limitLine.setLineColor(color);
            limitLine.enableDashedLine(
                    context.getResources().getDimension(R.dimen.graphLimitLineDash),
                    context.getResources().getDimension(R.dimen.graphLimitLineGap),
                    0);
            limitLine.setLineWidth(1f);
        } else {
            limitLine.setLineWidth(2f);
            limitLine.setLineColor(ContextKt.getThemeAttrValue(optionBox.getContext(), R.attr.colorPrimary));
        }

        limitLine.setLabelPosition(isTop ? LimitLine.LimitLabelPosition.RIGHT_TOP : LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setLabel(context.getString(label));
        limitLine.setTextColor(labelColor);
        yAxis.addLimitLine(limitLine);
    }

    /**
     * The min label goes below its line and the max label above its line, so the two labels point
     * away from each other.
     */
    public final void addTargetLimitLines(TargetValueRange unitRange, com.github.mikephil.charting.components.YAxis yAxis, Context context) {
        @ColorInt int limitLineColor = ContextCompat.getColorStateList(context, R.color.colorOnSurfaceAlpha).getDefaultColor();
        @ColorInt int labelColor = ContextKt.getThemeAttrValue(context, R.attr.colorOnSurface);

        addLimitLine(yAxis, unitRange.getMinRangeValue(), limitLineColor, R.string.targetValues_min, labelColor, context, false);
        addLimitLine(yAxis, unitRange.getMaxRangeValue(), limitLineColor, R.string.targetValues_max, labelColor, context, true);
    }

    public final void hideAverageLine(LineChartCustom chart) {
        if (chart.getLineData() != null) {
            // Nothing happens while the chart has no data yet.
            LineDataSet dataSet = (LineDataSet) chart.getLineData().getDataSetByIndex(DataSetId.average.ordinal());
            dataSet.setVisible(false);
        }
    }

    public void moveToLastValue(LineChartCustom chart, Graph<U> graph, Function<Graph<U>, Number> lastValueAccessor) {
        // Highlights the point whose x is the accessor's result, in the last values data set.
        // Value lists occupy consecutive indexes starting at DataSetId.values.ordinal(), so with
        // three lists the index is that ordinal plus 2.
        chart.highlightValue(lastValueAccessor.apply(graph).floatValue(), DataSetId.values.ordinal() + graph.getValues().size() - 1, true);
    }

    public final void styleAxisText(Context context, AxisBase axis) {
        axis.setTextColor(ContextCompat.getColor(context, R.color.colorOnSurfaceAlpha));
        axis.setTextSize(12F);
        axis.setDrawAxisLine(false);
        axis.setDrawGridLines(false);
    }

    /**
     * Sets the fixed look and gestures: drag and pinch zoom on, double-tap zoom off, right axis,
     * legend and description hidden.
     */
    public final void configureChart(Context context, LineChartCustom chart) {
        chart.setDrawGridBackground(false);
        chart.getAxisRight().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setNoDataText(null);
        chart.getLegend().setEnabled(false);
        chart.setDescription(null);

        chart.setOnChartGestureListener(new GestureAdapter() {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Ties the reset button's visibility to the zoom state after every drag or pinch.
                getZoomResetButton(ChartController.this).setVisibility(chart.isFullyZoomedOut() ? View.GONE : View.VISIBLE);
            }
        });
    }

    public final void configureLeftAxis(Context context, com.github.mikephil.charting.components.YAxis leftAxis) {
        axisFormatter = new UnitAxisFormatter<>();
        leftAxis.setValueFormatter(axisFormatter);
        styleAxisText(context, leftAxis);
    }

    public final void configureMarker(Context context, LineChartCustom chart, TrendsGraphViewHolder<U> h) {
        chart.setDrawMarkers(true);
        marker = new GraphMarker<>(chart.getContext(), R.drawable.ic_trend_indicator, h);
        int xOffset = context.getResources().getDimensionPixelOffset(R.dimen.markerOffset);
        // Shifts the marker drawable left and up by the markerOffset dimension in pixels.
        marker.setOffset(-xOffset, -xOffset);
        chart.setMarker(marker);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
                // Clearing the selection, for example by tapping away from any entry, calls the
                // host's clearGraph.
                h.clearGraph();
            }

            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }
        });
    }

    public final void configureXAxis(Context context, com.github.mikephil.charting.components.XAxis xAxis) {
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        styleAxisText(context, xAxis);
    }

    /**
     * Reapplies target lines and axis bounds from the slider's target range. It runs on each
     * slider change, on subscription, and whenever the options panel is shown or hidden.
     */
    public void updateChart(Slider<U> bunchDescription) {
        LineChartCustom chart = host.getGraphView();
        com.github.mikephil.charting.components.YAxis axisLeft = chart.getAxisLeft();
        // Limit lines accumulate on the axis, so the old pair is removed before the new min and
        // max lines are added.
        axisLeft.removeAllLimitLines();
        addTargetLimitLines(bunchDescription.getModel(), axisLeft, chart.getContext());
        Graph<U> graph = host.getGraph();
        updateAxisRange(bunchDescription.getModel(), graph, axisLeft);
        if (graph.isDateReady()) {
            long fromDate = graph.getBoundFrom().getTime();
            // The x bounds snap to whole hours of epoch time. A from-bound of 10:25 becomes 10:00.
            // A to-bound of 14:40 is floored to 14:00 and then moved to 15:00, and 14:00 exactly
            // also becomes 15:00.
            fromDate -= (fromDate % HOURS.toMillis(1));
            chart.getXAxis().setAxisMinimum(fromDate);
            long toDate = graph.getBoundTo().getTime();
            toDate -= (toDate % HOURS.toMillis(1));
            toDate += HOURS.toMillis(1);
            chart.getXAxis().setAxisMaximum(toDate);
        }
        // The chart is told its data and axes changed before it redraws, so the new bounds and
        // lines take effect.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public final void resetZoom(LineChartCustom chart) {
        // fitScreen undoes zoom and pan, so the reset button is no longer needed.
        chart.fitScreen();
        zoomResetButton.setVisibility(View.GONE);
    }

    public final void updateAxisRange(TargetValueRange targetRange, Graph graph, com.github.mikephil.charting.components.YAxis yAxis) {
        float min, max;
        // The y range covers both the data and the target range. For example, data from 6.9 to 7.8
        // with target 7.2 to 7.6 gives 6.9 to 7.8. With no valid entries only the target range is
        // used.
        if (graph.hasValidEntries()) {
            min = Math.min(graph.getMinValue(), targetRange.getMinRangeValue());
            max = Math.max(graph.getMaxValue(), targetRange.getMaxRangeValue());
        } else {
            min = targetRange.getMinRangeValue();
            max = targetRange.getMaxRangeValue();
        }
        setAxisRange(yAxis, min, max);
    }

    public final void setAxisRange(com.github.mikephil.charting.components.YAxis yAxis, float min, float max) {
        // Pads by a quarter of the span on each side, so min 7 and max 8 give 6.75 to 8.25. When
        // min equals max the padding is zero and both bounds coincide.
        float axisGap = (max - min) / 2;
        float visualSize = axisGap / 2;
        yAxis.setAxisMinimum(min - visualSize);
        yAxis.setAxisMaximum(max + visualSize);
    }

    public void showAverageLine(LineChartCustom chartView,
                                @SuppressWarnings("UnusedParameters") Graph<U> graph) {
        com.github.mikephil.charting.data.ChartData lineData = chartView.getLineData();
        // Reveals the average data set only when the chart already holds data.
        if (lineData != null) {
            LineDataSet dataSet = (LineDataSet) lineData.getDataSetByIndex(DataSetId.average.ordinal());
            dataSet.setVisible(true);
        }
    }

    public void setSpecificValuesVisible(boolean shown) {
        LineChartCustom chartView = host.getGraphView();
        // Changes the min/max data set and the average line together. The choice is then saved in
        // the graph's visual information, where updateSpecificValues reads it back.
        DataSetId.minMax.applyOnDataSet(chartView.getLineData(), (dataSet) -> updateAverageLine(shown, chartView, dataSet));
        host.getGraph().getVisualInformation().setSpecificValuesAreShown(shown);
    }

    public final void updateDateFormatter(com.github.mikephil.charting.components.XAxis xAxis, DateSelection selection, HashMap<Float, Long> xAxisValuesMap) {
        ValueFormatter currentFormatter = xAxis.getValueFormatter();
        // Reuses the installed DateAxisFormatter by updating its selection and timestamp map. A
        // new one is installed only when another formatter, or none, is set.
        if (currentFormatter instanceof DateAxisFormatter) {
            DateAxisFormatter dateAxisFormatter = (DateAxisFormatter) currentFormatter;
            dateAxisFormatter.setDateSelection(selection);
            dateAxisFormatter.setTimestamps(xAxisValuesMap);
        } else {
            xAxis.setValueFormatter(new DateAxisFormatter(selection, xAxisValuesMap));
        }
    }

    public void refresh() {
        Graph<U> graph = host.getGraph();
        U unit = graph.getPrintUnit();
        LineChartCustom chart = host.getGraphView();
        // Zoom is reset first so new data appears at full scale.
        resetZoom(chart);
        updateDateFormatter(chart.getXAxis(), graph.getDateFrom(), graph.getXAxisValuesMap());
        // The unit is set before the data so the y labels format new values in the graph's print
        // unit.
        axisFormatter.setUnit(unit);
        graph.clearValues(chart);
        // Both values and at least one valid entry are required. Otherwise an empty LineData
        // replaces the old data so no earlier lines stay drawn.
        if (graph.hasValues() && graph.hasValidEntries()) {
            chart.setData(graph.toLineData(chart.getContext()));
            // Animates x over 750 ms and y over 500 ms, then highlights the point at the graph's
            // last date.
            chart.animateXY(750, 500, com.github.mikephil.charting.animation.Easing.EaseInOutQuad, com.github.mikephil.charting.animation.Easing.EaseInOutQuad);
            moveToLastValue(chart, graph, Graph::getLastDate);
        } else {
            chart.setData(new com.github.mikephil.charting.data.LineData());
        }
        host.bindHeader(graph);
        // The options controller is notified last, after the host has bound the header.
        optionsController.onGraphChanged();
    }
}
