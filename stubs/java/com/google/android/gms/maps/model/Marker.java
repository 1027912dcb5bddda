// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap (drawn nowhere).
package com.google.android.gms.maps.model;

public class Marker {

    final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
