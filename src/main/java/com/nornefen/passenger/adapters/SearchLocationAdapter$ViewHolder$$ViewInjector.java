/*
 * Binds a SearchLocationAdapter.ViewHolder's description and content fields to views found by id
 * in a source view, and nulls both again in reset so the holder stops referencing the views.
 */
package com.nornefen.passenger.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class SearchLocationAdapter$ViewHolder$$ViewInjector<T extends com.nornefen.passenger.adapters.SearchLocationAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is absent; castView converts the
    // found view to TextView.
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void reset(T target) {
    target.description = null;
    target.content = null;
  }
}
