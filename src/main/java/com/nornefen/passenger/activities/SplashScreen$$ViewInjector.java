/*
 * Binds the login and create-account buttons of SplashScreen from the layout by id through the
 * Finder and casts each into its field. reset sets both fields back to null, so the target no
 * longer holds the buttons.
 */
package com.nornefen.passenger.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class SplashScreen$$ViewInjector<T extends com.nornefen.passenger.activities.SplashScreen> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.btn_create_account, "field 'btn_create_account'");
    target.btn_create_account = finder.castView(view, R.id.btn_create_account, "field 'btn_create_account'");
  }

  @Override public void reset(T target) {
    target.btn_login = null;
    target.btn_create_account = null;
  }
}
