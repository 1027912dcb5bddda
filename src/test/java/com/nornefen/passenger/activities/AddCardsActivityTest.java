/*
 * Drives the add-card screen under Robolectric: open builds a ready activity, fill types the four
 * card fields and taps the add button, and each test then reads the outcome from the alert text,
 * the local database and whether the screen is finishing. Both tests call signedIn() before
 * opening the screen. One test follows a stored card into the card list and the payment options.
 * The other covers field validation and then a card refused by the server.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.CardData;
import com.nornefen.passenger.models.PaymentOption;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddCardsActivityTest extends TestSupport {

    /**
     * setup() runs create, start and resume, so the views and click listeners exist before a test
     * touches the activity's public fields.
     */
    private AddCardsActivity open() {
        return Robolectric.buildActivity(AddCardsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCardsActivity.class)).setup().get();
    }

    /**
     * Every call overwrites all four fields, so a case never carries a value over from an earlier
     * one. The click is what runs validation and, if every field passes, sends the request.
     */
    private static void fill(AddCardsActivity activity, String number, String month, String year, String cvv) {
        activity.card_number.setText(number);
        activity.expiry_month.setText(month);
        activity.expiry_year.setText(year);
        activity.cvv.setText(cvv);
        activity.btn_add_card.performClick();
    }

    @Test
    public void addsACardStoresAndListsItThenCloses() throws Exception {
        signedIn();
        AddCardsActivity activity = open();
        fill(activity, "5555 5555 5555 4444", "12", "99", "123");

        assertEquals("Card added", awaitAlert());
        // The stored number keeps only the last four digits, and the type comes from the number:
        // the 5555 prefix gives mastercard.
        ArrayList<CardData> cards = new LocalDatabase(activity).getCarddatas();
        assertEquals(1, cards.size());
        assertEquals("**** **** **** 4444", cards.get(0).getCard_number());
        assertEquals("mastercard", cards.get(0).getType());
        assertEquals(1, activity.cards_list.getAdapter().getItemCount());
        // The new card must also be among the payment options, matched by id. The OR lets any
        // matching option set the flag.
        boolean cardOption = false;
        for (PaymentOption option : new LocalDatabase(activity).getPaymentoptions(true)) {
            cardOption |= option.getId().equals(cards.get(0).getId());
        }
        assertTrue(cardOption);
        // Dismissing the success alert is what closes the screen.
        pressAlertOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badFieldsAreMarkedAndARefusedCardShowsTheServersMessage() throws Exception {
        signedIn();
        AddCardsActivity activity = open();
        // Each row breaks exactly one field, in the same order as fields: an 11-digit number,
        // month 13, a 3-digit year and a 2-digit CVV. Row i must mark fields[i].
        String[][] cases = {{"41111111111", "12", "2099", "123"}, {"4111111111111111", "13", "2099", "123"},
                {"4111111111111111", "12", "209", "123"}, {"4111111111111111", "12", "2099", "12"}};
        EditText[] fields = {activity.card_number, activity.expiry_month, activity.expiry_year, activity.cvv};
        for (int i = 0; i < cases.length; i++) {
            fill(activity, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertTrue(ProfileActivityTest.marked(fields[i]));
        }
        // A local failure sends nothing, so no progress or alert dialog has appeared yet.
        assertNull(ShadowDialog.getLatestDialog());

        // This number passes the checks that caught the rows above, so the request goes out and
        // the alert carries the refusal. After OK the screen stays open and no card was stored.
        fill(activity, "4111111111111112", "12", "2099", "123");
        assertEquals("The card number is not valid", awaitAlert());
        pressAlertOk();
        assertFalse(activity.isFinishing());
        assertEquals(0, new LocalDatabase(activity).getCarddatas().size());
    }
}
