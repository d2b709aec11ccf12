/*
 * Builds and shows the budgets screen for the current date. On every resume it clears the card
 * container and rebuilds one card per budget period (day, week, half-month, month, year) that has
 * budget records, with one row per category. Each row shows the amount spent against the budget as
 * a pair of weights and opens a detail screen when tapped. Creation sets the layout, starts the
 * consent check, builds the action bar and drawer through BudgetActivityActionBar, and wires the
 * bottom navigation. The consent callback then either loads a banner ad or hides the ad container,
 * depending on whether a license is installed.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.List;

public class BudgetActivity extends Activity implements IIsRunning, IUserConsent {

	/**
	 * True between onResume and onPause; callers read it through ismIsRunning.
	 */
	private boolean mIsRunning;
	/**
	 * Created in onCreate; onResume, the menu, back and configuration callbacks all call through
	 * it, so they rely on onCreate having run first.
	 */
	private BudgetActivityActionBar actionBarHandler;
	/**
	 * Last consent status reported through setUserConsentStatus.
	 */
	private boolean consentObtained;
	/**
	 * Found in consentObtained; it either receives the banner view or is hidden.
	 */
	private LinearLayout mAdViewContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The content view is set first so that the findViewById calls that follow, including
		// those in consentObtained, can find their views.
		setContentView(R.layout.activity_budget);
		ConsentChecker consentChecker = new ConsentChecker();
		// The checker is given this activity, which implements the consent callbacks defined
		// below.
		consentChecker.checkConsent(this);
		actionBarHandler = new BudgetActivityActionBar(this);
		// The title comes from the same string resource that getActivityTitle returns.
		actionBarHandler.setActionBar(this.getResources().getString(R.string.budgets));
		setBottomNavigationMenu();
	}

	@Override
	public void setUserConsentStatus(boolean consentObtained) {
		this.consentObtained = consentObtained;
	}

	@Override
	public void consentObtained() {
		// With no license installed, this initializes the ads SDK, adds a new AdView to the
		// container and loads a medium-rectangle banner through AdUtil.
		mAdViewContainer = findViewById(R.id.adView);
		AdView adView;
		if (!LicenseUtil.isLicenseInstalled(this)) {
			MobileAds.initialize(this);
			adView = new AdView(this);
			// Blocking descendant focus keeps the ad's child views from taking focus away from the
			// screen.
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mAdViewContainer.addView(adView);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdUtil.loadBanner(adView, this, AdSize.MEDIUM_RECTANGLE);
		} else {
			// GONE, unlike INVISIBLE, also removes the container's space from the layout, so
			// licensed users see no empty gap.
			mAdViewContainer.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	public boolean ismIsRunning() {
		return mIsRunning;
	}

	public void onPause() {
		super.onPause();
		// Cleared after the superclass call, so ismIsRunning reports false once the activity is
		// paused.
		mIsRunning = false;
	}

	public void onResume() {
		super.onResume();
		// Theme colors are read on each resume, so a theme change made on another screen shows up
		// when the user returns here.
		findViewById(R.id.budgetScroll).setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		((ListView) findViewById(R.id.slider_list)).setBackgroundColor(CustomTheme.getSliderBackgroundColor());
		actionBarHandler.getDrawer().setUpSlidingMenu();
		mIsRunning = true;
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The BLACK theme uses the theme background for the drawer; every other theme uses a fixed
		// light grey.
		if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
			drawerLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		} else {
			drawerLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
		}
		CardView adParent = (CardView) findViewById(R.id.adViewParent);
		adParent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		LinearLayout budgetLayout = (LinearLayout) findViewById(R.id.parentBudgetLayout);
		// Clearing first keeps cards from piling up, because this rebuild runs on every resume and
		// not just once.
		budgetLayout.removeAllViews();
		// The calendar uses the app's chosen locale, so the day name and the week-of-year
		// numbering follow that locale.
		Calendar rightNow = Calendar.getInstance(LanguageUtil.getLocale(this));
		String date = Integer.toString(rightNow.get(Calendar.DATE));
		String day = rightNow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(this)).toUpperCase(LanguageUtil.getLocale(this));
		// Calendar.MONTH is zero-based; QEMUtility maps that index to the app's month name.
		String month = QEMUtility.getSequenceToMonthMapping(this).get(rightNow.get(Calendar.MONTH));
		String year = Integer.toString(rightNow.get(Calendar.YEAR));
		String week = Integer.toString(rightNow.get(Calendar.WEEK_OF_YEAR));
		// Each builder returns true only if it added a card; the results are ORed and passed on as
		// earlierCardAdded.
		boolean breakDaily = setBudgetRecordsForADay(budgetLayout, date, day, month, year);
		// The weekly builder moves rightNow to the week's Sunday and then to its Saturday, so
		// rightNow no longer holds today after this call.
		boolean breakWeekly = setBudgetRecordsForAWeek(budgetLayout, rightNow, month, week, year, breakDaily);
		// The half-month builder creates its own Calendar, so the shift made above does not affect
		// it.
		boolean breakBiWeekly = setBudgetRecordsForABiWeek(budgetLayout, breakDaily || breakWeekly);
		boolean breakMonthly = setBudgetRecordsForAMonth(budgetLayout, month, year, breakDaily || breakWeekly || breakBiWeekly);
		setBudgetRecordsForAYear(budgetLayout, year, breakDaily || breakWeekly || breakBiWeekly || breakMonthly);
		((BottomNavigationView) findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.budgets).setChecked(true);
	}

	public String getActivityTitle() {
		return this.getResources().getString(R.string.budgets);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar handler gets the item first; default handling runs only when the handler
		// returns false.
		if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the app's chosen locale before any resources are resolved,
		// so strings on this screen use that language.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The handler adjusts the menu inflated in onCreateOptionsMenu on each prepare.
		actionBarHandler.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		actionBarHandler.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The change is forwarded so the handler's drawer state matches the new configuration.
		actionBarHandler.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs only when the handler reports that it did not handle the
		// press.
		if (!actionBarHandler.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Adds a card with the daily header and one row per budget for today; when there are no
	 * budgets it adds nothing and returns false.
	 */
	private boolean setBudgetRecordsForADay(LinearLayout budgetLayout, String date, String day, String month, String year) {
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		// The day is passed unpadded, as taken from Calendar.DATE, e.g. "5" rather than "05".
		List<BudgetRecord> budgetRecords = expenseSQLiteHelper.getBudgetRecordListForADay(new CustomDate(date, day, month, year));
		if (budgetRecords.size() != 0) {
			LayoutUtility layoutUtility = new LayoutUtility(this);
			LinearLayout linearLayout = layoutUtility.getParentLayout();
			CardView cardView = new CardView(this);
			setLayoutParamsForCardView(cardView);
			BudgetDailyLayout budgetDaily = new BudgetDailyLayout(this, new CustomDate(date, day, month, year), 0);
			LinearLayout budgetDailyLayout = budgetDaily.getHeaderLayout(30);
			budgetDailyLayout.setPadding(20, 0, 20, 0);
			linearLayout.addView(budgetDailyLayout);
			for (BudgetRecord budgetRecord : budgetRecords) {
				String budgetExpenseRecordForADay = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForADay(budgetRecord.getCategory(), date, month.toLowerCase(LanguageUtil.getLocale(this)), year);
				// A null result means no matching expenses, so the amount is set to "0" and
				// numRecords keeps its previous value.
				if (budgetExpenseRecordForADay == null) {
					budgetRecord.amount = "0";
				} else {
					// A non-null result has the form "amount,count"; for example "120.5,3" gives
					// amount "120.5" and numRecords "3".
					String[] budgetExpenseRecordSplit = budgetExpenseRecordForADay.split(",");
					budgetRecord.amount = budgetExpenseRecordSplit[0];
					budgetRecord.numRecords = budgetExpenseRecordSplit[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(this, budgetRecord);
				LinearLayout childRecordLayout = budgetChildRecord.getChildRecordLayout();
				childRecordLayout.setPadding(20, 10, 10, 30);
				linearLayout.addView(childRecordLayout);
				// This is a fraction, not a percentage: 30 spent of a 120 budget gives 0.25 and
				// weights (0.25, 0.75); 150 of 120 gives 1.25 and (1.25, -0.25).
				double usedPercentage = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(usedPercentage, 1.0 - usedPercentage);
				budgetChildRecord.setWeight(weight);
				// The listener carries the period type "Daily", the category, the budget id and
				// the schedule id; the setters below add the day's date parts.
				BudgetItemClickListener budgetItemClickListener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Daily", budgetRecord.getId(), budgetRecord.getScheduleId());
				budgetItemClickListener.setDate(date);
				budgetItemClickListener.setDay(day);
				budgetItemClickListener.setMonth(month);
				budgetItemClickListener.setYear(year);
				childRecordLayout.setOnClickListener(budgetItemClickListener);
			}
			// The header and rows collected in linearLayout go into the card, and the card is
			// appended after any cards added earlier.
			cardView.addView(linearLayout);
			budgetLayout.addView(cardView);
			return true;
		}
		return false;
	}

	/**
	 * Same card pattern as the daily builder, for the Sunday-to-Saturday week that contains
	 * rightNow.
	 */
	private boolean setBudgetRecordsForAWeek(LinearLayout budgetLayout, Calendar rightNow, String month, String week, String year, boolean earlierCardAdded) {
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		List<BudgetRecord> budgetRecordList = expenseSQLiteHelper.getBudgetRecordListForAWeek(new CustomMonth(month, year), week);
		if (budgetRecordList.size() != 0) {
			LayoutUtility layoutUtility = new LayoutUtility(this);
			LinearLayout linearLayout = layoutUtility.getParentLayout();
			CardView cardView = new CardView(this);
			setLayoutParamsForCardView(cardView);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so on a Wednesday (4) this adds 1 - 4 = -3
			// days; Calendar.add carries the change across month and year boundaries.
			rightNow.add(Calendar.DATE, Calendar.SUNDAY - rightNow.get(Calendar.DAY_OF_WEEK));
			int startDay = rightNow.get(Calendar.DATE);
			// The day is padded to two digits for the range string, e.g. 7 becomes "07".
			String startDate = startDay <= 9 ? "0" + startDay : Integer.toString(startDay);
			// The month number comes straight from the zero-based Calendar.MONTH and is padded to
			// two digits, so March gives "02".
			String startMonth = rightNow.get(Calendar.MONTH) <= 9 ? "0" + rightNow.get(Calendar.MONTH) : Integer.toString(rightNow.get(Calendar.MONTH));
			String calendarUpdatedStartMonth = QEMUtility.getSequenceToMonthMapping(this).get(rightNow.get(Calendar.MONTH));
			String calendarUpdatedStartYear = Integer.toString(rightNow.get(Calendar.YEAR));
			// The range start is year, month and day joined by hyphens, built from the Sunday's
			// own year and month.
			String sDate = calendarUpdatedStartYear + "-" + startMonth + "-" + startDate;
			// Sunday plus six days is Saturday. The end month and year are read after the move, so
			// a week that crosses into a new month or year gets the end's values.
			rightNow.add(Calendar.DATE, 6);
			int endDay = rightNow.get(Calendar.DATE);
			String endDate = endDay <= 9 ? "0" + endDay : Integer.toString(endDay);
			String endMonth = rightNow.get(Calendar.MONTH) <= 9 ? "0" + rightNow.get(Calendar.MONTH) : Integer.toString(rightNow.get(Calendar.MONTH));
			String calendarUpdatedEndMonth = QEMUtility.getSequenceToMonthMapping(this).get(rightNow.get(Calendar.MONTH));
			String eDate = rightNow.get(Calendar.YEAR) + "-" + endMonth + "-" + endDate;
			// The header gets the unpadded day numbers and the month names of both ends of the
			// week.
			BudgetWeeklyLayout budgetWeekly = new BudgetWeeklyLayout(this, Integer.toString(startDay), Integer.toString(endDay), calendarUpdatedStartMonth, calendarUpdatedEndMonth);
			LinearLayout budgetWeeklyLayout = budgetWeekly.getHeaderLayout(budgetLayout);
			budgetWeeklyLayout.setPadding(20, 0, 20, 0);
			linearLayout.addView(budgetWeeklyLayout);
			for (BudgetRecord budgetRecord : budgetRecordList) {
				// The spent amount for the category is looked up between the two range strings
				// built above.
				String budgetExpenseRecordForAWeek = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAWeek(budgetRecord.getCategory(), sDate, eDate);
				if (budgetExpenseRecordForAWeek == null) {
					budgetRecord.amount = "0";
				} else {
					String[] budgetExpenseRecordSplit = budgetExpenseRecordForAWeek.split(",");
					budgetRecord.amount = budgetExpenseRecordSplit[0];
					budgetRecord.numRecords = budgetExpenseRecordSplit[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(this, budgetRecord);
				LinearLayout childRecordLayout = budgetChildRecord.getChildRecordLayout();
				childRecordLayout.setPadding(20, 10, 10, 30);
				linearLayout.addView(childRecordLayout);
				double usedPercentage = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(usedPercentage, 1.0 - usedPercentage);
				budgetChildRecord.setWeight(weight);
				BudgetItemClickListener budgetItemClickListener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Weekly", budgetRecord.getId(), budgetRecord.getScheduleId());
				budgetItemClickListener.setStartDate(sDate);
				budgetItemClickListener.setEndDate(eDate);
				childRecordLayout.setOnClickListener(budgetItemClickListener);
			}
			cardView.addView(linearLayout);
			budgetLayout.addView(cardView);
			return true;
		}
		return false;
	}

	/**
	 * Covers the half of the current month that holds today: days 1 to 15, or day 16 to the
	 * month's last day.
	 */
	private boolean setBudgetRecordsForABiWeek(LinearLayout budgetLayout, boolean earlierCardAdded) {
		Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
		String month, startDate, endDate, startMonth, endMonth, year;
		int start_bi_date, end_bi_date;
		year = Integer.toString(calendar.get(Calendar.YEAR));
		int date = calendar.get(Calendar.DATE);
		// For example, on the 20th the start is 16 and the end is the month's actual length (28 to
		// 31); on the 10th the range is 1 to 15.
		start_bi_date = date >= 16 ? 16 :1;
		// This is the unpadded zero-based month index, used in the lookup key below.
		month = Integer.toString(calendar.get(Calendar.MONTH));
		int maxDays = calendar.getActualMaximum(Calendar.DATE);
		end_bi_date = (start_bi_date == 16) ? maxDays : 15;
		endMonth = QEMUtility.getSequenceToMonthMapping(this).get(calendar.get(Calendar.MONTH));
		startDate = start_bi_date <= 9 ? "0" + start_bi_date : Integer.toString(start_bi_date);
		// Month indexes 0 to 9 get a "0" prefix, and larger ones are used as they are, e.g. index
		// 2 gives "02" and 11 gives "11".
		startMonth = calendar.get(Calendar.MONTH) <= 9 ? "0" + month : Integer.toString(calendar.get(Calendar.MONTH));
		startDate = year + "-" + startMonth + "-" + startDate;
		// The end day is 15 or at least 28, so it always has two digits and needs no padding.
		endDate = year + "-" + startMonth + "-" + Integer.toString(end_bi_date);
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		// The key is the start day, the zero-based month index and the year joined by hyphens,
		// e.g. day 16 of index 2 gives "16-2-" followed by the year.
		List<BudgetRecord> budgetRecordList = expenseSQLiteHelper.getBudgetRecordListForABiWeek(new CustomMonth(
				"notNeeded", Integer.toString(calendar.get(Calendar.YEAR))), start_bi_date + "-" + month + "-" + year);
		if (budgetRecordList.size() != 0) {
			LayoutUtility layoutUtility = new LayoutUtility(this);
			LinearLayout linearLayout = layoutUtility.getParentLayout();
			CardView cardView = new CardView(this);
			setLayoutParamsForCardView(cardView);
			// Reuses the weekly header, with the current month's name at both ends.
			BudgetWeeklyLayout budgetWeekly = new BudgetWeeklyLayout(this, Integer.toString(start_bi_date), Integer.toString(end_bi_date), endMonth, endMonth);
			LinearLayout budgetWeeklyLayout = budgetWeekly.getHeaderLayout(budgetLayout);
			budgetWeeklyLayout.setPadding(20, 0, 20, 0);
			linearLayout.addView(budgetWeeklyLayout);
			for (BudgetRecord budgetRecord : budgetRecordList) {
				String budgetExpenseRecordForAWeek = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAWeek(budgetRecord.getCategory(), startDate, endDate);
				if (budgetExpenseRecordForAWeek == null) {
					budgetRecord.amount = "0";
				} else {
					String[] budgetExpenseRecordSplit = budgetExpenseRecordForAWeek.split(",");
					budgetRecord.amount = budgetExpenseRecordSplit[0];
					budgetRecord.numRecords = budgetExpenseRecordSplit[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(this, budgetRecord);
				LinearLayout childRecordLayout = budgetChildRecord.getChildRecordLayout();
				childRecordLayout.setPadding(20, 10, 10, 30);
				linearLayout.addView(childRecordLayout);
				double usedPercentage = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(usedPercentage, 1.0 - usedPercentage);
				budgetChildRecord.setWeight(weight);
				// Half-month rows use the "Weekly" type with this half-month's start and end
				// strings.
				BudgetItemClickListener budgetItemClickListener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Weekly", budgetRecord.getId(), budgetRecord.getScheduleId());
				budgetItemClickListener.setStartDate(startDate);
				budgetItemClickListener.setEndDate(endDate);
				childRecordLayout.setOnClickListener(budgetItemClickListener);
			}
			cardView.addView(linearLayout);
			budgetLayout.addView(cardView);
			return true;
		}
		return false;
	}

	private boolean setBudgetRecordsForAMonth(LinearLayout budgetLayout, String month, String year, boolean earlierCardAdded) {
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		// The budgetAll string is passed to both the budget query and the expense query.
		List<BudgetRecord> budgetRecordList = expenseSQLiteHelper.getBudgetRecordListForAMonth(new CustomMonth(month, year), this.getResources().getString(R.string.budgetAll));
		if (budgetRecordList.size() != 0) {
			CardView cardView = new CardView(this);
			setLayoutParamsForCardView(cardView);
			LayoutUtility layoutUtility = new LayoutUtility(this);
			LinearLayout linearLayout = layoutUtility.getParentLayout();
			BudgetMonthlyLayout budgetMonthly = new BudgetMonthlyLayout(this, new CustomMonth(month, year), 0);
			LinearLayout budgetMonthlyLayout = budgetMonthly.getHeaderLayout();
			budgetMonthlyLayout.setPadding(20, 0, 20, 0);
			linearLayout.addView(budgetMonthlyLayout);
			for (BudgetRecord budgetRecord : budgetRecordList) {
				String budgetExpenseRecordForAMonth = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAMonth(budgetRecord.getCategory(), month.toLowerCase(LanguageUtil.getLocale(this)), year, this.getResources().getString(R.string.budgetAll));
				if (budgetExpenseRecordForAMonth == null) {
					budgetRecord.amount = "0";
				} else {
					String[] budgetExpenseRecordSplit = budgetExpenseRecordForAMonth.split(",");
					budgetRecord.amount = budgetExpenseRecordSplit[0];
					budgetRecord.numRecords = budgetExpenseRecordSplit[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(this, budgetRecord);
				LinearLayout childRecordLayout = budgetChildRecord.getChildRecordLayout();
				childRecordLayout.setPadding(20, 10, 20, 30);
				linearLayout.addView(childRecordLayout);
				double usedPercentage = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(usedPercentage, 1.0 - usedPercentage);
				budgetChildRecord.setWeight(weight);
				// Monthly rows give the listener only the month name and year.
				BudgetItemClickListener budgetItemClickListener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Monthly", budgetRecord.getId(), budgetRecord.getScheduleId());
				budgetItemClickListener.setMonth(month);
				budgetItemClickListener.setYear(year);
				childRecordLayout.setOnClickListener(budgetItemClickListener);
			}
			cardView.addView(linearLayout);
			budgetLayout.addView(cardView);
			return true;
		}
		return false;
	}

	private boolean setBudgetRecordsForAYear(LinearLayout budgetLayout, String year, boolean earlierCardAdded) {
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		// Budgets are looked up by year alone.
		List<BudgetRecord> budgetRecordList = expenseSQLiteHelper.getBudgetRecordListForAYear(year);
		if (budgetRecordList.size() != 0) {
			CardView cardView = new CardView(this);
			setLayoutParamsForCardView(cardView);
			LayoutUtility layoutUtility = new LayoutUtility(this);
			LinearLayout linearLayout = layoutUtility.getParentLayout();
			BudgetYearlyLayout budgetYearly = new BudgetYearlyLayout(this, year, 0);
			LinearLayout budgetYearlyLayout = budgetYearly.getHeaderLayout();
			budgetYearlyLayout.setPadding(20, 10, 20, 10);
			linearLayout.addView(budgetYearlyLayout);
			for (BudgetRecord budgetRecord : budgetRecordList) {
				String budgetExpenseRecordForAYear = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAYear(budgetRecord.getCategory(), year);
				if (budgetExpenseRecordForAYear == null) {
					budgetRecord.amount = "0";
				} else {
					String[] budgetExpenseRecordSplit = budgetExpenseRecordForAYear.split(",");
					budgetRecord.amount = budgetExpenseRecordSplit[0];
					budgetRecord.numRecords = budgetExpenseRecordSplit[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(this, budgetRecord);
				LinearLayout childRecordLayout = budgetChildRecord.getChildRecordLayout();
				childRecordLayout.setPadding(20, 10, 10, 30);
				linearLayout.addView(childRecordLayout);
				double usedPercentage = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(usedPercentage, 1.0 - usedPercentage);
				budgetChildRecord.setWeight(weight);
				// Yearly rows give the listener only the year.
				BudgetItemClickListener budgetItemClickListener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Anual", budgetRecord.getId(), budgetRecord.getScheduleId());
				budgetItemClickListener.setYear(year);
				childRecordLayout.setOnClickListener(budgetItemClickListener);
			}
			cardView.addView(linearLayout);
			budgetLayout.addView(cardView);
			return true;
		}
		return false;
	}

	/**
	 * Shared card styling: full width, height fitting its content, margins of 15/30/15/10 and a
	 * corner radius of 30, all in raw pixels, on the theme background.
	 */
	private void setLayoutParamsForCardView(CardView cardView) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 30, 15, 10);
		cardView.setLayoutParams(layoutParams);
		cardView.setRadius(30);
		cardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
	}

	private void setBottomNavigationMenu() {
		BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
		// Every other item is made non-checkable, so only the Budgets item, which onResume checks,
		// shows as selected.
		bottomNavigationView.getMenu().findItem(R.id.accounts).setCheckable(false);
		bottomNavigationView.getMenu().findItem(R.id.settings).setCheckable(false);
		bottomNavigationView.getMenu().findItem(R.id.analytics).setCheckable(false);
		bottomNavigationView.getMenu().findItem(androidx.appcompat.R.id.home).setCheckable(false);
		bottomNavigationView.setOnNavigationItemSelectedListener(
				menuItem -> {
					// Items are matched by comparing their titles with string resources rather
					// than by id, so the menu titles must equal these strings exactly.
					if(this.getResources().getString(R.string.menuHome).equals(menuItem.getTitle().toString())) {
						startActivity(new Intent(BudgetActivity.this, MainActivity.class));
					} else if(this.getResources().getString(R.string.dSettings).equals(menuItem.getTitle().toString())) {
						startActivity(new Intent(BudgetActivity.this, SettingsActivity.class));
					} else if(this.getResources().getString(R.string.menuAnalytics).equals(menuItem.getTitle().toString())) {
						startActivity(new Intent(BudgetActivity.this, AnalyticsActivity.class));
					} else if(this.getResources().getString(R.string.menuAccounts).equals(menuItem.getTitle().toString())) {
						startActivity(new Intent(BudgetActivity.this, AccountsAndCardsEditActivity.class));
					}
					// Returns true for every item, including titles that match none of the
					// branches.
					return true;
				}
		);
	}
}
