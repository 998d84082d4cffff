/*
 * Auto-advances a ViewPager2 with a main-thread Handler: start and stop set started, the lifecycle
 * observer sets paused, and a tick is pending only while started and not paused. Each tick moves
 * one page and posts itself again.
 */
package fr.garbelix.ico.icomanager.fragments.main.dashboard

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns the pager to its next page every few seconds, back to the first after the last, while
 * started and while the lifecycle is resumed.
 */
class AutoScroller(private val pager: ViewPager2, lifecycle: Lifecycle) {

    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var paused = false

    /**
     * E.g. 3 pages at index 2: (2 + 1) % 3 = 0 wraps to the first; with one page or none it only
     * reschedules.
     */
    private val next: Runnable = Runnable {
        val count = pager.adapter?.itemCount ?: 0
        if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, true)
        schedule()
    }

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> resume()
                Lifecycle.Event.ON_PAUSE -> pause()
                Lifecycle.Event.ON_DESTROY -> stop()
                else -> Unit
            }
        })
    }

    private fun schedule() {
        // Removing first keeps at most one tick pending, so repeated start or resume calls do not
        // shorten the interval.
        handler.removeCallbacks(next)
        if (started && !paused) handler.postDelayed(next, DELAY_MS)
    }

    fun start() {
        started = true
        schedule()
    }

    fun stop() {
        started = false
        handler.removeCallbacks(next)
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(next)
    }

    fun resume() {
        paused = false
        schedule()
    }

    companion object {
        const val DELAY_MS = 6000L
    }
}
