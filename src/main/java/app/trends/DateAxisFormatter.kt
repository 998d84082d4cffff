/*
 * Turns chart x values into date labels for a trends axis. Each value is mapped to a timestamp,
 * then printed with the DateUtils flag set for the current DateSelection. The setters let one
 * formatter follow changes of period and data.
 */
package app.trends

import android.text.format.DateUtils
import com.github.mikephil.charting.formatter.ValueFormatter
import fr.garbelix.ico.icomanager.IcoApplication
import fr.garbelix.ico.icomanager.models.ws.trends.DateSelection

/**
 * Formatter that prints chart timestamps depending on the selected period
 */
class DateAxisFormatter (private var dateFrom: DateSelection, private var timestamps: HashMap<Float, Long>?): ValueFormatter() {
    /**
     * Print flags of the date depending on [dateFrom]
     */
    private val dayFlags = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL
    private val weekFlags = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NO_NOON or DateUtils.FORMAT_ABBREV_WEEKDAY
    private val monthFlags = DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_ABBREV_ALL



    override fun getFormattedValue(value: Float): String {
        // Exact Float key lookup; with no map or no matching key, the x value itself is used as
        // milliseconds.
        val timestamp = timestamps?.get(value)?:(value.toLong())
        // No else branch, so each DateSelection value needs a case here.
        val dateFormat = when (dateFrom) {
            DateSelection.fromDay -> dayFlags
            DateSelection.fromMonth -> monthFlags
            DateSelection.fromWeek -> weekFlags
        }

        return DateUtils.formatDateTime(IcoApplication.getAppContext(), timestamp, dateFormat)
    }

    fun setDateSelection(dateFrom: DateSelection){
        this.dateFrom = dateFrom
    }
    fun setTimestamps(timestamps: HashMap<Float, Long>?) {
        this.timestamps = timestamps
    }
}
