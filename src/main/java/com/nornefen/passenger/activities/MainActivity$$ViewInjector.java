/*
 * Binds MainActivity's toolbar, pickup address text, pickup button, driver panel and five driver
 * detail texts to their layout ids. findRequiredView fails with the quoted field name when an id
 * is missing, and reset nulls all nine fields.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class MainActivity$$ViewInjector<T extends MainActivity>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.pickup_address, "field 'pickup_address'");
    target.pickup_address = finder.castView(view, R.id.pickup_address, "field 'pickup_address'");
    view = finder.findRequiredView(source, R.id.btn_set_pickup, "field 'btn_set_pickup'");
    target.btn_set_pickup = finder.castView(view, R.id.btn_set_pickup, "field 'btn_set_pickup'");
    view = finder.findRequiredView(source, R.id.driver_panel, "field 'driver_panel'");
    // No castView here: driver_panel is declared as a plain View, so the found view is assigned as
    // it is.
    target.driver_panel = view;
    view = finder.findRequiredView(source, R.id.driver_name, "field 'driver_name'");
    target.driver_name = finder.castView(view, R.id.driver_name, "field 'driver_name'");
    view = finder.findRequiredView(source, R.id.driver_phone, "field 'driver_phone'");
    target.driver_phone = finder.castView(view, R.id.driver_phone, "field 'driver_phone'");
    view = finder.findRequiredView(source, R.id.driver_eta, "field 'driver_eta'");
    target.driver_eta = finder.castView(view, R.id.driver_eta, "field 'driver_eta'");
    view = finder.findRequiredView(source, R.id.driver_distance, "field 'driver_distance'");
    target.driver_distance = finder.castView(view, R.id.driver_distance, "field 'driver_distance'");
    view = finder.findRequiredView(source, R.id.driver_fare, "field 'driver_fare'");
    target.driver_fare = finder.castView(view, R.id.driver_fare, "field 'driver_fare'");
  }

  /**
   * Must stay in step with inject, since a field set there but not cleared here would keep its
   * view alive.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.pickup_address = null;
    target.btn_set_pickup = null;
    target.driver_panel = null;
    target.driver_name = null;
    target.driver_phone = null;
    target.driver_eta = null;
    target.driver_distance = null;
    target.driver_fare = null;
  }
}
