/*
 * Collects a phone number and a dialing code to finish a social sign-in, then posts them together
 * with the access token and login type from the launching intent. onCreate binds the views, reads
 * the extras and wires the proceed button, then fills the country spinner, preselecting the entry
 * that matches the device's country ISO. A tap validates the phone field and checks connectivity
 * before doSocialLogin sends the request. On success the passenger profile is written to default
 * shared preferences, then savingOtherUserData stores payment methods and trip history on a worker
 * thread and posts back to open MainActivity in a fresh task.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.CountryCodeAdapter;
import com.nornefen.passenger.models.CountryInfo;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.reusables.CountryCodes;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.TelephonyInfo;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogin extends AppCompatActivity {
    TelephonyInfo telephonyInfo;
    String countryISO;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_social_login_proceed)
    Button btn_social_login_proceed;
    @InjectView(R.id.country_code)
    Spinner country_code;
    @InjectView(R.id.phone)
    EditText phone;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Set only by the spinner's selection listener and sent as country_code, so it stays null
     * until the spinner reports a selection.
     */
    String selected_phone_code;
    /**
     * Replaced in LoadCountryCode by the list that also backs the adapter, so a spinner position
     * indexes this list directly.
     */
    ArrayList<CountryInfo> countryInfo = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * Both come from the launching intent's extras and are forwarded unchanged in getParams.
     */
    String login_type, access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login_account);
        context = this;
        // Must follow setContentView, because the views are looked up in the inflated layout. The
        // annotated fields stay null until this runs.
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Continue");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here.
        login_type = getIntent().getExtras().getString("login_type");
        access_token = getIntent().getExtras().getString("access_token");
        mRegular(btn_social_login_proceed);
        setClickEvent();
        LoadCountryCode();
    }

    private void LoadCountryCode()  {
        telephonyInfo= TelephonyInfo.getInstance(context);
        countryISO=telephonyInfo.getcountryISO();
        CountryCodes country = new CountryCodes();
        countryInfo = country.getCountryInfo();
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryInfo);
        country_code.setAdapter(countryCodeAdapter);
        country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selected_phone_code = countryInfo.get(pos).getCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setSelectedCountry();
    }

    /**
     * Scans every entry and keeps the last one whose short name matches countryISO, ignoring case.
     * With no match, for example when countryISO is null, position stays 0 and the first country
     * is shown. If the entry at index 5 matches, the spinner is set to 5 and the listener then
     * stores that entry's code.
     */
    private void setSelectedCountry() {
        int position=0;
        for (int y=0;y<countryInfo.size();y++){
            if (countryInfo.get(y).getShortname().equalsIgnoreCase(countryISO)){
                position=y;
            }
        }
        country_code.setSelection(position);
    }

    private void setClickEvent() {
        btn_social_login_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On invalid input or no connection nothing is sent; validateField gives its own
                // on-screen feedback.
                if (validateField()) {
                    if (Utilities.isOnline(context)) {
                        doSocialLogin();
                    }
                }
            }
        });
    }

    private void doSocialLogin()  {
        // The last argument makes the dialog non-cancelable, so it stays up until cancelDialog
        // runs or the activity is finished.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.authenticating), false, false);
        String url = "https://api.example/PassengerServiceApi/socialLogin";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("Register Response", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    // If "success" is missing, getBoolean throws and control goes to the catch
                    // block, which closes the dialog.
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        JSONObject passengerObject = baseObject.getJSONObject("Passenger");
                        editor.putString("com.nornefen.passenger_TOKEN", baseObject.getString("token"));
                        editor.putString(Utilities.USER_ID, passengerObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, passengerObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME, passengerObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME, passengerObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME, passengerObject.getString("display_name"));
                        editor.putString(Utilities.USER_PHONE, passengerObject.getString("phone_number"));
                        editor.putString(Utilities.USER_HAS_PASSWORD, passengerObject.getString("has_password"));
                        // commit writes synchronously, so the profile and token are stored before
                        // the worker thread starts.
                        editor.commit();
                        // The dialog is left open on success; savingOtherUserData closes it once
                        // saving ends.
                        savingOtherUserData(baseObject);
                    } else {
                        cancelDialog();
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.handleServerError(context, e);
                }
                // Runs after the success, failure and parse-error branches, but not from the
                // network error listener.
                btn_social_login_proceed.setEnabled(true);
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
                // Volley calls this when it builds the request body, so the phone text and
                // selected code are read at send time. The four keys are put over the base map
                // from Utilities.getDatas and replace any entries with the same names.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("access_token", access_token);
                params.put("login_type", login_type);
                String user_phone = phone.getText().toString();
                params.put("phone_number", user_phone);
                params.put("country_code", selected_phone_code);
                return params;
            }
        };
        // Zero retries mean Volley sends the login once and never resends it.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "doSocialLogin");
    }

    private void mRegular(Button button) {
        Typeface font = LoadFonts.mregular(context);
        button.setTypeface(font);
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

    /**
     * Checks run in order: an empty field shows a toast and the error background; a non-digit
     * entry such as "98a" gets only the error background; anything else gets the normal background
     * and returns true. Emptiness is tested first because TextUtils.isDigitsOnly returns true for
     * an empty string.
     */
    private boolean validateField() {
        boolean valid = false;
        if (TextUtils.isEmpty(phone.getText().toString())) {
            Utilities.toast(context, getResources().getString(R.string.invalid_phone));
            phone.setBackgroundResource(R.drawable.edit_text_error);
        } else if (!TextUtils.isDigitsOnly(phone.getText().toString())) {
            phone.setBackgroundResource(R.drawable.edit_text_error);
        } else {
            phone.setBackgroundResource(R.drawable.edit_text_normal);
            valid = true;
        }
        return valid;
    }

    /**
     * Cancels only while the dialog is showing, so a second call finds it hidden and does nothing.
     */
    private void cancelDialog() {
        if (progressDialog.isShowing())
            progressDialog.cancel();
    }

    private void savingOtherUserData(final JSONObject baseObject) {
        // Created on the thread that handles the response, which Volley runs on the main thread by
        // default, so the runnable posted below runs on the main thread.
        final Handler handler = new Handler();
        Thread saveDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SaveModels saveModels = new SaveModels(context);
                    // If either array is missing, the exception skips the remaining save, for
                    // example trip history when "payment_methods" is absent. The code below still
                    // posts the login and navigation.
                    saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
                    saveModels.saveTripHistory(baseObject.getJSONArray("history"));
                } catch (Exception e) {
                    Utilities.log("Saving Data", e.toString());
                    cancelDialog();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                        Utilities.userLoggedIn(context, true);
                        Intent intent = new Intent(context, MainActivity.class);
                        // Clearing the task removes this screen and those before it, so Back from
                        // MainActivity does not return to the sign-in flow.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        saveDataThread.start();
    }

}
