// Stand-in for the Facebook SDK's login: succeeds for the account signed in on FacebookStandIn, else is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The result reaches the callback registered at that time, later on the main thread, as
     * the SDK's login screen would return it.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are ignored here, where the SDK throws FacebookException for a read
        // permission passed to this call and records the granted permissions in its token.
        logInWithReadPermissions(activity, permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback == null)
                    return;
                String id = FacebookStandIn.accountId();
                if (id == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(id);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
