/*
 * Keeps a row of ordered handle values taken from a TargetValueRange model and mirrors them into
 * bound view sinks. addItemViews creates one ValueSelectorView per handle with this slider and its
 * index, and sinks register through bindValueSink. User drags enter through dragItem, which limits
 * the move, writes the handle, pushes neighbours to keep the model's span between them, and then
 * notifies change listeners. The shared updating flag stops sink callbacks from starting a nested
 * drag while values are being pushed out. configure, changeType and loadModel replace or reload
 * the model values from outside.
 */
package app.slider;

import android.content.Context;
import android.view.ViewGroup;

import app.pool.units.TargetValueRange;
import app.pool.units.UnitType;
import app.slider.view.ValueSelectorView;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Slider<U extends Enum<U> & UnitType<U>> {
    public interface ChangeListener {
        void onChanged();
    }
    public interface ValueSink {
        void setValue(float value);
    }

    public U defaultType;
    public U type;
    public TargetValueRange model;

    /**
     * True while dragItem or changeType is writing values. dragItem returns without doing anything
     * while it is set.
     */
    public boolean updating;

    /**
     * Held weakly so a discarded view can be collected. Every read checks the referent for null
     * and skips a cleared one. Indexes line up with the model's handles.
     */
    public ArrayList<WeakReference<ValueSink>> valueSinks;
    public ArrayList<ChangeListener> changeListeners;

    public Slider(TargetValueRange model, U defaultType, U type) {
        this.model = model;
        this.valueSinks = new ArrayList<>();
        this.changeListeners = new ArrayList<>();
        this.defaultType = defaultType;
        this.type = type;
    }

    public void addChangeListener(ChangeListener listener) {
        this.changeListeners.add(listener);
    }

    public void addItemViews(ViewGroup ll) {
        Context context = ll.getContext();
        for (int i = 0; i < getItemCount(); i++) {
            ValueSelectorView seekBar = new ValueSelectorView(context, this, i);
            ll.addView(seekBar);
        }
    }

    public void clearChangeListeners() {
        changeListeners.clear();
    }

    public Slider<U> copy() {
        return new Slider<>(this.model.copy(), this.defaultType, this.type);
    }

    public Handle getItem(int element) {
        return model.getRanges().get(element);
    }

    public TargetValueRange getModel() {
        return model;
    }

    public float getGap() {
        return model.getSpan();
    }

    public float getStart() {
        return model.getMargin();
    }

    public float getMax() {
        return model.getLowerWarning();
    }

    public float getMin() {
        return model.getUpperBound();
    }

    public U getType() {
        return this.type;
    }

    public final void updateValue(int i, float y) {
        // Requires a sink slot already bound at i, since get(i) throws otherwise. The handle is
        // written even when its sink has been collected.
        ValueSink ss = this.valueSinks.get(i).get();
        getItem(i).setValue(y);
        if (ss != null)
            ss.setValue(y);
    }

    // Moves the handles before i down so that each stays at least one gap below the next.
    public final void pushLeft(int i, float y) {
        for (int j = i - 1; j >= 0; j--) {
            ValueSink tSsbefore = this.valueSinks.get(j).get();
            Handle beforesbb = getItem(j);
            if (y - getGap() < beforesbb.getValue()) {
                // Each moved handle lands one gap below the value just placed, rounded to two
                // decimals. For example, y 2.345 with gap 0.5 gives 1.845, times 100 is 184.5,
                // which rounds to 185, so the result is 1.85. The loop carries that new y on, so a
                // chain of close handles moves together.
                y = Math.round((y - getGap()) * 100) / 100.0f;
                if (tSsbefore != null) {
                    beforesbb.setValue(y);
                    tSsbefore.setValue(y);
                }
            }
        }
    }

    // Moves the handles after i up so that each stays at least one gap above the previous.
    public final void pushRight(int i, float y) {
        for (int j = i + 1; j < this.valueSinks.size(); j++) {
            ValueSink tSsafter = this.valueSinks.get(j).get();
            Handle aftersbb = getItem(j);
            if (y + getGap() > aftersbb.getValue()) {
                // Same rounding in the upward direction. For example, y 3 with gap 0.25 puts the
                // next handle at 3.25 if it sat below that.
                y = Math.round((y + getGap()) * 100) / 100.0f;
                if (tSsafter != null) {
                    aftersbb.setValue(y);
                    tSsafter.setValue(y);
                }
            }
        }
    }

    public boolean isValid() {
        return model.isValid();
    }

    public boolean isUpdating() { return updating; }

    public float clamp(float y) {
        // Keeps y between getMin (the model's upper bound) and getMax (the model's lower warning).
        // When getMin exceeds getMax, Math.min returns getMax for every y.
        return Math.min(Math.max(y, getMin()), getMax());
    }

    public void copyFrom(Slider<U> other) {
        loadModel(other.getModel());
    }

    public final void loadModel(TargetValueRange model) {
        ArrayList<Handle> ranges = model.getRanges();
        // Walks the source model's handles and writes into this slider's own handles by index, so
        // the source must not hold more handles than this model. Sinks are updated only for
        // indexes already bound.
        for (int i = 0; i < ranges.size(); i++) {
            float value = ranges.get(i).getValue();
            getItem(i).setValue(value);
            if (this.valueSinks.size() > i) {
                ValueSink ts = this.valueSinks.get(i).get();
                if (ts != null)
                    ts.setValue(value);
            }
        }
    }

    public void refreshViews() {
        for (int i = 0; i < valueSinks.size(); i++) {
            // Returns each bound handle to its initial value and shows it. Handles beyond the
            // bound sinks are left as they are.
            float value = getItem(i).resetValue();
            ValueSink ts = this.valueSinks.get(i).get();
            if (ts != null)
                ts.setValue(value);
        }
    }

    public void configure(Pool pool, Configuration config) {
        // The type first updates the pool from the configuration, so createBounds builds the new
        // model from the updated pool. Loading the model onto itself keeps the values and serves
        // to push them to the sinks.
        this.type.updatePool(pool, config);
        this.model = this.type.createBounds(pool);
        loadModel(this.model);
    }

    public void bindValueSink(ValueSink ts, int i) {
        if (this.valueSinks.size() > i) {
            // An existing slot is replaced. Otherwise ArrayList.add inserts at i, which throws
            // when i exceeds the current size, so first-time binding must go in index order from
            // 0.
            this.valueSinks.set(i, new WeakReference(ts));
        } else {
            this.valueSinks.add(i, new WeakReference(ts));
        }
    }

    public void changeType(Pool pool, U newType) {
        this.type = newType;
        TargetValueRange newModel = this.type.createBounds(pool);
        // If the new type yields no bounds, the type still changes but the old model and values
        // stay.
        if (newModel != null) {
            // Set while sinks receive the new values, so any drag their callbacks trigger is
            // ignored.
            this.updating = true;
            this.model = newModel;
            for (int i = 0; i < valueSinks.size(); i++) {
                ValueSink sink = valueSinks.get(i).get();
                if (sink != null)
                    sink.setValue(getItem(i).getValue());
            }
            this.updating = false;
        }
    }

    public int getItemCount() {
        return this.model.getRanges().size();
    }

    // Moves handle i to y, keeping room for the other handles within the bounds.
    public void dragItem(int i, float y) {
        if (!this.updating) {
            this.updating = true;
            Handle selectedItem = getItem(i);
            float old = selectedItem.getValue();
            if (y < old) {
                // Moving down, the i handles below need one gap each above getMin. For example,
                // with gap 1, min 0, i 2 and y 1.5, 1.5 - 2 is below 0, so y becomes 2. pushLeft
                // then lowers any lower handle that sits closer than one gap.
                float availableToGo = getGap() * i;
                if ((y - availableToGo) < getMin())
                    y = getMin() + availableToGo;
                updateValue(i, y);
                pushLeft(i, y);
            } else if (y > old) {
                // Moving up, the handles above i need one gap each below getMax. For example, with
                // 4 handles, i 1, gap 0.5 and max 10, a target of 9.5 becomes 9, because 9.5 + 1
                // exceeds 10.
                float availableToGo = getGap() * (getItemCount() - 1 - i);
                if ((y + availableToGo) > getMax())
                    y = getMax() - availableToGo;
                updateValue(i, y);
                pushRight(i, y);
            } else {
                updateValue(i, y);
            }
            // Listeners run once per accepted drag, after all handles are written and still inside
            // the updating window, so a drag started from a listener is ignored.
            for (ChangeListener listener : this.changeListeners) {
                if (listener != null)
                    listener.onChanged();
            }
            this.updating = false;
        }
    }

    public boolean isCompatible(Slider<U> other) {
        return this.model.isCompatibleWith(other.model);
    }
}
