/*
 * Reads the period, payment type and expense type shown in the activity's header views, loads that
 * period's category records on a background thread, and rebuilds the per-category rows and the
 * category chart data. setCategoryRecords parses the view texts and submits a CategoryRecordsTask
 * to mExecutor, passing this component as its ITaskManager. handleTaskCompletion forwards the
 * finished task to the shared handler. setCategoryRecordsFromHandler then takes the records and
 * builds the UI. chartOnly is written by setCategoryRecords and read by
 * setCategoryRecordsFromHandler, so the first must run before the second. Tapping a row calls
 * setIntentDetails, which opens a details screen chosen by GlobalConstants.VIEW_TYPE.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.CategoryRecordsTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CategoryRecordsComponent implements ITaskManager {
    /**
     * A single worker thread runs record queries one at a time, in submission order, off the
     * calling thread.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private Activity activity;
    /**
     * Set on each setCategoryRecords call. When true, setCategoryRecordsFromHandler computes chart
     * data only and builds no row views.
     */
    private boolean chartOnly;
    private SharedPreferences preferences;

	public CategoryRecordsComponent(Activity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

    /**
     * textMonth must contain a hyphen, as in "Mar - 2024", and categoryBasedSummary must too,
     * because index 1 of each split is read. Without a hyphen, an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public void setCategoryRecords(boolean chartOnly) {
        this.chartOnly = chartOnly;
		TextView headerView = (TextView) activity.findViewById(R.id.textMonth);
		String str = headerView.getText().toString();
		String[] strArr = str.split("-");
		String month = strArr[0].trim();
		String year = strArr[1].trim();
		// -1 means no single day is selected. Only the DAILY branch replaces it.
		int date = -1;
		TextView categorySummaryText = (TextView) activity.findViewById(R.id.categoryBasedSummary);
		str = categorySummaryText.getText().toString();
		String[] summaryParts = str.split("-");
		TextView commonText = (TextView) activity.findViewById(R.id.commonText);
		// Each branch rewrites only the part of the summary label before its first hyphen and
		// keeps part 1 after " -".
		if("YEARLY".equals(GlobalConstants.VIEW_TYPE)){
			year = commonText.getText().toString().trim();
			summaryParts[0] = year;
			categorySummaryText.setText(summaryParts[0] + " -" + summaryParts[1]);
		}else if("DAILY".equals(GlobalConstants.VIEW_TYPE)){
			String dateStr = commonText.getText().toString().trim();
			strArr = dateStr.split("-");
			// commonText is read as day-month-year, so "12-Mar-2024" gives date 12, month "Mar"
			// and year "2024". A non-numeric day throws NumberFormatException.
			date = Integer.parseInt(strArr[0].trim());
			month = strArr[1].trim();
			year = strArr[2].trim();
			summaryParts[0] = date + " " + month + " " + year;
			categorySummaryText.setText(summaryParts[0] + " -" + summaryParts[1]);
		}else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)){
			// In weekly view, month and year stay as parsed from textMonth. Only the label
			// changes, with hyphens replaced by the localized "to" text.
			summaryParts[0] = commonText.getText().toString().trim().replace("-", activity.getResources().getString(R.string.to));
			categorySummaryText.setText(summaryParts[0] + " -" + summaryParts[1]);
		}else{
			summaryParts[0] = month + " " + year;
			categorySummaryText.setText(summaryParts[0] + " -" + summaryParts[1]);
		}
		TextView popupMenuText = (TextView) activity.findViewById(R.id.popupMenuText);
		String paymentType = popupMenuText.getText().toString();
		// The localized "all" label is normalized to the fixed value "All" before it is passed to
		// the query.
		if (paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			paymentType = "All";
		}
		TextView typeTapped = (TextView) activity.findViewById(R.id.typeTapped);
		String expenseType = typeTapped.getText().toString();
        ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
        // The returned Task is not kept. Results come back only through handleTaskCompletion.
        getRecordsOfTypeAsync(month, year, paymentType, expenseSQLiteHelper, expenseType, date);
	}

    /**
     * removeAllViews runs first so that repeated calls replace rows instead of appending to them.
     * Records whose category lowercases to "transfer" are skipped entirely: they get no row, no
     * total and no chart slice.
     */
    public void setCategoryRecordsFromHandler(List<Record> records, String month, String year, String paymentType) {
        LinearLayout parentLinearLayoutCategory = (LinearLayout) activity.findViewById(R.id.parentLinearLayoutCategory);
        parentLinearLayoutCategory.removeAllViews();
        List<ChildCategoryRecordLayoutMonthly> childCategoryRecordLst = new LinkedList<ChildCategoryRecordLayoutMonthly>();
        List<Double> amountLst = new LinkedList<Double>();
        List<String> categoryLst = new LinkedList<String>();
        List<String> oneLabelLst = new LinkedList<String>();
        List<String> oneCategoryLst = new LinkedList<String>();
        Map<String, String> map = new HashMap<String, String>();
        double total = 0;
        int count = 0;
        // The same view as parentLinearLayoutCategory. Hiding it hides the whole row list.
        View popup = (View) activity.findViewById(R.id.parentLinearLayoutCategory);
        for (Record record : records) {
            if (!(record.getCategory().toLowerCase(Locale.ENGLISH).equals("transfer"))) {
                if (!chartOnly) {
                    ChildCategoryRecordLayoutMonthly childrecords = new ChildCategoryRecordLayoutMonthly(activity, record);
                    LinearLayout childRecordLayout = childrecords.getChildRecordLayout();
                    parentLinearLayoutCategory.addView(childRecordLayout);
                    childCategoryRecordLst.add(childrecords);
                    // The click listener captures this record's category and the period values
                    // passed in, not the header texts at click time.
                    childRecordLayout.setOnClickListener(view -> setIntentDetails(record.getCategory(), paymentType, month, year));
                }
                total = total + record.getNumericAmount();
                amountLst.add(record.getNumericAmount());
                categoryLst.add(record.getCategory());
                count++;
            }
        }

        LinearLayout noGraph = (LinearLayout) activity.findViewById(R.id.noGraph);
        // With no records, the list is hidden and the "no graph" placeholder is shown unless
        // chartOnly. In chart-only mode, both are hidden.
        if (count == 0) {
            popup.setVisibility(View.GONE);
            if (!chartOnly) {
                noGraph.setVisibility(View.VISIBLE);
            }
        } else {
            if (!chartOnly) {
                popup.setVisibility(View.VISIBLE);
                noGraph.setVisibility(View.GONE);
            } else {
                popup.setVisibility(View.GONE);
                noGraph.setVisibility(View.GONE);
            }
        }

        double smallTotal = 0;
        for (int i = 0; i < amountLst.size(); i++) {
            double ratio;
            // Each amount's share of the total, e.g. 30, 50 and 20 give 0.3, 0.5 and 0.2. When
            // count is 0, amountLst is empty, so this division never runs.
            ratio = (amountLst.get(i) / total);
            if (!chartOnly) {
                NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
                // The ratio is rounded through the number format and parsed back. The row weight
                // and the 5% test below then use the rounded value; in chart-only mode, the raw
                // ratio is tested. childCategoryRecordLst lines up with amountLst only when rows
                // were built, which is exactly when get(i) is called.
                ratio = CustomNumberFormat.parseDouble(numberFormat.format(ratio));
                double remainingRatio = CustomNumberFormat.parseDouble(numberFormat.format(1 - ratio));
                Weight weight = new Weight(ratio, remainingRatio);
                childCategoryRecordLst.get(i).setWeight(weight);
            }
            // Categories below 5% of the total are grouped into a single "..." slice
            if (ratio < 0.05) {
                smallTotal = smallTotal + amountLst.get(i);
                oneCategoryLst.add(categoryLst.get(i));
                // Chart labels are encoded as "amount total" separated by a space, e.g. "3.0
                // 100.0" for 3 out of 100.
                oneLabelLst.add(amountLst.get(i) + " " + total);
            } else {
                // Keyed by category name, so a repeated category overwrites the earlier entry and
                // only its last amount reaches the chart.
                map.put(categoryLst.get(i), amountLst.get(i) + " " + total);
            }
        }

        List<String> lbLst = new LinkedList<String>();
        List<String> labelList = new LinkedList<String>();
        // HashMap iteration order is unspecified, so slice order need not follow record order.
        // lbLst and labelList are filled in the same pass and stay index-aligned.
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            lbLst.add(key);
            labelList.add(map.get(key));
        }
        // The grouped "..." slice is added last, and only when at least one small share had a
        // positive amount.
        if (smallTotal > 0) {
            lbLst.add("...");
            labelList.add(smallTotal + " " + total);
        }

        View chartLayout = (View) activity.findViewById(R.id.categoryBasedExpenseSummaryChartCard);
        // The chart is hidden only when the preference exists and is false. A missing key is
        // treated as enabled.
        if (preferences.contains("CATEGORY_CHART_ENABLED")) {
            boolean showChart = preferences.getBoolean("CATEGORY_CHART_ENABLED", false);
            if (showChart) {
                CategoryBasedChartComponent categoryBasedChartComponent = new CategoryBasedChartComponent(activity);
                categoryBasedChartComponent.setCategoryChart(lbLst, labelList, oneCategoryLst, oneLabelLst);
                chartLayout.setVisibility(View.VISIBLE);
            } else {
                chartLayout.setVisibility(View.GONE);
            }
        } else {
            CategoryBasedChartComponent categoryBasedChartComponent = new CategoryBasedChartComponent(activity);
            categoryBasedChartComponent.setCategoryChart(lbLst, labelList, oneCategoryLst, oneLabelLst);
            chartLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleTaskCompletion(ITask task, int taskCode) {
        // Only the category chart completion code is handled. The task object is sent as the
        // message payload to the shared handler, and any other code is ignored.
        if (taskCode == TaskCompletionCode.CATEGORY_CHART_TASK_COMPLETE) {
            HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.CATEGORY_CHART_TASK_COMPLETE, task).sendToTarget();
        }
    }

    private Task<Void> getRecordsOfTypeAsync(String month, String year, String paymentType, ExpenseSQLiteHelper expenseSQLiteHelper, String expenseType, int date) {
        // TaskCallable wraps the task so that Tasks.call can run it on the single-thread executor.
        CategoryRecordsTask categoryRecordsTask = new CategoryRecordsTask(this, expenseSQLiteHelper, month, year, paymentType, expenseType, date);
        TaskCallable taskCallable = new TaskCallable(categoryRecordsTask);
        return Tasks.call(mExecutor, taskCallable);
    }

	/**
	 * Any null argument makes the tap do nothing.
	 */
	private void setIntentDetails(String category, String paymentType, String month, String year){
        if(category == null || paymentType == null|| month == null|| year == null){
            return;
        }

		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// The action bar height stays 0 if the theme does not resolve actionBarSize. It is passed
		// to the next screen as a string extra.
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
				true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					tv.data, activity.getResources().getDisplayMetrics());
		}
		Intent intent;
		TextView typeTapped = (TextView) activity.findViewById(R.id.typeTapped);
		// Daily view opens DateDetailsActivity instead of CategoryDetailsActivity and re-reads the
		// day from commonText rather than using the captured values.
		if("DAILY".equals(GlobalConstants.VIEW_TYPE)){
			TextView commonText = (TextView) activity.findViewById(R.id.commonText);
			String str = commonText.getText().toString();
			String[] strArr = str.split("-");
			Locale locale = LanguageUtil.getLocale(activity);
			Calendar cal = Calendar.getInstance(locale);
			Map<String,Integer> map = QEMUtility.getMonthToSequenceMapping(activity);
			// The month text must be a key of the month mapping. Otherwise map.get returns null
			// and unboxing it throws NullPointerException.
			int monthIndex = map.get(strArr[1].trim());
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strArr[0].trim()));
			cal.set(Calendar.MONTH, monthIndex);
			cal.set(Calendar.YEAR, Integer.parseInt(strArr[2].trim()));
			// The weekday name for the chosen date is computed in the app locale and uppercased,
			// e.g. a date falling on a Tuesday yields its long localized name in capitals.
			String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
			day = day.toUpperCase(locale);
			intent = new Intent(activity, DateDetailsActivity.class);
			intent.putExtra("CATEGORY", category);
			intent.putExtra("DATE", strArr[0].trim());
			intent.putExtra("DAY", day);
			intent.putExtra("MONTH", month);
			intent.putExtra("YEAR", year);
			intent.putExtra("PAYMENTTYPE", paymentType);
			intent.putExtra("EXPENSETYPE", typeTapped.getText().toString());
			intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
			intent.putExtra("HEADERTYPE", "date");
			// commit writes synchronously, so the header text is stored before the new activity
			// starts.
			SharedPreferences dateHeader = activity.getSharedPreferences("REFRESH_SCOPE",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = dateHeader.edit();
			editor.putString("DATE_MONTH_YEAR", commonText.getText().toString());
			editor.commit();
			activity.startActivity(intent);
			return;
		}
		String headerType = "month";
		// Header type defaults to "month". Yearly view switches it to "year", and weekly view
		// handles its own intent and returns.
		if("YEARLY".equals(GlobalConstants.VIEW_TYPE)){
			headerType = "year";
		}else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE)){
			headerType = "weeklyView";
			TextView commonText = (TextView) activity.findViewById(R.id.commonText);
			intent = new Intent(activity, CategoryDetailsActivity.class);
			intent.putExtra("CATEGORY", category);
			// Weekly view sends the start and end dates held in GlobalConstants instead of month
			// and year.
			intent.putExtra("STARTDATE", GlobalConstants.startDate);
			intent.putExtra("ENDDATE", GlobalConstants.endDate);
			intent.putExtra("PAYMENTTYPE", paymentType);
			intent.putExtra("EXPENSETYPE", typeTapped.getText().toString());
			intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
			intent.putExtra("HEADERTYPE", headerType);
			intent.putExtra("MFLAG", false);
			intent.putExtra("isChecked", false);
			SharedPreferences dateHeader = activity.getSharedPreferences("REFRESH_SCOPE",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = dateHeader.edit();
			editor.putString("DATE_MONTH_YEAR", commonText.getText().toString());
			editor.commit();
			activity.startActivity(intent);
			return;
		}
		intent = new Intent(activity, CategoryDetailsActivity.class);
		intent.putExtra("CATEGORY", category);
		intent.putExtra("MONTH", month);
		intent.putExtra("YEAR", year);
		intent.putExtra("PAYMENTTYPE", paymentType);
		intent.putExtra("EXPENSETYPE", typeTapped.getText().toString());
		intent.putExtra("ACTIONBARHEIGHT", Integer.toString(actionBarHeight));
		intent.putExtra("HEADERTYPE", headerType);
		intent.putExtra("MFLAG", false);
		intent.putExtra("isChecked", false);
		// Month view saves the textMonth text under MONTH_YEAR, while year view saves commonText
		// under DATE_MONTH_YEAR, the same key the daily and weekly paths use.
		if("month".equals(headerType)){
			TextView textMonth = (TextView) activity.findViewById(R.id.textMonth);
			SharedPreferences dateHeader = activity.getSharedPreferences("REFRESH_SCOPE",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = dateHeader.edit();
			editor.putString("MONTH_YEAR", textMonth.getText().toString());
			editor.commit();
		}else if("year".equals(headerType)){
			TextView commonText = (TextView) activity.findViewById(R.id.commonText);
			SharedPreferences dateHeader = activity.getSharedPreferences("REFRESH_SCOPE",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = dateHeader.edit();
			editor.putString("DATE_MONTH_YEAR", commonText.getText().toString());
			editor.commit();
		}
		activity.startActivity(intent);
	}
}
