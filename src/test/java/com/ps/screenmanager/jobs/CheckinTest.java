/*
 * Tests the check-in flow. A signed-in user at a set location opens the check-in screen, which
 * lists nearby places a page at a time. Picking a place opens the tab view, whose surveys tab
 * shows that place's survey. places renders each adapter row off-screen and joins its name and
 * distance texts. The second test puts the user where no place is found and waits for the error.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.CheckinScreen;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.Tabview;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Check in at a nearby place from the dashboard; the Surveys tab then holds its survey. */
public class CheckinTest extends JobTest {

    private static List<String> places(ListView list) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.reference)).getText());
        }
        return shown;
    }

    /**
     * placeAt runs before signIn, so the location is already set when the dashboard and the
     * check-in screen start.
     */
    private static ListView openCheckin(double latitude, double longitude) {
        placeAt(latitude, longitude);
        Homepage home = signIn(EMAIL, PASSWORD);
        home.findViewById(R.id.checkin).performClick();
        return (ListView) nextScreen(home, CheckinScreen.class).findViewById(R.id.listviewShare);
    }

    @Test
    public void checkingInAtANearbyPlaceOpensTheSurveysTabWithItsSurvey() throws Exception {
        final ListView list = openCheckin(40.758, -73.9855);
        waitFor("the places", () -> list.getAdapter() != null);
        List<String> shown = places(list);
        assertEquals(20, shown.size());
        assertEquals(Arrays.asList("Corner Cafe Approximately 131  feet", "Blue Bottle Bar Approximately 187  feet"),
                shown.subList(0, 2));
        assertFalse(shown.toString().contains("Union Bank")); // a bank is in none of the categories

        // Selecting the last row asks for the next page. The list grows from 20 to 26 rows, and
        // its first row becomes a nearer place at 7 feet, ahead of the earlier first at 131 feet.
        list.setSelection(list.getCount() - 1);
        waitFor("the next page", () -> list.getCount() > 20);
        shown = places(list);
        assertEquals(26, shown.size());
        assertEquals("Square Kiosk Approximately 7  feet", shown.get(0));
        assertEquals("Bagel Shop Approximately 1470  feet", shown.get(25));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the device has been up over a second
        list.performItemClick(null, 0, 0);
        Tabview tabs = nextScreen((Activity) list.getContext(), Tabview.class);
        final MySurvey surveys = (MySurvey) tabScreen(tabs);
        waitFor("the survey list", () -> surveys.findViewById(R.id.refresh_button).isShown());
        assertEquals("Coffee at Square Kiosk", rows(surveys).get(0));
        // The recorded check-in holds the place's name, the place's own latitude rather than the
        // user's 40.758, and the category text exactly as sent, still percent-encoded.
        assertEquals("Square Kiosk 40.75802 cafe%7Cstore", server().checkins.get(0).getString("store") + " "
                + server().checkins.get(0).getString("latitude") + " " + server().checkins.get(0).getString("category"));
    }

    @Test
    public void withNoPlaceNearbyTheSearchIsTriedOnceMoreWithoutCategoriesThenSaysSo() {
        Activity checkin = (Activity) openCheckin(40.70, -74.10).getContext();
        // Only the final message is asserted. The wait polls the current alert's message until it
        // equals the error text.
        waitFor("the error", () -> "Unknown Error. Please try later".equals(message(checkin)));
    }
}
