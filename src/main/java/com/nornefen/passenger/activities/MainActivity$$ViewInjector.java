package com.nornefen.passenger.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class MainActivity$$ViewInjector<T extends MainActivity>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = (Toolbar) finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = (View) finder.findRequiredView(source, R.id.pickup_address, "field 'pickup_address'");
    target.pickup_address = (TextView) finder.castView(view, R.id.pickup_address, "field 'pickup_address'");
    view = (View) finder.findRequiredView(source, R.id.btn_set_pickup, "field 'btn_set_pickup'");
    target.btn_set_pickup = (Button) finder.castView(view, R.id.btn_set_pickup, "field 'btn_set_pickup'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.pickup_address = null;
    target.btn_set_pickup = null;
  }
}
