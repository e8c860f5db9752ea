/*
 * Opens a survey from the Surveys list, checks its details screen and taps take. The app sends a
 * location update, and inside the fence it opens MySurveyDetailsWebview on the survey page. fetch
 * and the WebView client's onPageFinished stand in for the browser loading the completion page.
 * Back then makes the page check the survey's status and finish with FROM_SURVEYCOMPLETED_WEBVIEW.
 * The details screen finishes as well; the test removes it from the tab group and returns to the
 * list, which must then leave the completed survey out.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.webkit.WebView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.MySurveyDetails;
import com.ps.screenmanager.view.MySurveyDetailsWebview;
import com.ps.screenmanager.view.Tabview;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

/** A web survey's details, the location and geofence checks, its page, and its completion. */
public class WebSurveyTest extends JobTest {
    private static final String SURVEY = "Times Square check"; // survey 205, fenced 300 m around 40.758,-73.9855

    /** Taps the survey in the list and returns the details screen the Surveys tab then shows. */
    private static MySurveyDetails details(MySurvey list, String survey) {
        // The list's grandparent is Tabview, and the details screen is the screen its current tab
        // shows.
        hub(list, survey);
        return (MySurveyDetails) tabScreen((Tabview) list.getParent().getParent());
    }

    @Test
    public void takingAWebSurveyInsideItsFenceShowsItsPageAndCompletingItTakesItOffTheList() throws Exception {
        // About 0.0001° north and west of the fence centre, roughly 11 m and 8 m away, well inside
        // the 300 m fence.
        placeAt(40.7581, -73.9856);
        final MySurvey list = openSurveys(signIn(EMAIL, PASSWORD));
        final MySurveyDetails details = details(list, SURVEY);
        assertEquals(SURVEY, text(details, R.id.item_title1));
        assertEquals("120", text(details, R.id.item_subtitle11));
        assertEquals("Only at the square itself: rate the square's cleanliness.", text(details, R.id.item_subtitle2));

        details.findViewById(R.id.take_button).performClick();
        final MySurveyDetailsWebview page = nextScreen(details, MySurveyDetailsWebview.class);
        // The newest update recorded is the one the take tap sent.
        JSONObject update = server().locationUpdates.get(server().locationUpdates.size() - 1);
        assertEquals("surveyLocationUpdation", update.getString("method"));
        assertEquals("205", update.getString("surveyId"));
        assertEquals("40.7581", update.getString("userLat"));
        assertEquals(SURVEY, text(page, R.id.atitle));
        WebView web = (WebView) page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the survey id as sid and the panelist id as pid.
        assertEquals("http://mportal.example/survey.php?sid=205&pid=1001", url);

        // The browser's part: the page's form is sent, and the completion page finishes loading.
        assertTrue(fetch(url).contains("action=\"surveycompletion.php\""));
        String done = "http://mportal.example/surveycompletion.php?sid=205&pid=1001&answer=Clean";
        assertTrue(fetch(done).contains("Thank you"));
        // Reports the completion page as finished, as a real WebView would after loading it.
        shadowOf(web).getWebViewClient().onPageFinished(web, done);

        page.findViewById(R.id.bk_button).performClick();
        waitFor("the survey status", new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // This result code is what tells the details screen the survey was completed.
        assertEquals(AppConstants.FROM_SURVEYCOMPLETED_WEBVIEW, shadowOf(page).getResultCode());

        // The platform closes the details (a tab's child finishing) and brings the list back.
        assertTrue(details.isFinishing());
        ((ActivityGroup) list.getParent()).finishFromChild(details);
        // Bringing Tabview back to the front reloads the list; the wait ends once loading is over
        // and the survey's row is gone.
        backTo(list.getParent().getParent());
        waitFor("the list without the completed survey", new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.refresh_button).isShown() && !rows(list).contains(SURVEY);
            }
        });
    }

    @Test
    public void backBeforeAnyPageHasLoadedChecksTheStatusAndCloses() {
        placeAt(40.7581, -73.9856);
        MySurveyDetails details = details(openSurveys(signIn(EMAIL, PASSWORD)), SURVEY);
        details.findViewById(R.id.take_button).performClick();
        final MySurveyDetailsWebview page = nextScreen(details, MySurveyDetailsWebview.class);
        page.findViewById(R.id.bk_button).performClick();
        // Back with no page ever finished still checks the status and closes the page.
        waitFor("the survey status", () -> page.isFinishing());
    }

    @Test
    public void outsideTheFenceTheServersMessageIsShownAndNoPageOpens() {
        // About 0.0034° north and 0.0079° east of the centre, roughly 380 m and 670 m, about 770 m
        // away, so outside the 300 m fence.
        placeAt(40.7614, -73.9776);
        final MySurveyDetails details = details(openSurveys(signIn(EMAIL, PASSWORD)), SURVEY);
        details.findViewById(R.id.take_button).performClick();
        waitFor("the server's message", new Callable<Boolean>() {
            public Boolean call() {
                return message(details.getParent()).startsWith("Sorry!"); // shown on the tab group
            }
        });
        assertEquals("Sorry! It seems you are not at the specified location required for you to take this survey."
                + "Please try again after you are at the appropriate location.", message(details.getParent()));
        // Take stays enabled so the survey can be tried again from the right place.
        assertTrue(details.findViewById(R.id.take_button).isEnabled());
        // No survey location update reaches the server when the check fails.
        assertFalse(server().locationUpdates.toString().contains("surveyLocationUpdation"));
    }

    @Test
    public void aCompletedPanelSurveyLeavesTheListToo() throws Exception {
        placeAt(40.758, -73.9855);
        final MySurvey list = openSurveys(signIn(EMAIL, PASSWORD));
        MySurveyDetails details = details(list, "Grocery shopping");
        assertEquals("How and where do you buy your groceries?", text(details, R.id.item_subtitle2));
        details.findViewById(R.id.take_button).performClick();
        final MySurveyDetailsWebview page = nextScreen(details, MySurveyDetailsWebview.class);
        JSONObject update = server().locationUpdates.get(server().locationUpdates.size() - 1);
        // A panel survey's update carries its id, type, name, the user's e-mail and the panelist
        // id, compared as one string.
        assertEquals("P101 1 Grocery shopping alice@panel.example 1001", update.getString("surveyId") + " "
                + update.getString("surveyType") + " " + update.getString("surveyName") + " "
                + update.getString("userEmail") + " " + update.getString("userIdentifier"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://survey-panel.example/survey.php?sid=P101&pid=1001", shadowOf(web).getLastLoadedUrl());
        String done = "https://survey-panel.example/surveycompletion.php?sid=P101&pid=1001&answer=Weekly";
        // The fetched body is not checked here; only the completion page finishing matters.
        fetch(done);
        shadowOf(web).getWebViewClient().onPageFinished(web, done);

        page.findViewById(R.id.bk_button).performClick();
        waitFor("the survey status", new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertTrue(details.isFinishing());
        ((ActivityGroup) list.getParent()).finishFromChild(details);
        backTo(list.getParent().getParent());
        waitFor("the list without the completed survey", new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.refresh_button).isShown() && !rows(list).contains("Grocery shopping");
            }
        });
    }
}
