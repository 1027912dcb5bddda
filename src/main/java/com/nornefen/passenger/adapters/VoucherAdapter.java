/*
 * Shows vouchers in a ListView exactly as PaymentsAdapter shows payment options, adding no
 * behaviour of its own.
 */
package com.nornefen.passenger.adapters;

import android.content.Context;

import com.nornefen.passenger.models.PaymentOption;

import java.util.ArrayList;

/**
 * ListView adapter for vouchers; rows are those of PaymentsAdapter (name over the payment info).
 */
public class VoucherAdapter extends PaymentsAdapter {

    public VoucherAdapter(Context context, ArrayList<PaymentOption> data) {
        super(context, data);
    }
}
