/*
 * Lists the user's voucher payment methods fetched from the server and offers a menu action that
 * opens RedeemVoucher. Each onResume checks connectivity and, if the device is online, starts the
 * progress bar and posts a request. The request carries the shared Utilities.getDatas parameters
 * plus payment_instrument_id 4. ResponseListener hides the bar and passes the "payment_methods"
 * array to processData. processData refills the shared paymentOptions list, sets
 * Utilities.HAVE_ONE_VOUCHER, and either attaches a fresh VoucherAdapter or shows a no-voucher
 * alert. Request and parse failures go to Utilities.handleServerError.
 */
package com.nornefen.passenger.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.VoucherAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends AppCompatActivity {
    Context context;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;
    @InjectView(R.id.payment_options)
    ListView payment_options;

    /**
     * One list instance lives for the whole activity; each adapter wraps it, so processData clears
     * and refills it in place.
     */
    ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
    VoucherAdapter paymentsAdapter;
    LocalDatabase localDatabase;
    /**
     * Menu item id used both when adding the redeem action and when matching the selected item.
     */
    final int REDEEM_VOUCHER = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vouchers);
        ButterKnife.inject(this);
        context = this;
        localDatabase = new LocalDatabase(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Voucher");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from RedeemVoucher reloads the list,
        // which can then include the newly redeemed voucher.
        fetchVouchersIfOnline();

    }


    /**
     * true shows the bar and starts its animation; false hides it and stops it.
     */
    private void showLoader(boolean status) {
        if (status) {
            smooth_bar_one.setVisibility(View.VISIBLE);
            smooth_bar_one.progressiveStart();
        } else {
            smooth_bar_one.setVisibility(View.GONE);
            smooth_bar_one.progressiveStop();
        }

    }

    /**
     * Builds a new adapter over the shared list on every successful non-empty fetch and replaces
     * the one on the list view.
     */
    private void setupAdapter() {
        paymentsAdapter = new VoucherAdapter(context, paymentOptions);
        payment_options.setAdapter(paymentsAdapter);
    }

    private void fetchVouchersIfOnline() {
        if (Utilities.isOnline(context)) {
            fetchVouchers();
        } else {
            // When offline, no request is sent and no message is shown; the loader is hidden and
            // the current list is left as it was.
            cancelDialog();
        }
    }

    /**
     * Requests the user's voucher payment methods (payment_instrument_id 4).
     */
    private void fetchVouchers() {
        showLoader(true);
        String url = "https://backend.example/PassengerServiceApi/getPaymentMethods";
        StringRequest strReq = new StringRequest(StringRequest.Method.POST, url, new ResponseListener(), new ResponseErrorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // The shared request parameters are extended with the instrument id so the server
                // returns only that kind of payment method.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("payment_instrument_id", "4");
                return params;
            }
        };
        // A retry count of 0 means one attempt bounded by Utilities.SOCKET_TIMEOUT_MS; a timeout
        // goes straight to ResponseErrorListener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding String request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "getPaymentMethod");
    }

    /**
     * Each array element must have string fields id, name, payment_instrument_id and payment_info.
     * For example, two such elements yield two PaymentOptions, set HAVE_ONE_VOUCHER to true and
     * attach a new adapter. An empty array sets it to false and shows the alert.
     */
    private void processData(JSONArray payment_methods) {
        paymentOptions.clear();
        try {
            for (int i = 0; i < payment_methods.length(); i++) {
                JSONObject jsonObject = payment_methods.getJSONObject(i);
                // If getString throws on a missing key, the catch below handles it, and entries
                // added before the failure stay in the list.
                paymentOptions.add(new PaymentOption(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("payment_instrument_id"), jsonObject.getString("payment_info")));
            }
            if (paymentOptions.size() > 0) {
                Utilities.HAVE_ONE_VOUCHER = true;
                setupAdapter();

            } else {
                Utilities.HAVE_ONE_VOUCHER = false;
                showEmptyView();
            }

        } catch (Exception e) {
            // On a parse failure HAVE_ONE_VOUCHER keeps its previous value.
            Utilities.handleServerError(context, e);
        }
        // An empty or unreadable answer leaves the attached adapter's list cleared, so the list is
        // told of it.
        if (paymentsAdapter != null) {
            paymentsAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyView() {
        Utilities.showAlert(context, getResources().getString(R.string.no_voucher_data), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The redeem action is always shown in the toolbar as text.
        menu.add(0, REDEEM_VOUCHER, 0, getResources().getString(R.string.redeem_voucher)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == REDEEM_VOUCHER) {
            // Opening RedeemVoucher pauses this activity, and the list refetches in onResume when
            // the user comes back.
            Intent intent = new Intent(context, RedeemVoucher.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only hides the loader; the callbacks call it before handling the outcome.
     */
    private void cancelDialog() {
        showLoader(false);
    }

    private class ResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // The loader is hidden before parsing, so it is off whichever way the parse ends.
            cancelDialog();
            Utilities.log("getPaymentMethods Response", response);
            try {
                // The body must be a JSON object holding a "payment_methods" array; anything else
                // throws JSONException and is reported as a server error.
                JSONObject baseObject = new JSONObject(response);
                processData(baseObject.getJSONArray("payment_methods"));

            } catch (JSONException e) {
                cancelDialog();
                Utilities.handleServerError(context, e);
            }
        }
    }

    private class ResponseErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Covers network failures and timeouts: the loader is hidden, the error is reported,
            // and the list is left unchanged.
            cancelDialog();
            Utilities.handleServerError(context, error);
        }
    }
}
