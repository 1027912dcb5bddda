/*
 * Tests the voucher screen against the backend. A valid code is redeemed and the screen closes,
 * and the same code is refused later even in lower case. A one-letter code is marked on the
 * device, a held voucher makes the screen warn before anything is sent, and a reply that arrives
 * after the screen is destroyed shows no alert.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.reusables.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemVoucherTest extends TestSupport {

    private RedeemVoucher open() {
        return Robolectric.buildActivity(RedeemVoucher.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemVoucher.class)).setup().get();
    }

    /**
     * Types the code, taps redeem and returns the text of the resulting alert. The caller must
     * dismiss that alert before the next request.
     */
    private static String redeem(RedeemVoucher activity, String code) {
        activity.voucher.setText(code);
        activity.btn_redeem_voucher.performClick();
        return awaitAlert();
    }

    @Test
    public void redeemsACodeAndClosesThenRefusesItAgain() throws Exception {
        signedIn();
        RedeemVoucher activity = open();
        // Seed codes are usable once in the run: take the first one still unused.
        String code = null;
        String message = null;
        // The codes are tried in this order and the loop stops at the first one redeemed. If all
        // four are used, code stays null and the lookup at the later retry fails.
        for (String c : new String[]{"FREERIDE", "WELCOME2000", "RIDE1000", "RIDE500"}) {
            message = redeem(activity, c);
            if (message.startsWith("Voucher " + c + " redeemed")) {
                code = c;
                break;
            }
            // Any refusal other than "already used" fails the test, and the server's message is
            // passed as the assertion text so it shows up in the failure.
            assertTrue(message, message.endsWith("has already been used"));
            pressAlertOk();
        }
        // After the redemption, the server lists exactly one payment method under instrument id
        // "4".
        assertEquals(1, postAsPassenger("getPaymentMethods", "payment_instrument_id", "4")
                .getJSONArray("payment_methods").length());
        pressAlertOk();
        // Pressing OK on the success alert finishes the screen. After a refusal, as at the later
        // retry, the screen stays open.
        assertTrue(activity.isFinishing());

        RedeemVoucher again = open();
        // The lower-case form is still matched, and the refusal repeats the code as it was
        // redeemed, in upper case.
        assertEquals("The voucher code " + code + " has already been used", redeem(again, code.toLowerCase()));
        pressAlertOk();
        assertFalse(again.isFinishing());
    }

    @Test
    public void shortCodeIsMarkedAndAHeldVoucherAsksFirst() throws Exception {
        signedIn();
        RedeemVoucher activity = open();
        // One letter is too short, so the field is marked and no request runs.
        activity.voucher.setText("R");
        activity.btn_redeem_voucher.performClick();
        assertTrue(ProfileActivityTest.marked(activity.voucher));
        assertNull(ShadowDialog.getLatestDialog());

        // With the static flag set, the redeem warning comes first, and only pressing OK sends
        // NOPE99, which the server reports as not valid.
        Utilities.HAVE_ONE_VOUCHER = true;
        activity.voucher.setText("NOPE99");
        activity.btn_redeem_voucher.performClick();
        assertEquals(activity.getString(R.string.redeem_warning), awaitAlert());
        pressAlertOk();
        assertEquals("The voucher code NOPE99 is not valid", awaitAlert());
    }

    @Test
    public void aReplyAfterTheScreenIsGoneIsDropped() throws Exception {
        signedIn();
        ActivityController<RedeemVoucher> controller = Robolectric.buildActivity(RedeemVoucher.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemVoucher.class)).setup();
        controller.get().voucher.setText("NOPE99");
        controller.get().btn_redeem_voucher.performClick();
        // The screen is destroyed right after the tap, before the reply. The test then waits for
        // the request to show up in finished and checks that no alert was raised for it.
        controller.destroy();
        waitUntil(() -> !finished.isEmpty());
        assertNull(alertMessage());
    }
}
