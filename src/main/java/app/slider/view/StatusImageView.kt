package app.slider.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.iwc.icare.R

/**
 * One ball of GeishaBalls: a step that is done, the current one, or one not reached yet. A plain
 * dot until the owner sets its own image; the status shows as activated/selected states and
 * dimming.
 */
class StatusImageView(context: Context) : AppCompatImageView(context) {

    enum class Status { done, current, inactive }

    private var status = Status.inactive

    init {
        setImageResource(R.drawable.ic_gball)
        setStatus(Status.inactive)
    }

    fun setStatus(status: Status) {
        this.status = status
        isActivated = status != Status.inactive
        isSelected = status == Status.current
        alpha = if (status == Status.inactive) 0.4f else 1f
    }
}
