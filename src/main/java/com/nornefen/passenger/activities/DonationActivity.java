/*
 * Shows the donation causes fetched from the server each time the screen resumes, and lets the
 * user donate to one of them. Each fetch response fills both the cause list and the payment-option
 * list. A local "donate_button" broadcast carrying a list position starts a donation. If no
 * payment options were loaded, it opens an add-card prompt. Otherwise it opens an amount dialog
 * with a payment-method spinner, whose confirm step posts the donation. The progress dialog field
 * is shared by both requests and is closed through cancelDialog.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.DonationAdapter;
import com.nornefen.passenger.adapters.PaymentsOptionAdapter;
import com.nornefen.passenger.models.DonateCause;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar) Toolbar top_toolbar;
    @InjectView(R.id.donation_type) ListView donation_type_list;
    /**
     * Causes from the latest fetch. List rows and broadcast positions index into this list, and
     * only saveAndDisplayCauses clears and refills it.
     */
    ArrayList<DonateCause> donateCauseArrayList = new ArrayList<>();
    /**
     * Payment methods from the same fetch response. While this list is empty, every donate tap
     * goes to the add-card prompt instead of the amount dialog.
     */
    ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
    @InjectView(R.id.card_views_no_donationables) CardView card_views_no_donationables;
    Context context; ProgressDialog progressDialog;
    DonationAdapter donationAdapter; int selectedPosition;
    /**
     * Smallest whole amount the dialog accepts, so 0 and negative values are rejected with a
     * toast.
     */
    private static final int MINIMUM_AMOUNT = 1;
    /**
     * Holds the most recent amount dialog so that it can be cancelled once its confirm step is
     * shown.
     */
    AlertDialog alertDialog = null;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default marks a broadcast with no position extra. The bounds check drops it,
            // along with positions past the end, for example position 4 after a refetch shrank the
            // list to 3 causes.
            int position = intent.getIntExtra("position", -1);
            if (position < 0 || position >= donateCauseArrayList.size()) {
                return;
            }
            selectedPosition = position;
             // showDetailDialog is reached only when paymentOptions has at least one entry.
             if(paymentOptions.size() == 0){
                showAddCardDialog();
            }else{
                showDetailDialog(selectedPosition);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        // Must run after setContentView because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        context = this;
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Donate");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Stays registered until onDestroy, which unregisters it through the same context.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("donate_button"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume reloads payment options after a return from AddCardsActivity.
        // When offline, nothing is fetched and the list keeps its previous contents.
        if(Utilities.isOnline(context)) {
            fetchDonationsFromServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    private void showAddCardDialog(){
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(context)
                .setMessage(getString(R.string.no_card))
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichbutton) {
                        Intent intent = new Intent(context, AddCardsActivity.class);
                        startActivity(intent);
                    }
                });

        alert_builder.show();
    }

    /**
     * Builds the dialog for one cause: an amount field, a spinner over paymentOptions, and a donate
     * button that opens a confirm step. The parameter shadows the field of the same name.
     */
    private void showDetailDialog(int selectedPosition){

        // The position was already bounds-checked by the receiver before this call.
        final DonateCause donateCause = donateCauseArrayList.get(selectedPosition);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_donate, null);
        final EditText amount = (EditText) dialogView.findViewById(R.id.amount);
        Button button = (Button) dialogView.findViewById(R.id.button_donate);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(donateCause.getName());

        final Spinner payment_method = (Spinner) dialogView.findViewById(R.id.payment_method);
        // The spinner shares paymentOptions, which is non-empty here, so an item is selected from
        // the start.
        PaymentsOptionAdapter paymentsOptionAdapter = new PaymentsOptionAdapter(context, paymentOptions);
        payment_method.setAdapter(paymentsOptionAdapter);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String amount_text = amount.getText().toString();
                try {
                    // Input such as "abc" or an empty field throws NumberFormatException, and the
                    // catch below shows the same toast that "0" does. "25" passes the check.
                    int amount_num = Integer.parseInt(amount_text);
                    if (amount_num < DonationActivity.MINIMUM_AMOUNT) {
                        Utilities.toast(context, getString(R.string.invalid_amount));
                    } else {

                        // Spinner positions line up with paymentOptions indices because the adapter
                        // was built over that same list.
                        final int pos = payment_method.getSelectedItemPosition();
                        final PaymentOption payment = paymentOptions.get(pos);

                        String message = "You are about to donate " + donateCause.getCurrency() + ""
                                + amount_text + " to " + donateCause.getName();

                        AlertDialog.Builder confirm_dialog = new AlertDialog.Builder(context)
                                .setMessage(message)
                                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichbutton) {
                                        // The amount is sent as the typed text, not the parsed
                                        // int, so "007" goes to the server as "007".
                                        makeDonation(donateCause.getId(), payment.getId(), amount_text, donateCause.getCurrency());
                                    }
                                })
                                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichbutton) {
                                    }
                                });
                        confirm_dialog.show();

                        // Closes the amount dialog once the confirm dialog is up, so only the
                        // confirm step remains on screen.
                        if(alertDialog != null){
                            alertDialog.cancel();
                        }
                    }
                }catch (Exception e){
                    Utilities.toast(context, getString(R.string.invalid_amount));
                }
            }
        });
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void fetchDonationsFromServer(){
        // The dialog cannot be cancelled by the user, so the screen stays blocked until a listener
        // calls cancelDialog.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.please_wait), false, false);
        String URL = "https://api.example/PassengerServiceApi/getDonationCauses";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so every outcome ends with it gone. The
                // second call in the catch does nothing because cancelDialog checks isShowing.
                cancelDialog();
                Utilities.log("donation", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    // A missing or non-boolean "success" throws JSONException and is handled like
                    // malformed JSON.
                    boolean success = baseObject.getBoolean("success");
                    if(success){
                        saveAndDisplayCauses(baseObject);
                    }else{
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The fetch sends only the common parameters from Utilities.getDatas.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                return params;
            }
        };
        // Setting timeout to volley request
        // Zero retries, so a failed fetch reaches the error listener after a single attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "getDonationCauses");
    }

    private void makeDonation(final String donation_cause_id, final String payment_detail_id, final String amount, final String currency){
        // This request uses the same blocking progress dialog as the fetch.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.please_wait), false, false);
        String URL = "https://api.example/PassengerServiceApi/makeDonation";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("donation", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    boolean success = baseObject.getBoolean("success");
                    if(success){
                        // The two branches differ only in the flag passed as showAlert's last
                        // argument.
                        Utilities.showAlert(context, baseObject.getString("message"), true);
                    }else{
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.log("donation", error.toString());
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // Adds the four donation fields to the common parameters. A key that already
                // exists there is overwritten.
                params.put("donate_cause_id", donation_cause_id);
                params.put("payment_detail_id", payment_detail_id);
                params.put("amount", amount);
                params.put("currency", currency);
                return params;
            }
        };
        // Setting timeout to volley request
        // With zero retries, each CONFIRM press sends the donation request exactly once.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "makeDonation");
    }

    private void saveAndDisplayCauses(JSONObject baseObject){

        // Old rows are cleared before parsing, so a failed parse shows the empty-state card
        // instead of stale causes.
        donateCauseArrayList.clear();
        donation_type_list.setAdapter(null);

        try{
            JSONArray causesArray = baseObject.getJSONArray("causes");
            for (int i=0; i<causesArray.length(); i++) {
                JSONObject causesJsonObject = causesArray.getJSONObject(i);
                // Each element wraps its fields in a "DonateCause" object. If any of the eight
                // keys is missing, getString throws and parsing stops, but causes added before
                // that stay in the list.
                JSONObject causeJson = causesJsonObject.getJSONObject("DonateCause");

                //Initialize
                DonateCause donateCause = new DonateCause(
                    causeJson.getString("id"),
                    causeJson.getString("name"),
                    causeJson.getString("description"),
                    causeJson.getString("ngo"),
                    causeJson.getString("currency"),
                    causeJson.getString("funding_goal"),
                    causeJson.getString("funding_received"),
                    causeJson.getString("sort_order")
                );
                donateCauseArrayList.add(donateCause);
            }
        }catch(Exception e){
            Utilities.log("saveAndDisplayCauses", e.toString());
        }

        // The list view gets an adapter only when at least one cause parsed. Otherwise only the
        // empty-state card is shown.
        if (donateCauseArrayList.size() > 0) {
            displayOnListView();
            card_views_no_donationables.setVisibility(View.GONE);
        } else {
            card_views_no_donationables.setVisibility(View.VISIBLE);
        }


        //PaymentOptions
        paymentOptions.clear();
        // Payment options are cleared even when cause parsing failed. A missing "payment_methods"
        // array leaves them empty, and donate taps then open the add-card prompt.
        try{
            JSONArray payArray = baseObject.getJSONArray("payment_methods");
            for (int i=0; i<payArray.length(); i++) {
                JSONObject payObject = payArray.getJSONObject(i);
                //Initialize
                paymentOptions.add(new PaymentOption(
                        payObject.getString("id"),
                        payObject.getString("name"),
                        payObject.getString("payment_instrument_id"),
                        payObject.getString("payment_info")
                ));
            }
        }catch(Exception e) {}
    }

    private void displayOnListView(){
        // A new adapter is built on each call over the same shared list.
        donationAdapter = new DonationAdapter(context, donateCauseArrayList);
        donation_type_list.setAdapter(donationAdapter);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated. The toolbar's up arrow is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish, the item is still passed on to the superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelDialog() {
        // The isShowing check makes repeated calls harmless. Each caller runs after
        // ProgressDialog.show has set the field.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
