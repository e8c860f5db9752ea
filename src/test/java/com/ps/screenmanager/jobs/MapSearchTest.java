/*
 * Tests the location search on the map. tapSearch places the device, opens the Surveys tab and
 * taps its search button. The tab group then shows a SearchLbsMapsActivity whose map arrives
 * through getMapAsync. map runs the main looper until that callback has stored the map. openMap
 * also waits for the single marker at the placed location. search enters a radius and taps search,
 * which makes a Search screen current in the same TabGroupActivity. There its list and its map tab
 * must show the surveys within range. Other tests cover moving the centre by long press, an area
 * with no surveys, and a permission result that arrives before the map is ready.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.Search;
import com.ps.screenmanager.view.SearchLbsMapsActivity;
import com.ps.screenmanager.view.TabGroupActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A centre and radius on the map, then Search lists the surveys within it and marks them. */
public class MapSearchTest extends JobTest {

    private static GoogleMap map(FragmentActivity screen) {
        // A one-element array holds the map, because the anonymous callback can only write through
        // a final reference.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView))
                .getMapAsync(new OnMapReadyCallback() {
                    public void onMapReady(GoogleMap ready) {
                        map[0] = ready;
                    }
                });
        // Idling the main looper lets the map callback run before returning; if it has not run,
        // the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle() + " @" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return titles;
    }

    /** The Surveys tab's search button opens the map screen; its map is handed over later. */
    private static SearchLbsMapsActivity tapSearch() {
        // The location is set before sign-in so the map screen has it to mark.
        placeAt(40.758, -73.9855);
        MySurvey list = openSurveys(signIn(EMAIL, PASSWORD));
        list.findViewById(R.id.searchbutton).performClick();
        // The map screen is not started as a separate screen; it becomes the current activity of
        // the tab group that hosts the survey list.
        return (SearchLbsMapsActivity) ((TabGroupActivity) list.getParent()).getCurrentActivity();
    }

    /** From the Surveys tab's search button: the map screen, once its marker is at the platform's location. */
    private static SearchLbsMapsActivity openMap() {
        SearchLbsMapsActivity centre = tapSearch();
        final GoogleMap map = map(centre);
        // The marker appears only after the location is known, so its appearance shows that the
        // screen is ready.
        waitFor("the marker at the platform's location", () -> map.getMarkers().size() == 1);
        return centre;
    }

    private static Search search(SearchLbsMapsActivity centre, String radius) {
        ((EditText) centre.findViewById(R.id.radius)).setText(radius);
        centre.findViewById(R.id.search).performClick();
        return (Search) ((TabGroupActivity) centre.getParent()).getCurrentActivity();
    }

    @Test
    public void searchListsAndMarksTheSurveysWithinTheRadiusOfTheCentre() {
        SearchLbsMapsActivity centre = openMap();
        // The centre marker's title is latitude, "-", then longitude, so a negative longitude
        // gives a double dash: 40.758 and -73.9855 give "40.758--73.9855".
        assertEquals(Arrays.asList("40.758--73.9855 @40.758,-73.9855"), titles(map(centre)));
        Search results = search(centre, "1");
        final ListView rows = (ListView) results.findViewById(R.id.list);
        // The adapter is set only when results arrive, so a null adapter means the search is still
        // running.
        waitFor("the surveys listed", () -> rows.getAdapter() != null);
        List<String> shown = new ArrayList<String>();
        // Each row is inflated through the adapter with no recycled view, so its title is read
        // exactly as the list would draw it.
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_title1)).getText().toString());
        }
        assertEquals(Arrays.asList("Corner Cafe visit", "Shelf photos", "Cereal price check", "Times Square check"), shown);

        ((TabHost) results.findViewById(R.id.th_set_menu_tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        final GoogleMap map = map(results);
        waitFor("the markers", () -> map.getMarkers().size() > 0);
        // A marker title is the survey title, a newline, then its subtitle, which may be empty as
        // in "Shelf photos\n ".
        assertEquals(Arrays.asList("Corner Cafe visit\nFree coffee coupon @40.758359,-73.9855",
                "Shelf photos\n @40.75767,-73.983873", "Cereal price check\n @40.758613,-73.982933",
                "Times Square check\n @40.758,-73.9855"), titles(map));
    }

    @Test
    public void aLongPressMovesTheCentreAndAPlaceWithoutSurveysSaysSo() {
        SearchLbsMapsActivity centre = openMap();
        GoogleMap map = map(centre);
        // A long press replaces the centre marker, so exactly one marker is left, at the pressed
        // point.
        map.performMapLongClick(new LatLng(40.8448, -73.8648));
        assertEquals(Arrays.asList("40.8448--73.8648 @40.8448,-73.8648"), titles(map));
        // The camera does not follow the long press; its target stays at the placed latitude,
        // compared with zero tolerance.
        assertEquals(40.758, map.getCameraTarget().latitude, 0);
        search(centre, "5");
        // The no-surveys message is shown on the tab group parent, not on the map screen.
        waitFor("no surveys here", () -> "Sorry, there are no surveys available for this location."
                .equals(message(centre.getParent()))); // shown on the tab group
    }

    @Test
    public void theLocationPermissionGrantedBeforeTheMapIsReadyStillMarksTheLocation() {
        SearchLbsMapsActivity centre = tapSearch();
        // The grant arrives before map() is called, so before the map is ready. The location
        // marker must still appear once the map is handed over.
        centre.onRequestPermissionsResult(SearchLbsMapsActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        final GoogleMap map = map(centre);
        waitFor("the marker at the platform's location", () -> map.getMarkers().size() == 1);
    }
}
