/*
 * Builds the reports screen for one of five period modes (by item, date range, by month, by day,
 * by year), reading the current choices from the activity's views and then either drawing charts
 * or filling a list of per-period rows. display() decodes the payment type, the expense/income/all
 * selection and the period from on-screen text, then branches on the chart switch. In chart mode
 * it turns query results into label/value points for a combined chart or a line and bar pair; in
 * list mode it adds one row view per period and sizes each row's header with a proportional
 * weight. When both expense and income are selected, the handleAllType* helpers merge the two
 * result lists into one signed entry per period. The helpers read the checkBox field, which
 * display() sets, so display() must run before any of them is called directly.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.charts.ReportBarChart;
import com.elvitro.quickexpensemanager.charts.ReportCombinedChart;
import com.elvitro.quickexpensemanager.charts.ReportLineChart;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DisplayReport by rereading the whole screen on each display() call; apart from the
 * activity, the flag and an injected switch, its fields are refreshed from the activity's views
 * every time display() runs.
 */
public class ReportsByDateDisplay implements DisplayReport{
	/**
	 * Activity whose views are looked up by id and whose resources supply every label and
	 * comparison string.
	 */
	private Activity activity;
	/**
	 * Passed unchanged to every row builder (SingleDayRecords, SingleDayRecordsMovement,
	 * SingleMonthRecords, SingleYearRecords); this class never reads it itself.
	 */
	private boolean mFlag = false;
	/**
	 * Looked up again on each display() call and shown or hidden together with the chart cards.
	 */
	private LinearLayout lineChartParentLayout;
	private LinearLayout barChartParentLayout;
	/**
	 * Chart/list toggle: when checked, display() draws charts, otherwise it builds row views. It
	 * stays null until setChartSwitch() is called or display() finds it by id.
	 */
	private Switch chartSwitch;
	/**
	 * Set in display() and read by every handleAllType* helper, so calling a helper before
	 * display() leaves this null.
	 */
	private CheckBox checkBox;

