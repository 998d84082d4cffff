/*
 * Binds a pool dashboard of acidity, disinfection, minerality and temperature readings into a home
 * screen view and animates it between a collapsed and an expanded constraint layout. Call
 * setUserPool before bindDashboard, setAdvancedMode or any click on the bound views, because they
 * all read the lateinit userPool. bindDashboard passes each ApiValue to bindValue. bindValue
 * converts it with buildFormattedValue, writes the text with setMeasurementText and redraws the
 * trend icon with updateTrendIcon. bindDashboard then tints the state indicator through
 * applyTintColor. Advanced mode lives in the fragment's view model: setAdvancedMode wires clicks
 * and enables the central button, and animateLayout swaps the constraint sets under one shared
 * transition.
 */
package app.home.info

import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.iwc.icare.R

import app.util.getThemeAttrValue
import app.util.inflateConstraintSet
import app.util.navigateIfActionExists
import pool.directions.HomeToTrendsDirections
import app.prefs.PreferenceStore
import app.pool.units.PoolUnit
import app.pool.units.SaltUnit
import app.pool.units.SalinityUnit
import app.pool.units.TemperatureUnit
import app.pool.units.UnitType
import app.pool.units.Measurement
import app.pool.units.WaterParameter
import app.region.DateFormats
import app.state.UserPoolState

import fr.garbelix.ico.icomanager.fragments.main.HomeFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.ApiValue
import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.widget.CheckableImageView
import fr.garbelix.ico.icomanager.widget.CheckableLinearLayout
import fr.garbelix.ico.icomanager.widget.RayConstraintLayout

import kotlin.math.sign

/**
 * V is only passed on to the HomeFragment type, and every view is looked up by id inside
 * containerView each time it is needed.
 */
class DashboardScene<V : View>(val containerView: View, val fragment: HomeFragment<V>) {

    /**
     * Transition lengths in milliseconds used by animateLayout: 250 when expanding to advanced
     * mode, 200 when collapsing.
     */
    private val collapsedDuration = 200L
    private val expandedDuration = 250L

    /**
     * Both constraint sets are inflated once, at construction, with moleculeBlock's context, so
     * containerView must already hold moleculeBlock when this class is built.
     */
    private val collapsedConstraints =
        inflateConstraintSet(containerView.findViewById<RayConstraintLayout>(R.id.moleculeBlock).context, R.layout.scene_home_collapsed)
    private val expandedConstraints =
        inflateConstraintSet(containerView.findViewById<RayConstraintLayout>(R.id.moleculeBlock).context, R.layout.scene_home_expanded)

    /**
     * One TransitionSet is reused by every animateLayout call, which overwrites its duration each
     * time.
     */
    val transition = createTransition()
    /**
     * Null until applyTintColor runs. It is kept so setAdvancedMode can put the tint back after
     * clearing it in advanced mode.
     */
    private var tintColor: ColorStateList? = null
    /**
     * Reading this before setUserPool throws UninitializedPropertyAccessException.
     */
    private lateinit var userPool: UserPoolState

    init {
        listOf(
            containerView.findViewById<CheckableImageView>(R.id.acidityTrend),
            containerView.findViewById<CheckableImageView>(R.id.disinfectionTrend),
            containerView.findViewById<CheckableImageView>(R.id.mineralityTrend),
            containerView.findViewById<CheckableImageView>(R.id.temperatureTrend)
        )
        .forEach {
            // mutate gives each trend view its own drawable state, so the layer changes made later
            // in updateTrendIcon do not spread to other drawables loaded from the same resource.
            it.setImageDrawable(it.drawable.mutate())
        }

    }

    private fun createTransition(): TransitionSet {
        // ORDERING_TOGETHER runs the fade out, bounds, transform and fade in at the same time
        // rather than one after another, all with the fast-out-slow-in curve.
        return TransitionSet()
            .setInterpolator(FastOutSlowInInterpolator())
            .addTransition(Fade(Fade.OUT))
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(Fade(Fade.IN))
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
    }

