/*
 * Tests the booking screen SetPickupLocation and the older form SetPickupLocationCopy against the
 * backend. Each test opens the screen with the pickup extras that MainActivity sends, answers the
 * destination search that opens at once with the airport, and waits for the quote before
 * confirming with a payment choice. The tests cover fare steps, payment checks, an unreachable
 * server, a server refusal, cancelling from the menu, the three-minute no-driver dialog, polling
 * after a cancel, a card added mid-booking, and the accepted driver appearing on the home screen.
 * The static booking field keeps the controller of the last screen opened, so a test can drive
 * that screen's lifecycle. reachable swaps the API base URL and must be set back before the next
 * request that should succeed.
 */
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.TripAccepted;
import com.nornefen.passenger.reusables.Utilities;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPickupLocationTest extends TestSupport {

    /**
     * CANCELLED is the alert after a cancel, and UNREACHABLE is the alert when the connection
     * fails.
     */
    private static final String CANCELLED = "Your ride has been cancelled";
    private static final String UNREACHABLE = "The server could not be reached. Please check your connection and try again.";

    @Test
    public void booksARideUntilADriverTakesItAndHomeShowsTheDriver() throws Exception {
        // The home screen is created before the booking, so it is alive when the booking finishes
        // and can show the driver who took the trip.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.driver_panel.getVisibility());
        SetPickupLocation activity = quoted();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_view).getVisibility());
        assertEquals("Murtala Muhammed International Airport", text(activity, R.id.set_destination));
        assertEquals("5.8km", text(activity, R.id.distance_between));
        assertEquals("5.8km", text(activity, R.id.approximate_distance));
        assertEquals("13 min", text(activity, R.id.eta));
        assertEquals("\u20A61,200", text(activity, R.id.amount));
        // A single step raises the fare from ₦1,200 to ₦1,300, which is the decided_fare the
        // accepted trip carries below.
        click(activity.findViewById(R.id.btn_increase));
        choose(activity, "Cash");
        click(button(activity));
        // The screen finishes only after a driver has taken the trip.
        waitUntil(activity::isFinishing);

        // These preference keys carry the package prefix exactly as the app writes them.
        String tripId = prefs().getString("com.nornefen.passenger_CURRENT_TRIP_ID", "");
        ArrayList<TripAccepted> trips = new LocalDatabase(RuntimeEnvironment.getApplication()).getTripaccepteds(tripId);
        assertEquals(1, trips.size());
        assertEquals("Ngozi Okafor", trips.get(0).getDriver_name());
        assertEquals("1300", trips.get(0).getDecided_fare());
        assertEquals("4", trips.get(0).getTrip_status_id());
        assertEquals(tripId, prefs().getString("com.nornefen.passenger_ACCEPTED_TRIP_ID", ""));
        assertEquals("6.6142", prefs().getString(Utilities.TRIP_ORIGIN_LAT, ""));
        assertEquals("Cash", prefs().getString(Utilities.TRIP_PAYMENT_INSTRUMENT + tripId, ""));

        // Idling delivers the main-thread work that updates the home screen's driver panel.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject taken = postAsPassenger("getTripStatus/" + tripId);
        assertEquals(View.VISIBLE, home.driver_panel.getVisibility());
        assertEquals("Ngozi Okafor", home.driver_name.getText().toString());
        assertEquals("+2348031110002", home.driver_phone.getText().toString());
        // The driver's eta and distance come from the server at test time. The eta is in seconds
        // and divided with integer division, so 790 would show as "13 min".
        assertEquals(taken.getInt("driver_eta") / 60 + " min", home.driver_eta.getText().toString());
        assertEquals(Utilities.roundUp(taken.getDouble("driver_to_pickup_distance")) + "km", home.driver_distance.getText().toString());
        assertEquals("\u20A61,300", home.driver_fare.getText().toString());
    }

    @Test
    public void aTripUpdateAfterTheScreenClosedIsIgnored() throws Exception {
        SetPickupLocation activity = quoted();
        choose(activity, "Cash");
        click(button(activity));
        waitUntil(activity::isFinishing);
        // The booking is paused, stopped and destroyed before the update is written, so any
        // listener it left behind belongs to a dead screen.
        booking.pause().stop().destroy();
        // The screen logs each payload it handles under this tag, so an unchanged count means the
        // update was not handled.
        int handled = ShadowLog.getLogsForTag("payLoad").size();
        // The realtime server is out of reach: the update is written locally, which its listeners hear.
        Firebase trip = new Firebase(prefs().getString("com.nornefen.passenger_CURRENT_TRIP_FIREBASE_URL", ""));
        trip.setValue(Map.of("trip_status_id", 12, "trip_status_name", "Cancelled by driver", "trip_id", activity.TRIP_ID));
        AtomicBoolean heard = new AtomicBoolean();
        // This listener is added after the write. Once it fires, the write has been dispatched to
        // every listener on that location.
        trip.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { heard.set(true); }
            public void onCancelled(FirebaseError error) { }
        });
        waitUntil(heard::get);
        assertEquals(handled, ShadowLog.getLogsForTag("payLoad").size());
        assertNull(alertMessage());
    }

    @Test
    public void aCardAddedFromTheBookingIsSelected() throws Exception {
        SetPickupLocation activity = quoted();
        // Choosing this option starts AddCardsActivity. The intent is then cleared, so the final
        // check can tell whether returning opened it again.
        choose(activity, "Add Debit/Credit Card");
        Intent addCard = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCardsActivity.class.getName(), addCard.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        // Pausing and stopping mirrors the booking going to the background while the card screen
        // is on top of it.
        booking.pause().stop();
        AddCardsActivity cards = Robolectric.buildActivity(AddCardsActivity.class, addCard).setup().get();
        cards.card_number.setText("4111111111111111");
        cards.expiry_month.setText("12");
        cards.expiry_year.setText("2099");
        cards.cvv.setText("123");
        cards.btn_add_card.performClick();
        assertEquals("Card added", awaitAlert());
        pressAlertOk();

        // When the booking comes back to the front, it reloads the options and must select the new
        // card.
        booking.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.payment_methods);
        assertEquals("Visa **** 1111", ((PaymentOption) spinner.getSelectedItem()).getName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fareStepsAndPaymentChecksBeforeConfirming() throws Exception {
        SetPickupLocation activity = quoted();
        // Fare steps are ₦100: five steps take ₦1,200 to the ₦1,700 cap, and the sixth only shows
        // the maximum toast.
        for (int i = 0; i < 6; i++) {
            click(activity.findViewById(R.id.btn_increase));
        }
        assertEquals("\u20A61,700", text(activity, R.id.amount));
        assertEquals(activity.getString(R.string.maximum_suggested_fee), ShadowToast.getTextOfLatestToast());
        // From ₦1,700, seven steps reach the ₦1,000 floor, and the eighth shows the minimum toast.
        for (int i = 0; i < 8; i++) {
            click(activity.findViewById(R.id.btn_reduce));
        }
        assertEquals("\u20A61,000", text(activity, R.id.amount));
        assertEquals(activity.getString(R.string.minimum_suggested_fee), ShadowToast.getTextOfLatestToast());

        // No payment has been chosen yet, so the confirm is stopped with a toast and the button
        // stays enabled.
        click(button(activity));
        assertEquals(activity.getString(R.string.select_payment_method), ShadowToast.getTextOfLatestToast());
        assertTrue(button(activity).isEnabled());

        // Choosing the voucher option opens RedeemVoucher. Without a redeemed voucher, confirming
        // asks for one.
        choose(activity, "Redeem Voucher");
        assertEquals(RedeemVoucher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(button(activity));
        assertEquals(activity.getString(R.string.enter_voucher), ShadowToast.getTextOfLatestToast());
        assertTrue(button(activity).isEnabled());

        // A confirm that can't reach the server unlocks the screen, as a refusal does.
        choose(activity, "Cash");
        // Port 1 on the loopback address has nothing listening, so the confirm fails to connect.
        reachable(false);
        click(button(activity));
        assertEquals(UNREACHABLE, awaitAlert());
        pressAlertOk();
        reachable(true);
        assertEquals(View.GONE, activity.findViewById(R.id.smooth_bar_one).getVisibility());
        assertTrue(button(activity).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_increase).isEnabled());

        // A refusal of the server reaches the user and resets the payment choice.
        choose(activity, "Cash");
        // Cancelling the trip on the server makes the next confirm a refusal. The server's reason
        // reaches the alert, and the spinner goes back to position 0.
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
        // The tap runs without idling, so the app has not yet read the confirm's answer while the
        // loop below asks the server.
        button(activity).performClick();
        // Once the server took the booking (a probe confirm is then refused), the trip is cancelled
        // there before the app reads the answer and polls.
        long end = System.currentTimeMillis() + 15000;
        // The loop probes for up to 15 seconds with 20 ms pauses. A probe with fare "-" is refused
        // only once the server holds the booking as confirmed.
        while (!postAsPassenger("confirmRideRequest", "trip_id", activity.TRIP_ID, "decided_fare", "-")
                .getString("message").startsWith("This trip can't be confirmed any more")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        postAsPassenger("cancelRideRequest", "trip_id", activity.TRIP_ID);

        // The poll picks up the cancel made on the server and shows its status name once.
        assertEquals("Cancelled by passenger", awaitAlert());
        assertEquals("Searching for driver", activity.getSupportActionBar().getTitle());
        // While the screen is searching, back is refused with a toast and the screen stays open.
        activity.onBackPressed();
        assertEquals("Searching for Driver please wait", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Advancing main-looper time by 15 seconds brings on the next poll. After its payload is
        // handled, exactly one dialog has been shown, so the cancel was alerted only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // processPayload logs each payload it handles: wait for the second poll's.
        waitUntil(() -> ShadowLog.getLogsForTag("payLoad").size() == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelsFromTheMenu() throws Exception {
        SetPickupLocation activity = confirmedWithoutAnswer();
        Toolbar toolbar = activity.findViewById(R.id.top_toolbar);
        // SHOW_CANCEL is the menu id of the cancel item added once the ride has been confirmed.
        assertEquals("Cancel Ride", toolbar.getMenu().findItem(SetPickupLocation.SHOW_CANCEL).getTitle());
        toolbar.getMenu().performIdentifierAction(SetPickupLocation.SHOW_CANCEL, 0);
        // The cancel confirmation appears at once, with no wait. OK sends the cancel, and the
        // CANCELLED alert follows before the screen finishes.
        assertEquals(activity.getString(R.string.confirm_ride_cancel), alertMessage());
        pressAlertOk();
        assertEquals(CANCELLED, awaitAlert());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAnswerForThreeMinutesTheNoDriverDialogCancels() throws Exception {
        SetPickupLocation activity = confirmedWithoutAnswer();
        // At 179 seconds no dialog has appeared. One more second reaches three minutes and brings
        // up the no-driver dialog, whose OK cancels the ride.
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
        // Cancelling the destination search that the screen opens on start finishes the booking.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOlderFormCancelsAPendingQuoteAndListsEachPaymentOnce() throws Exception {
        SetPickupLocationCopy copy = openCopy();
        answerSearch(copy);
        // The button shows continue_ until a quote arrives, then get_afro, so its text tells which
        // step the form is at.
        String quote = copy.getString(R.string.continue_), confirm = copy.getString(R.string.get_afro);
        // No idle between: it would last until the answer, as the loaders animate until then.
        button(copy).performClick();
        // Cancelling from the menu while the quote is pending removes the menu item. The
        // requestRide request still ends up in finished, and the button goes back to the quote
        // label.
        shadowOf(copy).clickMenuItem(SetPickupLocationCopy.SHOW_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Toolbar) copy.findViewById(R.id.top_toolbar)).getMenu().findItem(SetPickupLocationCopy.SHOW_CANCEL));
        waitUntil(() -> finished.stream().anyMatch(request -> "requestRide".equals(request.getTag())));
        assertEquals(quote, button(copy).getText().toString());

        click(button(copy));
        waitUntil(() -> button(copy).getText().toString().equals(confirm));
        // A new destination and a second quote must leave the number of payment buttons unchanged,
        // so options are not added twice.
        int shown = payments(copy).getChildCount();
        click(copy.findViewById(R.id.set_destination));
        answerSearch(copy);
        click(button(copy));
        waitUntil(() -> button(copy).getText().toString().equals(confirm));
        assertEquals(shown, payments(copy).getChildCount());
    }

    @Test
    public void theOlderFormAsksAgainForTheDestinationAndCanBeLeftWhileSearching() throws Exception {
        SetPickupLocationCopy copy = openCopy();
        // The first search is cancelled. Tapping continue with no destination opens the search
        // again, and answerSearch replies to that new one.
        shadowOf(copy).receiveResult(shadowOf(copy).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        button(copy).performClick(); // continue with no destination yet
        answerSearch(copy);
        click(button(copy));
        String confirm = copy.getString(R.string.get_afro);
        waitUntil(() -> button(copy).getText().toString().equals(confirm));
        // The older form uses a row of buttons instead of a spinner, so Cash is picked by tapping
        // the button with that text.
        for (int i = 0; i < payments(copy).getChildCount(); i++) {
            if (((Button) payments(copy).getChildAt(i)).getText().toString().equals("Cash")) {
                click(payments(copy).getChildAt(i));
            }
        }
        reachable(false);
        click(button(copy));
        assertEquals(UNREACHABLE, awaitAlert());
        pressAlertOk();
        reachable(true);
        assertTrue(button(copy).isEnabled());

        click(button(copy));
        // While the form is searching for a driver, back is ignored. It works again only after the
        // cancel menu action.
        waitUntil(() -> button(copy).getText().toString().equals("Searching for driver"));
        copy.onBackPressed();
        assertFalse(copy.isFinishing());
        ((Toolbar) copy.findViewById(R.id.top_toolbar)).getMenu().performIdentifierAction(SetPickupLocationCopy.SHOW_CANCEL, 0);
        copy.onBackPressed();
        assertTrue(copy.isFinishing());
    }

    /**
     * Holds the controller from the last open call. quoted and confirmedWithoutAnswer reach the
     * screen through it, and tests use it to pause, stop, restart or destroy that screen.
     */
    private static ActivityController<SetPickupLocation> booking;

    /** Opens the booking with the extras MainActivity sends. */
    private static SetPickupLocation open() throws Exception {
        booking = Robolectric.buildActivity(SetPickupLocation.class, extras(SetPickupLocation.class)).setup();
        return booking.get();
    }

    /** Opens the older form of the booking, which the app no longer starts. */
    private static SetPickupLocationCopy openCopy() throws Exception {
        return Robolectric.buildActivity(SetPickupLocationCopy.class, extras(SetPickupLocationCopy.class)).setup().get();
    }

    /**
     * Signs in as a side effect, so every opening has a session. The pickup coordinates are passed
     * as strings.
     */
    private static Intent extras(Class<?> form) throws Exception {
        signedIn();
        return new Intent(RuntimeEnvironment.getApplication(), form)
                .putExtra("address", "Ikeja City Mall").putExtra("pickup_latitude", "6.6142")
                .putExtra("pickup_longitude", "3.3581").putExtra("vehicle_type_id", "1");
    }

    /** Answers the destination search that the screen opened with the airport. */
    private static void answerSearch(Activity activity) {
        // The screen starts the search itself, and the reply uses result code 12345 with the
        // airport's coordinates.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, 12345, new Intent().putExtra("latitude", 6.5774)
                .putExtra("longitude", 3.3212).putExtra("address", "Murtala Muhammed International Airport"));
    }

    /** Answers the destination search that opens at once, and waits for the quote. */
    private static SetPickupLocation quoted() throws Exception {
        SetPickupLocation activity = open();
        answerSearch(activity);
        String confirm = activity.getString(R.string.get_afro);
        // The button switches to the confirm label only once the quote has arrived, so this wait
        // means the quote is on screen.
        waitUntil(() -> button(activity).getText().toString().equals(confirm));
        return activity;
    }

    /** Confirms with Cash; the confirm's answer is dropped, as if the server never answered. */
    private static SetPickupLocation confirmedWithoutAnswer() throws Exception {
        SetPickupLocation activity = quoted();
        choose(activity, "Cash");
        button(activity).performClick();
        // Cancelling the pending requests tagged confirmRideRequest drops the answer. Idling then
        // runs what the tap posted, leaving the screen waiting for a driver.
        AppController.getInstance().cancelPendingRequests("confirmRideRequest");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Points the app at the backend, or at a port where nothing answers. */
    private static void reachable(boolean yes) {
        // commit writes at once, so the very next request already uses the new base URL.
        prefs().edit().putString(AppController.API_BASE_URL, yes ? baseUrl : "http://127.0.0.1:1").commit();
    }

    /** The payment buttons of the older form. */
    private static ViewGroup payments(SetPickupLocationCopy copy) {
        // The payment buttons sit inside the first child of the payment_options container.
        return (ViewGroup) ((ViewGroup) copy.findViewById(R.id.payment_options)).getChildAt(0);
    }

    private static Button button(Activity activity) {
        return activity.findViewById(R.id.btn_request_a_ride);
    }

    private static String text(SetPickupLocation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap; idling lets the fare buttons' debouncing listener take the next one. */
    private static void click(View view) {
        view.performClick();
        // Without this idle, the debouncing listener on the fare buttons would drop the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the payment option of that name in the spinner. */
    private static void choose(SetPickupLocation activity, String name) {
        Spinner spinner = activity.findViewById(R.id.payment_methods);
        // Every item is checked and the last match is selected. If no name matches, the selection
        // is left as it was. Idling delivers the selection to the screen's listener.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((PaymentOption) spinner.getItemAtPosition(i)).getName().equals(name)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