	/**
	 * Leaves mFlag false, the value the row builders then receive.
	 */
	public ReportsByDateDisplay(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Only takes effect if called before display(), which looks up the switch by id only when this
	 * field is still null.
	 */
	public void setChartSwitch(Switch chartSwitch){
        this.chartSwitch = chartSwitch;
    }
	
	/**
	 * Same as the single-argument constructor but sets the flag handed on to the row builders.
	 */
	public ReportsByDateDisplay(Activity context, boolean mFlag){
		this.activity = context;
		this.mFlag = mFlag;
	}

	/**
	 * Reads the screen's current selections and rebuilds the report; each period branch first
	 * fixes the visibility of the chart cards and period pickers, clears the row container, then
	 * fills either charts or rows. A period text that matches none of the five resource strings
	 * leaves the screen unchanged.
	 */
	@Override
	public void display() {
		// Legend labels for the two series of the combined chart.
		String expenseLabel = activity.getResources().getString(R.string.expense);
        String incomeLabel = activity.getResources().getString(R.string.income);
        // Keeps an injected switch instead of the one found in the layout.
        if(chartSwitch == null)
		    chartSwitch = (Switch) activity.findViewById(R.id.chartSwitch);

		// Ids are used as spelled in the layout resources.
		lineChartParentLayout = (LinearLayout) activity.findViewById(R.id.lineChartParentLaout);
        barChartParentLayout = (LinearLayout) activity.findViewById(R.id.barChartParentLaout);
		CardView chartLayoutCard = (CardView) activity.findViewById(R.id.chartLayoutCard);
		CardView barChartLayoutCard = (CardView) activity.findViewById(R.id.barChartLayoutCard);

		// Stored in the field so the handleAllType* helpers can read its state later.
		checkBox = (CheckBox) activity.findViewById(R.id.checkBox);
		LinearLayout monthLayout = (LinearLayout) activity.findViewById(R.id.reportsMonthLayout);
		LinearLayout yearLayout = (LinearLayout) activity.findViewById(R.id.reportsYearLayout);
		LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.parentLinearLayoutToday);
		TextView reportsType = (TextView) activity.findViewById(R.id.reportsExpenseType);
		TextView reportsDuration = (TextView) activity.findViewById(R.id.reportsDuration);
		TextView reportsMonth = (TextView) activity.findViewById(R.id.reportsMonth);
		TextView reportsYear = (TextView) activity.findViewById(R.id.reportsYear);
		TextView paymentTypeTextView = (TextView) activity.findViewById(R.id.textPaymentType);
		// The payment type shown on screen is used as the query filter; only the localized "all"
		// label is rewritten, to the fixed value "All" that the queries receive.
		String paymentType = paymentTypeTextView.getText().toString();
		if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))){
			paymentType = "All";
		}
		String month = reportsMonth.getText().toString();
		String year = reportsYear.getText().toString();
		String expenseVsIncome = reportsType.getText().toString();
		// 0 = expense, 1 = income, 2 = both
		int expenseType = TypeOfExpense.EXPENSE;
		// The selection text is matched against the expense and income code strings; any other
		// text, including an empty one, selects both.
		if(expenseVsIncome.equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode))){
			expenseType = TypeOfExpense.EXPENSE;
		}else if(expenseVsIncome.equalsIgnoreCase(activity.getResources().getString(R.string.incomeCode))){
			expenseType = TypeOfExpense.INCOME;
		}else{
			expenseType = TypeOfExpense.ALL;
		}
		// By-item mode: a daily breakdown for the chosen month and year, using the movement-style
		// day rows in list mode.
		if(reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byItem))){
			// Chart mode shows both chart cards and the month and year pickers, clears any rows
			// left from list mode, and then draws either a combined or a single-series chart.
			if(chartSwitch.isChecked()) {
                // The chart header shows the localized "all" label instead of the internal "All",
                // followed by the period, for example "<payment>  |  <daily label>  |  <month> -
                // <year>".
                String chartHeaderText = paymentType.equalsIgnoreCase("all")?activity.getResources().getString(R.string.paymentAll):paymentType;
                chartHeaderText += "  |  " + activity.getResources().getString(R.string.chartDaily) + "  |  " + month + " - " + year;
                TextView headerText = (TextView) activity.findViewById(R.id.chartHeaderText);
                headerText.setText(chartHeaderText);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				// Rows from an earlier list-mode display would otherwise stay under the charts.
				linearLayout.removeAllViews();
				// With both types selected, expense and income are fetched separately and drawn as
				// two series of one combined chart.
				if (expenseType == TypeOfExpense.ALL) {

					chartLayoutCard.setVisibility(View.VISIBLE);
					barChartLayoutCard.setVisibility(View.VISIBLE);
					lineChartParentLayout.setVisibility(View.VISIBLE);
					barChartParentLayout.setVisibility(View.VISIBLE);

					// Chart queries always pass false as the last argument, so the check box
					// affects only list mode.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.EXPENSE, paymentType, false);
					List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.INCOME, paymentType, false);
                    // Each record becomes a point labelled by its day; the double amount goes
                    // through its decimal string to a Float, for example 12.5 gives 12.5f.
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(),Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> incomeList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: incomeRecords){
                        incomeList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    // The chart area is hidden and the no-graph image shown only when both series
                    // are empty; one non-empty series is enough to show the charts.
                    if(expenseList.isEmpty() && incomeList.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    // The combined chart is built and drawn even when setCombinedVisibility(false)
                    // has just hidden its layouts.
                    ReportCombinedChart combinedChart = new ReportCombinedChart(activity, expenseList, incomeList);
                    combinedChart.displayChart(expenseLabel, incomeLabel, Color.RED, Color.parseColor("#32CD32"));
				} else {

					// A single series uses the expense title and colour unless income was
					// selected, in which case both are replaced with the income values.
					String title = activity.getResources().getString(R.string.expense);
					int lineColor = Color.parseColor("#dc143c");
					if(expenseType == TypeOfExpense.INCOME){
						title = activity.getResources().getString(R.string.income);
						lineColor = Color.parseColor("#32CD32");
					}
					// expenseType here is EXPENSE or INCOME, so only one query runs.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), expenseType, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    // setCharts decides between the charts and the no-graph image based on whether
                    // the point list is empty.
                    setCharts(expenseList, title, lineColor);
				}

			}else{
                // List mode hides all chart containers but keeps the month and year pickers
                // visible, since the rows cover one month.
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {
					// The merged expense/income list is built and weighted by the helper.
					handleAllTypeHeaderByItem(linearLayout, month, year, paymentType);
				} else {
					// Running total of the header values of the rows that were actually added; it
					// is the denominator for every weight below.
					double balance = 0;
					List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
					// Unlike chart mode, the list query passes the check box state.
					List<Record> itemRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), expenseType, paymentType, checkBox.isChecked());
					for (Record record : itemRecords) {
						// One row per day, built from the record's day number and weekday with the
						// selected month and year.
						SingleDayRecordsMovement singleDayRecords = new SingleDayRecordsMovement(activity, new CustomDate(record.getDate(), record.getDay(), month, year), record.getNumericAmount(), expenseType, paymentType, mFlag);
						View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
						// A row builder may return no layout; such a day is skipped and its value
						// is not added to the total.
						if (null == recordLayout) {
							continue;
						}
						linearLayout.addView(recordLayout);
						dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
						// Single-type headers are summed as they are, without taking absolute
						// values.
						balance += singleDayRecords.getDailyHeaderLayout().getHeaderValue();
					}
					// Each header's share of the total becomes its weight: days worth 20, 30 and
					// 50 give a total of 100 and weights (0.2, 0.8), (0.3, 0.7) and (0.5, 0.5).
					for (ReportsDailyHeader header : dailyHeaderList) {
						double amount = header.getHeaderValue() / balance;
						NumberFormat f = CustomNumberFormat.getNumberFormat();
						// Formatting with the app's number format and parsing back rounds the
						// share to that format's precision.
						amount = CustomNumberFormat.parseDouble(f.format(amount));

						// The second weight is the complement of the rounded share and is rounded
						// again, so the pair adds up to 1 within that precision.
						double amount2 = 1 - amount;
						amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
						header.setWeight(new Weight(amount, amount2));
					}
				}
			}
		}else if (reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.dateRange))) {
			// Date-range mode takes its bounds from the start and end labels instead of the month
			// and year pickers.
			TextView fromDate = (TextView) activity.findViewById(R.id.startDateValue);
			TextView toDate = (TextView) activity.findViewById(R.id.endDateValue);
			// If either label still shows its placeholder text, the charts and rows are cleared
			// and the method returns before any conversion or query.
			if(fromDate.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.startDate)) || toDate.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.endDate))) {
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
				linearLayout.removeAllViews();
				return;
			}

			// Both bounds are converted to zero-padded year-month-day strings before they reach
			// the range queries.
			String StartDate = getCustomDate(fromDate);
			String EndDate = getCustomDate(toDate);
            // The same chart and list layout as by-item mode, but every query covers the two
            // bounds.
            if(chartSwitch.isChecked()) {
                String chartHeaderText = paymentType.equalsIgnoreCase("all")?activity.getResources().getString(R.string.paymentAll):paymentType;
                // The header shows the two dates exactly as they appear on screen.
                chartHeaderText += "  |  " + fromDate.getText().toString() + " - " + toDate.getText().toString();
                TextView headerText = (TextView) activity.findViewById(R.id.chartHeaderText);
                headerText.setText(chartHeaderText);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.VISIBLE);
                yearLayout.setVisibility(View.VISIBLE);
                linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {

					chartLayoutCard.setVisibility(View.VISIBLE);
					barChartLayoutCard.setVisibility(View.VISIBLE);
					lineChartParentLayout.setVisibility(View.VISIBLE);
					barChartParentLayout.setVisibility(View.VISIBLE);

					// Range queries for both types; a range can span several months, so the point
					// labels (the day number) can repeat across months.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(StartDate, EndDate, TypeOfExpense.EXPENSE, paymentType, false);
					List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(StartDate, EndDate, TypeOfExpense.INCOME, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> incomeList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: incomeRecords){
                        incomeList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    if(expenseList.isEmpty() && incomeList.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    ReportCombinedChart combinedChart = new ReportCombinedChart(activity, expenseList, incomeList);
                    combinedChart.displayChart(expenseLabel, incomeLabel, Color.RED, Color.parseColor("#32CD32"));
				} else {

					String title = activity.getResources().getString(R.string.expense);
					int lineColor = Color.parseColor("#dc143c");
					if (expenseType == TypeOfExpense.INCOME) {
						title = activity.getResources().getString(R.string.income);
						lineColor = Color.parseColor("#32CD32");
					}
					// Single-type range query, with the check box ignored as in all chart queries.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(StartDate, EndDate, expenseType, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    setCharts(expenseList, title, lineColor);
				}


            }else {
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {
					handleAllTypeHeaderByDateRange(linearLayout, StartDate, EndDate, paymentType);
				} else {
					double balance = 0;
					List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
					// The list query for the range passes the check box state.
					List<Record> itemRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(StartDate, EndDate, expenseType, paymentType, checkBox.isChecked());
					for (Record record : itemRecords) {
						// A range can cross months, so each row takes its month name from the
						// record's month number rather than the picker.
						String monthStr = (String) QEMUtility.getSequenceToMonthMapping(activity).get(record.getMonthNumber());
						SingleDayRecordsMovement singleDayRecords = new SingleDayRecordsMovement(activity, new CustomDate(record.getDate(), record.getDay(), monthStr, record.getYear()), record.getNumericAmount(), expenseType, paymentType, mFlag);
						View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
						if (null == recordLayout) {
							continue;
						}
						linearLayout.addView(recordLayout);
						dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
						balance += singleDayRecords.getDailyHeaderLayout().getHeaderValue();
					}
					// Weighted the same way as the by-item rows: each header value divided by the
					// sum of all added headers.
					for (ReportsDailyHeader header : dailyHeaderList) {
						double amount = header.getHeaderValue() / balance;
						NumberFormat f = CustomNumberFormat.getNumberFormat();
						amount = CustomNumberFormat.parseDouble(f.format(amount));

						double amount2 = 1 - amount;
						amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
						header.setWeight(new Weight(amount, amount2));
					}
				}
			}
		}else if (reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byMonth))) {
            // By-month mode: one entry per month of the selected year.
            if(chartSwitch.isChecked()){
                String chartHeaderText = paymentType.equalsIgnoreCase("all")?activity.getResources().getString(R.string.paymentAll):paymentType;
                chartHeaderText += "  |  " + activity.getResources().getString(R.string.monthly) + "  |  " + year;
                TextView headerText = (TextView) activity.findViewById(R.id.chartHeaderText);
                headerText.setText(chartHeaderText);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
				// The month picker is made INVISIBLE, which keeps its layout space, while the year
				// picker stays visible because the query depends on it.
				monthLayout.setVisibility(View.INVISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {

                    chartLayoutCard.setVisibility(View.VISIBLE);
                    barChartLayoutCard.setVisibility(View.VISIBLE);
					lineChartParentLayout.setVisibility(View.VISIBLE);
					barChartParentLayout.setVisibility(View.VISIBLE);

					// Monthly totals for the year text, fetched once per type.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(reportsYear.getText().toString(), TypeOfExpense.EXPENSE, paymentType, false);
					List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(reportsYear.getText().toString(), TypeOfExpense.INCOME, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        // Points are labelled by month name instead of day number.
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getMonth(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> incomeList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: incomeRecords){
                        incomeList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getMonth(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    if(expenseList.isEmpty() && incomeList.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    ReportCombinedChart combinedChart = new ReportCombinedChart(activity, expenseList, incomeList);
                    // Only the monthly combined chart is told that its labels are months.
                    combinedChart.setIsOrderByMonth(true);
                    combinedChart.displayChart(expenseLabel, incomeLabel, Color.RED, Color.parseColor("#32CD32"));
				} else {

					String title = activity.getResources().getString(R.string.expense);
					int lineColor = Color.parseColor("#dc143c");
					if (expenseType == TypeOfExpense.INCOME) {
						title = activity.getResources().getString(R.string.income);
						lineColor = Color.parseColor("#32CD32");
					}
					List<Record> monthRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(reportsYear.getText().toString(), expenseType, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: monthRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getMonth(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    setCharts(expenseList, title, lineColor);
				}

            }else{
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
				// The list view hides the month picker in the same way as the chart view.
				monthLayout.setVisibility(View.INVISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {
					handleAllTypeHeaderByMonth(linearLayout, month, year, paymentType);
				} else {
					double balance = 0;
					List<ReportsMonthlyHeader> monthlyHeaderList = new ArrayList<ReportsMonthlyHeader>();
					// The year is read straight from the year label for this query.
					List<Record> monthRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(reportsYear.getText().toString(), expenseType, paymentType, checkBox.isChecked());
					for (Record record : monthRecords) {
						// Each row pairs the record's month name with the picker year.
						SingleMonthRecords singleMonthRecords = new SingleMonthRecords(activity, new CustomMonth(record.getMonth(), year), record.getNumericAmount(), expenseType, paymentType, mFlag);
						View recordLayout = singleMonthRecords.getSingleMonthRecordsLayout();
						if (null == recordLayout) {
							continue;
						}
						linearLayout.addView(recordLayout);
						monthlyHeaderList.add(singleMonthRecords.getMonthlyHeaderLayout());
						balance += singleMonthRecords.getMonthlyHeaderLayout().getHeaderValue();
					}
					// Monthly headers get the same share/complement weights as the daily ones.
					for (ReportsMonthlyHeader header : monthlyHeaderList) {
						double amount = header.getHeaderValue() / balance;
						NumberFormat f = CustomNumberFormat.getNumberFormat();
						amount = CustomNumberFormat.parseDouble(f.format(amount));

						double amount2 = 1 - amount;
						amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
						header.setWeight(new Weight(amount, amount2));
					}
				}
			}
		}else if (reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byDay))) {
            // By-day mode uses the same month query as by-item mode; the difference appears only
            // in list mode, which uses SingleDayRecords rows.
            if(chartSwitch.isChecked()) {
                String chartHeaderText = paymentType.equalsIgnoreCase("all")?activity.getResources().getString(R.string.paymentAll):paymentType;
                chartHeaderText += "  |  " + activity.getResources().getString(R.string.chartDaily) + "  |  " + month + " - " + year;
                TextView headerText = (TextView) activity.findViewById(R.id.chartHeaderText);
                headerText.setText(chartHeaderText);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.VISIBLE);
                yearLayout.setVisibility(View.VISIBLE);
                // Clears rows built by any earlier list-mode display.
                linearLayout.removeAllViews();
                if (expenseType == TypeOfExpense.ALL) {

                    chartLayoutCard.setVisibility(View.VISIBLE);
                    barChartLayoutCard.setVisibility(View.VISIBLE);
                    lineChartParentLayout.setVisibility(View.VISIBLE);
                    barChartParentLayout.setVisibility(View.VISIBLE);

                    List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.EXPENSE, paymentType, false);
                    List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.INCOME, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(),Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> incomeList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: incomeRecords){
                        incomeList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    if(expenseList.isEmpty() && incomeList.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    ReportCombinedChart combinedChart = new ReportCombinedChart(activity, expenseList, incomeList);
                    combinedChart.displayChart(expenseLabel, incomeLabel, Color.RED, Color.parseColor("#32CD32"));
                } else {

                    String title = activity.getResources().getString(R.string.expense);
                    int lineColor = Color.parseColor("#dc143c");
                    if(expenseType == TypeOfExpense.INCOME){
                        title = activity.getResources().getString(R.string.income);
                        lineColor = Color.parseColor("#32CD32");
                    }
                    // The single-type daily query for the picker month.
                    List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), expenseType, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getDate(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    setCharts(expenseList, title, lineColor);
                }

            }else{
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.VISIBLE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {
					handleAllTypeHeaderByDay(linearLayout, month, year, paymentType);
				} else {
					double balance = 0;
					List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
					// The list query passes the check box state.
					List<Record> dateRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), expenseType, paymentType, checkBox.isChecked());
					for (Record record : dateRecords) {
						// Uses the plain day row builder, where by-item mode uses the movement
						// variant.
						SingleDayRecords singleDayRecords = new SingleDayRecords(activity, new CustomDate(record.getDate(), record.getDay(), month, year), record.getNumericAmount(), expenseType, paymentType, mFlag);
						View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
						if (null == recordLayout) {
							continue;
						}
						linearLayout.addView(recordLayout);
						dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
						balance += singleDayRecords.getDailyHeaderLayout().getHeaderValue();
					}
					for (ReportsDailyHeader header : dailyHeaderList) {
						double amount = header.getHeaderValue() / balance;
						NumberFormat f = CustomNumberFormat.getNumberFormat();
						amount = CustomNumberFormat.parseDouble(f.format(amount));

						double amount2 = 1 - amount;
						amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
						header.setWeight(new Weight(amount, amount2));
					}
				}
			}
		} else if (reportsDuration.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.byYear))) {
            // By-year mode covers every year returned by the query, so the month and year pickers
            // are not used.
            if(chartSwitch.isChecked()) {
                String chartHeaderText = paymentType.equalsIgnoreCase("all")?activity.getResources().getString(R.string.paymentAll):paymentType;
                // The header ends with the by-year label itself and has no period part.
                chartHeaderText += "  |  " + activity.getResources().getString(R.string.byYear);
                TextView headerText = (TextView) activity.findViewById(R.id.chartHeaderText);
                headerText.setText(chartHeaderText);
                chartLayoutCard.setVisibility(View.VISIBLE);
                barChartLayoutCard.setVisibility(View.VISIBLE);
                lineChartParentLayout.setVisibility(View.VISIBLE);
                barChartParentLayout.setVisibility(View.VISIBLE);
				// Both pickers are GONE here, removing their space, unlike the INVISIBLE month
				// picker in by-month mode.
				monthLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);
                linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {

                    chartLayoutCard.setVisibility(View.VISIBLE);
                    barChartLayoutCard.setVisibility(View.VISIBLE);
					lineChartParentLayout.setVisibility(View.VISIBLE);
					barChartParentLayout.setVisibility(View.VISIBLE);

					// Yearly queries take no period argument, only the type, payment filter and
					// flag.
					List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.EXPENSE, paymentType, false);
					List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.INCOME, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: expenseRecords){
                        // Points are labelled by year.
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getYear(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> incomeList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: incomeRecords){
                        incomeList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getYear(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }

                    if(expenseList.isEmpty() && incomeList.isEmpty()){
                        setCombinedVisibility(false);
                    }else{
                        setCombinedVisibility(true);
                    }
                    ReportCombinedChart combinedChart = new ReportCombinedChart(activity, expenseList, incomeList);
                    combinedChart.displayChart(expenseLabel, incomeLabel, Color.RED, Color.parseColor("#32CD32"));
				} else {

					String title = activity.getResources().getString(R.string.expense);
					int lineColor = Color.parseColor("#dc143c");
					if (expenseType == TypeOfExpense.INCOME) {
						title = activity.getResources().getString(R.string.income);
						lineColor = Color.parseColor("#32CD32");
					}
					// A single-type yearly series for the line and bar charts.
					List<Record> yearRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(expenseType, paymentType, false);
                    List<com.elvitro.quickexpensemanager.util.Point<String,Float>> expenseList = new ArrayList<com.elvitro.quickexpensemanager.util.Point<String, Float>>();
                    for(Record r: yearRecords){
                        expenseList.add(new com.elvitro.quickexpensemanager.util.Point<String, Float>(r.getYear(), Float.valueOf(Double.toString(r.getNumericAmount()))));
                    }
                    setCharts(expenseList, title, lineColor);
				}

			}else{
                chartLayoutCard.setVisibility(View.GONE);
                barChartLayoutCard.setVisibility(View.GONE);
                lineChartParentLayout.setVisibility(View.GONE);
                barChartParentLayout.setVisibility(View.GONE);
                // List mode hides both pickers, as chart mode does.
                monthLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.GONE);
				linearLayout.removeAllViews();
				if (expenseType == TypeOfExpense.ALL) {
					handleAllTypeHeaderByYear(linearLayout, month, year, paymentType);
				} else {
					// The list query passes the check box state.
					List<Record> yearRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(expenseType, paymentType, checkBox.isChecked());
					for (Record record : yearRecords) {
						// Year rows get no header weights, so no running total is kept here.
						SingleYearRecords singleYearRecords = new SingleYearRecords(activity, record.getYear(), record.getNumericAmount(), expenseType, paymentType, mFlag);
						View recordLayout = singleYearRecords.getSingleYearRecordsLayout();
						if (null == recordLayout) {
							continue;
						}
						linearLayout.addView(recordLayout);
					}
				}
			}
		}

	}
	
	/**
	 * Builds the by-item list when both types are selected: the day totals of the picker month for
	 * expense and income are netted into one signed entry per day, shown as movement-style rows,
	 * and each header is weighted by its share of the summed absolute values. Depends on checkBox,
	 * which display() sets.
	 */
	public void handleAllTypeHeaderByItem(LinearLayout linearLayout, String month, String year, String paymentType){
		double balance = 0;
		List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
		
		// Both queries pass the check box state, as in the single-type list branches.
		List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
		List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
		
		// Net expense and income of the same day into the expense record and drop the income one
		Map<String,Record> recordMap = new HashMap<String,Record>();
		// Expense records are flagged as expense and indexed by day number; the month is fixed by
		// the query, so the day alone identifies the period.
		for(Record record : expenseRecords){
			record.setComapreCriterion(CompareCriterion.BY_DAY);
            record.setIsExpense(true);
			recordMap.put(record.getDate(), record);
		}
		for(Record record : incomeRecords){
			record.setComapreCriterion(CompareCriterion.BY_DAY);
			// An income record for a day that also has an expense is folded into that expense
			// record.
			if(recordMap.containsKey(record.getDate())){
                Record r = recordMap.get(record.getDate());
				// Net = income minus expense: expense 120 and income 50 give -70, so the record
				// keeps amount "70.0" as an expense; expense 30 and income 100 give 70, so it
				// becomes an income of "70.0". Equal totals give 0 and the record is flipped to
				// income.
				double balnceAmt = -r.getNumericAmount() + record.getNumericAmount();
				if(balnceAmt<0){
					r.amount = Double.toString(-balnceAmt);
				}else{
					r.amount = Double.toString(balnceAmt);
					r.setIsExpense(false);
				}
				// The folded income record stays in its list but is marked invalid, so the loop
				// below skips it.
				record.invalidate();
			}
		}
		// Both lists get the same compare criterion before being merged into the expense list and
		// sorted by Record's natural ordering.
		expenseRecords.addAll(incomeRecords);
		Collections.sort(expenseRecords);
		for(Record record : expenseRecords){
			// Skips income records already folded into an expense entry.
			if(!record.isValid()) continue;
            double amount = record.getNumericAmount();
            // Amounts are signed for the row builder: entries still flagged as expense become
            // negative, the others stay positive.
            if(record.getIsExpense()) amount = -amount;
            SingleDayRecordsMovement singleDayRecords = new SingleDayRecordsMovement(activity, new CustomDate(record.getDate(), record.getDay(), month, year), amount, TypeOfExpense.ALL, paymentType, mFlag);
			View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
			if(null == recordLayout) continue;
			linearLayout.addView(recordLayout);
			dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
			// Absolute values are summed because the headers now carry both signs; adding the
			// signed values would let expenses and incomes cancel out.
			balance += Math.abs(singleDayRecords.getDailyHeaderLayout().getHeaderValue());
		}
		
		// Negative headers are typed as expense and positive ones as income. With headers -70 and
		// 30 the total is 100, giving weights (0.7, 0.3) for the expense day and (0.3, 0.7) for
		// the income day.
		for(ReportsDailyHeader header : dailyHeaderList){
			double amount = header.getHeaderValue()/balance;
			// A zero header counts as income here.
			if(header.getHeaderValue() < 0){
				header.setType(TypeOfExpense.EXPENSE);
				amount = Math.abs(header.getHeaderValue()/balance);	
			}else{
				header.setType(TypeOfExpense.INCOME);
			}
			// Rounded through the app number format, as in the single-type branches.
			NumberFormat f = CustomNumberFormat.getNumberFormat();
			amount = CustomNumberFormat.parseDouble(f.format(amount));	
			double amount2 = 1-amount;
			amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
			header.setWeight(new Weight(amount, amount2));
		}
	}

	/**
	 * Date-range version of the netting: expense and income per calendar day between the two
	 * yyyy-MM-dd bounds are merged into signed movement rows and weighted by absolute share.
	 */
	public void handleAllTypeHeaderByDateRange(LinearLayout linearLayout, String fromDate, String toDate, String paymentType){
		double balance = 0;
		List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
		
		List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(fromDate, toDate, TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
		List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDateRange(fromDate, toDate, TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
		
		Map<String,Record> recordMap = new HashMap<String,Record>();
		for(Record record : expenseRecords){
			record.setComapreCriterion(CompareCriterion.DATE_RANGE);
            record.setIsExpense(true);
			// The key joins day, month number and year, so the same day number in two months of
			// the range is kept apart.
			recordMap.put(record.getDate() + "-" +record.getMonthNumber() + "-" + record.getYear() , record);
		}
		for(Record record : incomeRecords){
			record.setComapreCriterion(CompareCriterion.DATE_RANGE);
			// The income key is built the same way, so an income record matches only an expense on
			// the same calendar day.
			String key = record.getDate() + "-" +record.getMonthNumber() + "-" + record.getYear();
			if(recordMap.containsKey(key)){
				Record r = recordMap.get(key);
				// Same netting rule as the by-item helper: the sign of income minus expense
				// decides whether the merged record stays an expense.
				double balnceAmt = -r.getNumericAmount() + record.getNumericAmount();
				if(balnceAmt<0){
					r.amount = Double.toString(-balnceAmt);
				}else{
					r.amount = Double.toString(balnceAmt);
					r.setIsExpense(false);
				}
				record.invalidate();
			}
		}
		expenseRecords.addAll(incomeRecords);
		Collections.sort(expenseRecords);
		for(Record record : expenseRecords){
			if(!record.isValid()) continue;
			double amount = 0;
            // Entries flagged as income keep a positive amount and expenses turn negative, before
            // the row is built.
            if(!record.getIsExpense()){
				amount = record.getNumericAmount();
			}else{
				amount = -record.getNumericAmount();
			}
			// The month name for the row comes from the record's month number, since the range can
			// cross months.
			String monthStr = (String) QEMUtility.getSequenceToMonthMapping(activity).get(record.getMonthNumber());
			SingleDayRecordsMovement singleDayRecords = new SingleDayRecordsMovement(activity, new CustomDate(record.getDate(), record.getDay(), monthStr, record.getYear()), amount, TypeOfExpense.ALL, paymentType, mFlag);
			View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
			if(null == recordLayout) continue;
			linearLayout.addView(recordLayout);
			dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
			// Absolute values again, so the weights below stay in the 0..1 range whatever the
			// sign.
			balance += Math.abs(singleDayRecords.getDailyHeaderLayout().getHeaderValue());
		}
		
		// Same sign-to-type and weighting rule as the by-item helper.
		for(ReportsDailyHeader header : dailyHeaderList){
			double amount = header.getHeaderValue()/balance;
			if(header.getHeaderValue() < 0){
				header.setType(TypeOfExpense.EXPENSE);
				amount = Math.abs(header.getHeaderValue()/balance);	
			}else{
				header.setType(TypeOfExpense.INCOME);
			}
			NumberFormat f = CustomNumberFormat.getNumberFormat();
			amount = CustomNumberFormat.parseDouble(f.format(amount));	
			double amount2 = 1-amount;
			amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
			header.setWeight(new Weight(amount, amount2));
		}
	}

	/**
	 * By-day version of the netting: identical to the by-item helper except that rows use
	 * SingleDayRecords and the sign is set with an explicit if/else.
	 */
	public void handleAllTypeHeaderByDay(LinearLayout linearLayout, String month, String year, String paymentType){
		double balance = 0;
		List<ReportsDailyHeader> dailyHeaderList = new ArrayList<ReportsDailyHeader>();
		
		List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
		List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForDate(new CustomMonth(month, year), TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
		
		Map<String,Record> recordMap = new HashMap<String,Record>();
		for(Record record : expenseRecords){
			record.setComapreCriterion(CompareCriterion.BY_DAY);
            record.setIsExpense(true);
			// Keyed by day number alone; the query is limited to the picker month.
			recordMap.put(record.getDate(), record);
		}
		for(Record record : incomeRecords){
			record.setComapreCriterion(CompareCriterion.BY_DAY);
			if(recordMap.containsKey(record.getDate())){
				Record r = recordMap.get(record.getDate());
				// Income minus expense; a negative result keeps the expense flag, and zero or more
				// turns the record into income.
				double balnceAmt = -r.getNumericAmount() + record.getNumericAmount();
				if(balnceAmt<0){
					r.amount = Double.toString(-balnceAmt);
				}else{
					r.amount = Double.toString(balnceAmt);
					r.setIsExpense(false);
				}
				record.invalidate();
			}
		}
		expenseRecords.addAll(incomeRecords);
		Collections.sort(expenseRecords);
		for(Record record : expenseRecords){
			if(!record.isValid()) continue;
			double amount = 0;
            if(!record.getIsExpense()){
                amount = record.getNumericAmount();
            }else{
                amount = -record.getNumericAmount();
            }
			// Rows carry the picker month and year, since the query covers only that month.
			SingleDayRecords singleDayRecords = new SingleDayRecords(activity, new CustomDate(record.getDate(), record.getDay(), month, year), amount, TypeOfExpense.ALL, paymentType, mFlag);
			View recordLayout = singleDayRecords.getSingleDayRecordsLayout();
			if(null == recordLayout) continue;
			linearLayout.addView(recordLayout);
			dailyHeaderList.add(singleDayRecords.getDailyHeaderLayout());
			// The running total of absolute header values is the denominator for every weight.
			balance += Math.abs(singleDayRecords.getDailyHeaderLayout().getHeaderValue());
		}
		
		// Headers are typed by sign and weighted by absolute share, as in the other netting
		// helpers.
		for(ReportsDailyHeader header : dailyHeaderList){
			double amount = header.getHeaderValue()/balance;
			if(header.getHeaderValue() < 0){
				header.setType(TypeOfExpense.EXPENSE);
				amount = Math.abs(header.getHeaderValue()/balance);	
			}else{
				header.setType(TypeOfExpense.INCOME);
			}
			NumberFormat f = CustomNumberFormat.getNumberFormat();
			amount = CustomNumberFormat.parseDouble(f.format(amount));	
			double amount2 = 1-amount;
			amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
			header.setWeight(new Weight(amount, amount2));
		}
	}

	/**
	 * Monthly netting for the given year: expense and income totals of the same month are merged,
	 * shown as SingleMonthRecords rows and weighted by absolute share. The month argument is not
	 * read.
	 */
	public void handleAllTypeHeaderByMonth(LinearLayout linearLayout, String month, String year, String paymentType){
		double balance = 0;
		List<ReportsMonthlyHeader> monthlyHeaderList = new ArrayList<ReportsMonthlyHeader>();
		
		// Both monthly queries use the year argument and the check box state.
		List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(year, TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
		List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForMonth(year, TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
		
		Map<String,Record> recordMap = new HashMap<String,Record>();
		for(Record record : expenseRecords){
			record.setComapreCriterion(CompareCriterion.BY_MONTH);
            record.setIsExpense(true);
			// Keyed by month name, which is unique within the one queried year.
			recordMap.put(record.getMonth(), record);
		}
		for(Record record : incomeRecords){
			record.setComapreCriterion(CompareCriterion.BY_MONTH);
			if(recordMap.containsKey(record.getMonth())){
				Record r = recordMap.get(record.getMonth());
				// Same netting rule as the daily helpers, applied to monthly totals.
				double balnceAmt = -r.getNumericAmount() + record.getNumericAmount();
				if(balnceAmt<0){
					r.amount = Double.toString(-balnceAmt);
				}else{
					r.amount = Double.toString(balnceAmt);
					r.setIsExpense(false);
				}
				record.invalidate();
			}
		}
		expenseRecords.addAll(incomeRecords);
		Collections.sort(expenseRecords);
		for(Record record : expenseRecords){
			if(!record.isValid()) continue;
			double amount = 0;
            if(!record.getIsExpense()){
                amount = record.getNumericAmount();
            }else{
                amount = -record.getNumericAmount();
            }
			// Each row pairs the record's month with the year argument.
			SingleMonthRecords singleMonthRecords = new SingleMonthRecords(activity, new CustomMonth(record.getMonth(), year), amount, TypeOfExpense.ALL, paymentType, mFlag);
			View recordLayout = singleMonthRecords.getSingleMonthRecordsLayout();
			if(null == recordLayout) continue;
			linearLayout.addView(recordLayout);
			monthlyHeaderList.add(singleMonthRecords.getMonthlyHeaderLayout());
			balance += Math.abs(singleMonthRecords.getMonthlyHeaderLayout().getHeaderValue());
		}
		
		// Monthly headers get sign-based types and absolute-share weights.
		for(ReportsMonthlyHeader header : monthlyHeaderList){
			double amount = header.getHeaderValue()/balance;
			if(header.getHeaderValue() < 0){
				header.setType(TypeOfExpense.EXPENSE);
				amount = Math.abs(header.getHeaderValue()/balance);	
			}else{
				header.setType(TypeOfExpense.INCOME);
			}
			NumberFormat f = CustomNumberFormat.getNumberFormat();
			amount = CustomNumberFormat.parseDouble(f.format(amount));	
			double amount2 = 1-amount;
			amount2 = CustomNumberFormat.parseDouble(f.format(amount2));
			header.setWeight(new Weight(amount, amount2));
		}
	}

	/**
	 * Yearly netting over all years returned by the queries; it builds SingleYearRecords rows with
	 * signed amounts but no header weights. The month and year arguments are not read.
	 */
	public void handleAllTypeHeaderByYear(LinearLayout linearLayout, String month, String year, String paymentType){
		List<Record> expenseRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.EXPENSE, paymentType, checkBox.isChecked());
		List<Record> incomeRecords = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForYear(TypeOfExpense.INCOME, paymentType, checkBox.isChecked());
		
		Map<String,Record> recordMap = new HashMap<String,Record>();
		for(Record record : expenseRecords){
			record.setComapreCriterion(CompareCriterion.BY_YEAR);
            record.setIsExpense(true);
			// Keyed by year, so each year keeps one expense entry that the matching income total
			// can be folded into.
			recordMap.put(record.getYear(), record);
		}
		for(Record record : incomeRecords){
			record.setComapreCriterion(CompareCriterion.BY_YEAR);
			if(recordMap.containsKey(record.getYear())){
				Record r = recordMap.get(record.getYear());
				// Same netting: income minus expense decides the sign and the stored absolute
				// amount.
				double balnceAmt = -r.getNumericAmount() + record.getNumericAmount();
				if(balnceAmt<0){
					r.amount = Double.toString(-balnceAmt);
				}else{
					r.amount = Double.toString(balnceAmt);
					r.setIsExpense(false);
				}
				record.invalidate();
			}
		}
		expenseRecords.addAll(incomeRecords);
		Collections.sort(expenseRecords);
		// Valid entries only, in sorted order; folded income records are skipped.
		for(Record record : expenseRecords){
			if(!record.isValid()) continue;
			double amount = 0;
            if(!record.getIsExpense()){
                amount = record.getNumericAmount();
            }else{
                amount = -record.getNumericAmount();
            }
			// Year rows get no weights, so no total is computed in this helper.
			SingleYearRecords singleYearRecords = new SingleYearRecords(activity, record.getYear(), amount, TypeOfExpense.ALL, paymentType, mFlag);
			View recordLayout = singleYearRecords.getSingleYearRecordsLayout();
			if(null == recordLayout){
                continue;
            }
			linearLayout.addView(recordLayout);
		}
		
	}

    /**
     * Draws one series as a line chart and a bar chart, both with the same title and colour; the
     * String parameter is the chart title, not a type code.
     */
    private void setCharts(List<com.elvitro.quickexpensemanager.util.Point<String,Float>> data, String expenseType, int lineColor){
        View lineChartLayout = activity.findViewById(R.id.chartLayout);
        View barChartLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraphImage = activity.findViewById(R.id.noGraph);
        // An empty series hides both chart layouts and shows the no-graph image, and no chart
        // objects are created.
        if(data.isEmpty()){
            lineChartLayout.setVisibility(View.GONE);
            barChartLayout.setVisibility(View.GONE);
            noGraphImage.setVisibility(View.VISIBLE);
        }else{
            noGraphImage.setVisibility(View.GONE);
            lineChartLayout.setVisibility(View.VISIBLE);
            barChartLayout.setVisibility(View.VISIBLE);
            // The same point list goes to both charts; the line chart's third argument is always
            // false here.
            ReportLineChart lineChart = new ReportLineChart(activity, data, false);
            ReportBarChart barChart = new ReportBarChart(activity, data);
            lineChart.displayChart(expenseType, lineColor);
            barChart.displayChart(expenseType, lineColor);
        }
    }

	// Converts a "day/month name/year" label into "yyyy-MM-dd"
	private String getCustomDate(TextView dateView) {
		// Expects "day/month name/year" text; fewer than three slash-separated parts would make
		// the token indexing below throw.
		String date = dateView.getText().toString().trim();
		String[] tokens = date.split("/");
		// The month name is turned into its number through the activity's month-to-sequence
		// mapping.
		int monthNumber = (Integer) QEMUtility.getMonthToSequenceMapping(activity).get(tokens[1]);
		String monthStr;
		// Months 1 to 9 get a leading zero, so month 3 becomes "03" and month 11 stays "11".
		if(monthNumber<=9){
			monthStr = "0"+QEMUtility.getMonthToSequenceMapping(activity).get(tokens[1]);
		}else{
			monthStr = Integer.toString(monthNumber);
		}
		String dateStr;
		// A one-digit day gets a leading zero; longer day text is kept as it is.
		if(tokens[0].length()==1){
			dateStr = "0" + tokens[0];
		}else{
			dateStr = tokens[0];
		}
		// Year first, for example "5/<month name>/<year>" with the month mapping to 3 gives
		// "<year>-03-05"; the fixed width makes string order match date order.
		return tokens[2] + "-" + monthStr + "-" + dateStr;
	}

    /**
     * Shows both chart layouts and hides the no-graph image when true, and does the reverse when
     * false; it uses the same three view ids as setCharts.
     */
    private void setCombinedVisibility(boolean isCombined){
        View lineChartLayout = activity.findViewById(R.id.chartLayout);
        View barChartLayout = activity.findViewById(R.id.barChartParentLaout);
        View noGraphImage = activity.findViewById(R.id.noGraph);
        if(isCombined){
            noGraphImage.setVisibility(View.GONE);
            lineChartLayout.setVisibility(View.VISIBLE);
            barChartLayout.setVisibility(View.VISIBLE);
        }else{
            lineChartLayout.setVisibility(View.GONE);
            barChartLayout.setVisibility(View.GONE);
            noGraphImage.setVisibility(View.VISIBLE);
        }
    }

}
