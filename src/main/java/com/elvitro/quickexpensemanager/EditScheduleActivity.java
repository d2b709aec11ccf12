/*
 * An edit screen for a scheduled entry. It is prefilled from Intent extras and lets the user
 * change the type, category, payment method, date, time, frequency and repeat count through popups
 * that write into the screen's text views. Each resume rebuilds a ScheduledRecord from the extras
 * and hands it to the action bar helper, but fills the widgets only the first time, so the views
 * hold the edited state. Type choices recolour the rows through setBackground: red for expense,
 * green for income, and yellow for transfer with a green payment row. The category popup appears
 * only between onResume and onPause.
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

public class EditScheduleActivity extends Activity {

    /**
     * Refilled each time the payment popup opens; the click handler looks up the clicked title
     * here, so it must hold the same names that were added as menu items.
     */
    private Map<String, IconAndBackground> mapPayment;
    /**
     * True from onResume until onPause; displayCategory checks it before showing its window.
     */
    private boolean mIsRunning;
    /**
     * Set on the first resume and never cleared here, so the Intent values reach the widgets once
     * per activity instance.
     */
    private boolean mFieldsFilled;
    /**
     * The open category popup; the outside-touch handler dismisses it and sets it back to null.
     */
    private PopupWindow mwindow;
    /**
     * Built in onCreate, which runs before onResume, so it is always set when onResume passes it
     * the record.
     */
    private EditTaskActionBar actionBarHandler;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before the base class stores it, so resources for this activity
        // resolve in the locale chosen by LanguageUtil.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_task);
        actionBarHandler = new EditTaskActionBar(this);
        actionBarHandler.setActionBar(getResources().getString(R.string.editTask));
    }


    /**
     * Returns the same string that onCreate passes to the action bar.
     */
    public String getActivityTitle() {
        return getResources().getString(R.string.editTask);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void onPause() {
        // Clearing the flag keeps displayCategory from showing a popup while the activity is
        // paused.
        super.onPause();
        mIsRunning = false;
    }


    /**
     * Runs on every resume. Fields are written from the Intent only on the first resume of this
     * instance, so values changed on screen before a pause are kept.
     */
    public void onResume() {
        super.onResume();
        mIsRunning = true;

        // Theme colours are applied on every resume, before the fill guard, so a theme change made
        // on another screen shows on return.
        onThemeChange();

        String taskId, date, day, month, year, time, category, categoryDesc, amount, paymentMethod, type, numTimesRepeat, frequency, startDate, numRepeatOriginal;
        int monthNumber;
        Intent intent = getIntent();

        // The task id is read under the key "getTaskId", not "taskId".
        taskId = intent.getStringExtra("getTaskId");
        date = intent.getStringExtra("date");
        day = intent.getStringExtra("day");
        month = intent.getStringExtra("month");
        year = intent.getStringExtra("year");
        time = intent.getStringExtra("time");
        category = intent.getStringExtra("category");
        categoryDesc = intent.getStringExtra("categoryDesc");
        amount = intent.getStringExtra("amount");
        paymentMethod = intent.getStringExtra("paymentMethod");
        String temp = intent.getStringExtra("monthNumber");
        // A missing month number defaults to 1; a non-numeric string would throw
        // NumberFormatException from parseInt.
        monthNumber = temp == null ? 1 : Integer.parseInt(temp);
        type = intent.getStringExtra("type");
        numTimesRepeat = intent.getStringExtra("numTimesRepeat");
        frequency = intent.getStringExtra("frequency");
        startDate = intent.getStringExtra("startDate");
        numRepeatOriginal = intent.getStringExtra("numRepeatOriginal");

        // The record is built from the Intent, not from what is on screen, so edits made in the
        // views do not reach it here.
        ExpenseRecord e = new ExpenseRecord(date, day, month, year, time, category, categoryDesc, amount, paymentMethod, monthNumber, type);

        ScheduledRecord sr = new ScheduledRecord(e, frequency, numTimesRepeat, startDate, numRepeatOriginal);
        sr.setId(taskId);

        // Done before the guard so the action bar gets a fresh record on every resume, including
        // resumes after the widgets were filled.
        actionBarHandler.setScheduledRecord(sr);
        if (mFieldsFilled) {
            return;
        }
        mFieldsFilled = true;

        ImageView categoryImageView = (ImageView) findViewById(R.id.choseCategoryImage);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.scheduleCategoryLayout);
        LinearLayout sourceLayout = (LinearLayout) findViewById(R.id.sourceLayout);
        TextView textType = (TextView) findViewById(R.id.typeText);

        // A missing type is treated as an expense for the rest of this method.
        if (type == null) {
            type = "Expense";
        }
        if (type.equals("Expense")) {
            textType.setText(getResources().getString(R.string.expenseDisplay));
        } else if (type.equals("Income")) {
            textType.setText(getResources().getString(R.string.incomeDisplay));
        } else {
            textType.setText(getResources().getString(R.string.transfer));
            categoryLayout.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.VISIBLE);
            TextView sourceValueText = (TextView) findViewById(R.id.sourceValueText);
            sourceValueText.setText(type);
        }

        ((TextView) findViewById(R.id.addExpenseAmount)).setText(amount);
        // Transfers have no category, so the category label keeps its layout default.
        if (type.equals("Expense") || type.equals("Income")) {
            ((TextView) findViewById(R.id.choseCategory)).setText(category);
        }
        if (type.equals("Expense")) {
            // The expense icon key gets "_white" appended before the image map lookup; key k
            // becomes "k_white".
            categoryImageView.setImageResource(QEMUtility.getCategoryImageMap().get(ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(category).getIcon() + "_white"));
            setBackground(R.drawable.red_button);
        } else if (type.equals("Income")) {
            categoryImageView.setImageResource(QEMUtility.getCategoryImageMap().get(ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(category).getIcon() + "_white"));
            setBackground(R.drawable.green_button);
        } else {
            TextView paymentTextView = (TextView) findViewById(R.id.addExpensePaymentMode);
            paymentTextView.setText(getResources().getString(R.string.target));
            // setBackground also paints paymentLayout yellow, so the green payment row has to be
            // set after it.
            setBackground(R.drawable.yellow_button);
            ((LinearLayout) findViewById(R.id.paymentLayout)).setBackgroundResource(R.drawable.green_button);
        }

        ((TextView) findViewById(R.id.categoryDesc)).setText(categoryDesc);
        ((TextView) findViewById(R.id.addExpenseDate)).setText(date + "/" + month + "/" + year);
        ((TextView) findViewById(R.id.addExpenseTime)).setText(time);
        ((TextView) findViewById(R.id.paymentText)).setText(paymentMethod);
        ((TextView) findViewById(R.id.frequencyText)).setText(frequency);
        ((TextView) findViewById(R.id.repeatText)).setText(numTimesRepeat);
    }


    //Popup a calendar widget
    public void popupDate(View v) {
        // The picker is given this activity; date and time are shown by the two methods of the
        // same class.
        DateTimePicker dtp = new DateTimePicker(this);
        dtp.displayCalendar();
    }


    //Popup the clock widget
    public void popupTime(View v) {
        DateTimePicker dtp = new DateTimePicker(this);
        dtp.displayTime();
    }


    //Chose category by pop up window
    public void displayCategory(View view2) {


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // Falls back to the decor view's content container when the direct lookup finds nothing.
        if (container == null) {
            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View layout = inflater.inflate(R.layout.chose_income_category, container, false);
        LinearLayout parent = (LinearLayout) layout.findViewById(R.id.choseIncomeParent);

        // The black theme uses the theme's background colour; every other theme gets a fixed light
        // grey.
        if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
            parent.setBackgroundColor(CustomTheme.getBackgroundColor());
        } else {
            parent.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }


        ExpandableGridView simpleGrid = (ExpandableGridView) layout.findViewById(R.id.gridviewExpenseCategory);
        // The category set is chosen from the on-screen type label: only the expense label loads
        // expense categories, and the income and transfer labels both load income categories.
        String type = ((TextView) findViewById(R.id.typeText)).getText().toString();
        Map<String, IconAndBackground> mapCategory;
        if (type.equals(getResources().getString(R.string.expenseDisplay))) {
            mapCategory = ExpenseSQLiteHelper.getInstance(this).getAllExpenseCategories();
        } else {
            mapCategory = ExpenseSQLiteHelper.getInstance(this).getAllIncomeCategories();
        }
        // The window is created before the adapter because the adapter is given it.
        mwindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        simpleGrid.setAdapter(new ExpenseCategoryAdapter(EditScheduleActivity.this, mapCategory, mwindow));


        final View viewCheck = findViewById(R.id.popupMain);
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the window dismisses it, clears the field, and consumes the
                // event; any other touch passes through.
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

        // Shows the window only while the activity is resumed, not finishing, and the anchor view
        // is attached, so it is never shown against a window that is gone.
        if (mIsRunning && !isFinishing()) {
            if (viewCheck.isAttachedToWindow()) {
                mwindow.showAtLocation(viewCheck, Gravity.CENTER, 0, 0);
                mwindow.setFocusable(true);
            }
        }

    }


    //Popup window for chose payment type
    public void paymentTypeWindow(View view2) {
        PopupMenu popup = new PopupMenu(EditScheduleActivity.this, view2);
        popup.getMenuInflater()
                .inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());
        // Reloaded from the database each time the popup opens, so payment categories added
        // elsewhere show up.
        mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();

        // Payment names are appended after any items from the menu resource.
        for (String paymentMethod : mapPayment.keySet()) {
            popup.getMenu().add(paymentMethod);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                TextView paymentTextView = (TextView) findViewById(R.id.paymentText);
                ImageView paymentImage = (ImageView) findViewById(R.id.paymentIcon);

                paymentTextView.setText(item.getTitle());
                // The clicked title is looked up in mapPayment, and that entry's icon key plus
                // "_white" picks the image.
                paymentImage.setImageResource(QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon() + "_white"));
                return true;
            }

        });
        popup.show();
    }


    //Popup window for chose expense income type
    public void expenseTypeWindow(View view2) {
        PopupMenu popup = new PopupMenu(EditScheduleActivity.this, view2);
        popup.getMenuInflater()
                .inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

        popup.getMenu().add(getResources().getString(R.string.expenseDisplay));
        popup.getMenu().add(getResources().getString(R.string.incomeDisplay));
        popup.getMenu().add(getResources().getString(R.string.transfer));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                TextView expenseIncomeTextView = (TextView) findViewById(R.id.typeText);
                LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.scheduleCategoryLayout);
                LinearLayout sourceLayout = (LinearLayout) findViewById(R.id.sourceLayout);
                TextView payMode = (TextView) findViewById(R.id.addExpensePaymentMode);

                // The previous label is read before it is overwritten, so the check below can tell
                // whether the type changed.
                String tempType = expenseIncomeTextView.getText().toString();
                expenseIncomeTextView.setText(item.getTitle());
                if (item.getTitle().equals(getResources().getString(R.string.expenseDisplay))) {
                    sourceLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    setBackground(R.drawable.red_button);
                    // Expense and income both show the same mode label; only transfer switches it
                    // to the target label.
                    payMode.setText(getResources().getString(R.string.mode));
                } else if (item.getTitle().equals(getResources().getString(R.string.incomeDisplay))) {
                    sourceLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    setBackground(R.drawable.green_button);
                    payMode.setText(getResources().getString(R.string.mode));
                } else {
                    sourceLayout.setVisibility(View.VISIBLE);
                    categoryLayout.setVisibility(View.GONE);
                    // The payment row must be set to green after setBackground, which paints it
                    // yellow along with the other rows.
                    setBackground(R.drawable.yellow_button);
                    ((LinearLayout) findViewById(R.id.paymentLayout)).setBackgroundResource(R.drawable.green_button);
                    payMode.setText(getResources().getString(R.string.target));
                }

                ImageView categoryImage = (ImageView) findViewById(R.id.choseCategoryImage);
                // Changing the type clears the chosen category and description, because categories
                // belong to one type; choosing the same type again keeps them.
                if (!tempType.equals(item.getTitle())) {
                    categoryImage.setImageResource(R.drawable.ic_help_white_24dp);
                    TextView categoryText = (TextView) findViewById(R.id.choseCategory);
                    categoryText.setText(getResources().getString(R.string.chooseCategory));
                    TextView text = (TextView) findViewById(R.id.categoryDesc);
                    text.setText("");
                }
                return true;
            }

        });
        popup.show();
    }


    //Popup window for chose frequency
    public void frequencyWindow(View view2) {
        PopupMenu popup = new PopupMenu(EditScheduleActivity.this, view2);
        popup.getMenuInflater()
                .inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

        // The frequency is stored only as the label text in frequencyText; nothing here maps it to
        // a number.
        popup.getMenu().add(getResources().getString(R.string.daily));
        popup.getMenu().add(getResources().getString(R.string.weekly));
        popup.getMenu().add(getResources().getString(R.string.biweekly));
        popup.getMenu().add(getResources().getString(R.string.monthly));
        popup.getMenu().add(getResources().getString(R.string.bimonthly));
        popup.getMenu().add(getResources().getString(R.string.quarterly));
        popup.getMenu().add(getResources().getString(R.string.semiannually));
        popup.getMenu().add(getResources().getString(R.string.anual));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                TextView frequencyTextView = (TextView) findViewById(R.id.frequencyText);
                frequencyTextView.setText(item.getTitle());
                return true;
            }

        });
        popup.show();
    }


    public void repeatWindow(View view2) {
        PopupMenu popup = new PopupMenu(EditScheduleActivity.this, view2);
        popup.getMenuInflater()
                .inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());


        // Adds the counts 0 through 50, 51 items, followed by the "forever" label.
        for (int i = 0; i < 51; ++i) {
            popup.getMenu().add(Integer.toString(i));
        }
        popup.getMenu().add(getResources().getString(R.string.forEver));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                TextView repeatTextView = (TextView) findViewById(R.id.repeatText);
                // The chosen count is kept only as the text of repeatText.
                repeatTextView.setText(item.getTitle());
                return true;
            }

        });
        popup.show();
    }

    /**
     * Paints all seven row layouts with the same drawable; a caller that wants one row different
     * must set that row after this call.
     */
    private void setBackground(int background) {
        ((LinearLayout) findViewById(R.id.typeLayout)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.categoryLayout)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.startDate)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.timeLayout)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.paymentLayout)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.frequencyLayout)).setBackgroundResource(background);
        ((LinearLayout) findViewById(R.id.repeatLayout)).setBackgroundResource(background);

    }

    /**
     * Applies the current theme's colours to the container layouts and the two editable fields;
     * onResume calls it on every resume.
     */
    private void onThemeChange() {
        ((LinearLayout) findViewById(R.id.drawer_layout)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
        ((LinearLayout) findViewById(R.id.scheduleAmountLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((EditText) findViewById(R.id.addExpenseAmount)).setTextColor(CustomTheme.getTextColor());
        ((LinearLayout) findViewById(R.id.firstLevelLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.secondLevelLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleCategoryLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleDescLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleEditLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((EditText) findViewById(R.id.categoryDesc)).setTextColor(CustomTheme.getTextColor());
        ((LinearLayout) findViewById(R.id.scheduleStartLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleTimeLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.schedulePaymentLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleFrequencyLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
        ((LinearLayout) findViewById(R.id.scheduleRepeatLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
    }
}
