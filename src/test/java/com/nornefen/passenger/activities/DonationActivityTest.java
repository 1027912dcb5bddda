/*
 * Tests the donation screen against causes loaded from the backend. openWithCauses builds the
 * activity, waits for the list to fill and checks that there are three causes; tapDonate presses
 * the first cause's button. A donation passes through an amount dialog, a confirmation alert and a
 * thank-you alert naming the card. It is verified by reading the cause's funding_received from
 * getDonationCauses before and after. Without a stored card, the tap leads instead to an alert
 * that opens AddCardsActivity.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest extends TestSupport {

    private DonationActivity openWithCauses() {
        // pause().resume() stands for leaving the screen and coming back once, so the tests run
        // against a screen that has been resumed twice.
        DonationActivity activity = Robolectric.buildActivity(DonationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class)).setup().pause().resume().get();
        // Causes arrive asynchronously, and child views exist only once the list has laid out the
        // adapter's rows.
        waitUntil(() -> activity.donation_type_list.getChildCount() > 0);
        assertEquals(3, activity.donation_type_list.getAdapter().getCount());
        return activity;
    }

    /** Taps the first cause's donate button, which broadcasts "donate_button". */
    private static void tapDonate(DonationActivity activity) {
        activity.donation_type_list.getChildAt(0).findViewById(R.id.button_donate).performClick();
        // Idling the main looper lets the queued broadcast, and whatever it shows, run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first cause's total straight from the backend, independent of what the screen
     * displays.
     */
    private static long received() throws Exception {
        return postAsPassenger("getDonationCauses").getJSONArray("causes").getJSONObject(0)
                .getJSONObject("DonateCause").getLong("funding_received");
    }

    @Test
    public void donatesToACause() throws Exception {
        signedIn();
        // The card is added through the API rather than the screen, so it exists before the
        // donation is charged.
        postAsPassenger("addCard", "card_number", "4111111111111111", "expiry_month", "12", "expiry_year", "2099",
                "cvv", "123");
        long before = received();
        DonationActivity activity = openWithCauses();
        assertEquals("Clean Water", ((TextView) activity.donation_type_list.getChildAt(0)
                .findViewById(R.id.title)).getText().toString());

        tapDonate(activity);
        EditText amount = activity.alertDialog.findViewById(R.id.amount);
        // Zero and non-numeric text are both rejected locally with a toast. The count rises by one
        // per click, proving each click gives exactly one toast.
        String[] invalid = {"0", "ten"};
        for (int i = 0; i < invalid.length; i++) {
            amount.setText(invalid[i]);
            activity.alertDialog.findViewById(R.id.button_donate).performClick();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        }
        amount.setText("250");
        activity.alertDialog.findViewById(R.id.button_donate).performClick();
        // The confirmation comes before any charge and repeats the amount and cause title as
        // entered.
        assertEquals("You are about to donate NGN250 to Clean Water", awaitAlert());
        pressAlertOk();

        // After OK the donation is made. The message names the card's type and last four digits,
        // and the backend total grows by exactly 250.
        assertEquals("Thank you for donating NGN250 to Clean Water by Visa **** 1111", awaitAlert());
        assertEquals(before + 250, received());
        pressAlertOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoCardOffersToAddOne() throws Exception {
        signedIn();
        DonationActivity activity = openWithCauses();
        tapDonate(activity);
        // No card was added in this test, so the tap shows the no-card alert instead of the amount
        // dialog.
        assertEquals(activity.getString(R.string.no_card), awaitAlert());
        // a return to the screen (see openWithCauses) still answers one tap once
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        // OK on that alert starts AddCardsActivity.
        pressAlertOk();
        assertEquals(AddCardsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
