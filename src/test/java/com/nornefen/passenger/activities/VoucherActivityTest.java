/*
 * Checks VoucherActivity against the passenger API. After one voucher is redeemed, the activity
 * lists a single row "Voucher <code>" and sets Utilities.HAVE_ONE_VOUCHER, and menu item 800 opens
 * RedeemVoucher. With no voucher it shows the no_voucher_data alert and clears that flag.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.reusables.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest extends TestSupport {

    private VoucherActivity open() {
        return Robolectric.buildActivity(VoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class)).setup().get();
    }

    @Test
    public void listsHeldVouchersAndOpensRedeem() throws Exception {
        signedIn();
        // Seed codes are usable once in the run: take the first one still unused.
        String code = null;
        // If all four codes are already used, code stays null and the row check below fails.
        for (String c : new String[]{"RIDE500", "RIDE1000", "WELCOME2000", "FREERIDE"}) {
            // The code == null test comes first, so no code is posted once one has been redeemed.
            if (code == null && postAsPassenger("redeemVoucher", "voucher_code", c).getBoolean("success")) {
                code = c;
            }
        }
        VoucherActivity activity = open();
        // The adapter is set only after the vouchers load, so wait for it before counting rows.
        waitUntil(() -> activity.payment_options.getAdapter() != null);
        assertEquals(1, activity.payment_options.getAdapter().getCount());
        View row = activity.payment_options.getAdapter().getView(0, null, activity.payment_options);
        assertEquals("Voucher " + code, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(Utilities.HAVE_ONE_VOUCHER);

        shadowOf(activity).clickMenuItem(800);
        assertEquals(RedeemVoucher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoVouchersAlerts() throws Exception {
        signedIn();
        // Set to true first, so the check below proves the activity cleared it.
        Utilities.HAVE_ONE_VOUCHER = true;
        VoucherActivity activity = open();
        assertEquals(activity.getString(R.string.no_voucher_data), awaitAlert());
        assertFalse(Utilities.HAVE_ONE_VOUCHER);
    }
}
