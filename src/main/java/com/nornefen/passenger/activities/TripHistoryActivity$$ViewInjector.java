/*
 * Binds the four view fields of TripHistoryActivity from the layout by id through the Finder and
 * casts each view into its field. reset sets the same fields to null, so the target no longer
 * holds the views.
 */
package com.nornefen.passenger.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class TripHistoryActivity$$ViewInjector<T extends com.nornefen.passenger.activities.TripHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
    // Here and below the layout id and the field name differ: trip_list fills triplist, and
    // loading_image fills loading_image_layout. The quoted text uses the field name.
    view = finder.findRequiredView(source, R.id.trip_list, "field 'triplist'");
    target.triplist = finder.castView(view, R.id.trip_list, "field 'triplist'");
    view = finder.findRequiredView(source, R.id.loading_image, "field 'loading_image_layout'");
    target.loading_image_layout = finder.castView(view, R.id.loading_image, "field 'loading_image_layout'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.smooth_bar_one = null;
    target.triplist = null;
    target.loading_image_layout = null;
  }
}
