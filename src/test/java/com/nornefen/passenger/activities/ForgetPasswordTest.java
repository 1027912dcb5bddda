/*
 * Tests the password-reset screen as reached from the login screen's forgotten-password button.
 * openFromLogin returns the controller rather than the activity, so one test can destroy the
 * screen while its request is still out. send types the email and desired password and taps
 * retrieve. The tests then check field backgrounds, the alert text and whether OK closes the
 * screen, and confirm a reset through backend logins with the new and old passwords.
 */
package com.nornefen.passenger.activities;

import static com.nornefen.passenger.activities.LoginActivityTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends TestSupport {

    private static ActivityController<ForgetPassword> openFromLogin() {
        LoginActivity login = LoginActivityTest.open();
        login.findViewById(R.id.btn_forget_password).performClick();
        // The intent from the button is checked for its target before the screen is built from it,
        // so the launch from login is covered too.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassword.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPassword.class, intent).setup();
    }

    private static void send(ForgetPassword activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.desired_password)).setText(password);
        activity.findViewById(R.id.btn_retrieve_password).performClick();
    }

    @Test
    public void resetsThePasswordAndClosesOnOk() throws Exception {
        String email = newEmail();
        // The account is registered through the API with a known old password, so the test can
        // later show that password stops working.
        post("register", "email", email, "password", "forgotten", "first_name", "Ada",
                "last_name", "Obi", "phone_number", "8031234567", "country_code", "+234");
        ForgetPassword activity = openFromLogin().get();
        send(activity, email, "newsecret");
        assertEquals("Your password has been changed. You can now sign in with it.", awaitAlert());
        // The screen stays until the user has read the message; only OK closes it.
        assertFalse(activity.isFinishing());
        pressAlertOk();
        assertTrue(activity.isFinishing());
        assertTrue(post("login", "email", email, "password", "newsecret").getBoolean("success"));
        // The old password no longer logs in.
        assertFalse(post("login", "email", email, "password", "forgotten").getBoolean("success"));
    }

    @Test
    public void shortFieldsAreMarkedAndAnUnknownEmailShowsTheRefusal() {
        String unknown = newEmail();
        ForgetPassword activity = openFromLogin().get();
        // A one-character email is marked. The next call passes the email check, which clears its
        // mark, and fails on a one-character password.
        send(activity, "a", "newsecret");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.email)));
        send(activity, unknown, "n");
        assertEquals(R.drawable.edit_text_normal, background(activity.findViewById(R.id.email)));
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.desired_password)));
        assertNull(ShadowDialog.getLatestDialog()); // nothing was sent

        // A well-formed address with no account passes the local checks, and the server's refusal
        // names it.
        send(activity, unknown, "newsecret");
        assertEquals("No account uses the email " + unknown, awaitAlert());
        pressAlertOk();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReplyAfterTheScreenIsGoneIsDropped() {
        ActivityController<ForgetPassword> controller = openFromLogin();
        // The request leaves from the live activity, and destroying the controller next leaves it
        // outstanding.
        send(controller.get(), newEmail(), "newsecret");
        controller.destroy();
        // The wait ends once finished is no longer empty. A null alertMessage() then shows that a
        // reply arriving after destroy() opened no alert.
        waitUntil(() -> !finished.isEmpty());
        assertNull(alertMessage());
    }
}
