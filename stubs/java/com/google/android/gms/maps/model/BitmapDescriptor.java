// Stand-in for Google Maps' BitmapDescriptor: names the image of a marker (nothing is drawn).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
