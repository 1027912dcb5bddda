/*
 * Base class for Robolectric tests that drive the app against a local HTTP backend. Before each
 * test it starts that server if needed, writes the server's address into the app's preferences,
 * resets the static booking state and the local broadcast manager, and starts recording Volley
 * requests. After each test it checks the timeouts of those requests. Subclasses set up accounts
 * with signedIn, post to the server directly with post or postAsPassenger, and follow the app's
 * own requests with waitUntil and the alert helpers.
 */
package com.nornefen.passenger;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.volley.Request;
import com.nornefen.passenger.activities.AppController;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.reusables.Utilities;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.PassengerServiceApi;

/**
 * Starts the backend stand-in once, points the app's setting at it before each test, and waits for
 * Volley's answers on the main looper.
 */
public abstract class TestSupport {
    /**
     * Shared by every test in the JVM; it is started once and never stopped here.
     */
    static HttpServer server;
    protected static String baseUrl;
    /** Every request that Volley finished in the test. */
    protected static final List<Request<?>> finished = new CopyOnWriteArrayList<>();

    @Before
    public void pointAppAtBackend() throws Exception {
        synchronized (TestSupport.class) {
            if (server == null) {
                // Port 0 lets the system pick a free port, and the real port is read back from the
                // server's address to build baseUrl.
                server = PassengerServiceApi.start(0);
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            }
        }
        // Written before every test because each test gets a fresh application with empty
        // preferences; commit makes the value visible to the app at once.
        prefs().edit().putString(AppController.API_BASE_URL, baseUrl).commit();
        // These statics survive between tests in one JVM, so a fare or voucher choice from an
        // earlier test would otherwise carry over.
        Utilities.DECIDED_FARE = 0;
        Utilities.CHOOSE_VOUCHER_ON_CONTINUE = false;
        Utilities.HAVE_ONE_VOUCHER = false;
        // Cleared before the listener is added, so the after-test check sees only this test's
        // requests.
        finished.clear();
        // Each test's app is new, as after a restart: so is its local broadcast manager (a static one would keep
        // the receivers of the screens that earlier tests left open).
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(finished::add);
    }

    /** With no timeout, a stalled server would keep a screen behind its non-cancelable dialog for good. */
    @After
    public void everyRequestHadATimeout() {
        for (Request<?> request : finished) {
            // The URL serves as the assertion message and names the request that had no timeout.
            assertTrue(request.getUrl(), request.getTimeoutMs() > 0);
        }
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (Volley answers from its own threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 15 s deadline bounds the wait. The condition is checked after each idle pass and
        // before the deadline, so a condition met on the last pass still succeeds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Volley delivers answers by posting to the main looper, so idling the looper runs any
            // answers that have arrived.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the newest alert, or null when none is showing. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog, or any dialog that isn't this AlertDialog class, counts as no alert.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for an alert and returns its message. */
    protected static String awaitAlert() {
        waitUntil(() -> alertMessage() != null);
        return alertMessage();
    }

    /** Presses OK on the newest alert. */
    protected static void pressAlertOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, such as finishing the activity when the alert was
        // shown with close set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the backend directly, for setting a test up. */
    protected static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments come in key, value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. Only the values are URL-encoded, so ("a", "1", "b", "x
        // y") gives a=1&b=x+y.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/PassengerServiceApi/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw IOException, which fails the setup; the body
        // must be a JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A fresh email address that the backend hasn't seen. */
    protected static String newEmail() {
        return "p" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Registers a new account with the backend and stores its session and payment options as a
     * sign-in does. Returns the sign-in answer.
     */
    protected static JSONObject signedIn() throws Exception {
        JSONObject answer = post("register", "email", newEmail(), "password", "secret", "first_name", "Ada",
                "last_name", "Obi", "phone_number", "8031234567", "country_code", "+234");
        JSONObject passenger = answer.getJSONObject("Passenger");
        // The token and user id go under the keys that Utilities.getDatas reads, so the app's own
        // requests then carry this session.
        prefs().edit().putString("com.nornefen.passenger_TOKEN", answer.getString("token"))
                .putString(Utilities.USER_ID, passenger.getString("id"))
                .putString(Utilities.USER_EMAIL, passenger.getString("email"))
                .putString(Utilities.USER_FIRST_NAME, passenger.getString("first_name"))
                .putString(Utilities.USER_LAST_NAME, passenger.getString("last_name"))
                .putString(Utilities.USER_PHONE, passenger.getString("phone_number"))
                .putString(Utilities.USER_HAS_PASSWORD, passenger.getString("has_password")).commit();
        // The payment_methods array goes to SaveModels.savePaymentOptions, just as a real
        // sign-in's answer would.
        new SaveModels(RuntimeEnvironment.getApplication()).savePaymentOptions(answer.getJSONArray("payment_methods"));
        return answer;
    }

    /** Posts to the backend as the signed-in passenger. */
    protected static JSONObject postAsPassenger(String endpoint, String... keysAndValues) throws Exception {
        String[] all = new String[keysAndValues.length + 4];
        all[0] = "token";
        all[1] = prefs().getString("com.nornefen.passenger_TOKEN", "");
        all[2] = "passenger_id";
        all[3] = prefs().getString(Utilities.USER_ID, "");
        // The token and passenger_id pairs come first, the same two parameters that getDatas adds;
        // e.g. ("x", "1") sends token, passenger_id and x.
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        return post(endpoint, all);
    }
}
