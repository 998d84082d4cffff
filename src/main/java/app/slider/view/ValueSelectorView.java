/*
 * Shows one handle as a label stacked above a seek bar of STEPS positions. User drags are mapped
 * from bar position to the slider's range and passed to slider.dragItem, and the slider answers
 * through setValue, which formats the label and repositions the bar. setBunchValueDescription must
 * bind the slider before setValue runs.
 */
package app.slider.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.pool.units.UnitType;
import app.slider.Slider;

/**
 * One handle of a Slider: its value as text above a seek bar spanning the slider's range. Moving
 * the bar drags the handle; the slider sets the value back through ValueSink.
 */
public class ValueSelectorView<U extends Enum<U> & UnitType<U>> extends LinearLayout implements Slider.ValueSink {

    /**
     * Resolution of the bar: the slider's range is split into 1000 positions.
     */
    private static final int STEPS = 1000;

    private Slider<U> slider;
    private final int index;
    private final TextView valueText;
    private final SeekBar seekBar;

    public ValueSelectorView(Context context, Slider<U> slider, int index) {
        this(context, index);
        setBunchValueDescription(slider);
    }

    /** A handle not bound yet: setBunchValueDescription gives it its slider. */
    public ValueSelectorView(Context context, int index) {
        super(context);
        this.index = index;
        setOrientation(VERTICAL);
        valueText = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(valueText);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user touches drag the handle; setProgress in setValue also fires this
                // callback with fromUser false, so the check stops a feedback loop.
                if (fromUser && slider != null) {
                    // E.g. min 0, max 20, progress 250: 0 + 20 * 250 / 1000 = 5.
                    slider.dragItem(index, slider.getMin() + (slider.getMax() - slider.getMin()) * progress / STEPS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setBunchValueDescription(Slider<U> slider) {
        this.slider = slider;
        slider.bindValueSink(this, index);
        setValue(slider.getItem(index).getValue());
    }

    @Override
    public void setValue(float value) {
        valueText.setText(slider.getType().formatValue(value));
        float span = slider.getMax() - slider.getMin();
        // The inverse of the drag mapping: value 5 in 0..20 gives round(5 / 20 * 1000) = 250; an
        // empty or inverted range pins the bar at 0.
        seekBar.setProgress(span <= 0 ? 0 : Math.round((value - slider.getMin()) / span * STEPS));
    }
}
