/*
 * Receives full-screen lifecycle events for one rewarded ad, which RewardVideoUtil attaches after
 * a successful load. The held ad reference is cleared once the ad is dismissed or fails to show.
 * Shown, click and impression events do nothing.
 */
package com.elvitro.quickexpensemanager.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class RewardedAdCallBack extends FullScreenContentCallback {

    private RewardedAd rewardedAd;

    public RewardedAdCallBack(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        rewardedAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }
}
