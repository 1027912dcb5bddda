/*
 * Stores lists of payment options, place searches, cards, trips and accepted trips in a local
 * SQLite database, with one table of TEXT columns per model. Each save method walks its list and,
 * for each entry, looks up rows by the entry's key (id, or trip_id for the two trip tables). It
 * then updates those rows or inserts a new one, so saving the same key again replaces the stored
 * fields rather than adding a row. Only savePaymentOption empties its table first, so the other
 * tables keep rows from earlier calls. Each get method copies the matching rows into a new list
 * and then closes the helper's database, while the save and delete methods leave it open.
 */
package com.nornefen.passenger.connectors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornefen.passenger.models.CardData;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.PlacesSearch;
import com.nornefen.passenger.models.Trip;
import com.nornefen.passenger.models.TripAccepted;
import com.nornefen.passenger.reusables.Utilities;

import java.util.ArrayList;

/**
 * Local database used to store payment options, place searches, cards and trips.
 */
public class LocalDatabase extends SQLiteOpenHelper {
    /**
     * When an existing database file carries a lower number, SQLiteOpenHelper calls onUpgrade,
     * which rebuilds only tripaccepteds. The other four tables keep the columns they were first
     * created with, so changing their CREATE statements in onCreate reaches only fresh installs
     * unless onUpgrade also handles them.
     */
    private static final int SCHEMA_VERSION = 2;
    /**
     * Name of the database file on the device; a different name opens a separate, empty database
     * built by onCreate, leaving the old rows in the old file.
     */
    private static final String DATABASE_NAME = "com_nornefen__db";
    Context context;

    public LocalDatabase(Context context) {
        // Passing the name and version to super does not open anything; the file is opened, and
        // onCreate or onUpgrade run, on the first getReadableDatabase or getWritableDatabase call
        // made by a save, get or delete method.
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        this.context = context;
    }

    /**
     * onCreate and onUpgrade share this string, so fresh and upgraded databases get the same
     * tripaccepteds layout. Column names here must match the keys written in saveTripAccepted and
     * read in getTripaccepteds, including origin_ps_lon, or reads and writes of that column fail.
     */
    public static String TABLE_TRIP_ACCEPTED = "CREATE TABLE tripaccepteds (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "trip_id TEXT,driver_start_longitude TEXT,driver_id TEXT,passenger_last_name TEXT,"
            + "passenger_id TEXT,passenger_email TEXT,origin_address TEXT,driver_avatar TEXT,"
            + "driver_eta TEXT,origin_gps_lat TEXT,distance_to_travel TEXT,dest_address TEXT,"
            + "passenger_phone_number TEXT,dest_gps_lat TEXT,decided_fare TEXT,origin_ps_lon TEXT,"
            + "last_updated TEXT,dest_gps_lon TEXT,driver_phone TEXT,driver_name TEXT,"
            + "trip_status_id TEXT,driver_start_latitude TEXT,request_date TEXT,"
            + "driver_to_pickup_distance TEXT,city_id TEXT,finished TEXT);";

