// Stand-in for Google Mobile Ads' MobileAds (an ad service is not rebuilt): it calls no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