    /**
     * Wraps the raw number in the parameter's default unit. PoolUnit parameters are converted to
     * the unit the user chose, while other units are returned unconverted. The cast to U is
     * unchecked.
     */
    private fun <U> buildFormattedValue(rawValue: Number, unit: U, user: User): Measurement<U>
    where U : Enum<U>, U : UnitType<U> {
        val value = Measurement(rawValue, unit)
        return if (unit is PoolUnit<*>) {
            val userUnit = unit.getUserUnit(user) as U
            value.convertTo(userUnit)
        } else {
            value
        }
    }

    private fun bindNavigation(navController: NavController, view: View, index: Int) {
        // The pool id is read when the click happens, not when the listener is attached, so it
        // follows the latest setUserPool call. pool!! throws if the state has no pool.
        view.setOnClickListener {
            val poolId = userPool.pool!!.id
            val action = HomeToTrendsDirections.toTrends(poolId.toInt()).setTrendPosition(index)
            navController.navigateIfActionExists(action)
        }
    }

    fun applyTintColor(color: Int, isAdvanced: Boolean) {
        tintColor = ColorStateList.valueOf(color)
        // The indicator drawable must be Animatable, or the cast on the next line throws.
        containerView.findViewById<CheckableImageView>(R.id.poolStateIndicator).drawable.setTintList(tintColor)
        (containerView.findViewById<CheckableImageView>(R.id.poolStateIndicator).drawable as Animatable).start()

        // If the dashboard-open preference was never stored and the dashboard is not in advanced
        // mode, advanced mode is switched on for 1000 ms and then off. Only after that is the
        // central button click attached. Otherwise the click is attached at once.
        if (!PreferenceStore.hasDashboardOpenKey() && !isAdvanced) {
            fragment.homeViewModel.getAdvancedMode().value = true
            containerView.findViewById<RayConstraintLayout>(R.id.moleculeBlock).postDelayed({
                fragment.homeViewModel.getAdvancedMode().value = false
                setCentralButtonClick()
            }, 1000L)
        }
        else {
            setCentralButtonClick()
        }
    }

    private fun updateTrendIcon(iconView: ImageView, item: ApiValue?) {
        val icon = iconView.drawable
        // Child 1 of the container state is taken as the LayerDrawable that holds the background
        // and arrow layers.
        val layerDrawable = (icon.constantState as DrawableContainer.DrawableContainerState)
            .getChild(1) as LayerDrawable

        val background = layerDrawable.findDrawableByLayerId(R.id.background) as GradientDrawable
        // With no item or no item color, the background falls back to the theme's colorSurface.
        background.setColor(item?.color?.toRGB() ?: iconView.context.getThemeAttrValue(R.attr.colorSurface))

        val trend = item?.trend
        if (trend != null) {
            val arrow = ContextCompat.getDrawable(iconView.context, R.drawable.ic_home_trend_arrow_rotate) as RotateDrawable
            // The arrow is tilted -45 * sign(trend) degrees. For example, a trend of 0.3 gives
            // -45, -2 gives 45, and 0 gives 0.
            val angle = -45 * sign(trend)
            // Equal from and to degrees at full level 10000 pin the RotateDrawable at that one
            // angle.
            arrow.fromDegrees = angle
            arrow.toDegrees = angle
            arrow.setLevel(10000)
            layerDrawable.setDrawableByLayerId(R.id.arrow, arrow)
        }
        else {
            // A null trend replaces the arrow layer with the no-value drawable.
            layerDrawable.setDrawableByLayerId(R.id.arrow, AppCompatResources.getDrawable(iconView.context, R.drawable.ic_no_value))
        }

        iconView.setImageDrawable(icon)
        iconView.isEnabled = false
    }

    private fun <U> bindValue(current: TextView, average: TextView, iconView: ImageView, item: ApiValue?, parameter: U)
        where U : Enum<U>, U : UnitType<U> {

            // A null item counts as having no value, so the current value shows "--".
            val hasValue = item?.isValid() ?: false

            val formattedValue = if (hasValue) buildFormattedValue(item!!.value, parameter, userPool.user) else null
            // The average is converted whenever it is non-null, even when the current value is
            // invalid.
            val formattedAverageValue = item?.averageValue?.let { buildFormattedValue(item.averageValue, parameter, userPool.user) }

            setMeasurementText(current, formattedValue)
            // Temperature is also written to the compressed view shown in the collapsed layout.
            if (parameter is TemperatureUnit) {
                setMeasurementText(containerView.findViewById<TextView>(R.id.temperatureValueCompressed), formattedValue)
            }
            setMeasurementText(average, formattedAverageValue)
            updateTrendIcon(iconView, item)
    }

