package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nornefen.passenger.TestSupport;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripHistoryActivityTest extends TestSupport {

    @Test
    public void listsMyTripsAndOpensOnesDetails() throws Exception {
        String cash = signedIn().getJSONArray("payment_methods").getJSONObject(0).getString("id");
        JSONObject quote = postAsPassenger("requestRide", "start_latitude", "6.4541", "start_longitude", "3.3947",
                "end_latitude", "6.6018", "end_longitude", "3.3515", "start_address", "Marina, Lagos",
                "end_address", "Allen Avenue, Ikeja", "vehicle_type_id", "1");
        String tripId = quote.getString("trip_id");
        long fare = quote.getJSONObject("trip_info").getLong("suggested_trip_cost");
        postAsPassenger("confirmRideRequest", "trip_id", tripId, "decided_fare", String.valueOf(fare),
                "payment_detail_id", cash, "voucher_code", "");
        String driver = postAsPassenger("getTripStatus/" + tripId).getString("driver_name");

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripHistoryActivity.class)).setup().get();
        waitUntil(() -> history.triplist.getAdapter().getItemCount() == 1);
        history.triplist.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(history).getNextStartedActivity();
        ViewTripHistory trip = Robolectric.buildActivity(ViewTripHistory.class, intent).setup().get();
        assertEquals(String.format(Locale.US, "\u20A6%,d", fare), trip.price.getText().toString());
        assertEquals("Marina, Lagos", trip.pickup.getText().toString());
        assertEquals("Allen Avenue, Ikeja", trip.address.getText().toString());
        assertEquals(driver, trip.driver_name.getText().toString());
        assertEquals("LSR-482-KJ", trip.vehicle_plate_number.getText().toString());
    }
}
