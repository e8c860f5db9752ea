/*
 * Exercises both history screens reached from the dashboard's History menu. openHistory opens
 * History, picks menu row 0 (SurveysHistory) or row 1 (LocationBasedSurveyHistory), and waits for
 * an exact row count or for the no-surveys layout. completed adds records to server().completions
 * before a screen loads them, and a coupon also adds a PIN. The tests cover the detail screens,
 * the gift voucher loaded without blocking the tap, a row tapped while a reload is pending, and a
 * second open that uses the stored list after the server's data has been cleared.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.History;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LocationBasedSurveyHistory;
import com.ps.screenmanager.view.LocationBasedSurveyHistoryDetails;
import com.ps.screenmanager.view.SurveyDetailView;
import com.ps.screenmanager.view.SurveysHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The survey history and the location-based survey history with its gift voucher. */
public class HistoryTest extends JobTest {
    /** Dashboard, History, then the given row of its menu; waits for that many history rows (0: "no surveys"). */
    private static <T extends ListActivity> T openHistory(Homepage home, int row, Class<T> type, final int rows) {
        // Each call starts again from the dashboard, so it can be used twice in one test.
        home.findViewById(R.id.history).performClick();
        History history = nextScreen(home, History.class);
        ((ListView) history.findViewById(R.id.historylist)).performItemClick(null, row, row);
        final T screen = nextScreen(history, type);
        waitFor("the history rows", new Callable<Boolean>() {
            public Boolean call() {
                // A count of 0 means waiting for the no-surveys layout, since an empty list has
                // nothing to count. Any other count must match the adapter exactly, so extra rows
                // keep the wait going.
                return rows == 0 ? screen.findViewById(R.id.nosurveyLayout).getVisibility() == View.VISIBLE
                        : screen.getListView().getAdapter().getCount() == rows;
            }
        });
        return screen;
    }

    /** A completed location survey of Alice's, with a coupon when one is given. */
    private static void completed(String survey, String time, String coupon) throws Exception {
        // Only panelist 1001's completions are built here.
        JSONObject c = new JSONObject().put("panelist", "1001").put("survey", survey).put("time", time);
        // The PIN is added only with a coupon; a record without a coupon has neither key.
        if (coupon != null) c.put("coupon", coupon).put("couponpin", "4321");
        server().completions.add(c);
    }

    @Test
    public void surveyHistoryListsTheCompletedSurveysAndOpensOne() {
        // The survey history already holds one completed survey for this account, with no
        // completed() call.
        SurveysHistory surveys = openHistory(signIn(EMAIL, PASSWORD), 0, SurveysHistory.class, 1);
        surveys.getListView().performItemClick(null, 0, 0);
        SurveyDetailView detail = nextScreen(surveys, SurveyDetailView.class);
        assertEquals("Streaming habits", text(detail, R.id.item_name));
        assertEquals("Ten questions about the shows you watch.", text(detail, R.id.item_title1));
        assertEquals("Completed", text(detail, R.id.item_subtitle1));
        assertEquals("2024-04-21", text(detail, R.id.item_subtitle2));
        assertEquals("200", text(detail, R.id.item_subtitle3));
    }

    @Test
    public void locationHistoryShowsDetailsAndTheGiftVoucher() throws Exception {
        // Row 0 shows the later completion (206, no coupon) and row 1 the earlier one (201, with
        // coupon), so the list is newest first.
        completed("201", "2024-05-03 11:00:00", "CAFE-123456");
        completed("206", "2024-05-08 10:00:00", null);
        LocationBasedSurveyHistory lbs = openHistory(signIn(EMAIL, PASSWORD), 1, LocationBasedSurveyHistory.class, 2);
        lbs.getListView().performItemClick(null, 0, 0);
        LocationBasedSurveyHistoryDetails plain = nextScreen(lbs, LocationBasedSurveyHistoryDetails.class);
        assertEquals("Downtown ferry", text(plain, R.id.item_title1));
        // With no coupon, the gift button is GONE rather than disabled.
        assertEquals(View.GONE, plain.findViewById(R.id.btnGiftCard).getVisibility());
        lbs.getListView().performItemClick(null, 1, 1);
        LocationBasedSurveyHistoryDetails cafe = nextScreen(lbs, LocationBasedSurveyHistoryDetails.class);
        assertEquals("Corner Cafe visit", text(cafe, R.id.item_title1));
        assertEquals("Free coffee coupon", text(cafe, R.id.item_subtitle2));
        // With the server delayed by 1000 ms, the tap must return sooner, so the voucher request
        // cannot run on the main thread.
        slowServer(1000);
        long tapped = System.currentTimeMillis();
        cafe.findViewById(R.id.btnGiftCard).performClick();
        assertTrue("the tap waited for the server", System.currentTimeMillis() - tapped < 1000);
        final WebView voucher = (WebView) cafe.findViewById(R.id.wvGftVoucher);
        // The voucher is written into the WebView with loadDataWithBaseURL, not loaded by URL, and
        // only once the server answers.
        waitFor("the voucher", () -> shadowOf(voucher).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(voucher).getLastLoadDataWithBaseURL().data;
        // The page must contain both the coupon code and the PIN set by completed().
        assertTrue(page, page.contains("Coupon CAFE-123456, PIN 4321"));
    }

    @Test
    public void aRowTappedWhileTheHistoryReloadsOpensTheSurveyItShows() throws Exception {
        completed("201", "2024-05-03 11:00:00", "CAFE-123456");
        completed("206", "2024-05-08 10:00:00", null);
        LocationBasedSurveyHistory lbs = openHistory(signIn(EMAIL, PASSWORD), 1, LocationBasedSurveyHistory.class, 2);
        // A newer completion is added after the first load, so the reload would put survey 205 at
        // row 0.
        completed("205", "2024-05-09 10:00:00", null);
        // The reload's background work now runs inline, while its result is still waiting to be
        // shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the reload's loading is done, what it shows waits
        lbs.findViewById(R.id.refresh_button).performClick();
        // The tap lands while row 0 still shows the ferry survey. It must open that survey, not
        // the one the pending reload would show there.
        lbs.getListView().performItemClick(null, 0, 0);
        assertEquals("Downtown ferry", text(nextScreen(lbs, LocationBasedSurveyHistoryDetails.class), R.id.item_title1));
    }

    @Test
    public void withinTheHourTheStoredLocationHistoryStillOffersTheVoucher() throws Exception {
        completed("201", "2024-05-03 11:00:00", "CAFE-123456");
        Homepage home = signIn(EMAIL, PASSWORD);
        openHistory(home, 1, LocationBasedSurveyHistory.class, 1);
        // The server's completions are cleared, so the second open can only find its one row in
        // stored data.
        server().completions.clear();
        LocationBasedSurveyHistory again = openHistory(home, 1, LocationBasedSurveyHistory.class, 1);
        // A second open that uses stored data says so with a toast naming when it was updated.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The data has been updated on "));
        again.getListView().performItemClick(null, 0, 0);
        LocationBasedSurveyHistoryDetails cafe = nextScreen(again, LocationBasedSurveyHistoryDetails.class);
        // The stored copy keeps the coupon, so the gift button is still offered.
        assertEquals(View.VISIBLE, cafe.findViewById(R.id.btnGiftCard).getVisibility());
    }

    @Test
    public void withNothingCompletedBothHistoriesSaySo() {
        // This second account has no completions, so both histories must show the no-surveys
        // layout.
        Homepage home = signIn("bob@panel.example", "bob123");
        openHistory(home, 0, SurveysHistory.class, 0);
        openHistory(home, 1, LocationBasedSurveyHistory.class, 0);
    }
}
