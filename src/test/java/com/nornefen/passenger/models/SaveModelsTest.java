/*
 * Feeds server-style JSON arrays into SaveModels and reads the results back through LocalDatabase.
 * In both tests an entry missing a field ends the copy there, so earlier entries are stored and
 * later ones are not. Saving payment options also drops what the table held before.
 */
package com.nornefen.passenger.models;

import static org.junit.Assert.assertEquals;

import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveModelsTest extends TestSupport {

    private final LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
    private final SaveModels saveModels = new SaveModels(RuntimeEnvironment.getApplication());

    @Test
    public void paymentOptionsReplaceTheTableAndABadEntryStopsTheCopy() throws Exception {
        db.savePaymentOption(new ArrayList<>(Arrays.asList(new PaymentOption("9", "Old card", "2", "9999"))));
        // org.json accepts these single quotes and unquoted keys. Entry 3 has no name, so only 1
        // and 2 are kept, 4 is never reached, and the old id 9 is gone.
        saveModels.savePaymentOptions(new JSONArray("[{id:'1',name:'Cash',payment_instrument_id:'1',payment_info:'cash'},"
                + "{id:'2',name:'Visa **** 1111',payment_instrument_id:'2',payment_info:'**** 1111'},"
                + "{id:'3',payment_instrument_id:'2',payment_info:'no name'},"
                + "{id:'4',name:'JCB',payment_instrument_id:'2',payment_info:'**** 0005'}]"));

        ArrayList<PaymentOption> stored = db.getPaymentoptions(false);
        assertEquals(2, stored.size());
        assertEquals("Cash", stored.get(0).getName());
        assertEquals("**** 1111", stored.get(1).getPayment_info());
    }

    /**
     * The id also forms the passenger's created date "2024-01-0<id>", so only one-digit ids fit.
     * The vehicle text is added as a further member starting with a comma, or is empty to leave
     * Vehicle out.
     */
    private static String entry(String id, String vehicle) {
        return "{Passenger:{city_id:'1',last_name:'Obi',first_name:'Ada',phone_number:'8031234567',email:'ada@example.com',"
                + "created:'2024-01-0" + id + " 10:00:00'},"
                + "Trip:{id:'" + id + "',origin_gps_lat:'6.45',origin_gps_lon:'3.39',dest_gps_lat:'6.60',dest_gps_lon:'3.35',"
                + "origin_address:'Marina',dest_address:'Ikeja',decided_fare:'1200',request_date:'2024-01-01 10:00:00',"
                + "distance_to_travel:'17.2',trip_listen_url:'/trips/" + id + "',payment_instrument_id:'1'},"
                + "TripStatus:{name:'Driver on the way'},PaymentInstrument:{name:'Cash'},"
                + "Driver:{id:'101',display_name:'Tunde Bakare',first_name:'Tunde',last_name:'Bakare'}" + vehicle + "}";
    }

    @Test
    public void tripHistoryFieldsAreMappedAndABadEntryStopsTheCopy() throws Exception {
        // Entry 2 has no Vehicle, so the copy stops there: only trip 1 is stored, and entry 3 is
        // never read.
        saveModels.saveTripHistory(new JSONArray("[" + entry("1", ",Vehicle:{licence_plate:'LSR-482-KJ',model:'Toyota Corolla'}") + ","
                + entry("2", "") + "," + entry("3", ",Vehicle:{licence_plate:'KJA-907-AB'}") + "]"));

        ArrayList<Trip> trips = db.getTrips();
        assertEquals(1, trips.size());
        Trip trip = trips.get(0);
        assertEquals("8031234567", trip.getPhone());
        assertEquals("2024-01-01 10:00:00", trip.getCreated());
        assertEquals("Driver on the way", trip.getTrip_status());
        assertEquals("Cash", trip.getPayment_instrument());
        assertEquals("Tunde Bakare", trip.getDriver_display_name());
        // The Driver object has no photo, so the stored trip holds an empty string.
        assertEquals("", trip.getDriver_photo());
        assertEquals("LSR-482-KJ", trip.getVehicle_licence_plate());
        assertEquals("Toyota Corolla", trip.getVehicle_model());
        assertEquals("1200", trip.getDecided_fare());
    }
}
