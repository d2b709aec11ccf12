// Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad service not rebuilt here): every load
// fails with "No fill" (code 3).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // reported on the main thread after load returns, as a real load would be
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill", "com.google.android.gms.ads")));
    }

    public abstract void show(Activity activity);
}
