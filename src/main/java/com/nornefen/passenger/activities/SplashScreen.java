/*
 * Entry screen whose two buttons lead to LoginActivity or CreateAccount. On API levels above 22,
 * each button first checks a stored "all_request_granted" flag; if it is unset, the button
 * requests seven runtime permissions and records which button was pressed.
 * onRequestPermissionsResult then opens the matching screen, and stores the flag, only when every
 * permission was granted. On older levels, or once the flag is stored, the buttons open their
 * screens directly.
 */
package com.nornefen.passenger.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;

public class SplashScreen extends Activity {
    Context context;
    @InjectView(R.id.btn_login) Button btn_login;
    @InjectView(R.id.btn_create_account) Button btn_create_account;
    final int RC_PERMISSION_REQUEST = 0x647;
    boolean permissionsGranted = false;
    /**
     * Each button writes this before any permission check, and the result callback reads it to
     * choose a destination, so the most recently tapped button decides.
     */
    boolean loginClicked = false;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        context = this;
        ButterKnife.inject(this);
        btn_login.setTypeface(LoadFonts.mregular(context));
        btn_create_account.setTypeface(LoadFonts.mregular(context));
        setCLickEvents();
        // Assigned after the listeners are set; that order works because the listeners read it
        // only on a tap, after onCreate returns.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setCLickEvents() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClicked = true;
                // Greater than 22 means API 23 and above, where these permissions are granted at
                // run time.
                if (Build.VERSION.SDK_INT > 22) {
                    // The default is false, so the first tap on a fresh install always requests
                    // permissions.
                    if (!sharedPreferences.getBoolean("all_request_granted", false)) {
                        requestPermissions();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        btn_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClicked = false;
                if (Build.VERSION.SDK_INT > 22) {
                    if (!sharedPreferences.getBoolean("all_request_granted", false)) {
                        requestPermissions();
                    } else {
                        Intent intent = new Intent(context, CreateAccount.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, CreateAccount.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void requestPermissions() {
        // All seven are asked for in one request. The answer arrives later in
        // onRequestPermissionsResult, not as a return value.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, RC_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int granted = 0;
        Utilities.log("Permissions", grantResults);
        // The loop runs over permissions.length and indexes grantResults with the same counter.
        // For example, if 7 are requested and 6 are granted, granted is 6 and the check below
        // fails.
        for (int c = 0; c < permissions.length; c++) {
            if (grantResults[c] == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        // A single denied permission, or an interrupted request with empty arrays, is enough to
        // stop here. An alert is shown, nothing opens, and the flag stays unset, so the next click
        // asks again.
        if (grantResults.length == 0 || granted < permissions.length) {
            Utilities.showAlert(context, getString(R.string.insufficient_permissions), false);
        } else {
            permissionsGranted = true;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("all_request_granted", true);
            // commit is synchronous, so the flag is saved before the next screen starts and later
            // taps skip the request.
            editor.commit();
            if (loginClicked)
                proceedToLogin();
            else
                proceedToCreateAccount();
        }
    }

    private void proceedToCreateAccount() {
        Intent intent = new Intent(context, CreateAccount.class);
        startActivity(intent);
    }

    private void proceedToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }
}
