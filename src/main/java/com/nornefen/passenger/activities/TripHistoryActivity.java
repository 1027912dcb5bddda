/*
 * Lists the passenger's past trips, first from the local database and then, when the device is
 * online, from the myTrips endpoint. onCreate sets up the recycler and starts the progress bar
 * before checkIfHistory shows the stored trips. A successful response saves the returned trips
 * through SaveModels and rebuilds the list from the database, so the screen always shows what is
 * stored locally. The bar is stopped when the request succeeds or fails. Tapping a row opens
 * ViewTripHistory with that trip.
 */
package com.nornefen.passenger.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.TripHistoryAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.models.Trip;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryActivity extends AppCompatActivity {
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;
    @InjectView(R.id.trip_list)
    RecyclerView triplist;
    @InjectView(R.id.loading_image)
    RelativeLayout loading_image_layout;
    Context context;
    LocalDatabase localDatabase;
    TripHistoryAdapter tripHistoryAdapter;
    ArrayList<Trip> tripArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        ButterKnife.inject(this);
        context = this;
        localDatabase = new LocalDatabase(context);
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Trip History");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The layout manager is set here, before displayDataFromLocalDB attaches an adapter.
        setUpRecyclerView();
        showLoader(true);
        checkIfHistory();
    }

    private void showLoader(boolean status) {
        if (status) {
            smooth_bar_one.setVisibility(View.VISIBLE);
            smooth_bar_one.progressiveStart();
        } else {
            smooth_bar_one.setVisibility(View.GONE);
            smooth_bar_one.progressiveStop();
        }
    }

    private void setUpRecyclerView() {
        triplist.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        triplist.setLayoutManager(layoutManager);
    }

    private void checkIfHistory() {
        // Stored trips are shown first, so the list appears without waiting for the network.
        displayDataFromLocalDB();
        if (Utilities.isOnline(context)) {
            fetchMyTrips();
        }
    }

    private void displayDataFromLocalDB() {
        // clear empties the list the previous adapter holds. Then the field is pointed at a new
        // list from the database, and a new adapter is built around it.
        tripArrayList.clear();
        tripArrayList = localDatabase.getTrips();
        // The database is closed after each read. That includes the read that follows a save.
        localDatabase.close();
        tripHistoryAdapter = new TripHistoryAdapter(context, tripArrayList);
        triplist.setAdapter(tripHistoryAdapter);
        tripHistoryAdapter.setOnItemClickListener(new TripHistoryAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(context, ViewTripHistory.class);
                // The listener reads the tripArrayList field at click time, so the position
                // indexes the list built by the latest call.
                intent.putExtra("trip", tripArrayList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void fetchMyTrips() {
        final String tag_string_req = "myTrips";
        String url = "https://api.example/PassengerServiceApi/myTrips";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("myTrips", response);
                // The bar stops before parsing, so it stops for success, failure and malformed
                // responses alike.
                showLoader(false);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    boolean status = baseObject.getBoolean("success");
                    if (status) {
                        saveTrip(baseObject.getJSONArray("trips"));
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
                VolleyLog.d(tag_string_req, "Error: login " + error.getMessage());
                showLoader(false);
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only the base parameters from Utilities.getDatas are sent; no trip-specific
                // fields are added.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                return params;
            }
        };
        // Zero retries mean the request is sent once and not resent.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void saveTrip(JSONArray trips) {
        SaveModels saveModels = new SaveModels(context);
        saveModels.saveTripHistory(trips);
        showLoader(false);
        // The list is rebuilt from the database instead of the response, so it shows the trips
        // exactly as SaveModels stored them.
        displayDataFromLocalDB();
    }
}
