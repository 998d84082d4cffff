/*
 * Maps a network type to its set of baud rate choices for a picker. getBaudTitlesByType yields the
 * labels to show, and getBaudByType turns the picked index back into a value from the same set.
 * Both switch on the same cases, with any unmatched type falling back to the auto set, so titles
 * and positions line up.
 */
package app.wifi.util;

import android.content.Context;

import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.models.ico.wifi.BaudR;

public final class BaudRateUtils {

    public static String getBaudRateTitle(final BaudR.Bo baudRate, final Context context) {
        // The value is boxed as a Float for the string resource's format argument.
        return context.getString(R.string.otherNetwork_baudrate_rate, Float.valueOf(baudRate.getValue()));
    }

    public static BaudR.Bo getBaudOrDefault(final int selectedPosition, final BaudR.Bo[] possibleValues) {
        // An index past the end falls back to the first entry, so position 5 in a 3-entry set
        // returns entry 0. Only the upper bound is compared, and the array needs at least one
        // entry.
        return selectedPosition < possibleValues.length ? possibleValues[selectedPosition] : possibleValues[0];
    }

    public static String[] getBaudTitles(final Context context, final BaudR.Bo[] possibleValues) {
        String[] possibleValueTitles = new String[possibleValues.length];
        for (int i = 0; i < possibleValues.length; i++) {
            BaudR.Bo possibleValue = possibleValues[i];
            // Titles keep the array order, so index i in the picker matches possibleValues[i].
            possibleValueTitles[i] = possibleValue.getTitle(context);
        }
        return possibleValueTitles;
    }

    /**
     * Return baudR.Bo by chosen position in a picker
     *
     * @param baudR            type of network
     * @param selectedPosition selected position in picker
     * @return selected value or default value
     */
    public static BaudR.Bo getBaudByType(final BaudR baudR, final int selectedPosition) {
        switch (baudR) {
            case n:
                return getBaudOrDefault(selectedPosition, BaudR.NType.values());
            case b:
                return getBaudOrDefault(selectedPosition, BaudR.BType.values());
            case g:
                return getBaudOrDefault(selectedPosition, BaudR.GType.values());
            default:
                return getBaudOrDefault(selectedPosition, BaudR.AutoType.values());
        }
    }

    /**
     * Return baudrate titles to display in picker by type
     *
     * @param baudR type of network
     * @return baudrates titles
     */
    public static String[] getBaudTitlesByType(final Context context, final BaudR baudR) {
        switch (baudR) {
            case n:
                return getBaudTitles(context, BaudR.NType.values());
            case b:
                return getBaudTitles(context, BaudR.BType.values());
            case g:
                return getBaudTitles(context, BaudR.GType.values());
            default:
                return getBaudTitles(context, BaudR.AutoType.values());
        }
    }
}
