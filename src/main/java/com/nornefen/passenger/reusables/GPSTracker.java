/*
 * Reads, once and only when the tracker is built, the last position that a provider has cached.
 * Nothing updates that reading afterwards, so a fresh one needs a new tracker. Callers check
 * canGetLocation before using the coordinates.
 */
package com.nornefen.passenger.reusables;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network (0, 0 when there is none).
 */
public class GPSTracker {
    Context context;
    boolean canGetLocation = false;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is asked first; the network position is used only when GPS has none cached.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                canGetLocation = true;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws; the error is logged and
            // canGetLocation stays false.
            Utilities.log("GPSTracker", e.toString());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
