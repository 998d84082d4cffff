// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;

/** No zoom: it is always fully zoomed out. Axes span their set minimum and maximum, else the data. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected boolean mDrawGridBackground, mDragEnabled = true, mScaleEnabled = true, mDoubleTapToZoomEnabled = true;
    private final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    public void fitScreen() {
        mViewPortHandler.getMatrixTouch().reset();
        invalidate();
    }

    /**
     * Always true in this stub, where MPAndroidChart checks the viewport's current scale.
     */
    public boolean isFullyZoomedOut() { return true; }

    /** The data's lowest (max false) or highest x or y. */
    protected abstract float dataBound(boolean x, boolean max);

    private float bound(AxisBase axis, boolean x, boolean max) {
        // Data bounds are used as they are, where MPAndroidChart's Y axis by default adds space
        // above and below the data.
        return max ? axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataBound(x, true) : axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataBound(x, false);
    }

    public float getXChartMin() { return bound(mXAxis, true, false); }

    public float getXChartMax() { return bound(mXAxis, true, true); }

    public float getYChartMin() { return bound(mAxisLeft, false, false); }

    public float getYChartMax() { return bound(mAxisLeft, false, true); }

    /** The left axis' limit lines, across the content. */
    @Override
    protected void drawExtras(Canvas canvas) {
        float span = getYChartMax() - getYChartMin();
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            // Only the line is drawn, where MPAndroidChart also draws each limit line's label.
            float y = mViewPortHandler.contentBottom() - (span == 0 ? 0.5f : (l.getLimit() - getYChartMin()) / span) * (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mLimitLinePaint);
        }
    }
}
