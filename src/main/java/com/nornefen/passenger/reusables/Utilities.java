/*
 * Gathers the SharedPreferences keys under which the app stores user, trip and driver state, the
 * static fields that carry booking choices between screens, and helpers for logging, alerts,
 * connectivity, request parameters and number and date formatting. All key strings share one
 * package prefix. getDatas reads the token and user id stored under these keys to build the base
 * parameters of every server request.
 */
package com.nornefen.passenger.reusables;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import org.json.JSONException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Preference keys, shared booking state and small helpers used by every screen.
 */
public class Utilities {
    /**
     * Changing any key string leaves values stored under the old one unreadable.
     */
    public static final String USER_ID = "com.nornefen.passenger_USER_ID";
    public static final String USER_EMAIL = "com.nornefen.passenger_USER_EMAIL";
    public static final String USER_FIRST_NAME = "com.nornefen.passenger_USER_FIRST_NAME";
    public static final String USER_LAST_NAME = "com.nornefen.passenger_USER_LAST_NAME";
    public static final String USER_FULL_NAME = "com.nornefen.passenger_USER_FULL_NAME";
    public static final String USER_PHONE = "com.nornefen.passenger_USER_PHONE";
    public static final String USER_HAS_PASSWORD = "com.nornefen.passenger_USER_HAS_PASSWORD";
    private static final String USER_LOGGED_IN = "com.nornefen.passenger_USER_LOGGED_IN";
    public static final String FIRST_DRIVER_LOCATION_PUSH = "com.nornefen.passenger_FIRST_DRIVER_LOCATION_PUSH";
    public static final String TRIP_ORIGIN_LAT = "com.nornefen.passenger_TRIP_ORIGIN_LAT";
    public static final String TRIP_ORIGIN_LON = "com.nornefen.passenger_TRIP_ORIGIN_LON";
    public static final String TRIP_DESTINATION_LAT = "com.nornefen.passenger_TRIP_DESTINATION_LAT";
    public static final String TRIP_DESTINATION_LON = "com.nornefen.passenger_TRIP_DESTINATION_LON";
    /**
     * A prefix: the trip id is appended to it.
     */
    public static final String TRIP_PAYMENT_INSTRUMENT = "com.nornefen.passenger_TRIP_PAYMENT_INSTRUMENT_";
    private static final String DRIVER_ENROUTE_TO_PASSENGER = "com.nornefen.passenger_DRIVER_ENROUTE_TO_PASSENGER";
    private static final String DRIVER_ENROUTE_TRIP_ID = "com.nornefen.passenger_DRIVER_ENROUTE_TRIP_ID";

    /**
     * Connect and read timeout of every request. Volley passes 0 on to the connection, where it
     * means waiting without limit, so a stalled server would leave a non-cancelable dialog up.
     */
    public static final int SOCKET_TIMEOUT_MS = 30000;

    /**
     * Booking state shared by all screens of the process; it lasts only as long as the process,
     * and TestSupport resets it before each test.
     */
    public static int DECIDED_FARE = 0;
    public static boolean CHOOSE_VOUCHER_ON_CONTINUE = false;
    public static boolean HAVE_ONE_VOUCHER = false;

    public static void log(String tag, Object value) {
        // An int[] is spelled out element by element, because String.valueOf on an array would
        // print only its type and hash.
        Log.d(tag, value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value));
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String text) {
        // A null text throws NullPointerException from the matcher rather than returning false.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * True when the active network is connected. It shows nothing itself.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * An alert with an OK button. With close true, OK also finishes the activity that showed it.
     */
    public static void showAlert(final Context context, String message, final boolean close) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The instanceof check lets a non-activity context be used; with such a context,
                // OK only dismisses the alert.
                if (close && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        // show() creates and displays the dialog, so this must run on the main thread.
        builder.show();
    }

    /**
     * A JSONException means the server answered with something unreadable; anything else (a
     * VolleyError) means it could not be reached.
     */
    public static void handleServerError(Context context, Exception e) {
        // The error is logged first, and the alert never closes the screen.
        log("handleServerError", e.toString());
        if (e instanceof JSONException) {
            showAlert(context, "The server sent an answer that could not be read. Please try again.", false);
        } else {
            showAlert(context, "The server could not be reached. Please check your connection and try again.", false);
        }
    }

    /**
     * A new map of the parameters every request carries; callers add their own on top.
     */
    public static Map<String, String> getDatas(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Before sign-in both stored values are absent and go out as empty strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", sharedPreferences.getString("com.nornefen.passenger_TOKEN", ""));
        params.put("passenger_id", sharedPreferences.getString(USER_ID, ""));
        return params;
    }

    public static void userLoggedIn(Context context, boolean status) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(USER_LOGGED_IN, status);
        // commit writes synchronously, so a read right after this call already sees the new flag.
        editor.commit();
    }

    public static void enableDriverEnrouteToPassenger(Context context, boolean status, String tripId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(DRIVER_ENROUTE_TO_PASSENGER, status);
        // The flag and the trip id go out in one commit, so a reader never sees one without the
        // other.
        editor.putString(DRIVER_ENROUTE_TRIP_ID, tripId);
        editor.commit();
    }

    /**
     * "1250" gives "₦1,250". Text that is no number throws NumberFormatException.
     */
    public static String CurrencyFormat(String amount) {
        return "\u20A6" + CurrencyFormatNoNaira(amount);
    }

    public static String CurrencyFormatNoNaira(String amount) {
        // Locale.US symbols keep comma grouping and a dot decimal whatever the device's locale.
        // The pattern prints at most two decimals and drops trailing zeros, so "1250.50" gives
        // "1,250.5" and "1250.456" gives "1,250.46".
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(new BigDecimal(amount));
    }

    /**
     * Rounds up to one decimal place, e.g. 2.01 gives 2.1.
     */
    public static double roundUp(double value) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.1 stays 2.1,
        // whereas new BigDecimal(2.1) would carry binary digits past the first decimal and round
        // up to 2.2. CEILING moves toward positive infinity, so -2.01 gives -2.0.
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.CEILING).doubleValue();
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", which sorts as text in time order.
     */
    public static String getToday() {
        // A new SimpleDateFormat is made on every call and uses the device's time zone; Locale.US
        // keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
