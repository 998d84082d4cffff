// Stand-in for MPAndroidChart 3.1 (not served by any registry here): only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Holds its entries and the style it is given; the stand-in chart draws only the line, its colour and width. */
public class LineDataSet implements ILineDataSet {

    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    protected final List<Entry> mEntries;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private ValueFormatter mValueFormatter;
    private Drawable mFillDrawable;
    private DashPathEffect mHighlightDashPathEffect;
    private boolean mVisible = true, mDrawValues = true, mDrawCircles = true, mDrawCircleHole = true, mDrawIcons = true, mDrawFilled;
    private boolean mHighlightEnabled = true, mDrawVerticalHighlight = true, mDrawHorizontalHighlight = true;
    private int mColor = Color.rgb(140, 234, 255), mHighLightColor = Color.rgb(255, 187, 115), mValueTextColor = Color.BLACK;
    private float mLineWidth = 2.5f, mHighlightLineWidth = 0.5f, mCircleRadius = 8f, mValueTextSize = 17f;

    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
    }

    public String getLabel() { return mLabel; }

    @Override public int getEntryCount() { return mEntries.size(); }

    @Override public Entry getEntryForIndex(int index) { return mEntries.get(index); }

    @Override public boolean isVisible() { return mVisible; }

    public void setVisible(boolean visible) { mVisible = visible; }

    @Override public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    @Override public float getLineWidth() { return mLineWidth; }

    /**
     * Stored as given; the library clamps the width to 0–10 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    public Mode getMode() { return mMode; }

    public void setMode(Mode mode) { mMode = mode; }

    /**
     * Null until set here; the library returns its default formatter when none is set.
     */
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    /**
     * Stored as given; the library converts the radius from dp and ignores values below 1.
     */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }

    /**
     * The library converts this and setValueTextSize from dp to pixels; this stub keeps the raw
     * values.
     */
    public void setHighlightLineWidth(float width) { mHighlightLineWidth = width; }

    @Override public DashPathEffect getDashPathEffectHighlight() { return mHighlightDashPathEffect; }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawVerticalHighlight = enabled;
        mDrawHorizontalHighlight = enabled;
    }

    @Override public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlight; }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }
}
