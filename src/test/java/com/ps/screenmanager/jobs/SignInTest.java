/*
 * Covers the login screen: what a successful sign-in stores in preferences and in the
 * StorageHelper database, the server's error versus the screen's own empty-field check, and
 * remembered credentials signing in again while offline. server().sessions maps each issued
 * session key to a panelist id, so the tests can tell whether a sign-in reached the server.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SignInTest extends JobTest {
    @Test
    public void signInOpensTheDashboardAndKeepsWhatTheServerSent() {
        Homepage home = signIn(EMAIL, PASSWORD);
        assertNotNull(home);
        String key = prefs().getString("kinesisSessionKey", null);
        // The stored session key must be one the server issued to panelist 1001.
        assertEquals("1001", server().sessions.get(key));
        assertEquals("1001", prefs().getString("mPortalSessionKey", null));
        assertEquals("Alice Adams", prefs().getString("kinesisUserFullName", null));
        assertEquals(EMAIL, prefs().getString("kinesisEmailUser", null));
        StorageHelper helper = new StorageHelper(RuntimeEnvironment.getApplication());
        List<KinesisUserDto> users = helper.getUserData();
        helper.close();
        // Takes the newest row, at the end of the list, and checks it matches the key in
        // preferences.
        KinesisUserDto user = users.get(users.size() - 1);
        assertEquals("1001", user.getPanelListId());
        assertEquals(EMAIL, user.getEmail());
        assertEquals(key, user.getSessionKey());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndEmptyFieldsTheCodesOwn() {
        final LoginScreen login = typeAndTap(EMAIL, "wrong", false);
        // The server's answer arrives asynchronously, hence the wait; no session may have been
        // issued.
        waitFor("the error", () -> message(login).equals("Invalid username/password."));
        assertTrue(server().sessions.isEmpty());
        ((EditText) login.findViewById(R.id.txt_password)).setText("");
        // With the password cleared, the screen answers with its own message.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please enter your IdeaShifters registered Email.", message(login));
    }

    @Test
    public void rememberedCredentialsComeBackAndSignInWithNoNetwork() {
        nextScreen(typeAndTap(EMAIL, PASSWORD, true), Homepage.class);
        offline();
        // A fresh login screen built while offline must refill the remembered fields.
        LoginScreen next = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(EMAIL, text(next, R.id.txt_username));
        assertEquals(PASSWORD, text(next, R.id.txt_password));
        assertTrue(((CheckBox) next.findViewById(R.id.checkBox_rememberme)).isChecked());
        int sessions = server().sessions.size();
        next.findViewById(R.id.login_button).performClick();
        assertNotNull(nextScreen(next, Homepage.class));
        // The session count is unchanged, so this offline sign-in issued no new session on the
        // server.
        assertEquals(sessions, server().sessions.size());
    }
}
