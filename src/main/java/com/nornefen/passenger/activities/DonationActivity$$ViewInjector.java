/*
 * Binds a DonationActivity's toolbar, cause list and empty-state card to their views by resource
 * id, and sets those three fields back to null on reset.
 */
package com.nornefen.passenger.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.nornefen.passenger.R;

public class DonationActivity$$ViewInjector<T extends DonationActivity>
    implements ButterKnife.Injector<T>
{

  /**
   * findRequiredView fails if an id is absent from source, so all three views must exist in the
   * inflated layout. castView then casts each view to the type of its field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_toolbar, "field 'top_toolbar'");
    target.top_toolbar = finder.castView(view, R.id.top_toolbar, "field 'top_toolbar'");
    view = finder.findRequiredView(source, R.id.donation_type, "field 'donation_type_list'");
    target.donation_type_list = finder.castView(view, R.id.donation_type, "field 'donation_type_list'");
    view = finder.findRequiredView(source, R.id.card_views_no_donationables, "field 'card_views_no_donationables'");
    target.card_views_no_donationables = finder.castView(view, R.id.card_views_no_donationables, "field 'card_views_no_donationables'");
  }

  @Override public void reset(T target) {
    target.top_toolbar = null;
    target.donation_type_list = null;
    target.card_views_no_donationables = null;
  }
}
