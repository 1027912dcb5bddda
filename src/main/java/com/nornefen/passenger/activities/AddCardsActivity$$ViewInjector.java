package com.nornefen.passenger.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class AddCardsActivity$$ViewInjector<T extends AddCardsActivity>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = (Toolbar) finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = (View) finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
    target.card_number = (EditText) finder.castView(view, R.id.card_number, "field 'card_number'");
    view = (View) finder.findRequiredView(source, R.id.expiry_month, "field 'expiry_month'");
    target.expiry_month = (EditText) finder.castView(view, R.id.expiry_month, "field 'expiry_month'");
    view = (View) finder.findRequiredView(source, R.id.expiry_year, "field 'expiry_year'");
    target.expiry_year = (EditText) finder.castView(view, R.id.expiry_year, "field 'expiry_year'");
    view = (View) finder.findRequiredView(source, R.id.cvv, "field 'cvv'");
    target.cvv = (EditText) finder.castView(view, R.id.cvv, "field 'cvv'");
    view = (View) finder.findRequiredView(source, R.id.btn_add_card, "field 'btn_add_card'");
    target.btn_add_card = (Button) finder.castView(view, R.id.btn_add_card, "field 'btn_add_card'");
    view = (View) finder.findRequiredView(source, R.id.cards_list, "field 'cards_list'");
    target.cards_list = (RecyclerView) finder.castView(view, R.id.cards_list, "field 'cards_list'");
  }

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
