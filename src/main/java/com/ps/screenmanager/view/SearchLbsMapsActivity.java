/*
 * Lets the user pick a center point and a radius for a survey search, then opens the Search screen
 * inside the parent tab group. The center can come from three places, and each goes through
 * markCurrentLocation: the first fused location fix, a long press on the map, or a place name
 * typed in and geocoded. markCurrentLocation writes the point to the static LAT_CENTERr and
 * LON_CENTERr fields and stops location updates. The search handlers write the static radius field
 * before starting Search. Map setup is asynchronous: onCreate asks for the map, onMapReady builds
 * the Play Services client once location permission is held, and onConnected starts location
 * updates.
 */
package com.ps.screenmanager.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements the map, client connection and location callbacks itself, so this instance is passed
 * as the listener to each of them.
 */
public class SearchLbsMapsActivity extends FragmentActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private EditText serachplace;
    private String placename;
    private Button serachbutton, backbutton;
    private InputMethodManager keyBoard;
    /**
     * Point from the last successful geocode; only a match overwrites it, so it survives a failed
     * search.
     */
    private LatLng latLngPlace;
    private boolean isUserLocatioShown = false;
    private Drawable drawable;
    public static double CURRENT_LAT_CENTERr = 0;
    public static double CURRENT_LON_CENTERr = 0;
    /**
     * Public statics, so the chosen center outlives this activity and can be read without an
     * instance. Only markCurrentLocation writes them, and they stay 0 until the first marker is
     * placed in the process.
     */
    public static double LAT_CENTERr = 0;
    public static double LON_CENTERr = 0;
    private EditText radiusEdit, nameedit;
    /**
     * Radius as text, set just before Search starts; an empty radius field becomes "25".
     */
    public static String radius;
    public static String geoRadious;

    private GoogleMap mMap;
    /**
     * Built lazily, by onMapReady or by the permission callback, and null until then;
     * markCurrentLocation checks for null before removing updates.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    LatLng latLng;
    /**
     * The single marker on the map; each new position removes it before adding a replacement.
     */
    Marker mCurrLocationMarker;
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Holds the result of the last geocoding attempt; an IOException in performSearch clears it.
     */
    private boolean getLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lbs_maps);

        serachbutton = (Button) findViewById(R.id.search);
        backbutton = (Button) findViewById(R.id.bk_button);
        serachplace = (EditText) findViewById(R.id.zipcode);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        keyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView head = (TextView) findViewById(R.id.atitle);
        head.setTypeface(tf, Typeface.BOLD);
        head.setTextSize(AppConstants.HEADFONTSIZE);
        head.setText("Search for Surveys");
        TextView name = (TextView) findViewById(R.id.radius_title);
        name.setTypeface(tf, Typeface.BOLD);
        name.setTextSize(AppConstants.TEXTFONTSIZE);
        TextView points = (TextView) findViewById(R.id.notes);
        points.setTypeface(tf);
        points.setTextSize(AppConstants.TEXTFONTSIZE);

        // Same R.id.zipcode view as serachplace, so this styling and the clearing in onResume act
        // on the place input.
        nameedit = (EditText) findViewById(R.id.zipcode);
        nameedit.setTypeface(tf, Typeface.BOLD);
        nameedit.setTextSize(AppConstants.TEXTFONTSIZE);

        radiusEdit = (EditText) findViewById(R.id.radius);
        radiusEdit.setTypeface(tf, Typeface.BOLD);
        radiusEdit.setTextSize(AppConstants.TEXTFONTSIZE);
        // The hint matches the "25" default used when the field is left empty.
        radiusEdit.setHint("25");

        TabViewGroupActivityLBS.setCurrentInstance(getIntent());
        TabViewGroupActivityLBS.setCurrentString("LBS");
        setserachbuttonEditTextAction();
        setSearchButton();
        setBackButtonAction();
        // Below API 23, location permission is granted at install, so the runtime request is made
        // only on newer versions. The returned flag is not used; onRequestPermissionsResult
        // handles the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkLocationPermission();

        // The map loads asynchronously and onMapReady runs later on the main thread, so mMap is
        // null until then.
        mapFragment.getMapAsync(this);
    }

    /**
     * Starts location tracking once the map is available (if location permission is held)
     * and lets the user place the search center with a long press.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        //Initialize Google Play Services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If permission is not held yet, nothing is built here; onRequestPermissionsResult
            // builds the client once the user grants it.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (mCurrLocationMarker != null)
                    mCurrLocationMarker.remove();
                // Zoom 0 leaves the camera where the user is looking, but the marker still becomes
                // the new search center.
                markCurrentLocation(latLng, 0);
            }
        });
    }

    /**
     * connect is asynchronous; the result arrives in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        // Asks for a fix about every second, but the first fix that reaches markCurrentLocation
        // removes the updates.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Checked again because requestLocationUpdates requires the grant at the moment of the
        // call, not only when the client was built.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        //place marker at current position
        if (mCurrLocationMarker != null)
            mCurrLocationMarker.remove();
        // Zoom 1 centers the camera on this fix and zooms in.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        markCurrentLocation(latLng, 1);
    }

    /**
     * Replaces the single marker with one at latLng and stores it as the search center. When zoom is
     * 1 the camera is also centered and zoomed to level 11; any other value leaves the camera
     * where it is. Every call stops fused location updates, so a later fix never overwrites a
     * long-press or search position.
     */
    private void markCurrentLocation(LatLng latLng, int zoom) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title joins the coordinates with a dash; for example, latitude 40.5 and longitude
        // -74.25 give "40.5--74.25".
        markerOptions.title(latLng.latitude + "-" + latLng.longitude);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        if (mCurrLocationMarker != null)
            mCurrLocationMarker.remove();
        // addMarker returns the handle that is kept, so the next call can remove this marker.
        mCurrLocationMarker = mMap.addMarker(markerOptions);

        if (zoom == 1) {
            // The camera jumps to the point first, then animates the zoom, so the point stays
            // centered.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(11));
        }
        // The center is stored even when the camera is not moved, so a long press alone changes
        // the search center.
        LAT_CENTERr = latLng.latitude;
        LON_CENTERr = latLng.longitude;

        // Only one position is needed, so location updates stop once a marker is placed
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Requests ACCESS_FINE_LOCATION whether or not a rationale should be shown. Returns true only
     * when the permission is already granted, and false when a request was just sent.
     */
    public boolean checkLocationPermission() {
        boolean isPermissionGranted = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            }
        } else {
            isPermissionGranted = true;

        }
        return isPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // The null check avoids building a second client when onMapReady has
                        // already built one.
                        if (mGoogleApiClient == null)
                            buildGoogleApiClient();
                        // Before the map is ready, onMapReady enables the location layer.
                        if (mMap != null)
                            mMap.setMyLocationEnabled(true);

                    }
                } else {
                    // Without the permission the map shows no location, but a long press or a
                    // place search can still set a center.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Handles the keyboard's search action on the place field with the same branches as the search
     * button; change the two together.
     */
    private void setserachbuttonEditTextAction() {
        serachplace.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other IME actions are not handled and return false, so their default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyBoard.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                    // matches("") is true only for empty text. In that case no geocoding happens
                    // and the search uses whatever center is already stored.
                    if (serachplace.getText().toString().matches("")) {
                        if ((keyBoard != null) && (getCurrentFocus() != null)) {
                            keyBoard.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                        }
                        if (radiusEdit.getText().length() == 0) {
                            geoRadious = "25";
                        } else {
                            geoRadious = radiusEdit.getText().toString();

                        }
                        radius = geoRadious;
                        // Search starts as a child of the enclosing TabGroupActivity, so this
                        // screen must be hosted in one for the cast to succeed.
                        Intent i = new Intent(SearchLbsMapsActivity.this,
                                Search.class);
                        String fromLogin = "0";
                        i.putExtra("fromLogin", fromLogin);

                        ((TabGroupActivity) getParent()).startChildActivity(
                                "My LBS search Search", i);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_up_out);

                    } else {

                        try {
                            // performSearch catches IOException itself, so this catch sees only
                            // other exceptions; getLocation then keeps its earlier value.
                            performSearch();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        if (getLocation) {
                            //Show the found location
                            if (latLngPlace != null)
                                markCurrentLocation(latLngPlace, 1);
                            radius = radiusFromField();
                            Intent i = new Intent(SearchLbsMapsActivity.this,
                                    Search.class);
                            String fromLogin = "0";
                            i.putExtra("fromLogin", fromLogin);

                            ((TabGroupActivity) getParent())
                                    .startChildActivity("My LBS search Search",
                                            i);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_up_out);

                        }

                    }
                    // The search action is consumed whether or not a screen was launched.
                    handled = true;
                }
                return handled;
            }

        });
    }

    /**
     * Geocodes the place text, asking for up to 5 matches and using only the first. A match sets
     * latLngPlace and getLocation; no match (an empty or null list) shows an alert and clears
     * getLocation. An IOException from the geocoder is caught here and clears getLocation.
     */
    private Boolean performSearch() throws IOException {
        // Locale.getDefault asks for results in the device language. The lookup runs on the
        // calling thread and blocks until the geocoder returns.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            placename = serachplace.getText().toString();
            List<Address> myList = geocoder.getFromLocationName(placename, 5);

            if (myList != null && myList.size() > 0) {
                latLngPlace = new LatLng(myList.get(0).getLatitude(), myList.get(0)
                        .getLongitude());

                getLocation = true;
            } else {
                // The dialog is built on the parent activity, the tab host this screen runs
                // inside.
                AlertDialog.Builder alertbox = new AlertDialog.Builder(getParent());

                // set the message to display
                alertbox.setMessage("Not able to find the location.");

                // add a button that just dismisses the alert box
                alertbox.setPositiveButton("OK", null);

                // show it
                alertbox.show();

                getLocation = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            getLocation = false;
        }
        // Callers ignore this return value and read the getLocation field instead.
        return getLocation;
    }

    /** The radius field's text, or "25", its hint, when it is empty. */
    private String radiusFromField() {
        return radiusEdit.getText().length() == 0 ? "25" : radiusEdit.getText().toString();
    }

    private void setSearchButton() {
        serachbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam) {
                // Same branches as the keyboard search action: empty text searches around the
                // stored center, and any other text is geocoded first.
                if (serachplace.getText().toString().matches("")) {
                    if ((keyBoard != null) && (getCurrentFocus() != null)) {
                        keyBoard.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    if (radiusEdit.getText().length() == 0) {
                        geoRadious = "25";
                    } else {
                        geoRadious = radiusEdit.getText().toString();

                    }
                    radius = geoRadious;
                    Intent i = new Intent(SearchLbsMapsActivity.this,
                            Search.class);
                    String fromLogin = "0";
                    i.putExtra("fromLogin", fromLogin);
                    ((TabGroupActivity) getParent()).startChildActivity(
                            "My LBS search Search", i);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_up_out);
                } else {
                    // performSearch declares IOException but handles it inside, so this catch
                    // never runs for geocoder failures.
                    try {
                        performSearch();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (getLocation) {
                        if (latLngPlace != null)
                            markCurrentLocation(latLngPlace, 1);
                        radius = radiusFromField();
                        Intent i = new Intent(SearchLbsMapsActivity.this,
                                Search.class);
                        String fromLogin = "0";
                        i.putExtra("fromLogin", fromLogin);

                        ((TabGroupActivity) getParent()).startChildActivity(
                                "My LBS search Search", i);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_up_out);

                    }
                }

            }
        });
    }

    private void setBackButtonAction() {
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam) {

                // The animation pair is set before finish, which then closes this screen.
                overridePendingTransition(R.anim.left_to_right,
                        R.anim.right_to_left);

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, including coming back from Search, so the radius and place fields
        // start empty. The static radius and center keep their last values.
        radiusEdit.clearFocus();
        radiusEdit.setText("");
        nameedit.clearFocus();
        nameedit.setText("");
        isUserLocatioShown = false;
    }
}
