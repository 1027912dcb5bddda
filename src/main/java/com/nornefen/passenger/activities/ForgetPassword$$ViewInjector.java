/*
 * Binds a ForgetPassword screen's toolbar, retrieve button and its email and desired-password
 * fields to their views by id, and reset sets all four fields back to null.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class ForgetPassword$$ViewInjector<T extends ForgetPassword>
    implements ButterKnife.Injector<T>
{

  /**
   * Fields are bound in the order below. If an id is missing, findRequiredView fails before the
   * fields after it are set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_retrieve_password, "field 'btn_retrieve_password'");
    target.btn_retrieve_password = finder.castView(view, R.id.btn_retrieve_password, "field 'btn_retrieve_password'");
    view = finder.findRequiredView(source, R.id.desired_password, "field 'desired_password'");
    target.desired_password = finder.castView(view, R.id.desired_password, "field 'desired_password'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_retrieve_password = null;
    target.desired_password = null;
    target.email = null;
  }
}
