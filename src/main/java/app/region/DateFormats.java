package app.region;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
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

    /**
     * The week days in the locale's order (e.g. Sunday first in the US, Monday first in France),
     * mapped to and from the ISO day numbers the web service stores (1 = Monday ... 7 = Sunday).
     */
    public static final class DayNames {
        private final String[] allDays = new String[7];
        private final int[] isoDays = new int[7];

        private DayNames(Locale locale) {
            String[] names = DateFormatSymbols.getInstance(locale).getWeekdays();
            int first = Calendar.getInstance(locale).getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                int calendarDay = (first - 1 + i) % 7 + 1;
                isoDays[i] = calendarDay == Calendar.SUNDAY ? 7 : calendarDay - 1;
                allDays[i] = names[calendarDay].substring(0, 1).toUpperCase(locale) + names[calendarDay].substring(1);
            }
        }

        public static DayNames getForLocale() {
            return new DayNames(LocaleUtils.getCurrentLocale());
        }

        public String[] getAllDays() {
            return allDays;
        }

        /** The position of an ISO day in allDays, or null for a number outside 1..7. */
        @Nullable
        public Integer indexOfDay(int isoDay) {
            for (int i = 0; i < 7; i++) {
                if (isoDays[i] == isoDay) return i;
            }
            return null;
        }

        /** The ISO day at a position of allDays. */
        public int dayAt(int position) {
            return isoDays[position];
        }

        @Nullable
        public String getDayName(int isoDay) {
            Integer index = indexOfDay(isoDay);
            return index == null ? null : allDays[index];
        }
    }
}
