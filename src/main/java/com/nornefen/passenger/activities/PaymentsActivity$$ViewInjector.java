/*
 * Binds PaymentsActivity's toolbar, its two ListViews and its two CardViews from source. Each id
 * is required, and each view is cast to the field's declared type. reset sets the same five fields
 * back to null.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class PaymentsActivity$$ViewInjector<T extends com.nornefen.passenger.activities.PaymentsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.cards_added, "field 'cards_added'");
    target.cards_added = finder.castView(view, R.id.cards_added, "field 'cards_added'");
    view = finder.findRequiredView(source, R.id.payment_options, "field 'payment_options'");
    target.payment_options = finder.castView(view, R.id.payment_options, "field 'payment_options'");
    view = finder.findRequiredView(source, R.id.card_views_no_card, "field 'card_views_no_card'");
    target.card_views_no_card = finder.castView(view, R.id.card_views_no_card, "field 'card_views_no_card'");
    view = finder.findRequiredView(source, R.id.card_views, "field 'card_views'");
    target.card_views = finder.castView(view, R.id.card_views, "field 'card_views'");
  }

  /**
   * Clears exactly the fields that inject sets. A binding added to inject must also be cleared
   * here.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.cards_added = null;
    target.payment_options = null;
    target.card_views_no_card = null;
    target.card_views = null;
  }
}
