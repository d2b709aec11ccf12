/*
 * Shows a report screen for accounts and cards, whose filters (month, year, entry type, ordering,
 * payment type and the chart switch and checkbox) are held as the text or state of on-screen views
 * and changed through popup menus and grid popups. Every filter change ends by calling
 * reportsByDateDisplay.display() so the report is redrawn. onCreate must build actionBarHandler
 * and reportsByDateDisplay before onResume runs, because onResume applies the theme, wires
 * listeners, fills in the current month and year when none is set, and then displays. The two grid
 * popups are tracked in fields so outside touches and the back key can dismiss them, and the
 * activity's consent callbacks decide whether a banner ad is added or its container hidden.
 */
package com.elvitro.quickexpensemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;

public class AccountsAndCardsActivity extends Activity implements IIsRunning, IUserConsent {

    /**
     * True only between onResume and onPause; the popup methods check it before showing a window,
     * and ismIsRunning exposes it through IIsRunning.
     */
    private boolean mIsRunning;
    /**
     * Holds whatever value was last passed to setUserConsentStatus.
     */
    private boolean consentObtained;
    private ReportsByDateDisplay reportsByDateDisplay;
    private Switch chartSwitch;
    private LinearLayout mAdViewContainer;
    /**
     * Rebuilt each time paymentTypeWindow opens; the click listener looks up the chosen title in
     * this same map to find the icon, so the map and the menu items come from one query.
     */
    private Map<String, IconAndBackground> mapPayment;

    /**
     * Non-null while a year or month grid popup is treated as open; cleared on outside touch or
     * back press, and onBackPressed uses these references to decide what the back key closes.
     */
    private PopupWindow mwindowYear;
    private PopupWindow mwindowMonth;
    private View expenseTypeLayout;

