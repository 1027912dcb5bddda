/*
 * Reverse-geocodes a latitude and longitude on a new background thread and hands the outcome to a
 * caller-supplied Handler. getAddressFromLocation returns at once; the worker asks the platform
 * Geocoder for up to five matches and joins their first address lines into one string. In a
 * finally block it posts a Message whose Bundle carries that string plus the input coordinates,
 * which the caller reads in its Handler on the handler's own thread.
 */
package com.nornefen.passenger.gpsutilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornefen.passenger.reusables.Utilities;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
    private static final String TAG = "LocationAddress";

    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                String long_address = null;
                boolean location_is_null = false;
                try {
                    // Blocking lookup, hence the separate thread; an empty or null list leaves
                    // long_address null.
                    List<Address> addressList = geocoder.getFromLocation(
                            latitude, longitude, 5);
                    Utilities.log("jdoe",addressList);
                    if (addressList != null && addressList.size() > 0) {
                        String address_options = "";
                        for(int x = 0; x < addressList.size(); x++){
                            // First line of each match followed by a space: matches "A St" and "B
                            // Ave" give "A St B Ave " with a trailing space.
                            address_options += addressList.get(x).getAddressLine(0)+" ";
                        }
                        long_address = address_options;
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // The loop stops before getMaxAddressLineIndex(), so an address whose only
                        // line is index 0 yields an empty, non-null result.
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append(" ");
                        }
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable connect to Geocoder", e);
                    location_is_null = true;
                } finally {
                    // Sending from finally means the handler gets a reply even when the lookup
                    // throws something other than IOException, which then still propagates on this
                    // worker.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    // Every branch sets what to 1 and fills the same Bundle. long_address goes
                    // under both keys and is null after an IOException or when no match came back,
                    // so receivers must check for null and fall back to the coordinates.
                    if(location_is_null){
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("long_address", long_address);
                        bundle.putString("address", long_address);
                        bundle.putDouble("latitude", latitude);
                        bundle.putDouble("longitude", longitude);
                        message.setData(bundle);
                    }else {
                        if (result != null) {
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("long_address", long_address);
                            bundle.putString("address", long_address);
                            bundle.putDouble("latitude", latitude);
                            bundle.putDouble("longitude", longitude);
                            message.setData(bundle);
                        } else {
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("long_address", long_address);
                            bundle.putString("address", long_address);
                            bundle.putDouble("latitude", latitude);
                            bundle.putDouble("longitude", longitude);
                            message.setData(bundle);
                        }
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
