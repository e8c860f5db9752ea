package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.view.Homepage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends JobTest {
    @Test
    public void signInOpensTheDashboardWithTheServersSession() {
        Homepage home = signIn(EMAIL, PASSWORD);
        assertNotNull(home);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("1001", prefs.getString("mPortalSessionKey", null));
        assertEquals(server().sessions.get(prefs.getString("kinesisSessionKey", null)), "1001");
    }
}
