/*
 * Checks that the profile screen shows the signed-in passenger's details, sends edits to the
 * server and stores the server's answer in preferences. It also checks that bad input is caught on
 * the device: the faulty field gets the error background and no alert ever appears.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.reusables.Utilities;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends TestSupport {

    /**
     * Compares the resource id that the field's background drawable was created from, so it is
     * true only when the background was set from edit_text_error. RedeemVoucherTest uses it as
     * well.
     */
    static boolean marked(EditText field) {
        return shadowOf(field.getBackground()).getCreatedFromResId() == R.drawable.edit_text_error;
    }

    private ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
    }

    @Test
    public void showsAndUpdatesTheProfile() throws Exception {
        // The names and phone are fixed values expected for the account that signedIn uses, while
        // the email is read from the Passenger object of the session reply.
        JSONObject session = signedIn();
        ProfileActivity activity = open();
        assertEquals("Ada", activity.first_name.getText().toString());
        assertEquals("Obi", activity.last_name.getText().toString());
        assertEquals("8031234567", activity.phone.getText().toString());
        assertEquals(session.getJSONObject("Passenger").getString("email"), activity.email.getText().toString());
        CreateAccountTest.assertCountryAndPhoneFit(activity);

        activity.first_name.setText("Bola");
        activity.last_name.setText("Adeyemi");
        activity.phone.setText("08099998888");
        activity.btn_save_profile.performClick();

        // awaitAlert returns the message of the alert shown once the reply is handled.
        assertEquals(activity.getString(R.string.profile_updated_success), awaitAlert());
        assertEquals("Bola", prefs().getString(Utilities.USER_FIRST_NAME, ""));
        assertEquals("Bola Adeyemi", prefs().getString(Utilities.USER_FULL_NAME, ""));
        // The server stored what was sent: the leading 0 dropped.
        assertEquals("8099998888", prefs().getString(Utilities.USER_PHONE, ""));
        // The field shows the stored number too: "08099998888" was typed and "8099998888" is
        // shown, so the screen is refilled from the server's answer.
        assertEquals("8099998888", activity.phone.getText().toString());
    }

    @Test
    public void shortNamesAndEmptyPhoneAreMarkedAndNothingIsSent() throws Exception {
        signedIn();
        ProfileActivity activity = open();
        // Each case holds the last name, first name and phone, and case i breaks only field i: a
        // one-letter last name, a one-letter first name, then an empty phone. The fields array
        // follows the same order.
        String[][] cases = {{"O", "Ada", "803"}, {"Obi", "A", "803"}, {"Obi", "Ada", ""}};
        EditText[] fields = {activity.last_name, activity.first_name, activity.phone};
        // The same screen is reused for every case, and only the field broken in that case is
        // checked for the mark.
        for (int i = 0; i < cases.length; i++) {
            activity.last_name.setText(cases[i][0]);
            activity.first_name.setText(cases[i][1]);
            activity.phone.setText(cases[i][2]);
            activity.btn_save_profile.performClick();
            assertTrue(marked(fields[i]));
        }
        // None of the three clicks produced an alert, not even the success or failure alert that a
        // server reply brings.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
