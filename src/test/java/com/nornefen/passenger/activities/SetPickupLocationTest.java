package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.TripAccepted;
import com.nornefen.passenger.reusables.Utilities;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPickupLocationTest extends TestSupport {

    private static final String CANCELLED = "Your ride has been cancelled";

    @Test
    public void booksARideUntilADriverTakesItAndHomeShowsTheDriver() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.driver_panel.getVisibility());
        SetPickupLocation activity = quoted();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view).getVisibility());
        assertEquals("Murtala Muhammed International Airport", text(activity, R.id.set_destination));
        assertEquals("5.8km", text(activity, R.id.distance_between));
        assertEquals("5.8km", text(activity, R.id.approximate_distance));
        assertEquals("13 min", text(activity, R.id.eta));
        assertEquals("\u20A61,200", text(activity, R.id.amount));
        click(activity.findViewById(R.id.btn_increase));
        choose(activity, "Cash");
        click(button(activity));
        waitUntil(activity::isFinishing);

        String tripId = prefs().getString("com.nornefen.passenger_CURRENT_TRIP_ID", "");
        ArrayList<TripAccepted> trips = new LocalDatabase(RuntimeEnvironment.getApplication()).getTripaccepteds(tripId);
        assertEquals(1, trips.size());
        assertEquals("Ngozi Okafor", trips.get(0).getDriver_name());
        assertEquals("1300", trips.get(0).getDecided_fare());
        assertEquals("4", trips.get(0).getTrip_status_id());
        assertEquals(tripId, prefs().getString("com.nornefen.passenger_ACCEPTED_TRIP_ID", ""));
        assertEquals("6.6142", prefs().getString(Utilities.TRIP_ORIGIN_LAT, ""));
        assertEquals("Cash", prefs().getString(Utilities.TRIP_PAYMENT_INSTRUMENT + tripId, ""));

        shadowOf(Looper.getMainLooper()).idle();
        JSONObject taken = postAsPassenger("getTripStatus/" + tripId);
        assertEquals(View.VISIBLE, home.driver_panel.getVisibility());
        assertEquals("Ngozi Okafor", home.driver_name.getText().toString());
        assertEquals("+2348031110002", home.driver_phone.getText().toString());
        assertEquals(taken.getInt("driver_eta") / 60 + " min", home.driver_eta.getText().toString());
        assertEquals(Utilities.roundUp(taken.getDouble("driver_to_pickup_distance")) + "km", home.driver_distance.getText().toString());
        assertEquals("\u20A61,300", home.driver_fare.getText().toString());
    }

    @Test
    public void aCardAddedFromTheBookingIsSelected() throws Exception {
        SetPickupLocation activity = quoted();
        choose(activity, "Add Debit/Credit Card");
        Intent addCard = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCardsActivity.class.getName(), addCard.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        booking.pause().stop();
        AddCardsActivity cards = Robolectric.buildActivity(AddCardsActivity.class, addCard).setup().get();
        cards.card_number.setText("4111111111111111");
        cards.expiry_month.setText("12");
        cards.expiry_year.setText("2099");
        cards.cvv.setText("123");
        cards.btn_add_card.performClick();
        assertEquals("Card added", awaitAlert());
        pressAlertOk();

        booking.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.payment_methods);
        assertEquals("Visa **** 1111", ((PaymentOption) spinner.getSelectedItem()).getName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fareStepsAndPaymentChecksBeforeConfirming() throws Exception {
        SetPickupLocation activity = quoted();
        for (int i = 0; i < 6; i++) {
            click(activity.findViewById(R.id.btn_increase));
        }
        assertEquals("\u20A61,700", text(activity, R.id.amount));
        assertEquals(activity.getString(R.string.maximum_suggested_fee), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 8; i++) {
            click(activity.findViewById(R.id.btn_reduce));
        }
        assertEquals("\u20A61,000", text(activity, R.id.amount));
        assertEquals(activity.getString(R.string.minimum_suggested_fee), ShadowToast.getTextOfLatestToast());

        click(button(activity));
        assertEquals(activity.getString(R.string.select_payment_method), ShadowToast.getTextOfLatestToast());
        assertTrue(button(activity).isEnabled());

        choose(activity, "Redeem Voucher");
        assertEquals(RedeemVoucher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(button(activity));
        assertEquals(activity.getString(R.string.enter_voucher), ShadowToast.getTextOfLatestToast());
        assertTrue(button(activity).isEnabled());

        // A refusal of the server reaches the user and resets the payment choice.
        choose(activity, "Cash");
        postAsPassenger("cancelRideRequest", "trip_id", activity.TRIP_ID);
        click(button(activity));
        assertEquals("This trip can't be confirmed any more: Cancelled by passenger", awaitAlert());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.payment_methods)).getSelectedItemPosition());
        assertTrue(activity.findViewById(R.id.btn_increase).isEnabled());
    }

    @Test
    public void aTripCancelledWhileWaitingAlertsOnceAndBackIsRefused() throws Exception {
        SetPickupLocation activity = quoted();
        choose(activity, "Cash");
        button(activity).performClick();
        // Once the server took the booking (a probe confirm is then refused), the trip is cancelled
        // there before the app reads the answer and polls.
        long end = System.currentTimeMillis() + 15000;
        while (!postAsPassenger("confirmRideRequest", "trip_id", activity.TRIP_ID, "decided_fare", "-")
                .getString("message").startsWith("This trip can't be confirmed any more")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        postAsPassenger("cancelRideRequest", "trip_id", activity.TRIP_ID);

        assertEquals("Cancelled by passenger", awaitAlert());
        assertEquals("Searching for driver", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertEquals("Searching for Driver please wait", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // processPayload logs each payload it handles: wait for the second poll's.
        waitUntil(() -> ShadowLog.getLogsForTag("payLoad").size() == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelsFromTheMenu() throws Exception {
        SetPickupLocation activity = confirmedWithoutAnswer();
        Toolbar toolbar = activity.findViewById(R.id.top_toolbar);
        assertEquals("Cancel Ride", toolbar.getMenu().findItem(SetPickupLocation.SHOW_CANCEL).getTitle());
        toolbar.getMenu().performIdentifierAction(SetPickupLocation.SHOW_CANCEL, 0);
        assertEquals(activity.getString(R.string.confirm_ride_cancel), alertMessage());
        pressAlertOk();
        assertEquals(CANCELLED, awaitAlert());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAnswerForThreeMinutesTheNoDriverDialogCancels() throws Exception {
        SetPickupLocation activity = confirmedWithoutAnswer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "No driver has taken your ride", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        pressAlertOk();
        assertEquals(CANCELLED, awaitAlert());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backingOutOfTheFirstDestinationSearchClosesTheScreen() throws Exception {
        SetPickupLocation activity = open();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<SetPickupLocation> booking;

    /** Opens the booking with the extras MainActivity sends. */
    private static SetPickupLocation open() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPickupLocation.class)
                .putExtra("address", "Ikeja City Mall").putExtra("pickup_latitude", "6.6142")
                .putExtra("pickup_longitude", "3.3581").putExtra("vehicle_type_id", "1");
        booking = Robolectric.buildActivity(SetPickupLocation.class, intent).setup();
        return booking.get();
    }

    /** Answers the destination search that opens at once with the airport, and waits for the quote. */
    private static SetPickupLocation quoted() throws Exception {
        SetPickupLocation activity = open();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(search.intent, 12345, new Intent().putExtra("latitude", 6.5774)
                .putExtra("longitude", 3.3212).putExtra("address", "Murtala Muhammed International Airport"));
        String confirm = activity.getString(R.string.get_afro);
        waitUntil(() -> button(activity).getText().toString().equals(confirm));
        return activity;
    }

    /** Confirms with Cash; the confirm's answer is dropped, as if the server never answered. */
    private static SetPickupLocation confirmedWithoutAnswer() throws Exception {
        SetPickupLocation activity = quoted();
        choose(activity, "Cash");
        button(activity).performClick();
        AppController.getInstance().cancelPendingRequests("confirmRideRequest");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Button button(SetPickupLocation activity) {
        return activity.findViewById(R.id.btn_request_a_ride);
    }

    private static String text(SetPickupLocation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap; idling lets the fare buttons' debouncing listener take the next one. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the payment option of that name in the spinner. */
    private static void choose(SetPickupLocation activity, String name) {
        Spinner spinner = activity.findViewById(R.id.payment_methods);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((PaymentOption) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
