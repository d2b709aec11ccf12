/*
 * Shows the favourites report screen, reusing the reports layout, with month, year, ordering and
 * payment-type pickers that each end by calling FavCategoryDisplay.display() to redraw. onCreate
 * builds the action bar handler and display object, and onResume themes the views, resets labels
 * and draws. The display reads its filters from the labels these pickers set. The year and month
 * popups are held in fields so onBackPressed can close an open popup before leaving the screen.
 * mIsRunning, true only between onResume and onPause, keeps popups from being shown when the
 * screen is not in the foreground.
 */
package com.elvitro.quickexpensemanager;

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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class FavouriteActivity extends Activity implements  IIsRunning{

    /**
     * Currently shown year popup, or null once dismissed; onBackPressed and the outside-touch
     * handler both clear it.
     */
    private PopupWindow mwindowYear;
    /**
     * Currently shown month popup, or null; handled the same way as mwindowYear.
     */
    private PopupWindow mwindowMonth;

    /**
     * Payment categories loaded by paymentTypeWindow and read later by its click listener to find
     * the chosen entry's icon.
     */
    private Map<String,IconAndBackground> mapPayment;

    private FavCategoryDisplay favCategoryDisplay;

    private ReportsActivityActionBar actionBarHandler;

    private Switch chartSwitch;

    private LinearLayout mAdViewContainer;

    /**
     * True from onResume until onPause; reported through ismIsRunning and checked before showing a
     * popup.
     */
    private boolean mIsRunning;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the chosen locale, so every string resource here resolves in
        // that language, including the strings compared against label text.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reports layout is reused, so views meant for other reports are hidden or restyled in
        // onResume.
        setContentView(R.layout.activity_reports);

        mAdViewContainer = findViewById(R.id.adView);

        // Without an installed license an ad banner is created and loaded into the container; with
        // one, the container is removed from layout.
        if(!LicenseUtil.isLicenseInstalled(this)){
            MobileAds.initialize(this);
            AdView mAdView = new AdView(this);
            // Blocks focus from entering the banner's children.
            mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(mAdView);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdUtil.loadBanner(mAdView,this);
        } else {
            mAdViewContainer.setVisibility(View.GONE);
        }

        actionBarHandler = new ReportsActivityActionBar( this );

        actionBarHandler.setActionBar(getResources().getString(R.string.favorite));

        // Created after the action bar handler and content view, since onResume and every picker
        // call display() on it.
        favCategoryDisplay = new FavCategoryDisplay(this);
    }

    /**
     * Returns the same string used as the action bar title in onCreate.
     */
    public String getActivityTitle(){
        return getResources().getString(R.string.favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        // Syncs the drawer toggle once the activity's state is restored.
        actionBarHandler.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        mIsRunning = true;

        // Theme colours are reapplied on each resume.
        onThemeChange();

        chartSwitch = findViewById(R.id.chartSwitch);

        // A new listener is set on each resume; any switch change just redraws with the current
        // filters.
        chartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                favCategoryDisplay.display();
            }
        });

        TextView reportsDurationText = findViewById(R.id.reportsDuration);

        // Unless the duration label shows the by-day text, the month and year labels are reset to
        // today's month and year on every resume.
        if( !reportsDurationText.getText().toString().equals((getResources().getString(R.string.byDay)))) {
            Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
            int curMonth = calendar.get(Calendar.MONTH);
            int curYear = calendar.get(Calendar.YEAR);

            Map<Integer, String> monthsMap = QEMUtility.getSequenceToMonthMapping(this);

            String monthString = monthsMap.get(curMonth);

            TextView rptMonth = findViewById(R.id.reportsMonth);
            TextView rptYear = findViewById(R.id.reportsYear);
            rptMonth.setText(monthString);
            rptYear.setText(Integer.toString(curYear));
        }

        CheckBox checkBox = findViewById(R.id.checkBox);
        // This checkbox and the backup text come from the shared layout and are hidden here.
        checkBox.setVisibility(View.GONE);

        TextView backupInfoText = findViewById(R.id.backupText);
        backupInfoText.setVisibility(View.GONE);

        favCategoryDisplay.display();

        LinearLayout expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);
        // The expense type row cannot be tapped on this screen.
        expenseTypeLayout.setClickable(false);
    }

    @Override
    public void onBackPressed() {

        if(actionBarHandler.onBackPressed())
            return;

        // With both popups null, back leaves the screen. Otherwise the year popup is chosen unless
        // the month popup is showing while the year one is not. For example, year stored but
        // hidden and month showing: the month popup is dismissed. A chosen popup that is showing
        // is dismissed and cleared; a stored one that is not showing is cleared and back leaves
        // the screen.
        if(!(mwindowYear == null && mwindowMonth == null)) {
            if(mwindowYear != null && (mwindowYear.isShowing() || mwindowMonth == null || !mwindowMonth.isShowing())) {
                if (!mwindowYear.isShowing()) {
                    mwindowYear = null;
                    super.onBackPressed();
                } else {
                    mwindowYear.dismiss();
                    mwindowYear = null;
                }
            } else if(mwindowMonth != null) {
                if (!mwindowMonth.isShowing()){
                    mwindowMonth = null;
                    super.onBackPressed();
                } else {
                    mwindowMonth.dismiss();
                    mwindowMonth = null;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * pop up for year selection in Reports - as a grid
     */
    public void popupYearWindow( View view ) {
        // The content view is the inflate parent so layout params resolve, with attachToRoot
        // false; the decor view is searched if the first lookup returns null.
        LayoutInflater inflater = (LayoutInflater)   getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup vg= (ViewGroup)findViewById(android.R.id.content);
        if(vg==null) {
            vg=(ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View layout = inflater.inflate(R.layout.year_grid,
                vg, false);
        ExpandableGridView gridYearReports = layout.findViewById(R.id.gridviewYears);

        // Builds 100 entries, index j from 0 to 99 holding the years 2000 to 2099.
        String [] years = new String[100];
        for(int i = 2000,j=0; i<=2099; i++,j++){
            years[j] = Integer.toString(i);
        }

        mwindowYear = new PopupWindow(
                layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The adapter gets the popup and the display so a tapped year can close the window and
        // redraw.
        YearAdapter adapter = new YearAdapter(this,years, mwindowYear, favCategoryDisplay);

        gridYearReports.setAdapter(adapter);

        View currView = findViewById(R.id.reportsActivityId);

        // Closes the popup window when touch outside of it - when looses focus
        mwindowYear.setOutsideTouchable(true);
        mwindowYear.setBackgroundDrawable(new ColorDrawable());
        mwindowYear.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup and clears the field, so a later back press
                // does not find a stale window.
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

        // Shows only while resumed, not finishing and with the anchor attached to a window; any
        // exception from showing is caught and no popup appears.
        if(mIsRunning && !isFinishing()) {
            try {
                if (currView.isAttachedToWindow()) {
                    mwindowYear.showAtLocation(currView, Gravity.CENTER, 0, 0);
                    mwindowYear.setFocusable(true);
                }
            } catch (Exception e){

            }
        }
    }

    /**
     * pop up for month selection in Reports - as a grid
     */
    public void popupMonthWindow(View view) {
        LayoutInflater inflater = (LayoutInflater)   getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup vg= (ViewGroup)findViewById(android.R.id.content);
        if(vg==null) {
            vg=(ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View layout = inflater.inflate(R.layout.month_grid, vg,false);
        ExpandableGridView gridMonthReports = layout.findViewById(R.id.gridviewMonthsReports);

        // Twelve localized month names in calendar order, January first.
        String months[] = { getResources().getString(R.string.jan), getResources().getString(R.string.feb),
                getResources().getString(R.string.mar), getResources().getString(R.string.apr),
                getResources().getString(R.string.may), getResources().getString(R.string.jun),
                getResources().getString(R.string.jul), getResources().getString(R.string.aug),
                getResources().getString(R.string.sep), getResources().getString(R.string.oct),
                getResources().getString(R.string.nov), getResources().getString(R.string.dec)};

        mwindowMonth = new PopupWindow(
                layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // As with years, the adapter gets the popup and the display to close the window and redraw
        // on a pick.
        MonthAdapter adapter = new MonthAdapter(this, months, mwindowMonth, favCategoryDisplay);

        gridMonthReports.setAdapter(adapter);

        View currView = findViewById(R.id.reportsActivityId);

        // Closes the popup window when touch outside of it - when looses focus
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

        if(mIsRunning && !isFinishing()) {
            try {
                if (currView.isAttachedToWindow()) {
                    mwindowMonth.showAtLocation(currView, Gravity.CENTER, 0, 0);
                    mwindowMonth.setFocusable(true);
                }
            } catch (Exception e){

            }
        }
    }

    /**
     * Order by ITEM/DAY/MONTH/YEAR
     */
    public void orderByWindow(View view) {
        // Anchors the ordering menu to the tapped view.
        PopupMenu popupMenu = new PopupMenu(FavouriteActivity.this, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.reports_order_by_category, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView reportsDuration = findViewById( R.id.reportsDuration );

                // take actions
                if ( item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byItem)) ) {
                    reportsDuration.setText(getResources().getString(R.string.byItem));
                } else if ( item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byDay)) ) {
                    reportsDuration.setText(getResources().getString(R.string.byDay));
                }
                else if ( item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byMonth)) ) {
                    reportsDuration.setText(getResources().getString(R.string.byMonth));
                } else {
                    reportsDuration.setText(getResources().getString(R.string.byYear));
                }

                favCategoryDisplay.display();

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Builds a menu with one entry per stored payment category, followed by an entry for all
     * payments.
     */
    public void paymentTypeWindow(View view) {
        PopupMenu popupMenu = new PopupMenu(FavouriteActivity.this, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.payment_popup_menu, popupMenu.getMenu());

        ExpenseSQLiteHelper helper = ExpenseSQLiteHelper.getInstance(FavouriteActivity.this);

        // Kept in a field so the click listener can map the tapped title back to its category.
        mapPayment = helper.getAllPaymentCategories();

        Iterator<String> it = mapPayment.keySet().iterator();

        while(it.hasNext()){
            String key = it.next();

            popupMenu.getMenu().add(key);
        }

        popupMenu.getMenu().add(getResources().getString(R.string.paymentAll));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView txtPaymentType = findViewById(R.id.textPaymentType);
                ImageView paymentIcon = findViewById(R.id.paymentIcon);

                // The label gets the tapped title, which identifies the active payment filter.
                txtPaymentType.setText(item.getTitle());

                if ( item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll)) ) {
                    paymentIcon.setImageResource(R.drawable.ic_group_work_white_24dp);
                } else {

                    Map<String,Integer> categoryMap = QEMUtility.getCategoryImageMap();

                    // Looks up the drawable by the category's icon name plus "_white"; for example
                    // an icon named "x" is found under the key "x_white".
                    int iconResource = categoryMap.get(mapPayment.get(item.getTitle().toString()).getIcon() + "_white");

                    paymentIcon.setImageResource(iconResource);
                }

                favCategoryDisplay.display();

                return true;
            }
        });
        popupMenu.show();

    }

    /**
     * Applies CustomTheme colours to the layout: getBackgroundForMainActivity for cards and outer
     * containers, getBackgroundColor for inner panels, plus the header and slider colours.
     * onResume calls it before drawing.
     */
    private void onThemeChange(){
        CardView firstCard = findViewById(R.id.firstCard);
        firstCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView chartLayoutCard = findViewById(R.id.chartLayoutCard);
        chartLayoutCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView barChartLayoutCard = findViewById(R.id.barChartLayoutCard);
        barChartLayoutCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView chartHeaderText = findViewById(R.id.chartHeaderText);
        chartHeaderText.setLetterSpacing(0.02f);
        chartHeaderText.setTextColor(CustomTheme.getHeaderTextColor());
        chartHeaderText.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());

        LinearLayout lineChartParentLaoutParent = findViewById(R.id.lineChartParentLaoutParent);
        lineChartParentLaoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout barChartParentLaoutParent = findViewById(R.id.barChartParentLaoutParent);
        barChartParentLaoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        //Slider
        ListView mDrawerList = (ListView) findViewById(R.id.slider_list);
        mDrawerList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());

        // Rebuilds the drawer's sliding menu after its list background is recoloured.
        actionBarHandler.getDrawer().setUpSlidingMenu();

        LinearLayout lineChartParentLaout = findViewById(R.id.lineChartParentLaout);
        lineChartParentLaout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout barChartParentLaout = findViewById(R.id.barChartParentLaout);
        barChartParentLaout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout noGraph = findViewById(R.id.noGraph);
        noGraph.setBackgroundColor(CustomTheme.getBackgroundColor());

        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        LinearLayout linearLayout = findViewById(R.id.reportsActivityId);

        relativeLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout typeMenuLayout = findViewById(R.id.typeMenuLayout);
        typeMenuLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout typeMenuLayoutParent = findViewById(R.id.typeMenuLayoutParent);
        typeMenuLayoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout firstLevelLayout = findViewById(R.id.firstLevelLayout);
        firstLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout secondLevelLayout = findViewById(R.id.secondLevelLayout);
        secondLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout checkBoxParent = findViewById(R.id.checkBoxParent);
        checkBoxParent.setBackgroundColor(CustomTheme.getBackgroundColor());
    }
}
