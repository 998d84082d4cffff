/*
 * Empties the legacy ICO_PREFERENCES file; the file itself remains, and the write completes
 * asynchronously.
 */
package app.prefs;

import android.content.Context;

public class PreferencesUtil {
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("ICO_PREFERENCES", Context.MODE_PRIVATE).edit().clear().apply();
    }

}
