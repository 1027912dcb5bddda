/*
 * Binds the eight views of the search-location layout to the matching fields of the activity, and
 * clears them again, as ButterKnife's injector for that activity. ButterKnife.inject hands inject
 * a finder and the source to search; each id is looked up as a required view and cast to the
 * field's declared type. reset sets the same eight fields back to null.
 */
package com.nornefen.passenger.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class SearchLocationActivity$$ViewInjector<T extends com.nornefen.passenger.activities.SearchLocationActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids makes the
   * finder fail instead of leaving a null field; the quoted text names the field in that failure.
   * castView then converts the found View to the field's type, for example R.id.progressBar to
   * ProgressBar.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.search_address, "field 'search_address'");
    target.search_address = finder.castView(view, R.id.search_address, "field 'search_address'");
    view = finder.findRequiredView(source, R.id.clear_field, "field 'clear_field'");
    target.clear_field = finder.castView(view, R.id.clear_field, "field 'clear_field'");
    view = finder.findRequiredView(source, R.id.place_details, "field 'place_details'");
    target.place_details = finder.castView(view, R.id.place_details, "field 'place_details'");
    view = finder.findRequiredView(source, R.id.place_attribution, "field 'place_attribution'");
    target.place_attribution = finder.castView(view, R.id.place_attribution, "field 'place_attribution'");
    // The id suggestion_list feeds the field recycler_suggestion_list; the message names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.suggestion_list, "field 'recycler_suggestion_list'");
    target.recycler_suggestion_list = finder.castView(view, R.id.suggestion_list, "field 'recycler_suggestion_list'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'search_icon'");
    target.search_icon = finder.castView(view, R.id.search_icon, "field 'search_icon'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Nulls every field that inject set, so the activity keeps no view references after reset.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.search_address = null;
    target.clear_field = null;
    target.place_details = null;
    target.place_attribution = null;
    target.recycler_suggestion_list = null;
    target.search_icon = null;
    target.progressBar = null;
  }
}
