// Stand-in for Google sign-in's GoogleAuthUtil: hands back a token for an account and scope, the same
// each time for the same pair (no Google server is reached).
package com.google.android.gms.auth;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) {
        return "google-" + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
    }
}
