/*
 * Renders one pool card on the dashboard. `bindPool` is the entry point and picks a state. A pool
 * with no device shows a setup message, and a sleeping pool shows the winterized look. Otherwise
 * the ICO init status chooses either a setup message that leads to the matching setup screen, or
 * the live state: tinted wave, temperature and badges. The message, winterized and started
 * branches each set the centre image, message text, badges and click listener. The content
 * description is rebuilt from whatever message text the branch left behind.
 */
package app.pool.dashboard

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.coverflow.nav.CoverflowFragmentDirections
import app.pool.units.Measurement
import app.util.navigateIfActionExists
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.ApiValue
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem
import fr.garbelix.ico.icomanager.widget.BadgeImageView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_list_pool.*

class PoolViewHolder private constructor(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, inflater: LayoutInflater): PoolViewHolder {
            val itemView = inflater.inflate(R.layout.item_list_pool, parent, false)
            return PoolViewHolder(itemView)
        }
    }


    // Builds the centre image from the trend_center_max layer list, swaps in the big button
    // background, and tints the wave layer. A color of 0 leaves the wave untinted and not
    // animated.
    private fun updateCenterButton(@ColorInt color: Int) {

        // mutate() gives this holder its own copy, so replacing layers and tinting does not change
        // other views that use the same drawable resource.
        val tintDrawable = ContextCompat.getDrawable(
            ivPoolAction.context,
            R.drawable.trend_center_max
        )?.mutate() as LayerDrawable
        tintDrawable.setDrawableByLayerId(
            R.id.button,
            AppCompatResources.getDrawable(
                ivPoolAction.context,
                R.drawable.home_central_button_big_background
            )
        )

        // The cast throws if the wave layer is missing or is not an AnimatedVectorDrawable.
        val wave = tintDrawable.findDrawableByLayerId(R.id.wave) as AnimatedVectorDrawable

        // 0 is what bindStartedPool passes when there is no state color, and what bindMessage
        // always passes.
        if (color == 0) {
            // No wave tint, so no need to launch the animation
            ivPoolAction.setImageDrawable(tintDrawable)
        } else {
            wave.setTint(color)
            ivPoolAction.setImageDrawable(tintDrawable)
            // Posting starts the animation on a later pass of the view's message queue, after the
            // drawable has been set.
            ivPoolAction.post { startWaveAnimation(wave) }
        }
    }

    private fun startWaveAnimation(wave: AnimatedVectorDrawable) {
        wave.start()
    }

    private fun hideBadges() {
        // INVISIBLE rather than GONE keeps the badges' layout space, so the card does not shift.
        reportCount.visibility = View.INVISIBLE
        wifiAlert.visibility = View.INVISIBLE
        batteryAlert.visibility = View.INVISIBLE
    }

    private fun setBadge(badgeView: BadgeImageView, badgeCount: String?) {
        // A null or blank count hides the badge. Null text is set as an empty string.
        badgeView.visibility = if (badgeCount.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        badgeView.setBadgeText(badgeCount ?: "")
    }

    // `dataPair.second` may be null. Then the weather is skipped, and a started pool shows "--"
    // with every badge hidden.
    fun bindPool(
        user: User, dataPair: Pair<Pool, CoverflowItem?>,
        poolActionListener: PoolAdapter.OnPoolClickListener
    ) {
        // Weather
        dataPair.second?.weather?.setMeteo(tvWeather, user)

        val pool = dataPair.first
        // Resets the icon to the blurred placeholder before `assignPictureTo` runs, so a recycled
        // holder does not keep the previous pool's picture from this line.
        ivPoolIcon.setImageResource(R.drawable.generic_background_blur)
        pool.assignPictureTo(ivPoolIcon)
        // The device check comes before isSleeping, so a sleeping pool with no device still shows
        // the identify message.
        if (pool.device == null) {
            // Identify ICO to this pool
            bindMessage(
                R.string.dashboard_emptyState_identifyICOTitle,
                CoverflowFragmentDirections.actionToIcoInitAssociateUuidFragment(pool.id.toInt()),
                R.string.icoName
            )
        } else if (pool.isSleeping) {
            bindWinterized(pool, poolActionListener)
        } else {
            // Pool has a device, show pool item according its ICO init status
            when (pool.device.initStatus) {
                // Both free and turnon lead to the first-connection screen.
                IcoInitStatus.free,
                IcoInitStatus.turnon -> bindMessage(
                    R.string.dashboard_emptyState_needTurnOnTitle,
                    CoverflowFragmentDirections.actionToIcoLaunchingFirstIcoConnection(pool.id.toInt()),
                    R.string.icoName
                )
                IcoInitStatus.prepareForWater -> bindMessage(
                    R.string.dashboard_emptyState_needPrepareForWaterTitle,
                    CoverflowFragmentDirections.actionToIcoLaunchingGoToWater(pool.id.toInt()),
                    R.string.icoName
                )
                IcoInitStatus.configure -> bindMessage(
                    R.string.dashboard_emptyState_needConfigureIcoTitle,
                    CoverflowFragmentDirections.actionToIcoLaunchingConfigureWifi(pool.id.toInt()),
                    R.string.icoName
                )
                // No replacement argument is passed, so this title string is used without
                // formatting.
                IcoInitStatus.startMeasure,
                IcoInitStatus.startMeasureSkippedPing -> bindMessage(
                    R.string.dashboard_emptyState_startIcoTitle,
                    CoverflowFragmentDirections.actionToIcoLaunchingStartIco(pool.id.toInt())
                )
                // Only the two started statuses show live pool data.
                IcoInitStatus.started,
                IcoInitStatus.startedSkippedPing -> bindStartedPool(
                    user,
                    pool, dataPair.second, poolActionListener
                )
                else -> {
                }
            }
        }

        // For example, a pool named "Garden" showing 24.5 degrees gives "Garden.24.5°".
        containerView.contentDescription =
            "${pool.getNameOrPlaceholder(containerView.context)}.${tvPoolMessage.text}"
    }

    // Shows live state. The wave is tinted from the state color. A numActions of 3 shows "3",
    // while 0, a negative value or null hides that badge. A cnxPb or batteryLow value of true
    // shows "!" on its badge, and false or null hides it.
    private fun bindStartedPool(
        user: User, pool: Pool,
        coverflowData: CoverflowItem?,
        poolActionListener: PoolAdapter.OnPoolClickListener
    ) {
        // ICO has been started, display pool state
        updateCenterButton(coverflowData?.state?.color?.toRGB() ?: 0)
        // Temperature
        bindTemperature(user, coverflowData?.temperature)
        // Actions count badge
        setBadge(reportCount, coverflowData?.numActions?.takeIf { it > 0 }?.toString())
        // Connection problem alert badge
        setBadge(wifiAlert, if (coverflowData?.cnxPb == true) "!" else null)
        // Low battery badge
        setBadge(batteryAlert, if (coverflowData?.batteryLow == true) "!" else null)

        // Started pools report the tap to the listener instead of navigating directly.
        containerView.setOnClickListener { poolActionListener.onPoolClick(pool) }
    }

    // When messageReplacementRes is given, its string fills the format argument of messageRes, for
    // example the ICO name inside the title.
    private fun bindMessage(
        @StringRes messageRes: Int, direction: NavDirections,
        @StringRes messageReplacementRes: Int? = null
    ) {
        // Passing 0 shows the untinted centre button with no wave animation.
        updateCenterButton(0)
        tvPoolMessage.text =
            if (messageReplacementRes != null) containerView.context.getString(
                messageRes, containerView.context.getString(
                    messageReplacementRes
                )
            )
            else containerView.context.getString(messageRes)
        hideBadges()
        // Taps open this state's setup screen through the NavController.
        containerView.setOnClickListener { navigateToDirection(this@PoolViewHolder, direction, it) }
    }

    // Uses a plain winter image instead of the layered drawable, so no wave is shown or animated.
    private fun bindWinterized(pool: Pool, poolActionListener: PoolAdapter.OnPoolClickListener) {
        ivPoolAction.setImageResource(R.drawable.winter_center)
        tvPoolMessage.setText(R.string.poolSettings_poolWinterized)
        hideBadges()

        containerView.setOnClickListener { poolActionListener.onPoolClick(pool) }
    }

    private fun bindTemperature(user: User, temperature: ApiValue?) {
        // A missing or invalid value gives null. Otherwise the value is formatted in the user's
        // temperature unit.
        val strTemperature = when {
            temperature == null || !temperature.isValid -> null
            else -> Measurement(
                temperature.value,
                user.units.temperature
            ).formatValue()
        }
        // Null or empty text shows "--". Otherwise a degree sign is appended, so "24.5" becomes
        // "24.5°".
        tvPoolMessage.text = if (!TextUtils.isEmpty(strTemperature)) "$strTemperature°" else "--"
    }

    private fun navigateToDirection(
        holder: PoolViewHolder,
        direction: NavDirections,
        view: View
    ) {
        // Looks up the NavController from the item view, as the add-pool holder does.
        val navController = Navigation.findNavController(holder.itemView)
        navController.navigateIfActionExists(direction)
    }
}
