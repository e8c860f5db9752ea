/*
 * Drives the dashboard through Robolectric, using JobTest helpers to sign in, wait on conditions
 * and read what server() recorded. The location test places the device, signs in, checks the first
 * location update sent, then compares the badges with the counts the server itself reports. It
 * then queues a survey locally and signs in again to see the sync badge. The logout test takes the
 * dialog path from both the back button and the top logout button, then waits for the session and
 * device token to leave the server. The profile tests check the URL the WebView loads, and check
 * that bad replies from server().replies give an error dialog instead.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.dto.MibuSurveydto;
import com.ps.screenmanager.service.MyFirebaseInstanceIDService;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;
import com.ps.screenmanager.view.MyProfile;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The dashboard (Homepage): location and badges, logout, my profile. */
public class DashboardTest extends JobTest {

    /**
     * True only when the badge is VISIBLE and its text equals the given string exactly, so a
     * hidden badge with the right text still fails. For example, optString on a missing key gives
     * "", so a missing count expects a visible, empty badge.
     */
    private static boolean shows(Homepage home, int badge, String text) {
        TextView view = (TextView) home.findViewById(badge);
        return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
    }

    @Test
    public void theLocationReachesTheServerAndTheBadgesShowItsCounts() throws Exception {
        // The application context is used both for the direct ApiCalls request and for the
        // StorageHelper queue further down.
        Context app = RuntimeEnvironment.getApplication();
        // Permission and position are set before signIn, so the location is already in place when
        // the dashboard opens.
        allowLocation();
        placeAt(40.758, -73.9855);
        final Homepage home = signIn(EMAIL, PASSWORD);
        // The update reaches the server after signIn returns, so the test waits for the first
        // recorded entry before reading it.
        waitFor("the location sent", new Callable<Boolean>() {
            public Boolean call() {
                return !server().locationUpdates.isEmpty();
            }
        });
        // Only the first update is checked, and the coordinates allow a 1e-9 tolerance because
        // they travel as JSON doubles.
        JSONObject sent = server().locationUpdates.get(0);
        assertEquals("1001", sent.getString("panelist"));
        assertEquals(40.758, sent.getDouble("latitude"), 1e-9);
        assertEquals(-73.9855, sent.getDouble("longitude"), 1e-9);
        // What the server counts for Alice now (near Times Square: more location surveys than with no place).
        final JSONObject counts = new JSONObject(new ApiCalls(app).Apicallmethod("getnotificationcount", "mportal_server",
                Collections.<NameValuePair>singletonList(new BasicNameValuePair("data", "{\"postvalues\":{\"seskey\":\"1001\"}}"))));
        // The expected badge texts are whatever the server returns for session key "1001", not
        // fixed numbers, so the test follows the server's own count for the placed location.
        waitFor("the server's counts", new Callable<Boolean>() {
            public Boolean call() {
                return shows(home, R.id.survey_badge, counts.optString("lbscount"))
                        && shows(home, R.id.message_badge, counts.optString("msgcount"));
            }
        });
        // The sync badge stays GONE while nothing is queued in local storage.
        assertEquals(View.GONE, home.findViewById(R.id.sync_badge).getVisibility());

        // Queues one survey for panelist 1001 directly in local storage, with no network involved.
        MibuSurveydto queued = new MibuSurveydto();
        queued.setPanellist_id("1001");
        queued.setSurvey_id("204");
        new StorageHelper(app).insertMibuSurveyToDb(queued);
        // A second signIn builds a new dashboard, which must read the queued row and show "1" on
        // the sync badge.
        assertTrue(shows(signIn(EMAIL, PASSWORD), R.id.sync_badge, "1"));
    }

    @Test
    public void logoutEndsBothSessionsOnTheServerAndShowsTheLoginScreen() {
        // Starting the service with the token-refresh intent stores a device token, so the sign-in
        // below registers one and logout has one to remove.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        Homepage home = signIn(EMAIL, PASSWORD);
        // Both records must exist before logout; otherwise the wait at the end would pass without
        // logout doing anything.
        assertTrue(server().sessions.containsValue("1001") && server().deviceTokens.containsKey("1001"));
        // Back on the dashboard asks the logout question instead of leaving at once.
        home.onBackPressed();
        AlertDialog ask = alert(home);
        assertEquals("Are you sure you want to logout?", shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the dialog, and the dashboard must stay usable for
        // the second logout path.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        home.findViewById(R.id.logouttop).performClick();
        alert(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the positive answer from the top logout button leads to LoginScreen.
        LoginScreen login = nextScreen(home, LoginScreen.class);
        assertTrue(login.findViewById(R.id.login_button).isShown());
        // The two logout calls finish after the screen has changed, so the server side is checked
        // by waiting, not right away.
        waitFor("both logout calls", new Callable<Boolean>() {
            public Boolean call() {
                return !server().sessions.containsValue("1001") && !server().deviceTokens.containsKey("1001");
            }
        });
    }

    @Test
    public void myProfileOpensTheProfileUrlTheServerGave() {
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.myprofile).performClick();
        final WebView page = (WebView) nextScreen(home, MyProfile.class).findViewById(R.id.webview);
        // MyProfile loads the page only after the server gives it a URL, so a null last URL means
        // it is still waiting.
        waitFor("the profile page loaded", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        // The loaded URL must carry panelist 1001 as given by the server, unchanged.
        assertEquals("https://survey-panel.example/profile.php?pid=1001&ks_src=161", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aProfileReplyWithNoUrlSaysSoAndEndsTheProgress() {
        Homepage home = signIn(EMAIL, PASSWORD);
        // Three replies with no URL: plain non-JSON text, an empty object and an explicit failure.
        // Each must take the same error path.
        for (String reply : new String[] {"Service unavailable", "{}", "{\"success\":false}"}) {
            // The reply is set before the tap, so the request made by the newly opened MyProfile
            // gets it.
            server().replies.put("portal.survey.registerUpdateUrl", reply);
            home.findViewById(R.id.myprofile).performClick();
            // Each pass opens a new MyProfile from the same dashboard.
            final MyProfile profile = nextScreen(home, MyProfile.class);
            waitFor("the answer to " + reply, () -> alert(profile) != null);
            // Each reply must give the network error dialog, hide the progress indicator and leave
            // the WebView with no URL.
            assertEquals(AppConstants.NetworkError, message(profile));
            assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_progress).getVisibility());
            assertNull(shadowOf((WebView) profile.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
