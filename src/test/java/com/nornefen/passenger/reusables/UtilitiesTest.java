/*
 * Checks the small Utilities and Distance helpers. They cover naira currency formatting, rounding
 * up to one decimal, email validation and the timestamp format. They also cover great-circle
 * distance, the session parameters read from preferences, and whether showAlert finishes its
 * activity.
 */
package com.nornefen.passenger.reusables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.activities.AboutActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends TestSupport {

    @Test
    public void textRules() {
        // "1250" becomes "₦1,250"; text that is not a number throws NumberFormatException.
        assertEquals("\u20A61,250", Utilities.CurrencyFormat("1250"));
        assertEquals("1,250,000", Utilities.CurrencyFormatNoNaira("1250000"));
        assertThrows(NumberFormatException.class, () -> Utilities.CurrencyFormat("ten"));

        // Rounds up to one decimal: 2.01 gives 2.1, while an exact 2.0 stays.
        assertEquals(2.1, Utilities.roundUp(2.01), 0);
        assertEquals(2.0, Utilities.roundUp(2.0), 0);

        assertTrue(Utilities.isValidEmail("ada.obi@example.com"));
        assertFalse(Utilities.isValidEmail("ada.obi@"));
        assertFalse(Utilities.isValidEmail("ada.obi.example.com"));

        String today = Utilities.getToday();
        assertTrue(today, today.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The "yyyy-MM-dd HH:mm:ss" form sorts as text in time order, so compareTo shows the clock
        // reads after the end of 2024.
        assertTrue(today.compareTo("2024-12-31 23:59:59") > 0);
    }

    @Test
    public void distanceBetweenLagosPoints() {
        // Marina to Ikeja: about 17.1 km along the great circle.
        assertEquals(17.1, Distance.getDistance(6.4541, 3.3947, 6.6018, 3.3515), 0.2);
    }

    @Test
    public void getDatasHoldsTheSessionInANewMapEachCall() {
        // commit writes synchronously, so getDatas sees both values.
        prefs().edit().putString("com.nornefen.passenger_TOKEN", "tok").putString(Utilities.USER_ID, "42").commit();
        Map<String, String> params = Utilities.getDatas(RuntimeEnvironment.getApplication());
        assertEquals("tok", params.get("token"));
        assertEquals("42", params.get("passenger_id"));
        // Adding to the returned map must not show up in the next call's map.
        params.put("amount", "5");
        assertFalse(Utilities.getDatas(RuntimeEnvironment.getApplication()).containsKey("amount"));
    }

    @Test
    public void showAlertClosesTheActivityOnOkOnlyWhenAsked() {
        // Runs the same flow once with close true and once with it false.
        for (boolean close : new boolean[]{true, false}) {
            Activity activity = Robolectric.buildActivity(AboutActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
            Utilities.showAlert(activity, "Saved", close);
            assertEquals("Saved", awaitAlert());
            pressAlertOk();
            assertEquals(close, activity.isFinishing());
        }
    }
}
