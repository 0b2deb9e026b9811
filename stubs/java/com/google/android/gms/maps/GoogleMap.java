// Stand-in for the Google Maps renderer (play-services-maps): no tiles are drawn; the map records what the app asks of it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Stand-in only: the markers added so far. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in only: where the camera was last moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
