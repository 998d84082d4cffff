// Stand-in for the served SDK's FirebaseMessaging, whose push token comes from Google's servers: the token is
// made offline, once for the app's process. The rest of firebase-messaging
// (FirebaseMessagingService, RemoteMessage) is the served SDK.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
