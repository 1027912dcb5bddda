/*
 * Runs the trip-request screen: the passenger sets pickup and destination through a search screen,
 * gets a quote from the server, adjusts the fare, picks a payment option and confirms, then waits
 * on a realtime trip reference for a driver. The text on btn_request_a_ride acts as the state:
 * continue_ leads to requestRide, whose success switches it to get_afro, and get_afro leads to
 * getNorneFen, whose success starts waitingForDriver. showCancel and invalidateOptionsMenu decide
 * whether the menu offers Cancel, which drops both tagged network requests, while TRIP_STATUS
 * blocks back during the driver search. TRIP_ID, suggested_fare and SELECTED_PAYMENT_METHOD carry
 * the quote into the confirm request.
 */
package com.nornefen.passenger.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nornefen.passenger.R;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.reusables.Distance;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPickupLocationCopy extends AppCompatActivity {
    @InjectView(R.id.set_pick_up_location)
    Button set_pick_up_location;
    @InjectView(R.id.set_destination)
    Button set_destination;
    @InjectView(R.id.btn_request_a_ride)
    Button btn_request_a_ride;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;
    @InjectView(R.id.smooth_bar_two)
    SmoothProgressBar smooth_bar_two;
    @InjectView(R.id.smooth_searching_for_driver)
    SmoothProgressBar smooth_searching_for_driver;
    @InjectView(R.id.smooth_searching_for_driver1)
    SmoothProgressBar smooth_searching_for_driver1;

    @InjectView(R.id.card_view)
    CardView card_view;
    @InjectView(R.id.distance_between)
    TextView distance_between;
    @InjectView(R.id.eta)
    TextView etaText;
    @InjectView(R.id.approximate_distance)
    TextView approximate_distance;
    @InjectView(R.id.payment_method_label)
    TextView payment_method_label;
    @InjectView(R.id.eta_label)
    TextView eta_label;
    @InjectView(R.id.approximate_distance_label)
    TextView approximate_distance_label;
    @InjectView(R.id.amount)
    TextView amount;
    @InjectView(R.id.amount_label)
    TextView amount_label;
    @InjectView(R.id.btn_reduce)
    ImageButton btn_reduce;
    /**
     * Holds the id of the chosen payment option; "0" means none has been chosen, and the get_afro
     * click refuses to confirm while it stays so.
     */
    String SELECTED_PAYMENT_METHOD = "0";
    @InjectView(R.id.nearest_drivers)
    TextView nearest_drivers;

    @InjectView(R.id.amvMenu)
    ActionMenuView actionMenuView;
    @InjectView(R.id.btn_increase)
    ImageButton btn_increase;

    // Add Horizontal Scroll View
    @InjectView(R.id.payment_options)
    HorizontalScrollView payment_options;

    Context context;
    /**
     * Request codes passed to startActivityForResult, so that onActivityResult can tell a
     * destination result from a pickup one.
     */
    int SET_PICKUP_LOCATION = 900, SET_DESTINATION = 1000;
    // Pick Up
    String pickup_location_address;
    /**
     * Coordinates are kept as strings, either as passed in the extras or as String.valueOf of the
     * doubles from the search result, and are parsed back in calculateDistance.
     */
    String pickup_location_latitude;
    String pickup_location_longitude;
    // Destination
    String destination_location_address;
    String destination_location_latitude;
    String destination_location_longitude;
    /**
     * Item id of the Cancel entry that onCreateOptionsMenu adds and onOptionsItemSelected handles.
     */
    static final int SHOW_CANCEL = 99000;
    /**
     * Read by onCreateOptionsMenu; change it only through showCancel, which also has the menu
     * rebuilt.
     */
    boolean showCancel = false;
    /**
     * The fare the passenger proposes and its allowed range, all taken from the quote; the buttons
     * move the fare in steps of 100 inside the range, and the confirm request sends it.
     */
    int suggested_fare = 0;
    int suggested_fare_minimum = 0;
    int suggested_fare_maximum = 0;
    /**
     * Set from the quote response and sent back by the confirm request; it stays empty until a
     * quote succeeds.
     */
    String TRIP_ID = "";
    /**
     * Not reassigned in this class, so each quote asks for vehicle type "1".
     */
    String vehicle_type_id = "1";
    final int SEARCHING_FOR_DRIVER = 200;
    final int CANCELLING_RIDE = 0;
    /**
     * Only SEARCHING_FOR_DRIVER changes behaviour, by blocking back in onBackPressed; Cancel
     * returns it to CANCELLING_RIDE.
     */
    int TRIP_STATUS = CANCELLING_RIDE;
    /**
     * The row of payment buttons, built by showCardView and walked by resetAllSelected; it is null
     * until the first successful quote.
     */
    LinearLayout topLinearLayout;
    /**
     * The position of each option here equals the tag of its button, which is how a click maps
     * back to an option.
     */
    ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
    /**
     * The trip's realtime reference and its listeners, removed in onDestroy.
     */
    Firebase fireBaseTripRequest;
    ValueEventListener tripValueListener;
    ChildEventListener tripChildListener;

    /**
     * Needs the launching intent to carry extras with "address", "pickup_latitude" and
     * "pickup_longitude"; if there are no extras at all, getExtras returns null and the screen
     * fails when it reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and then ButterKnife.inject must come first, since every later step reads
        // injected views.
        setContentView(R.layout.activity_set_pickup_location);
        // Initialise Instance
        ButterKnife.inject(this);
        context = this;
        // Initiate the Toolbar
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Get the Extra Passed
        Bundle extras = getIntent().getExtras();
        // Pick up displays
        pickup_location_address = extras.getString("address");
        pickup_location_latitude = extras.getString("pickup_latitude");
        pickup_location_longitude = extras.getString("pickup_longitude");
        // Load Initial Address from Passed Data
        set_pick_up_location.setText(pickup_location_address);
        // Automatic show Location
        automaticShowDestinationToPick();
        // The destination search is opened right away and its result comes back through
        // onActivityResult. The loaders start hidden and are shown only while a request runs.
        hideLoaders();
        // Click Events for the views components
        setClickEvent();
        // Set Fonts for the different Views
        setFonts();
        // Set Menu Items
        setActionMenuView();
        // Add Demo Payments Options
        addDemoPayment();
    }

    /**
     * Appends three fixed options without clearing first, so showCardView clears the list before
     * calling it again to avoid duplicates.
     */
    private void addDemoPayment() {
        paymentOptions.add(new PaymentOption("10", "Card", "1", ""));
        paymentOptions.add(new PaymentOption("12", "Voucher", "2", ""));
        paymentOptions.add(new PaymentOption("22", "Wallet", "2", ""));
    }

    /**
     * Only change_car_type is acted on; returning false reports every click as not consumed.
     */
    private void setActionMenuView() {
        actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.change_car_type:
                        changeCarType();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Regular weight goes to the buttons and labels, light to entered or computed values, and bold
     * to the fare amount.
     */
    private void setFonts() {
        btn_request_a_ride.setTypeface(LoadFonts.mregular(context));
        set_destination.setTypeface(LoadFonts.mlight(context));
        set_pick_up_location.setTypeface(LoadFonts.mlight(context));
        payment_method_label.setTypeface(LoadFonts.mregular(context));
        approximate_distance.setTypeface(LoadFonts.mlight(context));
        etaText.setTypeface(LoadFonts.mlight(context));
        amount.setTypeface(LoadFonts.mbold(context));
        eta_label.setTypeface(LoadFonts.mregular(context));
        amount_label.setTypeface(LoadFonts.mregular(context));
        nearest_drivers.setTypeface(LoadFonts.mlight(context));
        approximate_distance_label.setTypeface(LoadFonts.mregular(context));
    }

    /**
     * Passes the current destination text so the search can start from it; the result returns
     * through onActivityResult under SET_DESTINATION.
     */
    private void automaticShowDestinationToPick() {
        Intent intent = new Intent(context, SearchLocationActivity.class);
        intent.putExtra("address", set_destination.getText());
        intent.putExtra("title", "Destination");
        intent.putExtra("hint", "Enter destination address");
        startActivityForResult(intent, SET_DESTINATION);
    }


    /**
     * Stops the bars' animation before hiding them; showLoaders does the reverse, making them
     * visible before starting them.
     */
    void hideLoaders() {
        // Loaders
        smooth_bar_one.progressiveStop();
        smooth_bar_two.progressiveStop();
        smooth_bar_one.setVisibility(View.GONE);
        smooth_bar_two.setVisibility(View.GONE);
    }

    void showLoaders() {
        // Loaders
        smooth_bar_one.setVisibility(View.VISIBLE);
        smooth_bar_two.setVisibility(View.VISIBLE);
        smooth_bar_one.progressiveStart();
        smooth_bar_two.progressiveStart();
    }

    /**
     * The request button's handler branches on its visible text, so the strings continue_ and
     * get_afro double as the screen's state and must match the resources exactly.
     */
    private void setClickEvent() {
        btn_request_a_ride.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn_request_a_ride.getText().toString().equals(getResources().getString(R.string.continue_))) {
                    // With no destination yet (its search was left without a result), the search
                    // opens again instead of a quote.
                    if (destination_location_address == null) {
                        automaticShowDestinationToPick();
                    } else if (Utilities.isOnline(context)) {
                        showButtons(false);
                        showCancel(true);
                        showLoaders();
                        // Request for ride
                        requestRide(pickup_location_latitude, pickup_location_longitude, pickup_location_address, destination_location_latitude, destination_location_longitude, destination_location_address, vehicle_type_id);
                    } else {
                        Utilities.toast(context, getResources().getString(R.string.no_internet));
                    }
                } else if (btn_request_a_ride.getText().toString().equals(getResources().getString(R.string.get_afro))) {
                    // Check Internet
                    if (Utilities.isOnline(context)) {
                        // Check Payment Method
                        if (SELECTED_PAYMENT_METHOD.equals("0")) {
                            // Reached while no option has been picked from the row that appears
                            // after the quote.
                            Utilities.toast(context, getResources().getString(R.string.select_payment_method));
                        } else {
                            // Show Cancel
                            showCancel(true);
                            // Show Loader
                            showLoaders();
                            // Disable Buttons
                            showButtons(false);
                            // Disable the Card view
                            showCardView(false);
                            // Request Afro Ride
                            getNorneFen();
                        }
                    }
                }
            }
        });

        set_pick_up_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchLocationActivity.class);
                intent.putExtra("address", set_pick_up_location.getText());
                intent.putExtra("title", "Pickup Location");
                intent.putExtra("hint", "Enter location address");
                startActivityForResult(intent, SET_PICKUP_LOCATION);
                // Changing the pickup puts the button back to continue_, so a fresh quote is
                // needed before the ride can be confirmed.
                btn_request_a_ride.setText(getResources().getString(R.string.continue_));
            }
        });

        set_destination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchLocationActivity.class);
                intent.putExtra("address", set_destination.getText());
                intent.putExtra("title", "Destination");
                intent.putExtra("hint", "Enter destination address");
                startActivityForResult(intent, SET_DESTINATION);
                // Same reset as for the pickup: a changed destination also needs a new quote.
                btn_request_a_ride.setText(getResources().getString(R.string.continue_));
            }
        });
    }


    /**
     * invalidateOptionsMenu makes the activity rebuild its menu, which calls onCreateOptionsMenu
     * to read the new flag.
     */
    private void showCancel(boolean status) {
        showCancel = status;
        invalidateOptionsMenu();
    }

    private void showButtons(boolean b) {
        set_pick_up_location.setEnabled(b);
        set_destination.setEnabled(b);
        btn_request_a_ride.setEnabled(b);
    }

    // Show the Card Views

    private void showCardView(boolean status) {
        // paymentOptions is rebuilt on every call: the demo options, then those from the local
        // database.
        LocalDatabase localDatabase = new LocalDatabase(context);

        paymentOptions.clear();
        addDemoPayment();
        paymentOptions.addAll(localDatabase.getPaymentoptions(false));
        if (status) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            card_view.setVisibility(View.VISIBLE);
            card_view.setAnimation(animation);

            // A fresh row replaces any earlier one each time a quote succeeds, so only the latest
            // options are clickable.
            topLinearLayout = new LinearLayout(this);
            topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < paymentOptions.size(); i++) {
                final Button button = new Button(this);
                // The tag is the list index i, boxed as an Integer; setSelectedPayment turns it
                // back into an index.
                button.setTag(i);
                button.setText(paymentOptions.get(i).getName());
                button.setBackgroundResource(R.drawable.button_primary_inverse);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 5, 0);
                button.setLayoutParams(params);
                topLinearLayout.addView(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every button in the row first goes back to the unselected look and then
                        // the clicked one is highlighted, so at most one appears selected.
                        resetAllSelected();
                        v.setBackgroundResource(R.drawable.button_primary);
                        ((Button) v).setTextColor(getResources().getColor(R.color.white));
                        setSelectedPayment(v.getTag());
                    }
                });
            }
            // A scroll view holds a single child, so drop the one from an earlier request
            payment_options.removeAllViews();
            payment_options.addView(topLinearLayout);


        } else {
            // Disable the Card view
            enableCardViewData(false);
        }
    }

    /**
     * Converts the tag through its text, so a button tagged 2 selects paymentOptions.get(2), the
     * third entry; the id stored here is what the confirm request sends.
     */
    private void setSelectedPayment(Object tag) {
        int selected = Integer.parseInt(tag.toString());
        SELECTED_PAYMENT_METHOD = paymentOptions.get(selected).getId();
    }

    /**
     * Called only from buttons inside topLinearLayout, so the row exists by then; children that
     * are not buttons are left alone.
     */
    private void resetAllSelected() {
        for (int i = 0; i < topLinearLayout.getChildCount(); i++) {
            View v = topLinearLayout.getChildAt(i);
            if (v instanceof Button) {
                v.setBackgroundResource(R.drawable.button_primary_inverse);
                ((Button) v).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Sends the route and vehicle type and, on success, shows the quote and switches the button to
     * "get_afro". The retry policy allows 0 retries, so the request is posted once and never
     * resent, and it times out after Utilities.SOCKET_TIMEOUT_MS.
     */
    protected void requestRide(final String start_latitude, final String start_longitude, final String start_address, final String end_latitude, final String end_longitude, final String end_address, final String vehicle_type_id) {
        String url = "https://passenger-api.example/PassengerServiceApi/requestRide";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            // Runs for any reply that arrives, success or not: the loaders stop, the buttons come
            // back and Cancel goes away before the body is inspected. The request is queued under
            // the tag requestRide, which Cancel uses to drop it.
            @Override
            public void onResponse(String response) {
                // hide the loaders
                hideLoaders();
                // Enable Buttons
                showButtons(true);
                // Remove Cancel
                showCancel(false);
                Utilities.log("requestRide Response", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    // On success the card is built before the button text changes and the quote
                    // fields are filled, so the payment row exists once get_afro is showing.
                    if (baseObject.getBoolean("success")) {
                        // Show Cards View
                        showCardView(true);
                        // Change Screen
                        btn_request_a_ride.setText(getResources().getString(R.string.get_afro));
                        // Display Data Return by Ride Request
                        displayDataFromRideRequest(baseObject);
                    } else {
                        // display Message
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    // JSON error
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.handleServerError(context, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Starts from the shared map returned by Utilities.getDatas and adds the route and
                // the vehicle type on top.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("start_address", start_address);
                params.put("start_address", start_address);
                params.put("end_address", end_address);
                params.put("vehicle_type_id", vehicle_type_id);
                params.put("start_longitude", String.valueOf(start_longitude));
                params.put("start_latitude", String.valueOf(start_latitude));
                params.put("end_latitude", String.valueOf(end_latitude));
                params.put("end_longitude", String.valueOf(end_longitude));
                return params;
            }
        };
        // Set Time out and no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                Utilities.SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "requestRide");
    }

    // Display Data from Ride Request Method
    private void displayDataFromRideRequest(JSONObject baseObject) {
        // Reads trip_id and trip_info from the quote. The three costs must be whole numbers in
        // text, since Integer.parseInt rejects "1500.5", and any failure stops the steps after it
        // while the fields already assigned keep their new values.
        try {
            TRIP_ID = baseObject.getString("trip_id");
            Utilities.log("TRIP_ID", TRIP_ID);
            JSONObject trip_info = baseObject.getJSONObject("trip_info");
            // The distance is rounded by Utilities.roundUp and shown in both distance views.
            String dInkm = String.valueOf(Utilities.roundUp(Double.parseDouble(trip_info.getString("distance"))));
            String eta = trip_info.getString("duration");
            String suggested_trip_cost = trip_info.getString("suggested_trip_cost");
            String lower_trip_cost = trip_info.getString("lower_trip_cost");
            String higher_trip_cost = trip_info.getString("higher_trip_cost");
            this.suggested_fare = Integer.parseInt(suggested_trip_cost);
            this.suggested_fare_minimum = Integer.parseInt(lower_trip_cost);
            this.suggested_fare_maximum = Integer.parseInt(higher_trip_cost);
            distance_between.setText(dInkm + "km");
            approximate_distance.setText(dInkm + "km");
            // duration is taken as seconds and cut to whole minutes by integer division, so "659"
            // gives 10.
            int timeInMinute = Integer.parseInt(eta) / 60;
            etaText.setText(String.valueOf(timeInMinute) + " " + getResources().getString(R.string.minutes));
            // The fare shown first is the server's suggestion; the buttons then move it between
            // the lower and higher costs.
            displaySuggestedFare(suggested_fare);
        } catch (Exception e) {

        }
    }

    /**
     * Formats the whole-number fare through Utilities.CurrencyFormat; the field value passed here
     * is also what getNorneFen sends.
     */
    private void displaySuggestedFare(int suggested_fare) {
        String fare = String.valueOf(suggested_fare);
        amount.setText(Utilities.CurrencyFormat(fare));

    }


    /*--------------------------
         * Set Location Select
         */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and the data are checked. A search left without data keeps the old
        // values, which is how destination_location_address can still be null for the continue_
        // click. Missing coordinates fall back to 0.0.
        if (requestCode == SET_DESTINATION && data != null) {
            Double latitude = data.getDoubleExtra("latitude", 0.000000);
            Double longitude = data.getDoubleExtra("longitude", 0.000000);
            String address = data.getExtras().getString("address", "");

            destination_location_address = address;
            destination_location_latitude = String.valueOf(latitude);
            destination_location_longitude = String.valueOf(longitude);
            set_destination.setText(address);
            // calculateDistance needs both points; the pickup is already set from the extras, so a
            // destination result can complete the pair.
            calculateDistance();

        } else if (requestCode == SET_PICKUP_LOCATION && data != null) {
            Double latitude = data.getDoubleExtra("latitude", 0.000000);
            Double longitude = data.getDoubleExtra("longitude", 0.000000);
            String address = data.getExtras().getString("address", "");

            pickup_location_address = address;
            pickup_location_latitude = String.valueOf(latitude);
            pickup_location_longitude = String.valueOf(longitude);
            set_pick_up_location.setText(address);
            calculateDistance();

        }
    }

    /**
     * Parses the four coordinate strings and shows the unrounded result of Distance.getDistance.
     * If either point is still unset, parseDouble throws and the exception text is toasted
     * instead.
     */
    private void calculateDistance() {
        try {
            Double distance = Distance.getDistance(Double.parseDouble(pickup_location_latitude), Double.parseDouble(pickup_location_longitude), Double.parseDouble(destination_location_latitude), Double.parseDouble(destination_location_longitude));
            distance_between.setText(distance + "km");
        } catch (Exception e) {
            Utilities.toast(context, e.toString());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // While a request is pending or a driver is sought, only the Cancel action is shown in the
        // activity menu.
        if (showCancel) {
            // Cancel goes into the activity's own menu and is always shown as an action.
            menu.add(Menu.NONE, SHOW_CANCEL, Menu.NONE, "Cancel").setIcon(R.mipmap.cancel_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // Otherwise the activity menu is cleared and menu_set_location is inflated into the
            // toolbar's ActionMenuView, whose clicks go to the listener set in setActionMenuView.
            menu.clear();
            actionMenuView.removeAllViews();
            inflater.inflate(R.menu.menu_set_location, actionMenuView.getMenu());

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        switch (item.getItemId()) {

            // Menu Actions
            case android.R.id.home:
                // Up closes the screen; waitingForDriver turns this button off while a driver is
                // sought.
                finish();
                break;

            // Drops the pending quote or confirm request, hides the loaders and re-enables the
            // buttons so the user can edit the trip again; it also ends the wait for a driver, so
            // back and up leave the screen again.
            case SHOW_CANCEL:
                AppController.getInstance().cancelPendingRequests("requestRide");
                AppController.getInstance().cancelPendingRequests("confirmRideRequest");
                hideLoaders();
                showButtons(true);
                showCancel(false);
                TRIP_STATUS = CANCELLING_RIDE;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                break;

        }
        return true;
    }


    /**
     * Shows a single-choice dialog with the items "0" to "3", with the first one preselected.
     */
    private void changeCarType() {
        Dialog dialog = new Dialog(context);
        // Build an Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Set Title
        builder.setTitle("Change car type");
        // Create Array
        String[] items = new String[4];
        for (int d = 0; d < 4; d++) {
            items[d] = String.valueOf(d);
        }
        // Set Single
        builder.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                // Add action buttons
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                .setPositiveButton("PROCEED",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adds 100 and undoes it if the result passes the maximum, toasting maximum_suggested_fee.
     * With a fare of 1500 and a maximum of 1550, 1600 is rejected and 1500 stays; a fare exactly
     * at the maximum is allowed.
     */
    @OnClick(R.id.btn_increase)
    public void inceaseAmount(View v) {
        this.suggested_fare += 100;
        if (this.suggested_fare > this.suggested_fare_maximum) {
            this.suggested_fare -= 100;
            Utilities.toast(context, getResources().getString(R.string.maximum_suggested_fee));
        }
        displaySuggestedFare(this.suggested_fare);
    }

    /**
     * Mirror of inceaseAmount: with a fare of 1000 and a minimum of 950, the fare would drop to
     * 900, so it returns to 1000 and minimum_suggested_fee is shown.
     */
    @OnClick(R.id.btn_reduce)
    public void reduceAmount(View v) {
        this.suggested_fare -= 100;
        if (this.suggested_fare < this.suggested_fare_minimum) {
            this.suggested_fare += 100;
            Utilities.toast(context, getResources().getString(R.string.minimum_suggested_fee));
        }
        displaySuggestedFare(this.suggested_fare);
    }

    /**
     * Sets the flags on the card itself only; a ViewGroup does not pass setEnabled on to the
     * payment buttons inside it.
     */
    private void enableCardViewData(boolean status) {
        card_view.setEnabled(status);
        card_view.setClickable(status);
    }

    // Confirm Ride Request Method

    protected void getNorneFen() {
        // Confirms the quoted trip. It relies on TRIP_ID from a successful requestRide and sends
        // the fare as adjusted and the chosen payment id. It is queued under confirmRideRequest,
        // which Cancel drops, and like requestRide it is sent only once.
        String url = "https://passenger-api.example/PassengerServiceApi/confirmRideRequest";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            // Restores the editable state first. On success, waitingForDriver then shows Cancel
            // again and disables the buttons, so it has to run after these three calls.
            @Override
            public void onResponse(String response) {
                // hide the loaders
                hideLoaders();
                // Enable Buttons
                showButtons(true);
                // Remove Cancel
                showCancel(false);
                Utilities.log("confirmRideRequest Response", response);
                try {
                    // A JSONException thrown from waitingForDriver, such as one for a missing
                    // TripStatus, also lands in this catch.
                    JSONObject baseObject = new JSONObject(response);
                    if (baseObject.getBoolean("success")) {
                        // Wait for a driver
                        waitingForDriver(baseObject);
                    } else {
                        // display Message
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    // JSON error
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoaders();
                showButtons(true);
                showCancel(false);
                Utilities.handleServerError(context, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("trip_id", TRIP_ID);
                params.put("decided_fare", String.valueOf(suggested_fare));
                params.put("payment_detail_id", SELECTED_PAYMENT_METHOD);
                return params;
            }
        };
        // Set Time out and no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                Utilities.SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "confirmRideRequest");
    }

    /**
     * Expects the confirm reply to hold TripStatus with a name, and trip_request_listen_url. It
     * shows the status name on the button and in the title, then starts listening on the trip's
     * realtime path.
     */
    private void waitingForDriver(JSONObject baseObject) throws JSONException {
        // Set the current trip status; Cancel stays offered to end it
        TRIP_STATUS = SEARCHING_FOR_DRIVER;
        showCancel(true);
        // Set Buttons
        showButtons(false);
        // Enable the Searching Smooth bar
        enableSearchingSmoothBar(true);
        // From here on, a missing key throws a JSONException back to getNorneFen's catch, after
        // TRIP_STATUS and the buttons have already switched.
        JSONObject tripStatus = baseObject.getJSONObject("TripStatus");
        // Display the trip status
        btn_request_a_ride.setText(tripStatus.getString("name"));
        getSupportActionBar().setTitle(tripStatus.getString("name"));
        // Disabling up navigation and blocking back in onBackPressed keeps the user on this screen
        // while a driver is sought, until Cancel.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Get Url
        String tripUrl = "https://trips.example" + baseObject.getString("trip_request_listen_url");
        // The listen path from the reply is appended to a fixed base address to form the reference
        // location.
        Utilities.log("TRIP", tripUrl);

        // place listeners

        fireBaseTripRequest = new Firebase(tripUrl);
        // Both listener objects are kept so that onDestroy can remove them from the same
        // reference; the callbacks here only log.
        tripValueListener = fireBaseTripRequest.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Utilities.log("Data Changed", "Yes");
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Utilities.log("Data onCancelled", "Yes");
            }
        });
        tripChildListener = fireBaseTripRequest.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Utilities.log("Data onChildAdded", "Yes");
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Utilities.log("Data onChildChanged", "Yes");
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Utilities.log("Data onChildRemoved", "Yes");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Utilities.log("Data onChildMoved", "Yes");
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Utilities.log("Data onCancelled", "Yes");
            }
        });

    }


    /**
     * Only toggles visibility; unlike showLoaders, it does not call progressiveStart.
     */
    private void enableSearchingSmoothBar(boolean enable) {
        if (enable) {
            // Show
            smooth_searching_for_driver.setVisibility(View.VISIBLE);
            smooth_searching_for_driver1.setVisibility(View.VISIBLE);
        } else {
            smooth_searching_for_driver.setVisibility(View.GONE);
            smooth_searching_for_driver1.setVisibility(View.GONE);
        }
    }

    /**
     * While TRIP_STATUS is SEARCHING_FOR_DRIVER, back only shows a toast; any other status leaves
     * the screen the normal way.
     */
    @Override
    public void onBackPressed() {
        // Check if there is a request made before the request can cance
        if (TRIP_STATUS == SEARCHING_FOR_DRIVER) {
            Utilities.toast(context, "Searching for Driver please wait");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference exists only once waitingForDriver has run, so a screen closed earlier
        // skips the removal.
        if (fireBaseTripRequest != null) {
            fireBaseTripRequest.removeEventListener(tripValueListener);
            fireBaseTripRequest.removeEventListener(tripChildListener);
        }
    }
}
