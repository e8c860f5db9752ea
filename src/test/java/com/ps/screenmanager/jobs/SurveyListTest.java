/*
 * Checks what the Surveys tab lists after sign-in and after a refresh, with a location placed or
 * not, and that a reopened list within the hour shows what is stored. addPanelSurvey changes the
 * test server's panel list between loads, and refresh waits for the reload to end.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MySurvey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The Surveys tab lists the panel's surveys and the location surveys near the platform's location. */
public class SurveyListTest extends JobTest {

    /**
     * The refresh button is shown again once the reload has ended, which is what the wait checks.
     */
    private static void refresh(final MySurvey list) {
        list.findViewById(R.id.refresh_button).performClick();
        waitFor("the refresh", new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.refresh_button).isShown();
            }
        });
    }

    /**
     * Only id and subject vary; the survey is offered to panelist 1001 alone.
     */
    private static void addPanelSurvey(String id, String subject) throws Exception {
        server().panelSurveys.add(new JSONObject().put("projectid", id).put("subject", subject)
                .put("body", "What do you cook at home?").put("points", 120).put("invited", "2024-05-10 09:00:00")
                .put("panelists", new JSONArray().put("1001")));
    }

    @Test
    public void refreshListsWebAndNearbySurveysAndLaterOnesTheServerAdds() throws Exception {
        placeAt(40.758, -73.9855);
        MySurvey list = openSurveys(signIn(EMAIL, PASSWORD));
        // The location surveys are listed before the panel surveys.
        assertEquals(Arrays.asList("Times Square check", "Your daily commute", "Cereal price check", "Shelf photos",
                "Corner Cafe visit", "Grocery shopping", "Travel plans"), rows(list));

        // Added after the first load, so it appears only after the explicit refresh, at the end of
        // the list.
        addPanelSurvey("P104", "Home cooking");
        refresh(list);
        assertEquals(Arrays.asList("Times Square check", "Your daily commute", "Cereal price check", "Shelf photos",
                "Corner Cafe visit", "Grocery shopping", "Travel plans", "Home cooking"), rows(list));
    }

    @Test
    public void withinTheHourTheStoredListIsShownAndARefreshWithoutNetworkSaysSo() throws Exception {
        placeAt(40.758, -73.9855);
        final Homepage home = signIn(EMAIL, PASSWORD);
        // The dashboard badge reaching 5 shows it has the nearby surveys before the list opens.
        waitFor("the dashboard's count of the surveys near the location it sent", new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.survey_badge).equals("5");
            }
        });
        List<String> first = rows(openSurveys(home));
        addPanelSurvey("P104", "Home cooking");
        // Reopened within the hour, the stored list is shown, so the survey just added on the
        // server is absent.
        MySurvey again = openSurveys(home);
        assertEquals(first, rows(again));

        offline();
        again.findViewById(R.id.refresh_button).performClick();
        // The network error appears on the tab group, the refresh button is usable again and the
        // list is unchanged.
        assertEquals(AppConstants.NetworkError, message(again.getParent()));
        assertTrue(again.findViewById(R.id.refresh_button).isEnabled());
        assertEquals(first, rows(again));
    }

    @Test
    public void withoutALocationTheRefreshStillEndsWhenThePanelListFails() throws Exception {
        server().panelSurveys.add(new JSONObject().put("projectid", "P105")); // a row the server cannot send
        // No location is placed and the panel call fails, so the list ends empty instead of
        // staying in the loading state.
        assertTrue(rows(openSurveys(signIn(EMAIL, PASSWORD))).isEmpty());
    }
}
