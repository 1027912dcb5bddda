/*
 * Lets the user enter a voucher code, posts it to the redeem endpoint with Volley and shows the
 * server's message as the result. A click validates the code and checks connectivity, then calls
 * redeemVoucher; when Utilities.HAVE_ONE_VOUCHER is set, the user is asked to confirm first.
 * redeemVoucher shows a blocking progress dialog until a callback closes it. The request is tagged
 * so onDestroy can cancel it if the screen goes away first.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemVoucher extends AppCompatActivity {

    Context context;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_redeem_voucher)
    Button btn_redeem_voucher;
    SharedPreferences sharedPreferences;

    @InjectView(R.id.voucher)
    EditText voucher;

    /**
     * Assigned in redeemVoucher; cancelDialog dereferences it, so cancelDialog must only run after
     * a request has been started.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_voucher);
        context = this;
        ButterKnife.inject(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Redeem Voucher");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setClickEvent();
    }

    private void setClickEvent() {
        btn_redeem_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is set, nothing is validated or sent until the user taps YES; NO
                // just closes the dialog.
                if(Utilities.HAVE_ONE_VOUCHER){
                    new AlertDialog.Builder(context)
                            .setMessage(getString(R.string.redeem_warning))
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The && short-circuits, so connectivity is only checked for a
                                    // code that passes validation.
                                    if (validateField() && Utilities.isOnline(context)) {
                                        redeemVoucher();
                                    }
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                }else {

                    if (validateField() && Utilities.isOnline(context)) {
                        redeemVoucher();
                    }
                }

            }
        });
    }

    private void redeemVoucher(){
        // Neither indeterminate nor cancelable, so the back button cannot close it; only
        // cancelDialog does.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.processing_request), false, false);
        // Must match the tag that onDestroy cancels with, or a pending request would outlive the
        // screen.
        final String tag_string_req = "redeemVoucher";
        String url = "https://passenger-api.example/PassengerServiceApi/redeemVoucher";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply is passed to Utilities.log before parsing, so it is logged even
                // when parsing fails.
                Utilities.log("redeemVoucher", response);
                cancelDialog();
                JSONObject baseObject;
                try {
                    baseObject = new JSONObject(response);

                    // A success or message value that is missing or unreadable throws
                    // JSONException, and the catch then shows the update_fail text together with
                    // the exception.
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        // The server's own message is shown on both outcomes; only the last
                        // argument to showAlert differs.
                        Utilities.showAlert(context, baseObject.getString("message"), true);
                    } else {
                        cancelDialog();
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, getResources().getString(R.string.update_fail) + " JSONException:" + e.toString(), false);
                }
                btn_redeem_voucher.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag_string_req, "Error: login " + error.getMessage());
                cancelDialog();
                Utilities.showAlert(context, getResources().getString(R.string.profile_updated_fail) + " JSONException:" + error.toString(), false);
            }
        }) {
            // Volley calls this when it builds the body. It adds voucher_code to the map from
            // Utilities.getDatas, replacing any entry with that key, and sends the code exactly as
            // typed.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to update url
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("voucher_code", voucher.getText().toString());

                return params;
            }

        };

        // A stalled request fails after the timeout and closes the dialog. Zero retries means the
        // voucher is posted only once.
        RetryPolicy policy = new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone is dropped instead of shown on it.
        AppController.getInstance().cancelPendingRequests("redeemVoucher");
    }

    /**
     * The only rule is a length of at least two characters. An empty field or "A" gets the error
     * background and returns false, while "AB" passes.
     */
    private boolean validateField() {
        boolean valid = false;
        if (TextUtils.isEmpty(voucher.getText().toString()) || voucher.getText().toString().length() < 2) {
            voucher.setBackgroundResource(R.drawable.edit_text_error);
        } else {
            voucher.setBackgroundResource(R.drawable.edit_text_normal);
            valid = true;
        }

        return valid;
    }

    /**
     * Re-enables the redeem button on every path that ends a request, including network errors,
     * then closes the dialog if it is still up, so repeated calls do no further harm.
     */
    private  void cancelDialog(){
        btn_redeem_voucher.setEnabled(true);
        if(progressDialog.isShowing()){progressDialog.cancel();}
    }
}
