/*
 * Holds one Volley request queue for the whole app, created on first use, and tags each request so
 * callers can cancel requests by tag. The queue's HTTP stack passes every request URL through the
 * API_BASE_URL preference before sending.
 */
package com.nornefen.passenger.activities;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;

import java.util.regex.Matcher;

/**
 * The Application: holds the one Volley request queue that every screen uses.
 */
public class AppController extends Application {
    /**
     * When the default preferences hold a base URL here (e.g. http://127.0.0.1:8080), it replaces
     * the scheme and host of every request URL; the path and query are kept.
     */
    public static final String API_BASE_URL = "com.nornefen.passenger_API_BASE_URL";

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen runs; getInstance only returns this field, which stays null until
        // the Application is created.
        mInstance = this;
        Firebase.setAndroidContext(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read for every request, so a changed preference takes effect without
                    // rebuilding the queue; an unset key leaves the URL as it is.
                    String base = PreferenceManager.getDefaultSharedPreferences(AppController.this)
                            .getString(API_BASE_URL, "");
                    if (base.isEmpty()) {
                        return originalUrl;
                    }
                    return originalUrl.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*",
                            Matcher.quoteReplacement(base.replaceFirst("/+$", "")));
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Reads the field rather than calling getRequestQueue, so cancelling never creates a
        // queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
