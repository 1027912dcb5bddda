// Stand-in for Google Maps' CameraUpdateFactory: computes the camera position of a move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * Centres on the bounds at the zoom where the larger span fills the 360 degree world of zoom 0
     * halved once per level. Padding is in pixels; with no drawn view it changes nothing.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        // Latitude is taken as linear here, while Google Maps fits the bounds to the view's pixel
        // size in its Mercator projection.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span > 0 ? (float) Math.min(MAX_ZOOM, Math.log(360 / span) / Math.log(2)) : MAX_ZOOM;
        return new CameraUpdate(new CameraPosition(center, Math.max(0f, zoom)));
    }
}
