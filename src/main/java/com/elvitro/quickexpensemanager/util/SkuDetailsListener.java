/*
 * Callback contract for billing product-detail lookups, with one result method for subscriptions,
 * one for in-app products and one for an error message.
 */
package com.elvitro.quickexpensemanager.util;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsFetchedForSubscription(List<SkuDetails> skuDetailsList);

    void onSkuDetailsFetchedForInApp(List<SkuDetails> skuDetailsList);

    void onSkuDetailsError(String errorMessage);
}
