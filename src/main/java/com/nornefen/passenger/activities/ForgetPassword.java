/*
 * Lets the user submit an email and a desired password to the server's forgot-password call. A
 * click first checks both fields and network access, then posts both values with the common
 * request parameters and shows the server's message in an alert. The request is tagged so that
 * onDestroy can cancel it if it is still pending.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {

    @InjectView(R.id.desired_password) EditText desired_password;
    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.top_toolbar) Toolbar top_toolbar;
    @InjectView(R.id.btn_retrieve_password) Button btn_retrieve_password;
    Context context; SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        context = this;
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Reset Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The listener is attached after inject, because btn_retrieve_password must already be
        // bound.
        setClickEvent();
    }

    private void setClickEvent(){
        btn_retrieve_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With invalid input, a click only marks the field. When offline, nothing happens
                // and no message is shown.
                if(validateField() == true){
                    if(Utilities.isOnline(context)){
                    updatePassword();
                    }
                }
            }
        });
    }

    private void updatePassword() {
        // The dialog cannot be cancelled, so the screen stays blocked until a listener calls
        // cancelDialog.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.processing_request), false, false);
        // The same tag is passed to cancelPendingRequests in onDestroy.
        final String tag_string_req = "forget_password";
        String URL = "https://api.example/PassengerServiceApi/forgotPassword";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log(tag_string_req, response);
                cancelDialog();
                try {
                    JSONObject baseObject = new JSONObject(response);
                    boolean success = baseObject.getBoolean("success");
                    if (success == true) {
                        // On success, a default text is shown if the reply has no "message".
                        String responseMessage = baseObject
                                .optString("message", "Please check your email for the confirmation link");
                        Utilities.showAlert(context, responseMessage, true);
                    }else{
                        cancelDialog();
                        // On failure, "message" is read with getString, so a missing key throws
                        // into the catch below, which shows the update_fail text with the
                        // exception.
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, getResources().getString(R.string.update_fail) +
                            " JSONException:" + e.toString(), false);

                }
                // Runs after every reply this listener handles, whether or not it parsed. The
                // error listener leaves the button as it is.
                btn_retrieve_password.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag_string_req, "Error: login " + error.getMessage());
                cancelDialog();
                // Network and server errors show the profile_updated_fail text followed by the
                // error's string form.
                Utilities.showAlert(context, getResources().getString(R.string.profile_updated_fail) +
                        " JSONException:" + error.toString(), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // Both fields are read when the request builds its parameters, so they hold the
                // values present at send time.
                params.put("email", email.getText().toString());
                params.put("desired_password", desired_password.getText().toString());
                return params;
            }
        };
        // Setting timeout to volley request
        // Zero retries, so a failed request reaches the error listener after a single attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone is dropped instead of shown on it.
        AppController.getInstance().cancelPendingRequests("forget_password");
    }

    private boolean validateField(){

        // The email is checked first, and the password only once the email passes. For example,
        // email "a" marks only the email field and returns false. Email "ab" with an empty
        // password marks the password field and also returns false.
        boolean status = false;
        //validate email and password
        if(TextUtils.isEmpty(email.getText().toString()) || email.getText().toString().length() < 2 ){
            email.setBackgroundResource(R.drawable.edit_text_error);
        }else{
            email.setBackgroundResource(R.drawable.edit_text_normal);
            if(TextUtils.isEmpty(desired_password.getText().toString()) || desired_password.getText().toString().length() < 2) {
                desired_password.setBackgroundResource(R.drawable.edit_text_error);
            }else{
                desired_password.setBackgroundResource(R.drawable.edit_text_normal);
                status = true;
            }
        }

        return status;
    }

    private void cancelDialog(){
        // The isShowing check makes the repeated calls in the response listener harmless.
        if (progressDialog.isShowing())
            progressDialog.cancel();
    }
}
