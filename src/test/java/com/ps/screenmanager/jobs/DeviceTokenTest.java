/*
 * Checks how the push token moves from the instance-ID service into sign-in. Starting
 * MyFirebaseInstanceIDService with the refresh intent stores the token in the RegisterFCM
 * preferences, and the next signIn must send that value to the server under panelist 1001. Without
 * that service start, signing in sends no token.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The push service's token refresh, then the next sign-in sends that token with updateDevTokenVer2. */
public class DeviceTokenTest extends JobTest {
    @Test
    public void theRefreshedTokenReachesTheServerWithTheNextSignIn() {
        // The refresh intent makes the service store the token under "registrationId" in the
        // RegisterFCM preferences.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("RegisterFCM", Context.MODE_PRIVATE)
                .getString("registrationId", null);
        assertNotNull(token);
        // The stored value must be exactly the token FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

        signIn(EMAIL, PASSWORD);
        // The server keys device tokens by panelist id, so the token sent at sign-in is found
        // under "1001".
        assertEquals(token, server().deviceTokens.get("1001"));
    }

    @Test
    public void withNoTokenYetTheSignInSendsNone() {
        // The service is never started here, so no token was stored before signIn.
        signIn(EMAIL, PASSWORD);
        assertFalse(server().deviceTokens.containsKey("1001"));
    }
}
