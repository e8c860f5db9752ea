// Stand-in for Google Play services maps: a marker on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final List<Marker> shownOn;

    /** Made by GoogleMap.addMarker; shownOn is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
