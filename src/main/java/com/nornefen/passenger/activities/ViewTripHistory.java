/*
 * Shows one past trip passed in through the launching Intent: a static map of pickup and drop-off,
 * the date, fare, addresses, distance, payment method, and the driver's name, plate and photo.
 * onCreate inflates the layout and injects the views through the generated injector. It then reads
 * the serialized Trip from the "trip" extra, wires the toolbar, and applies fonts once. onResume
 * calls displayContent, but only when a trip was found, so the views are refilled from the same
 * Trip object each time the screen returns to the foreground.
 */
package com.nornefen.passenger.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.Trip;
import com.nornefen.passenger.reusables.LoadFonts;
import com.nornefen.passenger.reusables.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ViewTripHistory extends AppCompatActivity {
    Context context;
    /**
     * Set once in onCreate. If it stays null, onResume skips binding and the screen shows only the
     * layout's own content.
     */
    Trip trip;
    LocalDatabase localDatabase;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;


    @InjectView(R.id.trip_map)
    ImageView trip_map;

    @InjectView(R.id.date)
    TextView date;
    @InjectView(R.id.price)
    TextView price;
    @InjectView(R.id.address)
    TextView address;
    @InjectView(R.id.pickup)
    TextView pickup;
    @InjectView(R.id.distance)
    TextView distance;
    @InjectView(R.id.payment_method)
    TextView payment_method;

    @InjectView(R.id.date_label)
    TextView date_label;
    @InjectView(R.id.price_label)
    TextView price_label;
    @InjectView(R.id.address_label)
    TextView address_label;
    @InjectView(R.id.distance_label)
    TextView distance_label;
    /**
     * Found under the id payment_options_label, not payment_method_label.
     */
    @InjectView(R.id.payment_options_label)
    TextView payment_method_label;
    @InjectView(R.id.pickup_label)
    TextView pickup_label;

    @InjectView(R.id.vehicle_plate_number)
    TextView vehicle_plate_number;

    @InjectView(R.id.driver_name)
    TextView driver_name;
    @InjectView(R.id.driver_photo)
    ImageView driver_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_trip);
        context = this;
        // Must follow setContentView so the ids exist in the view hierarchy; until this call every
        // view field is null.
        ButterKnife.inject(this);
        localDatabase = new LocalDatabase(context);

        // The launching Intent must carry extras. A missing "trip" key gives a null trip, and a
        // value of another type throws ClassCastException here.
        trip = (Trip) getIntent().getExtras().getSerializable("trip");

        setSupportActionBar(toolbar);

        // The support action bar is non-null at this point only because setSupportActionBar was
        // just given the injected toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Consume touches so the collapsing toolbar cannot be dragged
        collapsingToolbarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Makes the driver's-name title set in displayContent invisible while the bar is expanded,
        // so it is read only once the layout collapses.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        setupFonts();
    }

    /**
     * Value views get the light typeface and their labels the regular one. Runs once per onCreate,
     * not on each resume.
     */
    private void setupFonts() {
        price.setTypeface(LoadFonts.mlight(context));
        distance.setTypeface(LoadFonts.mlight(context));
        address.setTypeface(LoadFonts.mlight(context));
        payment_method.setTypeface(LoadFonts.mlight(context));
        date.setTypeface(LoadFonts.mlight(context));
        pickup.setTypeface(LoadFonts.mlight(context));

        pickup_label.setTypeface(LoadFonts.mregular(context));
        price_label.setTypeface(LoadFonts.mregular(context));
        distance_label.setTypeface(LoadFonts.mregular(context));
        address_label.setTypeface(LoadFonts.mregular(context));
        payment_method_label.setTypeface(LoadFonts.mregular(context));
        date_label.setTypeface(LoadFonts.mregular(context));

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (trip != null) {
            displayContent();
        }
    }

    private void displayContent() {
        // The collapsing bar's title is the driver's display name, the same text shown in
        // driver_name.
        collapsingToolbarLayout.setTitle(trip.getDriver_display_name());

        // Places a green marker labelled P at the origin coordinates and a red marker labelled D
        // at the destination, on a 600x400 roadmap at zoom 14. Each coordinate pair is joined as
        // "lat,lon".
        String static_map = "http://maps.google.com/maps/api/staticmap?zoom=14&size=600x400&maptype=roadmap%20&markers=color:green|label:P|" + trip.getOrigin_gps_lat() + "," + trip.getOrigin_gps_lon() + "&markers=color:red|color:red|label:D|" + trip.getDest_gps_lat() + "," + trip.getDest_gps_lon() + "&sensor=false";
        // The URL depends only on the trip's coordinates, so with the ALL disk cache each later
        // resume reloads the same image from disk.
        Glide.with(context).load(static_map).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(trip_map);

        date.setText(trip.getCreated());
        // Any exception from formatting the fare is swallowed, leaving the price view with
        // whatever text it already had.
        try {
            price.setText(Utilities.CurrencyFormat(trip.getDecided_fare()));
        } catch (Exception e) {
        }
        pickup.setText(trip.getOrigin_address());
        address.setText(trip.getDest_address());
        // The unit is appended with no space, so a distance of 12.5 is shown as "12.5km".
        distance.setText(trip.getDistance_to_travel() + "km");
        payment_method.setText(trip.getPayment_instrument());

        driver_name.setText(trip.getDriver_display_name());
        vehicle_plate_number.setText(trip.getVehicle_licence_plate());


        // The avatar drawable is shown while the photo loads and stays in place if the load fails.
        Glide.with(context).load(trip.getDriver_photo())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(driver_photo);
        // Set visible each time content is bound, whether or not the photo load succeeds.
        driver_photo.setVisibility(View.VISIBLE);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu stays empty; the home arrow is still
        // handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and goes back to whichever activity started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
