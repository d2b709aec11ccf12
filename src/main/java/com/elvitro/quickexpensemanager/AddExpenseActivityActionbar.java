/*
 * Builds the custom action bar for an expense entry screen: a back arrow, a one-line title and a
 * save button. On a save click it reads the form fields from the activity's view tree, checks
 * them, and builds an ExpenseRecord. It then either updates the record passed to setIsUpdate or
 * inserts a new one, and may schedule a recurrence. Database work goes through one single-thread
 * executor, so writes run off the UI thread in the order they are submitted. The click listener
 * reads isUpdate, recordId and interstitialAd only when clicked, so the setters take effect as
 * long as they are called before the user saves.
 */
package com.elvitro.quickexpensemanager;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.ScheduleUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AddExpenseActivityActionbar {

    /**
     * Single-thread executor, so a create or update submitted earlier always finishes before a
     * later one starts.
     */
    private final Executor mExecutor;

    private ImageView icon;

    private View rootView;

    private Activity activity;

    /**
     * Set only by setIsUpdate and never reset here; it picks the update path instead of the create
     * path on save.
     */
    private boolean isUpdate;

    private String recordId;

    /**
     * When null, saving a new record hides the keyboard and shows a toast instead of an ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Recomputed on every save click from the schedule layout's tag; createRecord copies it at
     * submit time.
     */
    private boolean scheduleEnabled = false;

    public AddExpenseActivityActionbar(Activity activity){
        this.activity = activity;
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Switches this bar to update mode for the given record id; there is no call that switches it
     * back.
     */
    public void setIsUpdate(String recordId){
        this.isUpdate = true;
        this.recordId = recordId;
    }

    public void setActionBar(String actionbarTitle){
        this.setActionBarTitleAndIcon(actionbarTitle);
    }

    /**
     * Lays out three children horizontally: arrow (weight 0), title (weight 1) and save button
     * (weight 0). The title therefore takes whatever width is left. The finished layout replaces
     * the action bar's custom view.
     */
    public void setActionBarTitleAndIcon(String actionbarTitle){
        ActionBar actionBar = new CurrentActionBar(activity).getCurrentActionBar();
        LinearLayout.LayoutParams param;

        //set the layout params
        LinearLayout actionbarLayout = (LinearLayout) (new ActionBarLayout(activity).getActionBarLinearLayout());

        ImageView backButtonImage = new ImageView(activity);
        backButtonImage.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImage.setImageResource(R.drawable.baseline_arrow_back_white_24);

        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // Margin of 40 pixels separates the arrow from the title.
        param.rightMargin=40;
        param.gravity= Gravity.CENTER_VERTICAL;
        backButtonImage.setLayoutParams(param);
        actionbarLayout.addView(backButtonImage);
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleActivityFinish();
            }
        });

        TextView actionbarTitleTextView = new ActionBarTitle(activity, actionbarTitle).getActionBarTitle();
        // A title too long for the leftover width is cut to one line ending in an ellipsis.
        actionbarTitleTextView.setMaxLines(1);
        actionbarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        actionbarTitleTextView.setLayoutParams(titleParam);
        actionbarTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        actionbarLayout.addView(actionbarTitleTextView);

        TextView saveButtonTextView = new TextView(activity);
        saveButtonTextView.setText(activity.getResources().getString(R.string.saveButton));
        saveButtonTextView.setTextSize(20);
        saveButtonTextView.setBackgroundResource(R.drawable.save_button_background);
        saveButtonTextView.setTypeface(Typeface.DEFAULT_BOLD);
        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        param.gravity=Gravity.BOTTOM;
        saveButtonTextView.setLayoutParams(param);
        saveButtonTextView.setTextColor(Color.WHITE);
        // Checks run in order: category still the placeholder, then amount empty, then amount not
        // parseable. Each failure shakes the offending field and saves nothing.
        saveButtonTextView.setOnClickListener(v -> {
            rootView = activity.getWindow().getDecorView().getRootView();
            TextView categoryNameView = (TextView) rootView.findViewById(R.id.choseCategory);
            TextView categoryAmountView = (TextView) rootView.findViewById(R.id.addExpenseAmount);

            if(categoryNameView.getText().toString().equals(activity.getResources().getString(R.string.chooseCategory))){
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                categoryNameView.startAnimation(shake);
            } else if(categoryAmountView.getText().toString().equals("")) {
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                categoryAmountView.startAnimation(shake);
            } else {
                // Every comma becomes a dot and is written back into the field, e.g. "12,50"
                // becomes "12.50", so the stored amount uses a dot. "1,234,5" becomes "1.234.5"
                // and then fails the parse below.
                if(categoryAmountView.getText().toString().contains(",")) {
                    String amount = categoryAmountView.getText().toString().replace(",",".");
                    categoryAmountView.setText(amount);
                }
                try {
                    // The parsed value is discarded; the call only tests that the text is a
                    // number.
                    Double.parseDouble(categoryAmountView.getText().toString());
                } catch(NumberFormatException excep) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    categoryAmountView.startAnimation(shake);
                    return;
                }

                TextView categoryDescView = (TextView) rootView.findViewById(R.id.categoryDesc);
                TextView addExpenseDateView = (TextView) rootView.findViewById(R.id.addExpenseDate);
                TextView addExpenseTimeView = (TextView) rootView.findViewById(R.id.addExpenseTime);
                TextView paymentMethodView = (TextView) rootView.findViewById(R.id.paymentText);
                ImageView imageView = (ImageView) rootView.findViewById(R.id.choseCategoryImage);
                TextView chooseEventView = (TextView) rootView.findViewById(R.id.chooseEvent);

                // The event tag is used only if it is an Integer and the label is not the
                // placeholder text; otherwise eventId is 0.
                int eventId = (chooseEventView.getTag() instanceof Integer && !chooseEventView.getText().toString().equals(activity.getResources().getString(R.string.chooseEvent)))
                                        ? (int) chooseEventView.getTag() : 0;

                String recurrence = null;
                String recurrenceTime = null;

                LinearLayout scheduleLayout = (LinearLayout) activity.findViewById(R.id.scheduleLayout);
                // Scheduling applies only when the layout's tag is the Integer 1. The flag is
                // cleared on every save.
                this.scheduleEnabled = false;
                if(scheduleLayout.getTag() instanceof Integer && (int)scheduleLayout.getTag() == 1) {
                    this.scheduleEnabled = true;
                    TextView recurrView = (TextView) activity.findViewById(R.id.frequencyValue);
                    TextView recurrTimeView = (TextView) activity.findViewById(R.id.repeatValue);
                    // When scheduling is off, both recurrence strings stay null and are passed to
                    // createRecord as null.
                    recurrence = recurrView.getText().toString();
                    recurrenceTime = recurrTimeView.getText().toString();
                }

                // The calendar exists only to derive the weekday name below, in the app's chosen
                // locale.
                Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
                // The date text is split on "/" into day, month key and year; dateArr[1] must be a
                // key of the month mapping.
                String [] dateArr = addExpenseDateView.getText().toString().trim().split("/");

                String month;
                // A single-digit month number gets a leading zero, e.g. 3 becomes "03" while 11
                // stays "11". The day is padded the same way below, so "7" becomes "07".
                if(QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1])<=9)
                    month = "0" + String.valueOf(QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1]));
                else
                    month = Integer.toString(QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1]));

                String date;
                if(dateArr[0].length()==1)
                    date="0"+dateArr[0];
                else
                    date=dateArr[0];

                // Backend date is year-month-day with two-digit month and day.
                String dateInBackendFormat = dateArr[2]+"-"+month+"-"+date;

                cal.set(Calendar.DATE, Integer.parseInt(dateArr[0]));
                cal.set(Calendar.MONTH, QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1]));
                cal.set(Calendar.YEAR, Integer.parseInt(dateArr[2]));

                int month_date = QEMUtility.getMonthToSequenceMapping(activity).get(dateArr[1]);

                // The weekday name is taken from the calendar in the app locale and upper-cased in
                // that same locale.
                String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity)).toUpperCase(LanguageUtil.getLocale(activity));

                LinearLayout layoutView = (LinearLayout) activity.findViewById(R.id.attachmentLayout);
                // Each attachment child's tag string is joined with commas, e.g. tags a, b, c give
                // "a,b,c". With no children the result is an empty string.
                int viewCount = layoutView.getChildCount();
                StringBuilder attachmentNames = new StringBuilder();
                if(viewCount > 0){
                    for(int i=0;i<viewCount;i++){
                        if(i == 0)
                            attachmentNames.append(layoutView.getChildAt(i).getTag().toString());
                        else
                            attachmentNames.append("," + layoutView.getChildAt(i).getTag().toString());
                    }
                }

                if(isUpdate){
                    String categoryName = categoryNameView.getText().toString();
                    // In update mode only, the localized transfer label is stored as the literal
                    // "Transfer"; the create path stores the category text as shown.
                    if(categoryName.equals(activity.getResources().getString(R.string.transfer))){
                        categoryName = "Transfer";
                    }
                    ExpenseRecord expense = new ExpenseRecord(
                            dateArr[0],
                            day,
                            dateArr[1].toLowerCase(LanguageUtil.getLocale(activity)),
                            dateArr[2],
                            addExpenseTimeView.getText().toString(),
                            categoryName,
                            categoryDescView.getText().toString(),
                            categoryAmountView.getText().toString(),
                            paymentMethodView.getText().toString(),
                            month_date,
                            "expense",
                            attachmentNames.toString());
                    expense.setDateString(dateInBackendFormat);
                    expense.setEventId(eventId);
                    // updateRecord returns at once, so the screen finishes while the write is
                    // still running on the executor.
                    updateRecord(recordId, expense);
                    handleActivityFinish();
                }
                else{
                    ExpenseRecord expense = new ExpenseRecord(
                            dateArr[0],
                            day,
                            dateArr[1].toLowerCase(LanguageUtil.getLocale(activity)),
                            dateArr[2],
                            addExpenseTimeView.getText().toString(),
                            categoryNameView.getText().toString(),
                            categoryDescView.getText().toString(),
                            categoryAmountView.getText().toString(),
                            paymentMethodView.getText().toString(),
                            month_date,
                            "expense",
                            attachmentNames.toString());
                    expense.setDateString(dateInBackendFormat);
                    expense.setEventId(eventId);
                    // The raw month key from the date text is passed on as currentMonth for
                    // scheduling.
                    createRecord(expense, dateArr[1], recurrence, recurrenceTime);

                    // After a create, the amount, category, description, icon and attachments are
                    // reset so the screen is ready for another entry. Date, time, payment, event
                    // and schedule fields keep their values, and the activity stays open.
                    categoryAmountView.setText("");
                    categoryNameView.setText(activity.getResources().getString(R.string.chooseCategory));
                    categoryDescView.setText("");
                    imageView.setImageResource(R.drawable.ic_help_white_24dp);
                    if(viewCount > 0)
                        layoutView.removeAllViews();

                    if (interstitialAd != null) {
                        // The global flag is set before the ad is shown. The keyboard is hidden
                        // and the success toast shown only when there is no ad.
                        GlobalConstants.interstitialAdShown = true;
                        interstitialAd.show(activity);
                    } else {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(),0);

                        Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.recordSaveSuccess), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

        actionbarLayout.addView(saveButtonTextView);
        actionBar.setCustomView(actionbarLayout);
    }

    /**
     * Looks up the drawable for the chosen category name and shows it in the category image; the
     * view is kept in icon.
     */
    public void onActivityResult(String catName){
        icon = activity.findViewById(R.id.choseCategoryImage);
        icon.setImageResource(QEMUtility.getCategoryImageMap().get(catName));
    }

    // Update a record
    private Task<Void> updateRecord(final String id, final ExpenseRecord expenseRecord) {

        // Tasks.call runs the callable on mExecutor and returns a Task that completes when it
        // does. The helper comes from getInstance on the same activity each time.
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() {
                ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
                expenseSQLiteHelper.updateRecord(id, expenseRecord);

                return null;
            }
        });
    }

    // Create a record
    private Task<Void> createRecord(final ExpenseRecord expenseRecord, String currentMonth, String recurrence, String recurrenceTime) {
        // scheduleEnabled is copied here because the next save click may change it before this
        // task runs.
        final boolean schedule = scheduleEnabled;

        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() {
                ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
                expenseSQLiteHelper.addRecord(expenseRecord);

                // scheduleEnabled is read when the task is submitted, not when it runs on the
                // executor thread.
                if(schedule)
                    ScheduleUtil.scheduleEntry(activity, expenseRecord, currentMonth, recurrence, recurrenceTime, null);

                return null;
            }
        });
    }

    /**
     * Clears focus and hides the soft keyboard before finishing so it does not stay open after the
     * screen closes. With no focused view it just finishes.
     */
    private void handleActivityFinish(){
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if(inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        activity.finish();
    }
}
