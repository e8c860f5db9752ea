/*
 * A Robolectric shadow that answers every SDK sandbox intent check with false, so starting any
 * activity in this host takes the ordinary launch path.
 */
package com.ps.screenmanager.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting: no activity here is an SDK sandbox activity (the real check fails under Robolectric on SDK 35). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
