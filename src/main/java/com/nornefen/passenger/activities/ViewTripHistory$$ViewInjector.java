/*
 * Binds each view field of a ViewTripHistory to the view under its layout id and clears those
 * fields again on reset. inject handles each field the same way: findRequiredView looks up the id
 * in the source, and ButterKnife throws if the id is absent, using the given description. castView
 * then converts the view to the field's declared type. reset nulls the same eighteen fields that
 * inject sets, so both lists must change together when a view is added or removed.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class ViewTripHistory$$ViewInjector<T extends ViewTripHistory> implements ButterKnife.Injector<T> {
    /**
     * The source is what ButterKnife.inject was given, here the activity itself, so its content
     * view must already be set or every lookup fails.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The toolbar is bound first, and onCreate hands it to setSupportActionBar immediately
        // after injection.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.trip_map, "field 'trip_map'");
        target.trip_map = finder.castView(view, R.id.trip_map, "field 'trip_map'");
        view = finder.findRequiredView(source, R.id.date, "field 'date'");
        target.date = finder.castView(view, R.id.date, "field 'date'");
        view = finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = finder.castView(view, R.id.price, "field 'price'");
        view = finder.findRequiredView(source, R.id.address, "field 'address'");
        target.address = finder.castView(view, R.id.address, "field 'address'");
        view = finder.findRequiredView(source, R.id.pickup, "field 'pickup'");
        target.pickup = finder.castView(view, R.id.pickup, "field 'pickup'");
        view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
        target.distance = finder.castView(view, R.id.distance, "field 'distance'");
        view = finder.findRequiredView(source, R.id.payment_method, "field 'payment_method'");
        target.payment_method = finder.castView(view, R.id.payment_method, "field 'payment_method'");
        view = finder.findRequiredView(source, R.id.date_label, "field 'date_label'");
        target.date_label = finder.castView(view, R.id.date_label, "field 'date_label'");
        view = finder.findRequiredView(source, R.id.price_label, "field 'price_label'");
        target.price_label = finder.castView(view, R.id.price_label, "field 'price_label'");
        view = finder.findRequiredView(source, R.id.address_label, "field 'address_label'");
        target.address_label = finder.castView(view, R.id.address_label, "field 'address_label'");
        view = finder.findRequiredView(source, R.id.distance_label, "field 'distance_label'");
        target.distance_label = finder.castView(view, R.id.distance_label, "field 'distance_label'");
        // The layout id and the field name differ here: the view is found under
        // payment_options_label but stored in payment_method_label, and the error text names the
        // field.
        view = finder.findRequiredView(source, R.id.payment_options_label, "field 'payment_method_label'");
        target.payment_method_label = finder.castView(view, R.id.payment_options_label, "field 'payment_method_label'");
        view = finder.findRequiredView(source, R.id.pickup_label, "field 'pickup_label'");
        target.pickup_label = finder.castView(view, R.id.pickup_label, "field 'pickup_label'");
        view = finder.findRequiredView(source, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
        target.vehicle_plate_number = finder.castView(view, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
        view = finder.findRequiredView(source, R.id.driver_name, "field 'driver_name'");
        target.driver_name = finder.castView(view, R.id.driver_name, "field 'driver_name'");
        view = finder.findRequiredView(source, R.id.driver_photo, "field 'driver_photo'");
        target.driver_photo = finder.castView(view, R.id.driver_photo, "field 'driver_photo'");
        // Bound last; the activity sets this layout's title to the driver's name and makes its
        // expanded title transparent.
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    }

    /**
     * Drops every reference set by inject so the views can be released; any later use of these
     * fields will hit null.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.trip_map = null;
        target.date = null;
        target.price = null;
        target.address = null;
        target.pickup = null;
        target.distance = null;
        target.payment_method = null;
        target.date_label = null;
        target.price_label = null;
        target.address_label = null;
        target.distance_label = null;
        target.payment_method_label = null;
        target.pickup_label = null;
        target.vehicle_plate_number = null;
        target.driver_name = null;
        target.driver_photo = null;
        target.collapsingToolbarLayout = null;
    }
}
