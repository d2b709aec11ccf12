/*
 * Screen that collects a transfer between two payment categories: an amount (typed or filled from
 * a calculator popup), source and target categories, a description, date and time, an optional
 * event and an optional repeat schedule. onCreate wires the fixed click handlers, loads the
 * default event and starts the ad consent check. onResume reapplies the theme, stamps the current
 * time and date, and binds the expense and income tabs. Popup menus and a popup window write the
 * user's choices straight into the layout's views and view tags. The action bar handler built in
 * onCreate receives icon results and any loaded interstitial ad, and mIsRunning, set in onResume
 * and cleared in onPause, gates showing the event popup.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.util.CollectionUtils;
import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.event.util.EventLayoutUtil;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements IIsRunning through ismIsRunning, and IUserConsent through consentObtained and
 * setUserConsentStatus, so other code can ask whether it is in the foreground and can report
 * consent back to it.
 */
public class TransferActivity extends Activity implements IIsRunning, IUserConsent {

    /**
     * Time and date labels, looked up once in onCreate and refilled with the current clock on
     * every onResume.
     */
    private TextView textTime;
    private TextView textDate;
    private InterstitialAd mInterstitialAd ;
    /**
     * Active payment categories keyed by display name. It is reloaded each time either category
     * popup opens, and the menu click handlers read it later to find the chosen category's icon.
     */
    private Map<String, IconAndBackground> mapPayment = null;
    /**
     * Whether the repeat schedule section is shown. The repeat/cancel icon toggles it, and
     * onThemeChange reads it to pick that icon's drawable.
     */
    private boolean scheduleEnabled = false;
    /**
     * Event list popup while it is open. It is set to null on dismiss or on an outside touch, so
     * later dismiss calls are skipped.
     */
    private PopupWindow mwindow;
    /**
     * True between onResume and onPause; displayEvents only shows its popup while this is true.
     */
    private boolean mIsRunning;
    /**
     * Action bar helper created in onCreate; it receives icon picks from onActivityResult and the
     * interstitial ad once one loads.
     */
    private TransferActivityActionBar actionBarHandler;
    /**
     * Banner ad container, looked up in consentObtained and hidden when a license is installed.
     */
    private LinearLayout mAdViewContainer;
    /**
     * Last consent status reported through setUserConsentStatus.
     */
    private boolean consentObtained;

