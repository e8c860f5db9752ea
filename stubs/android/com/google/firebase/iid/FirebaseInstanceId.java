// Stand-in for Firebase instance ID: one device token per install, kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app context comes from FirebaseInstanceIdService when it is created; until then there is no
 * token yet and getToken answers null, as Firebase does before it has one.
 */
public class FirebaseInstanceId {

    private static final String PREFS_FILE = "com.google.firebase.iid.standin";
    private static final String TOKEN_KEY = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static Context context;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    static synchronized void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (context == null)
                return null;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String token = prefs.getString(TOKEN_KEY, null);
            if (token == null) {
                // Made at once here, and no onTokenRefresh follows, where Firebase first answers
                // null, makes the token in the background and then calls onTokenRefresh.
                token = "standin-" + UUID.randomUUID();
                prefs.edit().putString(TOKEN_KEY, token).commit();
            }
            return token;
        }
    }
}
