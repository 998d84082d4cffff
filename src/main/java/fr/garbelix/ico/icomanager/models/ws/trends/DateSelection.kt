/*
 * Defines the trend time ranges. Each range is tied to a view id and derives a start date from a
 * reference date.
 */
package fr.garbelix.ico.icomanager.models.ws.trends

import androidx.arch.core.util.Function
import app.region.DateFormats
import com.iwc.icare.R
import java.util.Calendar
import java.util.Date

/**
 *
 * @property viewId R.id
 * @property dateGetter Function<Date, Date>
 */
enum class DateSelection(private val dateGetter: Function<Date, Date>, val viewId: Int) {
    /**
     * The reference is passed to shiftDate with -24 HOUR_OF_DAY, -7 DAY_OF_YEAR or -30
     * DAY_OF_YEAR.
     */
    fromDay({ DateFormats.shiftDate(it, -24, Calendar.HOUR_OF_DAY) }, R.id.fromDay),
    fromWeek({ DateFormats.shiftDate(it, -7, Calendar.DAY_OF_YEAR) }, R.id.fromWeek),
    fromMonth({ DateFormats.shiftDate(it, -30, Calendar.DAY_OF_YEAR) }, R.id.fromMonth);
    fun getDate(reference: Date): Date = dateGetter.apply(reference)
    companion object {
        // An id that matches no constant falls back to fromDay.
        fun findById(checkedId: Int): DateSelection = values().find { it.viewId == checkedId } ?: fromDay
    }

}
