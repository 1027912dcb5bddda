/*
 * Binds the seven views AddCardsActivity uses to their layout ids: the toolbar, four entry fields,
 * the add button and the card list. findRequiredView fails with the quoted field name when an id
 * is missing, and castView gives the view as the field's declared type, so a layout change shows
 * up as a failure at inject time.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class AddCardsActivity$$ViewInjector<T extends AddCardsActivity>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
    target.card_number = finder.castView(view, R.id.card_number, "field 'card_number'");
    view = finder.findRequiredView(source, R.id.expiry_month, "field 'expiry_month'");
    target.expiry_month = finder.castView(view, R.id.expiry_month, "field 'expiry_month'");
    view = finder.findRequiredView(source, R.id.expiry_year, "field 'expiry_year'");
    target.expiry_year = finder.castView(view, R.id.expiry_year, "field 'expiry_year'");
    view = finder.findRequiredView(source, R.id.cvv, "field 'cvv'");
    target.cvv = finder.castView(view, R.id.cvv, "field 'cvv'");
    view = finder.findRequiredView(source, R.id.btn_add_card, "field 'btn_add_card'");
    target.btn_add_card = finder.castView(view, R.id.btn_add_card, "field 'btn_add_card'");
    view = finder.findRequiredView(source, R.id.cards_list, "field 'cards_list'");
    target.cards_list = finder.castView(view, R.id.cards_list, "field 'cards_list'");
  }

  /**
   * Nulls every field that inject set, so the activity stops holding views of a layout it no
   * longer uses.
   */
  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.card_number = null;
    target.expiry_month = null;
    target.expiry_year = null;
    target.cvv = null;
    target.btn_add_card = null;
    target.cards_list = null;
  }
}
