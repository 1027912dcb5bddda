// Stand-in for Google Play services' LocationServices: only its Api token, for GoogleApiClient.addApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
}
