/*
 * Shows an expense report grouped by category and lets the user filter it by month, year, expense
 * type, grouping period and payment type. Each filter lives as text in a view of the layout. Every
 * control writes the chosen label into its view and then asks the shared ReportsByCategoryDisplay
 * to redraw. onCreate builds the action bar helper and the display and starts the consent check.
 * Each onResume reapplies the theme, rewires the listeners, fills in the current month and year
 * when no year is set, applies any request carried by the intent, and redraws. The month and year
 * popups are kept in fields so that back presses and onDestroy can close them, and mIsRunning
 * keeps them from showing while the activity is paused.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.Set;

/**
 * Implements IIsRunning so helpers can ask whether the activity is in the foreground, and
 * IUserConsent to receive the consent outcome.
 */
public class ReportsActivityByCategory extends Activity implements IIsRunning, IUserConsent {

    /**
     * Payment categories keyed by name, reloaded each time the payment menu opens; the menu
     * listener looks up the picked title here to find its icon.
     */
    private Map<String, IconAndBackground> mapPayment;
    /**
     * References to the open month and year popups, or null when none is tracked; they are cleared
     * on dismissal so that onBackPressed can tell whether a popup should take the back press.
     */
    private PopupWindow mwindowMonth;
    private PopupWindow mwindowYear;

    private ReportsActivityActionBar actionBarHandler;

    private ReportsByCategoryDisplay reportsByCategoryDisplay;

    private Switch chartSwitch;

    private View expenseTypeLayout;

    /**
     * True between onResume and onPause; the popup methods show nothing while it is false.
     */
    private boolean mIsRunning;

    private LinearLayout mAdViewContainer;

    private boolean consentObtained;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale, so every resource lookup in this
        // activity, including month names and menu titles, uses that language.
        super.attachBaseContext(LanguageUtil.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reports);

