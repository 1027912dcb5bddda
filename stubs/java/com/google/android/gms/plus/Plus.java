// Stand-in for Google+ sign-in's Plus: its Api token and the account name of the one stand-in user
// of the device (a random id made once and kept in the device's SharedPreferences).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Account AccountApi = new Account();

    public static class Account {

        public String getAccountName(GoogleApiClient client) {
            SharedPreferences prefs = client.getContext()
                    .getSharedPreferences("com.google.android.gms.plus.standin", Context.MODE_PRIVATE);
            String id = prefs.getString("account_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                prefs.edit().putString("account_id", id).commit();
            }
            return "user." + id + "@gmail.example";
        }
    }
}
