/*
 * Signs a passenger in with email and password, and starts Facebook or Google sign-in. onCreate
 * builds the layout, binds the views, sets fonts and wires the click listeners. Email login posts
 * the credentials with Volley and stores the returned token and profile in the default shared
 * preferences. A worker thread then saves payment methods and trip history, and the activity opens
 * MainActivity as a new task. Social results come in as a local broadcast with action
 * com.nornefen.passenger_SOCIAL_LOGIN; the receiver registered in onPostCreate either opens
 * SocialLogin or shows a toast. All paths share progressDialog and close it through cancelDialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;
import com.nornefen.passenger.social.AuthenticateLogin;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * onActivityResult sends request code 0 to the Google client and every other request code to
     * callbackManager.
     */
    private static final int RC_SIGN_IN = 0;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_login)
    Button btn_login;
    @InjectView(R.id.facebook)
    Button btn_facebook;
    @InjectView(R.id.google)
    Button btn_google;
    @InjectView(R.id.btn_forget_password)
    Button btn_forget_password;
    @InjectView(R.id.or)
    TextView or;
    @InjectView(R.id.txtTermsConditions)
    TextView txtTermsConditions;
    SharedPreferences sharedPreferences;
    /**
     * One dialog reference is shared by the email, Facebook and Google paths and by the broadcast
     * receiver. Each new show replaces the previous reference.
     */
    ProgressDialog progressDialog;
    @InjectView(R.id.email)
    EditText email;
    @InjectView(R.id.password)
    EditText password;

    /**
     * Assigned only when the Google button is clicked; callbackManager below is assigned only on a
     * Facebook click.
     */
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // context is assigned before the preference lookup, the font calls and the listeners,
        // because all of them use it.
        context = this;
        ButterKnife.inject(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Login");
        }
        mRegular(btn_facebook);
        mRegular(btn_google);
        mRegular(btn_login);
        mRegular(btn_forget_password);
        // or is a TextView, not a Button, so it gets the font directly instead of through
        // mRegular.
        or.setTypeface(LoadFonts.mregular(context));
        setClickEvent();
    }

    private void setClickEvent() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when validateField passes and Utilities.isOnline reports
                // a connection. Otherwise the click does nothing further.
                if (validateField()) {
                    if (Utilities.isOnline(context)) {
                        authenticateUser();
                    }
                }
            }
        });
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.isOnline(context)) {
                    // The dialog is shown before sign-in starts so that the broadcast receiver's
                    // cancelDialog can close it when a result arrives.
                    progressDialog =
                        ProgressDialog.show(context, null, getResources().getString(R.string.authenticating), false);
                    // Each click initialises the Facebook SDK and creates a new callbackManager.
                    // That same manager goes to AuthenticateLogin, so results forwarded by
                    // onActivityResult reach this sign-in attempt.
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
                    progressDialog =
                        ProgressDialog.show(context, null, getResources().getString(R.string.authenticating), false);
                    AuthenticateLogin authenticateLogin = new AuthenticateLogin(context);
                    // The returned client is kept so that onActivityResult can connect it when
                    // request code 0 returns.
                    mGoogleApiClient = authenticateLogin.setUpGoogle();
                    authenticateLogin.syncGoogleAccount();
                }
            }
        });
        btn_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPassword.class);
                startActivity(intent);
            }
        });
        txtTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    private void mRegular(Button button) {
        button.setTypeface(LoadFonts.mregular(context));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean validateField() {
        boolean statusLogin = false;
        if (!TextUtils.isEmpty(email.getText().toString()) && Utilities.isValidEmail(email.getText().toString())) {
            email.setBackgroundResource(R.drawable.edit_text_normal);
            if (!TextUtils.isEmpty(password.getText().toString()) && password.getText().toString().length() >= 3) {
                password.setBackgroundResource(R.drawable.edit_text_normal);
                if (Utilities.isValidEmail(email.getText().toString()) && password.getText().toString().length() >= 3) {
                    statusLogin = true;
                }
            } else {
                password.setBackgroundResource(R.drawable.edit_text_error);
            }
        } else {
            email.setBackgroundResource(R.drawable.edit_text_error);
        }
        return statusLogin;
    }

    private void authenticateUser() {
        // This dialog cannot be cancelled, so it stays up while the request runs. It is closed by
        // cancelDialog when the request fails, or by the posted runnable in savingOtherUserData
        // after a successful save.
        progressDialog = ProgressDialog.show(context,
                                             null,
                                             getResources().getString(R.string.authenticating),
                                             false,
                                             false);
        String tag_string_req = "login";
        String url = "https://api.backend.example/PassengerServiceApi/login";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response carries the session token, so its body is not logged
                Utilities.log("Login Response", "received");
                try {
                    JSONObject baseObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing, and the catch
                    // below handles that case.
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // On success the dialog stays open, because savingOtherUserData still has
                        // to finish before the screen changes.
                        JSONObject passengerObject = baseObject.getJSONObject("Passenger");
                        editor.putString("com.nornefen.passenger_TOKEN", baseObject.getString("token"));
                        editor.putString(Utilities.USER_ID, passengerObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, passengerObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME, passengerObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME, passengerObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME, passengerObject.getString("display_name"));
                        // optString stores an empty string when phone_number is absent. Every
                        // other field uses getString, so one missing field throws before commit
                        // and nothing is saved.
                        editor.putString(Utilities.USER_PHONE, passengerObject.optString("phone_number"));
                        editor.putString(Utilities.USER_HAS_PASSWORD, passengerObject.getString("has_password"));
                        // commit writes synchronously, so the profile is stored before the worker
                        // thread starts and before MainActivity opens.
                        editor.commit();
                        savingOtherUserData(baseObject);
                    } else {
                        cancelDialog();
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.handleServerError(context, e);
                }
                btn_login.setEnabled(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("login account", "Error: " + "login " + error.getMessage());
                cancelDialog();
                Utilities.handleServerError(context, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the email and
                // password are read at send time. They are added on top of the map returned by
                // Utilities.getDatas.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // With zero retries, a request that exceeds SOCKET_TIMEOUT_MS goes straight to the error
        // listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS,
                                                     0,
                                                     DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * SaveModels runs on a worker thread. The Handler is created on the thread that calls this
     * method, which is the Volley response thread, so the posted runnable runs back there. The
     * post happens even when saving throws, so a failed save still completes the login and opens
     * MainActivity.
     */
    private void savingOtherUserData(final JSONObject baseObject) {
        final Handler handler = new Handler();
        Thread saveDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SaveModels saveModels = new SaveModels(context);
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
                        // CLEAR_TASK together with NEW_TASK removes this screen and the activities
                        // before it, so Back from MainActivity does not return to login.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        saveDataThread.start();
    }

    /**
     * The null and isShowing checks let every path call this more than once; a second call does
     * nothing.
     */
    private void cancelDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered in onPostCreate and unregistered in onDestroy, so the receiver is active for
        // the whole life of the activity.
        LocalBroadcastManager.getInstance(context).registerReceiver(mHandleMessageReceiver, new IntentFilter("com.nornefen.passenger_SOCIAL_LOGIN"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mHandleMessageReceiver);
    }

    /**
     * Reads status, token, message and login_type from the broadcast extras and closes the dialog
     * first. SocialLogin opens only when status is true and a token is present, and it receives
     * access_token and login_type. In every other case the message is shown as a toast.
     */
    public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getExtras().getBoolean("status");
            String token = intent.getExtras().getString("token");
            String message = intent.getExtras().getString("message");
            String login_type = intent.getExtras().getString("login_type");
            cancelDialog();
            if ((status) && (token != null)) {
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
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Code 0 connects the Google client unless it is already connecting. Any other code is
        // handed to the Facebook callbackManager.
        if (requestCode == RC_SIGN_IN) {
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else {
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }
}
