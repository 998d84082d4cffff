/*
 * A single enum instance owns three SharedPreferences files (account, per-user UI and pool state,
 * and debug settings) and exposes static accessors over them, keeping the password in Hawk
 * storage. initialize must run before any accessor, because the fields stay null until init opens
 * the files. init then empties a legacy preference file and converts an old user id and pool id to
 * int. Every write uses apply, so later reads see it at once but it reaches disk asynchronously.
 * clearAll and clearSession wipe the account and user files and Hawk, but leave the debug file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import app.config.AppConfig.Environment;
import app.pool.units.PoolUnit;
import app.ui.PoolConnectionHelper;

import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin;
import fr.garbelix.ico.icomanager.models.Themes;

public enum PreferenceStore {
    instance;

    public SharedPreferences defaultPrefs;
    public SharedPreferences userPrefs;
    public SharedPreferences debugPrefs;

    /**
     * Opens the preference files and runs their upgrades first, then builds the Hawk storage that
     * holds the password.
     */
    public static void initialize(Context context) {
        instance.init(context);

        Hawk.init(context).build();
    }

    /**
     * A user counts as signed in only when login, token and user id are all stored; a
     * previous_login kept by clearSession is not enough on its own.
     */
    public static boolean isLoggedIn() {
        return hasKey("previous_login") &&
                hasKey("user_token") &&
                hasKey("user_id");
    }

    /**
     * The three account values go through one editor, so they are applied together.
     */
    public static void saveLogin(String login, String password, UserLogin user) {
        instance.defaultPrefs.edit()
                .putString("previous_login", login)
                .putInt("user_id", user.userId)
                .putString("user_token", user.token)
                .apply();

        // The password is passed to Hawk and never written to the preference files.
        Hawk.put("USER_PASSWORD", password);
    }

    /**
     * Reads the login before clearAll wipes it, then writes it back. If no login was stored,
     * putString with null removes the key, so nothing is restored. The Hawk password is still
     * deleted.
     */
    public static void clearSession() {
        PreferenceStore store = PreferenceStore.instance;

        String savedLogin = store.defaultPrefs.getString("previous_login", null);
        PreferenceStore.clearAll();

        // keep login for next sign-in
        store.defaultPrefs.edit().putString("previous_login", savedLogin).apply();
    }

    //region User preferences

    public final SharedPreferences createPrefs(Context context, String profile) {
        // Builds the file name from the package name: no profile gives <package>_preferences, the
        // name Android uses for default preferences, and the profile debug gives
        // <package>_preferences_debug.
        String filePrefix = "_preferences";

        if (!TextUtils.isEmpty(profile))
            filePrefix += "_" + profile;

        String prefsName = context.getPackageName() + filePrefix;
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getPreviousLogin() {
        return PreferenceStore.instance.defaultPrefs.getString("previous_login", null);
    }

    /**
     * Forgets the remembered login and the stored password, but keeps the token and user id.
     */
    public static void clearLogin() {
        instance.defaultPrefs.edit().remove("previous_login").apply();

        Hawk.delete("USER_PASSWORD");
    }

    /**
     * The debug file survives, so the chosen server and the last app check persist across
     * sign-outs.
     */
    public static void clearAll() {
        PreferenceStore store = PreferenceStore.instance;

        store.defaultPrefs.edit().clear().apply();
        store.userPrefs.edit().clear().apply();

        Hawk.deleteAll();
    }

    /**
     * Converts a user id stored as a string, e.g. "42", into the int 42 that getUserId reads. If
     * the id is already an int, getString throws ClassCastException and nothing changes; a
     * non-numeric string is left as it was.
     */
    public static void migrateUserId() {
        try {
            PreferenceStore store = PreferenceStore.instance;
            String userId = store.defaultPrefs.getString("user_id", null);

            if (!TextUtils.isEmpty(userId))
                try {
                    int parsedId = Integer.valueOf(userId);
                    store.defaultPrefs.edit().remove("user_id").putInt("user_id", parsedId).apply();
                } catch (NumberFormatException error) {
                }
        } catch (ClassCastException error) {
        }
    }

    /**
     * Returns -1 when no user id is stored.
     */
    public static int getUserId() {
        return instance.defaultPrefs.getInt("user_id", -1);
    }

    public static String getUserToken() {
        return instance.defaultPrefs.getString("user_token", null);
    }

    public static String getUserPassword() {
        return (String) Hawk.get("USER_PASSWORD");
    }

    public static void setUserLanguage(String lang) {
        instance.defaultPrefs.edit().putString("USER_LANGUAGE", lang).apply();
    }

    public static String getUserLanguage() {
        return instance.defaultPrefs.getString("USER_LANGUAGE", null);
    }

    /**
     * Looks only in the account file, not in the user or debug files.
     */
    public static boolean hasKey(String key) {
        return instance.defaultPrefs.contains(key);
    }

    public static boolean hasDashboardOpenKey() {
        return instance.userPrefs.contains("USER_UI_DASHBOARD_OPEN");
    }

    public static void setUiDashboardOpen(boolean open) {
        instance.userPrefs.edit().putBoolean("USER_UI_DASHBOARD_OPEN", open).apply();
    }

    public static boolean isUiDashboardOpen() {
        return instance.userPrefs.getBoolean("USER_UI_DASHBOARD_OPEN", false);
    }
    //endregion

    //region Pool selection
    public static <U extends Enum<U> & PoolUnit> U restoreEnum(U defaultValue) {
        // Reads the enum name stored under the default value's own preference key and removes the
        // key, so each stored choice is restored once and later calls return the default. An empty
        // name, or a name matching no constant, also yields the default, and the key is removed in
        // that case too.
        @SuppressWarnings("unchecked")
        Class<U> type = (Class<U>) defaultValue.getClass();
        U value = defaultValue;

        String key = defaultValue.getPreferenceKey();

        if (instance.userPrefs.contains(key)) {
            String name = instance.userPrefs.getString(key, defaultValue.name());
            instance.userPrefs.edit().remove(key).apply();

            if (!TextUtils.isEmpty(name))
                try {
                    value = Enum.valueOf(type, name);
                } catch (Exception error) {
                }
        }

        return value;
    }

    public static void setPermissionBlocked(String permission, boolean value) {
        instance.userPrefs.edit().putBoolean("BLOCKED_PERMISSION_" + permission, value).apply();
    }

    public static boolean isPermissionBlocked(String permission) {
        return instance.userPrefs.getBoolean("BLOCKED_PERMISSION_" + permission, false);
    }

    public static int getSelectedPoolId() {
        return instance.userPrefs.getInt("SELECTED_POOL_ID", -1);
    }

    /**
     * Disconnects from the current pool before saving the new selection.
     */
    public static void setSelectedPoolId(int poolId) {
        PoolConnectionHelper.disconnect();
        instance.userPrefs.edit().putInt("SELECTED_POOL_ID", poolId).apply();
    }

    /**
     * Integer.MIN_VALUE marks a missing key. If the id is already an int, getLong throws
     * ClassCastException and nothing changes; a long is narrowed by the int cast, which keeps only
     * its low 32 bits.
     */
    public final void migratePoolId() {
        try {
            // an id stored as long is rewritten as int
            long oldId = instance.userPrefs.getLong("SELECTED_POOL_ID", Integer.MIN_VALUE);
            if (oldId != Integer.MIN_VALUE)
                instance.userPrefs.edit().remove("SELECTED_POOL_ID").putInt("SELECTED_POOL_ID", (int) oldId).apply();
        } catch (ClassCastException error) {
        }
    }
    //endregion

    //region Theme
    public static int getTheme() {
        // Stores the Themes ordinal; Themes.System is the default when no theme was saved.
        return instance.userPrefs.getInt("THEME", Themes.System.ordinal());
    }

    public static void setTheme(int theme) {
        instance.userPrefs.edit().putInt("THEME", theme).apply();
    }
    //endregion

    //region Firebase
    public static void setFirebaseNotFinished(boolean finished) {
        instance.userPrefs.edit().putBoolean("FIREBASE_NOT_FINISH", finished).apply();
    }

    /**
     * Clears the not-finished marker and records the enabled flag in one edit.
     */
    public static void setFirebaseEnabledFlag(boolean enabled) {
        PreferenceStore store = instance;

        store.userPrefs.edit()
            .remove("FIREBASE_NOT_FINISH")
            .putBoolean("FIREBASE", enabled)
            .apply()
        ;
    }

    /**
     * Defaults to enabled when nothing was saved.
     */
    public static Boolean isFirebaseEnabled() {
        return instance.userPrefs.getBoolean("FIREBASE", true);
    }
    //endregion

    //region Versioning
    public static long getLastAppCheck() {
        // Returns 0 when no check has been recorded.
        return PreferenceStore.instance.debugPrefs.getLong("DATE_LAST_APP_CHECK", 0L);
    }

    public static void setLastAppCheck(long value) {
        PreferenceStore.instance.debugPrefs.edit().putLong("DATE_LAST_APP_CHECK", value).apply();
    }
    //endregion

    //region Branch management
    public static Environment getDebugServer() {
        PreferenceStore store = PreferenceStore.instance;
        // valueOf turns the name stored by setDebugServer back into an Environment; release is the
        // default.
        String branch = store.debugPrefs.getString("DEBUG_SERVER_PREFIX", Environment.release.name());
        return Environment.valueOf(branch);
    }

    public static void setDebugServer(Environment environment) {
        PreferenceStore.instance.debugPrefs.edit().putString("DEBUG_SERVER_PREFIX", environment.name()).apply();
    }
    //endregion

    public final void init(Context context) {
        // The account file uses a fixed name, while the user and debug files are named from the
        // package name.
        defaultPrefs = context.getSharedPreferences("fr.garbelix.ico.manager.preferences", Context.MODE_PRIVATE);
        userPrefs = createPrefs(context, null);
        debugPrefs = createPrefs(context, "debug");

        // Must follow the assignments above, because the migrations read defaultPrefs and
        // userPrefs.
        upgradeStorage(context);
    }

    public final void upgradeStorage(Context context) {
        // Empties the legacy file before migrating ids. The two migrations touch different files
        // and keys, so their relative order does not matter.
        PreferencesUtil.clearPreferences(context);

        migrateUserId();
        migratePoolId();
    }

}
