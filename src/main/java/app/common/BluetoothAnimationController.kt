/*
 * Drives a Lottie Bluetooth animation from a pool's connection state and reports that state to the
 * fragment. observeLifecycle subscribes again on every resume when the user has a pool.
 * observePool drops earlier subscriptions, waits for a connection and watches state changes on the
 * main thread. A connection plays a short fast segment once, a disconnection loops a search
 * segment, and both post a flag to the fragment's sendingState. initAnimation loads the animation
 * file and its theme colors.
 */
package app.common

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ui.PoolConnectionHelper
import app.rx.RxTransformers
import app.data.AppServices
import app.state.UserPoolState
import app.util.getThemeAttrValue
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.iwc.icare.R
import com.polidea.rxandroidble2.RxBleConnection
import fr.garbelix.ico.icomanager.fragments.connectIco.BleContainerFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import io.reactivex.disposables.Disposable

class BluetoothAnimationController(
    val fragment: BleContainerFragment,
    val view: View? = fragment.requireView()
) {

    private var poolDisposable: Disposable? = null
    private var bluetoothDisposable: Disposable? = null

    fun observeLifecycle(userPool: UserPoolState) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                userPool.pool?.let {
                    fragment.disposables.add(PoolConnectionHelper.listenForErrors(fragment))
                    observePool(it)
                }
            }
        })
    }

    fun observePool(pool: Pool) {
        // Disposes live subscriptions from a previous call so repeated resumes do not stack
        // observers.
        listOf(bluetoothDisposable, poolDisposable)
            .filterNotNull()
            .filterNot { it.isDisposed }
            .forEach { it.dispose() }

        // Connection errors are only logged.
        poolDisposable = PoolConnectionHelper.waitForConnection(pool).subscribe(
            { PoolConnectionHelper.onConnected(it) },
            { AppServices.logError(it) }
        )

        // State updates move to the main thread because the handlers change views.
        bluetoothDisposable = PoolConnectionHelper.observeState(pool)
            .compose(RxTransformers.observeOnMainObservable())
            .subscribe(
                { onConnectionStateChanged(it) },
                { AppServices.logError(it) }
            )

        // Both fields were just assigned, so the !! cannot fail.
        listOf(bluetoothDisposable, poolDisposable).forEach {
            fragment.disposables.add(it!!)
        }
    }

    fun initAnimation(forDebug: Boolean) {
        with(view?.findViewById<LottieAnimationView>(R.id.bluetoothAnimation)!!) {
            setAnimation(R.raw.anim_bluetooth)

            // Key paths resolve only against a loaded composition, so the colors are applied in
            // this callback.
            addLottieOnCompositionLoadedListener { _ ->
                with(view?.findViewById<LottieAnimationView>(R.id.bluetoothAnimation)!!) {
                    val primaryColor = context.getThemeAttrValue(R.attr.colorPrimary)
                    // Layers named colorPrimary take the theme primary color and layers named
                    // colorTertiary take colorOnSurface, so the animation follows the theme.
                    addValueCallback(KeyPath("colorPrimary", "**"),
                            LottieProperty.COLOR_FILTER,
                            LottieValueCallback(SimpleColorFilter(primaryColor))
                    )

                    val onSurfaceColor = context.getThemeAttrValue(R.attr.colorOnSurface)
                    addValueCallback(KeyPath("colorTertiary", "**"),
                            LottieProperty.COLOR_FILTER,
                            LottieValueCallback(SimpleColorFilter(onSurfaceColor))
                    )
                }
            }
        }
    }

    fun onConnectionStateChanged(connectionState: RxBleConnection.RxBleConnectionState) {
        when (connectionState) {
            RxBleConnection.RxBleConnectionState.CONNECTED -> onConnected()
            // Other states, such as connecting, are ignored and the current animation keeps
            // running.
            RxBleConnection.RxBleConnectionState.DISCONNECTED -> onDisconnected()
            else -> {
            }
        }
    }

    fun onConnected() {
        with(view?.findViewById<LottieAnimationView>(R.id.bluetoothAnimation)!!) {
            // Plays the connected segment once at triple speed.
            repeatCount = 0
            speed = 3f

            cancelAnimation()
            // Cancelling first lets the new marker range replace the running loop.
            setMinAndMaxFrame("bluetooth_connected", "bluetooth_connected_end", true)
            playAnimation()
        }

        postConnectionState(RxBleConnection.RxBleConnectionState.CONNECTED)
    }

    fun onDisconnected() {
        with(view?.findViewById<LottieAnimationView>(R.id.bluetoothAnimation)!!) {
            speed = 1f

            cancelAnimation()
            setMinAndMaxFrame("search_bluetooth", "search_bluetooth_end", false)
            // Loops the search segment at normal speed until a connection arrives.
            repeatCount = LottieDrawable.INFINITE
        }

        postConnectionState(RxBleConnection.RxBleConnectionState.DISCONNECTED)
        view?.findViewById<LottieAnimationView>(R.id.bluetoothAnimation)!!.playAnimation()
    }

    fun postConnectionState(state: RxBleConnection.RxBleConnectionState) {
        // postValue lets this run from any thread; the fragment receives true only for CONNECTED.
        fragment.sendingState.postValue(state == RxBleConnection.RxBleConnectionState.CONNECTED)
    }

    companion object {

        private val TAG = BluetoothAnimationController::class.java.simpleName
    }
}
