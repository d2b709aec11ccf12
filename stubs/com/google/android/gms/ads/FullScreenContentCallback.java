// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (ad service not rebuilt here):
// events of a shown full-screen ad; never called here, since no ad loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