    fun bindDashboard(dashboard: Dashboard, isAdvanced: Boolean) {

        bindValue(
            containerView.findViewById<TextView>(R.id.acidityValue),
            containerView.findViewById<TextView>(R.id.acidityMeanValue),
            containerView.findViewById<ImageView>(R.id.acidityTrend),
            dashboard.ph,
            WaterParameter.PH
        )

        bindValue(
            containerView.findViewById<TextView>(R.id.disinfectionValue),
            containerView.findViewById<TextView>(R.id.disinfectionMeanValue),
            containerView.findViewById<ImageView>(R.id.disinfectionTrend),
            dashboard.orp,
            WaterParameter.ORP
        )

        // The minerality slot shows salt or the TDS index depending on the pool type. pool!!
        // requires a pool.
        if (userPool.pool!!.isSalt()) {
            // Salt
            containerView.findViewById<TextView>(R.id.mineralityLabel).setText(R.string.commonData_salt)
            bindValue(
                containerView.findViewById<TextView>(R.id.mineralityValue),
                containerView.findViewById<TextView>(R.id.mineralityMeanValue),
                containerView.findViewById<ImageView>(R.id.mineralityTrend),
                dashboard.salt,
                SaltUnit.default()
            )
        }
        else {
            // TDS
            containerView.findViewById<TextView>(R.id.mineralityLabel).setText(R.string.commonData_index)
            bindValue(
                containerView.findViewById<TextView>(R.id.mineralityValue),
                containerView.findViewById<TextView>(R.id.mineralityMeanValue),
                containerView.findViewById<ImageView>(R.id.mineralityTrend),
                dashboard.tds,
                SalinityUnit.defaultUnit
            )
        }

        bindValue(
            containerView.findViewById<TextView>(R.id.temperatureValue),
            containerView.findViewById<TextView>(R.id.temperatureMeanValue),
            containerView.findViewById<ImageView>(R.id.temperatureTrend),
            dashboard.temperature,
            TemperatureUnit.getDefaultUnit()
        )

        // The overall state color tints the indicator, and applyTintColor also wires the central
        // button click.
        val dashboardColor = dashboard.computedState.color.toRGB()
        applyTintColor(dashboardColor, isAdvanced)

        // The time text is only replaced when temperature has a valueTime. Otherwise the previous
        // text stays.
        dashboard.temperature?.valueTime?.let {
            containerView.findViewById<AppCompatCheckedTextView>(R.id.valueTimeText).text = DateFormats.dateTimeFormat().format(it)
        }

        // The content is shown only after binding. resetCentralButton hides it again.
        containerView.findViewById<ConstraintLayout>(R.id.moleculeContent).visibility = View.VISIBLE
    }

    fun setAdvancedMode(isAdvanced: Boolean)
    {
        // In normal mode the groups open trends at positions 0 to 3 in list order: temperature,
        // acidity, disinfection, minerality. The compressed temperature group also opens position
        // 0.
        if (!isAdvanced) {
            val navController = Navigation.findNavController(containerView.findViewById(R.id.moleculeBlock))
            listOf(
                containerView.findViewById<Group>(R.id.temperatureGroup),
                containerView.findViewById<Group>(R.id.acidityGroup),
                containerView.findViewById<Group>(R.id.disinfectionGroup),
                containerView.findViewById<Group>(R.id.mineralityGroup)
            )
            .forEachIndexed { index, group ->
                bindNavigation(navController, group, index)
            }
            bindNavigation(navController, containerView.findViewById<View>(R.id.temperatureCompressedGroup), 0)

            setCentralButtonClick()
        }

        // In advanced mode the indicator tint is cleared. Otherwise the stored tintColor is
        // restored, which is still null if applyTintColor has not run.
        if (isAdvanced) {
            containerView.findViewById<CheckableImageView>(R.id.poolStateIndicator).drawable.setTintList(null)
        }
        else {
            containerView.findViewById<CheckableImageView>(R.id.poolStateIndicator).drawable.setTintList(tintColor)
        }
        // The central button is enabled only in advanced mode, and setCentralButtonClick reads
        // that flag.
        containerView.findViewById<CheckableImageView>(R.id.centralButton).isEnabled = isAdvanced
    }

