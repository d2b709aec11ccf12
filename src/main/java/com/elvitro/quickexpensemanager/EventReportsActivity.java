/*
 * Shows income and expense reports for one chosen event, either as a list of per-day rows with a
 * balance line or as line, bar and combined charts. The filters are the type and payment-type
 * labels, the show-transfer check box and the chart switch. Every filter change calls
 * refreshDisplay, which reads the filters back from the text and state of those views and rebuilds
 * the report. Until an event is picked from the popup built by displayEvents, eventId stays 0 and
 * refreshDisplay clears the report. The popup window is kept in mwindow, and onResume re-wires
 * listeners and re-applies the theme before each refresh.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elvitro.quickexpensemanager.charts.ReportBarChart;
import com.elvitro.quickexpensemanager.charts.ReportCombinedChart;
import com.elvitro.quickexpensemanager.charts.ReportLineChart;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.event.util.EventLayoutUtil;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.Point;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReportsActivity extends Activity implements
		IIsRunning, IUserConsent {
	
	/**
	 * Parent layouts of the two charts; refreshDisplay shows them only in chart mode with an event
	 * selected.
	 */
	private LinearLayout barChartParentLayout;
	private LinearLayout lineChartParentLayout;
	/**
	 * Payment categories keyed by the name shown in the payment popup; the click handler uses it
	 * to find the icon for the chosen title.
	 */
	private Map<String, IconAndBackground> mapPayment;
	/**
	 * The event-selection popup, non-null only while it is showing; the dismiss listener, back
	 * press and outside touch all set it back to null.
	 */
	private PopupWindow mwindow;
	/**
	 * When checked, refreshDisplay draws charts; when unchecked, it builds the per-day list.
	 */
	private Switch chartSwitch;
	/**
	 * Show-transfer flag, passed to the database query in list mode only; chart queries always
	 * pass false.
	 */
	private CheckBox checkBox;
	/**
	 * Start and end dates of the selected event, filled from the chosen popup row's sub-header.
	 */
	private TextView startDateValueInChart;
	private TextView endDateValueInChart;
	/**
	 * Holds this activity and is set in onCreate; refreshDisplay and the chart helpers look up
	 * views through it.
	 */
	private Activity activity;
	/**
	 * 0 means no event is selected; refreshDisplay then hides every chart and clears the list.
	 */
	private int eventId;
	/**
	 * Passed as is to every SingleDayRecordsMovement built here.
	 */
	private boolean mFlag = false;
	/**
	 * True between onResume and onPause; displayEvents only shows its popup while this is true.
	 */
	private boolean mIsRunning;
	
	private View expenseTypeLayout;
	private LinearLayout headerLayoutForGraph;
	
	// consent variables
	private boolean consentObtained;
	
	// ads variables
	private LinearLayout mAdViewContainer;
	
	/**
	 * Read by refreshDisplay and handleAllTypeHeaderByDateRange for every database query, and
	 * copied into each day row.
	 */
	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
    
    /**
     * Builds the action bar and drawer; menu, back-press and configuration callbacks are forwarded
     * to it.
     */
    private SettingsActionBar drawerAndActionHandler;
	
	@Override
		protected void attachBaseContext(Context base) {
			
			// Wraps the base context with the app's chosen locale so that every string resource
			// read later resolves in that language.
			EventReportsActivity.super.attachBaseContext(LanguageUtil.setLocale(base));
			
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_reports);
		
		// Must be created before onPostCreate, onPrepareOptionsMenu and onResume, which all call
		// into it.
		drawerAndActionHandler = new SettingsActionBar(this);
		
		drawerAndActionHandler.setActionBar(getResources().getString(R.string.dEventReports));
		
		activity = this;
		
		// Views cached here are read by refreshDisplay on every refresh.
		chartSwitch = (Switch)findViewById(R.id.chartSwitch);
		
		lineChartParentLayout = (LinearLayout)activity.findViewById(R.id.lineChartParentLaout);
		barChartParentLayout = (LinearLayout)activity.findViewById(R.id.barChartParentLaout);
		headerLayoutForGraph = (LinearLayout)activity.findViewById(R.id.headerLayoutForGraph);
		checkBox = (CheckBox)activity.findViewById(R.id.checkBox);
		
		startDateValueInChart = (TextView)activity.findViewById(R.id.startDateValueInChart);
		endDateValueInChart = (TextView)activity.findViewById(R.id.endDateValueInChart);
		
		// seting up ads
		ConsentChecker checker = new ConsentChecker();
		// Receives this activity as IUserConsent; its consentObtained callback is what sets up the
		// banner.
		checker.checkConsent(this);
	}

	public String getActivityTitle(){
		return new String(getResources().getString(R.string.reportsByDate));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The handler gets the first chance at the item; only when it does not consume it does the
		// platform default run.
		if(!drawerAndActionHandler.onOptionsItemSelected(item, R.id.action_settings))
			return super.onOptionsItemSelected(item);

		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Lets the drawer handler adjust the menu items before they are shown.
		drawerAndActionHandler.onPrepareOptionsMenu(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		
		// Syncs the drawer toggle with the drawer's restored open or closed state.
		drawerAndActionHandler.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		drawerAndActionHandler.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		// An open event popup takes priority: back only closes it and the press is consumed.
		if(mwindow != null){
			mwindow.dismiss();
			mwindow = null;
			return ;
		}
		
		// The drawer handler gets the next chance, for example to close the drawer, before the
		// normal back action.
		if(!drawerAndActionHandler.onBackPressed())
			super.onBackPressed();
	}
	
	
	/**
	 * @return the mIsRunning
	 */
	public boolean ismIsRunning() {
		
		// Reported through IIsRunning so other code can tell whether this screen is in the
		// foreground.
		return mIsRunning;
	}
	
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Cleared here so a popup request arriving while paused is not shown.
		mIsRunning = false;
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		
		mIsRunning = true;
		// Re-applied on every resume so theme changes made on other screens show when returning.
		onThemeChange();
		
		chartSwitch = (Switch)findViewById(R.id.chartSwitch);
		final CheckBox showTransferCheckBox = (CheckBox)findViewById(R.id.checkBox);
		final TextView showTransferText = (TextView)findViewById(R.id.backupText);
		
		// Setting the listener replaces any previous one, so re-registering on each resume does
		// not stack duplicate handlers.
		chartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Chart queries ignore the transfer flag, so the check box and its label are
				// hidden while charts are shown.
				if(isChecked == true){
					// hide show transfer check box
					showTransferCheckBox.setVisibility(View.INVISIBLE);
					showTransferText.setVisibility(View.INVISIBLE);
					
				}else{
					// show show transfer check box
					showTransferCheckBox.setVisibility(View.VISIBLE);
					showTransferText.setVisibility(View.VISIBLE);
				}
				refreshDisplay();
			}
		});
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				refreshDisplay();
			}
		});
		// First build of the report; with no event selected yet it just clears the display.
		refreshDisplay();
	}
	
	/**
	 * Shows the type popup and writes the matching display text into the type label;
	 * refreshDisplay later reads that label to pick the cost type.
	 */
	public void typeMenuWindow(View v) {
		
		expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);
		
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.reports_type_popup, popup.getMenu());
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
			
				TextView typeView = (TextView)findViewById(R.id.reportsExpenseType);
				
				// Titles are matched against the code strings ignoring case; any other title,
				// including the all entry, selects all types.
				if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.expenseCode)) == true)
					typeView.setText(getResources().getString(R.string.expenseDisplay));
				else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.incomeCode)) == true)
					typeView.setText(getResources().getString(R.string.incomeDisplay));
				else
					typeView.setText(getResources().getString(R.string.paymentAll));
				
				refreshDisplay();
				
				return true;
			}
		});
		
		popup.show();
	}
	
	
	/**
	 * Builds the payment popup from the database categories plus a final all entry; the category
	 * map is reloaded each time the popup opens.
	 */
	public void paymentTypeWindow(View v) {
		
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.payment_popup_menu, popup.getMenu());
		
		ExpenseSQLiteHelper dbHelper = ExpenseSQLiteHelper.getInstance(this);
		
		mapPayment = dbHelper.getAllPaymentCategories();
		
		for(String paymentCategory:mapPayment.keySet()){
			popup.getMenu().add(paymentCategory);
		}
		
		popup.getMenu().add(getResources().getString(R.string.paymentAll));
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
			
				TextView paymentTypeTextView = (TextView)findViewById(R.id.textPaymentType);
				ImageView paymentImage = (ImageView)findViewById(R.id.paymentIcon);
				
				// The chosen title becomes the payment filter that refreshDisplay reads back.
				paymentTypeTextView.setText(item.getTitle());
				
				// changing icon and text of payment type
					if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))){
						paymentImage.setImageResource(R.drawable.ic_group_work_white_24dp);
					}else{
						int resId = (Integer) QEMUtility.getCategoryImageMap().get(mapPayment.get(item.getTitle().toString()).getIcon()+"_white");
						paymentImage.setImageResource(resId);
					}

				refreshDisplay();
				
				return true;
			}
		});
		
		popup.show();
	}
	
	/**
	 * The picker writes the chosen date into the start-date text inside the tapped layout.
	 */
	public void popupStartDate(View v) {
		
		LinearLayout startDateLayout = (LinearLayout)v;
		TextView startDateValue = (TextView)startDateLayout.findViewById(R.id.startDateValue);
		DateTimePicker dtPicker = new DateTimePicker(this);
		dtPicker.displayReportsByDate(startDateValue);
 	}
	
	/**
	 * Same as popupStartDate, but for the end-date text inside the tapped layout.
	 */
	public void popupEndDate(View view){
		LinearLayout endDateLayout = (LinearLayout)view;
		TextView endDateValue = (TextView)endDateLayout.findViewById(R.id.endDateValue);
		DateTimePicker dtPicker = new DateTimePicker(this);
		dtPicker.displayReportsByDate(endDateValue);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Dismisses a still-open popup so its window does not outlive the activity.
		if(mwindow != null)
			mwindow.dismiss();
	}
	
	/**
	 * Rebuilds the report from the current filters: no event clears everything, chart mode draws
	 * charts, list mode adds one row per day and sets the balance and per-day weights.
	 */
	private void refreshDisplay(){
		
		CardView chartLayoutCard = (CardView) activity.findViewById(R.id.chartLayoutCard);
		CardView barChartLayoutCard = (CardView) activity.findViewById(R.id.barChartLayoutCard);
		
		String income = activity.getResources().getString(R.string.income);
		String expense = activity.getResources().getString(R.string.expense);
		
		LinearLayout parent = (LinearLayout)activity.findViewById(R.id.parentLinearLayoutToday);
		
		// No event chosen: hide both chart areas, the header and the list content, and stop.
		if(getEventId() == 0){
			headerLayoutForGraph.setVisibility(View.GONE);
			lineChartParentLayout.setVisibility(View.GONE);
			barChartParentLayout.setVisibility(View.GONE);
			chartLayoutCard.setVisibility(View.GONE);
			barChartLayoutCard.setVisibility(View.GONE);
			parent.removeAllViews();
			return;
		}
		
		TextView costTypeTextView = (TextView)activity.findViewById(R.id.reportsExpenseType);
		
		// add payment type filter.
		
		TextView paymentTypeTextView = (TextView)activity.findViewById(R.id.textPaymentType);
		
		// The translated all label becomes the literal "All" used by the queries; any other text
		// is passed as a category name.
		String paymentType = paymentTypeTextView.getText().toString();
		if(paymentType.equalsIgnoreCase(activity.getResources().getString(R.string.paymentAll)))
			paymentType = "All";
		
		String typeValue = costTypeTextView.getText().toString();
		
		int costType;
		
		// The label text is compared with the code strings; anything unmatched means all types.
		if (typeValue.equalsIgnoreCase(activity.getResources().getString(R.string.expenseCode)) == true) {
			costType = TypeOfExpense.EXPENSE;
		} else if (typeValue.equalsIgnoreCase(activity.getResources().getString(R.string.incomeCode)) == true) {
			costType = TypeOfExpense.INCOME;
		} else
			costType = TypeOfExpense.ALL;
		
		if(chartSwitch.isChecked() == true){			
			TextView tv = (TextView)activity.findViewById(R.id.accountValueInChart);
			// The account label in the chart header shows the translated all text, or the category
			// name.
			if(paymentType.equalsIgnoreCase("all")){
				tv.setText(activity.getResources().getString(R.string.paymentAll));
			}else{
				tv.setText(paymentType);
			}
			
			headerLayoutForGraph.setVisibility(View.VISIBLE);
			lineChartParentLayout.setVisibility(View.VISIBLE);
			barChartParentLayout.setVisibility(View.VISIBLE);
			chartLayoutCard.setVisibility(View.VISIBLE);
			barChartLayoutCard.setVisibility(View.VISIBLE);
			
			parent.removeAllViews();
			
			// For all types, expense and income are drawn as two series of one combined chart,
			// with expense in red and income in green.
			if(costType == TypeOfExpense.ALL){
				List<Record> expenseList = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), TypeOfExpense.EXPENSE, paymentType, false);
				List<Record> incomeList = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), TypeOfExpense.INCOME, paymentType, false);
				
				
				List<Point<String, Float>> mExpenseData = new ArrayList<Point<String, Float>>();
				
				for(Record record: expenseList){
					// The double amount goes through its string form into a Float, so 12.5 becomes
					// "12.5" and then 12.5f.
					mExpenseData.add(new Point<String, Float>(record.getDate(), Float.valueOf(Double.toString(record.getNumericAmount()))));
				}
				
				List<Point<String, Float>> mIncomeData = new ArrayList<Point<String, Float>>();
				
				for(Record record: incomeList){
					mIncomeData.add(new Point<String, Float>(record.getDate(), Float.valueOf(Double.toString(record.getNumericAmount()))));
				}
				
				// mExpenseData and mIncomeData may be empty
				
				ReportCombinedChart mChart = new ReportCombinedChart(activity, mExpenseData, mIncomeData);
				mChart.displayChart(expense, income, Color.RED, Color.parseColor("#32CD32"));
				
				// The combined chart path ends here, so setCharts and the single-type code below
				// are skipped.
				return;
			}
			
			// code to handle expense and income
			String typeName = activity.getResources().getString(R.string.expense);
			int color = Color.parseColor("#dc143c");
			if(costType == TypeOfExpense.INCOME){
				typeName = activity.getResources().getString(R.string.income);
				color = Color.parseColor("#32CD32");
			}
			
			List<Record> records = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), costType, paymentType, false);
			
			List<Point<String, Float>> mEventData = new ArrayList<Point<String, Float>>();
			
			for(Record record: records){
				mEventData.add(new Point<String, Float>(record.getDate(), Float.valueOf(Double.toString(record.getNumericAmount()))));
			}
			
			// A single type is drawn as a line chart and a bar chart from the same points.
			setCharts(mEventData, typeName, color);
		}
		else{
			// List mode hides every chart part and clears the old rows before adding new ones.
			headerLayoutForGraph.setVisibility(View.GONE);
			lineChartParentLayout.setVisibility(View.GONE);
			barChartParentLayout.setVisibility(View.GONE);
			chartLayoutCard.setVisibility(View.GONE);
			barChartLayoutCard.setVisibility(View.GONE);
			parent.removeAllViews();
		
			// Mixed expense and income need per-date netting, which handleAllTypeHeaderByDateRange
			// does.
			if(costType == TypeOfExpense.ALL){
				handleAllTypeHeaderByDateRange(parent, paymentType);
				return;
			}
			
			List<ReportsDailyHeader> headerList = new ArrayList<ReportsDailyHeader>();
			double totalAmount = 0;
			
			List<Record> recordList = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), costType, paymentType, checkBox.isChecked());
			
			for(Record record: recordList){
				// The record's month number is turned into a month name through the utility
				// mapping.
				String monthString = (String) QEMUtility.getSequenceToMonthMapping(activity).get(record.getMonthNumber());
				
				CustomDate date = new CustomDate(record.getDate(), record.getDay(), monthString, record.getYear());
				
				SingleDayRecordsMovement single = new SingleDayRecordsMovement(activity, date, 
						record.getNumericAmount(), costType, paymentType, mFlag);
				
				single.setEventId(getEventId());
				
				View view = single.getSingleDayRecordsLayout();
				
				// Days with no row view are skipped and add nothing to the list or the total.
				if(view != null){
					parent.addView(view);
					headerList.add(single.getDailyHeaderLayout());
					// Sums the header value of every shown day; this total is the divisor for the
					// weights below.
					totalAmount += single.getDailyHeaderLayout().getHeaderValue();
				}
			}
			
			TextView totalValue = (TextView)findViewById(R.id.totalAmount);
			
			TextView reportTotal = (TextView)findViewById(R.id.totalAmount);
			reportTotal.setTextColor(CustomTheme.getTextColor());
			
			totalValue.setVisibility(View.VISIBLE);
			
			NumberFormat nFormat = CustomNumberFormat.getNumberFormat();
			
			String totalString = getResources().getString(R.string.balance);
			// The expense total is shown as its absolute value with a trailing "-", so a total of
			// -250 shows as "250-" after the currency symbol.
			if(costType == TypeOfExpense.EXPENSE){
				double displayAmount = totalAmount;
				if(displayAmount < 0)
					displayAmount = -displayAmount;
				totalValue.setText(totalString + " = " + AppCurrency.getCurrencySymbol() + nFormat.format(displayAmount) + "-" );
			}
			else{
				// Income keeps its value as computed and gets a trailing "+".
				totalValue.setText(totalString + " = " + AppCurrency.getCurrencySymbol() + nFormat.format(totalAmount) + "+" );
			}
			
			for(ReportsDailyHeader header: headerList){
				// Each day's share of the total is rounded through the number format and parsed
				// back; 30 out of 120 gives 0.25 and a remainder of 0.75.
				double weightInPercentage = CustomNumberFormat.parseDouble(nFormat.format((header.getHeaderValue()/totalAmount)));
				
				double weightReminder = CustomNumberFormat.parseDouble(nFormat.format((1 - weightInPercentage)));
				Weight weight = new Weight(weightInPercentage, weightReminder);
				header.setWeight(weight);
			}
		}
	}
	
	/**
	 * Shows the no-graph message for an empty data list; otherwise shows the chart areas and draws
	 * a line chart and a bar chart of the same points.
	 */
	private void setCharts(List<Point<String, Float>> mEventData, String typeName, int color) {
		
		View view = activity.findViewById(R.id.chartLayout);
		View view1 = activity.findViewById(R.id.barChartParentLaout);
		
		View textView = activity.findViewById(R.id.noGraph);
		
		if(mEventData.isEmpty()){
			view.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			
			ReportLineChart mChart = new ReportLineChart(activity, mEventData, false);
			ReportBarChart mBarChart = new ReportBarChart(activity, mEventData);
			
			mChart.displayChart(typeName, color);
			mBarChart.displayChart(typeName, color);
		}
	}
	
	/**
	 * Opens the event picker popup; without an installed license it launches the license flow
	 * instead, and with no events it does nothing.
	 */
	public void displayEvents(View v) {
		
		if(LicenseUtil.isLicenseInstalled(this) == false){
			LicenseUtil.launchLicense(this);
			return ;
		}
		
		List<EventRecord> eventRecordList = ExpenseSQLiteHelper.getInstance(activity).getAllEvents();
		
		if(eventRecordList.isEmpty()){
			return ;
		}
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		
		// Sized to its content; EventLayoutUtil fills the layout with one row per event, each
		// wired to createEventListener.
		mwindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		EventLayoutUtil.createLayoutForAllEvents(this, layout, createEventListener(), eventRecordList);
	
		// Clearing the field on dismissal keeps back press and onDestroy from acting on a closed
		// window.
		mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    @Override
		    public void onDismiss() {
		        mwindow = null;
		    }
		});
		
		View parentLayout = (View) findViewById(R.id.reportsActivityId);	
		
		mwindow.setOutsideTouchable(true); 
		// A touch outside the popup dismisses it and is consumed.
		mwindow.setTouchInterceptor(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
	            	
	            	if(mwindow != null)
	            		mwindow.dismiss();
	            	
	            	mwindow = null;
	            	
	                return true;
	            }
	            return false;
	        }
	    });
		
		// The popup is shown only while the activity is running, not finishing and its root view
		// is attached; any exception from showing is caught and ignored, leaving it unshown.
		if(mIsRunning == true && !isFinishing())
			try{
				if(parentLayout.isAttachedToWindow() == true){
					mwindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
					mwindow.setFocusable(true);
				}
			}catch(Exception e){
			}
	}
	
	/**
	 * Each event row carries its event id as an Integer tag; the click listener makes that event
	 * the current one and refreshes the report.
	 */
	public View.OnClickListener createEventListener(){
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The event name is read by the row's event id, as the header also holds the
				// description and a name may itself contain ':'.
				String eventName = ExpenseSQLiteHelper.getInstance(EventReportsActivity.this).getEvent((Integer)v.getTag()).getEventName();
				
				TextView eventNameTextView = ((TextView)findViewById(R.id.eventName));
				ImageView eventImageView = ((ImageView)findViewById(R.id.eventIcon));
				
				eventNameTextView.setText(eventName);
				eventNameTextView.setTag(v.getTag());
				
				setEventId((Integer)v.getTag());
				
				// setting event start date and end date
				// date display in panel
				String dateString = ((TextView)v.findViewById(R.id.subHeader)).getText().toString();
				// The sub-header text is split on '-', and its first two pieces are trimmed into
				// the start and end labels; "A - B" gives "A" and "B".
				String[] startEndDate = dateString.split("-");
				String startDate = startEndDate[0].trim();
				String endDate = startEndDate[1].trim();
				
				startDateValueInChart.setText(startDate);
				endDateValueInChart.setText(endDate);
				
				// Copies the icon drawable from the clicked row into the selected-event icon.
				eventImageView.setImageDrawable(((ImageView)v.findViewById(androidx.media.R.id.icon)).getDrawable());
				
				if(mwindow != null)
					mwindow.dismiss();
				
				// Runs after the event id and labels are set, so the queries use the new event.
				refreshDisplay();
			}
		};
	}
	
	/**
	 * Nets expense and income that fall on the same date into one signed row per date, then shows
	 * the rows sorted, a signed balance and weights based on the sum of absolute day values.
	 */
	public void handleAllTypeHeaderByDateRange(LinearLayout parent, String paymentOption){
		
		List<ReportsDailyHeader> headerList = new ArrayList<ReportsDailyHeader>();
		double totalAmount = 0;
		double total = 0;
		
		List<Record> expenseList = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), TypeOfExpense.EXPENSE, paymentOption, checkBox.isChecked());
		List<Record> incomeList = ExpenseSQLiteHelper.getInstance(activity).getHeaderListForEvent(getEventId(), TypeOfExpense.INCOME, paymentOption, checkBox.isChecked());
		
		// mark delete those items from expense which have same date. 
		Map<String, Record> expenseMap = new HashMap<String, Record>();
		
		for(Record expenseRecord: expenseList){
			// The DATE_RANGE criterion controls how the merged list sorts; the key is
			// day-month-year, such as "5-3-" followed by the year, and a later expense with the
			// same key replaces the earlier one in the map.
			expenseRecord.setComapreCriterion(CompareCriterion.DATE_RANGE);
			expenseRecord.setIsExpense(true);
			expenseMap.put(expenseRecord.getDate() + "-" + expenseRecord.getMonthNumber() + "-" + expenseRecord.getYear(), expenseRecord);
		}
		
		// merge an income into the expense of the same date and mark the income invalid
		for(Record incomeRecord: incomeList){
			// Income needs the same criterion so both kinds sort together.
			incomeRecord.setComapreCriterion(CompareCriterion.DATE_RANGE);
			String dateKey = incomeRecord.getDate() + "-" + incomeRecord.getMonthNumber() + "-" + incomeRecord.getYear();
			
			if(expenseMap.containsKey(dateKey) == true){
				Record expenseRecord = expenseMap.get(dateKey);
				// Net equals income minus expense: expense 80 and income 50 give -30, kept as an
				// expense of 30; expense 40 and income 100 give an income of 60; a net of zero
				// becomes an income of 0.
				double amount = 0;
				amount -= (expenseRecord.getNumericAmount());
				amount += (incomeRecord.getNumericAmount());
				
				if(amount < 0){
					expenseRecord.amount = Double.toString(-amount);
				}
				else{
					expenseRecord.amount = Double.toString(amount);
					expenseRecord.setIsExpense(false);
				}
				
				// The merged income is marked invalid so the display loop below skips it.
				incomeRecord.invalidate();
			}
		}
		
		expenseList.addAll(incomeList);
		
		// Sorts expense and income records together by Record's own ordering, using the criterion
		// set above.
		Collections.sort(expenseList);
		
		totalAmount = 0;
		total = 0;
		
		for(Record record: expenseList){
			double amount = 0;
			
			if(record.isValid() == false)
				continue;
			
			// Expenses become negative amounts so each day row carries a signed value.
			if(record.getIsExpense() == true)
				amount = -record.getNumericAmount();
			else
				amount = record.getNumericAmount();
			
			String monthString = (String) QEMUtility.getSequenceToMonthMapping(activity).get(record.getMonthNumber());
			
			CustomDate date = new CustomDate(record.getDate(), record.getDay(), monthString, record.getYear());
			
			SingleDayRecordsMovement single = new SingleDayRecordsMovement(activity, date, 
					amount, TypeOfExpense.ALL, paymentOption, mFlag);
			
			single.setEventId(getEventId());
			
			View view = single.getSingleDayRecordsLayout();
			
			if(view != null){
				parent.addView(view);
				headerList.add(single.getDailyHeaderLayout());
				// totalAmount sums absolute day values for the weights, while total sums signed
				// values for the balance.
				totalAmount += Math.abs(single.getDailyHeaderLayout().getHeaderValue());
				total += single.getDailyHeaderLayout().getHeaderValue();
			}
		}
		
		TextView totalValue = (TextView)findViewById(R.id.totalAmount);
		totalValue.setVisibility(View.VISIBLE);
		
		NumberFormat nFormat = CustomNumberFormat.getNumberFormat();
		
		String totalString = getResources().getString(R.string.balance);
		String expOrInc = "";
		// The sign becomes a suffix after the absolute balance: -45 shows as "45-" and 0 shows as
		// "0+".
		if(total < 0)
			expOrInc = "-";
		else
			expOrInc = "+";
		
		if(total < 0)
			total = -total;
		
		totalValue.setText(totalString + " = " + AppCurrency.getCurrencySymbol() + nFormat.format(total) + expOrInc);
		
		// Each day is typed by its sign and weighted by its absolute share of totalAmount; days of
		// -30 and +10 give 0.75 as expense and 0.25 as income.
		for(ReportsDailyHeader header: headerList){
			double weightInPercentage = 1.0;
			if(header.getHeaderValue() < 0){
				header.setType(TypeOfExpense.EXPENSE);
				weightInPercentage = Math.abs((header.getHeaderValue()/totalAmount));
			}
			else{
				header.setType(TypeOfExpense.INCOME);
				weightInPercentage = (header.getHeaderValue()/totalAmount);
			}
			
			weightInPercentage = CustomNumberFormat.parseDouble(nFormat.format(weightInPercentage));
			double weightReminder = CustomNumberFormat.parseDouble(nFormat.format((1 - weightInPercentage)));
			Weight weight = new Weight(weightInPercentage, weightReminder);
			header.setWeight(weight);
		}
	}
	
	/**
	 * Applies the current theme colours: the main-activity background to outer containers and the
	 * plain background to chart and filter panels.
	 */
	private void onThemeChange(){
		
		CardView ad = (CardView)findViewById(R.id.adViewParent);
		ad.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		
		((TextView)findViewById(R.id.totalAmount)).setTextColor(CustomTheme.getTextColor());
		((LinearLayout)findViewById(R.id.typeMenuLayoutParent)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((LinearLayout)findViewById(R.id.lineChartParentLaoutParent)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((LinearLayout)findViewById(R.id.barChartParentLaoutParent)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((ListView)findViewById(R.id.slider_list)).setBackgroundColor(CustomTheme.getSliderBackgroundColor());
		
		// Rebuilds the sliding menu so its colours match the theme.
		drawerAndActionHandler.getDrawer().setUpSlidingMenu();
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.lineChartParentLaout);
		LinearLayout llf = (LinearLayout)findViewById(R.id.headerLayoutForGraph);
		LinearLayout l1 = (LinearLayout)findViewById(R.id.accountParent);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.freqParent);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.monthParent);
		
		ll.setBackgroundColor(CustomTheme.getBackgroundColor());
		llf.setBackgroundColor(CustomTheme.getBackgroundColor());
		l1.setBackgroundColor(CustomTheme.getBackgroundColor());
		l2.setBackgroundColor(CustomTheme.getBackgroundColor());
		l3.setBackgroundColor(CustomTheme.getBackgroundColor());
		
		((LinearLayout)findViewById(R.id.barChartParentLaout)).setBackgroundColor(CustomTheme.getBackgroundColor());
		((LinearLayout)findViewById(R.id.noGraph)).setBackgroundColor(CustomTheme.getBackgroundColor());
		((RelativeLayout)findViewById(R.id.relativeLayout)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((LinearLayout)findViewById(R.id.reportsActivityId)).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((LinearLayout)findViewById(R.id.typeMenuLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
		((LinearLayout)findViewById(R.id.firstLevelLayout)).setBackgroundColor(CustomTheme.getBackgroundColor());
		((LinearLayout)findViewById(R.id.checkBoxParent)).setBackgroundColor(CustomTheme.getBackgroundColor());
	}
	
	/**
	 * With a license installed the ad container is hidden; otherwise the ads library is
	 * initialized and a banner is created, added to the container and loaded.
	 */
	@Override
	public void consentObtained() {
		
		mAdViewContainer = (LinearLayout)findViewById(R.id.adView);
		
		// ads 
		if((LicenseUtil.isLicenseInstalled(this) == true)){
			mAdViewContainer.setVisibility(View.GONE);
		}else{
			MobileAds.initialize(this);
			
			AdView adView = new AdView(this);
			// Keeps focus from moving into the banner's child views.
			adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
			
			mAdViewContainer.addView(adView);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
			AdUtil.loadBanner(adView, this, AdSize.BANNER);
		}
	}

	@Override
	public void setUserConsentStatus(boolean status) {
		// Stores the status reported by the consent flow.
		consentObtained = status;
	}
}
