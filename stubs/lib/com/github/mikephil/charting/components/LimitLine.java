// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/** A horizontal line at a value of the y axis, with a label. */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private float mLineWidth = 2f;
    private int mLineColor = Color.rgb(237, 91, 91);
    private DashPathEffect mDashPathEffect;
    private String mLabel = "";
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) { mLimit = limit; }

    public float getLimit() { return mLimit; }

    /**
     * Stored as given; the library clamps the width to 0.2–12 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    public float getLineWidth() { return mLineWidth; }

    public void setLineColor(int color) { mLineColor = color; }

    public int getLineColor() { return mLineColor; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() { return mDashPathEffect; }

    public void setLabel(String label) { mLabel = label; }

    public String getLabel() { return mLabel; }

    public void setLabelPosition(LimitLabelPosition pos) { mLabelPosition = pos; }

    public LimitLabelPosition getLabelPosition() { return mLabelPosition; }

    public int getTextColor() { return mTextColor; }
}
