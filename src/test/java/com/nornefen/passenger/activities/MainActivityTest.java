/*
 * Tests the home map screen from start to end. Fine location is granted and a GPS fix is planted
 * in Robolectric's LocationManager; the map must open centred on that fix and look up its address.
 * Releasing a drag looks up the new centre, the pickup button passes that centre and its address
 * to SetPickupLocation, and each toolbar item opens its screen. Every lookup here ends in the
 * NO_ADDRESS text, so the test waits for that text rather than a real address.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.maplisteners.TouchableMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {

    /**
     * The text the pickup field shows when a lookup finds no address. The test waits for it after
     * each lookup.
     */
    private static final String NO_ADDRESS = "Unable to get address";

    @Test
    public void showsTheGpsPositionStartsABookingAndOpensTheOtherScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the last known location must be in place before the activity is
        // built, because the camera position is checked straight after setup().
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(6.6142);
        gps.setLongitude(3.3581);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        // setup() runs the full lifecycle, and the map is read right afterwards, so the camera
        // must already be on the GPS fix by then.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouchableMapFragment fragment = (TouchableMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = fragment.getMap();
        // The 1e-9 tolerance requires the camera target to be the fix itself, not a nearby rounded
        // value.
        assertEquals(6.6142, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(3.3581, map.getCameraPosition().target.longitude, 1e-9);
        TextView address = activity.findViewById(R.id.pickup_address);
        // Robolectric's geocoder knows no addresses.
        waitUntil(() -> address.getText().toString().equals(NO_ADDRESS));

        // The user drags the map and lets go: the centre is looked up again.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(6.5774, 3.3212), 15));
        // Only an ACTION_UP is sent, standing for the end of a drag. The field switches to the
        // searching text at once and later to the lookup result.
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(activity.getString(R.string.searching), address.getText().toString());
        waitUntil(() -> address.getText().toString().equals(NO_ADDRESS));

        activity.findViewById(R.id.btn_set_pickup).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent booking = shadow.getNextStartedActivity();
        assertEquals(SetPickupLocation.class.getName(), booking.getComponent().getClassName());
        assertEquals(NO_ADDRESS, booking.getStringExtra("address"));
        // The coordinates travel as strings holding the new centre, 6.5774 and 3.3212, exactly as
        // moved to. The vehicle type id travels as the string "1".
        assertEquals("6.5774", booking.getStringExtra("pickup_latitude"));
        assertEquals("3.3212", booking.getStringExtra("pickup_longitude"));
        assertEquals("1", booking.getStringExtra("vehicle_type_id"));

        Toolbar toolbar = activity.findViewById(R.id.top_toolbar);
        int[] items = {R.id.action_profile, R.id.action_payments, R.id.action_trip_history, R.id.action_vouchers,
                R.id.action_donate};
        Class<?>[] screens = {ProfileActivity.class, PaymentsActivity.class, TripHistoryActivity.class,
                VoucherActivity.class, DonationActivity.class};
        // items and screens are parallel: performing items[i] must start screens[i].
        // getNextStartedActivity removes each intent, so every pass sees only its own launch.
        for (int i = 0; i < items.length; i++) {
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
