/*
 * Edits a pair of threshold bounds with two SeekBars, one for the minimum and one for the maximum,
 * driven by a Slider<U> held in valueDescription. When poolLiveData emits a pool, onBeforeBind
 * runs first and must leave a non-null slider through setValueDescription, because the lines after
 * it dereference it with !!. Values reaching the slider's sinks at index 0 and 1 are written back
 * to the matching SeekBar and label through updateSlider. User drags go the other way, through
 * createSeekBarListener into dragItem. Saving is delegated to onSaveSettings, which subclasses can
 * route through saveBounds.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import app.pool.units.UnitType
import app.slider.Slider
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import java.text.ParseException
import kotlinx.android.synthetic.main.fragment_settings_threshold_update.*

open class SettingsBaseThresholdUpdateFragment<U> : SettingsHeaderBaseFragment() where U : Enum<U>, U : UnitType<U> {
    // Every binding and conversion below assumes this is non-null once the pool has loaded.
    private var valueDescription: Slider<U>? = null

    // Guards against re-entrant slider updates
    private var updating = false
    private var seekBarListener: SeekBar.OnSeekBarChangeListener? = null

    // Zero or a negative value means no title, and getFullTitle then yields an empty string.
    @StringRes
    open fun getTitleResId() = -1

    open fun getSubtitle(user: User): String? = null

    open fun onBeforeBind(user: User, pool: Pool) {}
    open fun onSaveSettings(pool: Pool, user: User) {}

    // The unit lambda picks which of the user's selectable units applies the slider model's bounds
    // to the pool configuration; the whole configuration is saved afterwards.
    fun <T> saveBounds(pool: Pool, user: User, unit: (SelectableUnits) -> T, value: Slider<T>) where T : Enum<T>,
                                                                                                   T : UnitType<T> {
        unit(user.units).applyBounds(pool.configuration, value.model)

        saveConfiguration(pool)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_threshold_update, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset only asks the slider to refresh its views; nothing is saved.
        buttonReset.setOnClickListener { getValueDescription()?.refreshViews() }
        buttonSave.setOnClickListener {
            // Saving is skipped while no pool has loaded.
            pool?.pool?.let {
                onSaveSettings(it, pool!!.user)
            }
        }

        poolLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val pool = it.pool
                if (pool != null) {
                    setTitle(getFullTitle(it.user))

                    onBeforeBind(it.user, pool)

                    // Index 0 feeds the minimum bar and index 1 the maximum; swapping the indices
                    // would move the wrong SeekBar and label.
                    getValueDescription()!!.bindValueSink(
                        { min -> updateSlider(min, sliderMinimum, tvMinimumValue) },
                        0
                    )
                    getValueDescription()!!.bindValueSink(
                        { max -> updateSlider(max, sliderMaximum, tvMaximumValue) },
                        1
                    )

                    bindValueDescription(getValueDescription()!!)
                }
            }
        })
    }

    private fun getFullTitle(user: User): String {
        val titleRes = getTitleResId()
        return if (titleRes > 0) {
            val name = getString(titleRes)
            // A title of Temperature with subtitle °C gives "Temperature (°C)"; a null subtitle
            // gives just the name.
            getSubtitle(user)?.let { "$name ($it)" } ?: name
        } else ""
    }

    fun getValueDescription(): Slider<U>? =
        valueDescription

    fun setValueDescription(bunchValueDescription: Slider<U>?) {
        valueDescription = bunchValueDescription
    }

    fun <T> getUnitName(user: User, unit: (SelectableUnits) -> T): String where T : Enum<T>, T : UnitType<T> =
        unit(user.units).symbol

    fun createSeekBarListener(id: Int): SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            // Skipped while the slider reports it is updating, so programmatic moves are not fed
            // back as drags; progress is turned back into a clamped value before dragItem.
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                if (getValueDescription() != null && !getValueDescription()!!.updating)
                    getValueDescription()!!.dragItem(id, getValueForProgress(progressValue))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }.also {
            seekBarListener = it
        }

    // Inverse of valueToProgress: with min 0 and start 0.5, progress 4 gives 4 × 0.5 + 0 = 2.0.
    private fun progressToRawValue(progressValue: Int): Float {
        return progressValue * valueDescription!!.start + valueDescription!!.min
    }

    private fun getValueForProgress(progressValue: Int): Float =
        valueDescription!!.clamp(progressToRawValue(progressValue))

    private fun bindValueDescription(bunchValueDescription: Slider<U>) {
        val span0 = bunchValueDescription.getItem(0).value
        val span1 = bunchValueDescription.getItem(1).value

        // Max is set before progress on both bars because a SeekBar caps progress at its current
        // max. The listeners are attached last, so these initial assignments do not reach
        // dragItem.
        sliderMinimum.max = valueToProgress(bunchValueDescription, bunchValueDescription.max)
        tvMinimumValue.text = bunchValueDescription.type.formatValue(span0)
        sliderMinimum.progress = valueToProgress(bunchValueDescription, span0)
        sliderMinimum.setOnSeekBarChangeListener(createSeekBarListener(0))
        tvMaximumValue.text = bunchValueDescription.type.formatValue(span1)
        sliderMaximum.max = valueToProgress(bunchValueDescription, bunchValueDescription.max)
        sliderMaximum.progress = valueToProgress(bunchValueDescription, span1)
        sliderMaximum.setOnSeekBarChangeListener(createSeekBarListener(1))
    }

    // The offset from min is divided by start and truncated toward zero: min 0, start 0.5 and
    // value 2.2 give 4.4, so progress 4.
    private fun valueToProgress(bunchValueDescription: Slider<U>, value: Float): Int =
        value.minus(bunchValueDescription.min).div(bunchValueDescription.start).toInt()

    fun updateSlider(value: Float, slider: SeekBar, textView: TextView) {
        if (!updating) {
            updating = true
            val validValue = value
            // The slider is positioned from the value as displayed, after formatting
            val text = valueDescription!!.type.formatValue(validValue)
            textView.text = text
            // If the formatted text cannot be parsed back, the unformatted value positions the bar
            // instead.
            val parsedFloat = try {
                valueDescription!!.type.parseValue(text).toFloat()
            } catch (e: ParseException) {
                validValue
            }
            slider.progress = valueToProgress(valueDescription!!, parsedFloat)
            // The flag is cleared only after slider.progress is set, so any updateSlider call
            // reached while the progress changes returns without doing anything.
            updating = false
        }
    }
}
