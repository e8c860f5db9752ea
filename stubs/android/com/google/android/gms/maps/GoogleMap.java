// Stand-in for Google Play services maps: a map that draws nothing but keeps its markers and camera centre.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * getMarkers, getCameraTarget and performMapLongClick are for a test or a run, in
 * place of a user looking at and pressing the map.
 */
public class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private boolean myLocationEnabled;
    private OnMapLongClickListener onMapLongClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            cameraTarget = update.target;
    }

    /** Nothing is drawn, so the camera is where the animation would end at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only recorded here; Google Maps throws SecurityException when this is enabled without a
        // location permission.
        myLocationEnabled = enabled;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** The markers added and not removed, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** A long press on the map at point, handed to the listener the code set. */
    public void performMapLongClick(LatLng point) {
        if (onMapLongClickListener != null)
            onMapLongClickListener.onMapLongClick(point);
    }
}
