/*
 * Hosts the screen for editing an existing bill reminder and fills its form from the launching
 * intent. onCreate sets the layout and the action bar, whose Save button reads the same views.
 * onResume reapplies theme colors on every resume. It fills the fields from the intent extras only
 * once, and hands a BillRecord carrying the task id to the action bar so Save can update that
 * task. The remaining public methods are view click handlers: they open date and time pickers, a
 * category popup, and menus for payment type, frequency and repeat count, each writing its choice
 * back into a form view.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.Map;

public class EditBillActivity extends Activity {

    /**
     * True only between onResume and onPause; displayCategory uses it to avoid showing a popup
     * while the activity is not in the foreground.
     */
    private boolean mIsRunning;
    /**
     * Set on the first resume so the intent values are written into the form only once.
     */
    private boolean mFormFilled;
    /**
     * Category popup currently shown; cleared when it is dismissed by an outside touch.
     */
    private PopupWindow mwindow;
    /**
     * Payment categories from the last payment menu; the menu click listener reads icons from this
     * same map.
     */
    private Map<String, IconAndBackground> mapPayment;

    private EditBillActionBar actionBarHandler;

    //Set locale
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's chosen locale before anything is attached, so
        // string resources and the locale used in date handling match the app setting.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_task);

        actionBarHandler = new EditBillActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.editReminder));

    }

    /**
     * Returns the same string onCreate puts in the action bar.
     */
    public String getActivityTitle(){
        return getResources().getString(R.string.editReminder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsRunning = true;

        //Theming
        onThemeChange();
        //#EndThemeCode;

        if (mFormFilled) {
            return;
        }
        mFormFilled = true;

        Intent intent = getIntent();
        // The form is filled from the intent on the first resume only, so edits made before a
        // pause are kept when the activity returns to the foreground.
        String taskId = intent.getStringExtra("getTaskId");
        String date = intent.getStringExtra("date");
        String day = intent.getStringExtra("day");
        String month = intent.getStringExtra("month");
        String year = intent.getStringExtra("year");
        String timeText = intent.getStringExtra("time");

        String category = intent.getStringExtra("category");
        String categoryDesc = intent.getStringExtra("categoryDesc");
        String amountTransaction = intent.getStringExtra("amount");
        String paymentMethod = intent.getStringExtra("paymentMethod");
        // The "monthNumber" extra must be present and numeric, since Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        int monthInSequence = Integer.parseInt(intent.getStringExtra("monthNumber"));
        String transactionType = intent.getStringExtra("type");

        String numTimesRepeat = intent.getStringExtra("numTimesRepeat");
        String frequency = intent.getStringExtra("frequency");
        String startDate = intent.getStringExtra("startDate");
        String numRepeatOriginal = intent.getStringExtra("numRepeatOriginal");



        ExpenseRecord record = new ExpenseRecord(date, day, month, year, timeText, category, categoryDesc,
                amountTransaction, paymentMethod, monthInSequence, transactionType);
        // Only the id from this record is used by the action bar on Save; the other fields rebuild
        // the form below.
        BillRecord bill = new BillRecord(record, frequency, numTimesRepeat, startDate, numRepeatOriginal);
        bill.setId(taskId);
        actionBarHandler.setBillRecord(bill);

        ImageView categoryImage = (ImageView)findViewById(R.id.choseCategoryImage);

        // Asks for the soft keyboard to be shown when the window gets focus, so the amount can be
        // typed at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView amount = (TextView)findViewById(R.id.addExpenseAmount);
        amount.setText(amountTransaction);

        TextView chosenCategory = (TextView) findViewById(R.id.choseCategory);
        chosenCategory.setText(category);
        // The category's stored icon name plus "_white" selects the white image from the image
        // map. For the lookup to succeed, the category must exist in the database and the image
        // map must have that key.
        int key = (int) QEMUtility.getCategoryImageMap().get(ExpenseSQLiteHelper.getInstance(this)
                .getExpenseCategoryIconKey(category).getIcon ()+"_white");
        categoryImage.setImageResource(key);

        TextView catDesc = (TextView)findViewById(R.id.categoryDesc);
        catDesc.setText(categoryDesc);

        TextView addExpenseDate = (TextView)findViewById(R.id.addExpenseDate);
        // Written as day/month/year, the same slash format the Save handler splits into three
        // parts.
        addExpenseDate.setText(date+"/"+month+"/"+year);

        TextView addExpenseTime = (TextView)findViewById(R.id.addExpenseTime);
        addExpenseTime.setText(timeText);


        TextView paymentText = (TextView)findViewById(R.id.paymentText);
        paymentText.setText(paymentMethod);

        TextView frequencyText = (TextView)findViewById(R.id.frequencyText);
        frequencyText.setText(frequency);

        TextView repeatText = (TextView)findViewById(R.id.repeatText);
        // Shows the repeat text passed in the "numTimesRepeat" extra.
        repeatText.setText(numTimesRepeat);
    }

    //Popup Date onClick Action
    public void popupDate(View view) {
        DateTimePicker dateTimePickerInstance = new DateTimePicker(this);
        dateTimePickerInstance.displayCalendar();

    }

    //PopupTime onClick Action
    public void popupTime(View view) {
        DateTimePicker dateTimePickerInstance = new DateTimePicker(this);
        dateTimePickerInstance.displayTime();
    }

    //CategoryKeypad
    public void displayCategory(View view) {
        // The content view is looked up in two ways so the inflated popup layout has a parent for
        // its layout parameters.
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (null == viewGroup)
            viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(
                    android.R.id.content);

        View viewExpenseCategory = layoutInflater.inflate(R.layout.chose_income_category, viewGroup, false);
        LinearLayout choseIncomeCategoryParent = (LinearLayout)viewExpenseCategory.findViewById(R.id.choseIncomeParent);

        // The black theme uses the theme background; other themes use a fixed light grey.
        if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK) {
            choseIncomeCategoryParent.setBackgroundColor(CustomTheme.getBackgroundColor());
        } else {
            choseIncomeCategoryParent.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }

        ExpandableGridView gridViewExpenseCategory = (ExpandableGridView)viewExpenseCategory.findViewById(R.id.gridviewExpenseCategory);
        ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
        Map<String, IconAndBackground> expenseMappedCategory = expenseSQLiteHelper.getAllExpenseCategories();

        mwindow = new PopupWindow(viewExpenseCategory, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The adapter receives the popup window along with the categories, which fill the grid.
        ExpenseCategoryAdapter expenseCategoryAdapter = new ExpenseCategoryAdapter(this, expenseMappedCategory, mwindow);

        gridViewExpenseCategory.setAdapter(expenseCategoryAdapter);

        // View the popup window is shown over
        View viewMain = findViewById(R.id.popupMain);

        mwindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touchability so touches outside the
        // popup are delivered to the interceptor below.
        mwindow.setBackgroundDrawable(new ColorDrawable());
        // Dismiss the popup window on a touch outside of it
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup and clears the field; returning true
                // consumes that touch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (mwindow != null) {
                        mwindow.dismiss();
                    }
                    mwindow = null;
                    return true;
                }
                return false;
            }
        });

        // The popup is shown only while the activity is resumed, not finishing, and the anchor
        // view is attached, because showing a window on a detached view or a closing activity
        // fails. Focus is made possible only after it is shown.
        if (mIsRunning && !isFinishing()) {
            try {
                if (viewMain.isAttachedToWindow()) {
                    mwindow.showAtLocation(viewMain, Gravity.CENTER, 0, 0);
                    mwindow.setFocusable(true);
                }
            } catch (Exception e) {

            }
        }

    }

