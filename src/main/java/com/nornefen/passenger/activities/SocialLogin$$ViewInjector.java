/*
 * Binds the four view fields of SocialLogin from the layout and clears them again. inject looks up
 * each view by its id through the Finder and casts it into the matching field on the target. reset
 * sets the same four fields to null, so the target no longer holds those views.
 */
package com.nornefen.passenger.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class SocialLogin$$ViewInjector<T extends com.nornefen.passenger.activities.SocialLogin> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and it names the quoted field in
   * its message, so no field is left silently null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_social_login_proceed, "field 'btn_social_login_proceed'");
    target.btn_social_login_proceed = finder.castView(view, R.id.btn_social_login_proceed, "field 'btn_social_login_proceed'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'country_code'");
    target.country_code = finder.castView(view, R.id.country_code, "field 'country_code'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_social_login_proceed = null;
    target.country_code = null;
    target.phone = null;
  }
}
