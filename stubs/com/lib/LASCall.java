// Stand-in for the ad service's client (the service is not rebuilt here): it reaches no server
// and only logs each reported hit.
package com.lib;

import android.content.Context;
import android.util.Log;

public class LASCall {

    public LASCall(Context context) {
    }

    public void callHitAdsAPI(String appId, String adAppId, String type) {
        Log.i("LASCall", "hit " + appId + " " + adAppId + " " + type);
    }
}
