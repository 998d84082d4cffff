/*
 * Tracks one slider handle's index, its current value and the fixed value it started from, so the
 * value can be compared with that start or reset to it.
 */
package app.slider;

public class Handle {
    public final float initialValue;
    public int index;
    public float value;

    public Handle(int index, float value, float initialValue) {
        this.index = index;
        this.value = value;
        this.initialValue = initialValue;
    }

    public boolean hasSameValue(Handle other) {
        return this.value == other.value;
    }

    public float getInitialValue() {
        return this.initialValue;
    }

    public float getValue() {
        return this.value;
    }

    public boolean isAtInitial() {
        // Uses exact float comparison, so a value that only nearly equals the initial one through
        // arithmetic counts as moved.
        return this.value == this.initialValue;
    }

    public float resetValue() {
        this.value = this.initialValue;
        return this.initialValue;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