        actionBarHandler = new ReportsActivityActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.reportsByCategory));

        reportsByCategoryDisplay = new ReportsByCategoryDisplay(this);

        //Check user consent
        ConsentChecker checker = new ConsentChecker();
        // Starts the consent check; the ad banner is only built later in consentObtained, never
        // here.
        checker.checkConsent(this);
    }

    public String getActivityTitle() {
        return getResources().getString(R.string.reportsByCategory);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar helper gets the first chance at the item and the settings id; if it
        // consumes the item, the framework is skipped.
        if(actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        actionBarHandler.onPrepareOptionsMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate so any restored state is in place before the helper syncs.
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a popup request arriving after pause does not try to show a window.
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;

        // The theme is reapplied on every resume, so a theme changed on another screen shows up
        // when the user returns.
        onThemeChange();

        // Listeners are set again on each resume; setOnCheckedChangeListener replaces the previous
        // listener, so repeated resumes do not stack handlers.
        chartSwitch = (Switch)findViewById(R.id.chartSwitch);

        final CheckBox showTransferCheckBox = (CheckBox) findViewById(R.id.checkBox);

        final TextView showTransferText = (TextView) findViewById(R.id.backupText);

        chartSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {


                        // Chart mode hides the transfer checkbox and its label. INVISIBLE keeps
                        // their space, so the layout does not shift when the switch is toggled.
                        if(isChecked){
                            showTransferCheckBox.setVisibility(View.INVISIBLE);
                            showTransferText.setVisibility(View.INVISIBLE);
                        }else{
                            showTransferCheckBox.setVisibility(View.VISIBLE);
                            showTransferText.setVisibility(View.VISIBLE);
                        }
                        reportsByCategoryDisplay.display();
                    }
                }
        );

        TextView year = (TextView)findViewById(R.id.reportsYear);
        // The year label is trimmed before the check; a null text is passed on as null.
        String yearOnTop = year.getText() != null ? year.getText().toString().trim() : null;

        // Defaults are filled in only when no year is set yet, so a month and year the user picked
        // survive pause and resume. Calendar.MONTH is zero-based, so in March the key 2 is looked
        // up in the month mapping.
        if(!QEMUtility.isYearSet(yearOnTop)) {

            Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));

            final Map<Integer, String> mapMonth = QEMUtility.getSequenceToMonthMapping(this);

            final String monthOnTop = mapMonth.get(calendar.get(Calendar.MONTH));

            TextView textView = (TextView)findViewById(R.id.reportsMonth);
            textView.setText(monthOnTop);

            year.setText(Integer.toString(calendar.get(Calendar.YEAR)));
        }

        // This is the same checkbox held above as showTransferCheckBox; toggling it only triggers
        // a redraw.
        CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        reportsByCategoryDisplay.display();
                    }

                }
        );

        // Runs after the defaults are seeded, so a request from the main view overrides them. It
        // also runs before the redraw, so the first display already uses the requested filters.
        checkRequestFromMainActivity();

        // Redraws with whatever filters the views now hold.
        reportsByCategoryDisplay.display();
    }

    @Override
    public void onBackPressed() {

        // The action bar helper can consume the back press first, before any popup is considered.
        if(actionBarHandler.onBackPressed()){
            return;
        }

        // With no popup tracked, back behaves normally.
        if(mwindowYear == null && mwindowMonth == null) {
            super.onBackPressed();
            return;
        }

        // The year popup is checked before the month popup, unless only the month popup is still
        // showing. A reference whose window is no longer showing is cleared, and back then
        // proceeds as usual.
        if(mwindowYear != null && (mwindowYear.isShowing() || mwindowMonth == null || !mwindowMonth.isShowing())){

            // A showing popup takes the back press and the activity stays. If the year reference
            // is stale while the month popup is showing, the month branch is chosen; the month
            // popup is dismissed and the stale year reference stays set.
            if(mwindowYear.isShowing()) {
                mwindowYear.dismiss();
                mwindowYear = null;
            }else{
                mwindowYear = null;
                super.onBackPressed();
            }
        }else if(mwindowMonth != null){

            if(mwindowMonth.isShowing()) {
                mwindowMonth.dismiss();
                mwindowMonth = null;
            }else{
                mwindowMonth = null;
                super.onBackPressed();
            }
        }

    }

    /**
     * Builds and shows a fresh year popup each time it is called. The view parameter is not used.
     */
    public void popupYearWindow(View view) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content container is used only as the parent for layout parameters; the inflate call
        // below passes false so the grid is not attached to the activity.
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        if(container == null){
            container = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View layout = inflater.inflate(R.layout.year_grid, container, false);
        ExpandableGridView gridview = (ExpandableGridView) layout.findViewById(R.id.gridviewYears);
        // A fixed span of 100 years: index 0 holds "2000" and index 99 holds "2099".
        String years[] = new String[100];
        int year = 2000;

        for(int i = year; i<= year+99; i++) {
            years[i-year] = Integer.toString(i);
        }

        // The new window replaces whatever the field held before.
        mwindowYear = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // YearAdapter is given both the popup window and the display object.
        gridview.setAdapter(new YearAdapter(this, years, mwindowYear, reportsByCategoryDisplay));

        final View view1 = this.findViewById(R.id.reportsActivityId);

        mwindowYear.setOutsideTouchable(true);
        // A background drawable is set so that outside touches reach the popup and the interceptor
        // below sees ACTION_OUTSIDE.
        mwindowYear.setBackgroundDrawable(new ColorDrawable());
        mwindowYear.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch closes the popup and clears the reference, so the next back
                // press goes to the activity. Returning true consumes the touch.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    if(mwindowYear != null){
                        mwindowYear.dismiss();
                        mwindowYear = null;
                    }

                    return true;
                }

                // Touches inside the popup are not consumed, so the grid still receives them.
                return false;
            }
        });

        // Showing a popup while the activity is paused, finishing or detached can throw. Any
        // exception is swallowed, which leaves mwindowYear set but not showing; onBackPressed
        // handles that case by clearing the reference.
        if(mIsRunning && !isFinishing()) {

            try {

                if (view1.isAttachedToWindow()) {

                    mwindowYear.showAtLocation(view1, Gravity.CENTER, 0, 0);

                    mwindowYear.setFocusable(true);
                }
            }catch(Exception e){
                //catch all
            }

        }
    }

    /**
     * Works like popupYearWindow with the month grid, but without the try/catch; the attach check
     * is folded into the guard below.
     */
    public void popupMonthWindow(View v){

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        if(container == null){
            container = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View layout = inflater.inflate(R.layout.month_grid, container, false);

        ExpandableGridView gridview = (ExpandableGridView) layout.findViewById(R.id.gridviewMonthsReports);

        // Localized month names in calendar order, with index 0 for January.
        final String[] months = {getResources().getString(R.string.jan),
                getResources().getString(R.string.feb),
                getResources().getString(R.string.mar),
                getResources().getString(R.string.apr),
                getResources().getString(R.string.may),
                getResources().getString(R.string.jun),
                getResources().getString(R.string.jul),
                getResources().getString(R.string.aug),
                getResources().getString(R.string.sep),
                getResources().getString(R.string.oct),
                getResources().getString(R.string.nov),
                getResources().getString(R.string.dec)};

        // Replaces any earlier month popup reference.
        mwindowMonth = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        gridview.setAdapter(new MonthAdapter(this, months, mwindowMonth, reportsByCategoryDisplay));

        final View view = this.findViewById(R.id.reportsActivityId);

        mwindowMonth.setOutsideTouchable(true);
        mwindowMonth.setBackgroundDrawable(new ColorDrawable());

        mwindowMonth.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){

                    if(mwindowMonth != null){
                        mwindowMonth.dismiss();
                        mwindowMonth = null;
                    }

                    return true;
                }

                return false;
            }
        });

        // Shows the popup only while the activity is resumed, not finishing, and its root view is
        // attached to a window.
        if(mIsRunning && !isFinishing() && view.isAttachedToWindow()) {

            mwindowMonth.showAtLocation(view, Gravity.CENTER, 0, 0);

            mwindowMonth.setFocusable(true);
        }
    }

    public void typeMenuWindow(View v){

        expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);

        PopupMenu popupMenu = new PopupMenu(this, v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();

        menuInflater.inflate(R.menu.reports_type_popup, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                TextView expenseType = (TextView) findViewById(R.id.reportsExpenseType);

                // The picked item is matched by its title text, ignoring case, against the
                // localized strings. Any title other than expense or income falls back to the all
                // label.
                if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.expenseDisplay))) {
                    expenseType.setText(getResources().getString(R.string.expenseDisplay));
                }else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.incomeDisplay))){
                    expenseType.setText(getResources().getString(R.string.incomeDisplay));
                }else {
                    expenseType.setText(getResources().getString(R.string.paymentAll));
                }

                reportsByCategoryDisplay.display();

                return true;
            }
        });

        popupMenu.show();

    }

    public void orderByWindow(View v){

        PopupMenu popupMenu = new PopupMenu(this, v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();

        menuInflater.inflate(R.menu.reports_order_by_category, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                TextView duration = (TextView) findViewById(R.id.reportsDuration);

                // Titles are matched against the localized labels; anything not by item, day or
                // month is treated as by year.
                if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byItem))) {
                    duration.setText(getResources().getString(R.string.byItem));
                } else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byDay))) {
                    duration.setText(getResources().getString(R.string.byDay));
                }else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byMonth))) {
                    duration.setText(getResources().getString(R.string.byMonth));
                }else{
                    duration.setText(getResources().getString(R.string.byYear));
                }

                reportsByCategoryDisplay.display();

                return true;
            }
        });

        popupMenu.show();
    }

    public void paymentTypeWindow(View v){

        PopupMenu popupMenu = new PopupMenu(this, v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();

        menuInflater.inflate(R.menu.payment_popup_menu, popupMenu.getMenu());

        // Categories are fetched from the database on every open, so categories added since the
        // last open appear, and mapPayment is refreshed for the listener.
        ExpenseSQLiteHelper helper = ExpenseSQLiteHelper.getInstance(this);

        mapPayment = helper.getAllPaymentCategories();

        Set<String> set = mapPayment.keySet();

        // One menu item per category name, in the map's iteration order, with the all entry
        // appended last.
        for(String price:set){
            popupMenu.getMenu().add(price);
        }

        popupMenu.getMenu().add(getResources().getString(R.string.paymentAll));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                TextView txtView = (TextView) findViewById(R.id.textPaymentType);

                ImageView imageView = (ImageView)findViewById(R.id.paymentIcon);

                txtView.setText(item.getTitle());

                // The all entry gets a generic icon. Any other entry looks up its category icon
                // name with "_white" appended, so an icon named cash maps to the key cash_white.
                if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))){
                    imageView.setImageResource(R.drawable.ic_group_work_white_24dp);
                }else {
                    imageView.setImageResource(QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon() + "_white"));
                }

                reportsByCategoryDisplay.display();

                return true;
            }
        });

        popupMenu.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the action bar helper.
        actionBarHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Closes any popups that are still tracked so their windows do not outlive the activity.
        if(mwindowMonth != null) {
            mwindowMonth.dismiss();
        }

        if(mwindowYear != null) {
            mwindowYear.dismiss();
        }

        if(actionBarHandler != null){
            actionBarHandler.onDestroy();
        }
    }

    /**
     * Recolors a fixed set of views from activity_reports. The outer cards and containers get the
     * main-activity background, the inner chart and filter rows get the plain background, and the
     * chart header gets the header colors. Each cast assumes the view exists in the layout.
     */
    private void onThemeChange(){

        CardView parent = (CardView)findViewById(R.id.adViewParent);
        parent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        parent = (CardView)findViewById(R.id.firstCard);
        parent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        parent = (CardView)findViewById(R.id.chartLayoutCard);
        parent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        parent = (CardView)findViewById(R.id.barChartLayoutCard);
        parent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView chartHeader = (TextView)findViewById(R.id.chartHeaderText);
        chartHeader.setLetterSpacing(0.02f);
        chartHeader.setTextColor(CustomTheme.getHeaderTextColor());
        chartHeader.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());

        LinearLayout chart = (LinearLayout)findViewById(R.id.lineChartParentLaoutParent);
        chart.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        chart = (LinearLayout)findViewById(R.id.barChartParentLaoutParent);
        chart.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        chart = (LinearLayout)findViewById(R.id.typeMenuLayoutParent);
        chart.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        ListView listView = (ListView)findViewById(R.id.slider_list);
        listView.setBackgroundColor(CustomTheme.getSliderBackgroundColor());

        // The sliding menu is rebuilt so that its rows pick up the current theme.
        actionBarHandler.getDrawer().setUpSlidingMenu();

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.bigBoxLayout);
        chart = (LinearLayout)findViewById(R.id.lineChartParentLaout);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        chart.setBackgroundColor(CustomTheme.getBackgroundColor());
        chart = (LinearLayout)findViewById(R.id.barChartParentLaout);
        chart.setBackgroundColor(CustomTheme.getBackgroundColor());
        chart = (LinearLayout)findViewById(R.id.noGraph);
        chart.setBackgroundColor(CustomTheme.getBackgroundColor());

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.relativeLayout);

        LinearLayout layoutLinear = (LinearLayout)findViewById(R.id.reportsActivityId);
        layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        layoutLinear = (LinearLayout)findViewById(R.id.typeMenuLayout);
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundColor());

        layoutLinear = (LinearLayout)findViewById(R.id.firstLevelLayout);
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundColor());

        layoutLinear = (LinearLayout)findViewById(R.id.secondLevelLayout);
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundColor());

        layoutLinear = (LinearLayout)findViewById(R.id.thirdLevelLayout);
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundColor());

        layoutLinear = (LinearLayout)findViewById(R.id.checkBoxParent);
        layoutLinear.setBackgroundColor(CustomTheme.getBackgroundColor());
    }

    @Override
    public void consentObtained() {
        // With a license installed, the ad area is hidden. Otherwise the ads SDK is initialized
        // and a banner is added to the container, given its unit id, and then loaded.
        mAdViewContainer = (LinearLayout)findViewById(R.id.adView);

        if(!LicenseUtil.isLicenseInstalled(this)) {

            MobileAds.initialize(this);

            AdView adView = new AdView(this);
            // Blocks the banner's child views from taking focus.
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(adView);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdUtil.loadBanner(adView, this, AdSize.BANNER);
        }else{
            mAdViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserConsentStatus(boolean isConsentObtained) {
        // Only records the status; nothing in this class reads it.
        consentObtained = isConsentObtained;
    }

    /**
     * Check if a category is clicked in MainView
     */
    private void checkRequestFromMainActivity(){
        //Get intent
        Intent i = getIntent();

        //Get the account name sent with the request
        String accountName = i.getStringExtra("ACCOUNT_NAME");

        //No account name means there is no request from the main view
        if(accountName == null || accountName.isEmpty()) {
            // The empty-string check also matches the value written just below, so a given intent
            // is applied only once.
            return;
        }

        //Clear category otherwise if you go back again, it will open the same page
        i.putExtra("ACCOUNT_NAME", "");

        //Get expense type
        String expenseType = i.getStringExtra("TYPE_DISPLAY");
        // Each extra is copied into its view as is.
        TextView expenseTypeTextView = (TextView)findViewById(R.id.reportsExpenseType);
        expenseTypeTextView.setText(expenseType);

        //Get month
        String month = i.getStringExtra("MONTH");
        TextView reportsMonth = (TextView)findViewById(R.id.reportsMonth);
        reportsMonth.setText(month);

        //Get year
        String year = i.getStringExtra("YEAR");
        TextView reportsYear = (TextView)findViewById(R.id.reportsYear);
        reportsYear.setText(year);

        //Get report duration
        String reportsDuration = i.getStringExtra("REPORTS_DURATION");
        TextView reportsDurationTextView = (TextView)findViewById(R.id.reportsDuration);
        reportsDurationTextView.setText(reportsDuration);

        //Update payment type
        TextView paymentType = (TextView)findViewById(R.id.textPaymentType);
        paymentType.setText(accountName);
    }
}
