/*
 * Shows a detail card for one expense/income category or payment type over a month, week, weekly
 * view, day or year, chosen by Intent extras. onCreate sets the layout and starts a consent check.
 * The consentObtained callback builds a banner-ad card, but only when no license is installed, and
 * keeps it in adViewParent. Each onResume calls updateData, which clears the content list, re-adds
 * the ad card if one exists, queries ExpenseSQLiteHelper for the selected period, and builds the
 * header and rows with HelperUtility and the layout helpers. The activity finishes when a lookup
 * returns null, and mIsRunning tracks whether it sits between onResume and onPause.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

public class CategoryDetailsActivity extends Activity implements IIsRunning, IUserConsent {

	/**
	 * True from onResume until the next onPause, and reported to callers through ismIsRunning.
	 */
	private boolean mIsRunning;

	private boolean consentObtained;
	/**
	 * Stays null until consentObtained builds the ad card; updateData re-adds it at the top of the
	 * list on every refresh, which works only because removeAllViews first detaches it from its
	 * previous parent.
	 */
	private CardView adViewParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags let the content draw under the system bars, which is why updateData
		// pushes the ScrollView down by the action bar and label heights.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.activity_category_details);
		// The activity passes itself, as an IUserConsent, so the consent result can come back
		// through consentObtained and setUserConsentStatus.
		ConsentChecker instance = new ConsentChecker();
		instance.checkConsent(this);
	}

	@Override
	public void consentObtained() {
		// When a license is installed no ad is built, adViewParent stays null and updateData adds
		// nothing above the content.
		if (!LicenseUtil.isLicenseInstalled(this)) {
			LinearLayout adLayout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adLayout.setLayoutParams(params);

			// The ads SDK is initialised before the AdView is created and its banner is requested.
			MobileAds.initialize(this);
			AdView adView = new AdView(this);
			// Blocking descendant focus keeps the ad's inner views from taking keyboard or D-pad
			// focus.
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			adLayout.addView(adView);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// The banner is requested in medium rectangle size through the shared AdUtil helper.
			AdUtil.loadBanner(adView, this, AdSize.MEDIUM_RECTANGLE);

			// The card is only built here; it is attached to the screen later, on the next
			// updateData.
			adViewParent = new CardView(this);
			setLayoutParamsForAdCard(adViewParent);
			adViewParent.addView(adLayout);
		}
	}

	@Override
	public void setUserConsentStatus(boolean consentObtained) {
		// Stores the status reported by the consent flow.
		this.consentObtained = consentObtained;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped by LanguageUtil.setLocale before attaching, so the R.string
		// labels that updateData compares against resolve in the chosen language.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@Override
	public boolean ismIsRunning() {
		return mIsRunning;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsRunning = false;
		// Called in both onPause and onResume, so each visible period is bracketed by one call on
		// entry and one on exit.
		CustomTheme.reverseTheme();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsRunning = true;
		CustomTheme.reverseTheme();
		// Views are rebuilt on every resume so edits made on other screens show up; a false result
		// means the row is gone, so the screen closes.
		if (!updateData()) {
			finish();
		}
	}

	/**
	 * Reads the extras and rebuilds the list. PAYMENTTYPE, EXPENSETYPE, ACTIONBARHEIGHT and
	 * HEADERTYPE are dereferenced without null checks, so they must be present, and
	 * ACTIONBARHEIGHT must parse as an int. It returns false only when a database lookup yields
	 * null, and true otherwise, even for an unknown HEADERTYPE that leaves only the ad card.
	 */
	public boolean updateData() {
		Intent intent = getIntent();
		String category = intent.getStringExtra("CATEGORY");
		String month = intent.getStringExtra("MONTH");
		String year = intent.getStringExtra("YEAR");
		String paymentType = intent.getStringExtra("PAYMENTTYPE");
		String type = intent.getStringExtra("EXPENSETYPE");
		String actionBarHeight = intent.getStringExtra("ACTIONBARHEIGHT");
		String headerType = intent.getStringExtra("HEADERTYPE");
		boolean toggleValue = intent.getBooleanExtra("isChecked", false);

		// The localized "all" label is turned into the literal "All" that the queries below
		// receive.
		if (paymentType.equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
			paymentType = "All";
		}

		int actionHgt = Integer.parseInt(actionBarHeight);
		// Converts 25dp to pixels, rounded up: a density of 2.0 gives 50 and a density of 1.5
		// gives 37.5, rounded to 38.
		int quickLabelHgt = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
		int margin = 10;
		ScrollView sv = (ScrollView) findViewById(R.id.scrollId);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top margin is action bar plus label plus 10 raw pixels; with actionHgt 56 at density
		// 2.0 that is 56 + 50 + 10 = 116 px.
		lp.setMargins(margin, (actionHgt + quickLabelHgt + margin), margin, 0);
		sv.setLayoutParams(lp);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.parentLinearLayout);
		// Clearing is needed because onResume calls this repeatedly; without it every resume would
		// append a second copy of the content.
		linearLayout.removeAllViews();

		if (adViewParent != null)
			linearLayout.addView(adViewParent);

		// 1 for income, 0 for expense
		int isIncome = 0;
		// Only the exact string "income" sets 1, so any other type value is treated as expense.
		if (type.equals("income")) {
			isIncome = 1;
		}
		// In every branch with an MFLAG, a true MFLAG selects payment-type mode (a header plus one
		// row per transaction), and a false one selects category mode (a single summary item).
		if (headerType.equals("month")) {
			boolean mFlag = intent.getBooleanExtra("MFLAG", false);
			Record record;
			if (mFlag) {
				record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByPayment(new CustomMonth(month, year), isIncome, paymentType, category, toggleValue);
			} else {
				// The localized "all" category in category mode uses the all-expenses header query
				// and a fixed icon instead of a category lookup.
				if (category.equals(getResources().getString(R.string.budgetAll))) {
					record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderForAllExpenses(new CustomMonth(month, year), getResources().getString(R.string.budgetAll));
				} else {
					record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByCategory(new CustomMonth(month, year), isIncome, paymentType, category);
				}
			}
			// A null header means nothing matches, so the caller finishes the activity.
			if (record == null) {
				return false;
			}
			// Capitalises the first letter, so "march" becomes "March"; an empty month would throw
			// here.
			String capMonth = Character.toUpperCase(month.charAt(0)) + month.substring(1);
			int imgId;
			String backgroundId;
			if (mFlag) {
				IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(record.getCategory());
				// The icon key plus "_white" picks the white drawable; a key missing from the map
				// yields null, which throws when unboxed to int.
				imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				backgroundId = iconAndBackground.getBackground();
			} else {
				if (category.equals(getResources().getString(R.string.budgetAll))) {
					imgId = QEMUtility.getCategoryImageMap().get("ic_all_expense_white");
					backgroundId = "ic_all_expense";
				} else if (isIncome == 0) {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				} else {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				}
			}

			// Payment mode wraps a header and every matching record in one rounded card; category
			// mode adds just the HelperUtility item layout.
			if (mFlag) {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				HelperUtility helperUtil = new HelperUtility(this, cat, record.getNumericAmount(), new CustomMonth(capMonth, year), isIncome, paymentType);
				LinearLayout layoutWithHeader = helperUtil.getOnlyTheHeader();
				LayoutUtility layoutUtility = new LayoutUtility(this);
				LinearLayout outerLayout = layoutUtility.getParentLayout();
				outerLayout.addView(layoutWithHeader);
				layoutWithHeader.setPadding(20, 0, 20, 0);
				ExpenseSQLiteHelper dbUtil = ExpenseSQLiteHelper.getInstance(this);
				// The row query uses the type string and the capitalised month, while the header
				// query used isIncome and the raw month.
				List<Record> recordsByMonth = dbUtil.getRecordMovementsOfTypeForMonthForPaymentType(new CustomMonth(capMonth, year), type, category, toggleValue);
				for (int i = 0; i < recordsByMonth.size(); i++) {
					ChildCategoryRecordLayoutDaily childRecordLayoutDaily = new ChildCategoryRecordLayoutDaily(this, recordsByMonth.get(i), false, true);
					LinearLayout childRecord = childRecordLayoutDaily.getChildRecordLayout();
					// The rows' 20 px side padding matches the header's, so the columns line up
					// inside the card.
					childRecord.setPadding(20, 10, 20, 10);
					outerLayout.addView(childRecord);
				}
				CardView cardViewWithContent = new CardView(this);
				setLayoutParamsForCardView(cardViewWithContent);
				cardViewWithContent.addView(outerLayout);
				linearLayout.addView(cardViewWithContent);
			} else {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				HelperUtility helperUtil = new HelperUtility(this, cat, record.getNumericAmount(), new CustomMonth(capMonth, year), isIncome, paymentType);
				linearLayout.addView(helperUtil.getItemLayout());
			}
		} else if (headerType.equals("week")) {
			// Week mode always looks up expense-category icons, whatever EXPENSETYPE holds.
			String startDate = intent.getStringExtra("STARTDATE");
			String endDate = intent.getStringExtra("ENDDATE");
			String amountAndNumOfTransactions = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAWeek(category, startDate, endDate);
			if (amountAndNumOfTransactions == null) {
				return false;
			}
			// The query returns "amount,count"; only the first field is used, so "125.50,3" gives
			// 125.5.
			double totalAmount = Double.parseDouble(amountAndNumOfTransactions.split(",")[0]);
			IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(category);
			String backgroundId = iconAndBackground.getBackground();
			int imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
			Category cat = new Category(category, imgId);
			cat.setImageBackgroundKey(backgroundId);
			HelperUtility helperUtil = new HelperUtility(this, cat, totalAmount, startDate, endDate);
			linearLayout.addView(helperUtil.getItemLayout());
		} else if (headerType.equals("weeklyView")) {
			String startDate = intent.getStringExtra("STARTDATE");
			String endDate = intent.getStringExtra("ENDDATE");
			String amountAndNumOfTransactions = ExpenseSQLiteHelper.getInstance(this).getExpenseAmountForAWeeklyView(category, startDate, endDate, paymentType);
			if (amountAndNumOfTransactions == null) {
				return false;
			}
			double totalAmount = Double.parseDouble(amountAndNumOfTransactions.split(",")[0]);
			IconAndBackground iconAndBackground;
			// A type other than "expense" gets income icons here even though isIncome stayed 0 for
			// anything but "income".
			if ("expense".equals(type)) {
				iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(category);
			} else {
				iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(category);
			}
			String backgroundId = iconAndBackground.getBackground();
			int imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
			Category cat = new Category(category, imgId);
			cat.setImageBackgroundKey(backgroundId);
			HelperUtility helperUtil = new HelperUtility(this, cat, totalAmount, startDate, endDate, isIncome, paymentType);
			linearLayout.addView(helperUtil.getItemLayout());
		} else if (headerType.equals("date")) {
			// Day mode keeps the month and year extras and adds DATE and DAY to build the
			// CustomDate passed to the queries.
			boolean mFlag = intent.getBooleanExtra("MFLAG", false);
			String date = intent.getStringExtra("DATE");
			String day = intent.getStringExtra("DAY");
			Record record;
			if (mFlag) {
				record =
						ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByPaymentForADay(new CustomDate(date, day, month, year), isIncome, paymentType, category, toggleValue);
			} else {
				record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByCategoryForADay(new CustomDate(date, day, month, year), isIncome, paymentType, category);
			}
			if (record == null) {
				return false;
			}
			String capMonth = Character.toUpperCase(month.charAt(0)) + month.substring(1);
			String backgroundId;
			int imgId;
			if (mFlag) {
				IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(record.getCategory());
				backgroundId = iconAndBackground.getBackground();
				imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
			} else {
				if (isIncome == 0) {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				} else {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				}
			}
			if (mFlag) {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				HelperUtility helperUtil = new HelperUtility(this, cat, record.getNumericAmount(), new CustomMonth(capMonth, year), isIncome, paymentType);
				LinearLayout layoutWithHeader = helperUtil.getOnlyTheHeader();
				layoutWithHeader.setPadding(20, 0, 20, 0);
				LayoutUtility layoutUtility = new LayoutUtility(this);
				LinearLayout outerLayout = layoutUtility.getParentLayout();
				outerLayout.addView(layoutWithHeader);
				ExpenseSQLiteHelper dbUtil = ExpenseSQLiteHelper.getInstance(this);
				// The row query gets a CustomDate built with the capitalised month, while the
				// header query above used the raw month.
				List<Record> recordsByDay = dbUtil.getRecordMovementsOfTypeForDayForPaymentType(new CustomDate(date, day, capMonth, year), type, category, toggleValue);
				for (int i = 0; i < recordsByDay.size(); i++) {
					ChildCategoryRecordLayoutDaily childRecordLayoutDaily = new ChildCategoryRecordLayoutDaily(this, recordsByDay.get(i), false, true);
					LinearLayout childRecord = childRecordLayoutDaily.getChildRecordLayout();
					childRecord.setPadding(20, 10, 20, 10);
					outerLayout.addView(childRecord);
				}
				CardView cardViewWithContent = new CardView(this);
				setLayoutParamsForCardView(cardViewWithContent);
				cardViewWithContent.addView(outerLayout);
				linearLayout.addView(cardViewWithContent);
			} else {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				// The category-mode item also receives the date, which the month variant does not.
				HelperUtility helperUtil = new HelperUtility(this, cat, record.getNumericAmount(), new CustomMonth(capMonth, year), isIncome, paymentType, date);
				linearLayout.addView(helperUtil.getItemLayout());
			}
		} else if (headerType.equals("year")) {
			// Year mode passes only the year; the payment-mode header gets a CustomMonth with a
			// null month.
			boolean mFlag = intent.getBooleanExtra("MFLAG", false);
			Record record;
			if (mFlag) {
				record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByPaymentForYear(year, isIncome, paymentType, category, toggleValue);
			} else {
				record = ExpenseSQLiteHelper.getInstance(this).getCommonHeaderByCategoryForYear(year, isIncome, paymentType, category);
			}
			if (record == null) {
				return false;
			}
			String backgroundId;
			int imgId;
			if (mFlag) {
				IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getPaymentCategoryIconKey(record.getCategory());
				backgroundId = iconAndBackground.getBackground();
				imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
			} else {
				if (isIncome == 0) {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getExpenseCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				} else {
					IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(this).getIncomeCategoryIconKey(record.getCategory());
					backgroundId = iconAndBackground.getBackground();
					imgId = QEMUtility.getCategoryImageMap().get(iconAndBackground.getIcon() + "_white");
				}
			}
			if (mFlag) {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				HelperUtility helperUtil = new HelperUtility(this, cat, record.getNumericAmount(), new CustomMonth(null, year), isIncome, paymentType);
				LinearLayout layoutWithHeader = helperUtil.getOnlyTheHeader();
				layoutWithHeader.setPadding(20, 0, 20, 0);
				LayoutUtility layoutUtility = new LayoutUtility(this);
				LinearLayout outerLayout = layoutUtility.getParentLayout();
				outerLayout.addView(layoutWithHeader);
				ExpenseSQLiteHelper dbUtil = ExpenseSQLiteHelper.getInstance(this);
				List<Record> recordsByYear = dbUtil.getRecordMovementsOfTypeForYearForPaymentType(year, type, category, toggleValue);
				for (int i = 0; i < recordsByYear.size(); i++) {
					ChildCategoryRecordLayoutDaily childRecordLayoutDaily = new ChildCategoryRecordLayoutDaily(this, recordsByYear.get(i), false, true);
					LinearLayout childRecord = childRecordLayoutDaily.getChildRecordLayout();
					childRecord.setPadding(20, 10, 20, 10);
					outerLayout.addView(childRecord);
				}
				CardView cardViewWithContent = new CardView(this);
				setLayoutParamsForCardView(cardViewWithContent);
				cardViewWithContent.addView(outerLayout);
				linearLayout.addView(cardViewWithContent);
			} else {
				Category cat = new Category(record.getCategory(), imgId);
				cat.setImageBackgroundKey(backgroundId);
				// Category-mode yearly summaries use HelperUtilityForYear instead of
				// HelperUtility.
				HelperUtilityForYear helperUtilForYear = new HelperUtilityForYear(this, cat, record.getNumericAmount(), year, isIncome, paymentType);
				linearLayout.addView(helperUtilForYear.getItemLayout());
			}
		}
		// Reached for every header type, including one that matches no branch.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.category_details, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is reported as handled here, and any other id goes to the default
			// Activity handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Styles a content card: full width, 10/30/10/10 px margins, radius 30, with the main screen's
	 * background colour from CustomTheme.
	 */
	private void setLayoutParamsForCardView(CardView layout) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 30, 10, 10);
		layout.setLayoutParams(params);
		layout.setRadius(30);
		layout.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
	}

	/**
	 * Styles the ad card flush above the content: no vertical margins, radius 20 and zero
	 * elevation, so it casts no shadow.
	 */
	private void setLayoutParamsForAdCard(CardView layout) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		layout.setLayoutParams(params);
		layout.setRadius(20);
		layout.setCardElevation(0);
		layout.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
	}
}
