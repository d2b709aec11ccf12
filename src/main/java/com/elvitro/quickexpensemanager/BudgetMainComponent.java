/*
 * Builds the main budget card for the current month: setBudgetComponent clears the mainBudget
 * container, looks up this month's record for the all-categories label, and either draws it or
 * starts a background BudgetTask on a single-thread executor. When the task reports completion,
 * handleTaskCompletion forwards it as a message to the shared handler, while setDataFromHandler
 * draws the header, the spent-versus-budget row and the add and edit icons. The month and year
 * fields set by setBudgetComponent are read by setDataFromHandler and its click listeners, so
 * setBudgetComponent has to run before any drawing.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.BudgetValueHolder;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.BudgetTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
  This class will organize and display the main budget component
 */
public class BudgetMainComponent implements ITaskManager {

    /**
     * One background thread, so budget tasks started by this component run one at a time and off
     * the UI thread.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private LinearLayout parent;
    /**
     * Record currently shown, replaced in setBudgetComponent (possibly with null) and in
     * setDataFromHandler, and read again at click time by the edit icon.
     */
    private BudgetRecord record;
    /**
     * Current year and month name, both set by setBudgetComponent and reused for the header, the
     * expense query and the click listener.
     */
    private String year;
    private String month;
    private Activity activity;
    // Constructor
    public BudgetMainComponent(Activity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Each call starts from an empty container, so calling it again redraws instead of stacking
     * duplicate views.
     */
    public void setBudgetComponent() {
        parent = activity.findViewById(R.id.mainBudget);
        // Remove the existing child views
        parent.removeAllViews();

        // check if the value exists in the database
        Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
        // Calendar.MONTH is zero-based, and this value is used directly as the key into the
        // sequence-to-month map below.
        int currentMonth= cal.get(Calendar.MONTH);
        year = String.valueOf(cal.get(Calendar.YEAR));

        LinkedHashMap<Integer,String> monthMap = QEMUtility.getSequenceToMonthMapping(activity);
        month = monthMap.get(currentMonth);

        // The all-categories budget label from resources selects the record covering every
        // category for this month; null means none exists yet.
        BudgetRecord record = ExpenseSQLiteHelper.getInstance(activity).checkBudgetRecordForCategoryAll(new CustomMonth(month, year), activity.getResources().getString(R.string.budgetAll));

        this.record = record;

        // if record does not exist, create the initial budget record in the background
        if(record == null) {
            // BudgetTask is given this component, which implements ITaskManager; the returned Task
            // is not kept here.
            setInitialBudgetRecordAsync(month,year);
        }
        else {
            setDataFromHandler(record);
        }

    }

    public void setDataFromHandler(BudgetRecord record) {
        // A result can arrive after the screen has started closing, so no views are built on a
        // finishing activity.
        if(activity != null && activity.isFinishing()){
            return;
        }

        // A null record draws nothing and leaves the container empty.
        if(record != null) {
            this.record = record;
            // The header is borrowed from the daily layout, with the month name in upper case in
            // the date slot, the year, empty day fields and a zero header value.
            BudgetDailyLayout dlf = new BudgetDailyLayout(activity, new CustomDate(month.toUpperCase(LanguageUtil.getLocale(activity)), year, "", ""), 0.0);
            LinearLayout headerView = dlf.getHeaderLayout();

            // Add the plus button to add a new budget
            ImageView imgv = new ImageView(activity);
            ImageView ivEdit = new ImageView(activity);
            imgv.setImageResource(R.drawable.shadow_plus);
            // Set padding on the imageView
            imgv.setPadding(15, 15, 15, 15);
            ivEdit.setImageResource(R.drawable.ic_edit_pencil);
            // Set padding on the imageView
            ivEdit.setPadding(15,15,15,15);

            // create the Layout params
            LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
            dateLayoutParams.setMargins(5,0,0,0);

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams editIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The larger right margin on the plus icon keeps it apart from the edit icon that
            // follows it in the same row.
            iconLayoutParams.rightMargin = 100;
            editIconLayoutParams.rightMargin = 30;
            iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            editIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Now apply the layout params to the LinearLayouts
            imgv.setLayoutParams(iconLayoutParams);
            ivEdit.setLayoutParams(editIconLayoutParams);


            LinearLayout dateDayLayout = headerView;
            dateDayLayout.setPadding(10,15,0,15);

            // These index lookups depend on the child order of the daily header: its first child
            // is a row whose child 0 is the date text and whose child 2 is hidden here.
            LinearLayout dateChildLayout = (LinearLayout) dateDayLayout.getChildAt(0);
            // increase the date font size
            TextView dateDisplay = (TextView) dateChildLayout.getChildAt(0);
            dateDisplay.setTextSize(25.0f);
            // set the visibility of this child layout to be GONE
            int dayDateIndex = 2;
            dateChildLayout.getChildAt(dayDateIndex).setVisibility(View.GONE);

            // Weight 1 on child 1 lets it take the spare width, which pushes the two icons
            // appended next to the right end of the row.
            dateChildLayout.getChildAt(1).setLayoutParams(dateLayoutParams);

            dateChildLayout.addView(imgv);
            dateChildLayout.addView(ivEdit);

            // Hide the second child of the daily layout, ie, hide children records
            dateDayLayout.getChildAt(1).setVisibility(View.GONE);

            // Add the header layout to the parent layout (LinearLayout)
            parent.addView(headerView);

            // Get the Expense amount for the specified month for ALL categories
            String monthlyExpense = ExpenseSQLiteHelper.getInstance(activity).getExpenseAmountForCurrentMonthForAll(month.toLowerCase(LanguageUtil.getLocale(activity)), year);
            // set the amount and numrecords
            if(monthlyExpense == null) {
                // With no expenses this month the spent amount becomes zero, and numRecords keeps
                // whatever value the record already had.
                this.record.amount = "0";
            }
            else {
                // The query result is read as amount,count, e.g. 250.5,3 gives amount 250.5 and 3
                // records.
                String[] val = monthlyExpense.split(",");
                this.record.amount = val[0];
                this.record.numRecords = val[1];
            }

            // Now add an expense view
            BudgetChildRecord bcr = new BudgetChildRecord(activity, this.record);
            LinearLayout expenseView = bcr.getChildRecordLayout();
            // Increase the size of the row
            int paddingLeft = expenseView.getPaddingLeft();
            int paddingRight = expenseView.getPaddingRight();
            int paddingTop = expenseView.getPaddingTop();
            // Only the bottom padding grows, by 10 pixels, to make the row taller.
            int paddingBottom = expenseView.getPaddingBottom()+10;
            expenseView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            parent.addView(expenseView);
            // set the weight on monthly daily layout
            double weightAmount = (this.record.getNumericAmount()) / (this.record.getNumericBudgetAmount());
            double weightEmpty = 1 - weightAmount;
            Weight weight = new Weight(weightAmount, weightEmpty);
            bcr.setWeight(weight);
            // set an onClickListener on the child expense layout
            BudgetItemClickListener mlcl = new BudgetItemClickListener(activity, this.record.getCategory(), "Monthly", this.record.getId(), this.record.getScheduleId());
            mlcl.setMonth(month);
            mlcl.setYear(year);
            expenseView.setOnClickListener(mlcl);

            ivEdit.setClickable(true);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The field, not the method parameter, is read at click time, so the handler
                    // uses whichever record was displayed last.
                    if(BudgetMainComponent.this.record == null) {
                        return;
                    }
                    // get the budget schedule record id
                    BudgetRecord brForEditing = ExpenseSQLiteHelper.getInstance(activity).getBudgetScheduleRecord(BudgetMainComponent.this.record.getScheduleId(), activity.getResources().getString(R.string.budgetAll));
                    // display the values in the edit activity
                    Intent editIntent = new Intent(activity, BudgetEditActivity.class);
                    // The intent carries the formatted budget amount from getBudgetAmount, while
                    // the holder below receives the raw numeric amount.
                    editIntent.putExtra("AMOUNT", brForEditing.getBudgetAmount());
                    editIntent.putExtra("CATEGORY", brForEditing.getCategory());
                    editIntent.putExtra("FREQUENCY", brForEditing.getFrequency());
                    editIntent.putExtra("REPEAT", brForEditing.getNumTimesRepeat());
                    editIntent.putExtra("BUDGETID", BudgetMainComponent.this.record.getId());
                    editIntent.putExtra("SCHEDULEID", BudgetMainComponent.this.record.getScheduleId());

                    // The holder is filled before the activity starts, so its static values are
                    // already set when the edit screen is launched.
                    setValuesInHolder(brForEditing);
                    activity.startActivity(editIntent);
                }
            });

