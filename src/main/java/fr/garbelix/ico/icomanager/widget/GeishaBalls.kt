/*
 * Row of StatusImageView balls, one per step, separated by a divider drawable. setNbStep records
 * the step count, and syncBalls adds or removes trailing balls to match it, passing each added
 * ball to the optional updater. updateStatus then marks each ball before the position done, the
 * one at the position current and the rest inactive.
 */
package fr.garbelix.ico.icomanager.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.iwc.icare.R
import app.slider.view.StatusImageView

class GeishaBalls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.ic_gball_separator)
    }

    fun addBalls(nbToAdd: Int) {
        repeat(nbToAdd) { index ->
            val ball = StatusImageView(context)
            addView(ball)
            // The index is the ball's position in the row, e.g. growing from 3 to 5 balls gives 3
            // and 4.
            updater?.invoke(childCount - 1, ball)
        }
    }

    fun updateStatus(newPosition: Int) {
        val nb = childCount
        // For example, four balls and position 2 give done, done, current, inactive, and a
        // position at or past the count marks all balls done.
        for (i in 0 until nb) (getChildAt(i) as StatusImageView).setStatus(when {
            i < newPosition -> StatusImageView.Status.done
            i == newPosition -> StatusImageView.Status.current
            else -> StatusImageView.Status.inactive
        })
    }

    fun setNbStepWithUpdater(nbStep: Int, updater: (Int, StatusImageView) -> Unit) {
        // The updater is stored before syncing, so balls added by this call receive it, while
        // balls already present are not passed to it.
        this.updater = updater
        setNbStep(nbStep)
    }

    fun setNbStep(nbStep: Int) {
        stepCount = nbStep
        syncBalls()
    }

    fun syncBalls() {
        when (val deltaStep = stepCount - childCount) {
            0 -> Unit //nothing to do
            in Int.MIN_VALUE..-1 -> removeViews(stepCount, -deltaStep)
            else -> addBalls(deltaStep)
        }
    }

    private var updater: ((Int, StatusImageView) -> Unit)? = null
    private var stepCount = 0
}
