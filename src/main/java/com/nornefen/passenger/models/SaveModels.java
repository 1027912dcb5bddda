/*
 * Copies JSON arrays into local database tables through one shared LocalDatabase helper. Each save
 * method walks its array and, per element, queries for a row with the same key, then inserts a new
 * row when none exists or updates it in place, closing the helper once the batch ends. Payment
 * options replace the whole table, while trips are merged by trip_id into the rows already stored.
 * Any exception stops the batch and is logged, leaving rows written so far in place.
 */
package com.nornefen.passenger.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.reusables.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveModels {
    Context context;
    LocalDatabase localDatabase;
    public SaveModels(Context context){
        localDatabase = new LocalDatabase(context);
        this.context = context;
    }

    public void savePaymentOptions(JSONArray paymentOptions){
        //first empty the local database
        localDatabase.deleteFromTable("paymentoptions");
        // The helper is closed right after the wipe, and each later statement fetches a database
        // afresh through getReadableDatabase or getWritableDatabase.
        this.localDatabase.close();
        ContentValues cv;
        Cursor cursor;
        try {
            for (int x = 0; x < paymentOptions.length(); x++) {

                JSONObject mainJsonObject = paymentOptions.getJSONObject(x);
                String query = " SELECT * FROM paymentoptions WHERE id = ?";
                // Because the table was just emptied, this lookup finds a row only when the same
                // id appeared earlier in this array; that later entry then overwrites the earlier
                // one.
                cursor = localDatabase.getReadableDatabase().rawQuery(query, new String[]{mainJsonObject.getString("id")});
                cv = new ContentValues();
                // Every key is read with getString, so an element missing any of the four keys
                // throws JSONException: with three options where the second lacks payment_info,
                // only the first is stored after the wipe.
                cv.put("id", mainJsonObject.getString("id"));
                cv.put("name", mainJsonObject.getString("name"));
                cv.put("payment_instrument_id", mainJsonObject.getString("payment_instrument_id"));
                cv.put("payment_info", mainJsonObject.getString("payment_info"));
                if(cursor.getCount() == 0){
                    localDatabase.getWritableDatabase().insert("paymentoptions", "id", cv);
                }else{
                    String id = mainJsonObject.getString("id");
                    String selection = "id=?";
                    String[] selectionArgs = {id};
                    localDatabase.getWritableDatabase().update("paymentoptions", cv, selection, selectionArgs);
                }
                cursor.close();
            }
            this.localDatabase.close();
        }catch (Exception e){
            Utilities.log("SaveModels savePaymentOptions",e.toString());
        }

    }

    /**
     * Unlike savePaymentOptions this keeps existing rows, so trips absent from the array stay
     * stored and repeated downloads update rather than duplicate by trip_id.
     */
    public void saveTripHistory(JSONArray history){
        ContentValues cv;
        Cursor cursor;
        try {
            for(int x = 0; x < history.length(); x++) {
                JSONObject mainJsonObject = history.getJSONObject(x);
                // All six nested objects are required; a missing one throws and aborts the
                // remaining elements.
                JSONObject Passenger = mainJsonObject.getJSONObject("Passenger");
                JSONObject Trip = mainJsonObject.getJSONObject("Trip");
                JSONObject TripStatus = mainJsonObject.getJSONObject("TripStatus");
                JSONObject PaymentInstrument = mainJsonObject.getJSONObject("PaymentInstrument");
                JSONObject Driver = mainJsonObject.getJSONObject("Driver");
                JSONObject Vehicle = mainJsonObject.getJSONObject("Vehicle");
                String query = " SELECT * FROM trips WHERE trip_id = ?";
                cursor = localDatabase.getReadableDatabase().rawQuery(query, new String[]{Trip.getString("id")});
                cv = new ContentValues();
                cv.put("trip_id", Trip.getString("id"));
                cv.put("city_id", Passenger.getString("city_id"));
                cv.put("last_name", Passenger.getString("last_name"));
                cv.put("first_name", Passenger.getString("first_name"));
                // The JSON key phone_number lands in the phone column.
                cv.put("phone", Passenger.getString("phone_number"));
                cv.put("email", Passenger.getString("email"));
                // created comes from the Passenger object, not from Trip.
                cv.put("created", Passenger.getString("created"));
                cv.put("origin_gps_lat", Trip.getString("origin_gps_lat"));
                cv.put("origin_gps_lon", Trip.getString("origin_gps_lon"));
                cv.put("dest_gps_lat", Trip.getString("dest_gps_lat"));
                cv.put("dest_gps_lon", Trip.getString("dest_gps_lon"));
                cv.put("origin_address", Trip.getString("origin_address"));
                cv.put("dest_address", Trip.getString("dest_address"));
                cv.put("decided_fare", Trip.getString("decided_fare"));
                cv.put("request_date", Trip.getString("request_date"));
                cv.put("distance_to_travel", Trip.getString("distance_to_travel"));
                cv.put("trip_listen_url", Trip.getString("trip_listen_url"));
                cv.put("payment_instrument_id", Trip.getString("payment_instrument_id"));

                // Status and payment instrument are stored by their name strings, while
                // payment_instrument_id keeps the Trip object's own reference.
                cv.put("trip_status", TripStatus.getString("name"));
                cv.put("payment_instrument", PaymentInstrument.getString("name"));
                cv.put("driver_id", Driver.getString("id"));
                cv.put("driver_display_name", Driver.getString("display_name"));
                cv.put("driver_first_name", Driver.getString("first_name"));
                cv.put("driver_last_name", Driver.getString("last_name"));
                // Only photo and model are optional, stored as an empty string when absent.
                cv.put("driver_photo", Driver.optString("photo", ""));
                cv.put("vehicle_licence_plate", Vehicle.getString("licence_plate"));
                cv.put("vehicle_model", Vehicle.optString("model", ""));
                if(cursor.getCount() == 0){
                    localDatabase.getWritableDatabase().insert("trips", "trip_id", cv);
                }else{
                    String id = Trip.getString("id");
                    String selection = "trip_id=?";
                    String[] selectionArgs = {id};
                    localDatabase.getWritableDatabase().update("trips", cv, selection, selectionArgs);
                }
                cursor.close();
            }

            this.localDatabase.close();

        }catch (Exception e){
            Utilities.log("saveTripHistory",e.toString());
        }
    }

}
