package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SignInTest extends JobTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static LoginScreen typeAndTap(String email, String password, boolean remember) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBox_rememberme)).setChecked(remember);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * The last dialog (a progress dialog aside) that the screen showed; a screen left by an earlier
     * test may still show one later, so the latest dialog of all may not be this screen's.
     */
    static AlertDialog lastDialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (((ContextWrapper) d.getContext()).getBaseContext() == screen && !(d instanceof ProgressDialog))
                return (AlertDialog) d;
        }
        return null;
    }

    static String message(Activity screen) {
        return ((TextView) lastDialog(screen).findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInOpensTheDashboardAndKeepsWhatTheServerSent() {
        Homepage home = signIn(EMAIL, PASSWORD);
        assertNotNull(home);
        String key = prefs().getString("kinesisSessionKey", null);
        assertEquals("1001", server().sessions.get(key));
        assertEquals("1001", prefs().getString("mPortalSessionKey", null));
        assertEquals("Alice Adams", prefs().getString("kinesisUserFullName", null));
        assertEquals(EMAIL, prefs().getString("kinesisEmailUser", null));
        StorageHelper helper = new StorageHelper(RuntimeEnvironment.getApplication());
        List<KinesisUserDto> users = helper.getUserData();
        helper.close();
        KinesisUserDto user = users.get(users.size() - 1);
        assertEquals("1001", user.getPanelListId());
        assertEquals(EMAIL, user.getEmail());
        assertEquals(key, user.getSessionKey());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndEmptyFieldsTheCodesOwn() {
        final LoginScreen login = typeAndTap(EMAIL, "wrong", false);
        waitFor("the error", () -> message(login).equals("Invalid username/password."));
        assertTrue(server().sessions.isEmpty());
        ((EditText) login.findViewById(R.id.txt_password)).setText("");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please enter your IdeaShifters registered Email.", message(login));
    }

    @Test
    public void rememberedCredentialsComeBackAndSignInWithNoNetwork() {
        nextScreen(typeAndTap(EMAIL, PASSWORD, true), Homepage.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginScreen next = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(EMAIL, ((EditText) next.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.txt_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.checkBox_rememberme)).isChecked());
        int sessions = server().sessions.size();
        next.findViewById(R.id.login_button).performClick();
        assertNotNull(nextScreen(next, Homepage.class));
        assertEquals(sessions, server().sessions.size());
    }
}
