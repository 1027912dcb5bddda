/*
 * Lets the user edit their name and phone number and send them to the profile service. onCreate
 * binds the views, fills the fields from the default shared preferences, and loads the country
 * list into the spinner, preselecting the device's country. Saving validates the fields, checks
 * connectivity and posts them with Volley. On success the reply's passenger fields are written
 * back to the same preference keys and redisplayed. The toolbar gets a change-password item and an
 * up button that closes the screen.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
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
import com.nornefen.passenger.reusables.CountryCodes;
import com.nornefen.passenger.reusables.TelephonyInfo;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    Context context;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_save_profile)
    Button btn_save_profile;
    SharedPreferences sharedPreferences;
    @InjectView(R.id.country_code)
    Spinner country_code;
    @InjectView(R.id.last_name)
    EditText last_name;
    @InjectView(R.id.first_name)
    EditText first_name;
    @InjectView(R.id.phone)
    EditText phone;
    /**
     * A TextView, so the email is only displayed from preferences; validateField does not check it
     * and getParams does not add it.
     */
    @InjectView(R.id.email)
    TextView email;

    TelephonyInfo telephonyInfo;
    /**
     * Spinner positions index straight into this list, so it must be the same list that was handed
     * to the adapter.
     */
    ArrayList<CountryInfo> countryInfo = new ArrayList<CountryInfo>();
    /**
     * Dialing code of the spinner's current item, set only by the selection listener and posted as
     * country_code; it stays null until a selection is delivered.
     */
    String selected_phone_code;
    String countryISO;

    /**
     * Item id of the change-password menu entry, matched in onOptionsItemSelected.
     */
    final  int CHANGE_PASSWORD =  99012;

     /**
      * Assigned in updateProfile; cancelDialog dereferences it, so cancelDialog must only run
      * after a request has been started.
      */
     ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        // Must follow setContentView, because the ids are looked up in the layout that was just
        // set.
        ButterKnife.inject(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Update Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setClickEvent();
        // Reads sharedPreferences, so it has to run after that field is assigned above.
        displaySavedInfo();

        LoadCountryCode();
    }

    /**
     * Uses an empty string for any key not yet saved. It also runs after a successful update, so
     * the fields show what the server returned.
     */
    private  void  displaySavedInfo(){

        first_name.setText(sharedPreferences.getString(Utilities.USER_FIRST_NAME,""));
        last_name.setText(sharedPreferences.getString(Utilities.USER_LAST_NAME,""));
        phone.setText(sharedPreferences.getString(Utilities.USER_PHONE,""));
        email.setText(sharedPreferences.getString(Utilities.USER_EMAIL,""));
    }

    private void LoadCountryCode(){
        telephonyInfo = TelephonyInfo.getInstance(context);
        countryISO = telephonyInfo.getcountryISO();

        CountryCodes country = new CountryCodes();
        // Replaces the empty list created with the object; the adapter and the listener below both
        // use this new list.
        countryInfo = country.getCountryInfo();

        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryInfo);
        country_code.setAdapter(countryCodeAdapter);

        country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Because pos comes from the same list the adapter shows, it indexes countryInfo
                // directly; picking the third entry stores countryInfo.get(2).getCode().
                selected_phone_code = countryInfo.get(pos).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        setSelectedCountry();
    }

    /**
     * Scans the whole list without stopping early, so if several short names match the ISO code
     * the last one wins. With no match, or a null ISO code (equalsIgnoreCase(null) is false),
     * position stays 0 and the first country is selected.
     */
    private void setSelectedCountry(){
        int position = 0;
        for(int i = 0; i < countryInfo.size(); i++){
            if( countryInfo.get(i).getShortname().equalsIgnoreCase(countryISO)){
                position = i;
            }
        }

        country_code.setSelection(position);
    }

    private void setClickEvent() {
        btn_save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits: validation always runs and updates the field highlights,
                // and connectivity is only checked when the fields are valid.
                if(validateField() && Utilities.isOnline(context)){
                    updateProfile();

                }
            }
        });
    }

    private void updateProfile(){
        // Neither indeterminate nor cancelable, so the back button cannot close it; only
        // cancelDialog does, from one of the callbacks.
        progressDialog = ProgressDialog.show(context, null,getResources().getString(R.string.updating_profile), false, false);
        final String tag_string_req = "updating_profile";
        String url = "https://passenger-api.example/PassengerServiceApi/updateProfile";


        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so the screen is usable again whatever the
                // reply contains.
                cancelDialog();
                JSONObject baseObject;

                try {
                    baseObject = new JSONObject(response);

                    // Throws JSONException if success is missing or cannot be read as a boolean,
                    // which sends control to the catch below.
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Each value is read with getString, which throws on a missing key.
                        // Because commit comes last, a reply lacking any of these keys writes
                        // nothing to preferences.
                        JSONObject passengerObject = baseObject.getJSONObject("Passenger");
                        editor.putString(Utilities.USER_ID, passengerObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, passengerObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME, passengerObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME,passengerObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME,passengerObject.getString("display_name"));
                        editor.putString(Utilities.USER_PHONE,passengerObject.getString("phone_number"));
                        editor.putString(Utilities.USER_HAS_PASSWORD, passengerObject.getString("has_password"));
                        editor.commit();

                        displaySavedInfo();

                        Utilities.showAlert(context, getResources().getString(R.string.profile_updated_success), false);
                    } else {
                        cancelDialog();
                        Utilities.showAlert(context, getResources().getString(R.string.profile_updated_fail), false);
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, getResources().getString(R.string.profile_updated_fail) + " JSONException:" + e.toString(), false);
                }

                btn_save_profile.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(tag_string_req, "Error: login " + error.getMessage());
                cancelDialog();
                Utilities.showAlert(context, getResources().getString(R.string.profile_updated_fail) + " JSONException:" + error.toString(), false);
            }
        }) {
            // Volley calls this when it builds the POST body, so the field values are read then,
            // not when updateProfile starts. It starts from the map returned by Utilities.getDatas
            // and adds the edited fields, replacing any entries with the same keys.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to update url
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("first_name", first_name.getText().toString());
                params.put("last_name", last_name.getText().toString());
                String user_phone = phone.getText().toString();
                // Strips one leading zero only: "0712345678" is sent as "712345678", and "00712"
                // as "0712".
                if (user_phone.startsWith("0")) {
                    user_phone = user_phone.substring(1);
                }
                params.put("phone_number", user_phone);
                // Null if the spinner has not yet reported a selection.
                params.put("country_code", selected_phone_code);

                return params;
            }

        };

        // A stalled request fails after the timeout and closes the dialog. Zero retries means the
        // POST is sent only once.
        RetryPolicy policy = new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Checks last name, then first name, then phone, and stops at the first failure, so fields
     * after it keep whatever background they already had. Names need at least two characters, and
     * the phone only has to be non-empty. For example, last name "Li" passes, while "L" gets the
     * error background and the first name is not checked.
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
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    phone.setBackgroundResource(R.drawable.edit_text_error);
                } else {
                    phone.setBackgroundResource(R.drawable.edit_text_normal);
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * ALWAYS with WITH_TEXT keeps the item as a labelled action on the toolbar rather than in the
     * overflow menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add a menu item to the right side of the action bar
        menu.add(0, CHANGE_PASSWORD, 0, "Change password")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT
                );
        // Call through to super and return the result
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both handled ids still fall through to super, and its result is what gets returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case CHANGE_PASSWORD:
                    Intent intent = new Intent(context, ChangePassword.class);
                    startActivity(intent);
                    break;
                // The up arrow enabled in onCreate arrives under this id and simply closes the
                // screen.
                case android.R.id.home:
                    finish();
                    break;
            }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The isShowing check lets this be called more than once, as the failure branches do after the
     * call at the top of onResponse.
     */
    private void cancelDialog(){
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }
}
