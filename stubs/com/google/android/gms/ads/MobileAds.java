// Stand-in for the Google Mobile Ads SDK's MobileAds (ad service not rebuilt here): nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // no ad service here
    }
}
