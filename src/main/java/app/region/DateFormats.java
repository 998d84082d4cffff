package app.region;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's date formats, made for the current locale on first use; reset() drops them when the
 * language changes.
 */
public final class DateFormats {

    /** Parses the web service's ISO-8601 dates, in UTC. */
    public static final DateFormat parser = isoParser();

    private static DateFormat dateFormat;
    private static DateFormat dateTimeFormat;

    private DateFormats() {
    }

    private static DateFormat isoParser() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static synchronized DateFormat dateFormat() {
        if (dateFormat == null) {
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtils.getCurrentLocale());
        }
        return dateFormat;
    }

    public static synchronized DateFormat dateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtils.getCurrentLocale());
        }
        return dateTimeFormat;
    }

    /** The format of a date shown with its time. */
    public static DateFormat getFormat() {
        return dateTimeFormat();
    }

    public static synchronized void reset() {
        dateFormat = null;
        dateTimeFormat = null;
    }

    /** The device's time zone id, e.g. "Europe/Paris". */
    public static String currentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The date moved by amount units of calendarField, e.g. (date, -7, DAY_OF_YEAR) is a week before. */
    public static Date shiftDate(Date date, int amount, int calendarField) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }
}
