package fr.garbelix.ico.icomanager.pools

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import app.data.AppServices
import app.prefs.PreferenceStore
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.models.ws.PoolShare
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AppRun

/** See who a pool is shared with and revoke one of them. */
@RunWith(RobolectricTestRunner::class)
class SharedWithTest {

    @Before
    fun reset() = AppRun.server().reset()

    private fun loginAs(email: String, password: String) =
        PreferenceStore.saveLogin(email, password, AppServices.getLocationService().login(email, password).blockingGet())

    @Test
    fun seeAndRevokeWhoThePoolIsSharedWith() {
        val activity = PoolsUi.carousel("owner@example.com", "Owner#2024")
        // the guest joins pool 1 through the app's own services, then the owner's session is back
        val code = AppServices.getLocationService().getShareToken(1).blockingGet().shareToken
        loginAs("guest@example.com", "Guest#2024")
        AppServices.getLocationService().sharePool(PoolShare(code)).blockingGet()
        loginAs("owner@example.com", "Owner#2024")
        // the pool settings that lead here are another issue's screens: open the list as they do
        Navigation.findNavController(activity, R.id.main_content).navigate(R.id.sharedWithFragment, bundleOf("poolId" to 1))
        AppRun.waitForDestination(activity, R.id.sharedWithFragment)
        AppRun.idleUntil({ PoolsUi.withText(activity.window.decorView, "Smith Bob") != null }, 20_000)
        (PoolsUi.withText(activity.window.decorView, "Smith Bob")!!.parent as View).performClick()
        PoolsUi.awaitDialogText("Revoke the access of Smith Bob to Garden pool?")
        PoolsUi.withText(PoolsUi.dialog(), "Delete")!!.performClick()
        AppRun.idleUntil({ PoolsUi.withText(activity.window.decorView, "This pool is not shared yet.") != null }, 20_000)
        activity.findViewById<View>(R.id.share).performClick()
        AppRun.waitForDestination(activity, R.id.sharePoolFragment)
    }
}
