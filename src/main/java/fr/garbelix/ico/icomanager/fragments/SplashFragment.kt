/*
 * Shows the splash screen's looping loader animation, then plays a one-shot finishing animation
 * and navigates once it ends. onViewCreated starts observing the shared view model's state and
 * starts the loop. An UnAuthenticated state ends the loop and opens the introduction screen.
 * observeSessionThenNavigate instead waits for the user and then for the settings intent state,
 * and chooses between the pool details screen and the coverflow. Every post-animation callback
 * goes through runWhenAttached, which runs it directly while the fragment is active and otherwise
 * posts it to the view.
 */
package fr.garbelix.ico.icomanager.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.iwc.icare.R
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import app.navigation.SplashFragmentDirections
import app.prefs.PreferenceStore
import app.state.AppState
import app.state.viewmodel.SplashIntentViewModel
import app.util.getThemeAttrValue
import app.util.isActive
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User

class SplashFragment : CommonFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view lifecycle owner so the callback stops when the view is destroyed.
        // Each emitted state goes to onAuthStateChanged, which only reacts to UnAuthenticated.
        sharedViewModel.state.observe(viewLifecycleOwner) { state: AppState? -> onAuthStateChanged(this, state) }

        val loader = requireView().findViewById<LottieAnimationView>(R.id.loaderView)
        loader.setAnimation(R.raw.splash_loader)
        // The animation file must be set before startLoaderAnimation, because that method limits
        // playback to marker names defined inside this animation.
        startLoaderAnimation()

        // Fills the version label from the debug_version format string with two fixed arguments.
        requireView().findViewById<TextView>(R.id.versionText).text =
            getString(
                R.string.debug_version,
                "3.2.4",
                8
            )
    }

    fun startLoaderAnimation() {
        if ("iwc" == "bwt") {
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .setMinAndMaxFrame(0, 90)
        } else {
            // Restricts the loop to the part of the animation between the "wave_start" and
            // "filling" markers.
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .setMinAndMaxFrame("wave_start", "filling", false)
            // The "**" key path matches every layer, so the whole loader is tinted with the
            // theme's colorOnSurface.
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .addValueCallback(
                    KeyPath("**"), LottieProperty.COLOR_FILTER,
                    LottieValueCallback(SimpleColorFilter(requireContext().getThemeAttrValue(R.attr.colorOnSurface)))
                )
        }
        // REVERSE combined with INFINITE plays the range forward then backward with no jump back
        // to the first frame. The loop runs until playSplashAnimation sets repeatCount back to 0.
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).repeatMode = ValueAnimator.REVERSE
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).repeatCount = ValueAnimator.INFINITE
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).playAnimation()
    }

    /**
     * Plays the finishing animation first. It then marks the session accepted and waits for two
     * LiveData sources in turn, user then settings intent state, before navigateByPoolState picks
     * the destination.
     */
    fun observeSessionThenNavigate() {
        playSplashAnimation {
            // Mark accepted, then wait until user data is loaded before continuing navigation.
            sharedViewModel.markAccepted()
            sharedViewModel.observeUser(viewLifecycleOwner) { user: User ->
                val pool = user.getPool(PreferenceStore.getSelectedPoolId())
                sharedViewModel.getSettingsBuilder().observe(viewLifecycleOwner) { state: SplashIntentViewModel.IntentState? ->
                    navigateByPoolState(pool, this, state)
                }
            }
        }
    }

    /**
     * Turns the endless loop into one pass. With repeatCount 0 and speed 2, the next play runs
     * once at double speed. cancelAnimation stops the running loop before the range and tint are
     * changed.
     */
    fun playSplashAnimation(afterAnimation: () -> Unit) {
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).repeatCount = 0
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).speed = 2f
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).cancelAnimation()

        if ("iwc" == "bwt") {
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .setMinAndMaxFrame(0, 90)
        } else {
            // Plays from "wave_start" to "wave_end" and retints every layer with colorPrimary, so
            // the finishing pass looks different from the loop.
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .setMinAndMaxFrame("wave_start", "wave_end", true)
            requireView().findViewById<LottieAnimationView>(R.id.loaderView)
                .addValueCallback(
                    KeyPath("**"), LottieProperty.COLOR_FILTER,
                    LottieValueCallback(SimpleColorFilter(requireContext().getThemeAttrValue(R.attr.colorPrimary)))
                )
        }
        // The listener is attached after cancelAnimation, so stopping the loop is not reported to
        // it. Each call adds another listener, and every added listener runs its own callback when
        // the animation ends.
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The end callback can arrive while the fragment is not active, so navigation is
                // deferred through runWhenAttached.
                invokeAfterAnimation(this@SplashFragment, afterAnimation)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        requireView().findViewById<LottieAnimationView>(R.id.loaderView).playAnimation()
    }

    /**
     * The bottom bar stays hidden on the splash screen.
     */
    override val bottomBarVisible: Boolean
        get() = false

    companion object {
        private fun invokeAfterAnimation(c: SplashFragment, afterAnimation: () -> Unit) {
            runWhenAttached(c, afterAnimation)
        }

        private fun onAuthStateChanged(c: SplashFragment, state: AppState?) {
            // Identity check against the UnAuthenticated object. Any other state, and null, leaves
            // the loader looping.
            if (state === AppState.UnAuthenticated) {
                c.playSplashAnimation {
                    val action = SplashFragmentDirections.toIntroductionFragment()
                    c.navigate(action)
                }
            }
        }

        /**
         * When isActive is false, the runnable is posted to the view's message queue instead of
         * running now. If the view is already null, the runnable is dropped.
         */
        private fun runWhenAttached(c: SplashFragment, runnable: () -> Unit) {
            if (c.isActive) {
                runnable.invoke()
            } else {
                val view = c.view
                view?.post { runnable.invoke() }
            }
        }

        private fun navigateByPoolState(pool: Pool?, c: SplashFragment, intentState: SplashIntentViewModel.IntentState?) {
            // Only IntentState.None navigates. Any other or null state does nothing and waits for
            // the next emission from the same observer.
            if (intentState === SplashIntentViewModel.IntentState.None) {
                // Example: a pool that is not sleeping and whose device reports isStarted() ==
                // true opens its details. A sleeping pool, a pool with no device, or an isStarted
                // result of false or null opens the coverflow.
                if (pool != null && !pool.isSleeping() && pool.getDevice() != null && pool.getDevice().isStarted() == true) {
                    val action = SplashFragmentDirections.toDetailsContainerFragment(
                        pool.getId().toInt()
                    )
                    c.navigate(action)
                } else {
                    val action = SplashFragmentDirections.toCoverflowFragment()
                    c.navigate(action)
                }
            }
        }
    }
}