    private AccountsAndCardsActionBar actionBarHandler;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtil before any resources are
        // resolved, so every getString and the month names follow the app's chosen language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    public String getActivityTitle() {
        return getResources().getString(R.string.accountsAndCards);
    }

    @Override
    public boolean ismIsRunning() {
        return this.mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the activity leaves the foreground so no popup is shown on a window that
        // is going away.
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;
        // Runs on every resume so theme changes made on other screens take effect on return; it
        // also calls setUpSlidingMenu on the drawer, so actionBarHandler must already exist.
        onThemeChange();
        // Listeners are attached again on each resume, each set call replacing the previous
        // listener on the same view.
        chartSwitch = (Switch) findViewById(R.id.chartSwitch);
        final CheckBox showTransferCheckBox = (CheckBox) findViewById(R.id.checkBox);
        final TextView showTransferText = (TextView) findViewById(R.id.backupText);

        chartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Chart mode hides the transfer checkbox and its label; INVISIBLE keeps their
                // space, so the layout does not shift when the switch is toggled.
                if (isChecked) {
                    showTransferCheckBox.setVisibility(CheckBox.INVISIBLE);
                    showTransferText.setVisibility(TextView.INVISIBLE);
                } else {
                    showTransferCheckBox.setVisibility(CheckBox.VISIBLE);
                    showTransferText.setVisibility(TextView.VISIBLE);
                }
                reportsByDateDisplay.display();
            }
        });

        // Reads the year shown on screen; only when QEMUtility.isYearSet rejects it are the month
        // and year fields filled with the current date, so a year picked earlier survives pause
        // and resume.
        String year = null;
        TextView monthExpense = (TextView) findViewById(R.id.reportsYear);
        if (monthExpense.getText() != null)
            year = monthExpense.getText().toString().trim();
        if (!QEMUtility.isYearSet(year)) {
            Calendar now = Calendar.getInstance(LanguageUtil.getLocale(this));
            Map<Integer, String> monthMap = QEMUtility.getSequenceToMonthMapping(this);
            // Calendar.MONTH is zero-based (January is 0, December 11), so monthMap is keyed by
            // that sequence; in March, for example, the key is 2.
            int i = now.get(Calendar.MONTH);
            String month = monthMap.get(i);
            monthExpense = (TextView) findViewById(R.id.reportsMonth);
            monthExpense.setText(month);
            // The year is written as plain digits from Integer.toString, the same form the year
            // grid offers.
            year = Integer.toString(now.get(Calendar.YEAR));
            monthExpense = (TextView) findViewById(R.id.reportsYear);
            monthExpense.setText(year);
        }

        // Same checkbox the chart switch hides; toggling it only redraws the report.
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reportsByDateDisplay.display();
            }
        });
        // Draws the report once after the listeners are set and the month and year fields are
        // filled in.
        reportsByDateDisplay.display();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call here or in later callbacks.
        setContentView(R.layout.activity_accounts_and_cards);

        //GDPR Consent
        ConsentChecker consentChecker = new ConsentChecker();
        // The activity is passed in as an IUserConsent, the interface whose consentObtained and
        // setUserConsentStatus it implements below.
        consentChecker.checkConsent(this);

        // Created here because onPostCreate, onPrepareOptionsMenu, onOptionsItemSelected and
        // onResume all call into it.
        actionBarHandler = new AccountsAndCardsActionBar(this);

        actionBarHandler.setActionBar(getResources().getString(R.string.accountsAndCards));

        // Must exist before onResume, which calls display() on it unconditionally.
        reportsByDateDisplay = new ReportsByDateDisplay(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handler gets the item first, along with the settings id; true means it
        // consumed the selection.
        if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
            return(true);
        }

        return(super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Lets the handler adjust the menu before the default preparation runs.
        actionBarHandler.onPrepareOptionsMenu(menu);
        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after onCreate has finished building the screen.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The action bar handler gets the back press first; true means it consumed it.
        if (actionBarHandler.onBackPressed()) {
            return;
        }
        // With no popup references the press is a normal back navigation.
        if ((mwindowYear == null) && (mwindowMonth == null)) {
            super.onBackPressed();
        } else {
            // When both references are set, only the year popup is handled on this press, unless
            // only the month popup still shows.
            if (mwindowYear != null && (mwindowYear.isShowing() || mwindowMonth == null || !mwindowMonth.isShowing())) {
                // A showing popup is closed and the press consumed; a stale reference whose window
                // no longer shows is cleared and the press proceeds as a normal back.
                if (mwindowYear.isShowing()) {
                    mwindowYear.dismiss();
                    mwindowYear = null;
                } else {
                    mwindowYear = null;
                    super.onBackPressed();
                }
            } else if (mwindowMonth != null) {
                if (mwindowMonth.isShowing()) {
                    mwindowMonth.dismiss();
                    mwindowMonth = null;
                } else {
                    mwindowMonth = null;
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Opens the entry-type menu anchored on the tapped view.
     */
    public void typeMenuWindow(View view) {
        expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.reports_type_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView type = (TextView) findViewById(R.id.reportsExpenseType);
                // Menu titles are matched ignoring case against the code strings, and the matching
                // display string is written into the type field; any other title selects
                // paymentAll.
                if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.expenseCode))) {
                    type.setText(getResources().getString(R.string.expenseDisplay));
                } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.incomeCode))) {
                    type.setText(getResources().getString(R.string.incomeDisplay));
                } else {
                    type.setText(getResources().getString(R.string.paymentAll));
                }
                reportsByDateDisplay.display();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens the ordering menu anchored on the tapped view.
     */
    public void orderByWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.reports_order_by_category, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView duration = (TextView) findViewById(R.id.reportsDuration);
                // The chosen ordering is written into the duration field; any title other than
                // byItem, byDay or byMonth falls through to byYear.
                if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byItem))) {
                    duration.setText(getResources().getString(R.string.byItem));
                } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byDay))) {
                    duration.setText(getResources().getString(R.string.byDay));
                } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byMonth))) {
                    duration.setText(getResources().getString(R.string.byMonth));
                } else {
                    duration.setText(getResources().getString(R.string.byYear));
                }
                reportsByDateDisplay.display();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds and shows a grid popup of years.
     */
    @SuppressLint("InlinedApi")
    public void popupYearWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup content = (ViewGroup) this.findViewById(android.R.id.content);
        if (content == null)
            content = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflates against the content view without attaching, so the layout's parameters are
        // resolved while the popup window owns the view.
        View layout = inflater.inflate(R.layout.year_grid, content, false);

        ExpandableGridView gridview = (ExpandableGridView) layout.findViewById(R.id.gridviewYears);
        // Holds the 100 years 2000 to 2099, each at index year minus 2000; 2050, for example,
        // lands at index 50.
        String[] years = new String[100];
        for (int temp = 2000; temp <= 2099; temp++) {
            years[temp - 2000] = Integer.toString(temp);
        }
        // The window is created before the adapter because YearAdapter receives both the window
        // and reportsByDateDisplay.
        mwindowYear = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        gridview.setAdapter(new YearAdapter(this, years, mwindowYear, reportsByDateDisplay));

        final View mView = this.findViewById(R.id.reportsActivityId);
        mwindowYear.setOutsideTouchable(true);
        // An empty drawable is set alongside outside-touchable so touches outside the popup reach
        // the interceptor as ACTION_OUTSIDE.
        mwindowYear.setBackgroundDrawable(new ColorDrawable());
        mwindowYear.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the popup and clears the reference, so onBackPressed
                // does not act on it later.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mwindowYear != null) {
                        mwindowYear.dismiss();
                        mwindowYear = null;
                    }
                    return true;
                }
                return false;
            }
        });
        // The popup is shown only while the activity is running and not finishing, and only when
        // the anchor view is attached, since it supplies the window token; any exception from
        // showing is swallowed and the popup is then simply not displayed.
        if ((mIsRunning) && (!isFinishing())) {
            try {
                if (mView.isAttachedToWindow()) {
                    mwindowYear.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    mwindowYear.setFocusable(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds and shows a grid popup of months, following the same steps as the year popup.
     */
    @SuppressLint("InlinedApi")
    public void popupMonthWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup content = (ViewGroup) this.findViewById(android.R.id.content);
        if (content == null)
            content = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        View layout = inflater.inflate(R.layout.month_grid, content, false);

        ExpandableGridView gridview = (ExpandableGridView) layout.findViewById(R.id.gridviewMonthsReports);
        mwindowMonth = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Month names at indexes 0 to 11, the same order as Calendar.MONTH, taken from the
        // locale-wrapped resources.
        String[] months = new String[12];
        months[0] = getResources().getString(R.string.jan);
        months[1] = getResources().getString(R.string.feb);
        months[2] = getResources().getString(R.string.mar);
        months[3] = getResources().getString(R.string.apr);
        months[4] = getResources().getString(R.string.may);
        months[5] = getResources().getString(R.string.jun);
        months[6] = getResources().getString(R.string.jul);
        months[7] = getResources().getString(R.string.aug);
        months[8] = getResources().getString(R.string.sep);
        months[9] = getResources().getString(R.string.oct);
        months[10] = getResources().getString(R.string.nov);
        months[11] = getResources().getString(R.string.dec);
        // MonthAdapter receives the window and reportsByDateDisplay, as YearAdapter does.
        gridview.setAdapter(new MonthAdapter(this, months, mwindowMonth, reportsByDateDisplay));

        final View mView = this.findViewById(R.id.reportsActivityId);
        mwindowMonth.setOutsideTouchable(true);
        mwindowMonth.setBackgroundDrawable(new ColorDrawable());
        mwindowMonth.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mwindowMonth != null) {
                        mwindowMonth.dismiss();
                        mwindowMonth = null;
                    }
                    return true;
                }
                return false;
            }
        });
        if ((mIsRunning) && (!isFinishing())) {
            try {
                if (mView.isAttachedToWindow()) {
                    mwindowMonth.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    mwindowMonth.setFocusable(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the payment-type menu: items from the menu resource, then one item per stored payment
     * category, then the all choice.
     */
    public void paymentTypeWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_popup_menu, popup.getMenu());
        // Queried on every open, so categories added since the last open appear.
        mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();
        for (String key: mapPayment.keySet()) {
            popup.getMenu().add(key);
        }
        popup.getMenu().add(getResources().getString(R.string.paymentAll));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without a license, any selection launches the license flow instead of applying
                // the filter, and the click is still reported as handled.
                if (!LicenseUtil.isLicenseInstalled(AccountsAndCardsActivity.this)) {
                    LicenseUtil.launchLicense(AccountsAndCardsActivity.this);
                    return true;
                }
                TextView type = (TextView) findViewById(R.id.textPaymentType);
                ImageView iconView = (ImageView) findViewById(R.id.paymentIcon);
                type.setText(item.getTitle());
                // The all choice gets a generic icon; any other title is looked up in mapPayment
                // and its icon name plus the "_white" suffix is the key into the image map, so an
                // icon named "card" would be looked up as "card_white".
                if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
                    iconView.setImageResource(R.drawable.ic_group_work_white_24dp);
                } else {
                    int resourceId = QEMUtility.getCategoryImageMap().get(
                            mapPayment.get(item.getTitle().toString()).getIcon() + "_white");
                    iconView.setImageResource(resourceId);
                }
                reportsByDateDisplay.display();
                return true;
            }
        });
        popup.show();
    }

    /**
     * Colours the screen from CustomTheme, giving outer cards and containers the main-activity
     * background and inner layouts the plain background colour.
     */
    private void onThemeChange() {
        ((CardView) findViewById(R.id.adViewParent)).setCardBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        ((CardView) findViewById(R.id.firstCard)).setCardBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        ((CardView) findViewById(R.id.chartLayoutCard)).setCardBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        ((CardView) findViewById(R.id.barChartLayoutCard)).setCardBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        TextView textView = ((TextView) findViewById(R.id.chartHeaderText));
        textView.setLetterSpacing(0.02f);
        textView.setTextColor(CustomTheme.getHeaderTextColor());
        textView.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        ((LinearLayout) findViewById(R.id.lineChartParentLaoutParent)).setBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        ((LinearLayout) findViewById(R.id.barChartParentLaoutParent)).setBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());
        ((LinearLayout) findViewById(R.id.reportsExpenseGrandParentParent)).setBackgroundColor(
                CustomTheme.getBackgroundForMainActivity());

        ((ListView) findViewById(R.id.slider_list)).setBackgroundColor(CustomTheme.getSliderBackgroundColor());
        // Called after the slider list is coloured, during the same theme pass.
        actionBarHandler.getDrawer().setUpSlidingMenu();
        ((LinearLayout) findViewById(R.id.lineChartParentLaout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.barChartParentLaout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.noGraph)).setBackgroundColor(CustomTheme.getBackgroundColor());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reportsActivityId);
        relativeLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        ((LinearLayout) findViewById(R.id.reportsExpenseGrandParent)).setBackgroundColor(
                CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.reportsExpenseParent)).setBackgroundColor(
                CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.parentSecondLayer)).setBackgroundColor(
                CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.checkBoxParent)).setBackgroundColor(
                CustomTheme.getBackgroundColor());
    }

    @Override
    public void consentObtained() {
        // An unlicensed install initialises the ads SDK, adds a new banner to the container, sets
        // its unit id and loads a standard banner through AdUtil; a licensed install hides the
        // container.
        mAdViewContainer = (LinearLayout) findViewById(R.id.adView);
        if (!LicenseUtil.isLicenseInstalled(AccountsAndCardsActivity.this)) {
            MobileAds.initialize(this);
            AdView mAdView = new AdView(this);
            // Blocks focus for the ad's child views so the banner does not take focus from the
            // screen.
            mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(mAdView);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdUtil.loadBanner(mAdView, AccountsAndCardsActivity.this, AdSize.BANNER);
        } else {
            mAdViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserConsentStatus(boolean obtained) {
        // Only records the value passed in; the ad setup happens in consentObtained.
        consentObtained = obtained;
    }
}