    /**
     * Runs once, when the database file does not exist yet, and creates all five tables in one
     * pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an internal row number; lookups go through the separate id column, which has no
        // UNIQUE constraint, so one row per id holds only because the save methods look before
        // they insert.
        db.execSQL("CREATE TABLE paymentoptions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id TEXT,name TEXT,payment_instrument_id TEXT,payment_info TEXT);");
        db.execSQL("CREATE TABLE placessearches (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id TEXT,name TEXT,address TEXT,latitude TEXT,longitude TEXT,"
                + "created TEXT,status TEXT,needed TEXT);");
        db.execSQL("CREATE TABLE carddatas (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id TEXT,card_number TEXT,type TEXT);");
        // Rows here are matched on trip_id by saveTrip; created is stored as TEXT and is the sort
        // key in getTrips.
        db.execSQL("CREATE TABLE trips (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "trip_id TEXT,city_id TEXT,last_name TEXT,first_name TEXT,"
                + "phone TEXT,email TEXT,created TEXT,"
                + "origin_gps_lat TEXT,origin_gps_lon TEXT,"
                + "dest_gps_lat TEXT,dest_gps_lon TEXT,"
                + "origin_address TEXT,dest_address TEXT,"
                + "decided_fare TEXT,request_date TEXT,"
                + "distance_to_travel TEXT,trip_listen_url TEXT,"
                + "payment_instrument_id TEXT,trip_status TEXT,"
                + "payment_instrument TEXT,driver_id TEXT,"
                + "driver_display_name TEXT,driver_first_name TEXT,"
                + "driver_last_name TEXT,driver_photo TEXT,"
                + "vehicle_licence_plate TEXT,vehicle_model TEXT);");
        db.execSQL(TABLE_TRIP_ACCEPTED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every accepted-trip row on each upgrade, whatever oldVersion
        // and newVersion are; the table is then rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS tripaccepteds");
        try {
            db.execSQL(TABLE_TRIP_ACCEPTED);
            // Reached only when the CREATE statement above completes.
            Utilities.log("onUpgrade", "db updated");
        } catch (Exception e) {
        }
    }

    /**
     * Makes the paymentoptions table hold exactly the given list; an empty list leaves the table
     * empty.
     */
    public void savePaymentOption(ArrayList<PaymentOption> paymentoptions) {
        // Because the table was just emptied, the lookup below finds a row only when an earlier
        // entry in this same list had that id. For ids A, B, A the second A updates the first row,
        // leaving two rows.
        deleteFromTable("paymentoptions");
        for (int i = 0; i < paymentoptions.size(); i++) {
            String query = " SELECT * FROM paymentoptions WHERE id = ?";
            // The id is bound as a parameter, so quotes in it need no escaping. String.valueOf
            // turns a null id into the text "null", which does not match a stored NULL, so such an
            // entry is always inserted.
            Cursor cursor = this.getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(paymentoptions.get(i).getId())});
            ContentValues cv = new ContentValues();
            cv.put("id",
                    paymentoptions.get(i).getId());
            cv.put("name",
                    paymentoptions.get(i).getName());
            cv.put("payment_instrument_id", paymentoptions.get(i)
                    .getPayment_instrument_id());
            cv.put("payment_info", paymentoptions.get(i)
                    .getPayment_info());
            // getCount runs the query. With zero matches a row is inserted; otherwise every row
            // with that id is rewritten with these four values.
            if (cursor.getCount() == 0) {
                // The second argument is used only when the values are empty, and cv always holds
                // four keys here.
                this.getWritableDatabase().insert(
                        "paymentoptions", "id", cv);
            } else {
                String[] args = {paymentoptions.get(i).getId()};
                this.getWritableDatabase().update(
                        "paymentoptions", cv,
                        "id=?", args);
            }
            // Closes this pass's cursor; the database itself stays open after the loop.
            cursor.close();
        }
    }

    /**
     * With show_cards true, only rows whose payment_instrument_id is exactly the text '2' are
     * returned; with false, every row is. Neither query has ORDER BY, so row order is whatever
     * SQLite returns.
     */
    public ArrayList<PaymentOption> getPaymentoptions(boolean show_cards) {
        ArrayList<PaymentOption> paymentoption = new ArrayList<PaymentOption>();
        String query = " SELECT * FROM paymentoptions";
        if (show_cards)
            query = "SELECT * FROM paymentoptions WHERE payment_instrument_id = '2'";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            // Columns are found by name with getColumnIndex, so the constructor's argument order
            // (id, name, payment_instrument_id, payment_info) decides which value lands in which
            // field, not the table's column order.
            paymentoption.add(new PaymentOption(cursor.getString(cursor
                    .getColumnIndex("id")), cursor
                    .getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor
                            .getColumnIndex("payment_instrument_id")),
                    cursor.getString(cursor
                            .getColumnIndex("payment_info"))));
        }
        // close() shuts the helper's open database, not just this read's cursor. The next
        // getReadableDatabase or getWritableDatabase call reopens it. The other getters below do
        // the same.
        cursor.close();
        close();
        return paymentoption;
    }

    /**
     * The table is not cleared, so searches from earlier calls remain; an entry whose id is
     * already stored rewrites that row, and an empty list writes nothing.
     */
    public void savePlacesSearch(ArrayList<PlacesSearch> placessearches) {
        for (int i = 0; i < placessearches.size(); i++) {
            String query = " SELECT * FROM placessearches WHERE id = ?";
            Cursor cursor = this.getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(placessearches.get(i).getId())});
            ContentValues cv = new ContentValues();
            cv.put("id",
                    placessearches.get(i).getId());
            cv.put("name",
                    placessearches.get(i).getName());
            cv.put("address",
                    placessearches.get(i).getAddress());
            cv.put("latitude", placessearches.get(i)
                    .getLatitude());
            cv.put("longitude", placessearches.get(i)
                    .getLongitude());
            cv.put("created",
                    placessearches.get(i).getCreated());
            cv.put("status",
                    placessearches.get(i).getStatus());
            cv.put("needed",
                    placessearches.get(i).getNeeded());
            // The update writes all eight columns. A getter that returns null stores NULL over the
            // previous value, so a partially filled PlacesSearch erases fields saved earlier.
            if (cursor.getCount() == 0) {
                this.getWritableDatabase().insert(
                        "placessearches", "id", cv);
            } else {
                String[] args = {placessearches.get(i).getId()};
                this.getWritableDatabase().update(
                        "placessearches", cv,
                        "id=?", args);
            }
            cursor.close();
        }
    }

    /**
     * Returns every stored search, in no fixed order, and closes the database afterwards like
     * getPaymentoptions.
     */
    public ArrayList<PlacesSearch> getPlacessearches() {
        ArrayList<PlacesSearch> placessearch = new ArrayList<PlacesSearch>();
        String query = " SELECT * FROM placessearches";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            // The eight values go to the constructor by name in the order id, name, address,
            // latitude, longitude, created, status, needed. Latitude and longitude stay as strings
            // and are not parsed here.
            placessearch.add(new PlacesSearch(cursor.getString(cursor
                    .getColumnIndex("id")), cursor
                    .getString(cursor.getColumnIndex("name")), cursor
                    .getString(cursor.getColumnIndex("address")),
                    cursor.getString(cursor
                            .getColumnIndex("latitude")), cursor
                            .getString(cursor
                                    .getColumnIndex("longitude")),
                    cursor.getString(cursor
                            .getColumnIndex("created")), cursor
                            .getString(cursor.getColumnIndex("status")),
                    cursor.getString(cursor
                            .getColumnIndex("needed"))));
        }
        cursor.close();
        close();
        return placessearch;
    }

    /**
     * Applies the same per-entry lookup on id as savePlacesSearch, without clearing the table, so
     * cards saved earlier remain unless an entry with the same id rewrites them.
     */
    public void saveCardData(ArrayList<CardData> carddatas) {
        for (int i = 0; i < carddatas.size(); i++) {
            String query = " SELECT * FROM carddatas WHERE id = ?";
            Cursor cursor = this.getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(carddatas.get(i).getId())});
            ContentValues cv = new ContentValues();
            cv.put("id", carddatas.get(i).getId());
            cv.put("card_number", carddatas.get(i)
                    .getCard_number());
            cv.put("type", carddatas.get(i).getType());
            // A matching id rewrites card_number and type; a null from either getter is stored as
            // NULL.
            if (cursor.getCount() == 0) {
                this.getWritableDatabase().insert(
                        "carddatas", "id", cv);
            } else {
                String[] args = {carddatas.get(i).getId()};
                this.getWritableDatabase().update("carddatas",
                        cv, "id=?", args);
            }
            cursor.close();
        }
    }

    /**
     * Reads every card row into a new list and closes the database before returning.
     */
    public ArrayList<CardData> getCarddatas() {
        ArrayList<CardData> carddata = new ArrayList<CardData>();
        String query = " SELECT * FROM carddatas";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            carddata.add(new CardData(cursor.getString(cursor
                    .getColumnIndex("id")), cursor.getString(cursor
                    .getColumnIndex("card_number")), cursor
                    .getString(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        close();
        return carddata;
    }

    /**
     * Matches on trip_id rather than id, because the trips table has no id column; trips from
     * earlier calls stay stored.
     */
    public void saveTrip(ArrayList<Trip> trips) {
        for (int i = 0; i < trips.size(); i++) {
            String query = " SELECT * FROM trips WHERE trip_id = ?";
            Cursor cursor = this.getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(trips.get(i).getTrip_id())});
            ContentValues cv = new ContentValues();
            cv.put("trip_id", trips.get(i).getTrip_id());
            cv.put("city_id", trips.get(i).getCity_id());
            cv.put("last_name", trips.get(i).getLast_name());
            cv.put("first_name", trips.get(i).getFirst_name());
            cv.put("phone", trips.get(i).getPhone());
            cv.put("email", trips.get(i).getEmail());
            cv.put("created", trips.get(i).getCreated());
            cv.put("origin_gps_lat", trips.get(i)
                    .getOrigin_gps_lat());
            cv.put("origin_gps_lon", trips.get(i)
                    .getOrigin_gps_lon());
            cv.put("dest_gps_lat", trips.get(i)
                    .getDest_gps_lat());
            cv.put("dest_gps_lon", trips.get(i)
                    .getDest_gps_lon());
            cv.put("origin_address", trips.get(i)
                    .getOrigin_address());
            cv.put("dest_address", trips.get(i).getDest_address());
            cv.put("decided_fare", trips.get(i).getDecided_fare());
            cv.put("request_date", trips.get(i).getRequest_date());
            cv.put("distance_to_travel", trips.get(i)
                    .getDistance_to_travel());
            cv.put("trip_listen_url", trips.get(i)
                    .getTrip_listen_url());
            cv.put("payment_instrument_id", trips.get(i)
                    .getPayment_instrument_id());
            cv.put("trip_status", trips.get(i).getTrip_status());
            cv.put("payment_instrument", trips.get(i)
                    .getPayment_instrument());
            cv.put("driver_id", trips.get(i).getDriver_id());
            cv.put("driver_display_name", trips.get(i)
                    .getDriver_display_name());
            cv.put("driver_first_name", trips.get(i)
                    .getDriver_first_name());
            cv.put("driver_last_name", trips.get(i)
                    .getDriver_last_name());
            cv.put("driver_photo", trips.get(i).getDriver_photo());
            cv.put("vehicle_licence_plate", trips.get(i)
                    .getVehicle_licence_plate());
            cv.put("vehicle_model", trips.get(i)
                    .getVehicle_model());
            // The update rewrites all 27 data columns from this Trip, so fields left null on a
            // later save replace values stored by an earlier one.
            if (cursor.getCount() == 0) {
                this.getWritableDatabase().insert("trips",
                        "trip_id", cv);
            } else {
                String[] args = {trips.get(i).getTrip_id()};
                this.getWritableDatabase().update("trips", cv,
                        "trip_id=?", args);
            }
            cursor.close();
        }
    }

    public ArrayList<Trip> getTrips() {
        ArrayList<Trip> trip = new ArrayList<Trip>();
        // created is TEXT, so DESC compares strings character by character: "9" sorts before "10".
        // Rows come out newest first only when every created value shares one fixed-width format.
        String query = " SELECT * FROM trips ORDER BY created DESC";
        Cursor cursor = this.getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            // All 27 columns are read by name and passed in the table's column order. Adding a
            // column means changing onCreate, saveTrip, this call and the Trip constructor
            // together, plus an upgrade step for existing databases.
            trip.add(new Trip(cursor.getString(cursor
                    .getColumnIndex("trip_id")), cursor
                    .getString(cursor.getColumnIndex("city_id")), cursor
                    .getString(cursor.getColumnIndex("last_name")), cursor
                    .getString(cursor.getColumnIndex("first_name")), cursor
                    .getString(cursor.getColumnIndex("phone")), cursor
                    .getString(cursor.getColumnIndex("email")), cursor
                    .getString(cursor.getColumnIndex("created")), cursor
                    .getString(cursor.getColumnIndex("origin_gps_lat")),
                    cursor.getString(cursor.getColumnIndex("origin_gps_lon")),
                    cursor.getString(cursor.getColumnIndex("dest_gps_lat")),
                    cursor.getString(cursor.getColumnIndex("dest_gps_lon")),
                    cursor.getString(cursor.getColumnIndex("origin_address")),
                    cursor.getString(cursor.getColumnIndex("dest_address")),
                    cursor.getString(cursor.getColumnIndex("decided_fare")),
                    cursor.getString(cursor.getColumnIndex("request_date")),
                    cursor.getString(cursor.getColumnIndex("distance_to_travel")),
                    cursor.getString(cursor.getColumnIndex("trip_listen_url")),
                    cursor.getString(cursor.getColumnIndex("payment_instrument_id")),
                    cursor.getString(cursor.getColumnIndex("trip_status")),
                    cursor.getString(cursor.getColumnIndex("payment_instrument")),
                    cursor.getString(cursor.getColumnIndex("driver_id")),
                    cursor.getString(cursor.getColumnIndex("driver_display_name")),
                    cursor.getString(cursor.getColumnIndex("driver_first_name")),
                    cursor.getString(cursor.getColumnIndex("driver_last_name")),
                    cursor.getString(cursor.getColumnIndex("driver_photo")),
                    cursor.getString(cursor.getColumnIndex("vehicle_licence_plate")),
                    cursor.getString(cursor.getColumnIndex("vehicle_model"))));
        }
        cursor.close();
        close();
        return trip;
    }

    /**
     * Matches on trip_id like saveTrip. Rows written here are discarded by any later onUpgrade,
     * since that recreates this table.
     */
    public void saveTripAccepted(ArrayList<TripAccepted> tripaccepteds) {
        for (int i = 0; i < tripaccepteds.size(); i++) {
            String query = " SELECT * FROM tripaccepteds WHERE trip_id = ?";
            Cursor cursor = this.getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(tripaccepteds.get(i).getTrip_id())});
            ContentValues cv = new ContentValues();
            cv.put("trip_id", tripaccepteds.get(i).getTrip_id());
            cv.put("driver_start_longitude",
                    tripaccepteds
                            .get(i).getDriver_start_longitude());
            cv.put("driver_id", tripaccepteds.get(i)
                    .getDriver_id());
            cv.put("passenger_last_name", tripaccepteds
                    .get(i).getPassenger_last_name());
            cv.put("passenger_id", tripaccepteds.get(i)
                    .getPassenger_id());
            cv.put("passenger_email", tripaccepteds.get(i)
                    .getPassenger_email());
            cv.put("origin_address", tripaccepteds.get(i)
                    .getOrigin_address());
            cv.put("driver_avatar", tripaccepteds.get(i)
                    .getDriver_avatar());
            cv.put("driver_eta", tripaccepteds.get(i)
                    .getDriver_eta());
            cv.put("origin_gps_lat", tripaccepteds.get(i)
                    .getOrigin_gps_lat());
            cv.put("distance_to_travel", tripaccepteds
                    .get(i).getDistance_to_travel());
            cv.put("dest_address", tripaccepteds.get(i)
                    .getDest_address());
            cv.put("passenger_phone_number", tripaccepteds.get(i)
                    .getPassenger_phone_number());
            cv.put("dest_gps_lat", tripaccepteds.get(i)
                    .getDest_gps_lat());
            cv.put("decided_fare", tripaccepteds.get(i)
                    .getDecided_fare());
            // The key origin_ps_lon must stay spelled as in TABLE_TRIP_ACCEPTED, or this column is
            // not written.
            cv.put("origin_ps_lon", tripaccepteds.get(i)
                    .getOrigin_ps_lon());
            cv.put("last_updated", tripaccepteds.get(i)
                    .getLast_updated());
            cv.put("dest_gps_lon", tripaccepteds.get(i)
                    .getDest_gps_lon());
            cv.put("driver_phone", tripaccepteds.get(i)
                    .getDriver_phone());
            cv.put("driver_name", tripaccepteds.get(i)
                    .getDriver_name());
            cv.put("trip_status_id", tripaccepteds.get(i)
                    .getTrip_status_id());
            cv.put("driver_start_latitude",
                    tripaccepteds
                            .get(i).getDriver_start_latitude());
            cv.put("request_date", tripaccepteds.get(i)
                    .getRequest_date());
            cv.put("driver_to_pickup_distance",
                    tripaccepteds.get(i)
                            .getDriver_to_pickup_distance());
            cv.put("city_id", tripaccepteds.get(i)
                    .getCity_id());
            cv.put("finished", tripaccepteds.get(i)
                    .getFinished());
            // A matching trip_id rewrites all 26 columns, so a null getter clears the value stored
            // before.
            if (cursor.getCount() == 0) {
                this.getWritableDatabase().insert(
                        "tripaccepteds", "trip_id", cv);
            } else {
                String[] args = {tripaccepteds.get(i).getTrip_id()};
                this.getWritableDatabase().update(
                        "tripaccepteds", cv,
                        "trip_id=?", args);
            }
            cursor.close();
        }
    }

    /**
     * Returns the rows stored under this trip_id, or an empty list when there are none. A null
     * trip_id is bound as the text "null" and matches only rows holding that text.
     */
    public ArrayList<TripAccepted> getTripaccepteds(String trip_id) {
        ArrayList<TripAccepted> tripaccepted = new ArrayList<TripAccepted>();
        String query = " SELECT * FROM tripaccepteds WHERE trip_id = ?";
        Cursor cursor = this.getReadableDatabase().rawQuery(query,
                new String[]{String.valueOf(trip_id)});
        while (cursor.moveToNext()) {
            // The 26 values are read by name and passed in the same order as the columns of
            // TABLE_TRIP_ACCEPTED, which is the order the TripAccepted constructor receives them.
            tripaccepted.add(new TripAccepted(
                    cursor.getString(cursor.getColumnIndex("trip_id")),
                    cursor.getString(cursor.getColumnIndex("driver_start_longitude")),
                    cursor.getString(cursor.getColumnIndex("driver_id")),
                    cursor.getString(cursor.getColumnIndex("passenger_last_name")),
                    cursor.getString(cursor.getColumnIndex("passenger_id")),
                    cursor.getString(cursor.getColumnIndex("passenger_email")),
                    cursor.getString(cursor.getColumnIndex("origin_address")),
                    cursor.getString(cursor.getColumnIndex("driver_avatar")),
                    cursor.getString(cursor.getColumnIndex("driver_eta")),
                    cursor.getString(cursor.getColumnIndex("origin_gps_lat")),
                    cursor.getString(cursor.getColumnIndex("distance_to_travel")),
                    cursor.getString(cursor.getColumnIndex("dest_address")),
                    cursor.getString(cursor.getColumnIndex("passenger_phone_number")),
                    cursor.getString(cursor.getColumnIndex("dest_gps_lat")),
                    cursor.getString(cursor.getColumnIndex("decided_fare")),
                    cursor.getString(cursor.getColumnIndex("origin_ps_lon")),
                    cursor.getString(cursor.getColumnIndex("last_updated")),
                    cursor.getString(cursor.getColumnIndex("dest_gps_lon")),
                    cursor.getString(cursor.getColumnIndex("driver_phone")),
                    cursor.getString(cursor.getColumnIndex("driver_name")),
                    cursor.getString(cursor.getColumnIndex("trip_status_id")),
                    cursor.getString(cursor.getColumnIndex("driver_start_latitude")),
                    cursor.getString(cursor.getColumnIndex("request_date")),
                    cursor.getString(cursor.getColumnIndex("driver_to_pickup_distance")),
                    cursor.getString(cursor.getColumnIndex("city_id")),
                    cursor.getString(cursor.getColumnIndex("finished"))
            ));

        }
        cursor.close();
        close();
        return tripaccepted;
    }

    public void deleteFromTable(String table_name) {
        // table_name goes into the SQL text as it is, so it must be an exact table name. This
        // removes every row but keeps the table and its columns.
        String query = "DELETE FROM " + table_name;
        Utilities.log("DeleteQuery", query);
        this.getWritableDatabase().execSQL(query);
    }

    public void deleteFromTable(String table_name, String column_name,
                                String id) {
        // table_name and column_name are placed into the SQL text, and only id is bound. Every row
        // whose column equals id is removed; no match removes nothing, and a null id becomes the
        // text "null".
        String query = "DELETE FROM " + table_name + " WHERE " + column_name
                + " = ?";
        Utilities.log("Query", query);
        this.getWritableDatabase().execSQL(query, new Object[]{String.valueOf(id)});
    }
}
