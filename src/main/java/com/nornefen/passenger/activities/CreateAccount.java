/*
 * Runs the passenger sign-up screen. It validates the name, email, password and phone fields and
 * posts them, with the chosen country dial code, to a register endpoint through Volley. On success
 * it stores the token and profile in the default SharedPreferences and saves payment methods and
 * trip history on a worker thread. It then marks the user logged in and opens MainActivity as a
 * fresh task. The country spinner is preselected from the device's country ISO. The Facebook and
 * Google buttons hand off to AuthenticateLogin, and a successful outcome delivered by local
 * broadcast opens SocialLogin.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.nornefen.passenger.social.AuthenticateLogin;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccount extends AppCompatActivity {

    /**
     * Set to this in onCreate. It is the Context used by the inner listeners and the worker
     * thread.
     */
    Context context;
    /**
     * These view fields are null until ButterKnife.inject runs in onCreate, and everything below
     * dereferences them.
     */
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_create_account)
    Button btn_create_account;
    @InjectView(R.id.facebook)
    Button btn_facebook;
    @InjectView(R.id.google)
    Button btn_google;
    @InjectView(R.id.or)
    TextView or;
    @InjectView(R.id.txtTermsConditionsSignUp)
    TextView txtTermsConditionsSignUp;
    @InjectView(R.id.email)
    EditText email;
    @InjectView(R.id.password)
    EditText password;
    @InjectView(R.id.country_code)
    Spinner country_code;
    @InjectView(R.id.last_name)
    EditText last_name;
    @InjectView(R.id.first_name)
    EditText first_name;
    @InjectView(R.id.phone)
    EditText phone;

    /**
     * Compared in onActivityResult: a result with this code goes to the Google client, and every
     * other code goes to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created only when the Facebook button is tapped.
     */
    private CallbackManager callbackManager;

    /**
     * Created in createAccount. cancelDialog dereferences it, so that method must run only after a
     * request has been started.
     */
    ProgressDialog progressDialog;
    TelephonyInfo telephonyInfo;
    String countryISO;
    SharedPreferences sharedPreferences;
    /**
     * Sent as country_code. The spinner listener sets it, so it stays null until a selection event
     * fires.
     */
    String selected_phone_code;
    /**
     * Replaced in LoadCountryCode. Spinner positions index into this same list.
     */
    ArrayList<CountryInfo> countryInfo = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        context = this;
        // Must follow setContentView so the views exist to be looked up.
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // setSupportActionBar has to run first, because getSupportActionBar returns the bar it
        // installs.
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Create Account");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRegular(btn_facebook);
        mRegular(btn_google);
        mRegular(btn_create_account);
        or.setTypeface(LoadFonts.mregular(context));

        setClickEvent();

        // Fills the spinner and sets its initial selection after the click listeners are attached.
        LoadCountryCode();
    }

    /**
     * Reads the device's country ISO and fills the spinner with every CountryInfo. It installs a
     * listener that maps the picked position back to its dial code, then preselects the matching
     * country.
     */
    private void LoadCountryCode() {

        telephonyInfo = TelephonyInfo.getInstance(context);
        countryISO = telephonyInfo.getcountryISO();

        CountryCodes country = new CountryCodes();
        countryInfo = country.getCountryInfo();

        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryInfo);
        country_code.setAdapter(countryCodeAdapter);
        country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the same countryInfo list given to the adapter, so the list and the
                // adapter must stay in step.
                selected_phone_code = countryInfo.get(pos).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setSelectedCountry();
    }

    /**
     * Scans linearly for a shortname that matches countryISO, ignoring case. With no match the
     * position stays 0, and with duplicate shortnames the last match wins because the loop never
     * breaks. For example, with countryISO "gb" and "GB" at index 5, position becomes 5.
     */
    private void setSelectedCountry() {
        int position = 0;
        for (int y = 0; y < countryInfo.size(); y++) {
            if (countryInfo.get(y).getShortname().equalsIgnoreCase(countryISO)) {
                position = y;
            }
        }
        country_code.setSelection(position);
    }

    private void setClickEvent() {
        btn_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so the error backgrounds update even when offline. The
                // request is sent only when both checks pass.
                if (validateField()) {
                    if (Utilities.isOnline(context)) {
                        createAccount();
                    }
                }
            }
        });

        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isOnline(context)) {
                    // Each tap initialises the SDK and creates a new CallbackManager, replacing
                    // the one onActivityResult forwards to.
                    FacebookSdk.sdkInitialize(context);
                    callbackManager = CallbackManager.Factory.create();
                    AuthenticateLogin authenticateLogin = new AuthenticateLogin(context);
                    authenticateLogin.setUpFacebook(callbackManager);
                    authenticateLogin.startFacebookLogin();
                }
            }
        });

        btn_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isOnline(context)) {
                    AuthenticateLogin authenticateLogin = new AuthenticateLogin(context);
                    // The client is kept so onActivityResult can connect it after an RC_SIGN_IN
                    // result.
                    mGoogleApiClient = authenticateLogin.setUpGoogle();
                    authenticateLogin.syncGoogleAccount();
                }
            }
        });

    }

    private void createAccount() {
        // Shows a dialog the user cannot cancel. It stays up until cancelDialog runs on the error
        // path or after the saved data is handled.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.creating_account), false, false);
        // Tags the request in the AppController queue.
        final String tag_string_req = "create_account";
        String url = "https://backend.example/PassengerServiceApi/register";

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("Register Response", response);

                try {
                    JSONObject baseObject = new JSONObject(response);
                    // A missing success key throws JSONException, which lands in the catch below.
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        // Every profile value is read with getString, so any missing key throws
                        // before commit and nothing is stored.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        JSONObject passengerObject = baseObject.getJSONObject("Passenger");
                        // Saving user data to preference
                        editor.putString("com.nornefen.passenger_TOKEN", baseObject.getString("token"));
                        editor.putString(Utilities.USER_ID, passengerObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, passengerObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME, passengerObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME, passengerObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME, passengerObject.getString("display_name"));
                        editor.putString(Utilities.USER_PHONE, passengerObject.getString("phone_number"));
                        editor.putString(Utilities.USER_HAS_PASSWORD, passengerObject.getString("has_password"));
                        // commit writes synchronously, so the token and ids are in place before
                        // the worker thread and MainActivity read them.
                        editor.commit();

                        // On success the dialog is left showing; savingOtherUserData dismisses it
                        // once it finishes.
                        savingOtherUserData(baseObject);

                    } else {
                        cancelDialog();
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.handleServerError(context, e);
                }
                // Runs on every response path, including a false success flag and a parse error.
                btn_create_account.setEnabled(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("create account", "Error: login " + error.getMessage());
                cancelDialog();
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Starts from the shared map returned by Utilities.getDatas and adds the form
                // fields. Volley calls this when it builds the body, so the values are read from
                // the views at send time.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // Posting parameters to register url
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                params.put("first_name", first_name.getText().toString());
                params.put("last_name", last_name.getText().toString());
                String user_phone = phone.getText().toString();
                params.put("phone_number", user_phone);
                // Null if no spinner selection has fired yet.
                params.put("country_code", selected_phone_code);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just before allows zero retries. A timeout therefore reaches
        // onErrorResponse after one attempt instead of re-posting the registration.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void mRegular(Button button) {
        button.setTypeface(LoadFonts.mregular(context));
    }

    /**
     * The toolbar's up arrow closes the screen, and every item is still passed to the superclass.
     */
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
     * Checks fields in a fixed order: last name, first name, email, password, then phone. It stops
     * at the first failure, so only that field gets the error background and later fields keep
     * their previous one. Names need at least 2 characters, the password at least 3, and the phone
     * only needs to be non-empty. For example, "Li", "A", ... stops at first name and returns
     * false.
     */
    private boolean validateField() {
        boolean valid = false;
        if (TextUtils.isEmpty(last_name.getText().toString()) || last_name.getText().toString().length() < 2) {
            last_name.setBackgroundResource(R.drawable.edit_text_error);
        } else {
            last_name.setBackgroundResource(R.drawable.edit_text_normal);
            if (TextUtils.isEmpty(first_name.getText().toString()) || first_name.getText().toString().length() < 2) {
                first_name.setBackgroundResource(R.drawable.edit_text_error);
            } else {
                first_name.setBackgroundResource(R.drawable.edit_text_normal);

                if (TextUtils.isEmpty(email.getText().toString()) || !Utilities.isValidEmail(email.getText().toString())) {
                    email.setBackgroundResource(R.drawable.edit_text_error);
                } else {
                    email.setBackgroundResource(R.drawable.edit_text_normal);
                    if (TextUtils.isEmpty(password.getText().toString()) || password.getText().toString().length() < 3) {
                        password.setBackgroundResource(R.drawable.edit_text_error);
                    } else {
                        password.setBackgroundResource(R.drawable.edit_text_normal);
                        if (TextUtils.isEmpty(phone.getText().toString())) {
                            phone.setBackgroundResource(R.drawable.edit_text_error);
                        } else {
                            phone.setBackgroundResource(R.drawable.edit_text_normal);
                            valid = true;
                        }
                    }
                }
            }
        }
        return valid;
    }

    private void cancelDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * The Handler is created on the calling thread, which for a Volley response listener is the
     * main thread. The block posted to it therefore runs on the UI thread, while the saves run on
     * a new thread.
     */
    private void savingOtherUserData(final JSONObject baseObject) {
        final Handler handler = new Handler();
        Thread saveDataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    SaveModels saveModels = new SaveModels(context);
                    // A missing payment_methods array throws before history is saved. Either
                    // failure is only logged, and the flow still continues.
                    saveModels.savePaymentOptions(baseObject.getJSONArray("payment_methods"));
                    saveModels.saveTripHistory(baseObject.getJSONArray("history"));
                } catch (Exception e) {
                    Utilities.log("Saving Data", e.toString());
                    cancelDialog();
                }

                // Posted unconditionally, so the user is logged in and sent to MainActivity even
                // when saving failed.
                handler.post(new Runnable() {
                    public void run() {

                        cancelDialog();

                        // Log a user in the user defaults
                        Utilities.userLoggedIn(context, true);
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes this screen and everything
                        // beneath it, so Back does not return to sign-up.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        saveDataThread.start();
    }

    /**
     * Handles local broadcasts carrying a social-login outcome. On success it forwards the token
     * and login type to SocialLogin, and otherwise it toasts the message.
     */
    public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads everything from the intent's extras bundle. status is false when the key is
            // absent.
            boolean status = intent.getExtras().getBoolean("status");
            String token = intent.getExtras().getString("token");
            String message = intent.getExtras().getString("message");
            String login_type = intent.getExtras().getString("login_type");

            if (status) {
                Intent in = new Intent(context, SocialLogin.class);
                in.putExtra("access_token", token);
                in.putExtra("login_type", login_type);
                startActivity(in);
            } else {
                Utilities.toast(context, message);
            }
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered once the activity is created and unregistered in onDestroy, so broadcasts
        // still arrive while the activity is stopped.
        LocalBroadcastManager.getInstance(context).registerReceiver(mHandleMessageReceiver,
                new IntentFilter("com.nornefen.passenger_SOCIAL_LOGIN"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mHandleMessageReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // RC_SIGN_IN results reconnect the Google client unless a connection is already in
        // progress. Every other request code is forwarded to the Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else {
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }
}
