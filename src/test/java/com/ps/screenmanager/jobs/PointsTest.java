/*
 * Exercises the points tab, gift redemption and the redemption history for the signed-in account.
 * Before each test, sign-in runs with READ_CONTACTS granted through allowLocation. redeem drives
 * My Points, the gift list and the dialogs shown on the tab group, and redemptionHistory reaches
 * the history screen through History. The rows helper renders each list row through its adapter
 * and joins the chosen text views, so whole rows are compared as strings. Tests change the
 * server's reward and redemption lists directly, then refresh to see the new data.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Gift;
import com.ps.screenmanager.view.History;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MyPoints;
import com.ps.screenmanager.view.PointsRedemptionHistory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class PointsTest extends JobTest {
    /**
     * The exact dialog texts for a redemption that succeeds and one that is refused, compared to
     * what redeem returns.
     */
    private static final String REDEEMED = "Thank you! We're processing your request. In a few days you will receive an email with gift code.";
    private static final String REFUSED = "The number of points to redeem exceeds the total points available. Remember that any points currently pending approval are not available for redemption";

    /**
     * The dashboard from the sign-in before each test; every test starts from it.
     */
    private Homepage home;

    @Before
    public void signInWithPermissions() {
        allowLocation(Manifest.permission.READ_CONTACTS);
        home = signIn(EMAIL, PASSWORD);
    }

    /** Each row of the list as the adapter draws it, the given views' texts joined by " | ". */
    private static List<String> rows(ListActivity screen, int... ids) {
        ListView list = screen.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built fresh from the adapter, so rows that are off screen are included too.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder b = new StringBuilder();
            // The separator goes only between texts: ids whose texts are "A" and "B" give "A | B",
            // and a single id gives the bare text.
            for (int id : ids) b.append(b.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
            rows.add(b.toString());
        }
        return rows;
    }

    /** Redeem on My Points, the gift at the position, Yes; returns the answer shown, after its OK. */
    private static String redeem(ActivityGroup group, int position) {
        ((MyPoints) group.getCurrentActivity()).findViewById(R.id.buttn_redeme).performClick();
        // Redeem replaces the group's current activity with Gift, which is read back at once.
        final Gift gift = (Gift) group.getCurrentActivity();
        // The gift list loads in the background, and three gifts are expected.
        waitFor("the gifts", new Callable<Boolean>() {
            public Boolean call() {
                return gift.getListView().getCount() == 3;
            }
        });
        assertEquals(Arrays.asList("$5 Gift Card (500 points)", "$10 Gift Card (1000 points)", "$25 Gift Card (2500 points)"),
                rows(gift, R.id.text_note));
        // Position 0 is the 500-point gift and position 2 the 2500-point one.
        gift.getListView().performItemClick(null, position, position);
        tapAlert(group, DialogInterface.BUTTON_NEGATIVE); // the gift screen asks and answers on the tab group
        // The answer is read before its OK, because that OK closes Gift.
        String shown = message(group);
        tapAlert(group, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(gift.isFinishing());
        // The group is told its child finished so that My Points is current again, which the
        // caller checks.
        group.finishFromChild(gift);
        return shown;
    }

    private PointsRedemptionHistory redemptionHistory() {
        home.findViewById(R.id.history).performClick();
        History history = nextScreen(home, History.class);
        ((ListView) history.findViewById(R.id.historylist)).performItemClick(null, 2, 2);
        return loaded(nextScreen(history, PointsRedemptionHistory.class), R.id.refresh_button);
    }

    @Test
    public void pointsTabShowsTheServersTotalAndHistoryStoredForAnHourAndRefreshReloadsThem() throws Exception {
        // On first load the server supplies the total of 1000 and three reward rows.
        MyPoints points = loaded((MyPoints) openTab(home, R.id.mypoint).getCurrentActivity(), R.id.buttn_refresh);
        assertEquals("1000", text(points, R.id.textView_mypoints_text));
        List<String> seeded = Arrays.asList("Welcome bonus | 500 Points Awarded", "Coffee drinkers | 800 Points Awarded",
                "Streaming habits | 200 Points Awarded");
        assertEquals(seeded, rows(points, R.id.text_note, R.id.text_points));

        // A 150-point reward is added on the server only, so reopening the tab within the hour
        // still shows the stored copy.
        server().rewardHistory.add(new JSONObject().put("panelist", "1001").put("projectid", "P101")
                .put("name", "Grocery shopping").put("note", "Survey completed").put("points", 150).put("time", "2024-05-09 10:00:00"));
        MyPoints again = loaded((MyPoints) openTab(home, R.id.mypoint).getCurrentActivity(), R.id.buttn_refresh);
        // The toast with the last update shows the tab reused its stored data.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The last updated date : "));
        assertEquals("1000", text(again, R.id.textView_mypoints_text));
        assertEquals(seeded, rows(again, R.id.text_note, R.id.text_points));

        // Refresh bypasses the stored copy: the total becomes 1000 + 150 = 1150, and the new
        // reward is the fourth row.
        again.findViewById(R.id.buttn_refresh).performClick();
        loaded(again, R.id.buttn_refresh);
        assertEquals("1150", text(again, R.id.textView_mypoints_text));
        assertEquals("Grocery shopping | 150 Points Awarded", rows(again, R.id.text_note, R.id.text_points).get(3));
    }

    @Test
    public void aGiftTheBalanceCoversIsRedeemedAndOneBeyondItIsRefused() {
        final ActivityGroup group = openTab(home, R.id.mypoint);
        final MyPoints points = loaded((MyPoints) group.getCurrentActivity(), R.id.buttn_refresh);
        // Position 0 costs 500 points, which the balance of 1000 covers.
        assertEquals(REDEEMED, redeem(group, 0));
        assertTrue(group.getCurrentActivity() == points);
        // After a background reload the total drops to 1000 - 500 = 500.
        waitFor("the lower total", new Callable<Boolean>() {
            public Boolean call() {
                return text(points, R.id.textView_mypoints_text).equals("500");
            }
        });
        // The server already held two redemptions, so the new one is the third, with type GC5.
        assertEquals(3, server().redemptions.size());
        assertEquals("GC5", server().redemptions.get(2).optString("type"));
        // The history lists the newest redemption first, so the pending GC5 is at the top.
        assertEquals("500 Points | Pending | GC5", rows(redemptionHistory(), R.id.item_title1, R.id.status, R.id.type).get(0));

        // Position 2 costs 2500 points, more than the 500 left, so it is refused and no redemption
        // is recorded.
        assertEquals(REFUSED, redeem(group, 2));
        assertEquals(3, server().redemptions.size());
    }

    @Test
    public void redemptionHistoryShowsTheServersRedemptionsEachFieldInItsPlace() throws Exception {
        PointsRedemptionHistory history = redemptionHistory();
        // The two seeded redemptions appear newer first, each showing points, status, type and
        // processed date in its own view.
        assertEquals(Arrays.asList("2500 Points | Rejected | GC25 | Processed Date:2024-04-26 09:30:00",
                "500 Points | Processed | GC5 | Processed Date:2024-04-07 15:00:00"),
                rows(history, R.id.item_title1, R.id.status, R.id.type, R.id.date));

        // A pending 1000-point GC10 added on the server appears, at the top, only after a refresh.
        server().redemptions.add(new JSONObject().put("panelist", "1001").put("type", "GC10").put("points", 1000)
                .put("status", "Pending").put("dateCreated", "2024-05-09 10:00:00").put("dateModified", "2024-05-09 10:00:00"));
        history.findViewById(R.id.refresh_button).performClick();
        loaded(history, R.id.refresh_button);
        assertEquals("1000 Points | Pending | GC10 | Processed Date:2024-05-09 10:00:00",
                rows(history, R.id.item_title1, R.id.status, R.id.type, R.id.date).get(0));
    }
}
