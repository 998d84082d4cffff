// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each visible data set as straight segments between its entries. */
public class LineChartRenderer extends LineScatterCandleRadarRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float px(float x) {
        float span = mChart.getXChartMax() - mChart.getXChartMin();
        return mViewPortHandler.contentLeft() + (span == 0 ? 0.5f : (x - mChart.getXChartMin()) / span) * (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
    }

    private float py(float y) {
        float span = mChart.getYChartMax() - mChart.getYChartMin();
        return mViewPortHandler.contentBottom() - (span == 0 ? 0.5f : (y - mChart.getYChartMin()) / span) * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
    }

    /**
     * Ignores the set's Mode, circles, fill and the animator's phase, all of which the library
     * applies.
     */
    @Override
    public void drawData(Canvas c) {
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                c.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), mRenderPaint);
            }
        }
    }

    /** The highlight's point is the entry of its data set nearest to its x. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight high : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
            Entry e = set == null ? null : nearest(set, high.getX());
            if (e != null && set.isHighlightEnabled()) {
                high.setDraw(px(e.getX()), py(e.getY()));
                drawHighlightLines(c, high.getDrawX(), high.getDrawY(), set);
            }
        }
    }

    public static Entry nearest(ILineDataSet set, float x) {
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) {
                best = e;
            }
        }
        return best;
    }
}
