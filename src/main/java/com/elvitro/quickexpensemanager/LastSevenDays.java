/*
 * Draws a seven-day expense bar chart on the host activity and opens the reports screen for that
 * range when the chart is tapped. setLastSevenDays sets up the chart, reads the selected payment
 * method from the popup label and starts a background query. Building that query also fills keys
 * with one label per day, oldest first. The task gets this object as its manager, and
 * handleTaskCompletion passes the finished task to the shared handler, after which
 * setDataFromHandler is expected to receive the per-day totals. setDataFromHandler relies on
 * mChart and keys, so setLastSevenDays must run first.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.mainactivity.LastSevenDaysTask;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LastSevenDays implements OnChartValueSelectedListener, ITaskManager {

	private Activity activity;
	/**
	 * Seven labels made of the day of month, a dash and the first three letters of the upper-cased
	 * weekday, e.g. "4-MON". They are rebuilt for each query and read back by setDataFromHandler.
	 */
	private List<String> keys;
	private BarChart mChart;
	/**
	 * One worker thread per instance, so queries started by the same object run one after another.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();

	public LastSevenDays(Activity activity) {
		this.activity = activity;
	}
	
	public void setLastSevenDays() {
		mChart = (BarChart) activity.findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);
		
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		Description description = new Description();
		description.setText("");
		mChart.setDescription(description);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		
		YAxis yAxis = mChart.getAxisLeft();
		yAxis.setEnabled(false);
		
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		Legend legend = mChart.getLegend();
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setFormSize(9f);
		legend.setTextSize(11f);
		legend.setTextColor(CustomTheme.getTextColor());
		legend.setXEntrySpace(4f);
		
		String paymentMethodName= ((TextView) activity.findViewById(R.id.popupMenuText)).getText().toString();
		// The localized "all" label is swapped for the literal "All" that the query uses.
		// setDataFromHandler swaps it back before handing it to the reports screen.
		if(paymentMethodName.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll))) {
			paymentMethodName = "All";
		}
		ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(activity);
		getLastSevenDaysRecordsAsync(paymentMethodName, db);
	}
	
	/**
	 * Formats a calendar as year-month-day and pads day and month values of 9 or less with a
	 * leading zero, e.g. day 5 becomes "05". It gives both the query range and the range handed to
	 * the reports screen.
	 */
	private String getCustomDate(Calendar cal) {
		String customDate="";
		String dayOfMonth, month, year;
		
		// prepend the zero with the single digit (like 1,2)
		if (cal.get(Calendar.DAY_OF_MONTH) <= 9) {
			dayOfMonth = "0" + cal.get(Calendar.DAY_OF_MONTH);
		} else {
			dayOfMonth = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		}

		if (cal.get(Calendar.MONTH) <= 9) {
			month = "0" + cal.get(Calendar.MONTH);
		} else {
			month = Integer.toString(cal.get(Calendar.MONTH));
		}

		year = Integer.toString(cal.get(Calendar.YEAR));
		customDate = year + "-" + month + "-" + dayOfMonth;
		
		return customDate;
	}
	
	public void setDataFromHandler(Map<String, String> lastSevenDaysRecords, String paymentMethodName) {
		
		// The result arrives after a background query, and the activity may be closing by then, so
		// its views are left alone.
		if(activity != null && activity.isFinishing()) {
			return;
		}
		
		if("All".equals(paymentMethodName)) {
			paymentMethodName = activity.getResources().getString(R.string.paymentAll);
		}
		
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		
		int counter=0;
		// Adds one bar per key, in key order, at x positions 0 to 6. The key's day-of-month prefix
		// looks up the total, e.g. "4-MON" reads map entry "4". A day with no entry gets a zero
		// bar.
		for (String key : keys) {
			
			String date = key.split("-")[0];
			if(lastSevenDaysRecords.containsKey(date)) {
				xVals.add(key);
				yVals.add(new BarEntry(counter++, Float.parseFloat(lastSevenDaysRecords.get(date))));
			} else {
				xVals.add(key);
				yVals.add(new BarEntry(counter++, 0f));
			}
		}

		BarDataSet set1 = new BarDataSet(yVals, activity.getResources().getString(R.string.expense));
		set1.setColor(Color.parseColor("#E53935"));
		BarData data = new BarData(set1);
		data.setValueTextColor(CustomTheme.getTextColor());
		data.setValueTextSize(10f);
		data.setBarWidth(0.8f);
		
		data.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(final float value) {
				// Zero bars get no value label, so days without expenses stay blank. Any other
				// value is shown with the currency symbol in front of the formatted amount.
				if(value==0f) {
					return "";
				} else {
					NumberFormat nf = CustomNumberFormat.getNumberFormat();
					return AppCurrency.getCurrencySymbol() + nf.format(value);	
				}
			}
		});

		mChart.setData(data);
		
		mChart.setFitBars(true);
		mChart.getXAxis().setGranularity(1f);
		// With bar width 0.8 the axis runs from -0.4 to 6.6. The first bar, centred at 0, is not
		// clipped, and the last one (5.6 to 6.4) fits with room to spare.
		mChart.getXAxis().setAxisMinimum(0 - data.getBarWidth() / 2f);
		mChart.getXAxis().setAxisMaximum(7 - data.getBarWidth() / 2f);
		// The index formatter shows xVals[i] under position i, so the day labels line up with
		// their bars.
		mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVals));
		mChart.getXAxis().setTextColor(CustomTheme.getTextColor());
		mChart.setExtraBottomOffset(10f);
		mChart.setHighlightPerTapEnabled(false);
		mChart.invalidate();
		
		// Captured for the click listener. When all payment methods are selected it holds the
		// localized label.
		final String account = paymentMethodName;

		mChart.setOnClickListener(v -> {

			Intent intent = new Intent(activity,ReportsActivity.class);
			intent.putExtra("ACCOUNT_NAME", account);
			intent.putExtra("LAST_SEVEN_DAYS", true);
			// ReportsActivity reads the range from GlobalConstants: the seven days this chart shows.
			Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
			GlobalConstants.endDate = getCustomDate(cal);
			cal.add(Calendar.DATE, -6);
			GlobalConstants.startDate = getCustomDate(cal);

			TextView textMonth = (TextView) activity.findViewById(R.id.textMonth);
			TextView commonText = (TextView) activity.findViewById(R.id.commonText);
			// The current month and date header texts are saved under REFRESH_SCOPE before
			// leaving. commit writes them synchronously, so they are stored before the reports
			// screen starts.
			SharedPreferences prefs = activity.getSharedPreferences("REFRESH_SCOPE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("MONTH_YEAR", textMonth.getText().toString());
			editor.putString("DATE_MONTH_YEAR", commonText.getText().toString());
			editor.commit();

			activity.startActivity(intent);
		});
	}
	
	/**
	 * Builds the seven day labels and the date range ending today, then runs the query on
	 * mExecutor. keys is replaced before the task is submitted, so later results pair with labels
	 * for this query. Example: if today is the 10th, the labels and the range both run from the
	 * 4th to the 10th.
	 */
	private Task<Void> getLastSevenDaysRecordsAsync(String paymentMethodName, final ExpenseSQLiteHelper db) {

		Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
		// Starts six days back so that the seventh label is today.
		cal.add(Calendar.DAY_OF_MONTH, -6);
		int counter = 0;
		keys = new ArrayList<String>();

		while (counter < 7) {
			int dayInt = cal.get(Calendar.DAY_OF_MONTH);
			String dayText = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(activity))
					.toUpperCase(LanguageUtil.getLocale(activity)).substring(0, 3);
			keys.add(dayInt + "-" + dayText);
			counter++;
			cal.add(Calendar.DATE, 1);
		}

		// Uses a fresh calendar, because the loop left cal one day past today.
		cal = Calendar.getInstance(LanguageUtil.getLocale(activity));
		String endDate = getCustomDate(cal);
		cal.add(Calendar.DATE, -6);
		String startDate = getCustomDate(cal);

		LastSevenDaysTask task = new LastSevenDaysTask(this, db, paymentMethodName, startDate, endDate);
		TaskCallable callable = new TaskCallable(task);
		// Nothing here uses the returned task; results come back through handleTaskCompletion.
		Task<Void> backgroundTask = Tasks.call(mExecutor, callable);
		return backgroundTask;
	}
	

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}

	@Override
	public void handleTaskCompletion(ITask task, int event) {
		switch (event) {
			// last seven days task completed
			case TaskCompletionCode.SEVEN_DAYS_TASK_COMPLETE:
				// Passes the finished task to the shared handler under the same code; other events
				// are ignored.
				HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.SEVEN_DAYS_TASK_COMPLETE, task).sendToTarget();
				break;
			default:

		}
	}
}
