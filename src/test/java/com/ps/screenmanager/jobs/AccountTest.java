/*
 * Tests the login screen's account rows: forgot password, resend confirmation and new user
 * sign-up. ask drives a row's input dialog and accepts the confirmation prompt when one follows,
 * then returns the message finally shown. The tests compare that message and the mails recorded by
 * server(). The sign-up tests follow the row to SignUp and watch which URL its WebView loads, both
 * online and with the connection lost.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.LoginScreen;
import com.ps.screenmanager.view.SignUp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends JobTest {
    /**
     * These texts are the app's own, kept exactly, including the doubled space and the trailing
     * space. assertEquals compares them character for character.
     */
    private static final String FORGOT_SENT = "Password reset link  has been sent to your Email address.";
    private static final String RESEND_SENT = "A confirmation e-mail has been sent to the your e-mail address. ";
    private static final String EMPTY = "Please enter a registered e-mail address and try again.";
    private static final String MALFORMED = "Please enter a valid Email.";

    /** Taps the row, types the address in its dialog, taps OK, and confirms when asked; returns the answer shown. */
    private static String ask(LoginScreen login, int row, String email) {
        login.findViewById(row).performClick();
        AlertDialog input = alert(login);
        ((EditText) input.findViewById(R.id.editTextDialogUserInput)).setText(email);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so that the answer to OK is showing before
        // message(login) reads it. That answer is either a confirmation prompt or a final message.
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is accepted only when it asks to confirm the sending. Otherwise the message
        // already showing, such as the empty or malformed address error, is the answer.
        if (message(login).contains("will be sent to the specified e-mail address.")) {
            AlertDialog confirm = alert(login);
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The answer arrives asynchronously, so the wait ends once the current alert is no
            // longer the confirmation one.
            waitFor("the answer", () -> alert(login) != confirm);
        }
        return message(login);
    }

    private static LoginScreen login() {
        return Robolectric.buildActivity(LoginScreen.class).setup().get();
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        assertEquals(FORGOT_SENT, ask(login(), R.id.forgotpassword_row, EMAIL));
        assertEquals(1, server().mails.size());
        assertEquals(EMAIL, server().mails.get(0).optString("to"));
        assertEquals("portal.email.sendResetPassword", server().mails.get(0).optString("kind"));
    }

    @Test
    public void forgotPasswordShowsTheServersErrorOrTheCodesOwnMessage() {
        // One screen serves all three asks, and each one opens a fresh dialog. None of them may
        // record a mail.
        LoginScreen login = login();
        assertEquals("No panelist is registered with this e-mail address.",
                ask(login, R.id.forgotpassword_row, "nobody@panel.example"));
        assertEquals(EMPTY, ask(login, R.id.forgotpassword_row, ""));
        assertEquals(MALFORMED, ask(login, R.id.forgotpassword_row, "alice.panel.example"));
        assertTrue(server().mails.isEmpty());
    }

    @Test
    public void resendConfirmationSendsTheOptInMail() {
        assertEquals(RESEND_SENT, ask(login(), R.id.resendconfirmation_row, "bob@panel.example"));
        assertEquals("bob@panel.example", server().mails.get(0).optString("to"));
        assertEquals("portal.email.sendOptInConfirmation", server().mails.get(0).optString("kind"));
    }

    @Test
    public void resendConfirmationRefusesWithTheCodesOwnMessages() {
        LoginScreen login = login();
        assertEquals("Unable to send confirmation e-mail. Please check if the e-mail is registered in IdeaShifters",
                ask(login, R.id.resendconfirmation_row, "nobody@panel.example"));
        assertEquals(EMPTY, ask(login, R.id.resendconfirmation_row, ""));
        assertEquals(MALFORMED, ask(login, R.id.resendconfirmation_row, "bob@panel"));
        assertTrue(server().mails.isEmpty());
    }

    @Test
    public void signUpLoadsTheServersRegistrationUrl() {
        LoginScreen login = login();
        login.findViewById(R.id.newuser_row).performClick();
        final WebView web = (WebView) nextScreen(login, SignUp.class).findViewById(R.id.webview);
        final String expected = "https://survey-panel.example/register.php?panel=1&ks_src=161&msrc=android";
        // The wait polls the WebView's last loaded URL until it equals the expected registration
        // address.
        waitFor("the registration page", () -> expected.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void signUpWithTheConnectionLostLoadsNoPageAndSaysSo() {
        LoginScreen login = login();
        login.findViewById(R.id.newuser_row).performClick();
        // The connection is cut after the tap but before SignUp is fetched. The wait ends on
        // either a loaded URL or the progress view gone, and the assertions then require no URL
        // and the network error message.
        offline();
        final SignUp signUp = nextScreen(login, SignUp.class);
        final WebView web = (WebView) signUp.findViewById(R.id.webview);
        waitFor("the page or the end of its progress", () -> shadowOf(web).getLastLoadedUrl() != null
                || signUp.findViewById(R.id.signup_progress).getVisibility() == View.GONE);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(AppConstants.NetworkError, message(signUp));
    }
}
