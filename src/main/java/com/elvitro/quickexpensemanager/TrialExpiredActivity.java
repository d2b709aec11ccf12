/*
 * Shows three purchase cards (monthly, lifetime and yearly) with the lifetime card selected at
 * first, and starts billing for the activated card when proceed is tapped. Product details arrive
 * through the SkuDetailsListener callbacks from PurchaseLicense; these fill a map keyed by SKU and
 * update the price text. Proceed does nothing until details for the chosen SKU are in that map.
 * The billing connection is started in onCreate and ended in onDestroy.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.SkuDetails;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.PurchaseLicense;
import com.elvitro.quickexpensemanager.util.SkuDetailsListener;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TrialExpiredActivity extends Activity implements SkuDetailsListener {

    private PurchaseLicense purchaseLicense;
    // Initialize a Map for efficient SKU lookups
    private final ConcurrentHashMap<String, SkuDetails> skuDetailsMap = new ConcurrentHashMap<>();

    /**
     * Card 1 is the monthly subscription, card 3 the yearly one, and card 2 the lifetime license.
     */
    private static final String SKU_CARD1 = "monthly_subscription";
    private static final String SKU_CARD3 = "yearly_subscription";
    private static final String SKU_CARD2_LIFETIME = "license_2";

    @Override
    protected void attachBaseContext(Context newContext) {
        // The context is wrapped with the app's locale before the base class attaches it, so
        // resources load in the chosen language.
        newContext = LanguageUtil.setLocale(newContext);
        super.attachBaseContext(newContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_expired);

        final CardView card1 = findViewById(R.id.card1);
        final CardView card2 = findViewById(R.id.card2);
        final CardView card3 = findViewById(R.id.card3);
        // The activated flag holds the selection, and the background color shows it; card 2 starts
        // selected.
        card1.setActivated(false);
        card1.setCardBackgroundColor(Color.parseColor("#373737"));
        card2.setActivated(true);
        card2.setCardBackgroundColor(Color.parseColor("#006400"));
        card3.setActivated(false);
        card3.setCardBackgroundColor(Color.parseColor("#373737"));
        // A tap clears all three cards and then activates the tapped one, so exactly one card
        // stays selected.
        View.OnClickListener selectCard = v -> {
            CardView card = (CardView) v;
            card1.setActivated(false);
            card1.setCardBackgroundColor(Color.parseColor("#373737"));
            card2.setActivated(false);
            card2.setCardBackgroundColor(Color.parseColor("#373737"));
            card3.setActivated(false);
            card3.setCardBackgroundColor(Color.parseColor("#373737"));
            card.setActivated(true);
            card.setCardBackgroundColor(Color.parseColor("#006400"));
        };
        card1.setOnClickListener(selectCard);
        card2.setOnClickListener(selectCard);
        card3.setOnClickListener(selectCard);

        TextView proceed = findViewById(R.id.proceed);
        proceed.setOnClickListener(v -> {
            String selectedSku = null;
            if (card1.isActivated()) {
                selectedSku = SKU_CARD1;
            } else if (card2.isActivated()) {
                selectedSku = SKU_CARD2_LIFETIME;
            } else if (card3.isActivated()) {
                selectedSku = SKU_CARD3;
            }

            // If the chosen SKU's details have not arrived, or the fetch failed, the tap is
            // silently ignored.
            if (selectedSku != null
                    && skuDetailsMap.containsKey(selectedSku))
                purchaseLicense.launchBillingFlowForSku(skuDetailsMap.get(selectedSku));
        });

        // The REQUIRES_LICENSE extra switches the header to the premium text and empties the
        // description.
        if (getIntent().getBooleanExtra("REQUIRES_LICENSE", false)) {
            TextView header = findViewById(R.id.header);
            header.setText(getResources().getString(R.string.licensePremium));
            TextView description = findViewById(R.id.description);
            description.setText("");
        }

        // Init Billing
        purchaseLicense = new PurchaseLicense(this);
        // The listener is set before init, so callbacks started by init reach this activity.
        purchaseLicense.setSkuDetailsListener(this);
        purchaseLicense.init();
    }

    @Override
    public void onSkuDetailsFetchedForSubscription(List<SkuDetails> skuDetailsList) {
        // A null list is ignored. An entry with an SKU already in the map replaces the earlier
        // details.
        if (skuDetailsList == null) return;

        // Populate the Map for easy lookup
        for (SkuDetails details : skuDetailsList) {
            skuDetailsMap.put(details.getSku(), details);
        }

        // Get each item and update its UI
        SkuDetails card1 = skuDetailsMap.get(SKU_CARD1);
        if (card1 != null) updateCard1UI(card1);

        SkuDetails card3 = skuDetailsMap.get(SKU_CARD3);
        if (card3 != null) updateCard3UI(card3);
    }

    @Override
    public void onSkuDetailsFetchedForInApp(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) return;

        for (SkuDetails details : skuDetailsList) {
            skuDetailsMap.put(details.getSku(), details);
        }

        SkuDetails card2 = skuDetailsMap.get(SKU_CARD2_LIFETIME);
        if (card2 != null) {
            // The lifetime card shows the bare price, with no period label.
            TextView priceView = findViewById(R.id.tvPricePerUnitCard2);
            priceView.setText(card2.getPrice());
        }
    }

    @Override
    public void onSkuDetailsError(String errorMessage) {
        TextView textViewErrorMessage = findViewById(R.id.errorMessage);
        // The error view is made visible, and each new message replaces the last.
        textViewErrorMessage.setVisibility(View.VISIBLE);
        textViewErrorMessage.setText(errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release the billing connection
        if (purchaseLicense != null) {
            purchaseLicense.endConnection();
        }
    }

    private void updateCard1UI(SkuDetails details) {
        TextView priceCard1 = findViewById(R.id.tvPrice);
        // Shows "<price>/<month label>"; the per-unit view shows the price alone. The yearly card
        // below follows the same pattern with the year label.
        priceCard1.setText(details.getPrice() + "/" + getResources().getString(R.string.chartMonthLabel));
        TextView pricePerUnitCard1 = findViewById(R.id.tvPricePerUnit);
        pricePerUnitCard1.setText(details.getPrice());
    }

    private void updateCard3UI(SkuDetails details) {
        TextView priceCard3 = findViewById(R.id.tvPriceCard3);
        priceCard3.setText(details.getPrice() + "/" + getResources().getString(R.string.chartYearLabel));
        TextView pricePerUnitCard3 = findViewById(R.id.tvPricePerUnitCard3);
        pricePerUnitCard3.setText(details.getPrice());
    }
}