    fun resetCentralButton() {
        containerView.findViewById<CheckableImageView>(R.id.centralButton).setImageResource(R.drawable.home_central_button_big_background)
        containerView.findViewById<ConstraintLayout>(R.id.moleculeContent).visibility = View.INVISIBLE
    }

    fun setCentralButtonClick() {
        containerView.findViewById<Group>(R.id.advancedModeToggle).setOnClickListener {
            // Toggling only happens while the central button is disabled, meaning outside advanced
            // mode. The new mode is then saved as the dashboard-open preference. value!! requires
            // the advanced mode LiveData to hold a value.
            if (!containerView.findViewById<CheckableImageView>(R.id.centralButton).isEnabled)
            {
                fragment.homeViewModel.toggleAdvancedMode()
                PreferenceStore.setUiDashboardOpen(fragment.homeViewModel.getAdvancedMode().value!!)
            }
        }
    }

    fun setUserPool(userPool: UserPoolState) {
        this.userPool = userPool
    }

    private fun <U> setMeasurementText(view: TextView, measurement: Measurement<U>?)
    where U : Enum<U>, U : UnitType<U>
    {
        // Null shows "--". Temperature shows only the number with a degree sign and no unit label,
        // and becomes null text when the formatted value is empty. Every other unit uses
        // formatWithLabel.
        view.text = when {
            measurement == null -> {
                "--"
            }
            measurement.unit is TemperatureUnit -> {
                measurement.formatValue().let { if (TextUtils.isEmpty(it)) null else it }?.let { "$it°" }
            }
            else           -> {
                measurement.formatWithLabel()
            }
        }
    }

    fun animateLayout(isAdvanced: Boolean) {
        val duration = if (isAdvanced) expandedDuration else collapsedDuration
        val nextConstraints = if (isAdvanced) expandedConstraints else collapsedConstraints

        val ti = transition.setDuration(duration)
        // beginDelayedTransition must come before the constraint and size changes so that they are
        // animated rather than applied instantly.
        TransitionManager.beginDelayedTransition(containerView.findViewById<ViewGroup>(R.id.homeContainer), ti)
        nextConstraints.applyTo(containerView.findViewById<ConstraintLayout>(R.id.moleculeBlock))

        containerView.findViewById<View>(R.id.ico).also { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            val sizeResId = if (isAdvanced) R.dimen.homeIcoSizeExpanded else R.dimen.homeIcoSizeCollapsed
            // The ico view is resized to the expanded or collapsed dimension, and its layout
            // params are set again so the new size is laid out.
            val size = containerView.findViewById<ImageView>(R.id.ico).context.resources.getDimensionPixelSize(sizeResId)

            params.width = size
            params.height = size
            view.layoutParams = params
        }

        if (isAdvanced) {
            containerView.findViewById<CheckableImageView>(R.id.centralButton).setImageResource(R.drawable.home_central_button_small)
        }
        else {
            containerView.findViewById<CheckableImageView>(R.id.centralButton).setImageResource(R.drawable.home_central_button_big)
        }

        // Advanced mode disables the four full parameter layouts, while collapsed mode disables
        // the compressed temperature layout.
        if (isAdvanced) {
            listOf(
                containerView.findViewById<CheckableLinearLayout>(R.id.temperatureLayout),
                containerView.findViewById<CheckableLinearLayout>(R.id.acidityLayout),
                containerView.findViewById<CheckableLinearLayout>(R.id.disinfectionLayout),
                containerView.findViewById<CheckableLinearLayout>(R.id.mineralityLayout)
            )
            .forEach {
                it.isEnabled = false
            }
        }
        else {
            containerView.findViewById<CheckableLinearLayout>(R.id.temperatureCompressedLayout).isEnabled = false
        }
    }

}
