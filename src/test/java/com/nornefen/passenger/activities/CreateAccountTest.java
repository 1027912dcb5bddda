/*
 * Tests the account-creation screen. It covers the country spinner defaulting from the SIM's
 * country, the widths of the spinner and phone field, field validation, and the server refusing an
 * email already in use. fill types all five fields and clicks create in one go, so every call
 * replaces each value. Success shows as MainActivity being started, the email and phone being
 * written to preferences, and a backend login returning the chosen country code and the display
 * name.
 */
package com.nornefen.passenger.activities;

import static com.nornefen.passenger.activities.LoginActivityTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.models.CountryInfo;
import com.nornefen.passenger.reusables.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest extends TestSupport {

    /**
     * Building through setup() means the spinner is populated and a default country is selected
     * before a test reads it.
     */
    static CreateAccount open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAccount.class);
        return Robolectric.buildActivity(CreateAccount.class, intent).setup().get();
    }

    /**
     * The country spinner's width is set by the row, not by its widest country name, and at
     * Robolectric's phone width (320 dp) the phone field holds ten digits. Robolectric measures
     * text as one pixel a character, so a digit is taken as 0.6 em (Roboto's are 0.5625 em).
     */
    static void assertCountryAndPhoneFit(Activity activity) {
        // Idling the main looper runs pending layout, so the widths read below are measured
        // values.
        shadowOf(Looper.getMainLooper()).idle();
        // 320 confirms the window has the phone width the size arithmetic below assumes.
        assertEquals(320, activity.getWindow().getDecorView().getWidth());
        // A fixed or weighted width passes. WRAP_CONTENT would let the widest country name set the
        // spinner's width.
        assertNotEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.findViewById(R.id.country_code).getLayoutParams().width);
        EditText phone = activity.findViewById(R.id.phone);
        // The usable width is the field width minus both total paddings. For example, at a 16 px
        // text size ten digits need 10 × 0.6 × 16 = 96 px.
        assertTrue(phone.getWidth() - phone.getTotalPaddingLeft() - phone.getTotalPaddingRight() >= 10 * 0.6f * phone.getTextSize());
    }

    private static void fill(CreateAccount activity, String first, String last, String email, String password, String phone) {
        ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.btn_create_account).performClick();
    }

    @Test
    public void createsAccountWithTheSimCountryCodeAndOpensHome() throws Exception {
        // The SIM country is set before open() so it is in place when the activity creates its
        // spinner and picks the default.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ng");
        CreateAccount activity = open();
        CountryInfo selected = (CountryInfo) ((Spinner) activity.findViewById(R.id.country_code)).getSelectedItem();
        assertEquals("Nigeria", selected.getName());
        assertEquals("+234", selected.getCode());
        assertCountryAndPhoneFit(activity);

        // newEmail supplies the address registered here. The taken-email test below shows that a
        // reused address would be refused.
        String email = newEmail();
        fill(activity, "Ada", "Obi", email, "secret", "8031234567");
        // Registration completes asynchronously. Peeking leaves the intent queued for the get on
        // the next line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, prefs().getString(Utilities.USER_EMAIL, null));
        assertEquals("8031234567", prefs().getString(Utilities.USER_PHONE, null));

        // Logging in with the same credentials shows that the selected code and the joined first
        // and last names reached the server.
        JSONObject passenger = post("login", "email", email, "password", "secret").getJSONObject("Passenger");
        assertEquals("+234", passenger.getString("country_code"));
        assertEquals("Ada Obi", passenger.getString("display_name"));
    }

    @Test
    public void badFieldsAreMarkedAndATakenEmailShowsTheRefusal() throws Exception {
        CreateAccount activity = open();
        // Each call breaks one field: a one-letter last name, a one-letter first name, an email
        // with no domain, a two-letter password, then an empty phone. Each call asserts only the
        // field it broke.
        fill(activity, "Ada", "O", "ada@example.com", "secret", "803");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.last_name)));
        fill(activity, "A", "Obi", "ada@example.com", "secret", "803");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.first_name)));
        fill(activity, "Ada", "Obi", "ada@", "secret", "803");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.email)));
        fill(activity, "Ada", "Obi", "ada@example.com", "se", "803");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.password)));
        fill(activity, "Ada", "Obi", "ada@example.com", "secret", "");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.phone)));
        assertNull(ShadowDialog.getLatestDialog()); // nothing was sent

        // signedIn returns an existing account, and its email is reused here. Every field now
        // passes locally, so the refusal comes from the server.
        String taken = signedIn().getJSONObject("Passenger").getString("email");
        fill(activity, "Ada", "Obi", taken, "secret", "8031234567");
        assertEquals("An account with this email already exists", awaitAlert());
        // The refusal starts no screen and leaves this one open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }
}
