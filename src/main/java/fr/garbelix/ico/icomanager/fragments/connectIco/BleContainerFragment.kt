/*
 * Base for pool screens that talk to the device over Bluetooth. It inflates the subclass's
 * layoutId, creates a Bluetooth indicator controller in onViewCreated and binds it to the pool
 * once the pool is loaded. It also acts as snackbar host by passing each SnackbarHelper call to
 * the shared extension helpers with itself as host. bleIndicator must exist before onPoolLoaded or
 * showPool runs, or the lateinit access throws.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import com.iwc.icare.R
import app.common.BluetoothAnimationController
import app.common.SnackbarHelperExtensions.dismissAll
import app.common.SnackbarHelperExtensions.findHostFragment
import app.common.SnackbarHelperExtensions.showSnackbar
import app.common.SnackbarHelperExtensions.showStringResource
import app.common.SnackbarHelperExtensions.showText
import app.region.PermissionHelper
import fr.garbelix.ico.icomanager.fragments.PooledFragment
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import io.reactivex.disposables.CompositeDisposable

abstract class BleContainerFragment : PooledFragment(), SnackbarHelper.SnackbarHost, SnackbarHelper.SnackbarShownListener {
    val sendingState = MutableLiveData(false)
    val disposables = CompositeDisposable()
    lateinit var bleIndicator: BluetoothAnimationController
    abstract val layoutId: Int

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        // Assumes the pool is set whenever onPoolLoaded is called; a null pool throws here.
        bleIndicator.observeLifecycle(pool!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created once per view, so a recreated view gets a fresh controller tied to this
        // fragment.
        bleIndicator = BluetoothAnimationController(this)
    }

    fun showPool(pool: Pool) {
        bleIndicator!!.observePool(pool)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() cancels pending subscriptions but keeps the container
        // usable, so new subscriptions can be added after the fragment resumes.
        disposables!!.clear()
        dismissAll()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // The location-permission helper gets the result first. Only when it reports the result as
        // not handled does the superclass receive it.
        if (!PermissionHelper.handleLocationPermissionResult(this, R.string.permissions_bleRequestMessage, requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun resolveFragment(fragment: Fragment): Fragment? {
        return findHostFragment(this, fragment)
    }

    /**
     * Left empty: a shown snackbar needs no extra handling here.
     */
    override fun onShown(snackbar: Snackbar) {
    }

    override fun showMessage(fragment: Fragment, message: CharSequence, duration: Int) {
        showText(this, fragment, message, duration)
    }

    override fun showSnackbarWithRes(fragment: Fragment, messageRes: Int, duration: Int, listener: Consumer<Snackbar>?) {
        showStringResource(this, fragment, messageRes, duration, listener)
    }

    override fun showMessageWithCallback(fragment: Fragment, message: CharSequence, duration: Int, listener: Consumer<Snackbar>?) {
        showSnackbar(this, fragment, message, duration, listener)
    }

    override fun dismissAll() {
        dismissAll(this)
    }
}
