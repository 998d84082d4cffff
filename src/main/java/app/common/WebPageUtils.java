/*
 * Turns a help topic into two strings: the result of its name() and the simple name of its runtime
 * class.
 */
package app.common;

import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage;

public final class WebPageUtils {
    public static String getPageName(GarbelixWebPage.HelpTopic helpTopic) {
        return helpTopic.name();
    }

    public static String getPageClassName(GarbelixWebPage.HelpTopic helpTopic) {
        return helpTopic.getClass().getSimpleName();
    }
}
