/*
 * Binds RedeemVoucher's toolbar, redeem button and voucher field to the views in its layout,
 * casting each to its field's type; reset nulls all three.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class RedeemVoucher$$ViewInjector<T extends com.nornefen.passenger.activities.RedeemVoucher> implements ButterKnife.Injector<T> {
  /**
   * A missing id throws with the quoted field name, so when inject returns normally all three
   * fields are set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.btn_redeem_voucher, "field 'btn_redeem_voucher'");
    target.btn_redeem_voucher = finder.castView(view, R.id.btn_redeem_voucher, "field 'btn_redeem_voucher'");
    view = finder.findRequiredView(source, R.id.voucher, "field 'voucher'");
    target.voucher = finder.castView(view, R.id.voucher, "field 'voucher'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.btn_redeem_voucher = null;
    target.voucher = null;
  }
}
