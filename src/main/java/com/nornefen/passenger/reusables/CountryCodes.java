/*
 * Builds a fresh list of CountryInfo entries, one for each region that libphonenumber maps to a
 * calling code. Each entry is named in the device's language and the list is sorted by the rules
 * of that locale.
 */
package com.nornefen.passenger.reusables;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.nornefen.passenger.models.CountryInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Every country that libphonenumber knows, with its dial code, sorted by name.
 */
public class CountryCodes {

    public ArrayList<CountryInfo> getCountryInfo() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        ArrayList<CountryInfo> countryInfo = new ArrayList<CountryInfo>();
        for (int code : phoneNumberUtil.getSupportedCallingCodes()) {
            // One calling code can serve several regions, e.g. +1 covers both US and CA, so
            // several entries can share a dial code.
            for (String region : phoneNumberUtil.getRegionCodesForCountryCode(code)) {
                // "001" stands for non-geographic numbers, which belong to no country.
                if (!region.equals("001")) {
                    countryInfo.add(new CountryInfo(new Locale("", region).getDisplayCountry(), "+" + code, region));
                }
            }
        }
        // A Collator orders names as the locale's alphabet does, which plain String comparison
        // would not do for accented names.
        final Collator collator = Collator.getInstance();
        Collections.sort(countryInfo, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo a, CountryInfo b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
        return countryInfo;
    }
}
