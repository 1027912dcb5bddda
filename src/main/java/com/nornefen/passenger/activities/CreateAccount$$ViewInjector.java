/*
 * Binds each view field of a CreateAccount target to its layout view, and clears those fields
 * again. inject searches source for each required view by id through the finder, casts it to the
 * field's type and assigns it. reset nulls the same twelve fields. The quoted description names
 * the field in the error reported when a view is missing.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

/**
 * The type bound lets this binder serve CreateAccount or a subclass. It writes the fields
 * directly, so they must stay visible to this class rather than private.
 */
public class CreateAccount$$ViewInjector<T extends com.nornefen.passenger.activities.CreateAccount> implements ButterKnife.Injector<T> {
  /**
   * source is the object the finder searches. Each pair of lines looks a view up by id and then
   * casts it to the field's declared type, so the layout must contain all twelve ids.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_create_account, "field 'btn_create_account'");
    target.btn_create_account = finder.castView(view, R.id.btn_create_account, "field 'btn_create_account'");
    // The field btn_facebook is bound to the id facebook. The description names the field, not the
    // id, and btn_google follows the same pattern.
    view = finder.findRequiredView(source, R.id.facebook, "field 'btn_facebook'");
    target.btn_facebook = finder.castView(view, R.id.facebook, "field 'btn_facebook'");
    view = finder.findRequiredView(source, R.id.google, "field 'btn_google'");
    target.btn_google = finder.castView(view, R.id.google, "field 'btn_google'");
    view = finder.findRequiredView(source, R.id.or, "field 'or'");
    target.or = finder.castView(view, R.id.or, "field 'or'");
    view = finder.findRequiredView(source, R.id.txtTermsConditionsSignUp, "field 'txtTermsConditionsSignUp'");
    target.txtTermsConditionsSignUp = finder.castView(view, R.id.txtTermsConditionsSignUp, "field 'txtTermsConditionsSignUp'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.country_code, "field 'country_code'");
    target.country_code = finder.castView(view, R.id.country_code, "field 'country_code'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'last_name'");
    target.last_name = finder.castView(view, R.id.last_name, "field 'last_name'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'first_name'");
    target.first_name = finder.castView(view, R.id.first_name, "field 'first_name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
  }

  /**
   * Nulls exactly the fields inject assigned, so the target keeps no view references afterwards. A
   * binding added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_create_account = null;
    target.btn_facebook = null;
    target.btn_google = null;
    target.or = null;
    target.txtTermsConditionsSignUp = null;
    target.email = null;
    target.password = null;
    target.country_code = null;
    target.last_name = null;
    target.first_name = null;
    target.phone = null;
  }
}
