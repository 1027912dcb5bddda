/*
 * Binds the login screen's views into a LoginActivity's fields and clears those fields again.
 * inject finds each view id in source through the finder and casts it to the field's declared
 * type. reset sets every bound field back to null so the activity no longer holds its views.
 * ButterKnife runs inject when the activity calls ButterKnife.inject(this), after setContentView
 * has built the layout.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class LoginActivity$$ViewInjector<T extends com.nornefen.passenger.activities.LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id makes inject throw, naming the quoted
   * field, instead of leaving that field null. For example, R.id.facebook fills btn_facebook.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.facebook, "field 'btn_facebook'");
    target.btn_facebook = finder.castView(view, R.id.facebook, "field 'btn_facebook'");
    view = finder.findRequiredView(source, R.id.google, "field 'btn_google'");
    target.btn_google = finder.castView(view, R.id.google, "field 'btn_google'");
    view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'btn_forget_password'");
    target.btn_forget_password = finder.castView(view, R.id.btn_forget_password, "field 'btn_forget_password'");
    view = finder.findRequiredView(source, R.id.or, "field 'or'");
    target.or = finder.castView(view, R.id.or, "field 'or'");
    view = finder.findRequiredView(source, R.id.txtTermsConditions, "field 'txtTermsConditions'");
    target.txtTermsConditions = finder.castView(view, R.id.txtTermsConditions, "field 'txtTermsConditions'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
  }

  /**
   * Clears the same nine fields that inject sets. A field added to inject must also be cleared
   * here.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_login = null;
    target.btn_facebook = null;
    target.btn_google = null;
    target.btn_forget_password = null;
    target.or = null;
    target.txtTermsConditions = null;
    target.email = null;
    target.password = null;
  }
}
