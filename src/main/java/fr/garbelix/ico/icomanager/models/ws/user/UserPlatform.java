/*
 * Describes the device and app for the user platform. build copies in the given locale, uuid and
 * token, then fills the remaining fields from the default time zone, android.os.Build and a fixed
 * app version string.
 */
package fr.garbelix.ico.icomanager.models.ws.user;

import android.os.Build;

import java.util.TimeZone;

public class UserPlatform {
    private String appVersion;
    private String constructor;
    private String locale;
    private String model;
    private String osType;
    private String osVersion;
    private String timeZone;
    private String token;
    private String uuid;

    public static UserPlatform build(String locale, String uuid, String token) {
        UserPlatform newPlatform = new UserPlatform();
        newPlatform.uuid = uuid;
        newPlatform.token = token;
        newPlatform.locale = locale;
        newPlatform.timeZone = TimeZone.getDefault().getID();
        // Joins brand and manufacturer with " - ", the same separator used for osVersion.
        newPlatform.constructor = Build.BRAND + " - " + Build.MANUFACTURER;
        newPlatform.model = Build.MODEL;
        newPlatform.osType = "Android";
        // Produces "SDK_INT - RELEASE - INCREMENTAL", with " : SECURITY_PATCH" appended only from
        // API 23 (M) on, since that field does not exist below it.
        newPlatform.osVersion = Build.VERSION.SDK_INT + " - " + Build.VERSION.RELEASE + " - " + Build.VERSION.INCREMENTAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newPlatform.osVersion += " : " + Build.VERSION.SECURITY_PATCH;
        }
        newPlatform.appVersion = "3.2.4";

        return newPlatform;
    }
}
