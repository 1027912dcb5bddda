/*
 * Checks the password fields, posts them to the changePassword endpoint and reports the server's
 * message in an alert. In onCreate the stored USER_HAS_PASSWORD flag decides whether the
 * current-password field shows, and that visibility then steers both validateField and getParams.
 * A success reply sets the flag, so the field appears the next time the screen opens. Whichever
 * Volley listener answers closes the progress dialog that changePassword opened.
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
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password. The current one is asked for only when the account already has one (an
 * account made by social sign-in may not).
 */
public class ChangePassword extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.current_password)
    EditText current_password;
    @InjectView(R.id.new_password)
    EditText new_password;
    @InjectView(R.id.btn_change_password)
    Button btn_change_password;

    Context context;
    /**
     * Default preferences, read for the password flag and written after a successful change.
     */
    SharedPreferences sharedPreferences;
    /**
     * Opened by each changePassword call and closed by cancelDialog in both listeners.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Change Password");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Stored as text; only the exact string "true" counts, and a missing key or any other
        // value hides the field.
        boolean hasPassword = sharedPreferences.getString(Utilities.USER_HAS_PASSWORD, "").equals("true");
        // GONE takes the field out of the layout; every later check tests the field's visibility
        // rather than the flag.
        current_password.setVisibility(hasPassword ? View.VISIBLE : View.GONE);

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so its marks appear even when offline.
                if (validateField() && Utilities.isOnline(context)) {
                    changePassword();
                }
            }
        });
    }

    private void changePassword() {
        // Back or an outside tap does not dismiss this dialog; only cancelDialog closes it.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.processing_request), false, false);
        final String tag_string_req = "changePassword";
        String url = "https://api.example/PassengerServiceApi/changePassword";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log(tag_string_req, response);
                cancelDialog();
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if (baseObject.getBoolean("success")) {
                        // commit writes synchronously, so the flag is stored before the alert
                        // shows and the current-password field appears the next time this screen
                        // opens.
                        sharedPreferences.edit().putString(Utilities.USER_HAS_PASSWORD, "true").commit();
                        Utilities.showAlert(context, baseObject.getString("message"), true);
                    } else {
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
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
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // When the field is hidden, an empty string is sent in place of its text.
                params.put("current_password", current_password.getVisibility() == View.VISIBLE
                        ? current_password.getText().toString() : "");
                params.put("new_password", new_password.getText().toString());
                return params;
            }
        };
        // Zero retries, so a timed-out request reaches the error listener instead of being posted
        // again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The current password (when shown) must be filled, then the new one needs at least 3
     * characters, as CreateAccount asks. Checking stops at the first failure.
     */
    private boolean validateField() {
        // Stays false unless both checks pass.
        boolean valid = false;
        if (current_password.getVisibility() == View.VISIBLE && TextUtils.isEmpty(current_password.getText().toString())) {
            current_password.setBackgroundResource(R.drawable.edit_text_error);
        } else {
            // Reset before the new password is checked, so a corrected current field loses its
            // error mark.
            current_password.setBackgroundResource(R.drawable.edit_text_normal);
            // Length counts characters, so "ab" is marked as an error and "abc" passes.
            if (new_password.getText().toString().length() < 3) {
                new_password.setBackgroundResource(R.drawable.edit_text_error);
            } else {
                new_password.setBackgroundResource(R.drawable.edit_text_normal);
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelDialog() {
        // progressDialog is set in changePassword before the request is queued, so it exists when
        // a listener calls this.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
