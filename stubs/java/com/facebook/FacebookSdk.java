// Stand-in for Facebook's FacebookSdk: there is no Facebook server to set up, so initializing does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
