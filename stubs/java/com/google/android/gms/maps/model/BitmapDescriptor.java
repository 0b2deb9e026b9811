// Stand-in for the Google Maps renderer (play-services-maps): no tiles are drawn; the map records what the app asks of it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
