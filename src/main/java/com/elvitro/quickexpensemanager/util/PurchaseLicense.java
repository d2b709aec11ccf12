/*
 * Connects to Google Play Billing to sell and verify the app license. init builds the client and
 * starts a connection. On success it either checks owned purchases, when refresh() has set a
 * one-shot flag, or loads details for two one-time and two subscription products and passes them
 * to the SkuDetailsListener on the UI thread. A purchase made through launchBillingFlowForSku
 * comes back to the update listener built in init, is acknowledged, and turns the license on
 * through LicenseUtil. queryPurchases turns the license on or off from what the store reports, and
 * endConnection releases the client.
 */
package com.elvitro.quickexpensemanager.util;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchaseLicense {

    private final Activity activity;
    private BillingClient billingClient;
    /**
     * Receives product details and errors; it may be null, and every callback checks for that
     * before posting.
     */
    private SkuDetailsListener skuDetailsListener;
    /**
     * Set only by refresh() and cleared on the next successful setup, so it selects queryPurchases
     * for exactly one connection.
     */
    private boolean refresh;
    private static final String LIFETIME_SKU = "license_2";
    private static final String LIFETIME_SKU_PREV = "license";
    private static final String SKU_CARD1 = "monthly_subscription";
    private static final String SKU_CARD3 = "yearly_subscription";
    /**
     * A purchased item counts toward the license only when its product id is in one of these sets;
     * both one-time ids grant the lifetime license.
     */
    private static final Set<String> SUBSCRIPTION_SKUS = new HashSet<>();
    private static final Set<String> LIFETIME_SKUS;

    static {
        SUBSCRIPTION_SKUS.add(SKU_CARD1);
        SUBSCRIPTION_SKUS.add(SKU_CARD3);
        LIFETIME_SKUS = new HashSet<>();
        LIFETIME_SKUS.add(LIFETIME_SKU);
        LIFETIME_SKUS.add(LIFETIME_SKU_PREV);
    }

    public PurchaseLicense(Activity activity) {
        this.activity = activity;
    }

    public void setSkuDetailsListener(SkuDetailsListener skuDetailsListener) {
        this.skuDetailsListener = skuDetailsListener;
    }

    /**
     * The flag must be set before init so that the setup callback, which reads it, takes the
     * purchase-check branch.
     */
    public void refresh() {
        refresh = true;
        init();
    }

    /**
     * Every query, launch and acknowledge call uses billingClient, which stays null until this
     * runs, so init or refresh must come first; the queries also need setup to have finished.
     */
    public void init() {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           List<Purchase> purchases) {
                // A non-OK code, such as a cancelled purchase, or a null list is ignored and
                // leaves the license as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }

            }
        };
        // enablePendingPurchases lets the store report purchases still awaiting payment; they
        // arrive in the PENDING state, which handlePurchase passes over until they complete.
        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Example: refresh() sets the flag, setup succeeds, the flag is cleared and
                    // only queryPurchases runs; a later plain init loads product details instead.
                    if (refresh) {
                        refresh = false;
                        queryPurchases();
                    } else
                        querySkuDetailsForDisplay();

                } else {
                    // A failed setup reaches the listener as the billingError text, posted to the
                    // UI thread so the listener can update views. This is skipped when no listener
                    // is set or the activity is finishing.
                    if (skuDetailsListener != null && !activity.isFinishing())
                        activity.runOnUiThread(() ->
                                skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
                }

            }

            // Nothing reconnects here; after a disconnect isReady is false, and
            // querySkuDetailsForDisplay reports an error until init runs again.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Acts only on purchased, unacknowledged items, so pending purchases and ones already
     * acknowledged leave the license untouched.
     */
    void handlePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    }
                };
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The license is enabled as soon as the acknowledge request is sent; the result
                // goes to the empty listener above and does not affect the flag.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                LicenseUtil.enableLicense(activity);
            }
        }

    }

    /**
     * Sends two independent async requests, one for one-time products and one for subscriptions,
     * and each reports on its own. The listener can receive the two results in either order, and
     * two errors when both fail.
     */
    public void querySkuDetailsForDisplay() {
        // Reached when init was not called or the connection dropped; it reports the error once
        // and sends no requests.
        if (!billingClient.isReady()) {
            if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                activity.runOnUiThread(() ->
                        skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
            return;

        }
        List<String> skuList = new ArrayList<>();
        // Both one-time ids go in one request, and whatever details the store returns arrive as
        // one list.
        skuList.add(LIFETIME_SKU);
        skuList.add(LIFETIME_SKU_PREV);
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An OK response with an empty list, as when none of the ids exist in
                            // the store, gets the same billing error as a failed request.
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                    activity.runOnUiThread(() -> skuDetailsListener.onSkuDetailsFetchedForInApp(skuDetailsList));

                            } else {
                                if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                    activity.runOnUiThread(() ->
                                            skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
                            }
                        } else {
                            if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                activity.runOnUiThread(() ->
                                        skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
                        }
                    }
                });

        List<String> skuList2 = new ArrayList<>();
        skuList2.add(SKU_CARD1);
        skuList2.add(SKU_CARD3);
        SkuDetailsParams.Builder skuDetailsParams2 = SkuDetailsParams.newBuilder();
        // Subscription ids need their own request because each request carries a single product
        // type.
        skuDetailsParams2.setSkusList(skuList2).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(skuDetailsParams2.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                    activity.runOnUiThread(() -> skuDetailsListener.onSkuDetailsFetchedForSubscription(skuDetailsList));
                            } else {
                                if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                    activity.runOnUiThread(() ->
                                            skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
                            }
                        } else {
                            if (skuDetailsListener != null && activity != null && !activity.isFinishing())
                                activity.runOnUiThread(() ->
                                        skuDetailsListener.onSkuDetailsError(activity.getResources().getString(R.string.billingError)));
                        }
                    }
                });
    }

    /**
     * Opens the store purchase screen for the chosen product; the outcome arrives later through
     * the PurchasesUpdatedListener from init, not through this call.
     */
    public void launchBillingFlowForSku(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
    }

    /**
     * Runs both purchase queries in parallel and decides the license only after both have
     * answered, with the two callbacks sharing two flags and a counter.
     */
    public void queryPurchases() {
        // These are one-element arrays because anonymous classes can capture only effectively
        // final locals; the array reference stays final while its element changes.
        final boolean[] isLifetimeProductOwned = {false};
        final boolean[] isSubscriptionActive = {false};
        // incrementAndGet gives the two callbacks the distinct values 1 and 2, so exactly one
        // evaluateOverallStatus call sees 2 and decides.
        final AtomicInteger queriesCount = new AtomicInteger(0);

        // Query in-app purchases (Lifetime)
        QueryPurchasesParams queryInAppParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
        billingClient.queryPurchasesAsync(queryInAppParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A non-OK result leaves the flag false but still counts as finished, so if both
                // queries fail the license is turned off.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtils.isEmpty(purchases)) {
                    for (Purchase purchase : purchases) {
                        for (String sku : purchase.getSkus()) {
                            // Only the PURCHASED state counts, so a pending lifetime purchase does
                            // not.
                            if (LIFETIME_SKUS.contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                isLifetimeProductOwned[0] = true;
                                break;
                            }
                        }
                        if (isLifetimeProductOwned[0]) {
                            break;
                        }
                    }
                }
                // Whichever callback finishes second gets 2 and passes both flags, including the
                // one the first callback set.
                int currentCount = queriesCount.incrementAndGet();
                evaluateOverallStatus(isLifetimeProductOwned[0], isSubscriptionActive[0], currentCount);
            }
        });

        // Query subscriptions
        QueryPurchasesParams querySubsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        billingClient.queryPurchasesAsync(querySubsParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtils.isEmpty(purchases)) {
                    for (Purchase purchase : purchases) {
                        for (String sku : purchase.getSkus()) {
                            if (SUBSCRIPTION_SKUS.contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                isSubscriptionActive[0] = true;
                                break;
                            }
                        }
                        if (isSubscriptionActive[0]) {
                            break;
                        }
                    }
                }
                int currentCount = queriesCount.incrementAndGet();
                evaluateOverallStatus(isLifetimeProductOwned[0], isSubscriptionActive[0], currentCount);
            }
        });
    }

    /**
     * Example: no lifetime purchase and an active yearly_subscription. The first callback passes
     * count 1 and nothing happens; the second passes 2 with false || true, and the license is
     * enabled. If neither product is owned, the license is disabled, overriding any earlier
     * enable, including one from handlePurchase.
     */
    private void evaluateOverallStatus(boolean isLifetimeProductOwned, boolean isSubscriptionActive, int queriesCount) {
        if (queriesCount == 2) {
            // Both queries are complete
            final boolean finalOverallStatus = isLifetimeProductOwned || isSubscriptionActive;
            if (finalOverallStatus) {
                LicenseUtil.enableLicense(this.activity);
            } else {
                LicenseUtil.disableLicense(this.activity);

            }
        }
    }

    /**
     * Does nothing when init never ran or the client is not connected.
     */
    public void endConnection() {
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
        }
    }
}
