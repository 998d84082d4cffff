// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Draws a drawable at the highlighted point. */
public class MarkerImage implements IMarker {

    private Drawable mDrawable;
    private float mOffsetX, mOffsetY;

    public MarkerImage(Context context, int drawableResourceId) {
        mDrawable = context.getResources().getDrawable(drawableResourceId, null);
    }

    public void setOffset(float offsetX, float offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (mDrawable == null) {
            return;
        }
        // The library keeps the marker inside the chart when a chart is set; this stub draws at
        // the raw offset even past the edges.
        int left = (int) (posX + mOffsetX), top = (int) (posY + mOffsetY);
        mDrawable.setBounds(left, top, left + mDrawable.getIntrinsicWidth(), top + mDrawable.getIntrinsicHeight());
        mDrawable.draw(canvas);
    }
}
