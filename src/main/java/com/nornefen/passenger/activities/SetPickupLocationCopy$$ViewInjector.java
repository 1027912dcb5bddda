/*
 * Binds the views of the pickup screen's layout to the activity's fields and wires two image
 * buttons to its fare methods. inject looks up each view by its id in the source, casts it to the
 * field's type and stores it on the target. It then hangs a click listener on the reduce and
 * increase buttons that calls back into the target. reset undoes only the field half of that, by
 * clearing every field inject set. inject has to run after the layout is in place, because every
 * lookup is required.
 */
package com.nornefen.passenger.activities;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornefen.passenger.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Works for the activity or any subclass of it, since the type parameter only needs the fields and
 * the two fare methods declared there.
 */
public class SetPickupLocationCopy$$ViewInjector<T extends com.nornefen.passenger.activities.SetPickupLocationCopy> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required. A view that is absent from the source, or one whose type does not fit
   * its field, makes ButterKnife raise an error that names the field from the description string,
   * and the fields after it stay unset. For a view that also gets a listener, the description
   * names the method too.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair first finds the view, then casts that same view to the field's declared type; the
    // id is passed again so that an error can name it.
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.amvMenu, "field 'actionMenuView'");
    target.actionMenuView = finder.castView(view, R.id.amvMenu, "field 'actionMenuView'");
    view = finder.findRequiredView(source, R.id.set_pick_up_location, "field 'set_pick_up_location'");
    target.set_pick_up_location = finder.castView(view, R.id.set_pick_up_location, "field 'set_pick_up_location'");
    view = finder.findRequiredView(source, R.id.set_destination, "field 'set_destination'");
    target.set_destination = finder.castView(view, R.id.set_destination, "field 'set_destination'");
    view = finder.findRequiredView(source, R.id.btn_request_a_ride, "field 'btn_request_a_ride'");
    target.btn_request_a_ride = finder.castView(view, R.id.btn_request_a_ride, "field 'btn_request_a_ride'");
    view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    view = finder.findRequiredView(source, R.id.smooth_bar_two, "field 'smooth_bar_two'");
    target.smooth_bar_two = finder.castView(view, R.id.smooth_bar_two, "field 'smooth_bar_two'");
    view = finder.findRequiredView(source, R.id.smooth_searching_for_driver, "field 'smooth_searching_for_driver'");
    target.smooth_searching_for_driver = finder.castView(view, R.id.smooth_searching_for_driver, "field 'smooth_searching_for_driver'");
    view = finder.findRequiredView(source, R.id.smooth_searching_for_driver1, "field 'smooth_searching_for_driver1'");
    target.smooth_searching_for_driver1 = finder.castView(view, R.id.smooth_searching_for_driver1, "field 'smooth_searching_for_driver1'");
    view = finder.findRequiredView(source, R.id.card_view, "field 'card_view'");
    target.card_view = finder.castView(view, R.id.card_view, "field 'card_view'");
    view = finder.findRequiredView(source, R.id.distance_between, "field 'distance_between'");
    target.distance_between = finder.castView(view, R.id.distance_between, "field 'distance_between'");
    // The id and the field differ in name here: the eta view lands in etaText.
    view = finder.findRequiredView(source, R.id.eta, "field 'etaText'");
    target.etaText = finder.castView(view, R.id.eta, "field 'etaText'");
    view = finder.findRequiredView(source, R.id.approximate_distance, "field 'approximate_distance'");
    target.approximate_distance = finder.castView(view, R.id.approximate_distance, "field 'approximate_distance'");
    view = finder.findRequiredView(source, R.id.payment_method_label, "field 'payment_method_label'");
    target.payment_method_label = finder.castView(view, R.id.payment_method_label, "field 'payment_method_label'");
    view = finder.findRequiredView(source, R.id.eta_label, "field 'eta_label'");
    target.eta_label = finder.castView(view, R.id.eta_label, "field 'eta_label'");
    view = finder.findRequiredView(source, R.id.approximate_distance_label, "field 'approximate_distance_label'");
    target.approximate_distance_label = finder.castView(view, R.id.approximate_distance_label, "field 'approximate_distance_label'");
    view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.amount_label, "field 'amount_label'");
    target.amount_label = finder.castView(view, R.id.amount_label, "field 'amount_label'");
    // The view found for btn_reduce serves both as the field value and as the click target, so the
    // listener below sits on the same button the field holds.
    view = finder.findRequiredView(source, R.id.btn_reduce, "field 'btn_reduce' and method 'reduceAmount'");
    target.btn_reduce = finder.castView(view, R.id.btn_reduce, "field 'btn_reduce'");
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run once
    // after a click, so a burst of taps handled in that window counts as one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Passes the clicked view through; reduceAmount does not use it and lowers the fare by
          // 100 without going under its minimum.
          target.reduceAmount(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nearest_drivers, "field 'nearest_drivers'");
    target.nearest_drivers = finder.castView(view, R.id.nearest_drivers, "field 'nearest_drivers'");
    // Same pattern as btn_reduce, calling inceaseAmount, which raises the fare by 100 without
    // going over its maximum.
    view = finder.findRequiredView(source, R.id.btn_increase, "field 'btn_increase' and method 'inceaseAmount'");
    target.btn_increase = finder.castView(view, R.id.btn_increase, "field 'btn_increase'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.inceaseAmount(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.payment_options, "field 'payment_options'");
    target.payment_options = finder.castView(view, R.id.payment_options, "field 'payment_options'");
  }

  /**
   * Clears each field inject set so the target no longer holds the views; the click listeners set
   * on the two buttons stay on the views.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.actionMenuView = null;
    target.set_pick_up_location = null;
    target.set_destination = null;
    target.btn_request_a_ride = null;
    target.smooth_bar_one = null;
    target.smooth_bar_two = null;
    target.smooth_searching_for_driver = null;
    target.smooth_searching_for_driver1 = null;
    target.card_view = null;
    target.distance_between = null;
    target.etaText = null;
    target.approximate_distance = null;
    target.payment_method_label = null;
    target.eta_label = null;
    target.approximate_distance_label = null;
    target.amount = null;
    target.amount_label = null;
    target.btn_reduce = null;
    target.nearest_drivers = null;
    target.btn_increase = null;
    target.payment_options = null;
  }
}
