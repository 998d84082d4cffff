/*
 * Reads the app's current locale from the application resources and keeps a user-language value in
 * PreferenceStore. getStoredLanguage saves the current language on first use, and
 * isLanguageChanged compares the saved value with the current one. resetLanguage clears the saved
 * value, so the next getStoredLanguage call records the language afresh.
 */
package app.region;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import app.prefs.PreferenceStore;

import fr.garbelix.ico.icomanager.IcoApplication;

import java.util.Locale;

public class LocaleUtils {
    public static String getIso3Country() {
        return LocaleUtils.getCurrentLocale().getISO3Country();
    }

    public static String getStoredLanguage() {
        // Once a language is saved, later calls return it even if the device language changes.
        String currentLanguage = PreferenceStore.getUserLanguage();
        if (TextUtils.isEmpty(currentLanguage)) {
            Locale locale = LocaleUtils.getCurrentLocale();
            currentLanguage = locale.getLanguage();
            PreferenceStore.setUserLanguage(currentLanguage);
        }
        return currentLanguage;
    }

    public static Locale getCurrentLocale() {
        Configuration config = IcoApplication.getAppContext().getResources().getConfiguration();
        // From API 24 the configuration holds a list of locales and the first one is the primary;
        // older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static boolean isOtherCountry() {
        String isoCountry = LocaleUtils.getIso3Country();
        // The comparison uses three-letter codes, for example "USA" for Locale.US; any other code,
        // including an empty one, returns true.
        return !LocaleUtils.isUs(isoCountry) && !LocaleUtils.isUk(isoCountry);
    }

    public static boolean isUk(String isoCountryCode3) {
        return TextUtils.equals(Locale.UK.getISO3Country(), isoCountryCode3);
    }

    public static boolean isUs(String isoCountryCode3) {
        return TextUtils.equals(Locale.US.getISO3Country(), isoCountryCode3);
    }

    public static boolean isLanguageChanged() {
        Locale currentLocale = getCurrentLocale();
        String currentLanguage = currentLocale.getLanguage();
        String storedLanguage = PreferenceStore.getUserLanguage();
        // Returns false when nothing has been saved yet, so a first run never counts as a change.
        return !TextUtils.isEmpty(storedLanguage) && !TextUtils.equals(currentLanguage, storedLanguage);
    }

    public static void resetLanguage() {
        PreferenceStore.setUserLanguage(null);
        DateFormats.reset();
    }
}
