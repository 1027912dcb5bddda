/*
 * Centres the map on the device's position, looks up the address of the pickup point, and looks it
 * up again each time the user lets go of the map, because onRelease takes the camera centre as the
 * new pickup. The set-pickup button passes that address and position to SetPickupLocation. A local
 * broadcast receiver, registered from onCreate to onDestroy, reacts to a driver-enroute broadcast
 * with a true status. It reads the accepted trip from LocalDatabase and fills the driver panel.
 */
package com.nornefen.passenger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.gpsutilities.LocationAddress;
import com.nornefen.passenger.maplisteners.TouchableMapFragment;
import com.nornefen.passenger.maplisteners.TouchableWrapper;
import com.nornefen.passenger.models.TripAccepted;
import com.nornefen.passenger.reusables.GPSTracker;
import com.nornefen.passenger.reusables.Utilities;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Home after sign-in: the map at the device's position, the address of the pickup point (the map's
 * centre after each drag), the button that starts a booking from it and, once a driver took the
 * booking, that driver.
 */
public class MainActivity extends AppCompatActivity implements TouchableWrapper.OnTouchListener {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.pickup_address)
    TextView pickup_address;
    @InjectView(R.id.btn_set_pickup)
    Button btn_set_pickup;
    @InjectView(R.id.driver_panel)
    View driver_panel;
    @InjectView(R.id.driver_name)
    TextView driver_name;
    @InjectView(R.id.driver_phone)
    TextView driver_phone;
    @InjectView(R.id.driver_eta)
    TextView driver_eta;
    @InjectView(R.id.driver_distance)
    TextView driver_distance;
    @InjectView(R.id.driver_fare)
    TextView driver_fare;

    Context context;
    GoogleMap googleMap;
    /**
     * The current pickup point: the device position at start, then the map centre after each
     * release; the button sends it as strings.
     */
    LatLng pickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        ButterKnife.inject(this);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Home");
        }

        // GPSTracker gives 0, 0 when it has no location.
        GPSTracker gpsTracker = new GPSTracker(context);
        double latitude = 0, longitude = 0;
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        }
        pickup = new LatLng(latitude, longitude);

        TouchableMapFragment mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        googleMap = mapFragment.getMap();
        // Zoom level 15 is applied together with the move, in one camera update with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 15));
        findAddress();
        // Registered here, not in onResume, so it is heard while SetPickupLocation is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(driverEnrouteReceiver,
                new IntentFilter("com.nornefen.passenger_DRIVER_ENROUTE_TO_PASSENGER_BROADCAST"));

        btn_set_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SetPickupLocation.class);
                // Sends whatever the label shows, which may still be a placeholder if the lookup
                // has not answered yet.
                intent.putExtra("address", pickup_address.getText().toString());
                // Coordinates travel as strings, e.g. 12.5 becomes "12.5" through String.valueOf.
                intent.putExtra("pickup_latitude", String.valueOf(pickup.latitude));
                intent.putExtra("pickup_longitude", String.valueOf(pickup.longitude));
                intent.putExtra("vehicle_type_id", "1");
                startActivity(intent);
            }
        });
    }

    private void findAddress() {
        pickup_address.setText(R.string.searching);
        // The handler is built on the main thread, so handleMessage runs there and may set the
        // label text.
        LocationAddress.getAddressFromLocation(pickup.latitude, pickup.longitude, getApplicationContext(), new GeocoderHandler());
    }

    /**
     * Shows the looked-up address, or "Unable to get address" when none came back; both this and
     * R.string.searching are the placeholders SearchLocationActivity does not prefill.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String address = message.getData().getString("address");
            // An empty or missing address counts as none.
            pickup_address.setText(TextUtils.isEmpty(address) ? "Unable to get address" : address);
        }
    }

    /**
     * Created with the activity, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver driverEnrouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as false, and a false status is ignored.
            if (intent.getBooleanExtra("status", false)) {
                showAcceptedTrip();
            }
        }
    };

    /** Shows the driver of the trip SetPickupLocation saved as accepted, and marks the driver's start point. */
    private void showAcceptedTrip() {
        // Looks up rows by the stored trip id; only the first matching row is used.
        String tripId = PreferenceManager.getDefaultSharedPreferences(context).getString("com.nornefen.passenger_ACCEPTED_TRIP_ID", "");
        ArrayList<TripAccepted> trips = new LocalDatabase(context).getTripaccepteds(tripId);
        // With no matching row, the panel and the map stay as they were.
        if (trips.size() == 0) {
            return;
        }
        TripAccepted trip = trips.get(0);
        driver_name.setText(trip.getDriver_name());
        driver_phone.setText(trip.getDriver_phone());
        // driver_eta is in seconds; whole minutes as SetPickupLocation shows the trip's duration.
        driver_eta.setText(Integer.parseInt(trip.getDriver_eta()) / 60 + " " + getString(R.string.minutes));
        driver_distance.setText(Utilities.roundUp(Double.parseDouble(trip.getDriver_to_pickup_distance())) + "km");
        driver_fare.setText(Utilities.CurrencyFormat(trip.getDecided_fare()));
        // The panel is made visible only after all of its texts are filled.
        driver_panel.setVisibility(View.VISIBLE);
        // Each trip shown adds a marker; markers from earlier broadcasts are not removed.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(trip.getDriver_start_latitude()),
                Double.parseDouble(trip.getDriver_start_longitude()))));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is heard for the whole life of
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(driverEnrouteReceiver);
    }

    /**
     * Touch-down needs no action; the pickup changes only on release.
     */
    @Override
    public void onTouch() {
    }

    @Override
    public void onRelease() {
        // The camera target is the point at the map's centre, and it becomes the new pickup.
        pickup = googleMap.getCameraPosition().target;
        findAddress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens its screen on top of this one; unmatched items fall through, and super's
        // result is returned in every case.
        switch (item.getItemId()) {
            case R.id.action_profile:
                startActivity(new Intent(context, ProfileActivity.class));
                break;
            case R.id.action_payments:
                startActivity(new Intent(context, PaymentsActivity.class));
                break;
            case R.id.action_trip_history:
                startActivity(new Intent(context, TripHistoryActivity.class));
                break;
            case R.id.action_vouchers:
                startActivity(new Intent(context, VoucherActivity.class));
                break;
            case R.id.action_donate:
                startActivity(new Intent(context, DonationActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
