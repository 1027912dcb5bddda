/*
 * Binds a CardsAdapter.ViewHolder's icon and content fields to views found by id in a source view,
 * and clears both again in reset so the holder stops referencing the views.
 */
package com.nornefen.passenger.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class CardsAdapter$ViewHolder$$ViewInjector<T extends com.nornefen.passenger.adapters.CardsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout has no view
    // with this id; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  /**
   * Nulls both fields, undoing inject.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.content = null;
  }
}
