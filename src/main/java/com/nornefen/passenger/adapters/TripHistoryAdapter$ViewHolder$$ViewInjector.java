/*
 * Binds the six TripHistoryAdapter.ViewHolder views (driver name, plate number, trip distance,
 * trip price, driver photo and map image) by id from a source view, and reset nulls them all so
 * the holder stops referencing the row's views.
 */
package com.nornefen.passenger.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class TripHistoryAdapter$ViewHolder$$ViewInjector<T extends com.nornefen.passenger.adapters.TripHistoryAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // For each field, findRequiredView fails with the quoted field name in its message if the
    // layout lacks that id, and castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driver_name'");
    target.driver_name = finder.castView(view, R.id.driver_name, "field 'driver_name'");
    view = finder.findRequiredView(source, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    target.vehicle_plate_number = finder.castView(view, R.id.vehicle_plate_number, "field 'vehicle_plate_number'");
    view = finder.findRequiredView(source, R.id.trip_distance, "field 'trip_distance'");
    target.trip_distance = finder.castView(view, R.id.trip_distance, "field 'trip_distance'");
    view = finder.findRequiredView(source, R.id.trip_price, "field 'trip_price'");
    target.trip_price = finder.castView(view, R.id.trip_price, "field 'trip_price'");
    // driver_photo and map_distance are cast to ImageView; the first four fields are TextView.
    view = finder.findRequiredView(source, R.id.driver_photo, "field 'driver_photo'");
    target.driver_photo = finder.castView(view, R.id.driver_photo, "field 'driver_photo'");
    view = finder.findRequiredView(source, R.id.map_distance, "field 'map_distance'");
    target.map_distance = finder.castView(view, R.id.map_distance, "field 'map_distance'");
  }

  /**
   * Clears every field that inject set, in the same order.
   */
  @Override public void reset(T target) {
    target.driver_name = null;
    target.vehicle_plate_number = null;
    target.trip_distance = null;
    target.trip_price = null;
    target.driver_photo = null;
    target.map_distance = null;
  }
}
