/*
 * Books two rides through the passenger API and checks the trip history screens. book() asks for a
 * ride, confirms it at the server's suggested fare with the given payment option, and returns the
 * trip's status answer. Those answers hold the expected values. TripHistoryActivity must list the
 * trips newest first, and clicking each row must open ViewTripHistory with that trip's date,
 * pickup, fare, destination, driver and vehicle.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
    public void listsMyTripsNewestFirstAndOpensOnesDetails() throws Exception {
        // The first payment method of the signed-in passenger is the one passed as Cash.
        String cash = signedIn().getJSONArray("payment_methods").getJSONObject(0).getString("id");
        JSONObject older = book(cash, "Ikoyi, Lagos");
        // Sleeps past one second so the two request_date values differ, as checked next; equal
        // dates would leave the newest-first order undecided.
        Thread.sleep(1100);
        JSONObject newer = book(cash, "Marina, Lagos");
        assertNotEquals(older.getString("request_date"), newer.getString("request_date"));

        TripHistoryActivity history = Robolectric.buildActivity(TripHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripHistoryActivity.class)).setup().get();
        // Trips arrive after setup, so wait until both rows are bound.
        waitUntil(() -> history.triplist.getAdapter().getItemCount() == 2);
        // Row 0 must be the later booking.
        JSONObject[] expected = {newer, older};
        for (int i = 0; i < 2; i++) {
            history.triplist.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(history).getNextStartedActivity();
            ViewTripHistory trip = Robolectric.buildActivity(ViewTripHistory.class, intent).setup().get();
            assertEquals(expected[i].getString("request_date"), trip.date.getText().toString());
            assertEquals(expected[i].getString("origin_address"), trip.pickup.getText().toString());
            // Fare with the naira sign and US digit grouping, e.g. 1200 is shown as "₦1,200".
            assertEquals(String.format(Locale.US, "\u20A6%,d", expected[i].getLong("decided_fare")), trip.price.getText().toString());
            assertEquals("Allen Avenue, Ikeja", trip.address.getText().toString());
            assertEquals(expected[i].getString("driver_name"), trip.driver_name.getText().toString());
            assertEquals("LSR-482-KJ", trip.vehicle_plate_number.getText().toString());
            assertEquals(View.VISIBLE, trip.driver_photo.getVisibility());
        }
    }

    /** Books a ride from that address to Ikeja with Cash; a driver takes it. Returns its status answer. */
    private static JSONObject book(String cash, String from) throws Exception {
        // The coordinates are fixed; only the start address differs between bookings, which is
        // what tells the two trips apart on screen.
        JSONObject quote = postAsPassenger("requestRide", "start_latitude", "6.4541", "start_longitude", "3.3947",
                "end_latitude", "6.6018", "end_longitude", "3.3515", "start_address", from,
                "end_address", "Allen Avenue, Ikeja", "vehicle_type_id", "1");
        String tripId = quote.getString("trip_id");
        // Confirms at the suggested cost with an empty voucher code.
        postAsPassenger("confirmRideRequest", "trip_id", tripId, "decided_fare",
                quote.getJSONObject("trip_info").getString("suggested_trip_cost"), "payment_detail_id", cash, "voucher_code", "");
        return postAsPassenger("getTripStatus/" + tripId);
    }
}
