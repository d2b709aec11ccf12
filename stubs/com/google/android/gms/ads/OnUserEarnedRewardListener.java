// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (ad service not rebuilt here):
// never called here, since no rewarded ad loads.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
