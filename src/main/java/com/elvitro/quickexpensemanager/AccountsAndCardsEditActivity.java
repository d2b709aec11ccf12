/*
 * Shows every payment account as a card with its current balance and initial amount, along with a
 * net summary, an ad area and bottom navigation. onCreate sets the layout, starts the consent
 * check and builds the action bar and navigation once. onResume rebuilds all account cards and the
 * net summary from ExpenseSQLiteHelper each time the screen comes to the front. The running flag
 * is true between onResume and onPause, and the action bar reads it through ismIsRunning before
 * opening any popup. After a new account is saved, the action bar calls onResume directly so the
 * cards are redrawn at once.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IIsRunning lets helpers ask whether the screen is in the foreground. IUserConsent supplies
 * setUserConsentStatus and consentObtained, and the latter sets up the ad.
 */
public class AccountsAndCardsEditActivity extends Activity implements IIsRunning, IUserConsent {
    /**
     * Builds the custom action bar and owns the add-account and info popups for the life of the
     * activity.
     */
    private AccountsAndCardsEditActivityActionbar actionBarHandler;
    /**
     * Ad area, found and then either filled with an AdView or hidden in consentObtained.
     */
    private LinearLayout mAdViewContainer;
    /**
     * True from onResume until onPause; the action bar's popups check it and do not show while it
     * is false.
     */
    private boolean mIsRunning;
    /**
     * Last status passed to setUserConsentStatus.
     */
    private boolean consentObtained;

