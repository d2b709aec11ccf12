/*
 * Drives a calendar for daily, weekly, monthly or yearly periods, chosen by
 * GlobalConstants.VIEW_TYPE, around one Calendar, cal. setCalendarComponent positions cal and
 * looks up the views, so it must run before nextMonth or prevMonth, which step cal by one period.
 * Each of these updates the header texts and then calls getDataForCalendarAsync, which rebuilds
 * the dates and days lists for cal's month and submits a CalendarTask. handleTaskCompletion posts
 * the finished task to the shared handler. setDataFromHandler then builds the CalendarAdapter from
 * the stored lists and fetched maps, simulates a click on today, and refreshes summaries, chart
 * and category card.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.CalendarTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CalendarComponent implements ITaskManager {

    /**
     * A single thread, so calendar tasks run one at a time in the order they were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private boolean flag;
    /**
     * Maps a month name to its Calendar month number; used to parse the month part of monthYear.
     */
    private Map<String, Integer> map;
    private Activity mainActivity;
    /**
     * Zero-based index into dates of cal's day of month. It is set when the lists are rebuilt and
     * used for the grid selection and the simulated click.
     */
    private int today;
    private Calendar cal;
    /**
     * Holds a "Month - year" string only until setMonthYear applies it once.
     */
    private String monthYear;
    private List<String> dates;
    private List<String> days;
    private TextView textMonthYear;
    private TextView textPaymentType;
    private TextView commonText;
    private ExpandableGridView gridView;
    private LinearLayout parentGridView;
    private CategoryRecordsComponent categoryComponent;
    private SummaryChartComponent summaryChart;
    private CategoryBasedChartComponent categoryChart;
    private SharedPreferences preferences;

    public CalendarComponent(Activity mainActivity,
                             SharedPreferences preferences) {
        this.mainActivity = mainActivity;
        this.preferences = preferences;
        this.summaryChart = new SummaryChartComponent(mainActivity, preferences);
        this.categoryComponent = new CategoryRecordsComponent(mainActivity, preferences);
        this.map = QEMUtility.getMonthToSequenceMapping(mainActivity);
    }

    public void setCalendarComponent(String month, String date, boolean flag) {
        // cal starts at the current moment, and the branches below move it only when the view type
        // and its matching argument apply.
        cal = Calendar.getInstance(LanguageUtil.getLocale(mainActivity));
        cal.setTime(new Date());

        if ("MONTHLY".equals(GlobalConstants.VIEW_TYPE) && month != null) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // When flag is false and a day was saved (clickedDate is not -1), that day is restored
            // instead of the 1st.
            if (!flag && GlobalConstants.clickedDate != -1) {
                cal.set(Calendar.DAY_OF_MONTH, GlobalConstants.clickedDate);
            }
        } else if ("DAILY".equals(GlobalConstants.VIEW_TYPE) && date != null) {
            if (!flag) {
                // Expects "day-Month-year", such as "15-March-2024", with the month name resolved
                // through the month-to-number mapping.
                String[] arr = date.split("-");
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[0]));
                int monthSeq = QEMUtility.getMonthToSequenceMapping(mainActivity).get(arr[1].trim());
                cal.set(Calendar.MONTH, monthSeq);
                cal.set(Calendar.YEAR, Integer.parseInt(arr[2].trim()));
            }
        } else if ("WEEKLY".equals(GlobalConstants.VIEW_TYPE) && date != null) {
            if (!flag && GlobalConstants.startDate != null) {
                // setWeeklyDetails writes startDate as "yyyy-MM-dd" with a zero-based month, so
                // arr[1] goes straight into Calendar.MONTH. For example, "2024-02-10" gives 10
                // March 2024.
                String[] arr = GlobalConstants.startDate.split("-");
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                cal.set(Calendar.MONTH, Integer.parseInt(arr[1]));
                cal.set(Calendar.YEAR, Integer.parseInt(arr[0].trim()));
            }
        } else if ("YEARLY".equals(GlobalConstants.VIEW_TYPE) && date != null) {
            // Here date holds only the year.
            cal.set(Calendar.YEAR, Integer.parseInt(date.trim()));
        }

        this.textPaymentType = mainActivity.findViewById(R.id.popupMenuText);
        this.textMonthYear = mainActivity.findViewById(R.id.textMonth);
        this.commonText = mainActivity.findViewById(R.id.commonText);
        this.parentGridView = mainActivity.findViewById(R.id.parentOfGrid);
        this.gridView = parentGridView.findViewById(R.id.gridviewMain);
        this.monthYear = month;

        setMonthYear();

        // The payment filter is taken from the current text of the popup menu label.
        getDataForCalendarAsync(
                true,
                this.textPaymentType.getText().toString(),
                ExpenseSQLiteHelper.getInstance(mainActivity),
                mainActivity);
    }

    private void setMonthYear() {
        if (monthYear != null && monthYear.contains("-") &&
                !"WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            String[] arr = monthYear.split("-");
            // Applies monthYear, such as "March - 2024", then clears it so that later steps
            // through nextMonth or prevMonth do not snap cal back to it.
            cal.set(Calendar.MONTH, map.get(arr[0].trim()));
            cal.set(Calendar.YEAR, Integer.parseInt(arr[1].trim()));
            monthYear = null;
        }
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // The header always reads "Month - year", and setDataFromHandler later splits it on "-".
        this.textMonthYear.setText(QEMUtility.getSequenceToMonthMapping(mainActivity)
                .get(month) + " - "
                + year);
        // commonText shows the period: the full date for DAILY, the week range for WEEKLY and the
        // year for YEARLY; any other view type only gets the red background.
        if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            int date = cal.get(Calendar.DATE);
            commonText.setText(date + "-" +
                    QEMUtility.getSequenceToMonthMapping(mainActivity)
                            .get(month) + "-" + year);
            commonText.setBackground(mainActivity.getDrawable(
                    R.drawable.gray_button_main));
        } else if ("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            setWeeklyDetails();
        } else if ("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            commonText.setText(Integer.toString(year));
            commonText.setBackground(mainActivity.getDrawable(
                    R.drawable.gray_button_main));
        } else {
            commonText.setBackground(mainActivity.getDrawable(
                    R.drawable.red_button));
        }
    }


    public void nextMonth() {
        // Steps cal by one period of the current view type, whatever the method name says.
        if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.DATE, 1);
        } else if ("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.DAY_OF_MONTH, 7);
            setWeeklyDetails();
        } else if ("MONTHLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.MONTH, 1);
        } else if ("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.YEAR, +1);
        }

        setMonthYear();

        getDataForCalendarAsync(
                false,
                this.textPaymentType.getText().toString(),
                ExpenseSQLiteHelper.getInstance(mainActivity),
                mainActivity);
    }

    public void prevMonth() {
        if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.DATE, -1);
        } else if ("WEEKLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.DAY_OF_MONTH, -7);
            setWeeklyDetails();
        } else if ("MONTHLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.MONTH, -1);
        } else if ("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            cal.add(Calendar.YEAR, -1);
        }

        setMonthYear();

        getDataForCalendarAsync(
                false,
                this.textPaymentType.getText().toString(),
                ExpenseSQLiteHelper.getInstance(mainActivity),
                mainActivity);
    }


    public void setDataFromHandler(Map<String, String> mapExpense,
                                    Map<String, String> mapIncome,
                                    Map<String, List<BillRecord>> mapBills) {
        // Returns early when the activity is finishing, so the view lookups below do not act on a
        // closing screen when results arrive late.
        if (this.mainActivity != null && this.mainActivity.isFinishing())
            return;
        // CALENDAR DAYS
        CalendarAdapter adapter = new CalendarAdapter(mainActivity, dates,
                        days, today + 1, mapExpense, mapIncome, mapBills);
        // The adapter pairs the dates and days lists from the last getDataForCalendarAsync call
        // with the maps the task produced.
        gridView.setAdapter(adapter);
        gridView.setSelection(today);
        // Inflates a detached cell for today and hands it to the click listener. A second detached
        // cell is then passed to performItemClick, which calls the listener with position today as
        // if that cell were tapped.
        View v = adapter.getView(today, null, gridView);
        CalendarItemClickListener clickListener = new CalendarItemClickListener(mainActivity, adapter,
                        today, v, mapBills);
        clickListener.setView(gridView);
        gridView.setOnItemClickListener(clickListener);
        View v1 = adapter.getView(today, null, gridView);
        gridView.performItemClick(v1, today, adapter.getItemId(today));

        TextView textExpenseSummary = mainActivity.findViewById(R.id.monthExpenseSummary);
        TextView textExpenseSummaryIncome = mainActivity.findViewById(R.id.monthExpenseIncomeSummaryYear);
        // Keeps the segment after the first "-" of the existing summary and puts the new period
        // before it. Example: header "March - 2024" gives arrMonth ["March ", " 2024"], and a
        // summary "Feb 2024 - 120" gives arr[1] " 120", so the income label becomes "2024 - 120".
        String[] arr = textExpenseSummary.getText().toString().split("-");
        String[] arrMonth = textMonthYear.getText().toString().split("-");
        textExpenseSummaryIncome.setText(arrMonth[1].trim() + " -" + arr[1]);

        // SUMMARY CHART
        TextView textExpenseChart = mainActivity.findViewById(R.id.expenseSummaryChart);
        String[] arrChart = textExpenseChart.getText().toString().split("-");
        // With the same example, the MONTHLY summary becomes "March 2024 - 120".
        if ("MONTHLY".equals(GlobalConstants.VIEW_TYPE)) {
            textExpenseSummary.setText(arrMonth[0].trim() + " " + arrMonth[1].trim() + " -" + arr[1]);
            textExpenseChart.setText(arrMonth[0].trim() + " " + arrMonth[1].trim() + " -" + arrChart[1]);
        } else if ("YEARLY".equals(GlobalConstants.VIEW_TYPE)) {
            textExpenseSummary.setText(commonText.getText().toString().trim() + " -" + arr[1]);
            textExpenseChart.setText(commonText.getText().toString().trim() + " -" + arrChart[1]);
        } else if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
            // A commonText of "15-March-2024" becomes "15 March 2024".
            String[] dates = commonText.getText().toString().split("-");
            String str = dates[0] + " " + dates[1] + " " + dates[2];
            textExpenseSummary.setText(str + " -" + arr[1]);
            textExpenseChart.setText(str + " -" + arrChart[1]);
        } else {
            // Any other view type, WEEKLY included, replaces the dash in a range such as "10 March
            // - 16 March" with the localized "to" string.
            String str = commonText.getText().toString().trim().replace("-",
                    mainActivity.getResources().getString(R.string.to));
            textExpenseSummary.setText(str + " -" + arr[1]);
            textExpenseChart.setText(str + " -" + arrChart[1]);
        }
        summaryChart.setSummaryChart();

        // CATEGORY BASED
        CardView categoryCard = mainActivity.findViewById(R.id.categoryBasedSummaryCard);
        // A missing preference counts as enabled. The card is shown with setCategoryRecords(false)
        // and hidden with setCategoryRecords(true).
        if (preferences.contains("CATEGORY_ENABLED")) {
            if (preferences.getBoolean("CATEGORY_ENABLED", false)) {
                categoryComponent.setCategoryRecords(false);
                categoryCard.setVisibility(View.VISIBLE);
            } else {
                categoryComponent.setCategoryRecords(true);
                categoryCard.setVisibility(View.GONE);
            }
        } else {
            categoryComponent.setCategoryRecords(false);
            categoryCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleTaskCompletion(ITask task, int taskId) {
        // Only CALENDAR_TASK_COMPLETE is forwarded, and other ids are ignored. The finished task
        // travels as the message object to the handler's thread.
        switch (taskId) {
            case TaskCompletionCode.CALENDAR_TASK_COMPLETE:
                HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.CALENDAR_TASK_COMPLETE, task)
                        .sendToTarget();
                break;
        }
    }

    private Task<Void> getDataForCalendarAsync(boolean flag, String paymentType, ExpenseSQLiteHelper sqliteHelper, Context context) {
        // Records the day before cal is moved: for example, cal on 15 March gives date 15 and
        // today 14.
        int date = cal.get(Calendar.DAY_OF_MONTH);
        this.flag = flag;
        this.days = new LinkedList<>();
        this.dates = new LinkedList<>();
        today = cal.get(Calendar.DATE) - 1;
        cal.set(Calendar.DATE, 1);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String monthString = QEMUtility.getSequenceToMonthMapping(mainActivity).get(month)
                .toLowerCase(LanguageUtil.getLocale(context));

        // Walks day by day from the 1st until the month changes. For March, dates then holds "1"
        // to "31", and days holds the matching upper-case short weekday names, cut to at most
        // three characters.
        while (month == cal.get(Calendar.MONTH)) {
            dates.add(Integer.toString(cal.get(Calendar.DATE)));
            String shortDay = cal.getDisplayName(Calendar.DAY_OF_WEEK,
                            Calendar.SHORT, LanguageUtil.getLocale(context))
                    .toUpperCase(LanguageUtil.getLocale(context));
            // Short names such as Chinese "周四" have fewer than three characters.
            days.add(shortDay.substring(0, Math.min(3, shortDay.length())));
            cal.add(Calendar.DATE, 1);
        }

        // The loop leaves cal on the 1st of the next month, so stepping back one month and
        // restoring the day returns it to, for example, 15 March.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DATE, date);

        // The localized "all" label is replaced by the fixed value "All", so the value passed on
        // is the same in every language.
        if (paymentType.equalsIgnoreCase(mainActivity.getResources().getString(R.string.paymentAll))) {
            paymentType = "All";
        }

        // The task gets the lower-case month name, year, payment filter and day. This component is
        // passed in as the ITaskManager whose handleTaskCompletion is implemented above.
        CalendarTask task = new CalendarTask(this, sqliteHelper,
                monthString, year, paymentType, date);
        TaskCallable callFindAll = new TaskCallable(task);
        return Tasks.call(mExecutor, callFindAll);
    }

    /**
     * Sets the Sunday-to-Saturday week holding cal's date. cal1 starts from a copy of cal, so the
     * week keeps cal's year.
     */
    private void setWeeklyDetails() {
        Calendar cal1 = (Calendar) cal.clone();
        // Moves cal1 back to Sunday: SUNDAY is 1, so a Wednesday (4) moves by -3 days, and a
        // Sunday stays put.
        cal1.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal1.get(Calendar.DAY_OF_WEEK));
        int startDate = cal1.get(Calendar.DAY_OF_MONTH);
        // cal2 is rebuilt from cal1's day, month and year, and adding six days gives the Saturday,
        // which may fall in the next month or year.
        Calendar cal2 = Calendar.getInstance(LanguageUtil.getLocale(mainActivity));
        cal2.set(Calendar.DAY_OF_MONTH, startDate);
        cal2.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
        cal2.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
        cal2.add(Calendar.DAY_OF_MONTH, 6);
        String dateFrom = startDate + " " + QEMUtility.getSequenceToMonthMapping(mainActivity).get(cal1.get(Calendar.MONTH));
        String dateTo = cal2.get(Calendar.DATE) + " " + QEMUtility.getSequenceToMonthMapping(mainActivity).get(cal2.get(Calendar.MONTH));
        commonText.setText(dateFrom + " - " + dateTo);
        commonText.setBackground(mainActivity.getDrawable(
                R.drawable.gray_button_main));

        int dfd = cal1.get(Calendar.DATE);
        int mfd = cal1.get(Calendar.MONTH);
        int yfd = cal1.get(Calendar.YEAR);
        // Pads the day and the zero-based month to two digits. For example, Sunday 3 March 2024
        // gives "2024-02-03", the form setCalendarComponent parses back in WEEKLY view.
        String dateF = dfd > 9 ? Integer.toString(dfd) : "0" + dfd;
        String monthF = mfd > 9 ? Integer.toString(mfd) : "0" + mfd;
        String yearF = Integer.toString(yfd);

        int dtd = cal2.get(Calendar.DATE);
        int mtd = cal2.get(Calendar.MONTH);
        int ytd = cal2.get(Calendar.YEAR);
        String dateT = dtd > 9 ? Integer.toString(dtd) : "0" + dtd;
        String monthT = mtd > 9 ? Integer.toString(mtd) : "0" + mtd;
        String yearT = Integer.toString(ytd);

        GlobalConstants.startDate = yearF + "-" + monthF + "-" + dateF;
        GlobalConstants.endDate = yearT + "-" + monthT + "-" + dateT;
    }
}
