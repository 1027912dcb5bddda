/*
 * Tests the login screen and holds helpers that other tests in this package import. open builds a
 * ready LoginActivity, background reports which drawable a field's background came from so that
 * validation marks can be checked, and started gives the class of the next launched screen. logIn
 * fills the email and password and taps login. One test follows a successful login into
 * preferences, the local payment options and a backend call made with the stored session. Another
 * covers field marks and a wrong password, and the last opens the terms from the login screen.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.reusables.Utilities;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    static LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The drawable resource a field's background was set from. */
    static int background(View view) {
        // getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
        // from. Tests compare it with R.drawable.edit_text_error and edit_text_normal.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static String started(LoginActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // launch. A null intent gives null, letting a test assert that nothing started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // One click both validates and, when the fields pass, sends the login request.
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInStoresSessionAndOpensHome() throws Exception {
        String email = newEmail();
        // a 3-character password is long enough (the check once wanted more than 3)
        JSONObject account = post("register", "email", email, "password", "abc", "first_name", "Ada",
                "last_name", "Obi", "phone_number", "8031234567", "country_code", "+234");
        // The registration reply is kept to compare its Passenger id and payment_methods count
        // with what the login stores.
        LoginActivity activity = open();
        logIn(activity, email, "abc");
        // Peeking leaves the intent queued, so started() below still finds it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        // The empty default makes a missing token fail the next assertion, just as an empty token
        // would.
        String token = prefs().getString("com.nornefen.passenger_TOKEN", "");
        assertFalse(token.isEmpty());
        assertEquals(account.getJSONObject("Passenger").getString("id"), prefs().getString(Utilities.USER_ID, null));
        assertEquals(email, prefs().getString(Utilities.USER_EMAIL, null));
        assertEquals("Ada Obi", prefs().getString(Utilities.USER_FULL_NAME, null));
        // The flag is stored as the string "true", not as a boolean.
        assertEquals("true", prefs().getString(Utilities.USER_HAS_PASSWORD, null));
        ArrayList<PaymentOption> options = new LocalDatabase(activity).getPaymentoptions(false);
        assertEquals(account.getJSONArray("payment_methods").length(), options.size());
        // The options saved at login match the registration reply's payment_methods in number,
        // with Cash first.
        assertEquals("Cash", options.get(0).getName());
        // the stored session is accepted by the backend
        assertTrue(postAsPassenger("getPaymentMethods", "payment_instrument_id", "").getBoolean("success"));
    }

    @Test
    public void badFieldsAreMarkedAndAWrongPasswordShowsTheRefusal() throws Exception {
        String email = newEmail();
        post("register", "email", email, "password", "secret", "first_name", "Ada",
                "last_name", "Obi", "phone_number", "8031234567", "country_code", "+234");
        LoginActivity activity = open();
        View emailField = activity.findViewById(R.id.email);
        View passwordField = activity.findViewById(R.id.password);

        // Each call makes the earlier field valid and breaks the next: first a malformed email,
        // then a two-letter password, which also shows the email mark clears once the email is
        // valid.
        logIn(activity, "not-an-email", "secret");
        assertEquals(R.drawable.edit_text_error, background(emailField));
        logIn(activity, email, "se");
        assertEquals(R.drawable.edit_text_normal, background(emailField));
        assertEquals(R.drawable.edit_text_error, background(passwordField));
        assertNull(ShadowDialog.getLatestDialog()); // no request went out: its progress dialog never showed

        // A password long enough to pass locally goes to the server. Its refusal leaves no started
        // screen and no stored token.
        logIn(activity, email, "wrong");
        assertEquals(R.drawable.edit_text_normal, background(passwordField));
        assertEquals("Incorrect email or password", awaitAlert());
        assertNull(started(activity));
        assertEquals("", prefs().getString("com.nornefen.passenger_TOKEN", ""));
    }

    @Test
    public void termsOpenFromLogin() {
        LoginActivity login = open();
        // The terms link launches AboutActivity. Building it from the captured intent checks that
        // it shows the full terms string.
        login.findViewById(R.id.txtTermsConditions).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView terms = about.findViewById(R.id.terms_text);
        assertEquals(about.getString(R.string.terms_and_conditions), terms.getText().toString());
    }
}
