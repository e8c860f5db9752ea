/*
 * Tests the contact form, reached from the login screen's contact row and from the dashboard. type
 * focuses a field and fills it. send taps Send and waits for a new alert to show, then returns its
 * message. The tests compare that message with what server() recorded in contacts, and use
 * server().replies to set what each send gets back.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Contactus;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The contact form, opened from the login screen and from the dashboard. */
public class ContactUsTest extends JobTest {

    private static void type(Contactus form, int field, String text) {
        EditText view = (EditText) form.findViewById(field);
        shadowOf(form).setCurrentFocus(view); // the field the user taps into holds the focus
        view.setText(text);
    }

    /** Taps Send and returns the message of the alert that follows. */
    private static String send(final Contactus form) {
        // Holding the alert that was current before the tap lets the wait tell the new answer from
        // an earlier one, such as the previous send's success alert.
        final AlertDialog before = alert(form);
        form.findViewById(R.id.send_button).performClick();
        waitFor("the form's answer", new Callable<Boolean>() {
            public Boolean call() {
                // The alert must also be showing, so the wait does not stop on a new alert that
                // has already been dismissed.
                return alert(form) != before && alert(form).isShowing();
            }
        });
        return message(form);
    }

    @Test
    public void aFilledFormFromTheLoginScreenIsSentAndRecorded() throws Exception {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.contact_row).performClick();
        Contactus form = nextScreen(login, Contactus.class);
        type(form, R.id.txt_name, "Carol Clark");
        type(form, R.id.txt_email, "carol@mail.example");
        type(form, R.id.txt_subject, "Joining");
        type(form, R.id.txt1_subject, "How do I join\nthe panel?");
        assertEquals("Your request was sent successfully.", send(form));
        JSONObject got = server().contacts.get(0);
        assertEquals("Carol Clark", got.getString("username"));
        assertEquals("carol@mail.example", got.getString("userEmail"));
        assertEquals("Joining", got.getString("subject"));
        // The newline typed into the message reaches the server as <BR>, and a successful send
        // clears the subject field.
        assertEquals("How do I join<BR>the panel?", got.getString("message"));
        assertEquals("", text(form, R.id.txt_subject));
    }

    @Test
    public void fromTheDashboardTheFormHoldsThePanelistAndAsksForAnEmptyField() throws Exception {
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.contactus).performClick();
        Contactus form = nextScreen(home, Contactus.class);
        // When signed in, the form starts filled with the panelist's name and e-mail. Sending
        // without a message is refused and records no contact. After OK, the same form sends once
        // a message is typed.
        assertEquals("Alice Adams", text(form, R.id.txt_name));
        assertEquals(EMAIL, text(form, R.id.txt_email));
        type(form, R.id.txt_subject, "Points");
        assertEquals("Please enter your message.", send(form));
        assertTrue(server().contacts.isEmpty());
        alert(form).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(form, R.id.txt1_subject, "My points are missing.");
        assertEquals("Your request was sent successfully.", send(form));
        assertEquals(EMAIL, server().contacts.get(0).getString("userEmail"));
    }

    @Test
    public void eachSendShowsWhatItsOwnReplySaid() {
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.contactus).performClick();
        Contactus form = nextScreen(home, Contactus.class);
        type(form, R.id.txt_subject, "Points");
        type(form, R.id.txt1_subject, "My points are missing.");
        // An empty contactus reply makes send show the network error, and clearing the replies
        // restores the normal answer. A reply of {} gives the failure message, and the typed
        // subject is kept.
        server().replies.put("contactus", "");
        assertEquals(AppConstants.NetworkError, send(form));
        // Each alert is dismissed before the next send, so the next wait sees a new one.
        tapAlert(form, AlertDialog.BUTTON_POSITIVE);
        server().replies.clear();
        assertEquals("Your request was sent successfully.", send(form));
        tapAlert(form, AlertDialog.BUTTON_POSITIVE);
        type(form, R.id.txt_subject, "Points");
        type(form, R.id.txt1_subject, "My points are still missing.");
        server().replies.put("contactus", "{}");
        assertEquals("Your request has not been sent successfully.", send(form));
        assertEquals("Points", text(form, R.id.txt_subject));
    }

    @Test
    public void leavingTheFormWhileItSendsAndComingBackEndsTheProgress() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.contact_row).performClick();
        final Contactus form = nextScreen(login, Contactus.class);
        type(form, R.id.txt_name, "Carol Clark");
        type(form, R.id.txt_email, "carol@mail.example");
        type(form, R.id.txt_subject, "Joining");
        type(form, R.id.txt1_subject, "How do I join?");
        form.findViewById(R.id.send_button).performClick();
        // The progress dialog shown on Send is kept, and then the form is left and returned to
        // while the send is under way. The answer must still be shown and the progress dialog must
        // be gone.
        Dialog sending = ShadowDialog.getLatestDialog();
        backTo(form);
        waitFor("the form's answer", () -> alert(form) != null);
        assertEquals("Your request was sent successfully.", message(form));
        assertFalse(sending.isShowing());
    }
}
