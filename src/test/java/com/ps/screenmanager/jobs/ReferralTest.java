/*
 * Drives the My Referrals tab from start to finish. Addresses are typed into the entry field or
 * ticked in the contacts picker, listed as check-box rows, and sent with the refer button; the
 * test server's recorded referrals are then checked. The nested ContentProvider is registered
 * under the contacts authority and feeds the picker from the static emails array, which a test
 * sets before opening the picker. Every test starts from the tab that openReferralsTab opens into
 * the shared group and referrals fields. Result messages are read from alerts shown on the tab
 * group, and asynchronous work is awaited by waitFor polling a condition.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.MyReferralEmailAddress;
import com.ps.screenmanager.view.MyReferrals;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ReferralTest extends JobTest {

    /** The platform's contacts provider, holding contacts with their first e-mail address. */
    public static class Contacts extends ContentProvider {
        /**
         * Contact ids are 1-based positions in this array, so emails[0] belongs to contact 1; a
         * test assigns it before the picker queries.
         */
        static String[] emails = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers both the contacts list and the per-contact e-mail lookup with the same two
         * columns. For the e-mail URI only the row whose id equals args[0] is returned: with two
         * addresses and args {"2"}, only (2, emails[1]) comes back. Any other URI gets every row,
         * and because of the short-circuit args is never read there, so it may be null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean email = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.CommonDataKinds.Email.DATA});
            for (int i = 0; i < emails.length; i++)
                if (!email || String.valueOf(i + 1).equals(args[0])) c.addRow(new Object[] {i + 1, emails[i]});
            return c;
        }

        /**
         * Read-only provider: type, insert, delete and update all report that nothing exists or
         * changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Both set per test by openReferralsTab; referrals is the screen the group shows on arrival.
     */
    private ActivityGroup group;
    private MyReferrals referrals;

    /**
     * Registers the provider and grants READ_CONTACTS before signing in, so the picker's queries
     * reach Contacts instead of failing or finding nothing.
     */
    @Before
    public void openReferralsTab() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        group = openTab(signIn(EMAIL, PASSWORD), R.id.myreferal);
        referrals = (MyReferrals) group.getCurrentActivity();
    }

    /**
     * Assumes every child of the table is a TableRow whose first view is a CheckBox (anything else
     * throws ClassCastException) and returns the labels in row order; an empty table gives an
     * empty list.
     */
    private static List<String> listed(Activity screen, int table) {
        TableLayout t = (TableLayout) screen.findViewById(table);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < t.getChildCount(); i++) l.add(((CheckBox) ((TableRow) t.getChildAt(i)).getChildAt(0)).getText().toString());
        return l;
    }

    /**
     * The screen validates and lists the address within the click, so callers can read its message
     * or the table right after.
     */
    private void type(String address) {
        ((EditText) referrals.findViewById(R.id.enter_referText)).setText(address);
        referrals.findViewById(R.id.enterButton).performClick();
    }

    /** Add from contacts: ticks every contact shown, Done. */
    private void pickAllContacts() {
        referrals.findViewById(R.id.contactButton).performClick();
        // The picker replaces MyReferrals as the group's current activity, which is how it is
        // found here.
        final MyReferralEmailAddress picker = (MyReferralEmailAddress) group.getCurrentActivity();
        // The picker loads contacts asynchronously; this waits until it lists exactly as many rows
        // as Contacts.emails holds.
        waitFor("the contacts", new Callable<Boolean>() {
            public Boolean call() {
                return listed(picker, R.id.email_table).size() == Contacts.emails.length;
            }
        });
        TableLayout t = (TableLayout) picker.findViewById(R.id.email_table);
        for (int i = 0; i < t.getChildCount(); i++) ((CheckBox) ((TableRow) t.getChildAt(i)).getChildAt(0)).setChecked(true);
        picker.findViewById(R.id.done_button).performClick();
        // The picker only finishes itself; finishFromChild is called by hand so the group drops it
        // and MyReferrals becomes current again.
        assertTrue(picker.isFinishing());
        group.finishFromChild(picker);
    }

    /** Refer; returns the result message shown. */
    private String refer() {
        final AlertDialog before = alert(group); // the screen's messages show on the tab group
        referrals.findViewById(R.id.refr_button).performClick();
        // Waits for a different AlertDialog instance from the one before the tap, so the previous
        // round's message is not taken for this result.
        waitFor("the result", new Callable<Boolean>() {
            public Boolean call() {
                return alert(group) != before;
            }
        });
        return message(group);
    }

    @Test
    public void typedAndPickedAddressesAreReferredAndTheServerRecordsThem() {
        Contacts.emails = new String[] {"erin@friends.example", "frank@friends.example"};
        type("carol@friends.example");
        pickAllContacts();
        List<String> listed = listed(referrals, R.id.tableList);
        // The picked contacts come before the earlier typed address, while typed addresses keep
        // their typing order.
        assertEquals(Arrays.asList("erin@friends.example", "frank@friends.example", "carol@friends.example"), listed);
        assertEquals("Thank You! We have sent your referral invitations.", refer());
        // One server record per listed address, in list order, each tagged with panelist 1001.
        assertEquals(3, server().referrals.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("1001", server().referrals.get(i).optString("panelist"));
            assertEquals(listed.get(i), server().referrals.get(i).optString("email"));
        }
        assertEquals(View.INVISIBLE, referrals.findViewById(R.id.refr_button).getVisibility());

        type("gina@friends.example");
        type("hal@friends.example");
        assertEquals("Thank You! We have sent your referral invitations.", refer());
        // The count goes from 3 to 5, so the three already-sent addresses are not recorded again.
        assertEquals(5, server().referrals.size());
        assertEquals("hal@friends.example", server().referrals.get(3).optString("email"));
    }

    @Test
    public void refusedAddressesGiveThePartialOrTheNoneMessage() {
        // With one typed address and this contact, three addresses are sent in the first round.
        Contacts.emails = new String[] {"dave@friends"};
        type("bob@panel.example");
        type("gina@friends.example");
        pickAllContacts();
        // One of the three is accepted, so the partial message reports 1 submitted and 2 refused.
        assertEquals("Your (1) referral(s) have been submitted successfully. Either the 2 Email IDs are already registered "
                + "or they are not formatted correctly.", refer());
        // Both addresses were already sent in the first round; here none are accepted and the none
        // message is shown instead.
        type("gina@friends.example");
        type("bob@panel.example");
        assertEquals("None of the Email IDs have been referred. Either the Email IDs are already registered or they are "
                + "not formatted correctly.", refer());
        // Only the first round's accepted address is ever recorded.
        assertEquals(1, server().referrals.size());
        assertEquals("gina@friends.example", server().referrals.get(0).optString("email"));
    }

    /** Ticks the given row of My Referrals, taps Delete and returns the question it asks. */
    private AlertDialog askToDelete(int row) {
        // Rows are 0-based from the top of the table; Delete asks first, and the question is read
        // back as the tab group's current alert.
        TableLayout t = (TableLayout) referrals.findViewById(R.id.tableList);
        ((CheckBox) ((TableRow) t.getChildAt(row)).getChildAt(0)).setChecked(true);
        referrals.findViewById(R.id.delete_button).performClick();
        return alert(group);
    }

    @Test
    public void aCancelledDeleteForgetsItsTicks() {
        type("carol@friends.example");
        type("erin@friends.example");
        askToDelete(1).cancel(); // back, on carol
        // Runs the cancel listener queued on the main looper before the next question, so the
        // earlier tick is cleared first.
        shadowOf(Looper.getMainLooper()).idle();
        askToDelete(0);
        tapAlert(group, DialogInterface.BUTTON_NEGATIVE); // "Yes" on erin
        // Only the row confirmed here is gone, which shows the tick left by the cancelled question
        // was dropped; otherwise both rows would be removed.
        assertEquals(Arrays.asList("carol@friends.example"), listed(referrals, R.id.tableList));
    }

    @Test
    public void sendingClosesWhenTheScreenWasLeftMeanwhile() {
        type("carol@friends.example");
        final AlertDialog before = alert(group);
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        synchronized (server()) { // the server answers once the user has gone home
            // The click, pause and stop all happen while the server's monitor is held, so the
            // request cannot be answered before the screen is stopped.
            referrals.findViewById(R.id.refr_button).performClick();
            platform.callActivityOnPause(referrals);
            platform.callActivityOnStop(referrals);
        }
        waitFor("the result and sending to close", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: a ProgressDialog still showing means sending never
                // closed, and a new alert means the result arrived.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
                return alert(group) != before;
            }
        });
        assertEquals("Thank You! We have sent your referral invitations.", message(group));
    }

    @Test
    public void contactsWithoutAnAddressShowTheNoContactsMessage() {
        // A single contact whose address is empty; the picker shows its no-contacts panel instead
        // of a row.
        Contacts.emails = new String[] {""};
        referrals.findViewById(R.id.contactButton).performClick();
        final MyReferralEmailAddress picker = (MyReferralEmailAddress) group.getCurrentActivity();
        waitFor("the no-contacts message", new Callable<Boolean>() {
            public Boolean call() {
                return picker.findViewById(R.id.nocontact_list).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("No contacts available.", text(picker, R.id.no_contact));
    }

    @Test
    public void aTypedAddressIsCheckedAndListedOnce() {
        // Enter with an empty field gives the empty-address message.
        referrals.findViewById(R.id.enterButton).performClick();
        assertEquals("Please enter the Email address.", message(group));
        type("carol at friends");
        assertEquals("Please enter a valid address.", message(group));
        // An invalid address is left in the field for correction rather than cleared.
        assertEquals("carol at friends", text(referrals, R.id.enter_referText));
        type("carol@friends.example");
        type("erin@friends.example");
        // Typing an address already listed adds no second row.
        type("carol@friends.example");
        assertEquals(Arrays.asList("carol@friends.example", "erin@friends.example"), listed(referrals, R.id.tableList));
    }
}
