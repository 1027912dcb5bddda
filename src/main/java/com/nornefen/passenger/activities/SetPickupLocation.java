/*
 * Drives one booking from pickup to a driver's acceptance. The pickup point comes from the
 * launching intent, SearchLocationActivity supplies a destination, and requestRide returns a quote
 * with distance, ETA and a fare the user steps by 100 inside the quoted range. The main button's
 * label picks the next step: continue_ re-quotes, and get_afro confirms with TRIP_ID, fare,
 * payment row and voucher. A confirmed trip is watched by a realtime listener and a 15 s poll,
 * both feeding processPayload, which stores an accepted trip, broadcasts and closes. onDestroy
 * stops the poll, listener, countdown and receiver.
 */
package com.nornefen.passenger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.PaymentsOptionAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.maplisteners.TouchableMapFragment;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.models.TripAccepted;
import com.nornefen.passenger.reusables.Distance;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPickupLocation extends AppCompatActivity {


    /**
     * Id of the spinner row last chosen, sent as payment_detail_id. "0" is the placeholder row's
     * id, and the confirm click is refused while it is still "0".
     */
    String SELECTED_PAYMENT_METHOD = "0";
    /**
     * Instrument id of the chosen row. When it is "3", the confirm click also demands a non-empty
     * SELECTED_VOUCHER_CODE.
     */
    String SELECTED_PAYMENT_INSTRUMENT_METHOD = "0";
    /**
     * Set only by showVoucherDialog's positive button and sent as voucher_code. It stays ""
     * otherwise.
     */
    String SELECTED_VOUCHER_CODE = "";
    
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * each must be distinct.
     */
    int SET_PICKUP_LOCATION = 900;
    int SET_DESTINATION = 1000;
    int REDEEM_VOUCHER_DIALOG = 7000;
    
    /**
     * Menu item id of the cancel action, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    static final int SHOW_CANCEL = 99000;
    static final int CHANGE_CAR_TYPE = 99900;
    /**
     * Read by onCreateOptionsMenu. Change it only through showCancel, which also rebuilds the
     * menu.
     */
    boolean showCancel = false;
    /**
     * Marks that the add-card row opened AddCardsActivity, so onResume reloads the payment list
     * once on return.
     */
    boolean launchedAddCard = false;

    /**
     * Fare in whole units from the quote, with its lower and upper bounds. The step buttons keep
     * suggested_fare within them: with min 1000, max 1500 and fare 1400, one increase reaches 1500
     * and a second is refused.
     */
    int suggested_fare = 0;
    int suggested_fare_minimum = 0;
    int suggested_fare_maximum = 0;

    int previouslyDecidedFare = 0;

    /**
     * Stops statuses 12, 13 and 14 from alerting twice, since the realtime listener and the poll
     * can both deliver the same status.
     */
    boolean alert_shown = false;

    Context context;
    String pickup_location_address;
    String destination_location_address;
    /**
     * Coordinates are kept as text: from the intent at start, then from String.valueOf(double)
     * after each search. They are parsed back with Double.parseDouble.
     */
    String pickup_location_latitude;
    String pickup_location_longitude;
    String destination_location_latitude;
    String destination_location_longitude;
    String vehicle_type_id;

    Firebase firebase;
    ValueEventListener tripListener;

    /**
     * Trip id from the quote response, and "" until a quote succeeds. Both the confirm and the
     * cancel requests send it.
     */
    String TRIP_ID = "";

    SharedPreferences sharedPreferences;
    GoogleMap googleMap;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.set_pick_up_location)
    Button set_pick_up_location;
    @InjectView(R.id.set_destination)
    Button set_destination;
    @InjectView(R.id.btn_request_a_ride)
    Button btn_request_a_ride;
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
    @InjectView(R.id.nearest_drivers)
    TextView nearest_drivers;
    @InjectView(R.id.btn_increase)
    ImageButton btn_increase;
    @InjectView(R.id.payment_methods)
    Spinner payment_methods;

    TouchableMapFragment mapFragment;
    LinearLayout topLinearLayout;
    ArrayList<LatLng> points = new ArrayList<>();
    LatLngBounds.Builder boundsBuilder;
    
    ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
    
    /**
     * TRIP_STATUS switches to SEARCHING_FOR_DRIVER once a booking is confirmed, and from then on
     * onBackPressed refuses to leave.
     */
    final int SEARCHING_FOR_DRIVER = 200;
    final int CANCELLING_RIDE = 0;
    int TRIP_STATUS = CANCELLING_RIDE;
    
    /**
     * Trip id from the confirm response's Trip object, used by the status poll. It is separate
     * from the quote's TRIP_ID.
     */
    String SELECTED_TRIP_ID = "";
    private Handler mHandler;
    CountDownTimer countDownTimer;
    /**
     * Poll period in milliseconds: 15 * 1000 = 15000.
     */
    private int mInterval = 15 * 1000;

    /**
     * One poll step. The finally reschedules even when checkForRequestStatus throws, so polling
     * continues until stopRepeatingTask removes the callback from mHandler.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override 
        public void run() {
            try {
                checkForRequestStatus(SELECTED_TRIP_ID);
            } finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pickup_location);
        // Must run after setContentView; otherwise the required-view lookups find no views and
        // throw.
        ButterKnife.inject(this);


        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        googleMap = mapFragment.getMap();

        // The launching intent must carry these four extras. A null from getExtras() would throw
        // here.
        Bundle extras = getIntent().getExtras();
        pickup_location_address = extras.getString("address");
        pickup_location_latitude = extras.getString("pickup_latitude");
        pickup_location_longitude = extras.getString("pickup_longitude");
        vehicle_type_id = extras.getString("vehicle_type_id");

        set_pick_up_location.setText(pickup_location_address);
        // Clears any fare carried over from an earlier voucher round trip, so
        // displayDataFromRideRequest uses the new quote's fare.
        Utilities.DECIDED_FARE = 0;
        // Opens the destination search at once. If it returns no data, onActivityResult finishes
        // this screen.
        automaticShowDestinationToPick();
        
        //Set default states
        hideLoaders();
        // Listeners, fonts and the payment list are set only after the views are injected and
        // context is assigned, because each of them uses both.
        setClickEvent();
        setFonts();
        loadPaymentType();
        
    }

    /**
     * Rebuilds the spinner rows. The "0" placeholder is always first, then an add-card row built
     * with "-1" ids only when getPaymentoptions(true) returns nothing, then every row of
     * getPaymentoptions(false). Clearing the list first keeps repeated calls, such as after a
     * quote or on return from AddCardsActivity, from duplicating rows.
     */
    private void loadPaymentType() {
        paymentOptions.clear();
        paymentOptions.add(new PaymentOption("0", "Select payment method", "", ""));
        LocalDatabase localDatabase = new LocalDatabase(context);
        ArrayList<PaymentOption> paymentCards = localDatabase.getPaymentoptions(true);
        if (paymentCards.size() == 0) {
            paymentOptions.add(new PaymentOption("-1", "Add Debit/Credit Card", "-1", "-1"));
        }
        paymentOptions.addAll(localDatabase.getPaymentoptions(false));
        PaymentsOptionAdapter paymentsOptionAdapter = new PaymentsOptionAdapter(context, paymentOptions);
        payment_methods.setAdapter(paymentsOptionAdapter);

        try{
            // When the voucher screen came back with no data, this selects the row whose
            // instrument id is "4". The loop has no break, so with several matches the last one
            // wins. The flag is then cleared so only this one load does it.
            if(Utilities.CHOOSE_VOUCHER_ON_CONTINUE){
                for(int n = 0; n < paymentOptions.size(); n++){
                    if(paymentOptions.get(n).getPayment_instrument_id().equals("4")){
                        payment_methods.setSelection(n);
                    }
                }
                Utilities.CHOOSE_VOUCHER_ON_CONTINUE = false;
            }
        }
        catch (Exception e){}
        
    }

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
     * Passes the destination button's current text as the starting address. The result arrives
     * under SET_DESTINATION.
     */
    private void automaticShowDestinationToPick() {
        Intent intent = new Intent(context, SearchLocationActivity.class);
        intent.putExtra("address", set_destination.getText());
        intent.putExtra("title", "Set Destination");
        intent.putExtra("hint", "Enter destination address");
        startActivityForResult(intent, SET_DESTINATION);
    }

    /**
     * Stops the two top progress bars and removes them from the layout. showLoaders makes them
     * visible before starting them.
     */
    void hideLoaders() {
        smooth_bar_one.progressiveStop();
        smooth_bar_two.progressiveStop();
        smooth_bar_one.setVisibility(View.GONE);
        smooth_bar_two.setVisibility(View.GONE);
    }

    void showLoaders() {
        smooth_bar_one.setVisibility(View.VISIBLE);
        smooth_bar_two.setVisibility(View.VISIBLE);
        smooth_bar_one.progressiveStart();
        smooth_bar_two.progressiveStart();
    }

    /**
     * The request button's label acts as the screen's state. continue_ asks for a quote and
     * get_afro confirms. Any other label, such as the trip status name shown after confirming,
     * makes a click do nothing.
     */
    private void setClickEvent() {
        btn_request_a_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_request_a_ride.getText().toString().equals(getResources().getString(R.string.continue_))) {
                    proceedContinue();
                } else if (btn_request_a_ride.getText().toString().equals(getResources().getString(R.string.get_afro))) {
                    // When offline, the confirm branch does nothing at all. The continue branch
                    // shows its no-internet toast inside proceedContinue.
                    if (Utilities.isOnline(context)) {
                        // Checks run in order: first a real payment row, then a voucher code when
                        // instrument "3" is chosen. For example, instrument "3" with code ""
                        // toasts enter_voucher and sends nothing.
                        if (SELECTED_PAYMENT_METHOD.equals("0")){
                            Utilities.toast(context, getResources().getString(R.string.select_payment_method));
                        }
                        else if (SELECTED_PAYMENT_INSTRUMENT_METHOD.equals("3") && SELECTED_VOUCHER_CODE.toString().equals("")){
                            Utilities.toast(context, getResources().getString(R.string.enter_voucher));
                        }
                        else {
                            initiallizeGetAfro();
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
                // Relabels the button to continue_, so the next click re-quotes with the new
                // place. onActivityResult also re-quotes by itself once a destination is set.
                btn_request_a_ride.setText(getResources().getString(R.string.continue_));
            }
        });
        set_pick_up_location.setSelected(true);

        set_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchLocationActivity.class);
                intent.putExtra("address", set_destination.getText());
                intent.putExtra("title", "Destination");
                intent.putExtra("hint", "Enter destination address");
                startActivityForResult(intent, SET_DESTINATION);
                btn_request_a_ride.setText(getResources().getString(R.string.continue_));
            }
        });
        set_destination.setSelected(true);
    }

    /**
     * Locks the payment card and the location buttons, and shows the cancel action and loaders,
     * before getNorneFen sends the confirm, so inputs cannot change mid-request.
     * showCardView(false) also re-registers the spinner listener.
     */
    private void initiallizeGetAfro() {
        enableCardViewData(false);
        showCancel(true);
        showLoaders();
        showButtons(false);
        showCardView(false);
        getNorneFen();
    }

    /**
     * Sends the quote using the current pickup and destination fields, so both must already hold
     * coordinates.
     */
    private void proceedContinue() {
        if (Utilities.isOnline(context)) {
            showButtons(false);
            showCancel(true);
            showLoaders();
            requestRide(pickup_location_latitude, pickup_location_longitude, pickup_location_address, destination_location_latitude, destination_location_longitude, destination_location_address, vehicle_type_id);
        } else {
            Utilities.toast(context, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which adds or omits
     * the cancel item according to this flag.
     */
    private void showCancel(boolean status) {
        showCancel = status;
        invalidateOptionsMenu();
    }

    /**
     * Enables or disables both location buttons and the request button. The location text stays
     * white either way.
     */
    private void showButtons(boolean b) {
        set_pick_up_location.setEnabled(b);
        set_destination.setEnabled(b);
        btn_request_a_ride.setEnabled(b);
        set_pick_up_location.setTextColor(getResources().getColor(R.color.white));
        set_destination.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Registers the spinner listener on every call, replacing the previous one. status true also
     * slides the card in and restores the stored preferred row; false disables the card's
     * contents.
     */
    private void showCardView(boolean status) {
        payment_methods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    
                    // Stores the chosen row's id as the preferred method, which
                    // selectPaymentMethod restores next time.
                    editor.putString("com.nornefen.passenger_PREFFERED_PAYMENT_METHOD", paymentOptions.get(position).getId().toString());
                    editor.commit();
                    
                    if (paymentOptions.get(position).getPayment_instrument_id().toString().toLowerCase().equals("3")) {
                        // Instrument "3" opens RedeemVoucher. On return, onActivityResult
                        // re-quotes, keeping the fare held in Utilities.DECIDED_FARE.
                        launchRedeemVoucherDialog();
                    }
                    // The add-card row is never kept selected. The spinner goes back to the
                    // placeholder, AddCardsActivity opens, and launchedAddCard tells onResume to
                    // reload.
                    if (paymentOptions.get(position).getPayment_instrument_id().toString().toLowerCase().equals("-1")) {
                        payment_methods.setSelection(0);
                        launchedAddCard = true;
                        Intent intent = new Intent(context, AddCardsActivity.class);
                        startActivity(intent);
                    }
                    // Recorded for every row, including the placeholder and add-card rows, so the
                    // confirm check sees whichever row was last reported.
                    SELECTED_PAYMENT_METHOD = paymentOptions.get(position).getId();
                    SELECTED_PAYMENT_INSTRUMENT_METHOD = paymentOptions.get(position).getPayment_instrument_id();
                } catch (Exception e) {
                    Utilities.log("setOnItemClickListener", e.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (status) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            card_view.setVisibility(View.VISIBLE);
            card_view.setAnimation(animation);
            selectPaymentMethod();
        } else {
            enableCardViewData(false);
        }
    }

    /**
     * Selects the row whose id equals the stored preferred id; for example, a stored "12" found at
     * index 3 selects 3. With no match, or nothing stored, the selection is left as it is.
     */
    private void selectPaymentMethod() {
        for(int g =0; g<paymentOptions.size();g++){
            String previous = sharedPreferences.getString("com.nornefen.passenger_PREFFERED_PAYMENT_METHOD","");
            if(previous.toString().equals(paymentOptions.get(g).getId())){
                payment_methods.setSelection(g);
            }
        }
    }

    /**
     * Not cancelable by back or an outside touch. The positive button stores the typed code and
     * confirms at once; the negative button dismisses and returns the spinner to the placeholder.
     */
    private void showVoucherDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptView = li.inflate(R.layout.dialog_voucher, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final EditText voucher = (EditText) promptView.findViewById(R.id.voucher);

        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.get_afro), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SELECTED_VOUCHER_CODE = voucher.getText().toString();
                        initiallizeGetAfro();
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                payment_methods.setSelection(0);
                            }
                        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Requests a quote. Every request here uses zero retries, so a POST is never resent, and
     * Utilities.SOCKET_TIMEOUT_MS, so a stalled server ends in the error listener.
     */
    protected void requestRide(final String start_latitude, final String start_longitude, final String start_address, final String end_latitude, final String end_longitude, final String end_address, final String vehicle_type_id) {
        String url = "https://api.example/PassengerServiceApi/requestRide";
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Every reply first restores the buttons, hides the loaders and drops the cancel
                // action, so the screen is usable whichever branch follows.
                hideLoaders();
                showButtons(true);
                showCancel(false);
                cancelTimer();
                Utilities.log("requestRide Response", response);
                try {
                    final JSONObject baseObject = new JSONObject(response);
                    boolean success = baseObject.getBoolean("success");
                    // Success reveals the payment card and relabels the button get_afro, so the
                    // next click confirms instead of re-quoting.
                    if (success) { //Revealing options
                        showCardView(true);
                        btn_request_a_ride.setText(getResources().getString(R.string.get_afro));
                        displayDataFromRideRequest(baseObject);
                    } else {
                        hideLoaders();
                        // Failure leaves the label on continue_, so the next click re-quotes.
                        btn_request_a_ride.setText(getResources().getString(R.string.continue_));
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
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
                // getParams runs when Volley builds the body. It starts from the common fields of
                // Utilities.getDatas and adds the trip's endpoints and vehicle type.
                Map<String, String> params = com.nornefen.passenger.reusables.Utilities.getDatas(getApplicationContext());
                //Request ride from addresses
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

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "requestRide");
    }

    /**
     * Can be called with no timer running: the null field throws inside the try and the exception
     * is ignored.
     */
    private void cancelTimer(){
        try{
            countDownTimer.cancel();
            countDownTimer = null;
        }
        catch (Exception e){}
    }
    
    /**
     * Reads the quote into the card. The returned payment methods are saved and the spinner
     * rebuilt first. Costs drop their thousands commas before Integer.parseInt, so "1,500" becomes
     * 1500. Any exception, such as a decimal cost like "1500.50", ends the method silently and
     * leaves the later fields untouched.
     */
    private void displayDataFromRideRequest(JSONObject baseObject) {
        try {

            SaveModels saveModels = new SaveModels(context);
            saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
            loadPaymentType();
            
            TRIP_ID = baseObject.getString("trip_id");
            Utilities.log("TRIP_ID", TRIP_ID);
            JSONObject trip_info = baseObject.getJSONObject("trip_info");
            String dInkm = String.valueOf(Utilities.roundUp(Double.parseDouble(trip_info.getString("distance"))));
            String eta = trip_info.getString("duration");
            String suggested_trip_cost = trip_info.getString("suggested_trip_cost").replace(",", "");
            String lower_trip_cost = trip_info.getString("lower_trip_cost").replace(",", "");
            String higher_trip_cost = trip_info.getString("higher_trip_cost").replace(",", "");

            suggested_fare = Integer.parseInt(suggested_trip_cost);
            // A fare saved before the voucher screen overrides the quote once, then is cleared so
            // the next quote uses the server's figure.
            if(Utilities.DECIDED_FARE > 0){
                 suggested_fare = Utilities.DECIDED_FARE;
                 Utilities.DECIDED_FARE = 0;
            }
            suggested_fare_minimum = Integer.parseInt(lower_trip_cost);
            suggested_fare_maximum = Integer.parseInt(higher_trip_cost);

            // The server's rounded distance replaces the figure calculateDistance wrote earlier.
            distance_between.setText(dInkm + "km");
            approximate_distance.setText(dInkm + "km");

            // duration is divided as an int, so 150 gives 2 minutes.
            int timeInMinute = Integer.parseInt(eta) / 60;
            etaText.setText(String.valueOf(timeInMinute) + " " + getResources().getString(R.string.minutes));

            displaySuggestedFare(suggested_fare);

        } catch (Exception e) {
        }
    }

    private void displaySuggestedFare(int suggested_fare) {
        String fare = String.valueOf(suggested_fare);
        amount.setText(Utilities.CurrencyFormat(fare));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utilities.log("Destination|PickUp Address", "checking data");

        try {
            // A null result ends the whole screen if the destination or pickup search was backed
            // out of. For the voucher screen it sets CHOOSE_VOUCHER_ON_CONTINUE, so the next
            // loadPaymentType selects instrument "4".
            if (data == null) {
                if(requestCode == SET_DESTINATION) {
                    finish();
                    return;
                }
                else if(requestCode == SET_PICKUP_LOCATION) {
                    finish();
                    return;
                }
                else if(requestCode == REDEEM_VOUCHER_DIALOG) {
                    Utilities.CHOOSE_VOUCHER_ON_CONTINUE = true;
                }
            }
        } catch (Exception e) {
            Utilities.log("Destination|PickUp Address", "Exception on data");
            return;
        }

        if (requestCode == SET_DESTINATION) {
            // Missing coordinates default to 0, and a missing address to "".
            Double latitude = data.getDoubleExtra("latitude", 0);
            Double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getExtras().getString("address", "");

            destination_location_address = address;
            destination_location_latitude = String.valueOf(latitude);
            destination_location_longitude = String.valueOf(longitude);
            set_destination.setText(address);
            calculateDistance();

        } else if (requestCode == SET_PICKUP_LOCATION) {
            Double latitude = data.getDoubleExtra("latitude", 0);
            Double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getExtras().getString("address", "");

            pickup_location_address = address;
            pickup_location_latitude = String.valueOf(latitude);
            pickup_location_longitude = String.valueOf(longitude);
            set_pick_up_location.setText(address);
            calculateDistance();
        }


        // Runs after every result, including the voucher screen's, so any return re-quotes once a
        // destination is set.
        validateAndAutoSubmit();

    }

    /**
     * If the destination button still shows the destination_location text, no destination has been
     * chosen and nothing happens. Otherwise this requests a quote and adds start and end markers.
     * points keeps its earlier entries, so the zoom covers every point added since the screen
     * opened.
     */
    private void validateAndAutoSubmit() {
        if (!set_destination.getText().toString().equals(getResources().getString(R.string.destination_location))) {
            proceedContinue();
            googleMap = mapFragment.getMap();

            LatLng startPointLatLng = new LatLng(Double.parseDouble(pickup_location_latitude), Double.parseDouble(pickup_location_longitude));
            points.add(startPointLatLng);
            googleMap.addMarker(new MarkerOptions().position(startPointLatLng).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point)).anchor(0.5f, 1));

            LatLng endPointLatLng = new LatLng(Double.parseDouble(destination_location_latitude), Double.parseDouble(destination_location_longitude));
            points.add(endPointLatLng);
            googleMap.addMarker(new MarkerOptions().position(endPointLatLng).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point)).anchor(0.5f, 1));

            fixZoom();

        }
    }

    /**
     * Bounds with 14 px padding are applied on the first camera change, once the map has a size.
     * The listener then removes itself, so later camera moves are left alone. With no points,
     * nothing is set.
     */
    private void fixZoom() {
        if (points.size() > 0) {
            boundsBuilder = new LatLngBounds.Builder();
            for (LatLng item : points) {
                boundsBuilder.include(item);
            }
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    try {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 14));
                        googleMap.setOnCameraChangeListener(null);
                    } catch (Exception e) {
                        Utilities.log("fixZoom", e.toString());
                    }
                }
            });
        }
    }

    /**
     * Commas become dots before parsing, so a locale-formatted "6,52" reads as 6.52. Any failure,
     * such as a null coordinate, shows the exception text as a toast instead of a distance.
     */
    private void calculateDistance() {
        try {
            Double distance = Distance.getDistance(
                    Double.parseDouble(pickup_location_latitude.toString().replace(",", ".")),
                    Double.parseDouble(pickup_location_longitude.toString().replace(",", ".")),
                    Double.parseDouble(destination_location_latitude.toString().replace(",", ".")),
                    Double.parseDouble(destination_location_longitude.toString().replace(",", ".")));


            distance_between.setText(distance + "km");
        } catch (Exception e) {
            Utilities.toast(context, "calculateDistance::" + e.toString());
        }
    }


    /**
     * The cancel item exists only while showCancel is true, and it is always shown with its text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        if (showCancel)
            menu.add(0, SHOW_CANCEL, 0, "Cancel Ride").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    /**
     * Home finishes without asking. After a confirm, waitingForDriverFirebase hides the home
     * arrow, leaving Cancel Ride as the only action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case SHOW_CANCEL:
                initiallizeCancelRide();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Only YES cancels. NO passes a null listener, which just dismisses the dialog.
     */
    private void initiallizeCancelRide() {
        new AlertDialog.Builder(context)
                .setMessage(getResources().getString(R.string.confirm_ride_cancel))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        proceedToCancelRide();
                    }
                })
                .setNegativeButton("NO", null)
                .show();
        
    }

    /**
     * The quote and confirm requests are cancelled by tag first, so a late response from either is
     * not delivered after the ride is cancelled, and the no-driver countdown is stopped. TRIP_ID
     * comes from the quote response and is "" if no quote has arrived.
     */
    private void proceedToCancelRide() {

        AppController.getInstance().cancelPendingRequests("requestRide");
        AppController.getInstance().cancelPendingRequests("confirmRideRequest");
        cancelTimer();
        // The poll and the realtime listener keep running until onDestroy, which follows once the
        // cancel succeeds and the screen finishes.
        cancelRideRequest(TRIP_ID);
        hideLoaders();
        showButtons(true);
        
    }

    /**
     * Steps up by 100 and undoes the step if it passes the maximum. With max 2000, 1900 becomes
     * 2000, but 1950 would reach 2050, so it is put back to 1950 with a toast. The shown amount
     * then matches suggested_fare, which getNorneFen sends.
     */
    @OnClick(R.id.btn_increase)
    public void inceaseAmount(View v) {
        suggested_fare = suggested_fare + 100;
        if (suggested_fare > suggested_fare_maximum) {
            suggested_fare = suggested_fare - 100;
            Utilities.toast(context, getResources().getString(R.string.maximum_suggested_fee));
        }
        displaySuggestedFare(suggested_fare);
    }

    /**
     * Mirror of inceaseAmount against the minimum. With min 1000, 1100 becomes 1000, while 1050
     * stays and a toast is shown.
     */
    @OnClick(R.id.btn_reduce)
    public void reduceAmount(View v) {
        suggested_fare = suggested_fare - 100;
        if (suggested_fare < suggested_fare_minimum) {
            suggested_fare = suggested_fare + 100;
            Utilities.toast(context, getResources().getString(R.string.minimum_suggested_fee));
        }
        displaySuggestedFare(suggested_fare);
    }


    private void enableCardViewData(boolean status) {
        SetPickupLocation.setEnabledRecursively(card_view, status);
    }

    /**
     * Depth-first: each ViewGroup is set itself and then its children, so layouts nested inside
     * the card are reached too.
     */
    private static void setEnabledRecursively(ViewGroup layout, boolean status) {
        layout.setEnabled(status);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) child, status);
            } else {
                child.setEnabled(status);
            }
        }
    }


    /**
     * Confirms the quoted trip. The 180 s countdown starts before sending, and every reply path
     * cancels it. getParams runs when Volley builds the body, so it sends TRIP_ID, suggested_fare,
     * the payment row and the voucher code as they stand at that moment.
     */
    protected void getNorneFen() {

        startCountDownTimer();
        
        enableCardViewData(false);
        String url = "https://api.example/PassengerServiceApi/confirmRideRequest";
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                hideLoaders();
                showButtons(true);
                showCancel(true);
                cancelTimer();
                try {
                    final JSONObject baseObject = new JSONObject(response);
                    boolean success = baseObject.getBoolean("success");
                    // Success moves on to waiting for a driver. Failure puts the spinner back on
                    // the placeholder and re-enables the card so the user can choose again.
                    if (success) {
                        waitingForDriverFirebase(baseObject);
                    } else {
                        payment_methods.setSelection(0);
                        enableCardViewData(true);
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }


                } catch (JSONException e) {
                    payment_methods.setSelection(0);
                    enableCardViewData(true);
                    cancelTimer();
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoaders();
                showButtons(true);
                enableCardViewData(true);
                cancelTimer();
                payment_methods.setSelection(0);
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("trip_id", TRIP_ID);

                params.put("decided_fare", String.valueOf(suggested_fare));
                params.put("payment_detail_id", SELECTED_PAYMENT_METHOD);
                Utilities.log("SELECTED_VOUCHER_CODE", SELECTED_VOUCHER_CODE);
                params.put("voucher_code", SELECTED_VOUCHER_CODE);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "confirmRideRequest");
    }

    /**
     * 180 × 1000 = 180000 ms, with 1 s ticks that do nothing. Any confirm reply cancels it, so
     * onFinish offers the no-driver dialog only when no reply arrives in that time.
     */
    private void startCountDownTimer() {
        int seconds = 180;
        int total_milliseconds = seconds * 1000;
        countDownTimer =  new CountDownTimer(total_milliseconds, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                showNoDriverDialog();
            }
        }.start();
    }

    /**
     * OK runs the same cancel path as the menu action. A failure to show the dialog, such as when
     * the window is already gone, is ignored.
     */
    private void showNoDriverDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_no_driver, null);
        dialogBuilder.setView(dialogView);


        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                proceedToCancelRide();
            }
        });
        try{
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
        catch (Exception e){}
    }

    /**
     * Success shows the server's message and closes the screen. Failure shows the message and
     * keeps the screen open, with the trip still watched.
     */
    protected void cancelRideRequest(final String trip_id) {
        String url = "https://api.example/PassengerServiceApi/cancelRideRequest";
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject baseObject = new JSONObject(response);
                    boolean success = baseObject.getBoolean("success");
                    if (success) {
                        Utilities.showAlert(SetPickupLocation.this, baseObject.getString("message"), true);
                        finish();
                    } else {
                        Utilities.showAlert(SetPickupLocation.this, baseObject.getString("message"), true);
                    }
                } catch (JSONException e) {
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
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id", trip_id);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "cancelRideRequest");
    }

    /**
     * Switches to the searching state. The realtime path is the fixed base plus
     * trip_request_listen_url, and the trip id and that URL go to shared preferences. The button
     * and title show the status name. firebase must be set before setUpFirebase, and the poll
     * starts last.
     */
    private void waitingForDriverFirebase(JSONObject baseObject) throws JSONException {
        //STEP 1: Process payloads
        String trip_request_listen_url = baseObject.getString("trip_request_listen_url");
        final String TRIP_FIREBASE_URL = "https://realtime.example" + trip_request_listen_url;


        // From here on, onBackPressed refuses to leave.
        TRIP_STATUS = SEARCHING_FOR_DRIVER;
        showButtons(false);
        enableCardViewData(false);
        enableSearchingSmoothBar(true);
        //STEP 2: Save as preferences.
        JSONObject tripInfo = baseObject.getJSONObject("Trip");
        Utilities.log("tripInfo", tripInfo);
        SELECTED_TRIP_ID = tripInfo.getString("id");
        
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Utilities.log("Tracking","Trip ID received in confirmrequest: " + tripInfo.getString("id"));
        editor.putString("com.nornefen.passenger_CURRENT_TRIP_ID", tripInfo.getString("id"));
        editor.putString("com.nornefen.passenger_CURRENT_TRIP_FIREBASE_URL", TRIP_FIREBASE_URL);
        // commit writes synchronously, so the trip id and URL are stored before listening starts.
        editor.commit();
        //STEP 3: Sync with firebase
        JSONObject tripStatus = baseObject.getJSONObject("TripStatus");
        btn_request_a_ride.setText(tripStatus.getString("name"));
        getSupportActionBar().setTitle(tripStatus.getString("name"));
        // Hides the home arrow, so the toolbar no longer offers a way out during the search.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        firebase = new Firebase(TRIP_FIREBASE_URL);
        Utilities.log("TRIP_FIREBASE_URL",TRIP_FIREBASE_URL);
        setUpFirebase();
        
        setupLocalPolling();
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread Volley delivers
     * responses on, so every later poll step is posted there.
     */
    private void setupLocalPolling() {
        // Initialize the handler instance
        mHandler = new Handler();
        startRepeatingTask();
    }

    /**
     * The trip id travels both in the URL path and as the trip_id field taken from
     * SELECTED_TRIP_ID. Each reply goes to processPayload, and every failing poll reports through
     * handleServerError.
     */
    private void checkForRequestStatus(final String trip_id) {
        String url = "https://api.example/PassengerServiceApi/getTripStatus/" + trip_id;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Utilities.log("response", response);
                try {
                    final JSONObject baseObject = new JSONObject(response);
                    processPayload(baseObject);
                } catch (JSONException e) {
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
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id", SELECTED_TRIP_ID);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "getTripStatus");
    }

    private void processPayload(JSONObject payLoad) {
        try {
            Utilities.log("payLoad", payLoad);
            // String.valueOf accepts trip_status_id as either a number or text, so 4 and "4" both
            // match "4".
            String tripStatus = String.valueOf(payLoad.get("trip_status_id"));
            String tripStatusName = payLoad.get("trip_status_name").toString();
            String tripId = payLoad.get("trip_id").toString();

            // Status "4" needs every listed key, because JSONObject.get throws on a missing one.
            // That exception is caught below, nothing is saved, and the next poll or update tries
            // again.
            if (tripStatus.equals("4")) {
                Utilities.log("tripstatus A", tripStatus.toString());
                Utilities.log("tripstatus B", "4");
                LocalDatabase localDatabase = new LocalDatabase(context);
                ArrayList<TripAccepted> tripAccepted = new ArrayList<>();

                try {
                    String origin_lat = payLoad.get("origin_gps_lat").toString();
                    String origin_lon = payLoad.get("origin_gps_lon").toString();
                    String destination_lat = payLoad.get("dest_gps_lat").toString();
                    String destination_lon = payLoad.get("dest_gps_lon").toString();
                    
                    tripAccepted.add(new TripAccepted(
                            tripId,
                            payLoad.get("driver_start_longitude").toString(),
                            payLoad.get("driver_id").toString(),
                            payLoad.get("passenger_last_name").toString(),
                            payLoad.get("passenger_id").toString(),
                            payLoad.get("passenger_email").toString(),
                            payLoad.get("origin_address").toString(),
                            payLoad.get("driver_avatar").toString(),
                            payLoad.get("driver_eta").toString(),
                            payLoad.get("origin_gps_lat").toString(),
                            payLoad.get("distance_to_travel").toString(),
                            payLoad.get("dest_address").toString(),
                            payLoad.get("passenger_phone_number").toString(),
                            payLoad.get("dest_gps_lat").toString(),
                            payLoad.get("decided_fare").toString(),
                            payLoad.get("origin_gps_lon").toString(),
                            payLoad.get("last_updated").toString(),
                            payLoad.get("dest_gps_lon").toString(),
                            payLoad.get("driver_phone").toString(),
                            payLoad.get("driver_name").toString(),
                            payLoad.get("trip_status_id").toString(),
                            payLoad.get("driver_start_latitude").toString(),
                            payLoad.get("request_date").toString(),
                            payLoad.get("driver_to_pickup_distance").toString(),
                            payLoad.get("city_id").toString(),
                            "0"
                    ));
                    //STEP 3: Save to local database 
                    if (tripAccepted.size() > 0){
                        localDatabase.saveTripAccepted(tripAccepted);
                        localDatabase.close();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(Utilities.FIRST_DRIVER_LOCATION_PUSH, true);
                        editor.putString(Utilities.TRIP_ORIGIN_LAT, origin_lat);
                        editor.putString("com.nornefen.passenger_ACCEPTED_TRIP_ID", tripId);
                        editor.putString(Utilities.TRIP_ORIGIN_LON, origin_lon);
                        editor.putString(Utilities.TRIP_DESTINATION_LON, destination_lon);
                        editor.putString(Utilities.TRIP_DESTINATION_LAT, destination_lat);
                        // The payment instrument is stored under a key suffixed with the trip id,
                        // so each trip keeps its own value.
                        editor.putString(Utilities.TRIP_PAYMENT_INSTRUMENT + tripId, payLoad.get("payment_instrument").toString());
                        editor.commit();
                        // The trip row, preferences and enroute flag are all written before the
                        // broadcast is sent and the screen finishes.
                        Utilities.enableDriverEnrouteToPassenger(context, true, tripId);
                        
                        Intent intent = new Intent("com.nornefen.passenger_DRIVER_ENROUTE_TO_PASSENGER_BROADCAST");
                        intent.putExtra("status", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        
                        finish();
                    }
                } catch (Exception e) {
                    Utilities.log("initiallizeTripStart", e.toString());
                }
            } 
            else if (tripStatus.equals("12") || tripStatus.equals("13") || tripStatus.equals("14")) {
                // Statuses 12, 13 and 14 show the status name once per screen, and later
                // deliveries are ignored. Any other status is only logged.
                if(!alert_shown){
                    Utilities.showAlert(context, tripStatusName, true);
                    alert_shown = true;    
                }
            }
            else {
                Utilities.log("DataChanged", true);
            }
            
        } catch (Exception e) {
            Utilities.log("Exception", e.toString());
        }

    }

    void startRepeatingTask() {
        // Runs the first check at once on the calling thread. Later checks come from
        // mStatusChecker's own postDelayed.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        try {
            // mHandler stays null until setupLocalPolling runs, so when the activity is destroyed
            // before any booking is confirmed, the resulting exception is caught here.
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e){}
    }

    private void setUpFirebase() {
        // This listener and the 15 s poll both call processPayload, so the same trip status may be
        // processed twice. onDestroy removes it.
        tripListener = firebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The snapshot's map is wrapped as JSON. A value that is not a map, or that fails
                // to convert, is dropped by the empty catch.
                Map<String, Object> payLoad = (Map) snapshot.getValue();
                
                try {
                    JSONObject jsonObject = new JSONObject(payLoad);
                    processPayload(jsonObject);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // A cancelled read only prints its message, while the poll keeps checking the
                // status.
                System.out.println("The read failed: " + firebaseError.getMessage());
            }
        });
    }

    private void waitingForDriver(JSONObject baseObject) throws JSONException {

    }

    private BroadcastReceiver driverBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean status = intent.getExtras().getBoolean("status");
        }
    };
    /**
     * Registered on the context in onResume and unregistered in onDestroy. Any matching broadcast
     * closes the screen.
     */
    private BroadcastReceiver endPickupScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.log("Tracking","End Pickup Broadcast Received");
            finish();
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(endPickupScreenBroadcastReceiver, new IntentFilter("com.nornefen.passenger_END_PICKUP_SCREEN_BROADCAST"));
        Utilities.log("Resuming", "Resuming this activity");
        // On return from AddCardsActivity, the rows are rebuilt and index 2 is picked when there
        // are at least three rows. Index 0 is the placeholder.
        if(launchedAddCard){
            launchedAddCard = false;
            loadPaymentType();
            try{
                if(payment_methods.getAdapter().getCount() > 2){
                    payment_methods.setSelection(2);
                }    
            }
            catch (Exception e){}    
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the status poll, the realtime listener and the no-driver countdown; without this,
        // they keep reaching the activity after it is gone.
        stopRepeatingTask();
        if (firebase != null) {
            firebase.removeEventListener(tripListener);
        }
        cancelTimer();
        // Pairs with the registration in onResume.
        unregisterReceiver(endPickupScreenBroadcastReceiver);

    }
    

    /**
     * Shows or hides both searching bars together.
     */
    private void enableSearchingSmoothBar(boolean enable) {
        if (enable){
            smooth_searching_for_driver.setVisibility(View.VISIBLE);
            smooth_searching_for_driver1.setVisibility(View.VISIBLE);    
        }
        else {
            smooth_searching_for_driver.setVisibility(View.GONE);
            smooth_searching_for_driver1.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // While searching, back only shows a toast. The ways out are Cancel Ride, the end-pickup
        // broadcast and an accepted trip.
        if(TRIP_STATUS == SEARCHING_FOR_DRIVER){
            Utilities.toast(context, "Searching for Driver please wait");
        } else {
            finish();
        }
    }
    
    private void launchRedeemVoucherDialog() {
        // Saves the current fare in Utilities.DECIDED_FARE before RedeemVoucher opens, so the
        // re-quote on return shows this fare instead of the server's suggestion.
        Utilities.DECIDED_FARE = suggested_fare;
        Intent intent = new Intent(context,RedeemVoucher.class);
        startActivityForResult(intent, REDEEM_VOUCHER_DIALOG);
    }

}
