// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

/** No zoom or drag: it only tells the gesture listener when a touch starts and ends. */
public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            l.onChartGestureStart(event, mLastGesture);
        } else if (l != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            l.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }
}