//PaymentTypeMenu
    public void paymentTypeWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        //Populate available Payment Types Section
        mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();
        for(String paymentName : mapPayment.keySet()) {
            popup.getMenu().add(paymentName);
        }
        //#End PaymentMenu Population Sequence

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                TextView paymentText = (TextView)findViewById(R.id.paymentText);
                ImageView paymentIconImageView = (ImageView)findViewById(R.id.paymentIcon);
                paymentText.setText(menuItem.getTitle());
                // The chosen title is a key of mapPayment, and its icon name plus "_white" picks
                // the white image resource.
                int key = (int) QEMUtility.getCategoryImageMap().get(mapPayment.get(menuItem.getTitle().toString()).getIcon ()+"_white");
                paymentIconImageView.setImageResource(key);

                return true;
            }
        });

        popup.show();
    }
//End PaymentTypeMenu

    //frequencyMenu
    public void frequencyWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

        // These eight strings are the same resources the Save handler compares against to step a
        // past start date forward, so a new option needs a matching branch there.
        popup.getMenu().add(getResources().getString(R.string.daily));
        popup.getMenu().add(getResources().getString(R.string.weekly));
        popup.getMenu().add(getResources().getString(R.string.biweekly));
        popup.getMenu().add(getResources().getString(R.string.monthly));
        popup.getMenu().add(getResources().getString(R.string.bimonthly));
        popup.getMenu().add(getResources().getString(R.string.quarterly));
        popup.getMenu().add(getResources().getString(R.string.semiannually));
        popup.getMenu().add(getResources().getString(R.string.anual));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                TextView frequencyText = (TextView)findViewById(R.id.frequencyText);
                frequencyText.setText(menuItem.getTitle());

                return true;
            }
        });

        popup.show();
    }
    //#EndFrequencyMenu

    //Menu for allowing repeating feature number of times
    public void repeatWindow(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

        //Generate Dynamic Menu name
        for(int i = 0; i < 51; i++) {
            popup.getMenu().add(Integer.toString(i));
        }

        popup.getMenu().add(getResources().getString(R.string.forEver));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                TextView repeatText = (TextView)findViewById(R.id.repeatText);
                repeatText.setText(menuItem.getTitle());

                return true;
            }
        });

        popup.show();
    }
    //#End RepeatMenu


    private void onThemeChange() {


        // Runs on every resume so a theme change made elsewhere shows when the user returns. Every
        // id looked up here must exist in the activity_bill_task layout, or the cast views are
        // null.
        LinearLayout drawer_body = (LinearLayout)findViewById(R.id.drawer_layout);
        drawer_body.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

        LinearLayout amountRowLayout = (LinearLayout)findViewById(R.id.amountEditLayout);
        amountRowLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        EditText amountText = (EditText)findViewById(R.id.addExpenseAmount);
        amountText.setTextColor(CustomTheme.getTextColor());

        //SecondLevelIconMenuAreas
        LinearLayout secondLevelLayout = (LinearLayout)findViewById(R.id.secondLevelLayout);
        secondLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout choseCategoryItem = (LinearLayout)findViewById(R.id.scheduleCategoryLayout);
        choseCategoryItem.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout billScheduleDescLayout = (LinearLayout)findViewById(R.id.billDescLayout);
        billScheduleDescLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout descArea = (LinearLayout)findViewById(R.id.scheduleDescLayout);
        descArea.setBackgroundColor(CustomTheme.getBackgroundColor());

        // The amount and description fields take the theme text color; the rows around them take
        // the theme background.
        EditText descEditText = (EditText)findViewById(R.id.categoryDesc);
        descEditText.setTextColor(CustomTheme.getTextColor());

        LinearLayout scheduleStartLayout = (LinearLayout)findViewById(R.id.scheduleStartLayout);
        scheduleStartLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout addExpenseTimeLayout = (LinearLayout)findViewById(R.id.scheduleTimeLayout);
        addExpenseTimeLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout paymentTypeLayout = (LinearLayout)findViewById(R.id.schedulePaymentLayout);
        paymentTypeLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout frequencyLayout = (LinearLayout)findViewById(R.id.scheduleFrequencyLayout);
        frequencyLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

        LinearLayout repeatLayout = (LinearLayout)findViewById(R.id.scheduleRepeatLayout);
        repeatLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

    }

}
