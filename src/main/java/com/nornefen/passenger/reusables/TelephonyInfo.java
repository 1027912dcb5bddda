/*
 * Wraps the system TelephonyManager to find the device's country, trying the SIM first and the
 * current network second.
 */
package com.nornefen.passenger.reusables;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's country as the TelephonyManager knows it.
 */
public class TelephonyInfo {
    TelephonyManager telephonyManager;

    private TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Every call builds a new instance; nothing is cached.
     */
    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    /**
     * The SIM's country ISO code, else the network's (lower case, e.g. "ng").
     */
    public String getcountryISO() {
        String countryISO = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(countryISO)) {
            countryISO = telephonyManager.getNetworkCountryIso();
        }
        // Both sources can be empty, for example with no SIM and no network, so callers may get an
        // empty string.
        return countryISO;
    }
}
