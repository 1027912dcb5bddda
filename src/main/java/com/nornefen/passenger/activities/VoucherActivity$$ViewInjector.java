/*
 * Binds VoucherActivity's toolbar, progress bar and list view to their layout ids; each lookup is
 * required and throws if the id is missing. reset nulls the same three fields that inject sets.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;


public class VoucherActivity$$ViewInjector<T extends VoucherActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
        target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
        view = finder.findRequiredView(source, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        target.smooth_bar_one = finder.castView(view, R.id.smooth_bar_one, "field 'smooth_bar_one'");
        view = finder.findRequiredView(source, R.id.payment_options, "field 'payment_options'");
        target.payment_options = finder.castView(view, R.id.payment_options, "field 'payment_options'");
    }

    /**
     * Must list exactly the fields set in inject above.
     */
    @Override public void reset(T target) {
        target.top_toolbar = null;
        target.smooth_bar_one = null;
        target.payment_options = null;
    }
}
