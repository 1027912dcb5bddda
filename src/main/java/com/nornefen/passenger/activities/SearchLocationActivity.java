/*
 * Lets the user type an address, lists Google Places autocomplete suggestions ahead of earlier
 * saved searches, and returns the chosen place's coordinates and address to the caller. onCreate
 * reads the prefilled address, title and hint from the intent, loads saved searches from
 * LocalDatabase, builds an auto-managed GoogleApiClient and wires the list and text field. Each
 * text change runs a blocking autocomplete query on a worker thread and posts the merged list back
 * to the UI thread. Tapping a row fetches that place by id, stores it as a saved search and
 * finishes with the result. placePredictions is the single list shared by the adapter, the click
 * handler and the query results.
 */
package com.nornefen.passenger.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.SearchLocationAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PlacesSearch;
import com.nornefen.passenger.reusables.GPSTracker;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class SearchLocationActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Result code passed to setResult when a place is chosen, so the caller can tell this result
     * apart.
     */
    int SEARCH_FOR_ADDRESS = 12345;

    // Google Client
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Client id handed to enableAutoManage; it separates this auto-managed client from any other
     * one on the same activity.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.search_address)
    EditText search_address;
    @InjectView(R.id.clear_field)
    ImageView clear_field;
    @InjectView(R.id.place_details)
    TextView place_details;
    @InjectView(R.id.place_attribution)
    TextView place_attribution;
    @InjectView(R.id.suggestion_list)
    RecyclerView recycler_suggestion_list;
    @InjectView(R.id.search_icon)
    ImageView search_icon;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    SearchLocationAdapter searchLocationAdapter;

    /**
     * The rows the adapter displays; positions from item clicks index into this list, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<PlacesSearch> placePredictions = new ArrayList<>();
    /**
     * Searches loaded from LocalDatabase once in onCreate; every rebuilt list appends them after
     * the live predictions.
     */
    ArrayList<PlacesSearch> savedPlacePredictions = new ArrayList<>();
    /**
     * Fixed rectangle, southwest corner first, passed as the location bias to every autocomplete
     * query.
     */
    private static LatLngBounds BOUNDS = new LatLngBounds(new LatLng(
            6.381603, 2.716909), new LatLng(9.111018, 7.754141));
    Context context;
    int predictionSize = 0;
    double latitudeSelected = 0;
    double longitudeSelected = 0;
    String selectedAddress = "";
    String address = "";
    String title;
    String hint;
    LocalDatabase localDatabase;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must run right after setContentView, because every later step reads
        // the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        context = SearchLocationActivity.this;
        ButterKnife.inject(this);



        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Enter Address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must carry an extras bundle, since getExtras() is dereferenced
        // directly; when no "address" extra is present the fallback is "Searching...".
        address = getIntent().getExtras().getString("address", "Searching...");
        title = getIntent().getExtras().getString("title", "");
        hint = getIntent().getExtras().getString("hint", "");
        getSupportActionBar().setTitle(title);
        // A placeholder address (the searching string resource or "Unable to get address") shows
        // the hint instead of filling the field. The text is set before the text watcher is
        // attached, so a prefilled address does not start a query.
        if (address.toString().equals(getResources().getString(R.string.searching)) || address.toString().equals("Unable to get address"))
            search_address.setHint(hint);
        else
            search_address.setText(address);


        // Order matters: saved searches must be loaded before the list is built, because
        // resetListView copies them, and the client must exist before any text change can use it
        // in a query.
        fetchSavedSearches();
        setUpGoogleClient();
        setUpRecyclerView();
        setUpTextChangeListener();
        setUpClickEvents();
        openKeyBoard();
    }


    /**
     * Builds a square of about 70 km on each side of the device location. One degree of latitude
     * is taken as 110.574235 km, so 70 km gives about 0.633 degrees; a degree of longitude shrinks
     * with the cosine of the latitude, so at latitude 60 it is about 55.29 km and 70 km gives
     * about 1.266 degrees.
     */
    private LatLngBounds getUserBounds() {

        GPSTracker location = new GPSTracker(context);
        if (location.canGetLocation()) {

        }

        double mDistanceInMeters = 70000; // 70 km

        //注意 cos函数中的变量单位是弧度
        double kmPerDegreeLongitude = 110.572833 * Math.cos(Math.toRadians(location.getLatitude()));
        double kmPerDegreeLatitude = 110.574235;
        double diffLatitude =  (mDistanceInMeters / 1000)  / kmPerDegreeLatitude; // degrees of latitude for the distance
        double diffLongitude =  (mDistanceInMeters / 1000) /kmPerDegreeLongitude; // degrees of longitude for the distance

        double latMin = location.getLatitude() - (1.0 * diffLatitude);
        double lonMin= location.getLongitude() - (1.0 * diffLongitude);
        double latMax = location.getLatitude() + (1 * diffLatitude);
        double lonMax = location.getLongitude() + (1 * diffLongitude);

        Log.d("getUserBounds", "Min: "+Double.toString(latMin)+","+Double.toString(lonMin));
        Log.d("getUserBounds", "Max: "+Double.toString(latMax)+","+Double.toString(lonMax));

        return new LatLngBounds(new LatLng(latMin, lonMin), new LatLng(latMax, lonMax));
    }

    private void openKeyBoard() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    private void fetchSavedSearches() {

        localDatabase = new LocalDatabase(context);
        savedPlacePredictions = localDatabase.getPlacessearches();
        localDatabase.close();
    }

    /**
     * Swaps the progress bar and the search icon so that exactly one of the two is visible.
     */
    private void showLoader(boolean state) {

        if (state) {
            progressBar.setVisibility(View.VISIBLE);
            search_icon.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            search_icon.setVisibility(View.VISIBLE);
        }
    }

    private void setUpRecyclerView() {

        recycler_suggestion_list.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_suggestion_list.setLayoutManager(layoutManager);

        // resetListView creates the adapter, so it has to run before the click listener is
        // attached to it.
        resetListView();

        searchLocationAdapter.setOnItemClickListener(new SearchLocationAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                showLoader(true);

                // The place id of the tapped row is looked up; mUpdatePlaceDetailsCallback
                // receives the result, while the loader stays shown until that callback finishes
                // the activity.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                        .getPlaceById(mGoogleApiClient, placePredictions.get(position).getId());
                placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

                // The row's description is kept here because the callback saves and returns it in
                // place of the address the Places lookup reports.
                selectedAddress = placePredictions.get(position).getAddress();
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Connects only when the client is neither connected nor connecting, so repeated resumes
        // do not start a second attempt.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private void setUpGoogleClient() {
        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed; the Places geo data API serves both the autocomplete and
        // the place-by-id lookups.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    private void setUpClickEvents() {

        clear_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field counts as a text change, so the watcher runs a query for the
                // empty string.
                search_address.setText("");
            }
        });

        resetListView();
    }

    /**
     * Restores the list to the saved searches alone, wrapping the same placePredictions list in a
     * new adapter.
     */
    private void resetListView() {

        placePredictions.clear();
        placePredictions.addAll(savedPlacePredictions);

        searchLocationAdapter = new SearchLocationAdapter(context, placePredictions);
        recycler_suggestion_list.setAdapter(searchLocationAdapter);
    }

    private void setUpTextChangeListener() {

        search_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including programmatic ones such as the clear button, starts its own
                // query with the full current text.
                reverseSearchAddress(search_address.getText().toString());
            }
        });

    }

    /**
     * await() blocks, so the query runs on a new thread per text change. The Handler is created
     * here on the calling thread, so the posted runnable updates the list and views there; the
     * thread only collects its predictions.
     */
    private void reverseSearchAddress(final String query) {
        showLoader(true);

        final Handler handler = new Handler();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Utilities.log("BOUNDS",BOUNDS);
                // The bounds act as a bias for the ranking, and the null argument applies no type
                // filter.
                PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient,
                        query, BOUNDS, null);

                // Waits up to 60 seconds on this worker thread; the status check below is what
                // reports a failed or timed-out request.
                AutocompletePredictionBuffer autocompletePredictions = results
                        .await(60, TimeUnit.SECONDS);
                final ArrayList<PlacesSearch> found = new ArrayList<>();
                // Holds the count of the latest answer that reached this point, whether or not its
                // status succeeds.
                predictionSize = autocompletePredictions.getCount();
                // Confirm that the query completed successfully
                final Status status = autocompletePredictions.getStatus();
                if (!status.isSuccess()) {
                    Utilities.log("Tag", "Error getting autocomplete prediction API call: " + status.toString());
                    autocompletePredictions.release();

                } else {

                    Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();

                    while (iterator.hasNext()) {
                        AutocompletePrediction autocompletePrediction = iterator.next();

                        PlacesSearch currentPlace = new PlacesSearch();
                        currentPlace.setId(autocompletePrediction.getPlaceId());
                        currentPlace.setAddress(autocompletePrediction.getDescription());
                        found.add(currentPlace);
                    }
                }
                autocompletePredictions.release();

                // The list ends up holding live predictions (none when the query failed) followed by
                // saved searches. When both are empty, the adapter is not replaced but told that its
                // list, this same one, is empty, so no old row is left to tap. An answer for text
                // that has changed since is dropped: the newer query's answer follows.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!query.equals(search_address.getText().toString())) {
                            return;
                        }
                        searchLocationAdapter = null;
                        placePredictions.clear();
                        placePredictions.addAll(found);
                        placePredictions.addAll(savedPlacePredictions);
                        if (placePredictions.size() > 0) {
                            searchLocationAdapter = new SearchLocationAdapter(context, placePredictions);
                            recycler_suggestion_list.setAdapter(searchLocationAdapter);
                        } else {
                            recycler_suggestion_list.getAdapter().notifyDataSetChanged();
                        }

                        showLoader(false);
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Handles the place-by-id result. On failure it logs, releases the buffer and returns, leaving
     * the activity open. On success it takes the first place, stores a PlacesSearch record with
     * its id, name, coordinates, today's date and status "1", and finishes with the coordinates
     * and selectedAddress. Any exception along the way is only logged, so the activity stays open.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {

        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e("Hell", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }

            try {
                final Place place = places.get(0);
                LatLng queriedLocation = place.getLatLng();

                Log.i("Tag", "Place details received: " + place.getName());


                // The coordinates are copied into fields before places.release(), because the
                // Place object comes from the buffer.
                latitudeSelected = queriedLocation.latitude;
                longitudeSelected = queriedLocation.longitude;
                String address = place.getName() + " " + place.getAddress().toString();

                PlacesSearch placesSearch = new PlacesSearch();
                placesSearch.setId(place.getId().toString());
                placesSearch.setAddress(selectedAddress);
                placesSearch.setName(place.getName().toString());
                placesSearch.setLatitude(String.valueOf(latitudeSelected));
                placesSearch.setLongitude(String.valueOf(longitudeSelected));
                placesSearch.setCreated(Utilities.getToday());
                placesSearch.setStatus("1");

                places.release();

                // savePlacesSearch takes a list, so the single new record is wrapped in a
                // one-element list.
                ArrayList<PlacesSearch> placessearches = new ArrayList<>();
                placessearches.add(placesSearch);
                LocalDatabase localDatabase = new LocalDatabase(context);
                localDatabase.savePlacesSearch(placessearches);
                localDatabase.close();


                // The caller receives the extras latitude and longitude as doubles and address as
                // the tapped row's text.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("latitude", latitudeSelected);
                returnIntent.putExtra("longitude", longitudeSelected);
                returnIntent.putExtra("address", selectedAddress);
                Utilities.log("selectedAddress", selectedAddress);
                setResult(SEARCH_FOR_ADDRESS, returnIntent);
                finish();
            } catch (Exception e) {
                Utilities.log("ResultCallback", e.toString());
            }
        }
    };


    /**
     * Sets the regular typeface from LoadFonts on the given button.
     */
    private void mRegular(Button button) {

        button.setTypeface(LoadFonts.mregular(context));
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Tag", "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());

        Toast.makeText(this, "Could not connect to Google API Client: Error " +
                connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

}
