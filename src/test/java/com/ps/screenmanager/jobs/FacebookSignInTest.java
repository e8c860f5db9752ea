/*
 * Covers Facebook sign-in from LoginScreen. FacebookStandIn.signIn and signOut set which Facebook
 * account the login reports, or none. tapFacebook types the given fields and taps the Facebook
 * row, and answer waits for the dialog the screen shows. A linked account signs straight in as its
 * panelist. An unlinked one is asked to map, either with no credentials or with the typed email.
 * Mapping makes the next field-less login succeed. Having no account counts as a cancel, and a
 * failing profile request counts as a login error. The server's sessions map shows which panelist
 * each stored kinesisSessionKey belongs to.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookStandIn;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FacebookSignInTest extends JobTest {
    /**
     * Returns the same LoginScreen, so the caller can wait either for the next screen or for a
     * dialog on this one.
     */
    private static LoginScreen tapFacebook(String email, String password) {
        LoginScreen login = typed(email, password);
        login.findViewById(R.id.facebook_row).performClick();
        return login;
    }

    /** Waits for the screen's answer dialog, and returns its message. */
    private static String answer(LoginScreen login) {
        // The dialog appears only after the Facebook and server replies, so the test waits instead
        // of reading it at once.
        waitFor("a dialog", () -> alert(login) != null);
        return message(login);
    }

    @Test
    public void aLinkedFacebookAccountSignsInAsItsPanelist() {
        FacebookStandIn.signIn("100200300", "alice@fb.example");
        // Empty fields are enough for a linked account, because the Facebook id alone picks the
        // panelist.
        nextScreen(tapFacebook("", ""), Homepage.class);
        // The session key saved in preferences must map on the server to panelist 1001, and the
        // account email and Facebook id must also be saved.
        assertEquals("1001", server().sessions.get(prefs().getString("kinesisSessionKey", null)));
        assertEquals(EMAIL, prefs().getString("kinesisEmailUser", null));
        assertEquals("100200300", prefs().getString("facebookId", null));
    }

    @Test
    public void anUnlinkedAccountAsksToMapOneAndNoAccountIsACancel() {
        FacebookStandIn.signIn("777888999", "carol@fb.example");
        LoginScreen login = tapFacebook("", "");
        // With empty fields, an unlinked account gets the generic mapping question.
        assertEquals(login.getString(R.string.mapmessage), answer(login));

        // A registration token is committed before the mapping sign-in, so a device token is
        // stored at that point.
        RuntimeEnvironment.getApplication().getSharedPreferences("RegisterFCM", Context.MODE_PRIVATE).edit()
                .putString("registrationId", "token-1").commit();
        login = tapFacebook("bob@panel.example", "bob123");
        // With typed credentials, the question names the typed email through the mapMessage1
        // format argument.
        assertEquals(login.getString(R.string.mapMessage1, "bob@panel.example"), answer(login));
        // The positive answer maps the Facebook account to the typed panelist and signs in as
        // panelist 1002.
        alert(login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextScreen(login, Homepage.class);
        assertEquals("1002", server().sessions.get(prefs().getString("kinesisSessionKey", null)));
        // Sessions are cleared, so the next assertion can only pass through a new session from the
        // Facebook id alone.
        server().sessions.clear();
        nextScreen(tapFacebook("", ""), Homepage.class); // now linked on the server
        assertEquals("1002", server().sessions.get(prefs().getString("kinesisSessionKey", null)));

        FacebookStandIn.signOut();
        login = tapFacebook("", "");
        // With no Facebook account, the screen reports a cancel.
        assertEquals("Facebook Login Cancelled", answer(login));
        // The cancel creates no session, so only the session from the last linked login is left.
        assertEquals(1, server().sessions.size());
    }

    @Test
    public void aProfileRequestThatFailsIsALoginError() {
        FacebookStandIn.signIn("100200300", "alice@fb.example");
        LoginScreen login = tapFacebook("", "");
        new Handler(Looper.getMainLooper()).post(FacebookStandIn::signOut); // after the login, before its profile request
        // The sign-out runs between the login and its profile request, so the request fails. That
        // must be reported as an error and must not sign anyone in.
        assertEquals("Facebook Login Error", answer(login));
        assertEquals(0, server().sessions.size());
    }
}
