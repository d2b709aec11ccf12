/*
 * Drives the home screen of an expense tracker: it restores or hides dashboard cards, shows
 * opening and closing balances for the selected account and period, and routes taps to the add,
 * report, share, account and budget screens. Period state lives in the textMonth and commonText
 * views and in GlobalConstants.VIEW_TYPE, and most handlers reread those views instead of keeping
 * their own copies. Before leaving for another screen, handlers save both header strings in the
 * REFRESH_SCOPE preferences; onResume reads and clears them, and the view-type selection passes
 * them to the calendar component so the same period comes back. onCreate also starts a trial
 * timer, ends the activity when access has lapsed, and shows a premium promotion near the end of
 * the trial.
 */
package com.elvitro.quickexpensemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IRewardWindowCloseAction;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.RewardVideoUtil;
import com.elvitro.quickexpensemanager.util.database.GoogleDriveAutoBackup;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Besides being the screen, the activity is the callback target for the reward video, the consent
 * check and the pie chart's value selection, so each of those paths re-enters this class.
 */
public class MainActivity extends Activity implements IIsRunning, OnUserEarnedRewardListener,
        IRewardWindowCloseAction, IUserConsent, OnChartValueSelectedListener {

    /**
     * Preference file and keys for the trial: the start timestamp is written once, and the expired
     * flag, once set to true, keeps access denied even if the clock is later moved back.
     */
    public static final String TRIAL_PREFS_NAME = "AppTrialPrefs";
    public static final String KEY_TRIAL_START_TIMESTAMP = "trialStartTimestamp";
    public static final String TRIAL_EXPIRED = "trialExpired";
    public static final long TRIAL_DURATION_DAYS = 30;
    /**
     * The multiplication runs in long because TRIAL_DURATION_DAYS is a long, so 30 days comes out
     * as 2,592,000,000 ms without int overflow.
     */
    public static final long TRIAL_DURATION_MILLISECONDS = TRIAL_DURATION_DAYS * 24 * 60 * 60 * 1000;
    /**
     * The promotion card is shown only when between 1 and this many whole days of trial remain,
     * counting a partial day as a full one.
     */
    private static final long PROMO_DISPLAY_THRESHOLD_DAYS = 5;
    /**
     * Shared by the backup-restore popup and the report-upload popup; whichever was opened last is
     * the one dismissed in onDestroy.
     */
    private PopupWindow popup;
    private String dateMonthYear;
    private String mIconString;
    private ImageView mIcon;
    private PopupWindow mwindow;
    /**
     * Set by the first back press and cleared by a delayed task after 5000 ms, so a second press
     * only exits within that window.
     */
    private boolean shallExit;
    /**
     * True between onResume and onPause and reported through ismIsRunning, the IIsRunning
     * contract.
     */
    private boolean mIsRunning;
    private MainActivityActionBar actionBarHandler;
    /**
     * Filled by checkForBackups and kept in sorted order so the restore button can take the last
     * entry.
     */
    private List<BackUpClass> backups;
    private CalendarComponent calendarComponent;
    private LastTenRecordsComponent lastTenRecords = null;
    private AccountsListComponent accountsList ;
    private LastSevenDays lastSevenDays ;
    private SharedPreferences preferences;
    private BudgetMainComponent budgetMainComponent ;

    /**
     * Payment categories loaded when the account popup menu opens; the menu's click handler looks
     * up the chosen title here to find its icon.
     */
    private Map<String, IconAndBackground> mapPayment;
    private boolean consentObtained;
    private RewardVideoUtil rewardVideoUtil;
    private AlertDialog paywallDialog;

    /**
     * Lets other components ask whether this screen is currently in the foreground.
     */
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    public String getActivityTitle() {
        return getResources().getString(R.string.dHomeScreen);
    }

    /**
     * Holds the icon view whose background is replaced when the icon picker returns with request
     * code 3 in onActivityResult.
     */
    public void setIcon(ImageView mIcon) {
        this.mIcon = mIcon;
    }

    /**
     * Container for the banner ad; filled or hidden in consentObtained depending on whether a
     * license is installed.
     */
    private LinearLayout mAdViewContainer;

    /**
     * Wraps the base context with the app's chosen locale before any resources are read, so every
     * string fetched later in this activity uses that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    /**
     * Builds the screen once: wires listeners, applies first-run account setup, creates the
     * dashboard components and runs the trial check; data loading and theming happen later in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The floating button is wired only on Lollipop and later; it opens the expense or the
        // income form depending on which tab the hidden typeTapped marker holds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageButton b = (ImageButton) findViewById(R.id.floating_action_button);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView typeTapped = (TextView) findViewById(R.id.typeTapped);
                    if("expense".equalsIgnoreCase(typeTapped.getText().toString())) {
                        addExpense(v);
                    } else {
                        addIncome(v);
                    }
                }
            });
        }

        // Tapping a pie slice calls back into onValueSelected, which opens the matching report.
        Chart chart = (Chart) findViewById(R.id.monthPiChart);
        chart.setOnChartValueSelectedListener(this);

        // Runs before the dashboard components are created, so the renamed accounts and their
        // starting balances are in the database when the cards first load.
        processInitialAmountsForFirstTimeUsers();
        // ConsentChecker reports back through setUserConsentStatus and consentObtained, which is
        // where the banner ad is set up.
        ConsentChecker consentChecker = new ConsentChecker();
        consentChecker.checkConsent(this);
        // Starts on the expense tab; the floating button and setOnThemeChange read this marker
        // text to decide which side is active.
        TextView typeTapped = (TextView) findViewById(R.id.typeTapped);
        typeTapped.setText("expense");

        // Card visibility flags read by checkHomeScreenOptions; this field must be set before
        // onResume runs, and CalendarComponent receives the same instance.
        preferences = getSharedPreferences("HOME_SCREEN_PREF",MODE_PRIVATE);

        // The action bar helper is created here because onPostCreate, onPrepareOptionsMenu and
        // setOnThemeChange all call into it afterwards.
        actionBarHandler = new MainActivityActionBar(this);
        actionBarHandler.setActionBar();

        // Each dashboard component is handed this activity and fills its own card when
        // checkHomeScreenOptions or the view-type change tells it to.
        calendarComponent = new CalendarComponent(this, preferences);
        lastTenRecords = new LastTenRecordsComponent(this);
        accountsList = new AccountsListComponent(this) ;
        lastSevenDays = new LastSevenDays(this) ;
        budgetMainComponent = new BudgetMainComponent(this) ;

        // Before opening the accounts screen, the current month header and date header are saved
        // so onResume can restore the same period on return.
        ImageView accountDetails = (ImageView) findViewById(R.id.accountDetailsImage);
        accountDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView monthText = (TextView) findViewById(R.id.textMonth);
                TextView commonText = (TextView) findViewById(R.id.commonText);

                SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MONTH_YEAR", monthText.getText().toString());
                editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
                editor.commit();

                Intent intent = new Intent(MainActivity.this,AccountsAndCardsEditActivity.class);
                startActivity(intent);
            }
        });

        // Bottom Menubar section
        // setting navigation item listener
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);

        // setting as unchecked for all the menu items
        Menu menu = bottomNavigationView.getMenu();
        // Making the three items uncheckable keeps the bottom bar from leaving them highlighted
        // after a tap; only the home item is checked, in onResume.
        MenuItem menuItemAccounts = menu.findItem(R.id.accounts);
        menuItemAccounts.setCheckable(false);
        MenuItem menuItemBudgets = menu.findItem(R.id.budgets);
        menuItemBudgets.setCheckable(false);
        MenuItem menuItemAnalytics = menu.findItem(R.id.analytics);
        menuItemAnalytics.setCheckable(false);

        // Items are matched by their localized titles rather than their ids; returning true
        // accepts the selection for every item, including home, which starts nothing.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (getResources().getString(R.string.menuAccounts).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, AccountsAndCardsEditActivity.class);
                startActivity(intent);
            } else if (getResources().getString(R.string.menuBudgets).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, BudgetActivity.class);
                startActivity(intent);
            }

            if(getResources().getString(R.string.menuAnalytics).equals(item.getTitle().toString())) {
                Intent intent = new Intent(this, AnalyticsActivity.class);
                startActivity(intent);
            }

            return true;
        });

        // A Drive backup is attempted on every creation of this screen.
        GoogleDriveAutoBackup autoBackup = new GoogleDriveAutoBackup(this);
        autoBackup.createBackup();


        // If access has lapsed this starts the paywall screen and finishes the activity, but
        // finish() does not return early, so the rest of onCreate still runs.
        initializeOrCheckTrial();

        // The promotion card's visibility is decided by checkAndDisplayTrialPromo; the two buttons
        // only hide it or move on to the license screen.
        CardView premiumPromoCard = (CardView) findViewById(R.id.premium_promo_card);
        Button unlockFeaturesButton = (Button) findViewById(R.id.unlock_features_button);
        TextView closePromoTextButton = (TextView) findViewById(R.id.close_promo_text_button);

        checkAndDisplayTrialPromo();

        // Hides the card before leaving and asks the trial screen to show the license purchase
        // view through the REQUIRES_LICENSE extra.
        unlockFeaturesButton.setOnClickListener(v -> {
            if (premiumPromoCard != null) premiumPromoCard.setVisibility(View.GONE); // Hide now
            Intent intent = new Intent(MainActivity.this, TrialExpiredActivity.class);
            intent.putExtra("REQUIRES_LICENSE", true); // Explicitly request license screen
            startActivity(intent);
        });

        // Closing only hides the card for now; checkAndDisplayTrialPromo runs again on the next
        // onCreate and may show it again.
        closePromoTextButton.setOnClickListener(v -> {
            if (premiumPromoCard != null) premiumPromoCard.setVisibility(View.GONE);
        });

        // When firstTimeLaunch is set, the next onResume shows the empty-state layout once in
        // place of the month summary.
        Intent intent = getIntent();
        isFirstLaunch = intent.getBooleanExtra("firstTimeLaunch", false);
    }

    /**
     * Opens the month picker; its answer arrives in onActivityResult under request code 1.
     */
    public void displayMonths(View view) {
        Intent myIntent = new Intent(MainActivity.this, PopupActivity.class);
        startActivityForResult(myIntent, 1);
    }

    /**
     * Runs before onResume when returning from a picker, so a value stored here is still in place
     * when onResume's view-type refresh reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // The month picker's choice becomes monthYear, which setSelectedViewType hands to the
        // calendar component during the next onResume.
        if (requestCode == 1) { // Specify which activity based on the request code
            if (resultCode == RESULT_OK) { // Check if the result is OK
                monthYear = returnIntent.getStringExtra("SELECTED_MONTH_YEAR"); // Get the string from the result intent
            }
        } else if(requestCode == 3) {// Specify which activity based on the request code
            if (resultCode == RESULT_OK) { // Check if the result is OK
                mIconString = returnIntent.getStringExtra("SELECTED_ICON_STRING");
                // The map lookup is unboxed straight to int, so an icon name missing from the
                // background map throws here.
                mIcon.setBackgroundResource((int)QEMUtility.getImageBackgroundMap().get(mIconString));
                accountsList.setEditedMainAccountIcon(mIcon,mIconString);
            }
        }
    }

    /**
     * Pending period to restore; it is set by onActivityResult or from REFRESH_SCOPE, used once by
     * setSelectedViewType, then cleared at the end of onResume.
     */
    private String monthYear = null;
    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    /**
     * False while a saved period is being restored, telling the calendar component not to fall
     * back to its default period; reset to true once onResume has used it.
     */
    private boolean refresh = true;
    /**
     * Comes from the firstTimeLaunch extra and is cleared after the first onResume uses it.
     */
    private boolean isFirstLaunch;
    /**
     * Reloads every card on each return to this screen. The order matters: saved period strings
     * are read first, then checkHomeScreenOptions and setOnThemeChange use them, and only
     * afterwards are they cleared.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Highlight the selected item, has to be done every time we turn back to this activity
        BottomNavigationView bottomNavigationView = (BottomNavigationView)findViewById(R.id.bottom_navigation);
        MenuItem selectedItem = bottomNavigationView.getMenu().findItem(androidx.appcompat.R.id.home);
        selectedItem.setChecked(true);

        // Other screens are reached after this activity writes MONTH_YEAR and DATE_MONTH_YEAR
        // here; each key is read once and then set to null, so a plain later resume goes back to
        // the default period.
        SharedPreferences myPrefs = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);

        if(myPrefs != null) {
            String tempMonthYear = myPrefs.getString("MONTH_YEAR", null);
            String tempDateMonthYear = myPrefs.getString("DATE_MONTH_YEAR",null);
            SharedPreferences.Editor editor = null;
            // A value in either key switches refresh off so the calendar shows the saved period
            // instead of recomputing its default one.
            if(tempMonthYear != null) {
                refresh = false;
                monthYear = tempMonthYear;
                editor = myPrefs.edit();
                editor.putString("MONTH_YEAR", null);
            }

            // One editor is shared by both keys, and it is created only when at least one key had
            // a value, so nothing is written when there is nothing to clear.
            if(tempDateMonthYear != null) {
                refresh = false;
                dateMonthYear = tempDateMonthYear;
                if(editor == null) {
                    editor = myPrefs.edit();
                }
                editor.putString("DATE_MONTH_YEAR", null);
            }

            if(editor != null) {
                editor.commit();
            }
        }

        // Must be set before the refreshes below, since components can check ismIsRunning while
        // they load.
        mIsRunning = true;
        // Card visibility runs before theming, because setOnThemeChange ends by reselecting the
        // view type, which loads the calendar and balances for the restored period.
        checkHomeScreenOptions();
        setOnThemeChange();

        // Clearing here ensures a restored or picked period is applied only once.
        monthYear = null;
        dateMonthYear = null;
        refresh = true;

        LinearLayout noDetailsLayout =(LinearLayout) findViewById(R.id.noGraphFirst) ;
        noDetailsLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout monthExpenseSummaryParent = (LinearLayout) findViewById(R.id.monthExpenseSummaryParent);

        // The first launch after setup shows the empty-state layout and hides the month summary;
        // every later resume shows the summary.
        if(isFirstLaunch) {
            isFirstLaunch = false;
            noDetailsLayout.setVisibility(View.VISIBLE);

            monthExpenseSummaryParent.setVisibility(View.GONE);
        } else {
            noDetailsLayout.setVisibility(View.GONE);

            monthExpenseSummaryParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the window of this Activity is attached; shows the app rating dialog if due.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Any failure while preparing the rating prompt is swallowed so it cannot stop the
            // screen from opening; the returned dialog is kept for onDetachedFromWindow.
            dialog = AppRater.app_launched(this);
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Dismissing the rating dialog here keeps it from outliving the window it was shown in.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Rating dialog from AppRater, which may be null when no prompt was shown or preparing it
     * failed.
     */
    private Dialog dialog;

    /**
     * The action bar helper handles the drawer toggle and the settings item; anything it does not
     * handle goes to the default Activity behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The helper adjusts the menu first, then the default preparation decides whether the menu is
     * shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        actionBarHandler.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Syncs the drawer toggle after the activity's own state has been restored, which is later
     * than onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarHandler.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        actionBarHandler.onConfigurationChanged(newConfig);
    }

    /* *
     * Called when back button is pressed, shows 'Tap again' to exit message.
     * Also dismisses the pop up window if it is showing.
     */
    @Override
    public void onBackPressed() {
        if (mwindow != null) {
            mwindow.dismiss();
            mwindow = null;
        }

        if (actionBarHandler.onBackPressed()) {
            return;
        }
        // Only a second press within the 5000 ms window actually leaves; the first one shows the
        // press-back-again toast and arms shallExit.
        if (shallExit) {
            super.onBackPressed();
        } else {
            shallExit = true;
            Toast.makeText(this, getResources().getString(R.string.pressBack),
                    Toast.LENGTH_SHORT).show();
            // Handler() with no argument binds to the calling thread's looper, which here is the
            // main thread, so the reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    shallExit = false;
                }
            }, 5000);
        }
    }

    /**
     * Goes to the next month view and also updates transaction details
     *
     * @param next
     */
    public void nextMonthMain(View next) {
        // The calendar component moves the visible period according to the current view type;
        // balances are then recomputed from the updated header texts.
        calendarComponent.nextMonth();

        updateBalanceDetails();

        // The yearly card list depends on the selected year, so it is rebuilt only in yearly view;
        // other views have no such list.
        if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            setYearlyCards();
        }
    }

    /**
     * Goes to the month view last month and also updates transaction details
     *
     * @param prev
     */
    public void prevMonthMain(View prev) {
        calendarComponent.prevMonth();

        updateBalanceDetails();

        if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            setYearlyCards();
        }
    }

    /**
     * Adds a new expense transaction by starting corresponding activity.
     *
     * @param newExpense
     */
    public void addExpense(View newExpense) {
        Intent intent = new Intent(this, AddExpenseActivity.class);
        startActivity(intent);
    }

    /**
     * Adds a new income transaction by starting corresponding activity.
     *
     * @param newIncome
     */
    public void addIncome(View newIncome) {
        Intent intent = new Intent(this, AddIncomeActivity.class);
        startActivity(intent);
    }

    public void addTransfer(View transfer) {
        Intent intent = new Intent(this, TransferActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the account filter menu at tap time from the database categories, so newly added
     * accounts appear without restarting the screen.
     */
    public void paymentTypeWindow(View cashPopUp) {
        PopupMenu popup = new PopupMenu(this, cashPopUp);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_popup_menu, popup.getMenu());
        ExpenseSQLiteHelper dbHelper = ExpenseSQLiteHelper.getInstance(this);
        mapPayment = dbHelper.getAllPaymentCategories();
        // Menu order follows the map's key order; the All entry is always appended last.
        Iterator<String> iterator = mapPayment.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            popup.getMenu().add(key);
        }
        // Choosing All clears the filter; later code compares against this localized label and
        // switches to the literal "All" for database queries.
        popup.getMenu().add(getResources().getString(R.string.paymentAll));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                TextView popupMenuText = (TextView) findViewById(R.id.popupMenuText);
                ImageView imgPayment = (ImageView) findViewById(R.id.paymentIcon);
                popupMenuText.setText(item.getTitle());
                // All uses a fixed group icon; any other account's icon name gets a _white suffix
                // before looking up its drawable.
                if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
                    imgPayment.setImageResource(R.drawable.ic_group_work_white_24dp);
                } else {
                    IconAndBackground iconAndBackground = mapPayment
                            .get(item.getTitle().toString());
                    // The lookup assumes the title is still in mapPayment and its icon has a
                    // _white variant in the image map; a missing entry throws when unboxed.
                    imgPayment.setImageResource((int)QEMUtility.getCategoryImageMap().get(iconAndBackground
                            .getIcon() + "_white"));
                }

                TextView textMonth = (TextView) findViewById(R.id.textMonth);
                TextView commonText = (TextView) findViewById(R.id.commonText);
                // The calendar is reloaded for the same headers with refresh set to false so the
                // period stays put while the account changes.
                calendarComponent.setCalendarComponent(textMonth.getText().toString(),commonText.getText().toString(), false);
                updateBalanceDetails();

                if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
                    setYearlyCards();
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * Scans the app's backup folder under internal storage for .db files, parses the date and time
     * from each name, and offers a restore when at least one is found.
     */
    public void checkForBackups() {
        File backupFolder = new File(this.getFilesDir(),
                getResources().getString(R.string.app_name)
                        + "/" + getResources().getString(R.string.backups));
        // listFiles returns null when the folder does not exist or cannot be read, which ends the
        // scan with no popup.
        File[] backupFiles = backupFolder.listFiles();
        if (backupFiles == null) {
            return;
        }
        backups = new ArrayList<BackUpClass>();
        for (int i = 0; i < backupFiles.length; i++) {
            // The name must contain .db somewhere; anything else in the folder is ignored.
            if (backupFiles[i].isFile() && backupFiles[i].getName().contains(".db")) {
                String backupFileName = backupFiles[i].getName();
                // Only the part before the first period is parsed, and it must hold four
                // space-separated tokens: day-month-year, hour-minute-second, am or pm, and one
                // more token; fewer tokens throw ArrayIndexOutOfBoundsException.
                String[] splitFileNameByPeriod = backupFileName.split("\\.");

                String backupFileNameWithoutDb = splitFileNameByPeriod[0];
                String[] splitFileNameBySpace = backupFileNameWithoutDb.split(" ");

                // The record keeps the full file name plus the date token, the time and am/pm
                // joined by a space, and the fourth token.
                DatabaseRecord dbRecord = new DatabaseRecord(backupFileName, splitFileNameBySpace[0],
                        splitFileNameBySpace[1] + " " + splitFileNameBySpace[2],
                        splitFileNameBySpace[3]);

                Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
                calendar.clear();

                String dateValue = splitFileNameBySpace[0];
                String[] splitDateValue = dateValue.split("-");
                // The day and year are numeric, while the middle part is a month name resolved
                // through the same mapping used elsewhere for Calendar.MONTH.
                calendar.set(Calendar.DATE, Integer.parseInt(splitDateValue[0]));
                calendar.set(Calendar.MONTH, (Integer) QEMUtility
                        .getMonthToSequenceMapping(this).get(splitDateValue[1]));
                calendar.set(Calendar.YEAR, Integer.parseInt(splitDateValue[2]));

                String timeValue = splitFileNameBySpace[1];
                String[] splitTimeValue = timeValue.split("-");
                // Calendar.HOUR holds 0 to 11, so the modulo turns a name hour of 12 into 0, which
                // with the am/pm field gives noon or midnight.
                calendar.set(Calendar.HOUR, Integer.parseInt(splitTimeValue[0]) % 12);
                calendar.set(Calendar.MINUTE, Integer.parseInt(splitTimeValue[1]));
                calendar.set(Calendar.SECOND, Integer.parseInt(splitTimeValue[2]));

                // Any token other than exactly "am" is treated as pm.
                if (splitFileNameBySpace[2].equals("am")) {
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                } else {
                    calendar.set(Calendar.AM_PM, Calendar.PM);
                }

                BackUpClass backUpClass = new BackUpClass(dbRecord, calendar);

                backups.add(backUpClass);
            }
        }

        // Sorting uses BackUpClass's own ordering; the restore button then picks whatever entry
        // sorts last.
        if (!backups.isEmpty()) {
            Collections.sort(backups);
            displayBackupPopup();
        }
    }

    /**
     * Reuses the delete-confirmation layout as a yes/no prompt: yes restores one backup, no
     * records every found backup in the database instead.
     */
    public void displayBackupPopup() {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        if (container == null) {
            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // The content view is passed as parent only so the inflated layout gets proper layout
        // parameters; attachToRoot is false and the popup window hosts it.
        View layout = inflater.inflate(R.layout.delete_popup, container, false);
        //Assign to edit text field
        TextView editField = (TextView) layout
                .findViewById(R.id.newCategoryName);
        editField.setText(getResources().getString(R.string.detectedBackupFirst)
                + System.getProperty("line.separator") + System.getProperty("line.separator")
                + getResources().getString(R.string.detectedBackupSecond));

        // The popup is kept in the shared field so onDestroy can dismiss it if the activity goes
        // away while it is open.
        popup = QEMUtility.displayPopup(this, findViewById(R.id.popupButton) , layout);

        //Set Button
        TextView saveButton = (TextView) layout.findViewById(R.id.saveButton);
        saveButton.setText(getResources().getString(R.string.yes));

        //Set Image
        ImageView img = (ImageView) layout.findViewById(androidx.media.R.id.icon);
        img.setImageResource(R.mipmap.ic_launcher);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Restores the entry that sorts last, then calls onResume directly so every card
                // reloads from the restored database without leaving the screen.
                BackUpClass buc = backups.get(backups.size() - 1);
                BackupTaskHandler backupTaskHandler = new BackupTaskHandler();
                backupTaskHandler.restoreDatabaseFromFile(MainActivity.this,
                        buc.getDatabaseRecord().getBackupName());
                popup.dismiss();
                onResume();
            }
        });

        //Set Cancel Button
        TextView cancelButton = (TextView) layout.findViewById(R.id.cancelButton);
        cancelButton.setText(getResources().getString(R.string.no));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popup.dismiss();
                // Declining restore stores each discovered backup as a database record.
                for(BackUpClass buc : backups) {
                    ExpenseSQLiteHelper.getInstance(MainActivity.this)
                            .addDatabaseRecord(buc.getDatabaseRecord());
                }
            }
        });
    }
    
    /**
     * Dismisses popups and releases the helpers that hold views or ad resources; each is
     * null-checked because creation may have stopped early or never built them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popup != null) {
            popup.dismiss();
        }
        if (actionBarHandler != null) {
            actionBarHandler.onDestroy();
        }
        if(mwindow != null) {
            mwindow.dismiss();
        }
        if(accountsList != null) {
            accountsList.onDestroy();
        }
        if(rewardVideoUtil != null) {
            rewardVideoUtil.onDestroy();
        }
    }

    /**
     * Applies the current CustomTheme colours to every static card, header and label, then
     * reselects the saved view type, which in turn loads the calendar and balances.
     */
    @SuppressLint("ResourceType")
    private void setOnThemeChange() {

        CardView adCard = (CardView) findViewById(R.id.adViewParent);
        adCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView dailyCardTextView = (TextView) findViewById(R.id.daily);
        dailyCardTextView.setTextColor(CustomTheme.getTextColor());

        TextView monthlyCardTextView = (TextView) findViewById(R.id.monthly);
        monthlyCardTextView.setTextColor(CustomTheme.getTextColor());

        TextView yearlyCardTextView = (TextView) findViewById(R.id.yearly);
        yearlyCardTextView.setTextColor(CustomTheme.getTextColor());

        LinearLayout dailyLayout = (LinearLayout) findViewById(R.id.dailyCard);
        LinearLayout weeklyLayout = (LinearLayout) findViewById(R.id.weeklyCard);
        LinearLayout monthlyLayout = (LinearLayout) findViewById(R.id.monthlyCard);
        LinearLayout yearlyLayout = (LinearLayout) findViewById(R.id.yearlyCard);

        dailyLayout.setBackgroundColor(CustomTheme.getCardBackgroundColor());
        weeklyLayout.setBackgroundColor(CustomTheme.getCardBackgroundColor());
        monthlyLayout.setBackgroundColor(CustomTheme.getCardBackgroundColor());
        yearlyLayout.setBackgroundColor(CustomTheme.getCardBackgroundColor());

        // Only one view-type flag is expected to be true; they are tested in the order daily,
        // weekly, yearly, and monthly is the fallback, so an absent MONTHLY key still yields the
        // monthly view.
        SharedPreferences preferences = getSharedPreferences("VIEW_TYPE", Context.MODE_PRIVATE);
        if(preferences.contains("DAILY") && preferences.getBoolean("DAILY",false)){
            dailyCardTapped(null);
        } else if(preferences.contains("WEEKLY") && preferences.getBoolean("WEEKLY",false)){
            weeklyCardTapped(null);
        } else if(preferences.contains("YEARLY") && preferences.getBoolean("YEARLY",false)) {
            yearlyCardTapped(null);
        } else {
            monthlyCardTapped(null);
        }
        CardView chooseDisplayTypeParent = (CardView) findViewById(R.id.chooseDisplayTypeParentCard);
        chooseDisplayTypeParent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView chooseDisplayTypeChild = (CardView) findViewById(R.id.chooseDisplayTypeChildCard);
        chooseDisplayTypeChild.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout noDetailsLayout =(LinearLayout) findViewById(R.id.noGraph) ;
        noDetailsLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout expenseIncomeButtonCategory = (LinearLayout) findViewById(R.id.expenseIncomeButtonCategory);
        expenseIncomeButtonCategory.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView expenseCategory = (TextView) findViewById(R.id.expenseButton);
        TextView incomeCategory = (TextView) findViewById(R.id.incomeButton);

        expenseCategory.setTextColor(CustomTheme.getTextColor());
        expenseCategory.setBackgroundColor(CustomTheme.getBackgroundColor());

        incomeCategory.setTextColor(CustomTheme.getTextColor());
        incomeCategory.setBackgroundColor(CustomTheme.getBackgroundColor());

        CardView categoryBasedSummary = (CardView) findViewById(R.id.categoryBasedSummaryCard);
        categoryBasedSummary.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView categoryBasedExpenseSummaryChart = (CardView) findViewById(R.id.categoryBasedExpenseSummaryChartCard);
        categoryBasedExpenseSummaryChart.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView annualExpenseSummary = (CardView) findViewById(R.id.annualExpenseSummaryCard);
        annualExpenseSummary.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView openingAndClosingHeader = (TextView) findViewById(R.id.openingAndClosingHeader);
        TextView accountSummary = (TextView) findViewById(R.id.accountSummary);
        TextView budgetSummary = (TextView) findViewById(R.id.budgetSummary);
        TextView lastSevenSummary = (TextView) findViewById(R.id.lastSevenSummary);
        TextView lastTenRecordsText = (TextView) findViewById(R.id.lastTenRecordsText);
        TextView monthExpenseSummary = (TextView) findViewById(R.id.monthExpenseSummary);
        TextView monthExpenseIncomeSummaryYear
                = (TextView) findViewById(R.id.monthExpenseIncomeSummaryYear);
        TextView categoryBasedSummaryText = (TextView) findViewById(R.id.categoryBasedSummary);
        TextView expenseSummaryChart = (TextView) findViewById(R.id.expenseSummaryChart);

        LinearLayout secondLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
        secondLevelLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView incomeMainTextText = (TextView) findViewById(R.id.incomeText);
        incomeMainTextText.setTextColor(CustomTheme.getTextColor());

        TextView expenseMainTextText = (TextView) findViewById(R.id.expenseText);
        expenseMainTextText.setTextColor(CustomTheme.getTextColor());

        TextView transferMainTextText = (TextView) findViewById(R.id.transferText);
        transferMainTextText.setTextColor(CustomTheme.getTextColor());

        CardView cardIncome = (CardView)findViewById(R.id.cardIncome);
        cardIncome.setCardBackgroundColor(CustomTheme.getCardBackgroundColor());
        CardView cardExpense = (CardView)findViewById(R.id.cardExpense);
        cardExpense.setCardBackgroundColor(CustomTheme.getCardBackgroundColor());
        CardView cardTransfer = (CardView)findViewById(R.id.cardTransfer);
        cardTransfer.setCardBackgroundColor(CustomTheme.getCardBackgroundColor());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        ListView sliderListView = (ListView) findViewById(R.id.slider_list);
        sliderListView.setBackgroundColor(CustomTheme.getSliderBackgroundColor());

        // The sliding menu is rebuilt so its items pick up the new theme colours.
        actionBarHandler.getDrawer().setUpSlidingMenu();

        accountSummary.setLetterSpacing((float)0.04);
        budgetSummary.setLetterSpacing((float) 0.04);
        lastSevenSummary.setLetterSpacing((float) 0.04);
        lastTenRecordsText.setLetterSpacing((float) 0.04);
        monthExpenseSummary.setLetterSpacing((float) 0.04);
        monthExpenseIncomeSummaryYear.setLetterSpacing((float) 0.04);
        categoryBasedSummaryText.setLetterSpacing((float) 0.04);
        expenseSummaryChart.setLetterSpacing((float) 0.04);
        openingAndClosingHeader.setLetterSpacing((float) 0.04);

        LinearLayout accountDetailsLayout = findViewById(R.id.accountDetails);
        accountDetailsLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        ImageView accountDetailsImage =(ImageView) findViewById(R.id.accountDetailsImage);

        LinearLayout monthExpenseIncomeSummaryYearParent = findViewById(R
                .id.monthExpenseIncomeSummaryYearParent);
        monthExpenseIncomeSummaryYearParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout openingAndClosingCardChild = findViewById(R.id.openingAndClosingCardChild);
        LinearLayout monthlyExpenseSummaryParent = findViewById(R.id.monthlyExpanseSummaryParent);
        LinearLayout lastSevenParent = findViewById(R.id.lastSevenDaysParent);
        LinearLayout lastTenRecordsParent = findViewById(R.id.lastTenRecordsParent);
        LinearLayout categoryBasedSummaryParent = findViewById(R.id.categoryBasedSummaryParent);
        LinearLayout expenseSummaryChartParent = findViewById(R.id.expenseSummaryChartParent);

        LinearLayout parentLinearLayout = findViewById(R.id.parentLinearLayout);
        parentLinearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        openingAndClosingHeader.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        accountSummary.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        budgetSummary.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        lastSevenSummary.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        lastTenRecordsText.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        monthExpenseSummary.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        monthExpenseIncomeSummaryYear.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        categoryBasedSummaryText.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        expenseSummaryChart.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());

        openingAndClosingHeader.setTextColor(CustomTheme.getHeaderTextColor());
        accountSummary.setTextColor(CustomTheme.getHeaderTextColor());
        budgetSummary.setTextColor(CustomTheme.getHeaderTextColor());
        lastSevenSummary.setTextColor(CustomTheme.getHeaderTextColor());
        lastTenRecordsText.setTextColor(CustomTheme.getHeaderTextColor());
        monthExpenseSummary.setTextColor(CustomTheme.getHeaderTextColor());
        monthExpenseIncomeSummaryYear.setTextColor(CustomTheme.getHeaderTextColor());
        categoryBasedSummaryText.setTextColor(CustomTheme.getHeaderTextColor());
        expenseSummaryChart.setTextColor(CustomTheme.getHeaderTextColor());

        openingAndClosingCardChild.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        lastTenRecordsParent.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        monthlyExpenseSummaryParent.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        lastSevenParent.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        categoryBasedSummaryParent.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
        expenseSummaryChartParent.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());

        // The overflow icon is dark only on the white theme; every other theme gets the light
        // icon.
        if(CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
            accountDetailsImage.setImageResource(R.drawable.baseline_more_vert_black_24);
        } else {
            accountDetailsImage.setImageResource(R.drawable.baseline_more_vert_white_24);
        }

        CardView openingAndClosingCard = (CardView) findViewById(R.id.openingAndClosingCard);
        openingAndClosingCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView calendarGrid = (CardView) findViewById(R.id.calendarGridCard);
        calendarGrid.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView monthlyExpanseSummary = (CardView) findViewById(R.id.monthlyExpenseSummaryCard);
        monthlyExpanseSummary.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView lastSeven = (CardView) findViewById(R.id.lastSevenDaysCardCard);
        lastSeven.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView lastTenRecordsCard = (CardView) findViewById(R.id.lastTenRecordsCard);
        lastTenRecordsCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView accountSummaryCard = (CardView) findViewById(R.id.accountSummaryCard);
        accountSummaryCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        CardView budgetSummaryCard = (CardView) findViewById(R.id.budgetSummaryCard);
        budgetSummaryCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        BarChart chart = (BarChart) findViewById(R.id.chart1);
        chart.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout payTypeParent = (LinearLayout) findViewById(R.id.payTypeParent);

        payTypeParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        TextView netSummary = (TextView) findViewById(R.id.netAccountSummary);
        netSummary.setBackgroundColor(CustomTheme.getBackgroundColor());
        netSummary.setTextColor(CustomTheme.getTextColor());

        HorizontalScrollView accountScrollView = (HorizontalScrollView) findViewById(R.id.accountScrollView);
        accountScrollView.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout parentAccounts = (LinearLayout) findViewById(R.id.parentAccounts);
        parentAccounts.setBackgroundColor(CustomTheme.getBackgroundColor());

        ImageView prev = (ImageView) findViewById(R.id.prevMonth);
        ImageView next = (ImageView) findViewById(R.id.nextMonth);

        // The arrows use the light drawables only on the black theme; any other theme gets the
        // dark arrows.
        if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
            prev.setImageResource(R.drawable.ic_left_arrow);
            next.setImageResource(R.drawable.ic_right_arrow);
        } else {
            prev.setImageResource(R.drawable.ic_keyboard_arrow_left_black_48dp);
            next.setImageResource(R.drawable.ic_keyboard_arrow_right_black_48dp);
        }

        LinearLayout piChart = findViewById(R.id.piChartParentYear);
        piChart.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout expenseSummarySymbol = findViewById(R.id.expenseSummarySymbolParentYear);
        expenseSummarySymbol.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView expenseSummary = findViewById(R.id.textExpenseSummaryYear);
        expenseSummary.setTextColor(CustomTheme.getTextColor());

        TextView incomeSummary = findViewById(R.id.textIncomeSummaryYear);
        incomeSummary.setTextColor(CustomTheme.getTextColor());

        LinearLayout netSummarySymbol = findViewById(R.id.netSymbolParentYear);
        netSummarySymbol.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView textNetSummarySymbol = findViewById(R.id.textNetSummarySymbolYear);
        TextView textNetSummary = findViewById(R.id.textNetSummaryYear);
        textNetSummarySymbol.setTextColor(CustomTheme.getTextColor());
        textNetSummary.setTextColor(CustomTheme.getTextColor());

        LinearLayout parentLinearLayoutCategoryT = findViewById(R.id.parentLinearLayoutCategoryT);
        LinearLayout parentLinearLayoutCategory = findViewById(R.id.parentLinearLayoutCategory);
        parentLinearLayoutCategoryT.setBackgroundColor(CustomTheme.getBackgroundColor());
        parentLinearLayoutCategory.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout chartParent = findViewById(R.id.chartParent);
        chartParent.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout monthExpenseSummaryParent = findViewById(R.id.monthExpenseSummaryParent);
        monthExpenseSummaryParent.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView expense = findViewById(R.id.monthExpenseVale);
        TextView income = findViewById(R.id.monthIncomeVale);
        TextView balance = findViewById(R.id.monthBalanceVale);
        expense.setTextColor(CustomTheme.getTextColor());
        income.setTextColor(CustomTheme.getTextColor());
        balance.setTextColor(CustomTheme.getTextColor());

        // Only the active tab gets the highlight colour; both tabs were reset to the plain
        // background above, so the other stays unhighlighted.
        TextView typeTapped = (TextView) findViewById(R.id.typeTapped);
        if("expense".equalsIgnoreCase(typeTapped.getText().toString())) {
            expenseCategory.setBackgroundColor(CustomTheme.getExpenseIncomeBackgroundColor());
        } else {
            incomeCategory.setBackgroundColor(CustomTheme.getExpenseIncomeBackgroundColor());
        }

        // Premium promotion stuff

        CardView premiumPromoCard = (CardView) findViewById(R.id.premium_promo_card);
        TextView goPremiumHeading = (TextView) findViewById(R.id.go_premium_heading);
        TextView premiumPromoText = (TextView) findViewById(R.id.premium_promo_text);
        TextView closePromoTextButton = (TextView) findViewById(R.id.close_promo_text_button);

        premiumPromoCard.setCardBackgroundColor(CustomTheme.getCardBackgroundColor());
        goPremiumHeading.setTextColor(CustomTheme.getTextColor());
        premiumPromoText.setTextColor(CustomTheme.getTextColor());
        closePromoTextButton.setTextColor(CustomTheme.getTextColor());
    }

    /**
     * Shows or hides each optional dashboard card from the HOME_SCREEN_PREF flags, and loads data
     * only for cards that will be shown, apart from the budget card.
     */
    private void checkHomeScreenOptions() {
        LinearLayout secondLevelLayout = (LinearLayout)findViewById(R.id.secondLevelLayout) ;
        // Buttons, accounts, budget and opening/closing cards are hidden unless their flag exists
        // and is true; the seven-day, ten-record and yearly cards default to shown when their key
        // is absent.
        if(preferences.contains("BUTTONS_ENABLED")) {
            if(preferences.getBoolean("BUTTONS_ENABLED", false)) {
                secondLevelLayout.setVisibility(View.VISIBLE);
            } else {
                secondLevelLayout.setVisibility(View.GONE);
            }
        } else {
            secondLevelLayout.setVisibility(View.GONE);
        }

        View accountSummaryCard = (View)findViewById(R.id.accountSummaryCard);


        if(preferences.contains("ACCOUNTS_ENABLED")) {
            if(preferences.getBoolean("ACCOUNTS_ENABLED", false)) {
                accountsList.setAccountsList();
                accountSummaryCard.setVisibility(View.VISIBLE);
            } else {
                accountSummaryCard.setVisibility(View.GONE);
            }
        } else {
            accountSummaryCard.setVisibility(View.GONE);
        }

        View budgetSummaryCard = (View) findViewById(R.id.budgetSummaryCard);
        // The budget component is refreshed even when its card ends up hidden.
        budgetMainComponent.setBudgetComponent();

        if(preferences.contains("BUDGET_ENABLED")) {
            if(preferences.getBoolean("BUDGET_ENABLED", false)) {
                budgetSummaryCard.setVisibility(View.VISIBLE);
            } else {
                budgetSummaryCard.setVisibility(View.GONE);
            }
        } else {
            budgetSummaryCard.setVisibility(View.GONE);
        }

        View openingAndClosingCard = (View) findViewById(R.id.openingAndClosingCard);

        if(preferences.contains("OPENING_CLOSING_ENABLED")) {
            if(preferences.getBoolean("OPENING_CLOSING_ENABLED", false)) {
                openingAndClosingCard.setVisibility(View.VISIBLE);
            } else {
                openingAndClosingCard.setVisibility(View.GONE);
            }
        } else {
            openingAndClosingCard.setVisibility(View.GONE);
        }

        View lastSevenDaysCard = findViewById(R.id.lastSevenDaysCardCard);
        // Loading seven-day data only when the card is enabled avoids a database query for a
        // hidden card.
        if(preferences.getBoolean("SEVEN_DAYS_ENABLED", true)) {
            lastSevenDays.setLastSevenDays();
            lastSevenDaysCard.setVisibility(View.VISIBLE);
        } else {
            lastSevenDaysCard.setVisibility(View.GONE);
        }

        // When enabled, only the records are reloaded here; this method sets the card's visibility
        // only in the disabled case.
        if(preferences.getBoolean("TEN_DAYS_ENABLED", true)) {
            lastTenRecords.setLastTenRecords();
        } else {
            findViewById(R.id.lastTenRecordsCard).setVisibility(View.GONE);
        }

        // The yearly summary card is toggled on visibility alone; its data comes from the
        // view-type path in setYearlyCards.
        findViewById(R.id.annualExpenseSummaryCard).setVisibility(preferences.getBoolean("YEAR_ENABLED", true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets a component trigger a full reload by calling this activity's onResume, the same path
     * used after a restore.
     */
    public void resumeFromAccount() {
        onResume();
    }

    /**
     * After a rewarded video finishes, the balance card is recomputed.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem){
        updateBalanceDetails();
    }

    @Override
    public void close() {
    }

    /**
     * Called once the consent check allows ads: a device with a license installed hides the ad
     * area, otherwise a banner view is created, added to the container and loaded.
     */
    @Override
    public void consentObtained() {
        mAdViewContainer = (LinearLayout) findViewById(R.id.adView);
        if (LicenseUtil.isLicenseInstalled(this)) {
            mAdViewContainer.setVisibility(View.GONE);
        } else {
            // The ads SDK is initialised here, after consent, rather than in onCreate.
            MobileAds.initialize(this);
            AdView adView = new AdView(this);
            // Blocking descendant focus keeps the banner from taking focus away from the screen's
            // own controls.
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(adView);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdUtil.loadBanner(adView, this, AdSize.BANNER);
        }
    }

    @Override
    public void setUserConsentStatus(boolean isConsentObtained) {
        consentObtained = isConsentObtained;
    }

    /**
     * Applies the account names and starting amounts chosen during setup, only when the launching
     * intent carries firstTime set to true; each of savings, card and cash is handled
     * independently.
     */
    private void processInitialAmountsForFirstTimeUsers() {
        Intent intent = getIntent();
        // Without the firstTime flag nothing is read, so ordinary launches never rewrite account
        // names or initial amounts.
        if(!intent.getBooleanExtra("firstTime", false)) {
            return;
        }
        // Names, amounts and amount types come from three separate preference files, all keyed by
        // SAVINGS, CARD and CASH.
        SharedPreferences preferences = getSharedPreferences("INITIAL_ACCOUNT_NAMES", MODE_PRIVATE);
        String savingsName = null;
        String cardName = null;
        String cashName = null;
        if(preferences.contains("SAVINGS")) {
            savingsName = preferences.getString("SAVINGS", null);
        }
        if(preferences.contains("CARD")) {
            cardName = preferences.getString("CARD", null);
        }
        if(preferences.contains("CASH")) {
            cashName = preferences.getString("CASH", null);
        }

        SharedPreferences amountPreferences = getSharedPreferences("INITIAL_AMOUNT_VALUES", MODE_PRIVATE);
        String savingsAmount = null;
        String cardAmount = null;
        String cashAmount = null;
        if(amountPreferences.contains("SAVINGS")) {
            savingsAmount = amountPreferences.getString("SAVINGS", null);
        }
        if(amountPreferences.contains("CARD")) {
            cardAmount = amountPreferences.getString("CARD", null);
        }
        if(amountPreferences.contains("CASH")) {
            cashAmount = amountPreferences.getString("CASH", null);
        }

        SharedPreferences amountTypePreferences = getSharedPreferences("INITIAL_AMOUNT_TYPES", MODE_PRIVATE);
        String savingsAmountType = null;
        String cardAmountType = null;
        String cashAmountType = null;

        if(amountTypePreferences.contains("SAVINGS")) {
            savingsAmountType = amountTypePreferences.getString("SAVINGS", null);
        }
        if(amountTypePreferences.contains("CARD")) {
            cardAmountType = amountTypePreferences.getString("CARD", null);
        }
        if(amountTypePreferences.contains("CASH")) {
            cashAmountType = amountTypePreferences.getString("CASH", null);
        }

        // The account is renamed from its default localized name when a custom name was given; an
        // amount is then stored under the custom name or, if none, the default name.
        if((savingsAmount != null) || (savingsName != null)) {
            String defaultSavingsName = getResources().getString(R.string.Savings);
            if(savingsName != null) {
                ExpenseSQLiteHelper.getInstance(this)
                        .updateEditedPaymentCategoryFromAccountInitialization(defaultSavingsName, savingsName);
            }
            if(savingsAmount != null) {
                double initialSavingsAmount = Double.parseDouble(savingsAmount);
                // An amount marked as expense is stored negated, so 250 with type expense is saved
                // as -250.0; a malformed amount string makes parseDouble throw
                // NumberFormatException.
                double newSavingsAmount = "expense".equalsIgnoreCase(savingsAmountType) ? (-1 * initialSavingsAmount) : initialSavingsAmount;
                if(savingsName == null) {
                    savingsName = defaultSavingsName;
                }
                ExpenseSQLiteHelper.getInstance(this).setInitialAmount(savingsName,newSavingsAmount);
            }
        }

        // Same rename-then-amount steps as savings, using the default Card name.
        if((cardAmount != null) || (cardName != null)) {
            String defaultCardName = getResources().getString(R.string.Card);
            if(cardName != null) {
                ExpenseSQLiteHelper.getInstance(this)
                        .updateEditedPaymentCategoryFromAccountInitialization(defaultCardName, cardName);
            }
            if(cardAmount != null) {
                double initialCardAmount = Double.parseDouble(cardAmount);
                double newCardAmount = "expense".equalsIgnoreCase(cardAmountType) ? (-1 * initialCardAmount) : initialCardAmount;
                if(cardName == null) {
                    cardName = defaultCardName;
                }
                ExpenseSQLiteHelper.getInstance(this).setInitialAmount(cardName,newCardAmount);
            }
        }

        // Same rename-then-amount steps as savings, using the default Cash name.
        if((cashAmount != null) || (cashName != null)) {
            String defaultCashName = getResources().getString(R.string.Cash);
            if(cashName != null) {
                ExpenseSQLiteHelper.getInstance(this)
                        .updateEditedPaymentCategoryFromAccountInitialization(defaultCashName, cashName);
            }
            if(cashAmount != null) {
                double initialCashAmount = Double.parseDouble(cashAmount);
                double newCashAmount = "expense".equalsIgnoreCase(cashAmountType) ? (-1 * initialCashAmount) : initialCashAmount;
                if(cashName == null) {
                    cashName = defaultCashName;
                }
                ExpenseSQLiteHelper.getInstance(this).setInitialAmount(cashName,newCashAmount);
            }
        }
    }

    /**
     * Builds an ExpenseRecord stamped with the current date and time, described as an initial
     * amount or an initial expense, and inserts it through the database helper.
     */
    private void addRecord(String methodOfPayment, String amountString, String ledgerType) {
        String descriptionInitialAmount = getResources().getString(R.string.InitialAmount);
        String descriptionInitialExpense = getResources().getString(R.string.InitialExpense);
        String description = descriptionInitialAmount;

        // The description switches to the initial-expense text only for ledger type expense in any
        // letter case.
        if("expense".equalsIgnoreCase(ledgerType)) {
            description = descriptionInitialExpense;
        }

        Calendar current = Calendar.getInstance(LanguageUtil.getLocale(this));
        String yearString = Integer.toString(current.get(Calendar.YEAR));
        String monthString = (String) QEMUtility.getSequenceToMonthMapping(this)
                .get(current.get(Calendar.MONTH));
        String dateString = Integer.toString(current.get(Calendar.DATE));
        String currentDate = getDateString(monthString, dateString, yearString);

        // The month name is turned back into a sequence number so the record can store both the
        // name and the number.
        int month = (int)QEMUtility.getMonthToSequenceMapping(this).get(monthString);

        String day = current.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                LanguageUtil.getLocale(this)).toUpperCase(LanguageUtil.getLocale(this));

        int hourOfDay = current.get(Calendar.HOUR_OF_DAY);
        int minuteOfDay = current.get(Calendar.MINUTE);
        int displayHour = hourOfDay;
        String amPm;

        // Converts 24-hour time to a 12-hour clock: 13 to 23 become 1 to 11, 0 becomes 12, and 12
        // stays 12; for example 14:05 becomes "02:05 pm".
        if (hourOfDay > 12) {
            displayHour = hourOfDay - 12;
        } else if (hourOfDay == 0) {
            displayHour = 12;
        }

        DecimalFormat twoDigits = new DecimalFormat("00");

        // The am/pm suffix comes from Calendar.AM_PM rather than the hour computed above, so hour
        // 12 is correctly pm.
        if (current.get(Calendar.AM_PM) == Calendar.PM){
            amPm = "pm";
        }
        else amPm = "am";

        String time = twoDigits.format(displayHour) + ":" + twoDigits.format(minuteOfDay)
                + " " + amPm;

        // The stored month is lower-cased in the app locale and the ledger type lower-cased in the
        // default locale; the yyyy-mm-dd string is added afterwards for date-based queries.
        Record record = new ExpenseRecord(dateString, day,
                monthString.toLowerCase(LanguageUtil.getLocale(this)), yearString, time, description, getResources().getString(R.string.addedThroughSetup), methodOfPayment, amountString, month, ledgerType.toLowerCase(), "");
        record.setDateString(currentDate);
        ExpenseSQLiteHelper taskSQL = ExpenseSQLiteHelper.getInstance(this);
        taskSQL.addRecord(record);
    }

    /**
     * Turns a month name, a day and a year into year-month-day text with two-digit month and day,
     * using the month mapping for the month number.
     */
    private String getDateString(String month, String selectedDate,
                                 String selectedYear) {
        int monthValue = (int)QEMUtility.getMonthToSequenceMapping(this).get(month);
        // Values 0 to 9 get a leading zero, so a month number of 2 and day "7" give "YYYY-02-07";
        // the day is padded only when it is a single character.
        String monthString = monthValue <= 9?"0"+monthValue:Integer.toString(monthValue);
        String dateString = selectedDate.length() == 1 ? ("0" + selectedDate) : selectedDate;
        return selectedYear + "-" + monthString + "-" + dateString;
    }

    /**
     * Recomputes the opening and closing balance card for the selected account and period: it
     * parses the header texts into a date range, asks the database for both balances, adds stored
     * initial amounts and formats the results with a trailing sign.
     */
    private void updateBalanceDetails() {
        // Initial amounts are kept apart from ledger records, so they have to be added to the
        // database balances here.
        Map<String, Double> initialAmountsMap = ExpenseSQLiteHelper.getInstance(this).getStoredInitialAmounts();
        Set<String> excludedAccountsSet = ExpenseSQLiteHelper.getInstance(this).getExcludedPaymentTypes();
        Map<String, IconAndBackground> paymentsMap = ExpenseSQLiteHelper.getInstance(this)
                .getAllPaymentCategories();

        LinearLayout openingAndClosingLayout = (LinearLayout) findViewById(R.id.openingAndClosing);
        openingAndClosingLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        TextView openingAmount = (TextView) findViewById(R.id.openingBalanceAmount);
        openingAmount.setTextColor(CustomTheme.getTextColor());

        TextView closingAmount = (TextView) findViewById(R.id.closingBalanceAmount);
        closingAmount.setTextColor(CustomTheme.getTextColor());

        TextView difference = (TextView) findViewById(R.id.balanceDiffAmount);
        difference.setTextColor(CustomTheme.getTextColor());

        NumberFormat formatter = CustomNumberFormat.getNumberFormat();

        TextView selectedPaymentCategory = (TextView) findViewById(R.id.popupMenuText);

        selectedPaymentCategory.setLetterSpacing(.03f);

        String selectedPayment = selectedPaymentCategory.getText().toString();

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        String month = monthText.getText().toString();
        // textMonth reads like "Month - Year", so index 0 is the month name and index 1 the year;
        // a header without a dash makes index 1 throw.
        String[] splitMonth = month.split("-");
        String monthString = splitMonth[0].trim();

        TextView dayText = (TextView) findViewById(R.id.commonText);
        String day = dayText.getText().toString();
        String[] splitDay = day.split("-");

        String dayString = splitDay[0].trim();

        // In daily view commonText reads like "day - Month - year", so the month name comes from
        // its middle part instead.
        if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            monthString = splitDay[1].trim();
        }

        TextView openingAndClosingHeader = (TextView) findViewById(R.id.openingAndClosingHeader);
        openingAndClosingHeader.setText(monthString + " " + splitMonth[1].trim()
                + " - " +
                getResources().getString(R.string.openingClosingCardHeader));
        // The month falls back to the current calendar month when the name is not in the mapping;
        // Calendar.MONTH counts from 0, so January is 0.
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
        int month1 = calendar.get(Calendar.MONTH);
        if(QEMUtility.getMonthToSequenceMapping(this).containsKey(monthString)) {
            month1 = (int)QEMUtility.getMonthToSequenceMapping(this).get(monthString);
        }

        // The month header's year is the default; daily and yearly views replace it from
        // commonText below.
        int year = Integer.parseInt(splitMonth[1].trim());

        // Each view type also rewrites the card header: daily shows day, month and year, yearly
        // shows just the year, and weekly shows the range text with its dash replaced by the
        // localized "to".
        if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            year = Integer.parseInt(splitDay[2].trim());
            openingAndClosingHeader.setText(dayString + " " + monthString + " " + year + " - " + getResources().getString(R.string.openingClosingCardHeader));
        } else if("YEARLY".equals(GlobalConstants.VIEW_TYPE)){
            year = Integer.parseInt(splitDay[0].trim());
            openingAndClosingHeader.setText(year + " - " + getResources().getString(R.string.openingClosingCardHeader));
        } else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            openingAndClosingHeader.setText(day.replace("-", getResources().getString(R.string.to)) + " - " + getResources().getString(R.string.openingClosingCardHeader));
        }

        TextView accountName = (TextView) findViewById(R.id.accountName);
        TextView accountNameExpenseIncomeSummary = (TextView) findViewById(R.id.accountNameExpenseSummary);
        TextView accountLastSevenDays = (TextView) findViewById(R.id.accountLastSevenDays);
        TextView accountLastTenRecords = (TextView) findViewById(R.id.accountLastTenRecords);
        TextView accountCategoryBasedSummary = (TextView) findViewById(R.id.accountCategoryBasedSummary);
        TextView accountCategoryBasedExpenseSummary
                = (TextView) findViewById(R.id.accountCategoryBasedExpenseSummaryChart);
        setAccountHeader(accountName, selectedPayment);
        setAccountHeader(accountNameExpenseIncomeSummary, selectedPayment);
        setAccountHeader(accountLastSevenDays, selectedPayment);
        setAccountHeader(accountLastTenRecords, selectedPayment);
        setAccountHeader(accountCategoryBasedSummary, selectedPayment);
        setAccountHeader(accountCategoryBasedExpenseSummary, selectedPayment);

        // The database expects the literal "All" for no account filter, while the view shows the
        // localized label.
        if (selectedPayment.equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
            selectedPayment = "All";
        }


        // A calendar set to the chosen month and year gives the month's real length, for example
        // 29 for February in a leap year, which becomes the end day of the range.
        Calendar mycal = Calendar.getInstance(LanguageUtil.getLocale(this));
        mycal.set(Calendar.MONTH, month1);
        mycal.set(Calendar.YEAR, year);

        int lastDate = mycal.getActualMaximum(Calendar.DATE);
        String paddedMonth;
        // Month numbers up to 9 get a leading zero so the dates sort correctly as text; the yearly
        // range below, 00 to 11, uses the same numbering.
        if (month1 <= 9) {
            paddedMonth = "0" + month1;
        } else {
            paddedMonth = Integer.toString(month1);
        }

        String startDate = year + "-" + paddedMonth + "-01";
        String endDate = year + "-" + paddedMonth + "-" + lastDate;

        if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            String paddedDay = dayString;
            if(paddedDay.length() == 1) {
                paddedDay = "0" + paddedDay;
            }
            String paddedMonthString = paddedMonth;
            String paddedYearString = year + "";
            startDate = paddedYearString + "-" + paddedMonthString + "-" + paddedDay;
            endDate = startDate;
        } else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            // Weekly bounds are not derived from the headers; they are read from GlobalConstants,
            // where the calendar component keeps them.
            startDate = GlobalConstants.startDate;
            endDate = GlobalConstants.endDate;
        } else if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            // The yearly range runs from month 00 day 01 to month 11 day 31 of the chosen year.
            startDate = year + "-00-01";
            endDate = year + "-11-31";
        }

        // For All, the initial amounts of every account not in the excluded set are summed; null
        // keys or values are skipped so a partial entry cannot break the total.
        double initialAmount = 0;
        if(!initialAmountsMap.isEmpty()) {
            Set<Map.Entry<String, Double>> entrySet = initialAmountsMap.entrySet();
            for(Map.Entry<String, Double> entry : entrySet) {
                if(entry.getValue() == null || entry.getKey() == null) continue;
                if(excludedAccountsSet.contains(entry.getKey())) continue;
                initialAmount += entry.getValue();
            }
        }
        // The opening result also reports whether some accounts were left out of the total, which
        // drives the info icons below.
        Pair opening = ExpenseSQLiteHelper.getInstance(MainActivity.this)
                .getOpeningBalance(startDate, selectedPayment);

        double openingValue = opening.getAmount();
        double closingValue
                = ExpenseSQLiteHelper.getInstance(MainActivity.this)
                .getClosingBalance(endDate, selectedPayment);
        double diff = 0;
        ImageView accountImage = (ImageView) findViewById(R.id.accountImage);
        // Converts 8 dp to pixels with rounding; at density 2.0 this is 16.5, truncated to 16 px.
        float density = this.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density + 0.5f);
        accountImage.setPadding(padding, padding, padding, padding);

        View infoIcon = findViewById(R.id.infoIcon);
        View infoIconSummary = findViewById(R.id.infoIconSummary);

        // The summary info icon follows the excluded flag for every account choice, while the
        // card's own info icon is shown only for All.
        if(opening.isSomeAccountsExcluded()) {
            infoIconSummary.setVisibility(View.VISIBLE);
        } else {
            infoIconSummary.setVisibility(View.GONE);
        }

        // All gets the group icon and the summed initial amounts; a single account gets its own
        // icon and only its own initial amount.
        if ("All".equals(selectedPayment)) {
            if(opening.isSomeAccountsExcluded()) {
                infoIcon.setVisibility(View.VISIBLE);
            } else {
                infoIcon.setVisibility(View.GONE);
            }

            accountImage.setImageResource(R.drawable.ic_group_work_white_24dp);
            accountImage.setBackgroundResource((int)QEMUtility.getImageBackgroundMap().get("ic_taxi"));

            // The same initial amount is added to both ends, so it changes the shown balances but
            // not the difference between them.
            openingValue = openingValue + initialAmount;
            closingValue = closingValue + initialAmount;
        } else {
            infoIcon.setVisibility(View.GONE);

            String icon = null;

            // ic_help is the fallback icon and background when the selected account is no longer
            // among the payment categories.
            icon = "ic_help";
            if(paymentsMap.get(selectedPayment) != null) {
                icon = paymentsMap.get(selectedPayment).getIcon();
            }
            accountImage.setImageResource((int)QEMUtility.getCategoryImageMap().get(icon + "_white"));

            String background  = "ic_help";
            if(paymentsMap.get(selectedPayment) != null) {
                background = paymentsMap.get(selectedPayment).getBackground();
            }
            accountImage.setBackgroundResource((int)QEMUtility.getImageBackgroundMap().get(background));

            // Accounts without a stored initial amount keep the database balances as they are.
            if(initialAmountsMap.get(selectedPayment) != null) {
                double currentAccountInitialAmount = initialAmountsMap.get(selectedPayment);

                openingValue = openingValue + currentAccountInitialAmount;
                closingValue = closingValue + currentAccountInitialAmount;
            }
        }

        // A positive difference means the balance grew over the period.
        diff = closingValue - openingValue;

        // The sign is written after the number: -120.5 becomes the currency symbol, the formatted
        // 120.5 and a trailing "-", and zero or positive values get "+".
        String openingStr = openingValue < 0 ? (AppCurrency.getCurrencySymbol()
                + formatter.format((-1) * (openingValue)) + "-")
                : AppCurrency.getCurrencySymbol() +
                formatter.format((openingValue)) + "+";
        String closingStr = closingValue < 0 ? (AppCurrency.getCurrencySymbol()
                + formatter.format((-1) * (closingValue)) + "-")
                : AppCurrency.getCurrencySymbol() +
                formatter.format((closingValue)) + "+";
        String diffStr = formatter.format(Math.abs(diff));
        TextView trendType = (TextView) findViewById(R.id.trendType);

        // A difference whose magnitude formats as 0.00, such as -0.001, is shown as "+" with the
        // up trend so rounding noise never shows as a loss.
        if("0.00".equals(diffStr)) {
            diffStr = AppCurrency.getCurrencySymbol() +
                    formatter.format(Math.abs(diff)) + "+";
            trendType.setBackgroundResource(R.drawable.ic_trending_up);
        } else if(diff < 0) {
            diffStr = AppCurrency.getCurrencySymbol() +
                    formatter.format(Math.abs(diff)) + "-";
            trendType.setBackgroundResource(R.drawable.ic_trending_down);
        } else {
            diffStr = AppCurrency.getCurrencySymbol() +
                    formatter.format(Math.abs(diff)) + "+";
            trendType.setBackgroundResource(R.drawable.ic_trending_up);
        }

        openingAmount.setText(openingStr);
        closingAmount.setText(closingStr);
        difference.setText(diffStr);
    }

    /**
     * Each card header shows the selected account name, and the header is hidden when the filter
     * is All.
     */
    private void setAccountHeader(TextView accountName, String selectedPayment) {
        accountName.setLetterSpacing(0.04F);
        accountName.setText(selectedPayment);
        if(selectedPayment.equalsIgnoreCase(
                getResources().getString(R.string.paymentAll))) {
            accountName.setVisibility(View.GONE);
        } else {
            accountName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the info tooltip at the tapped view's screen position; if that lookup fails, the
     * view's position within its parent is used instead.
     */
    public void infoMessage(View v) {
        float xPos = 0;
        float yPos = 0;
        // Any exception from the on-screen lookup falls back to getX and getY, which are relative
        // to the parent, so the tooltip may appear offset.
        try {
            Rect info = locateView(v);
            xPos = info.left;
            yPos = info.top;
        } catch (Exception e) {
            xPos = v.getX();
            yPos = v.getY();
        }

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        if (container == null) {
            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View v1 = inflater.inflate(R.layout.info_toast, container,false);
        QEMUtility.displayPopup(this, container, v1, xPos, yPos);
    }

    /**
     * Builds a screen-coordinate rectangle from getLocationOnScreen plus the view's width and
     * height; only left and top are used by infoMessage.
     */
    private Rect locateView(View v) {
        int[] loc_int = new int[2];
        v.getLocationOnScreen(loc_int);
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Same period-saving step as the account-details icon, so returning from the accounts screen
     * restores the current period.
     */
    public void accountsActivity(View v) {
        TextView monthText = (TextView) findViewById(R.id.textMonth);
        TextView commonText = (TextView) findViewById(R.id.commonText);

        SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MONTH_YEAR", monthText.getText().toString());
        editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
        editor.commit();

        Intent intent = new Intent(this,AccountsAndCardsEditActivity.class);
        startActivity(intent);
    }

    /**
     * Switches the category summary to the expense side: marks the tab, highlights it, clears the
     * income tab's highlight, and reloads the calendar for the unchanged period.
     */
    @SuppressLint("ResourceType")
    public void typeTappedExpense(View view) {
        view.setBackgroundColor(CustomTheme.getExpenseIncomeBackgroundColor());
        TextView tappedType = (TextView) findViewById(R.id.typeTapped);
        tappedType.setText("expense");

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        TextView commonText = (TextView) findViewById(R.id.commonText);
        calendarComponent.setCalendarComponent(monthText.getText().toString(), commonText.getText().toString(), false);
        TextView otherTypeTextView = (TextView) findViewById(R.id.incomeButton);
        otherTypeTextView.setBackgroundColor(CustomTheme.getBackgroundColor());
    }

    /**
     * Mirror of typeTappedExpense for the income side; the marker text set here is what the
     * floating button and theming read.
     */
    @SuppressLint("ResourceType")
    public void typeTappedIncome(View view) {
        view.setBackgroundColor(CustomTheme.getExpenseIncomeBackgroundColor());
        TextView tappedType = (TextView) findViewById(R.id.typeTapped);
        tappedType.setText("income");

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        TextView commonText = (TextView) findViewById(R.id.commonText);
        calendarComponent.setCalendarComponent(monthText.getText().toString(), commonText.getText().toString(), false);
        TextView otherTypeTextView = (TextView) findViewById(R.id.expenseButton);
        otherTypeTextView.setBackgroundColor(CustomTheme.getBackgroundColor());
    }

    /**
     * Opens a report for the tapped chart value: weekly view asks for the last seven days, while
     * other views ask for an expense summary of the shown month or year.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        TextView paymentType = (TextView) findViewById(R.id.popupMenuText);


        // In weekly view the report gets only the account and the last-seven-days flag; the
        // current period is still saved so it comes back on return.
        if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            Intent intent = new Intent(this, ReportsActivity.class);
            intent.putExtra("ACCOUNT_NAME", paymentType.getText().toString());
            intent.putExtra("LAST_SEVEN_DAYS",true);

            TextView monthText = (TextView) findViewById(R.id.textMonth);
            TextView commonText = (TextView) findViewById(R.id.commonText);

            SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("MONTH_YEAR", monthText.getText().toString());
            editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
            editor.commit();

            startActivity(intent);
        } else {
            // The month header gives the default month and year; daily view takes both from
            // commonText and yearly view takes only the year.
            TextView headerText = (TextView) findViewById(R.id.textMonth);
            String[] splitText = headerText.getText().toString().split("-");
            String headerMonth = splitText[0].trim();
            String headerYear = splitText[1].trim();

            Intent intent = new Intent(this, ReportsActivity.class);
            intent.putExtra("EXPENSE_SUMMARY", true);
            intent.putExtra("ACCOUNT_NAME", paymentType.getText().toString());
            intent.putExtra("TYPE_DISPLAY", getResources().getString(R.string.expenseDisplay));
            String duration = getResources().getString(R.string.byItem);

            // For daily view the parts of "day - Month - year" are used without trimming, so they
            // keep the spaces around the dashes.
            if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
                TextView commonTextView = (TextView) findViewById(R.id.commonText);
                String date = commonTextView.getText().toString();
                String[] splitDate = date.split("-");
                headerMonth = splitDate[1];
                headerYear = splitDate[2];
            } else if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
                // In yearly view commonText holds just the year, and the report duration becomes
                // by-year instead of by-item.
                TextView commonTextView = (TextView) findViewById(R.id.commonText);
                headerYear = commonTextView.getText().toString();
                duration = getResources().getString(R.string.byYear);
            }

            intent.putExtra("MONTH", headerMonth);
            intent.putExtra("YEAR", headerYear);

            intent.putExtra("REPORTS_DURATION",duration);

            TextView monthText = (TextView) findViewById(R.id.textMonth);
            TextView commonText = (TextView) findViewById(R.id.commonText);

            SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("MONTH_YEAR", monthText.getText().toString());
            editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
            editor.commit();

            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Daily view hides the month header and calendar grid, shows the date header and the today
     * section, then stores DAILY as the view type.
     */
    public void dailyCardTapped(View v) {
        resetBackgroundForAllCards();

        TextView dailyCard = (TextView) findViewById(R.id.daily);
        dailyCard.setTypeface(Typeface.DEFAULT_BOLD);
        dailyCard.setTextColor(CustomTheme.getTextColor());

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        monthText.setVisibility(View.GONE);

        CardView calendarGridCard = (CardView)findViewById(R.id.calendarGridCard);
        calendarGridCard.setVisibility(View.GONE);

        TextView commonTextView = (TextView) findViewById(R.id.commonText);
        commonTextView.setVisibility(View.VISIBLE);
        commonTextView.setTextSize(18);

        LinearLayout parentLinearLayoutDaily = (LinearLayout) findViewById(R.id.parentLinearLayoutToday);
        parentLinearLayoutDaily.setVisibility(View.VISIBLE);

        LinearLayout parentLinearLayoutYearly = (LinearLayout) findViewById(R.id.parentLinearLayoutYearlyCards);
        parentLinearLayoutYearly.setVisibility(View.GONE);

        setSelectedViewType("DAILY");

    }

    /**
     * Weekly view shows the date header but hides the today section, the yearly list and the
     * calendar grid.
     */
    public void weeklyCardTapped(View v) {
        resetBackgroundForAllCards();

        TextView weeklyCard = (TextView) findViewById(R.id.weekly);
        weeklyCard.setTypeface(Typeface.DEFAULT_BOLD);
        weeklyCard.setTextColor(CustomTheme.getTextColor());

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        monthText.setVisibility(View.GONE);

        CardView calendarGridCard = (CardView)findViewById(R.id.calendarGridCard);
        calendarGridCard.setVisibility(View.GONE);

        TextView commonTextView = (TextView) findViewById(R.id.commonText);
        commonTextView.setVisibility(View.VISIBLE);
        commonTextView.setTextSize(18);

        LinearLayout parentLinearLayoutDaily = (LinearLayout) findViewById(R.id.parentLinearLayoutToday);
        parentLinearLayoutDaily.setVisibility(View.GONE);

        LinearLayout parentLinearLayoutYearly = (LinearLayout) findViewById(R.id.parentLinearLayoutYearlyCards);
        parentLinearLayoutYearly.setVisibility(View.GONE);

        setSelectedViewType("WEEKLY");
    }

    /**
     * Monthly view is the only one that shows the month header and calendar grid and hides the
     * date header.
     */
    public void monthlyCardTapped(View v) {
        resetBackgroundForAllCards();

        TextView monthlyCard = (TextView) findViewById(R.id.monthly);
        monthlyCard.setTypeface(Typeface.DEFAULT_BOLD);
        monthlyCard.setTextColor(CustomTheme.getTextColor());

        TextView monthText = (TextView) findViewById(R.id.textMonth);
        monthText.setVisibility(View.VISIBLE);

        CardView calendarGridCard = (CardView)findViewById(R.id.calendarGridCard);
        calendarGridCard.setVisibility(View.VISIBLE);

        TextView commonTextView = (TextView) findViewById(R.id.commonText);
        commonTextView.setVisibility(View.GONE);

        LinearLayout parentLinearLayoutDaily = (LinearLayout) findViewById(R.id.parentLinearLayoutToday);
        parentLinearLayoutDaily.setVisibility(View.VISIBLE);

        LinearLayout parentLinearLayoutYearly = (LinearLayout) findViewById(R.id.parentLinearLayoutYearlyCards);
        parentLinearLayoutYearly.setVisibility(View.GONE);

        setSelectedViewType("MONTHLY");
    }

    /**
     * Yearly view adds a 15 px bottom margin under the navigation row, shows the yearly card list
     * and builds it after the view type is stored.
     */
    public void yearlyCardTapped(View v) {
        resetBackgroundForAllCards();


        // The margin is reset to zero by resetBackgroundForAllCards, which every view-type tap
        // calls first, so only yearly view keeps it.
        LinearLayout nextPrevParent = (LinearLayout) findViewById(R.id.nextPrevParent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,15);
        nextPrevParent.setLayoutParams(params);


        TextView monthText = (TextView) findViewById(R.id.textMonth);
        monthText.setVisibility(View.GONE);

        CardView calendarGridCard = (CardView)findViewById(R.id.calendarGridCard);
        calendarGridCard.setVisibility(View.GONE);

        TextView commonTextView = (TextView) findViewById(R.id.commonText);
        commonTextView.setVisibility(View.VISIBLE);
        commonTextView.setTextSize(20);

        TextView yearlyCard = (TextView) findViewById(R.id.yearly);
        yearlyCard.setTypeface(Typeface.DEFAULT_BOLD);
        yearlyCard.setTextColor(CustomTheme.getTextColor());

        LinearLayout parentLinearLayoutDaily = (LinearLayout) findViewById(R.id.parentLinearLayoutToday);
        parentLinearLayoutDaily.setVisibility(View.GONE);

        LinearLayout parentLinearLayoutYearly = (LinearLayout) findViewById(R.id.parentLinearLayoutYearlyCards);
        parentLinearLayoutYearly.setVisibility(View.VISIBLE);

        setSelectedViewType("YEARLY");
        setYearlyCards();
    }

    /**
     * Puts all four view-type labels back to the passive colour and normal weight and clears the
     * navigation row margin, so the caller can then mark only its own label.
     */
    private void resetBackgroundForAllCards() {
        TextView dailyCard = (TextView) findViewById(R.id.daily);
        dailyCard.setTextColor(CustomTheme.getPassiveColor());
        dailyCard.setTypeface(Typeface.DEFAULT);

        TextView weeklyCard = (TextView) findViewById(R.id.weekly);
        weeklyCard.setTextColor(CustomTheme.getPassiveColor());
        weeklyCard.setTypeface(Typeface.DEFAULT);

        TextView monthlyCard = (TextView) findViewById(R.id.monthly);
        monthlyCard.setTextColor(CustomTheme.getPassiveColor());
        monthlyCard.setTypeface(Typeface.DEFAULT);

        TextView yearlyCard = (TextView) findViewById(R.id.yearly);
        yearlyCard.setTextColor(CustomTheme.getPassiveColor());
        yearlyCard.setTypeface(Typeface.DEFAULT);

        LinearLayout nextPrevParent = (LinearLayout) findViewById(R.id.nextPrevParent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        nextPrevParent.setLayoutParams(params);
    }

    /**
     * Stores the chosen view type, publishes it globally and reloads the calendar and balances;
     * the order matters because both reloads read GlobalConstants.VIEW_TYPE.
     */
    private void setSelectedViewType(String viewType) {

        // All four flags are cleared first so only one stays true, which the if-chain in
        // setOnThemeChange relies on.
        resetTheSelection();

        SharedPreferences preferences = getSharedPreferences("VIEW_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(viewType, true);
        editor.commit();

        // Other classes read the view type from GlobalConstants rather than from the preference,
        // so it must be set before the reloads below.
        GlobalConstants.VIEW_TYPE = viewType;

        // Here the pending period from onResume or the month picker is consumed; when both are
        // null and refresh is true, the calendar component picks its own period.
        calendarComponent.setCalendarComponent(monthYear, dateMonthYear, refresh);
        updateBalanceDetails();
    }

    private void resetTheSelection() {
        SharedPreferences preferences = getSharedPreferences("VIEW_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("DAILY", false);
        editor.putBoolean("WEEKLY", false);
        editor.putBoolean("MONTHLY", false);
        editor.putBoolean("YEARLY", false);
        editor.commit();
    }

    /**
     * Rebuilds the yearly list with one card per month that has any expense or income in the
     * selected year, each card opening that month's expense report when tapped.
     */
    private void setYearlyCards() {
        List<CardView> cardViewsList = new ArrayList<CardView>();
        // The TreeMap returned here iterates by month number, so cards appear in calendar order.
        Map<Integer, YearlyCardRecord> yearlyCardRecords = getYearlyCardsData();
        LinearLayout parentLinearLayout = findViewById(R.id.parentLinearLayoutYearlyCards);
        parentLinearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        // Old cards are removed first so repeated calls do not stack duplicates; an empty year
        // leaves the list empty.
        parentLinearLayout.removeAllViews();
        if(!yearlyCardRecords.isEmpty()) {
            for(YearlyCardRecord yearlyCardRecord : yearlyCardRecords.values()) {
                CardView cardView = new CardView(this);
                setLayoutParamsForCardView(cardView);
                LinearLayout linearLayout = getChildLayoutForCardView();
                View firstLine = getViewForFirstLine(yearlyCardRecord.getFirstLine(), 15,
                        CustomTheme.getTextColor());
                linearLayout.addView(firstLine);
                View secondLine = getView(yearlyCardRecord.getSecondLine(), 13,
                        CustomTheme.getPassiveColor());
                linearLayout.addView(secondLine);

                LinearLayout thirdLineContainer = new LinearLayout(MainActivity.this);
                LinearLayout.LayoutParams layoutParamsForThirdLineContainer = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                thirdLineContainer.setLayoutParams(layoutParamsForThirdLineContainer);

                TextView thirdLine = (TextView) getView(
                        yearlyCardRecord.getThirdLine(),
                        18,
                        CustomTheme.getTextColor());

                TextView ellipsis = (TextView) getView(
                        "...",
                        15,
                        CustomTheme.getTextColor()
                );
                // Weight 1 lets the ellipsis take the remaining width, and its right gravity
                // pushes the dots to the end of the row.
                ellipsis.setLayoutParams(getLayoutParamsForThirdLine(1));


                thirdLine.setGravity(Gravity.LEFT);
                ellipsis.setGravity(Gravity.RIGHT);

                ImageView img = new ImageView(MainActivity.this);

                // These centred, left-margined parameters end up on the trend icon; the balance
                // text gets a fresh weight-0 parameter set.
                LinearLayout.LayoutParams layoutParamsForThirdLine = getLayoutParamsForThirdLine(0);
                layoutParamsForThirdLine.gravity = Gravity.CENTER_VERTICAL;
                layoutParamsForThirdLine.setMargins(10,0,0,0);
                thirdLine.setLayoutParams(getLayoutParamsForThirdLine(0));
                img.setLayoutParams(layoutParamsForThirdLine);
                // The third line ends in "+" or "-" from getBalance, which selects the up or down
                // trend icon.
                if(yearlyCardRecord.getThirdLine().endsWith("+")) {
                    img.setImageResource(R.drawable.ic_trending_up);
                } else {
                    img.setImageResource(R.drawable.ic_trending_down);
                }

                thirdLineContainer.addView(thirdLine);
                thirdLineContainer.addView(img);
                thirdLineContainer.addView(ellipsis);

                linearLayout.addView(thirdLineContainer);
                cardView.addView(linearLayout);
                cardViewsList.add(cardView);


                // The year is taken from the first line, which reads "MONTH  ~  year", and the
                // month name from the card's month number; only the date header is saved before
                // leaving.
                linearLayout.setOnClickListener(v -> {
                    TextView paymentType = (TextView) findViewById(R.id.popupMenuText);
                    String[] firstLineString = yearlyCardRecord.getFirstLine().split("~");

                    String headerYear = firstLineString[1].trim();

                    Intent intent = new Intent(this, ReportsActivity.class);
                    intent.putExtra("EXPENSE_SUMMARY", true);
                    intent.putExtra("ACCOUNT_NAME", paymentType.getText().toString());
                    intent.putExtra("TYPE_DISPLAY", getResources().getString(R.string.expenseDisplay));
                    // The month number is boxed to an Integer key because the mapping returned by
                    // QEMUtility is indexed by number.
                    intent.putExtra("MONTH", (String) QEMUtility.getSequenceToMonthMapping(this)
                            .get(Integer.valueOf(yearlyCardRecord.getMonthNumber())));
                    intent.putExtra("YEAR", headerYear);
                    intent.putExtra("REPORTS_DURATION",getResources().getString(R.string.byItem));

                    TextView commonText = (TextView) findViewById(R.id.commonText);

                    SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
                    editor.commit();

                    startActivity(intent);
                });
            }

            // Cards are added to the screen only after all of them are built.
            for(View view : cardViewsList) {
                parentLinearLayout.addView(view);
            }
        }
    }

    /**
     * Merges per-month expense and income totals for the year shown in commonText into card
     * records keyed by month number, computing each month's net balance.
     */
    private Map<Integer, YearlyCardRecord> getYearlyCardsData() {
        TextView selectedPaymentCategory = (TextView) findViewById(R.id.popupMenuText);
        String selectedPayment = selectedPaymentCategory.getText().toString();

        // The localized All label is swapped for the literal "All" that the database query
        // expects.
        if(getResources().getString(R.string.paymentAll).equalsIgnoreCase(selectedPayment)) {
            selectedPayment = "All";
        }

        TextView commonText = (TextView) findViewById(R.id.commonText);

        String date = commonText.getText().toString();
        List<Record> list = ExpenseSQLiteHelper.getInstance(MainActivity.this)
                .getHeaderListForMonth(date, TypeOfExpense.EXPENSE, selectedPayment, false);

        // Expense months are added first, each with a net of minus the expense; income then either
        // creates a new month entry or completes an existing one.
        Map<Integer, YearlyCardRecord> cards = new TreeMap<Integer, YearlyCardRecord>();

        NumberFormat formatter = CustomNumberFormat.getNumberFormat();

        // The first line is the upper-cased month name and the year separated by "  ~  ", which
        // the card click handler splits on "~".
        for(Record cr : list) {
            String firstLine = cr.getMonth().toUpperCase(LanguageUtil.getLocale(this)) + "  ~  " + date;
            String expenseString = getResources().getString(R.string.expense) + " "
                    + AppCurrency.getCurrencySymbol() + formatter.format(cr.getNumericAmount()) + "-";
            double balance = cr.getNumericAmount();
            YearlyCardRecord ycr = new YearlyCardRecord();
            ycr.setFirstLine(firstLine);
            ycr.setSecondLine(expenseString);
            ycr.setNetBalance(balance);
            ycr.setMonthNumber(cr.getMonthNumber());
            // An expense-only month shows the negated expense, so 300 spent becomes "300.00-"
            // after the currency symbol.
            ycr.setThirdLine(getBalance(-1 * balance));

            cards.put(cr.getMonthNumber(), ycr);
        }

        list = ExpenseSQLiteHelper.getInstance(MainActivity.this)
                .getHeaderListForMonth(date, TypeOfExpense.INCOME, selectedPayment, false);
        for(Record cr : list) {
            // A month with income and no expense stores the income as its net balance and shows it
            // with "+".
            if(!cards.containsKey(cr.getMonthNumber())) {
                String firstLine = cr.getMonth().toUpperCase(LanguageUtil.getLocale(this)) + "  ~  " + date;
                String incomeString = getResources().getString(R.string.income) + " "
                        + AppCurrency.getCurrencySymbol() + formatter.format(cr.getNumericAmount()) + "+";
                double balance = cr.getNumericAmount();
                YearlyCardRecord ycr = new YearlyCardRecord();
                ycr.setMonthNumber(cr.getMonthNumber());
                ycr.setFirstLine(firstLine);
                ycr.setSecondLine(incomeString);
                ycr.setNetBalance(balance);
                ycr.setThirdLine(getBalance(balance));
                cards.put(cr.getMonthNumber(), ycr);
            } else {
                // For a month that already has an expense, the income is appended to the second
                // line after "  |  " and the net becomes income minus expense: 500 income and 300
                // expense give "200.00+".
                YearlyCardRecord ycr = cards.get(cr.getMonthNumber());
                String incomeString = getResources().getString(R.string.income) + " "
                        + AppCurrency.getCurrencySymbol() + formatter.format(cr.getNumericAmount()) + "+";
                String previousString = ycr.getSecondLine();
                ycr.setSecondLine(previousString + "  |  " + incomeString);
                // getNetBalance here still holds the expense amount stored in the first loop,
                // since this branch does not update it.
                double balance = cr.getNumericAmount() - ycr.getNetBalance();
                ycr.setThirdLine(getBalance(balance));
            }
        }
        return cards;
    }

    /**
     * Formats a balance as currency symbol, absolute value and trailing sign; anything that
     * formats to 0.00 gets "+" so rounding never shows a negative zero.
     */
    private String getBalance(Double balance) {
        NumberFormat fmt = CustomNumberFormat.getNumberFormat();
        String label;
        // The zero test runs on the formatted text, so it depends on the number format producing
        // exactly "0.00" for zero.
        if("0.00".equals(fmt.format(Math.abs(balance)))) {
            label = AppCurrency.getCurrencySymbol() + fmt.format(Math.abs(balance)) + "+";
        } else if(balance < 0) {
            label = AppCurrency.getCurrencySymbol() + fmt.format(Math.abs(balance)) + "-";
        } else {
            label = AppCurrency.getCurrencySymbol() + fmt.format(Math.abs(balance)) + "+";
        }
        return label;
    }

    /**
     * Bold text view for the second and third lines of a yearly card; the padding values are raw
     * pixels.
     */
    private View getView(String text, int textSize, int colorID) {
        TextView tv = new TextView(MainActivity.this);
        tv.setText(text);
        tv.setTextColor(colorID);
        tv.setTextSize(textSize);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setLayoutParams(getLayoutParamsForChildView());
        tv.setPadding(10,15,10,15);
        return tv;
    }

    /**
     * Same as getView but in the normal weight, used for the card's month-and-year line.
     */
    private View getViewForFirstLine(String text, int textSize, int colorID) {
        TextView tv = new TextView(MainActivity.this);
        tv.setText(text);
        tv.setTextColor(colorID);
        tv.setTextSize(textSize);
        tv.setLayoutParams(getLayoutParamsForChildView());
        tv.setPadding(10,15,10,15);
        return tv;
    }

    /**
     * Each yearly card fills the width with 10 px above and below and a corner radius of 30 px.
     */
    private void setLayoutParamsForCardView(CardView view) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,10,0,10);
        view.setLayoutParams(params);
        view.setRadius(30);
        view.setCardBackgroundColor(CustomTheme.getBackgroundColor());
    }

    private LinearLayout.LayoutParams getLayoutParamsForChildView() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wrap-content parameters with the given weight, so 0 keeps an item at its natural width and 1
     * lets it take the remaining space in the row.
     */
    private LinearLayout.LayoutParams getLayoutParamsForThirdLine(int weight) {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                weight
        );
    }

    /**
     * Vertical container inside each yearly card holding its three lines, padded 50 px left and
     * right and 25 px top and bottom.
     */
    private LinearLayout getChildLayoutForCardView() {
        LinearLayout linearLayout = new LinearLayout(MainActivity.this);
        linearLayout.setLayoutParams(getLayoutParamsForChildView());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        linearLayout.setPadding(50,25,50,25);
        return linearLayout;
    }

    /**
     * Shows the share-report popup: a header naming the account and the current period, income and
     * expense checkboxes, and a generate button that is disabled when both boxes are cleared.
     */
    public void displayUploadPopup(View caller) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        if (container == null) {
            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        View layout = inflater.inflate(R.layout.upload_popup, container, false);

        //Set account and type of report text

        TextView accountAndReportType = (TextView)layout.findViewById(R.id.accountAndReportType);

        // The popup header uses commonText for daily, weekly and yearly views and the month header
        // for monthly view, each joined to the account with "  |  ".
        TextView paymentText = (TextView) findViewById(R.id.popupMenuText);
        String payment = paymentText.getText().toString();

        if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear= dateMonthYearTextView.getText().toString();
            accountAndReportType.setText(payment + "  |  " + dateMonthYear);
        } else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear= dateMonthYearTextView.getText().toString();
            accountAndReportType.setText(payment + "  |  " + dateMonthYear);
        } else if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear= dateMonthYearTextView.getText().toString();
            accountAndReportType.setText(payment + "  |  " + dateMonthYear);
        } else {
            TextView monthYear = (TextView) findViewById(R.id.textMonth);
            String month = monthYear.getText().toString();
            accountAndReportType.setText(payment + "  |  " + month);
        }


        //Set the pop up with shadow
        popup = QEMUtility.displayPopup(this,caller, layout);
        //Set Generate Report Button
        TextView generateReport = (TextView) layout.findViewById(R.id.generateReport);
        // The button starts enabled; each checkbox listener below disables it and greys it out
        // only when both boxes end up unchecked.
        generateReport.setClickable(true);
        generateReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TextView monthText = (TextView) findViewById(R.id.textMonth);
                TextView commonText = (TextView) findViewById(R.id.commonText);

                SharedPreferences preferences = getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MONTH_YEAR", monthText.getText().toString());
                editor.putString("DATE_MONTH_YEAR",commonText.getText().toString());
                editor.commit();

                // Calls the private getIntent(View) overload, which builds the share request; the
                // no-argument getIntent still returns this activity's own launch intent.
                startActivity(getIntent(layout));
                if(popup != null) {
                    popup.dismiss();
                }
            }
        });
        CheckBox checkBoxExpense = (CheckBox) layout.findViewById(R.id.checkExpense);
        CheckBox checkBoxIncome = (CheckBox) layout.findViewById(R.id.checkIncome);

        // Checking either box re-enables the button; unchecking disables it only if the other box
        // is also unchecked, keeping at least one type required.
        checkBoxExpense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    generateReport.setClickable(true);
                    generateReport.setBackgroundResource(R.drawable.black_button);
                } else {
                    if(!checkBoxIncome.isChecked()) {
                        generateReport.setClickable(false);
                        generateReport.setBackgroundResource(R.drawable.gray_button);
                    }
                }

            }
        });

        // Mirror of the expense checkbox listener, so the two together enforce that at least one
        // type stays selected.
        checkBoxIncome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    generateReport.setClickable(true);
                    generateReport.setBackgroundResource(R.drawable.black_button);
                } else {
                    if(!checkBoxExpense.isChecked()) {
                        generateReport.setClickable(false);
                        generateReport.setBackgroundResource(R.drawable.gray_button);
                    }
                }
            }
        });
    }

    /**
     * Builds the ShareActivity request from the popup's checkboxes and the current view: monthly
     * reports go by day for the header month, daily and weekly ones become date ranges, and yearly
     * ones go by month.
     */
    private Intent getIntent(View layout) {
        CheckBox checkBoxExpense = (CheckBox) layout.findViewById(R.id.checkExpense);
        CheckBox checkBoxIncome = (CheckBox) layout.findViewById(R.id.checkIncome);

        String expenseType = getResources().getString(R.string.expenseDisplay);

        // Both boxes ask for all types and income alone asks for income; every other case,
        // including expense alone, asks for expenses.
        if(checkBoxExpense.isChecked() && checkBoxIncome.isChecked()) {
            expenseType = getResources().getString(R.string.paymentAll);
        } else if(checkBoxIncome.isChecked()) {
            expenseType = getResources().getString(R.string.incomeDisplay);
        }

        Intent intent = new Intent(MainActivity.this, ShareActivity.class);
        TextView paymentText = (TextView) findViewById(R.id.popupMenuText);
        String payment = paymentText.getText().toString();
        if(payment.equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
            payment = "All";
        }

        // The month header is always split for defaults, even in views that later replace the
        // report type or year.
        String headerText = ((TextView) findViewById(R.id.textMonth)).getText().toString();
        String[] splitHeaderText = headerText.split("-");
        String headerMonth = splitHeaderText[0].trim();
        String headerYear = splitHeaderText[1].trim();
        String reportType = getResources().getString(R.string.byDay);

        if("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear = dateMonthYearTextView.getText().toString();

            // In daily view "d-Month-yyyy" style text becomes slash-separated and serves as both
            // range ends.
            dateMonthYear = dateMonthYear.replace("-","/");

            reportType = getResources().getString(R.string.dateRange);
            intent.putExtra("startDateValue", dateMonthYear);
            intent.putExtra("endDateValue", dateMonthYear);
        } else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear = dateMonthYearTextView.getText().toString();
            // Weekly text reads like "start - end"; each side has its spaces turned into slashes,
            // and the year is appended from the first dash-separated part of the corresponding
            // GlobalConstants date.
            String[] dateMonthYearArray = dateMonthYear.split("-");

            String startDateString = dateMonthYearArray[0].trim().replace(" ", "/")
                    + "/" + GlobalConstants.startDate.split("-")[0];
            String endDateString = dateMonthYearArray[1].trim().replace(" ", "/")
                    + "/" + GlobalConstants.endDate.split("-")[0];

            reportType = getResources().getString(R.string.dateRange);
            intent.putExtra("startDateValue", startDateString);
            intent.putExtra("endDateValue", endDateString);
        } else if("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            // In yearly view commonText is the year itself and the month still comes from the
            // month header.
            TextView dateMonthYearTextView = (TextView) findViewById(R.id.commonText);
            String dateMonthYear= dateMonthYearTextView.getText().toString();
            headerYear = dateMonthYear;
            reportType = getResources().getString(R.string.byMonth);
        }

        intent.putExtra("reportType", reportType);
        intent.putExtra("expenseType", expenseType);
        intent.putExtra("reportMonth", headerMonth);
        intent.putExtra("reportYear", headerYear);
        intent.putExtra("reportPayment", payment);
        return intent;
    }

    /**
     * Starts the trial on first run for unlicensed users and, when access is no longer allowed,
     * marks the trial expired and sends the user to the paywall screen.
     */
    private void initializeOrCheckTrial() {
        SharedPreferences trialPrefs = getSharedPreferences(TRIAL_PREFS_NAME, MODE_PRIVATE);
        // A start time of 0 means no trial has begun; any stored start time is kept, so
        // reinstalling is the only way this key resets.
        long trialStartTime = trialPrefs.getLong(KEY_TRIAL_START_TIMESTAMP, 0);

        // Start the trial now if it hasn't started yet and no license was purchased.
        if (!hasUserPurchasedFullVersion() && trialStartTime == 0) {
            SharedPreferences.Editor editor = trialPrefs.edit();
            editor.putLong(KEY_TRIAL_START_TIMESTAMP, System.currentTimeMillis());
            editor.apply();
        }

        // If user is NOT fully purchased and NOT currently in an active trial, then it's expired.
        if (!isUserAccessAllowed()) {
            // The expired flag is sticky: once written, isUserAccessAllowed returns false without
            // looking at the clock again.
            SharedPreferences.Editor editor = trialPrefs.edit();
            editor.putBoolean(TRIAL_EXPIRED, true);
            editor.apply();
            // This runs while onCreate is still in progress; the activity finishes after the rest
            // of onCreate completes.
            showPaywallOrRestrictApp();
        }
    }

    /**
     * Purchase state comes entirely from LicenseUtil.checkLicensePurchase; the ad setup uses a
     * separate isLicenseInstalled check.
     */
    private boolean hasUserPurchasedFullVersion() {
       return LicenseUtil.checkLicensePurchase(this);
    }

    /**
     * Returns true only when a start time is stored and the current time is still before start
     * plus 2,592,000,000 ms.
     */
    private boolean isTrialActive() {
        SharedPreferences trialPrefs = getSharedPreferences(TRIAL_PREFS_NAME, MODE_PRIVATE);
        long trialStartTime = trialPrefs.getLong(KEY_TRIAL_START_TIMESTAMP, 0);

        if (trialStartTime == 0) {
            // Trial hasn't started
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // A clock set earlier than the start time also counts as active, since only the upper
        // bound is checked.
        return currentTime < (trialStartTime + TRIAL_DURATION_MILLISECONDS);
    }

    /**
     * Access is granted by a purchase, or else by an unexpired trial that has not been flagged
     * expired; the flag is checked before the time so it cannot be undone by the clock.
     */
    public boolean isUserAccessAllowed() {

        // First, check if the user has purchased the full version.
        if (hasUserPurchasedFullVersion()) {
            return true; // Full access granted
        }

        // If not purchased, check if the trial is marked as expired OR
        // if the current time is beyond the trial duration.
        SharedPreferences trialPrefs = getSharedPreferences(TRIAL_PREFS_NAME, MODE_PRIVATE);
        // The flag is written only by initializeOrCheckTrial.
        boolean trialExpiredFlag = trialPrefs.getBoolean(TRIAL_EXPIRED, false);

        if (trialExpiredFlag) {
            return false; // Explicitly marked as expired
        }

        return isTrialActive();
    }

    /**
     * Shows the premium promotion only to unlicensed users with a started trial that has between
     * one and five days left; the card is hidden in every other case.
     */
    private void checkAndDisplayTrialPromo() {
        CardView premiumPromoCard = (CardView) findViewById(R.id.premium_promo_card);

        // Don't show if already a premium user
        if (hasUserPurchasedFullVersion()) {
            premiumPromoCard.setVisibility(View.GONE);
            return;
        }

        // Don't show if the trial hasn't started
        SharedPreferences trialPrefs = getSharedPreferences(TRIAL_PREFS_NAME, MODE_PRIVATE);
        long trialStartTime = trialPrefs.getLong(KEY_TRIAL_START_TIMESTAMP, 0);

        if (trialStartTime == 0) {
            premiumPromoCard.setVisibility(View.GONE);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // TimeUnit gives the same 30-day length as TRIAL_DURATION_MILLISECONDS.
        long trialEndTime = trialStartTime + TimeUnit.DAYS.toMillis(TRIAL_DURATION_DAYS);
        long timeRemainingInMillis = trialEndTime - currentTime;

        // Check if trial has ended or if there's no time remaining
        if (timeRemainingInMillis <= 0) {
            premiumPromoCard.setVisibility(View.GONE);
            return;
        }

        // Convert remaining time to days (rounding up)
        long daysRemaining = TimeUnit.MILLISECONDS.toDays(timeRemainingInMillis) + (timeRemainingInMillis % TimeUnit.DAYS.toMillis(1) > 0 ? 1:0);


        // Days are rounded up from the remaining milliseconds: 2.5 days left gives 2 from toDays
        // plus 1 for the remainder, so 3, and exactly 5 days gives 5; the card shows for values 1
        // to 5.
        if (daysRemaining > 0 && daysRemaining <= PROMO_DISPLAY_THRESHOLD_DAYS) { // e.g., show for 5,4,3,2,1 days left
            premiumPromoCard.setVisibility(View.VISIBLE);
        } else {
            premiumPromoCard.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the trial-expired screen without the REQUIRES_LICENSE extra, unlike the promotion's
     * unlock button.
     */
    private void showPaywallOrRestrictApp() {
         Intent intent = new Intent(MainActivity.this, TrialExpiredActivity.class);
         startActivity(intent);
         // Finishing removes this screen from the back stack, so back from the paywall does not
         // return here.
         finish(); // Close MainActivity so user cannot go back
    }

    /**
     * Reports a connection when either the mobile or the Wi-Fi network is in the CONNECTED state;
     * each network is fetched twice, and a null result for one type just counts as not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }
}
