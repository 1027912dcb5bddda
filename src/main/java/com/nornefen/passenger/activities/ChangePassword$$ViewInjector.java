/*
 * Binds ChangePassword's toolbar, its current and new password fields and its submit button to
 * their layout ids. findRequiredView fails with the quoted field name when an id is missing, and
 * castView gives the view as each field's type.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class ChangePassword$$ViewInjector<T extends ChangePassword>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.current_password, "field 'current_password'");
    target.current_password = finder.castView(view, R.id.current_password, "field 'current_password'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'new_password'");
    target.new_password = finder.castView(view, R.id.new_password, "field 'new_password'");
    view = finder.findRequiredView(source, R.id.btn_change_password, "field 'btn_change_password'");
    target.btn_change_password = finder.castView(view, R.id.btn_change_password, "field 'btn_change_password'");
  }

  /**
   * Clears every field that inject set, so the activity keeps no views after reset.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.current_password = null;
    target.new_password = null;
    target.btn_change_password = null;
  }
}
