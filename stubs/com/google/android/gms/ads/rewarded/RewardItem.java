// Stand-in for the Google Mobile Ads SDK's RewardItem (ad service not rebuilt here): what a rewarded
// ad would grant.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
