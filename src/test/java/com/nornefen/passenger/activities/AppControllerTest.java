/*
 * Checks how AppController aims requests using the API base URL held in preferences. fetch queues
 * a POST on the shared request queue and waits until either callback has filled the answer. A
 * request without a session gets the session-invalid message, so that message shows the request
 * reached the backend.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.nornefen.passenger.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest extends TestSupport {

    private static String fetch(String url) {
        // The reply is set from a callback, so it needs a holder. An error is stored as text with
        // an "error " prefix, which ends the wait too and makes the later JSON parse throw.
        AtomicReference<String> answer = new AtomicReference<>();
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url, answer::set,
                error -> answer.set("error " + error)), "test");
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theSettingPointsRequestsAtItsBaseUrlAndEmptyLeavesThemAsTheyAre() throws Exception {
        String session = "Your session is not valid. Please sign in again.";
        // The session message can only come from the backend, so getting it for this host shows
        // the configured base URL took effect.
        assertEquals(session, new JSONObject(fetch("https://api.example/PassengerServiceApi/x")).getString("message"));

        // With an empty base URL the request goes to the address as written, here the test backend
        // at baseUrl.
        prefs().edit().putString(AppController.API_BASE_URL, "").commit();
        assertEquals(session, new JSONObject(fetch(baseUrl + "/PassengerServiceApi/x")).getString("message"));
    }
}