    /**
     * Wraps the base context with LanguageUtil.setLocale before any resources are read, so strings
     * such as the action bar title follow the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    /**
     * The navigation listener is set only once here, while the accounts item is marked checked
     * again in onResume on every return to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_and_cards_edit);
        // Only starts the consent check; the ad is created later, in consentObtained.
        new ConsentChecker().checkConsent(this);

        actionBarHandler = new AccountsAndCardsEditActivityActionbar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.editAccounts));
        setBottomNavigationMenu();
    }

    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /**
     * Once this flag is cleared, popup requests from the action bar return without showing
     * anything.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void setUserConsentStatus(boolean status) {
        this.consentObtained = status;
    }

    /**
     * Looks up the ad container on each call. If LicenseUtil reports a license, the container is
     * hidden and no ad SDK call is made. Otherwise the SDK is initialised and a medium-rectangle
     * banner is loaded into a new AdView.
     */
    @Override
    public void consentObtained() {
        mAdViewContainer = findViewById(R.id.adView);
        if (!LicenseUtil.isLicenseInstalled(this)) {
            MobileAds.initialize(this);
            final AdView mAdView = new AdView(this);
            // Keeps focus from moving into the ad's child views.
            mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(mAdView);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            AdUtil.loadBanner(mAdView, this, adSize);
        } else {
            mAdViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Also called directly by the action bar after an account is saved, so every step here must be
     * able to run again while the screen is already resumed. The card list is cleared before it is
     * rebuilt, so cards are not duplicated.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;
        LinearLayout linear = findViewById(R.id.drawer_layout);
        linear.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        findViewById(R.id.parentScroll).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        setAccountRecords();
        setNetBalance();
        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.getMenu().findItem(R.id.accounts).setChecked(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Builds one card per account. The list starts from getAllPaymentMethods, and any name tagged
     * on expenses but missing from that list is appended. Each balance is the stored initial
     * amount minus the expense total plus the income total; both totals are parsed from decimal
     * strings, and a missing entry counts as zero. Example: initial 100, expenses "30.5" and
     * income "10" give 79.5, shown as the currency symbol, 79.5 formatted, then "+".
     */
    private void setAccountRecords() {
        CardView adViewParentCard = findViewById(R.id.adViewParent);
        adViewParentCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        List<String> taggedExpenseForAccount = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategoriesForAccount();
        List<String> accountList = ExpenseSQLiteHelper.getInstance(this).getAllPaymentMethods();
        Map<String, String> paidExpenseAccounts = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountsForAccountsList();
        Map<String, String> accountReceivedAmounts = ExpenseSQLiteHelper.getInstance(this).getIncomeAmountsForAccountsList();
        Set<String> netExcluded = ExpenseSQLiteHelper.getInstance(this).getExcludedPaymentTypes();
        Map<String, IconAndBackground> userDefinedPaymentCategoryMap = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();
        Map<String, Double> initialAmounts = ExpenseSQLiteHelper.getInstance(this).getStoredInitialAmounts();

        // Names that appear only on tagged expenses still get a card; each is given an income
        // entry of "0" so that the balance lookup below finds a value.
        for (String taggedExpense : taggedExpenseForAccount) {
            if (!accountList.contains(taggedExpense)) {
                accountReceivedAmounts.put(taggedExpense, "0");
                accountList.add(taggedExpense);
            }
        }

        LinearLayout parent = findViewById(R.id.parentAccountLayout);
        // Removes the previous cards, since this method runs on every onResume.
        parent.removeAllViews();
        for (String account : accountList) {
            CardView childCard = new CardView(this);
            setLayoutParamsForCardView(childCard);
            LayoutInflater inflaterChild = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View child = inflaterChild.inflate(R.layout.account_record_layout, parent, false);
            LinearLayout accountAdapterLayout = child.findViewById(R.id.accountParent);
            accountAdapterLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
            // An inactive account gets the deactivated colour on both the inner layout and the
            // card, replacing the theme colour set just above.
            if (!ExpenseSQLiteHelper.getInstance(this).isActiveAccount(account)) {
                accountAdapterLayout.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
                childCard.setCardBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
            }
            TextView excludeFromNet = child.findViewById(R.id.excludeFromNet);
            excludeFromNet.setTextColor(CustomTheme.getTextColor());
            // The label is visible only for accounts in the set returned by
            // getExcludedPaymentTypes.
            if (netExcluded.contains(account)) {
                excludeFromNet.setVisibility(View.VISIBLE);
            } else {
                excludeFromNet.setVisibility(View.GONE);
            }
            ImageView type = child.findViewById(R.id.type);
            // An account with no stored category falls back to the "ic_help" icon and background
            // keys. The icon resource is looked up under the key with "_white" appended, so every
            // icon key needs a matching "_white" entry in the image map.
            String icon = "ic_help";
            String background = "ic_help";
            if (userDefinedPaymentCategoryMap.get(account) != null) {
                icon = userDefinedPaymentCategoryMap.get(account).getIcon();
            }
            if (userDefinedPaymentCategoryMap.get(account) != null) {
                background = userDefinedPaymentCategoryMap.get(account).getBackground();
            }
            type.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
            type.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(background));
            TextView trendType = child.findViewById(R.id.trendType);
            // Current balance: initial amount minus expenses plus income
            double initialAmount = initialAmounts.get(account) == null ? 0.00 : initialAmounts.get(account);
            double accountAmount = initialAmount;
            if (paidExpenseAccounts.containsKey(account)) {
                accountAmount -= Double.parseDouble(paidExpenseAccounts.get(account));
            }
            if (accountReceivedAmounts.containsKey(account)) {
                accountAmount += Double.parseDouble(accountReceivedAmounts.get(account));
            }
            NumberFormat formatter = CustomNumberFormat.getNumberFormat();
            String balanceText;
            // The sign follows the amount: "-" for a negative balance and "+" otherwise. If the
            // magnitude formats as "0.00", as a tiny negative remainder would, the card shows "+"
            // and the upward icon instead of "-".
            if ("0.00".equals(formatter.format(Math.abs(accountAmount)))) {
                double temp = Math.abs(accountAmount);
                balanceText = AppCurrency.getCurrencySymbol() + formatter.format(temp) + "+";
                trendType.setBackgroundResource(R.drawable.ic_trending_up);
            } else if (accountAmount < 0) {
                double temp = Math.abs(accountAmount);
                balanceText = AppCurrency.getCurrencySymbol() + formatter.format(temp) + "-";
                trendType.setBackgroundResource(R.drawable.ic_trending_down);
            } else {
                double temp = Math.abs(accountAmount);
                balanceText = AppCurrency.getCurrencySymbol() + formatter.format(temp) + "+";
                trendType.setBackgroundResource(R.drawable.ic_trending_up);
            }

            TextView accountName = child.findViewById(R.id.accountName);
            accountName.setTextColor(CustomTheme.getTextColor());
            accountName.setText(account);
            TextView amount = child.findViewById(R.id.accountAmount);
            amount.setTextColor(CustomTheme.getTextColor());
            amount.setText(balanceText);
            TextView initialAmountLabel = child.findViewById(R.id.accountInitialAmountLabel);
            initialAmountLabel.setTextColor(CustomTheme.getTextColor());
            TextView initialAmountVal = child.findViewById(R.id.accountInitialAmounValue);
            initialAmountVal.setTextColor(Color.GRAY);
            // The initial amount uses the same trailing-sign format but skips the zero check, so a
            // negative initial amount that formats as "0.00" still shows "-".
            double amt = initialAmounts.get(account) == null ? 0.00 : initialAmounts.get(account);
            if (amt < 0) {
                double temp = Math.abs(amt);
                initialAmountVal.setText(AppCurrency.getCurrencySymbol() + formatter.format(temp) + "-");
            } else {
                double temp = Math.abs(amt);
                initialAmountVal.setText(AppCurrency.getCurrencySymbol() + formatter.format(temp) + "+");
            }
            // The click listener receives the resolved icon and background keys and the same
            // balance text shown on the card.
            child.setOnClickListener(new AccountCardClickListener(this, icon, background, balanceText));
            childCard.addView(child);
            parent.addView(childCard);
        }
    }

    /**
     * setMargins and setRadius take pixel values, so these sizes are in pixels, not dp.
     */
    private void setLayoutParamsForCardView(CardView card) {
        ViewGroup.MarginLayoutParams lparams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lparams.setMargins(20, 10, 20, 20);
        card.setLayoutParams(lparams);
        card.setRadius(30);
        card.setCardBackgroundColor(CustomTheme.getBackgroundColor());
    }

    /**
     * Colours the summary cards, then leaves filling in the account summary to
     * AccountsListComponent.
     */
    private void setNetBalance() {
        CardView netBalanceCard = findViewById(R.id.netBalanceCard);
        netBalanceCard.setCardBackgroundColor(CustomTheme.getBackgroundColor());
        CardView netBalanceChildCard = findViewById(R.id.netBalanceChildCard);
        netBalanceChildCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        TextView netAccountSummary = findViewById(R.id.netAccountSummary);
        netAccountSummary.setTextColor(CustomTheme.getTextColor());
        AccountsListComponent component = new AccountsListComponent(this);
        component.setAccountsList();
    }

    /**
     * Only the accounts item stays checkable, so it alone can appear selected. Tapped items are
     * matched by their title text against string resources, and a title that matches none of the
     * four does nothing. Each match starts a new activity without finishing this one, and the
     * listener always returns true.
     */
    private void setBottomNavigationMenu() {
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.getMenu().findItem(R.id.budgets).setCheckable(false);
        bottomNavigation.getMenu().findItem(R.id.analytics).setCheckable(false);
        bottomNavigation.getMenu().findItem(R.id.home).setCheckable(false);
        bottomNavigation.getMenu().findItem(R.id.settings).setCheckable(false);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            if (getResources().getString(R.string.menuHome).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else if (getResources().getString(R.string.menuBudgets).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, BudgetActivity.class);
                startActivity(intent);
            } else if (getResources().getString(R.string.menuAnalytics).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, AnalyticsActivity.class);
                startActivity(intent);
            } else if (getResources().getString(R.string.dSettings).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            }
            return true;
        });
    }
}
