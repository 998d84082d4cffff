/*
 * Collects statistics over a series of float samples and turns them into summary values for a
 * trend graph. Each setFor call updates the running minimum and maximum with the position and
 * group where they occurred, adds the value to a running sum, keeps the latest date, and stores
 * the value in allValues. finishCalculation then computes the median from that list and replaces
 * the sum with an average rounded through the given NumberFormat. Until finishCalculation runs,
 * getAverage returns the raw sum. reset, which the constructor also calls, restores the starting
 * values so an instance can be reused.
 */
package fr.garbelix.ico.icomanager.models.ws.trends;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

public class GraphSpecificValues {

    public ArrayList<Float> allValues = new ArrayList<>();
    private float average;
    private long lastDate;
    private float max;
    private int maxGroup;
    private int maxPosition;
    private Float median;
    private float min;
    private int minGroup;
    private int minPosition;

    public GraphSpecificValues() {
        reset();
    }

    /**
     * Sorts the array it is given in place. Example with an even length: [3, 1, 2, 4] sorts to [1,
     * 2, 3, 4]; the index is 2, so it averages 3 and 2 to give 2.5. With an odd length, [5, 1, 3]
     * sorts to [1, 3, 5] and gives 3. An empty array would fail on the index, which is why the
     * caller checks for that first.
     */
    private Float buildMedian(Float[] values) {
        float median;
        Arrays.sort(values); // make sure it is sorted
        int medianIndex = values.length / 2;
        // if even get middle 2 values and average
        if (values.length % 2 == 0) {
            float a = values[medianIndex];
            float b = values[medianIndex - 1];
            median = (a + b) / 2f;
        } else {
            // if odd get middle value
            median = values[medianIndex];
        }
        return median;
    }

    public void finishCalculation(int nbSets, NumberFormat pattern) {
        // With no samples, the median keeps the 0 set by reset.
        if (!allValues.isEmpty()) {
            median = buildMedian(allValues.toArray(new Float[0]));
        }
        try {
            // Divides by nbSets rather than by the sample count, then rounds by formatting and
            // parsing back. For example, a sum of 10 with nbSets 3 gives 3.333…, and a format with
            // two fraction digits turns that into 3.33. If parsing fails, average keeps the
            // undivided sum.
            average = pattern.parse(pattern.format(average / nbSets)).floatValue();
        } catch (ParseException ignored) {
        }
    }

    public float getAverage() {
        return average;
    }

    public long getLastDate() {
        return lastDate;
    }

    public float getMax() {
        return max;
    }

    public int getMaxGroup() {
        return maxGroup;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public float getMedian() {
        return median;
    }

    public float getMin() {
        return min;
    }

    public int getMinGroup() {
        return minGroup;
    }

    public int getMinPosition() {
        return minPosition;
    }

    public void reset() {
        // Sentinels mean the first sample replaces both extremes. The maximum starts at
        // -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float. A position or
        // group of -1 means no sample has been seen yet.
        min = Float.MAX_VALUE;
        minPosition = -1;
        minGroup = -1;
        max = -Float.MAX_VALUE;
        maxPosition = -1;
        maxGroup = -1;
        average = 0;
        lastDate = 0;
        allValues.clear();
        median = 0f;
    }

    public void setFor(float value, long date, int position, int group) {
        min = Math.min(min, value);
        // The test is an equality check after the update, so a later sample equal to the current
        // minimum (or maximum, below) takes over the position and group; the last occurrence wins.
        if (min == value) {
            minPosition = position;
            minGroup = group;
        }
        max = Math.max(max, value);
        if (max == value) {
            maxPosition = position;
            maxGroup = group;
        }
        average += value;
        allValues.add(value);
        // lastDate only ever moves forward, so samples that arrive out of order keep the newest
        // date.
        if (date > lastDate) {
            lastDate = date;
        }
    }
}
