// Stand-in for Google Play services maps: a camera move to a new centre (a zoom is not kept, so it moves nothing).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
