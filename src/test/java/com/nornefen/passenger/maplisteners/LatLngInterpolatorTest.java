/*
 * Checks LatLngInterpolator.Spherical as plain JUnit. Fractions 0 and 1 return the endpoints, and
 * midpoints follow the great circle rather than a straight average. Identical endpoints give back
 * the start object itself.
 */
package com.nornefen.passenger.maplisteners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** Plain JUnit: the interpolation is pure arithmetic over LatLng. */
public class LatLngInterpolatorTest {

    private final LatLngInterpolator spherical = new LatLngInterpolator.Spherical();

    @Test
    public void interpolatesAlongTheGreatCircle() {
        LatLng from = new LatLng(6.6142, 3.3581);
        LatLng to = new LatLng(7.16, 3.3478);
        assertAt(6.6142, 3.3581, spherical.interpolate(0f, from, to));
        assertAt(7.16, 3.3478, spherical.interpolate(1f, from, to));
        assertAt(0, 45, spherical.interpolate(0.5f, new LatLng(0, 0), new LatLng(0, 90)));
        // Off the equator the great circle bulges poleward: not the plain average (45, 45).
        assertAt(Math.toDegrees(Math.atan(Math.sqrt(2))), 45,
                spherical.interpolate(0.5f, new LatLng(45, 0), new LatLng(45, 90)));
        // assertSame: with equal endpoints the start instance itself is returned, not a new
        // LatLng.
        assertSame(from, spherical.interpolate(0.5f, from, new LatLng(6.6142, 3.3581)));
    }

    private static void assertAt(double latitude, double longitude, LatLng actual) {
        assertEquals(latitude, actual.latitude, 1e-6);
        assertEquals(longitude, actual.longitude, 1e-6);
    }
}
