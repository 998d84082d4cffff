// Stand-in for Firebase Analytics, which needs Google's servers: it keeps the logged events and the
// user id in memory for the app's process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The events logged so far, as (name, parameters). */
    public final List<android.util.Pair<String, Bundle>> events = new ArrayList<>();
    public String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(android.util.Pair.create(name, params));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String METHOD = "method";
    }
}
