/*
 * Screen for entering a scheduled transaction. Each time it resumes, it reapplies theme colours,
 * fills in the current time and date, and picks a starting payment account. The public methods
 * that take a View open popup menus for type, payment, source account, frequency and repeat count,
 * or a category grid popup, and each choice writes its text and icon straight into the matching
 * views. The category popup is kept in mwindow so that back presses, outside touches and its
 * dismiss listener can close and clear it. mapPayment is shared between onResume and the two
 * payment menus, and each of those menus reloads it when opened.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class ScheduleTaskActivity extends Activity {

    private ScheduleTaskActionBar actionBarHandler;
    /**
     * Category popup currently on screen, or null. It is cleared by onBackPressed, the
     * outside-touch interceptor and the dismiss listener, so a later back press falls through to
     * normal navigation.
     */
    private PopupWindow mwindow;
    /**
     * Payment accounts keyed by name. onResume fills it with active accounts only, while the two
     * payment menus replace it with all accounts. Their click listeners read whichever map is
     * stored at the moment an item is tapped.
     */
    private Map<String,IconAndBackground> mapPayment;
    private TextView textTime;
    private TextView textDate;
    /**
     * True between onResume and onPause; displayCategory shows its popup only while this is set.
     */
    private boolean mIsRunning;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale from LanguageUtil before anything else uses it,
        // so resources and strings resolve in the chosen language.
        super.attachBaseContext(LanguageUtil.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views below are looked up, or findViewById finds
        // nothing.
        setContentView(R.layout.activity_schedule_task);
        actionBarHandler = new ScheduleTaskActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.addTask));
        this.textTime = (TextView)this.findViewById(R.id.addExpenseTime);
        this.textDate = (TextView)this.findViewById(R.id.addExpenseDate);
    }

    public String getActivityTitle(){
        return getResources().getString(R.string.addTask);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open category popup and consumes the event; only when no
        // popup is open does the normal back handling run.
        if(mwindow != null){
            mwindow.dismiss();
            mwindow = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the screen as in the foreground. Theme colours are reapplied on every resume, so a
        // theme changed elsewhere shows up on return.
        mIsRunning = true;
        onThemeChange();

        //Updating the date and time;
        Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(this));
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Converts the 24-hour clock to 12-hour: 15 becomes 3, 0 becomes 12, and 12 stays 12. The
        // am or pm suffix comes from AM_PM, not from this hour.
        if(hour > 12) {
            hour = hour - 12;
        } else if(hour==0){
            hour = 12;
        }
        // Pads to two digits, so nine hours and five minutes shows as 09:05 rather than 9:5.
        DecimalFormat formatter = new DecimalFormat("00");
        String meridiem = "am";

        if(cal.get(Calendar.AM_PM) == Calendar.PM){
            meridiem = "pm";
        }
        this.textTime.setText(formatter.format(hour) + ":" + formatter.format(minute) + " " + meridiem);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        // The zero-based month index is turned into a month name, so the text reads day, month
        // name and year separated by slashes, with the day not padded.
        String month = QEMUtility.getSequenceToMonthMapping(this).get(cal.get(Calendar.MONTH));
        this.textDate.setText(day + "/" + month + "/" + year);

        //Show the keyboard by default
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //Set the source account
        mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllActivePaymentCategories();
        String defaultPayment = ExpenseSQLiteHelper.getInstance(ScheduleTaskActivity.this).getDefaultPaymentType();
        // With no stored default, the last active account whose name contains the localized Cash
        // string is chosen, because later matches in key order overwrite earlier ones.
        if(defaultPayment == null || defaultPayment.isEmpty()){
            for(String payment : mapPayment.keySet()){
                if(payment.contains(this.getResources().getString(R.string.Cash))){
                    defaultPayment = payment;
                }
            }
        }

        TextView paymentText = (TextView) this.findViewById(R.id.paymentText);
        // If there is still no choice, fall back to the first active account in the map's
        // iteration order. When there are no active accounts, the choose-category prompt is used
        // instead.
        if(defaultPayment == null || defaultPayment.isEmpty()){
            Iterator it = mapPayment.keySet().iterator();
            if (it.hasNext()) {
                defaultPayment = (String)it.next();
            } else{
                defaultPayment = getResources().getString(R.string.chooseCategory);
            }
        }
        paymentText.setText(defaultPayment);
        Map<String, Integer> mapCategoryImage = QEMUtility.getCategoryImageMap();
        ImageView paymentImage = (ImageView) this.findViewById(R.id.paymentIcon);
        // The icon key looked up for the chosen account name gets a _white suffix and is resolved
        // to a drawable through the category image map.
        IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(defaultPayment);
        paymentImage.setImageResource(mapCategoryImage.get(iconAndBackground.getIcon()+"_white"));
    }

    public void popupDate(View view){
        // A new DateTimePicker is built for each tap and opens its calendar view; popupTime does
        // the same for the time view.
        DateTimePicker picker = new DateTimePicker(this);
        picker.displayCalendar();
    }

    public void popupTime(View view){
        DateTimePicker picker = new DateTimePicker(this);
        picker.displayTime();
    }

    //Method to display layout that allows user to choose a category
    public void displayCategory(View view){
        LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating against the content root gives the popup layout its layout params without
        // attaching it. The decor view lookup is a second attempt when the first returns null.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        if(root == null){
            root = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View popupView = layoutInflater.inflate(R.layout.chose_income_category, root, false);

        LinearLayout linearLayout = (LinearLayout)popupView.findViewById(R.id.choseIncomeParent);
        // The black theme uses the theme background; every other theme uses a fixed light grey.
        if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
            linearLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        } else{
            linearLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        ExpandableGridView gridview = (ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
        Map<String,IconAndBackground> mapCategories = null;
        TextView transactionType = (TextView) this.findViewById(R.id.typeText);
        String type = transactionType.getText().toString();
        // Categories follow the transaction type text: expense categories when it matches the
        // expense label, and income categories for any other value, including the transfer label.
        if(type.equals(this.getResources().getString(R.string.expenseDisplay))) {
            mapCategories = ExpenseSQLiteHelper.getInstance(this).getAllExpenseCategories();
        } else{
            mapCategories = ExpenseSQLiteHelper.getInstance(this).getAllIncomeCategories();
        }
        // The window is created before the adapter because the adapter is handed this window along
        // with the categories.
        mwindow = new PopupWindow(
                popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridview.setAdapter(new ExpenseCategoryAdapter(this, mapCategories, mwindow));

        View mainView = findViewById(R.id.popupMain);
        // Outside-touchable plus a non-null background drawable lets the window receive
        // ACTION_OUTSIDE events, which the interceptor below turns into a dismiss.
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if(mwindow != null) {
                        mwindow.dismiss();
                    }
                    // The field is cleared even when it was already null, and returning true marks
                    // the outside touch as handled.
                    mwindow = null;
                    return true;
                }
                return false;
            }
        });

        mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so mwindow does not keep pointing at a closed
                // window once this callback has run.
                mwindow = null;
            }
        });
        //When the app is in the process of exiting do not attempt to show the popupwindow
        if(mIsRunning) {
            try {
                // Showing needs the anchor view to be attached to a window; if it is not, the
                // popup is built but never shown.
                if(mainView.isAttachedToWindow()) {
                    mwindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
                    mwindow.setFocusable(true);
                }
            } catch (Exception ex){

            }
        }
        // Clears focus from the amount and description fields and hides the keyboard through the
        // tapped view's window token, so the keyboard does not sit over the category grid.
        EditText expenseAmount = (EditText)this.findViewById(R.id.addExpenseAmount);
        expenseAmount.clearFocus();
        TextView categoryDesc = (TextView)this.findViewById(R.id.categoryDesc);
        categoryDesc.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void sourceAccountWindow(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        // Reloads all payment accounts, not just the active ones that onResume uses, and replaces
        // the shared map that the click listener reads.
        mapPayment = ExpenseSQLiteHelper.getInstance(ScheduleTaskActivity.this).getAllPaymentCategories();
        Iterator<String> iter = mapPayment.keySet().iterator();
        while(iter.hasNext()){
            String value = iter.next();
            popupMenu.getMenu().add(value);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen title goes into the source view, and its icon key, found in
                // mapPayment by that title, is mapped to the white drawable variant.
                TextView selectedPaymentType = (TextView) ScheduleTaskActivity.this.findViewById(R.id.sourceValueText);
                ImageView selectedPaymentImage = (ImageView) ScheduleTaskActivity.this.findViewById(R.id.sourceValueIcon);
                selectedPaymentType.setText(item.getTitle());
                Map<String, Integer> mapImages = QEMUtility.getCategoryImageMap();
                selectedPaymentImage.setImageResource(mapImages.get(mapPayment.get(item.getTitle()
                        .toString()).getIcon() + "_white"));
                return true;
            }
        });
        popupMenu.show();
    }

    public void paymentTypeWindow(View view){
        // Same menu as sourceAccountWindow, but the choice goes into the payment text and icon
        // that onResume filled.
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        mapPayment = ExpenseSQLiteHelper.getInstance(ScheduleTaskActivity.this).getAllPaymentCategories();
        Iterator<String> iter = mapPayment.keySet().iterator();
        while(iter.hasNext()){
            String value = iter.next();
            popupMenu.getMenu().add(value);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView selectedPaymentType = (TextView) ScheduleTaskActivity.this.findViewById(R.id.paymentText);
                ImageView selectedPaymentImage = (ImageView) ScheduleTaskActivity.this.findViewById(R.id.paymentIcon);
                selectedPaymentType.setText(item.getTitle());
                Map<String, Integer> mapImages = QEMUtility.getCategoryImageMap();
                selectedPaymentImage.setImageResource(mapImages.get(mapPayment.get(item.getTitle()
                        .toString()).getIcon() + "_white"));
                return true;
            }
        });
        popupMenu.show();
    }

    public void expenseTypeWindow(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        // Three fixed items are added after the menu resource's own items. The listener compares
        // the tapped title with the expense and income labels, so any other title is handled as a
        // transfer.
        popupMenu.getMenu().add(this.getResources().getString(R.string.expenseDisplay));
        popupMenu.getMenu().add(this.getResources().getString(R.string.incomeDisplay));
        popupMenu.getMenu().add(this.getResources().getString(R.string.transfer));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView transactionType = (TextView) ScheduleTaskActivity.this.findViewById(R.id.typeText);
                LinearLayout categoryLayout = (LinearLayout) ScheduleTaskActivity.this.findViewById(R.id.scheduleCategoryLayout);
                LinearLayout sourceLayout = (LinearLayout) ScheduleTaskActivity.this.findViewById(R.id.sourceLayout);
                TextView paymentModeMessage = (TextView) ScheduleTaskActivity.this.findViewById(R.id.addExpensePaymentMode);

                // Captured before the text changes, so the category selection is reset only when
                // the type actually changes.
                String previousSelectedTransactionType = transactionType.getText().toString();
                transactionType.setText(item.getTitle());
                if(item.getTitle().equals(ScheduleTaskActivity.this.getResources().getString(R.string.expenseDisplay))){
                    sourceLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    setBackground(R.drawable.red_button);
                    paymentModeMessage.setText(getResources().getString(R.string.mode));
                } else if(item.getTitle().equals(ScheduleTaskActivity.this.getResources().getString(R.string.incomeDisplay))) {
                    sourceLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    setBackground(R.drawable.green_button);
                    paymentModeMessage.setText(getResources().getString(R.string.mode));
                } else{
                    // Transfer shows the source account row in place of the category row and
                    // switches the mode label to the target wording. The payment row is set green
                    // after setBackground, because setBackground would otherwise leave it yellow
                    // like the others.
                    sourceLayout.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.GONE);
                    setBackground(R.drawable.yellow_button);
                    ((LinearLayout) ScheduleTaskActivity.this.findViewById(R.id.paymentLayout))
                            .setBackgroundResource(R.drawable.green_button);
                    paymentModeMessage.setText(getResources().getString(R.string.target));
                }

                ImageView selectedCategoryImage = (ImageView) ScheduleTaskActivity.this.findViewById(R.id.choseCategoryImage);
                // Changing type resets the category to the help icon, the prompt text and an empty
                // description, because the category list shown depends on the type.
                if(!previousSelectedTransactionType.equals(item.getTitle())) {
                    selectedCategoryImage.setImageResource(R.drawable.ic_help_white_24dp);
                    TextView selectedCategoryText = (TextView) ScheduleTaskActivity.this.findViewById(R.id.choseCategory);
                    selectedCategoryText.setText(ScheduleTaskActivity.this.getResources().getString(R.string.chooseCategory));
                    TextView selectedCategoryDescText = (TextView) ScheduleTaskActivity.this.findViewById(R.id.categoryDesc);
                    selectedCategoryDescText.setText("");
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public void frequencyWindow(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        // Only display strings are added; the listener stores the tapped title, so frequencyText
        // ends up holding the localized label.
        popupMenu.getMenu().add(this.getResources().getString(R.string.daily));
        popupMenu.getMenu().add(this.getResources().getString(R.string.weekly));
        popupMenu.getMenu().add(this.getResources().getString(R.string.biweekly));
        popupMenu.getMenu().add(this.getResources().getString(R.string.monthly));
        popupMenu.getMenu().add(this.getResources().getString(R.string.bimonthly));
        popupMenu.getMenu().add(this.getResources().getString(R.string.quarterly));
        popupMenu.getMenu().add(this.getResources().getString(R.string.semiannually));
        popupMenu.getMenu().add(this.getResources().getString(R.string.anual));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView frequencyText = (TextView) ScheduleTaskActivity.this.findViewById(R.id.frequencyText);
                frequencyText.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    public void repeatWindow(View view){
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popupMenu.getMenu());
        // Adds the counts 1 through 50, then the forever label, giving 51 items after any from the
        // menu resource.
        for(int i = 1; i < 51; i++){
            popupMenu.getMenu().add(Integer.toString(i));
        }

        popupMenu.getMenu().add(this.getResources().getString(R.string.forEver));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TextView repeatText = (TextView) ScheduleTaskActivity.this.findViewById(R.id.repeatText);
                repeatText.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Applies one drawable to the type, category, start date, time, payment, frequency and repeat
     * rows. A caller that wants a different colour for the payment row must set it afterwards.
     */
    private void setBackground(int fillWith){
        ((LinearLayout)findViewById(R.id.typeLayout)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.categoryLayout)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.startDate)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.timeLayout)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.paymentLayout)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.frequencyLayout)).setBackgroundResource(fillWith);
        ((LinearLayout)findViewById(R.id.repeatLayout)).setBackgroundResource(fillWith);
    }

    /**
     * Paints the outer layout with the main-activity background, the inner rows with the theme
     * background, and the amount and description text with the theme text colour. It reads
     * CustomTheme on each call, so it reflects the theme current at that moment.
     */
    private void onThemeChange(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.drawer_layout);
        linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        ((LinearLayout)findViewById(R.id.scheduleAmountLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        EditText amount = (EditText)findViewById(R.id.addExpenseAmount);
        amount.setTextColor(CustomTheme.getTextColor());
        ((LinearLayout)findViewById(R.id.firstLevelLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.secondLevelLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleCategoryLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleDescLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleEditLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        EditText descText = (EditText)findViewById(R.id.categoryDesc);
        descText.setTextColor(CustomTheme.getTextColor());
        ((LinearLayout)findViewById(R.id.scheduleStartLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleTimeLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.schedulePaymentLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleFrequencyLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout)findViewById(R.id.scheduleRepeatLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
    }
}
