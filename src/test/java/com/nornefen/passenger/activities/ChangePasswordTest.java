/*
 * Exercises the change-password screen reached from the profile menu. openFromProfile builds
 * ProfileActivity, clicks the menu item and builds ChangePassword from the intent that click
 * started, so the launch path is covered too. Each test signs in first, types into the two
 * password fields and taps the button. It then checks the alert, whether the screen is finishing
 * and, after a success, a fresh backend login with the new password.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nornefen.passenger.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends TestSupport {

    /** Opens the screen as ProfileActivity's "Change password" menu item does. */
    private ChangePassword openFromProfile() {
        // ProfileActivity must be fully set up so that its options menu exists before the click.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        shadowOf(profile).clickMenuItem(99012);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
    }

    @Test
    public void changesThePasswordAndCloses() throws Exception {
        // signedIn returns the account JSON. Its email is kept so the new password can be tried
        // afterwards.
        String email = signedIn().getJSONObject("Passenger").getString("email");
        ChangePassword activity = openFromProfile();
        activity.current_password.setText("secret");
        activity.new_password.setText("n3wSecret");
        activity.btn_change_password.performClick();

        assertEquals("Password changed", awaitAlert());
        pressAlertOk();
        assertTrue(activity.isFinishing());
        // A successful login with the new password shows the change reached the server, not just
        // the screen.
        assertTrue(post("login", "email", email, "password", "n3wSecret").getBoolean("success"));
    }

    @Test
    public void emptyFieldsAreMarkedAndAWrongCurrentPasswordIsRefused() throws Exception {
        signedIn();
        ChangePassword activity = openFromProfile();
        activity.new_password.setText("n3wSecret");
        // With the current password empty, that field is marked and nothing is sent.
        activity.btn_change_password.performClick();
        assertTrue(ProfileActivityTest.marked(activity.current_password));
        activity.current_password.setText("wrong");
        // Once the current field has text its mark is cleared, which shows each click checks every
        // field again. The two-letter new password is marked instead.
        activity.new_password.setText("ab");
        activity.btn_change_password.performClick();
        assertFalse(ProfileActivityTest.marked(activity.current_password));
        assertTrue(ProfileActivityTest.marked(activity.new_password));
        // No dialog means neither failed click sent a request.
        assertNull(ShadowDialog.getLatestDialog());

        activity.new_password.setText("n3wSecret");
        // Both fields now pass the local checks, so the wrong current password is caught only by
        // the server's reply, and the screen stays open after OK.
        activity.btn_change_password.performClick();
        assertEquals("The current password is not correct", awaitAlert());
        pressAlertOk();
        assertFalse(activity.isFinishing());
    }
}
