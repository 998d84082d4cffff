// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/**
 * Line chart drawn by LineChartRenderer; a highlight maps to the entry nearest its x, and axis
 * bounds come from scanning every entry, giving 0 when none exist.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected Entry entryFor(Highlight high) {
        ILineDataSet set = mData == null ? null : mData.getDataSetByIndex(high.getDataSetIndex());
        return set == null ? null : LineChartRenderer.nearest(set, high.getX());
    }

    @Override
    protected float dataBound(boolean x, boolean max) {
        float out = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float v = x ? set.getEntryForIndex(i).getX() : set.getEntryForIndex(i).getY();
                    out = max ? Math.max(out, v) : Math.min(out, v);
                }
            }
        }
        return Math.abs(out) == Float.MAX_VALUE ? 0 : out;
    }
}
