/*
 * Exercises LocalDatabase on Robolectric's SQLite. Saving payment options replaces the whole
 * table, while the other saves upsert by id, so a repeated id updates its row instead of adding
 * one. Trips are read back newest first by created time, and deleteFromTable removes rows by a
 * column value or clears the table. The helpers build models with only the fields a test reads and
 * null everywhere else.
 */
package com.nornefen.passenger.connectors;

import static org.junit.Assert.assertEquals;

import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.models.CardData;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.PlacesSearch;
import com.nornefen.passenger.models.Trip;
import com.nornefen.passenger.models.TripAccepted;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest extends TestSupport {

    private final LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Trip trip(String id, String created, String fare) {
        // Only the trip id, created time (seventh argument) and decided fare (fourteenth) are set.
        return new Trip(id, null, null, null, null, null, created, null, null, null, null, null, null, fare,
                null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    private static TripAccepted accepted(String id, String driver) {
        TripAccepted trip = new TripAccepted();
        trip.setTrip_id(id);
        trip.setDriver_name(driver);
        return trip;
    }

    private static PlacesSearch place(String id, String name) {
        return new PlacesSearch(id, name, "Lagos", "6.45", "3.39", "2024-01-01 10:00:00", "1", "1");
    }

    @Test
    public void savePaymentOptionReplacesAllAndTheLastOfARepeatedIdWins() {
        db.savePaymentOption(list(new PaymentOption("1", "Cash", "1", "cash"), new PaymentOption("2", "Visa", "2", "1111")));
        // The first list's ids 1 and 2 must vanish. Id 5 appears twice and the later "New" row
        // wins, so two rows remain: id 5 named New, then id 6.
        db.savePaymentOption(list(new PaymentOption("5", "Old", "2", "4444"), new PaymentOption("6", "Cash", "1", "cash"),
                new PaymentOption("5", "New", "2", "4444")));

        ArrayList<PaymentOption> all = db.getPaymentoptions(false);
        assertEquals(2, all.size());
        assertEquals("New", all.get(0).getName());
        assertEquals("6", all.get(1).getId());
        // Passing true leaves out the Cash option (instrument 1) and keeps only card id 5.
        ArrayList<PaymentOption> cards = db.getPaymentoptions(true);
        assertEquals(1, cards.size());
        assertEquals("5", cards.get(0).getId());
    }

    @Test
    public void upsertsUpdateByKeyWithoutDuplicatesAndTripsComeNewestFirst() {
        db.savePlacesSearch(list(place("p1", "Old")));
        // Re-saving p1 updates its name and adds p2, giving two rows, not three.
        db.savePlacesSearch(list(place("p1", "Ikeja City Mall"), place("p2", "Lekki")));
        ArrayList<PlacesSearch> places = db.getPlacessearches();
        assertEquals(2, places.size());
        assertEquals("Ikeja City Mall", places.get(0).getName());

        db.saveCardData(list(new CardData("c1", "**** 1111", "visa")));
        db.saveCardData(list(new CardData("c1", "**** 1111", "mastercard"), new CardData("c2", "**** 0005", "jcb")));
        ArrayList<CardData> cards = db.getCarddatas();
        assertEquals(2, cards.size());
        assertEquals("mastercard", cards.get(0).getType());

        db.saveTripAccepted(list(accepted("t1", "Old")));
        db.saveTripAccepted(list(accepted("t1", "Tunde Bakare")));
        assertEquals(1, db.getTripaccepteds("t1").size());
        assertEquals("Tunde Bakare", db.getTripaccepteds("t1").get(0).getDriver_name());

        db.saveTrip(list(trip("t1", "2024-01-09 10:00:00", "900")));
        // t1's fare changes from 900 to 1200 without a duplicate row. By created time the order is
        // t2 (2024-01-10), t1 (2024-01-09), t3 (2023-12-31).
        db.saveTrip(list(trip("t1", "2024-01-09 10:00:00", "1200"), trip("t2", "2024-01-10 09:00:00", "800"),
                trip("t3", "2023-12-31 23:59:59", "700")));
        ArrayList<Trip> trips = db.getTrips();
        assertEquals(3, trips.size());
        assertEquals("t2", trips.get(0).getTrip_id());
        assertEquals("t1", trips.get(1).getTrip_id());
        assertEquals("1200", trips.get(1).getDecided_fare());
        assertEquals("t3", trips.get(2).getTrip_id());
    }

    @Test
    public void deleteFromTableDeletesOneRowOrClearsTheTable() {
        db.saveCardData(list(new CardData("c1", "**** 1111", "visa"), new CardData("c2", "**** 0005", "jcb")));
        // The three-argument form deletes rows whose id column equals c1; the one-argument form
        // below empties the table.
        db.deleteFromTable("carddatas", "id", "c1");
        ArrayList<CardData> cards = db.getCarddatas();
        assertEquals(1, cards.size());
        assertEquals("c2", cards.get(0).getId());
        db.deleteFromTable("carddatas");
        assertEquals(0, db.getCarddatas().size());
    }
}
