/*
 * Tests the message list, detail, badge and deletion. openMessages opens Message from the
 * dashboard and waits for its three rows and the edit button. row inflates a row's subject view,
 * and bold decides read state from how that view is drawn. MessageEdit deletes go through ask and
 * delete, which tick checkboxes in a table, tap Delete and answer the dialog. Here the negative
 * button means Yes. rowsLeft then waits for the table to shrink, and onServer shows which ids the
 * server still holds. Reading a message removes its bold and hides the badge. A row the server no
 * longer holds stays listed, and a later visit adds only new messages on top.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.Message;
import com.ps.screenmanager.view.MessageDetail;
import com.ps.screenmanager.view.MessageEdit;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The messages, one read, the dashboard's badge reset, and deleting messages. */
public class MessagesTest extends JobTest {
    /** The subject of a row as the list draws it. */
    private static TextView row(Message m, int position) {
        // getView with no recycled view draws the row as it is now, so read-state changes show up
        // after returning to the list.
        ListView list = m.getListView();
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.msg_subject);
    }

    /** Unread rows are drawn bold. */
    private static boolean bold(TextView t) {
        // Either a bold typeface or fake-bold paint counts, so both ways of drawing bold are
        // accepted.
        return (t.getTypeface().getStyle() & Typeface.BOLD) != 0 || t.getPaint().isFakeBoldText();
    }

    private static Message openMessages(final Homepage home) {
        home.findViewById(R.id.message).performClick();
        final Message messages = nextScreen(home, Message.class);
        waitFor("the messages", new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the edit button as well as three rows makes sure the screen has
                // finished loading before it is edited.
                return messages.getListView().getAdapter().getCount() == 3
                        && messages.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE;
            }
        });
        return messages;
    }

    @Test
    public void messagesListNewestFirstOpenOneAndTheBadgeDrops() throws Exception {
        final Homepage home = signIn(EMAIL, PASSWORD);
        final TextView badge = (TextView) home.findViewById(R.id.message_badge);
        waitFor("the message badge", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        // Two of the three messages start unread.
        assertEquals("2", badge.getText().toString());
        Message messages = openMessages(home);
        // Rows are newest first, so row 0 is message id 3 and row 2 is id 1.
        assertEquals("Points update", row(messages, 0).getText().toString());
        assertEquals("New surveys", row(messages, 1).getText().toString());
        assertEquals("Welcome", row(messages, 2).getText().toString());
        assertTrue(bold(row(messages, 0)));
        messages.getListView().performItemClick(null, 0, 0);
        MessageDetail detail = nextScreen(messages, MessageDetail.class);
        assertEquals("Points update", text(detail, R.id.subject_text));
        assertEquals("Your points for Streaming habits were added.", text(detail, R.id.msg_text));
        assertEquals("2024-05-03 08:00:00", text(detail, R.id.date_text));
        backTo(messages);
        // Opening row 0 marks only that message read; row 1 stays bold.
        assertFalse(bold(row(messages, 0)));
        assertTrue(bold(row(messages, 1)));
        backTo(home);
        waitFor("the badge to drop", new Callable<Boolean>() {
            public Boolean call() {
                // On return to the dashboard the badge is hidden, not lowered to the remaining
                // unread count.
                return badge.getVisibility() == View.INVISIBLE;
            }
        });
    }

    /** The ids of the panelist's messages the server still holds. */
    private static List<Integer> onServer(String panelist) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        // Filtered by panelist, so messages of other accounts are not counted.
        for (JSONObject m : server().messages) if (m.getString("panelist").equals(panelist)) ids.add(m.getInt("id"));
        return ids;
    }

    /** Ticks the given rows of MessageEdit, taps Delete and returns the question it asks. */
    private static AlertDialog ask(MessageEdit edit, int... rows) {
        TableLayout table = (TableLayout) edit.findViewById(R.id.edit_tableList);
        for (int r : rows)
            ((CheckBox) ((ViewGroup) ((ViewGroup) table.getChildAt(r)).getChildAt(0)).getChildAt(0)).setChecked(true);
        edit.findViewById(R.id.edit_button).performClick();
        AlertDialog ask = alert(edit);
        // Every delete goes through this confirmation, which is checked before its answer is
        // returned.
        assertEquals("Are you sure to delete?", shadowOf(ask).getMessage().toString());
        return ask;
    }

    /** Ticks the given rows, taps Delete and answers the question with the given button. */
    private static void delete(MessageEdit edit, int button, int... rows) {
        ask(edit, rows).getButton(button).performClick();
        // Idling the main looper runs the work the answer posted before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the deletes are done and MessageEdit shows the given number of rows. */
    private static void rowsLeft(final MessageEdit edit, final int rows) {
        waitFor("the deletes", new Callable<Boolean>() {
            public Boolean call() {
                // The table drops a row only when its delete is done, so the child count shows
                // progress.
                return ((TableLayout) edit.findViewById(R.id.edit_tableList)).getChildCount() == rows;
            }
        });
    }

    @Test
    public void twoMessagesDeletedLeaveTheListAndTheServer() throws Exception {
        Message messages = openMessages(signIn(EMAIL, PASSWORD));
        messages.findViewById(R.id.edit_button).performClick();
        MessageEdit edit = nextScreen(messages, MessageEdit.class);
        // Rows 0 and 1 are ids 3 and 2, so only id 1 is left on the server.
        delete(edit, DialogInterface.BUTTON_NEGATIVE, 0, 1); // "Yes"
        rowsLeft(edit, 1);
        assertEquals(Arrays.asList(1), onServer("1001"));
        backTo(messages);
        // Going back to the list shows the deletes made in the edit screen.
        assertEquals(1, messages.getListView().getAdapter().getCount());
        assertEquals("Welcome", row(messages, 0).getText().toString());
    }

    @Test
    public void noKeepsTheMessagesAndOneTheServerRefusesStays() throws Exception {
        Message messages = openMessages(signIn(EMAIL, PASSWORD));
        messages.findViewById(R.id.edit_button).performClick();
        MessageEdit edit = nextScreen(messages, MessageEdit.class);
        delete(edit, DialogInterface.BUTTON_POSITIVE, 0); // "No"
        // After "No" the server still holds all three messages.
        assertEquals(3, onServer("1001").size());
        server().messages.remove(2); // "Points update" (id 3) is gone from the server already
        // Message 3 is no longer on the server, so its delete fails and its row stays. Only
        // message 2 really goes, which leaves two rows and id 1 on the server.
        delete(edit, DialogInterface.BUTTON_NEGATIVE, 0, 1);
        rowsLeft(edit, 2);
        assertEquals(Arrays.asList(1), onServer("1001"));
        backTo(messages);
        assertEquals(2, messages.getListView().getAdapter().getCount());
        // The list keeps the row the server refused, in its usual place.
        assertEquals("Points update", row(messages, 0).getText().toString());
        assertEquals("Welcome", row(messages, 1).getText().toString());
    }

    @Test
    public void aCancelledQuestionDropsTheTicksAndYesDoesNotWaitForTheServer() throws Exception {
        Message messages = openMessages(signIn(EMAIL, PASSWORD));
        messages.findViewById(R.id.edit_button).performClick();
        MessageEdit edit = nextScreen(messages, MessageEdit.class);
        // Cancelling with back must clear the tick on row 0; otherwise the next delete would
        // remove message 3 as well.
        ask(edit, 0).cancel(); // back, on "Points update"
        shadowOf(Looper.getMainLooper()).idle();
        // With the server delayed by 3000 ms, finishing in under 2000 ms shows the answer does not
        // wait on the delete call.
        slowServer(3000);
        long start = System.currentTimeMillis();
        delete(edit, DialogInterface.BUTTON_NEGATIVE, 1); // "Yes" on "New surveys"
        assertTrue(System.currentTimeMillis() - start < 2000);
        rowsLeft(edit, 2);
        // Only message 2 was deleted; the row cancelled earlier kept message 3.
        assertEquals(Arrays.asList(1, 3), onServer("1001"));
    }

    @Test
    public void aLaterVisitAddsOnlyTheNewMessagesOnTop() throws Exception {
        Homepage home = signIn(EMAIL, PASSWORD);
        openMessages(home);
        // A newer message for the same panelist is added after the first visit.
        server().messages.add(new JSONObject().put("id", 5).put("panelist", "1001").put("subject", "Bonus week")
                .put("message", "Double points this week.").put("sendDate", "2024-05-10 09:00:00"));
        home.findViewById(R.id.message).performClick();
        final Message again = nextScreen(home, Message.class);
        waitFor("the new message", new Callable<Boolean>() {
            public Boolean call() {
                // The second visit must show four rows, which means the three old ones are not
                // listed twice.
                return again.getListView().getAdapter().getCount() == 4;
            }
        });
        // The new message goes on top and the old ones keep their order below it.
        assertEquals("Bonus week", row(again, 0).getText().toString());
        assertEquals("Points update", row(again, 1).getText().toString());
    }
}
