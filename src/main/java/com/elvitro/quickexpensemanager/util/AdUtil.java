/*
 * Loads a banner ad into a given AdView with a fresh default AdRequest. The size is either
 * supplied by the caller or an anchored adaptive size fitted to the screen width. The size is
 * always set before loadAd, which the AdView requires.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdUtil {

    public static void loadBanner(AdView mAdView, Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(getAdSize(activity));
        mAdView.loadAd(adRequest);
    }

    public static void loadBanner(AdView mAdView, Activity activity, AdSize adSize) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size call; for example, 1080 px at density 2.625
        // gives 411.4, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Anchored adaptive banner sized to the screen width in dp.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