    /**
     * Wraps the base context with the app's chosen locale before anything else uses it, so every
     * string and resource lookup in this activity resolves in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_transfer);
        //Hook to manage the consent for ads
        ConsentChecker consentChecker = new ConsentChecker();
        // Passes this activity, which implements IUserConsent, as the receiver of the consent
        // result.
        consentChecker.checkConsent(this);
        ImageView imageAccountAdd = (ImageView) findViewById(R.id.accountAddIcon);
        // The add-account icon opens the accounts editor on top of this screen without finishing
        // it.
        imageAccountAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openAccountsAndCardsEditActivity = new Intent(TransferActivity.this, AccountsAndCardsEditActivity.class);
                startActivity(openAccountsAndCardsEditActivity);
            }
        });
        final ImageView imageScheduleOrCancel = (ImageView) findViewById(R.id.repeatOrCancelIcon);
        // Each tap flips scheduleEnabled, swaps the icon between repeat and cancel in the theme's
        // color, and shows or hides the help text and the schedule layout together.
        imageScheduleOrCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final LinearLayout tableLayout = (LinearLayout)findViewById(R.id.scheduleLayout);
                final TextView scheduleHelp = (TextView)findViewById(R.id.scheduleHelp);
                if (scheduleEnabled) {
                    if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
                        imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_repeat_white_36);
                    } else {
                        imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_repeat_black_36);
                    }
                    scheduleEnabled = false;
                    scheduleHelp.setVisibility(View.GONE);
                    tableLayout.setVisibility(View.GONE);
                    // The layout's tag mirrors the flag on the view itself, as 0 when hidden and 1
                    // when shown.
                    tableLayout.setTag(0);
                } else {
                    if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
                        imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_cancel_white_36);
                    } else {
                        imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_cancel_black_36);
                    }
                    scheduleEnabled = true;
                    scheduleHelp.setVisibility(View.VISIBLE);
                    tableLayout.setVisibility(View.VISIBLE);
                    tableLayout.setTag(1);
                }
            }
        });
        final ImageView watchImageView = (ImageView)findViewById(R.id.watchImage);
        // Restores the prompt text and help icon of the event chooser, then hides this icon until
        // an event is chosen again.
        watchImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView chooseEvent = (TextView) findViewById(R.id.chooseEvent);
                ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
                chooseEvent.setText(getResources().getString(R.string.chooseEvent));
                chooseEventImage.setImageResource(R.drawable.ic_help_white_24dp);
                watchImageView.setVisibility(View.INVISIBLE);
            }
        });
        // Interstitial loading is skipped entirely when a license is installed.
        if (!LicenseUtil.isLicenseInstalled(this)) {
            loadInterstitialAd();
        }
        actionBarHandler = new TransferActivityActionBar(TransferActivity.this);
        actionBarHandler.setActionBar(getResources().getString(R.string.transferAmount));
        textTime = (TextView)findViewById(R.id.addExpenseTime);
        textDate = (TextView)findViewById(R.id.addExpenseDate);
        ImageView imageEventAdd = (ImageView) findViewById(R.id.eventAddIcon);
        imageEventAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openEventsActivity = new Intent(TransferActivity.this, EventsActivity.class);
                startActivity(openEventsActivity);
            }
        });
        //Initialise the event
        EventRecord record = ExpenseSQLiteHelper.getInstance(TransferActivity.this).getDefaultEvent();
        // getDefaultEvent may return null; then the prompt text from the layout stays and the
        // clear icon is not made visible.
        if (record != null) {
            TextView chooseEvent = (TextView) findViewById(R.id.chooseEvent);
            chooseEvent.setText(record.getEventName());
            ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
            // Every event image name needs a "<name>_white" entry in the category image map,
            // because the looked-up value is unboxed.
            chooseEventImage.setImageResource(QEMUtility.getCategoryImageMap()
                    .get(record.getEventImage() + "_white"));
            // The event id is kept in the view's tag; the event popup and the request code 5
            // result store it the same way.
            chooseEvent.setTag(record.getEventId());
            ((ImageView)findViewById(R.id.watchImage)).setVisibility(View.VISIBLE);
        }
        final EditText textAmount = (EditText) findViewById(R.id.addExpenseAmount);
        // Focus goes to the amount field, and the keyboard request is posted to the view's queue
        // so it runs once the field is laid out and attached to the window.
        textAmount.requestFocus();
        textAmount.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // getSystemService may return null, and then the keyboard request is skipped.
                if (imm != null) {
                    imm.showSoftInput(textAmount, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Returns the same title string that onCreate passes to the action bar.
     */
    public String getActivityTitle() {
        return getResources().getString(R.string.transferAmount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * IIsRunning query, backed by mIsRunning.
     */
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    /**
     * Cleared here so displayEvents will not show its popup while the screen is paused.
     */
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    public void onResume() {
        super.onResume();
        // The shared flag marks that an interstitial ad was shown. It is reset first so it acts
        // once, then this screen is finished; the rest of onResume still runs on that pass.
        if (GlobalConstants.interstitialAdShown) {
            GlobalConstants.interstitialAdShown = false;
            finish();
        }
        mIsRunning = true;
        // The theme is reapplied on each resume, so a theme change made on another screen shows
        // here when the user returns.
        onThemeChange();
        // Asks for the soft keyboard to be visible when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(TransferActivity.this));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Converts to a 12-hour clock: 14:05 gives hour 2 and "02:05 pm", 00:30 gives 12 and
        // "12:30 am", and 12:15 stays 12 and reads "12:15 pm". The suffix comes from
        // Calendar.AM_PM, not from the converted hour.
        if (hour > 12) {
            hour = hour-12;
        } else if (hour == 0) {
            hour = 12;
        }
        // The "00" pattern pads to two digits, so 9 becomes "09".
        DecimalFormat numberFormatter = new DecimalFormat("00");
        String abbreviationAmOrPm = (calendar.get(Calendar.AM_PM) == Calendar.PM ? "pm" : "am");
        textTime.setText(numberFormatter.format(hour) + ":" + numberFormatter.format(minute) + " " + abbreviationAmOrPm);
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        // The month name comes from a map keyed by the Calendar.MONTH value, which counts from 0
        // for January. The label joins the unpadded day, the month name and the year with slashes.
        Map<Integer, String> mappingMonth = QEMUtility.getSequenceToMonthMapping(TransferActivity.this);
        int currentMonth = calendar.get(Calendar.MONTH);
        textDate.setText(currentDate + "/" + mappingMonth.get(currentMonth) + "/" + currentYear);

        // The expense and income tabs open their own screens and finish this one, so switching the
        // entry type replaces the transfer screen instead of stacking on it. Each resume sets a
        // new listener, replacing the previous one.
        TextView textExpenseType = (TextView) TransferActivity.this.findViewById(R.id.textExpenseType);
        textExpenseType.setClickable(true);
        textExpenseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openAddExpenseActivity = new Intent(TransferActivity.this, AddExpenseActivity.class);
                startActivity(openAddExpenseActivity);
                finish();
            }
        });
        TextView textIncomeType = (TextView) TransferActivity.this.findViewById(R.id.textIncomeType);
        textIncomeType.setClickable(true);
        textIncomeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openAddIncomeActivity = new Intent(TransferActivity.this, AddIncomeActivity.class);
                startActivity(openAddIncomeActivity);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                actionBarHandler.onActivityResult(data.getStringExtra("SELECTED_ICON_STRING"));
            }
        } else if (requestCode == 5) {
            List<EventRecord> eventRecords = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                    .getAllEvents();
            if (!CollectionUtils.isEmpty(eventRecords)) {
                EventRecord record = eventRecords.get(0);
                // resourceIcon is an int, so the image map must hold an entry for the event image
                // name plus "_white".
                int resourceIcon = QEMUtility.getCategoryImageMap()
                        .get(record.getEventImage() + "_white");
                final TextView chooseEvent = (TextView) findViewById(R.id.chooseEvent);
                final ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
                chooseEvent.setText(record.getEventName());
                chooseEvent.setTag(record.getEventId());
                chooseEventImage.setImageResource(resourceIcon);
                ((ImageView)findViewById(R.id.watchImage)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call builds a new DateTimePicker for this activity and opens its calendar.
     */
    public void popupDate(View view) {
        DateTimePicker dateTimePickerInstance = new DateTimePicker(TransferActivity.this);
        dateTimePickerInstance.displayCalendar();
    }

    public void popupTime(View view) {
        DateTimePicker dateTimePickerInstance = new DateTimePicker(TransferActivity.this);
        dateTimePickerInstance.displayTime();
    }

    /**
     * Source-category picker. It loads the active payment categories, and if none come back it
     * closes and reopens the database connection once and queries again. The added items follow
     * the map's key order, after any items from the inflated menu resource.
     */
    public void paymentTypeWindowSource(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        mapPayment = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                .getAllActivePaymentCategories();
        if (mapPayment.isEmpty()) {
            ExpenseSQLiteHelper.getInstance(TransferActivity.this).closeConnection();
            ExpenseSQLiteHelper.getInstance(TransferActivity.this).openConnection();
            mapPayment = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                    .getAllActivePaymentCategories();
        }
        Iterator<String> iterator = mapPayment.keySet().iterator();
        while (iterator.hasNext()) {
            String paymentCategory = iterator.next();
            popupMenu.getMenu().add(paymentCategory);
        }
        // The handler reads mapPayment at click time and looks up the icon by the item's title.
        // The title must be a key of the current map, and its icon name plus "_white" must be in
        // the category image map.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView choseSourceCategory = (TextView) findViewById(R.id.choseSourceCategory);
                ImageView choseSourceImage = (ImageView) findViewById(R.id.choseSourceImage);
                choseSourceCategory.setText(item.getTitle());
                choseSourceImage.setImageResource(QEMUtility.getCategoryImageMap()
                        .get(mapPayment.get(item.getTitle().toString()).getIcon() + "_white"));
                return true;
            }
        });
        // Once the menu is shown, focus is taken from the amount and description fields and the
        // soft keyboard is hidden using the clicked view's window token.
        popupMenu.show();
        ((EditText) findViewById(R.id.addExpenseAmount)).clearFocus();
        ((TextView)findViewById(R.id.categoryDesc)).clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same loading, retry and menu building as the source picker, but it fills the target views
     * and leaves focus and keyboard as they are.
     */
    public void paymentTypeWindowTarget(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        mapPayment = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                .getAllActivePaymentCategories();
        if (mapPayment.isEmpty()) {
            ExpenseSQLiteHelper.getInstance(TransferActivity.this).closeConnection();
            ExpenseSQLiteHelper.getInstance(TransferActivity.this).openConnection();
            mapPayment = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                    .getAllActivePaymentCategories();
        }
        Iterator<String> iterator = mapPayment.keySet().iterator();
        while (iterator.hasNext()) {
            String paymentCategory = iterator.next();
            popupMenu.getMenu().add(paymentCategory);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView choseTargetCategory = (TextView) findViewById(R.id.choseTargetCategory);
                ImageView choseTargetImage = (ImageView) findViewById(R.id.choseTargetImage);
                choseTargetCategory.setText(item.getTitle());
                choseTargetImage.setImageResource(QEMUtility.getCategoryImageMap()
                        .get(mapPayment.get(item.getTitle().toString()).getIcon() + "_white"));
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the calculator with the amount field as the view that receives its result.
     */
    public void calculatorPopup(View view) {
        TextView textView = (TextView) findViewById(R.id.addExpenseAmount);
        CalculatorPopup calculatorPopup = new CalculatorPopup(TransferActivity.this);
        calculatorPopup.getCalculator().setViewWhereClickHappen(textView);
        calculatorPopup.show();
    }

    /**
     * With no events it offers to create one and returns early, so the focus and keyboard steps at
     * the end run only when events exist. Otherwise it builds a themed vertical list through
     * EventLayoutUtil, with createEventListener on each row.
     */
    public void displayEvents(View view) {
        List<EventRecord> eventRecords = ExpenseSQLiteHelper.getInstance(TransferActivity.this)
                .getAllEvents();
        if (eventRecords.isEmpty()) {
            showFirstEventInfoDialog();
            return;
        } else {
            LinearLayout linearLayout = new LinearLayout(TransferActivity.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
            mwindow = new PopupWindow(linearLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            EventLayoutUtil.createLayoutForAllEvents(TransferActivity.this, linearLayout, createEventListener(),
                    eventRecords);
            // Nulling the field on dismiss lets the touch handler and row clicks skip an already
            // closed popup.
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mwindow = null;
                }
            });
            final View parent = findViewById(R.id.popupMain);
            mwindow.setOutsideTouchable(true);
            // With outside touches enabled, a touch outside the popup arrives as ACTION_OUTSIDE;
            // it dismisses the popup and consumes the event, and other touches pass through.
            mwindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (mwindow != null) {
                            mwindow.dismiss();
                        }
                        mwindow = null;
                        return true;
                    }
                    return false;
                }
            });
            // The popup is shown centered over the main layout only while resumed, not finishing
            // and with the anchor attached to a window. Any exception from showing is swallowed,
            // leaving the popup unshown.
            if (mIsRunning && !isFinishing()) {
                try {
                    if (parent.isAttachedToWindow()) {
                        mwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                        mwindow.setFocusable(true);
                    }
                } catch(Exception ex) {
                    //Ignore
                }
            }
        }
        ((EditText) findViewById(R.id.addExpenseAmount)).clearFocus();
        ((TextView)findViewById(R.id.categoryDesc)).clearFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the row click handler. Each row's tag must be an Integer event id; the name is read
     * from the database by that id and the tag is copied to the chosen-event view. Then the clear
     * icon is shown and the popup is dismissed if it is still open.
     */
    public View.OnClickListener createEventListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                TextView chooseEvent = (TextView) findViewById(R.id.chooseEvent);
                ImageView chooseEventImage = (ImageView) findViewById(R.id.chooseEventImage);
                // The name is read by the row's event id: the header also holds the description
                // after ':', and a name may contain ':' itself.
                chooseEvent.setText(ExpenseSQLiteHelper.getInstance(TransferActivity.this).getEvent((Integer) v.getTag()).getEventName());
                chooseEvent.setTag(v.getTag());
                // The row must contain an ImageView with this id; its drawable object is reused as
                // is rather than looked up again by image name.
                ImageView tempEventImage = (ImageView) v.findViewById(androidx.media.R.id.icon);
                chooseEventImage.setImageDrawable(tempEventImage.getDrawable());
                ((ImageView)findViewById(R.id.watchImage)).setVisibility(View.VISIBLE);
                if (mwindow != null) {
                    mwindow.dismiss();
                }
            }
        };
    }

    /**
     * Applies the current theme's colors to the screen. The white theme gives the main layout a
     * fixed light gray, and other themes use the main activity background.
     */
    private void onThemeChange() {
        CardView cardView = (CardView) findViewById(R.id.adViewParent);
        cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        LinearLayout transferMainLayout = (LinearLayout) findViewById(R.id.popupMain);
        if (CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
            transferMainLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
        } else {
            transferMainLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        }
        TextView textIncomeType = (TextView) findViewById(R.id.textIncomeType);
        textIncomeType.setBackgroundColor(CustomTheme.getBackgroundColor());
        TextView textExpenseType = (TextView) findViewById(R.id.textExpenseType);
        textExpenseType.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseAmountTextLayout = (LinearLayout) findViewById(R.id.transferAmountTextLayout);
        addExpenseAmountTextLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseSourceCategoryLayout = (LinearLayout) findViewById(R.id.transferSourceLayout);
        addExpenseSourceCategoryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseTargetCategoryLayout = (LinearLayout) findViewById(R.id.transferTargetLayout);
        addExpenseTargetCategoryLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseDescLayout = (LinearLayout) findViewById(R.id.transferDescLayout);
        addExpenseDescLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        ImageView addExpenseDescImage = (ImageView) findViewById(R.id.addExpenseDescImage);
        // The description icon uses the black drawable on the white theme and the white drawable
        // otherwise.
        if (CustomTheme.getCurrentTheme() == CustomTheme.WHITE) {
            addExpenseDescImage.setBackgroundResource(R.drawable.baseline_eco_black_36);
        } else {
            addExpenseDescImage.setBackgroundResource(R.drawable.baseline_eco_white_36);
        }
        LinearLayout addExpenseDateLayout = (LinearLayout) findViewById(R.id.transferDateLayout);
        addExpenseDateLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout eventLayout = (LinearLayout) findViewById(R.id.eventLayoutParent);
        eventLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        ScrollView transferScrollView = (ScrollView) findViewById(R.id.transferScrollView);
        transferScrollView.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseLayout = (LinearLayout) findViewById(R.id.transferAmountValLayout);
        addExpenseLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        EditText addExpenseAmount = (EditText) findViewById(R.id.addExpenseAmount);
        addExpenseAmount.setTextColor(CustomTheme.getTextColor());
        final TextView addExpenseAmountIcon = (TextView) findViewById(R.id.addExpenseAmountIcon);
        // The currency symbol shows beside the amount only when AppCurrency is enabled; otherwise
        // GONE removes it from the layout.
        if (AppCurrency.isIsEnabled()) {
            addExpenseAmountIcon.setVisibility(View.VISIBLE);
            addExpenseAmountIcon.setText(AppCurrency.getCurrencySymbol());
            addExpenseAmountIcon.setTextColor(Color.BLACK);
            addExpenseAmountIcon.setBackgroundColor(Color.parseColor("#454545"));
        } else {
            addExpenseAmountIcon.setVisibility(View.GONE);
        }
        EditText addExpenseDesc = (EditText) findViewById(R.id.categoryDesc);
        addExpenseDesc.setTextColor(CustomTheme.getTextColor());
        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        optionsLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        TextView textTransferType = (TextView) findViewById(R.id.textTransferType);
        textTransferType.setTextColor(CustomTheme.getTextColor());
        textTransferType.setBackgroundColor(CustomTheme.getBackgroundColor());
        LinearLayout addExpenseDescValLayout = (LinearLayout) findViewById(R.id.transferDescValLayout);
        addExpenseDescValLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        // Picks the schedule icon from both the theme and scheduleEnabled, the same choice the
        // toggle in onCreate makes, so a resume keeps the icon matching the section's state.
        final ImageView imageScheduleOrCancel = (ImageView) findViewById(R.id.repeatOrCancelIcon);
        if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
            if (scheduleEnabled) {
                imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_cancel_white_36);
            } else {
                imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_repeat_white_36);
            }
        } else {
            if (scheduleEnabled) {
                imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_cancel_black_36);
            } else {
                imageScheduleOrCancel.setBackgroundResource(R.drawable.baseline_repeat_black_36);
            }
        }
        // The clear-event icon always uses the cancel drawable, in the theme's color.
        ImageView watchImage = (ImageView)findViewById(R.id.watchImage);
        if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
            watchImage.setBackgroundResource(R.drawable.baseline_cancel_white_36);
        } else {
            watchImage.setBackgroundResource(R.drawable.baseline_cancel_black_36);
        }
    }

    /**
     * Frequency picker with eight fixed localized options. The chosen title is written as text
     * into frequencyValue, so that view holds the localized label.
     */
    public void frequencyWindow(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        popupMenu.getMenu().add(getResources().getString(R.string.daily));
        popupMenu.getMenu().add(getResources().getString(R.string.weekly));
        popupMenu.getMenu().add(getResources().getString(R.string.biweekly));
        popupMenu.getMenu().add(getResources().getString(R.string.monthly));
        popupMenu.getMenu().add(getResources().getString(R.string.bimonthly));
        popupMenu.getMenu().add(getResources().getString(R.string.quarterly));
        popupMenu.getMenu().add(getResources().getString(R.string.semiannually));
        popupMenu.getMenu().add(getResources().getString(R.string.anual));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView frequencyValue = (TextView) findViewById(R.id.frequencyValue);
                frequencyValue.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Repeat-count picker offering 0 through 50, which is 51 items.
     */
    public void repeatWindow(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        for (int i=0; i<51; i++) {
            popupMenu.getMenu().add(Integer.toString(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView repeatValue = (TextView) findViewById(R.id.repeatValue);
                repeatValue.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Decides whether to request an interstitial ad from launch_count in the "apprater"
     * preferences (0 if missing) and a coin flip from nextInt(2), which yields 0 or 1. From 30
     * launches it always loads, from 5 to 29 only when the flip is 1, and below 5 never. For
     * example, launchCount 12 with randomNum 0 skips loading.
     */
    private void loadInterstitialAd() {
        Random random = new Random();
        int randomNum = random.nextInt(2);
        long launchCount = getSharedPreferences("apprater", MODE_PRIVATE).getLong("launch_count", 0);

        if (launchCount >= 30 || (launchCount >= 5 && randomNum == 1)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest,
                    new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    // The loaded ad is handed to the action bar handler.
                    actionBarHandler.setInterstitialAd(mInterstitialAd);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // On failure the field is cleared and the handler is not called.
                    mInterstitialAd = null;
                }
            });
        }
    }

    /**
     * Shown when no events exist. The create button starts CreateEventActivity with request code
     * 5, which onActivityResult uses to select the first event; the other button only closes the
     * dialog.
     */
    private void showFirstEventInfoDialog() {
        new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle(getString(R.string.first_event_dialog_title))
                .setMessage(getString(R.string.first_event_dialog_message))
                .setPositiveButton(getString(R.string.create_event), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent openCreateEventLayout = new Intent(TransferActivity.this, CreateEventActivity.class);
                        startActivityForResult(openCreateEventLayout, 5);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * IUserConsent callback. Without a license it initializes Mobile Ads, adds a new banner view
     * to the container and loads a medium-rectangle ad through AdUtil; with a license the
     * container is hidden.
     */
    @Override
    public void consentObtained() {
        //Begin banner advertisement
        mAdViewContainer = this.findViewById(R.id.adView);

        if (!LicenseUtil.isLicenseInstalled(this)) {
            MobileAds.initialize(TransferActivity.this);
            AdView mAdView = new AdView(this);
            // FOCUS_BLOCK_DESCENDANTS keeps the ad's child views from taking focus.
            mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mAdViewContainer.addView(mAdView);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            AdUtil.loadBanner(mAdView, this, AdSize.MEDIUM_RECTANGLE);
        } else {
            mAdViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserConsentStatus(boolean consentObtained) {
        this.consentObtained = consentObtained;
    }
}
