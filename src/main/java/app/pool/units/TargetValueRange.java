/*
 * Holds a target-value range made of outer bounds, warning levels, a half-span and a margin, plus
 * two slider handles for the chosen minimum and maximum. Each handle carries a current value and
 * an initial value. isValid and isCompatibleWith compare those values, and copy rebuilds a new
 * instance from the handles' current state.
 */
package app.pool.units;

import com.iwc.icare.R;

import app.slider.Handle;

import java.util.ArrayList;
import java.util.Arrays;

public class TargetValueRange {
    public final float upperBound;
    public float lowerBound;
    public float upperWarning;

    public final float lowerWarning;
    public final float halfSpan;
    public final float margin;

    public final Handle minRange;
    public final Handle maxRange;

    /**
     * Leaves the range unbounded below and without an upper warning, by passing -Float.MAX_VALUE
     * as the lower bound and Float.MAX_VALUE as the upper warning.
     */
    public TargetValueRange(float upper, float min, float minValue, float max, float maxValue, float lowerWarning, float halfSpan, float margin) {
        this(-Float.MAX_VALUE, upper, min, minValue, max, maxValue, lowerWarning, Float.MAX_VALUE, halfSpan, margin);
    }

    public TargetValueRange(float lower, float upper, float min, float minValue, float max, float maxValue, float lowerWarning, float upperWarning, float halfSpan, float margin) {
        this.lowerBound = lower;
        this.upperBound = upper;

        this.minRange = new Handle(R.string.targetValues_min, min, minValue);
        this.maxRange = new Handle(R.string.targetValues_max, max, maxValue);
        this.lowerWarning = lowerWarning;
        this.upperWarning = upperWarning;

        this.halfSpan = halfSpan;
        this.margin = margin;
    }

    /**
     * Feeds each handle's value and initial value back through the constructor's min/minValue and
     * max/maxValue slots, so the copy gets new Handle objects rather than sharing this range's
     * handles.
     */
    public TargetValueRange copy() {
        return new TargetValueRange(
                lowerBound, upperBound,
                minRange.value, minRange.getInitialValue(),
                maxRange.value, maxRange.getInitialValue(),
                lowerWarning, upperWarning,
                halfSpan, margin
        );
    }

    /**
     * Builds a fresh list on every call, always in the order min then max; isCompatibleWith relies
     * on that order to pair handles.
     */
    public ArrayList<Handle> getRanges() {
        return new ArrayList<>(Arrays.asList(
            minRange,
            maxRange
        ));
    }

    /**
     * Full width of the span, e.g. a halfSpan of 0.25 gives 0.5.
     */
    public float getSpan() {
        return halfSpan * 2;
    }

    public float getMargin() {
        return margin;
    }

    public float getLowerWarning() {
        return lowerWarning;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public float getMinRangeValue() {
        return minRange.value;
    }

    public float getMaxRangeValue() {
        return maxRange.value;
    }

    /**
     * True only when both handles report isAtInitial; the &= operator evaluates every handle
     * instead of stopping at the first false.
     */
    public boolean isValid() {
        boolean value = true;

        for (Handle handle : getRanges()) {
            value &= handle.isAtInitial();
        }

        return value;
    }

    /**
     * Compares handles by position, min with min and max with max, and returns true only if every
     * pair has the same value.
     */
    public boolean isCompatibleWith(TargetValueRange other) {
        ArrayList<Handle> ranges = getRanges();
        ArrayList<Handle> otherRanges = other.getRanges();

        boolean value = true;
        for (int x = 0; x < ranges.size(); ++x) {
            value &= ranges.get(x).hasSameValue(otherRanges.get(x));
        }

        return value;
    }
}
