/*
 * Runs two sign-in flows for one activity and reports each of them through the same sendResult
 * broadcast. For Facebook, setUpFacebook must register its callback before startFacebookLogin
 * runs. For Google, setUpGoogle builds the client and syncGoogleAccount then connects it. After
 * that, onConnected fetches a token off the main thread, while onConnectionFailed either starts
 * the Play services resolution screen or reports failure. Receivers tell the flows apart by the
 * login_type extra.
 */
package com.nornefen.passenger.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.Arrays;

/**
 * Signs in with Facebook or Google and sends every outcome as the local broadcast
 * "com.nornefen.passenger_SOCIAL_LOGIN" with the extras status, token, message and login_type.
 * The context must be the activity that started the sign-in.
 */
public class AuthenticateLogin implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Receivers must register for this action with LocalBroadcastManager; an ordinary
     * registerReceiver would not hear these broadcasts.
     */
    public static final String SOCIAL_LOGIN = "com.nornefen.passenger_SOCIAL_LOGIN";
    /**
     * LoginActivity and CreateAccount answer this request code by connecting again.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String GOOGLE_SCOPE = "oauth2:profile email";

    Context context;
    GoogleApiClient mGoogleApiClient;

    public AuthenticateLogin(Context context) {
        this.context = context;
    }

    /**
     * The callback fires only once the activity forwards its onActivityResult data to
     * callbackManager, which is how the Facebook SDK delivers results.
     */
    public void setUpFacebook(CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                sendResult(true, loginResult.getAccessToken().getToken(), "Signed in with Facebook", "facebook");
            }

            @Override
            public void onCancel() {
                sendResult(false, null, "Facebook sign-in cancelled", "facebook");
            }

            @Override
            public void onError(FacebookException error) {
                sendResult(false, null, "Facebook sign-in failed: " + error.getMessage(), "facebook");
            }
        });
    }

    public void startFacebookLogin() {
        // The cast fails unless the context is an Activity, from which the SDK opens its login
        // screen.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }

    public GoogleApiClient setUpGoogle() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .build();
        return mGoogleApiClient;
    }

    public void syncGoogleAccount() {
        // mGoogleApiClient is null until setUpGoogle runs, so calling this first throws
        // NullPointerException.
        mGoogleApiClient.connect();
    }

    /**
     * The token call blocks, so it runs on a new thread; the outcome is sent from the main thread.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // The account name is read here, while the client is connected, and captured for the
        // worker thread.
        final String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String message;
                try {
                    token = GoogleAuthUtil.getToken(context, accountName, GOOGLE_SCOPE);
                    message = "Signed in with Google";
                } catch (Exception e) {
                    message = "Google sign-in failed: " + e.getMessage();
                }
                final String googleToken = token;
                final String googleMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendResult(googleToken != null, googleToken, googleMessage, "google");
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The resolution screen answers the activity's onActivityResult, not this class,
                // which hears nothing more until connect is called again.
                result.startResolutionForResult((Activity) context, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent can't be sent, connecting again gives Play services
                // another chance to succeed or fail.
                mGoogleApiClient.connect();
            }
        } else {
            sendResult(false, null, "Google sign-in failed: error " + result.getErrorCode(), "google");
        }
    }

    private void sendResult(boolean status, String token, String message, String loginType) {
        Intent intent = new Intent(SOCIAL_LOGIN);
        intent.putExtra("status", status);
        intent.putExtra("token", token);
        intent.putExtra("message", message);
        intent.putExtra("login_type", loginType);
        // On every failure token is null and status is false, so receivers can branch on status
        // alone.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
