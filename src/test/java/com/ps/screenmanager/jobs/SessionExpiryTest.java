/*
 * Each test signs in and then empties the test server's session table, so the key the app holds is
 * no longer valid, and checks that a tab's data still loads or at least finishes loading. The key
 * stored at sign-in is kept in ended; assertRenewed then proves a different key now maps to
 * panelist 1001 on the server.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.widget.ListView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.view.History;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.LoginScreen;
import com.ps.screenmanager.view.MyPoints;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.PointsRedemptionHistory;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The server ends the panelist's session; the next panel call is answered "Session expired
 * or invalid", HandleSessionExpird signs in again with the stored credentials (Remember me), and the
 * screen gets its data under the new session.
 */
public class SessionExpiryTest extends JobTest {
    private Homepage home;
    private String ended;

    @Before
    public void signInRememberedThenEndTheSession() {
        allowLocation(Manifest.permission.READ_CONTACTS);
        home = nextScreen(typeAndTap(EMAIL, PASSWORD, true), Homepage.class);
        // The key from the first sign-in, kept to compare against the renewed one.
        ended = prefs().getString("kinesisSessionKey", null);
        // Clearing sessions invalidates every key the app holds, so its next panel call is
        // refused.
        server().sessions.clear();
    }

    private void assertRenewed(String key) {
        assertNotEquals(ended, key);
        assertEquals("1001", server().sessions.get(key));
    }

    @Test
    public void surveysLoadUnderTheSessionSignedInAgain() {
        final MySurvey list = (MySurvey) openTab(home, R.id.survey).getCurrentActivity();
        waitFor("the panel surveys listed", new Callable<Boolean>() {
            public Boolean call() {
                // A panel survey subject only appears once the panel call succeeds under the new
                // session.
                for (int i = 0; i < list.getListView().getCount(); i++)
                    if ("Travel plans".equals(((Surveydto) list.getListView().getItemAtPosition(i)).getSubject())) return true;
                return false;
            }
        });
        assertRenewed(prefs().getString("kinesisSessionKey", null));
    }

    @Test
    public void loadersRetryingWithTheSignedInKeyGetTheNewOne() {
        final MyPoints points = (MyPoints) openTab(home, R.id.mypoint).getCurrentActivity();
        waitFor("the reward history listed", new Callable<Boolean>() {
            public Boolean call() {
                return points.getListView().getCount() > 0;
            }
        });
        // Checks the static LoginScreen.kenesisSessKey rather than the preferences, because this
        // loader retries with that key.
        assertRenewed(LoginScreen.kenesisSessKey);
    }

    @Test
    public void withNoPasswordRememberedTheLoadsStillEnd() {
        placeAt(40.758, -73.9855);
        // Signs in again without remember-me, so no stored password is available for a second
        // sign-in.
        home = nextScreen(typeAndTap(EMAIL, PASSWORD, false), Homepage.class);
        server().sessions.clear();
        // Only asserts that each load ends with its refresh button back; no renewed key is
        // expected here.
        loaded(openTab(home, R.id.survey).getCurrentActivity(), R.id.refresh_button);

        home.findViewById(R.id.history).performClick();
        History history = nextScreen(home, History.class);
        ((ListView) history.findViewById(R.id.historylist)).performItemClick(null, 2, 2);
        loaded(nextScreen(history, PointsRedemptionHistory.class), R.id.refresh_button);
    }
}
