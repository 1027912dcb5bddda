/*
 * Drives the payments screen under Robolectric against the backend that the signed-in session
 * uses. One test adds a card on the server and copies the reply into the local tables, as the app
 * does. It then opens the screen and deletes the card through a long press and the dialog that
 * follows. The other test checks the empty state and the add-card menu entry.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.CardData;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.SaveModels;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest extends TestSupport {

    /**
     * setup() runs create, start and resume, so the screen is already showing its list when a test
     * reads it.
     */
    private PaymentsActivity open() {
        return Robolectric.buildActivity(PaymentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class)).setup().get();
    }

    @Test
    public void listsCardsAndDeletesOneByLongPress() throws Exception {
        signedIn();
        // The card is added on the server first, and its reply feeds both local tables that the
        // screen and the later assertions read: the payment options on the next line and the card
        // data below.
        JSONObject added = postAsPassenger("addCard", "card_number", "4111111111111111", "expiry_month", "12",
                "expiry_year", "2099", "cvv", "123");
        new SaveModels(RuntimeEnvironment.getApplication()).savePaymentOptions(added.getJSONArray("payment_methods"));
        JSONObject card = added.getJSONObject("card");
        String cardId = card.getString("id");
        LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
        db.saveCardData(new ArrayList<>(Arrays.asList(new CardData(cardId, card.getString("card_number"), card.getString("type")))));

        PaymentsActivity activity = open();
        ListView list = activity.payment_options;
        assertEquals(1, list.getAdapter().getCount());
        // A row shows the card type and the last four digits: 4111111111111111 ends in 1111 and is
        // expected to be listed as Visa.
        assertEquals("Visa **** 1111", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, activity.card_views_no_card.getVisibility());

        // The listener is called directly instead of simulating a touch, and the first item of the
        // dialog it opens is taken as the delete action.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Deletion finishes asynchronously, so the test waits for the no-card view to appear
        // before checking anything.
        waitUntil(() -> activity.card_views_no_card.getVisibility() == View.VISIBLE);

        // The card must be gone from the local payment options, from the card data table and,
        // through the server query for instrument id "2", from the backend too.
        for (PaymentOption option : db.getPaymentoptions(false)) {
            assertTrue(!option.getId().equals(cardId));
        }
        assertEquals(0, db.getCarddatas().size());
        assertEquals(0, postAsPassenger("getPaymentMethods", "payment_instrument_id", "2")
                .getJSONArray("payment_methods").length());
    }

    @Test
    public void withNoCardsShowsTheNoCardViewAndOffersAddCard() throws Exception {
        signedIn();
        PaymentsActivity activity = open();
        assertEquals(View.VISIBLE, activity.card_views_no_card.getVisibility());
        assertEquals(View.GONE, activity.card_views.getVisibility());

        // clickMenuItem runs the options-menu handler, and the intent it starts is only recorded,
        // so its target class can be compared.
        shadowOf(activity).clickMenuItem(R.id.add_card);
        assertEquals(AddCardsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
