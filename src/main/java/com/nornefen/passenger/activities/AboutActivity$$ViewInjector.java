/*
 * Binds AboutActivity's toolbar field to the view with id top_toolbar when inject runs, and fails
 * with the quoted field name if the layout lacks that id; reset clears the field again.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
  }
}
