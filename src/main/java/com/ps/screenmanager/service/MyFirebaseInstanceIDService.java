/*
 * Saves each refreshed Firebase Cloud Messaging token to private shared preferences and subscribes
 * the app to a fixed messaging topic. The token is kept under the key "registrationId" in the
 * "RegisterFCM" preferences file.
 */
package com.ps.screenmanager.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    private static final String FRIENDLY_ENGAGE_TOPIC = "friendly_engage";

    @Override
    public void onTokenRefresh() {

        // Called whenever the token is created or rotated; each refresh overwrites the stored
        // value, so it always holds the latest token.
        String token = FirebaseInstanceId.getInstance().getToken();

        // Once a token is generated, we subscribe to topic.

        Log.d(TAG, "FCM Token: " + token);

        storeRegistrationId(token);

        FirebaseMessaging.getInstance()
                .subscribeToTopic(FRIENDLY_ENGAGE_TOPIC);
    }

    private void storeRegistrationId(String regId) {
        SharedPreferences registrationSP = getSharedPreferences("RegisterFCM", MODE_PRIVATE);
        SharedPreferences.Editor editor = registrationSP.edit();
        // ADD THE REGISTRATION ID FROM FCM...
        editor.putString("registrationId", regId);
        // commit writes synchronously, so the token is saved before the topic subscription is
        // requested.
        editor.commit();
    }
}