            imgv.setClickable(true);
            imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // add intent to budget activity
                    Intent intent_add_budget = new Intent(activity, BudgetActivity.class);
                    activity.startActivity(intent_add_budget);
                }
            });
        }

    }

    /**
     * Copies editing values into the static BudgetValueHolder: the ids come from the displayed
     * record, the rest from the schedule record, and the amount is written with Double.toString,
     * e.g. 1000.0.
     */
    private void setValuesInHolder(BudgetRecord recordForEditing) {
        BudgetValueHolder.setAmount(Double.toString(recordForEditing.getNumericBudgetAmount()));
        BudgetValueHolder.setCategory(recordForEditing.getCategory());
        BudgetValueHolder.setFrequency(recordForEditing.getFrequency());
        BudgetValueHolder.setRepeat(recordForEditing.getNumTimesRepeat());
        BudgetValueHolder.setBudgetId(this.record.getId());
        BudgetValueHolder.setScheduleId(this.record.getScheduleId());
        BudgetValueHolder.setRecord(recordForEditing);
    }

    /**
     * Wraps a BudgetTask in a TaskCallable and runs it on mExecutor through Tasks.call, returning
     * the Task that tracks it.
     */
    public Task<Void> setInitialBudgetRecordAsync(String month, String year) {
        // Run the budget task on the background executor
        ITask mainBudgetTask = new BudgetTask(this, activity, month, year);
        TaskCallable mainBudgetCallable = new TaskCallable(mainBudgetTask);
        Task<Void> task = Tasks.call(mExecutor,mainBudgetCallable);
        // Return the Task object
        return task;
    }

    @Override
    public void handleTaskCompletion(ITask task, int msgNum) {
        // Only the budget completion code is forwarded, as a message carrying the finished task to
        // the shared handler; other codes are dropped.
        if(msgNum == TaskCompletionCode.BUDGET_TASK_COMPLETE) {
            HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.BUDGET_TASK_COMPLETE, task).sendToTarget();
        }
    }

}
