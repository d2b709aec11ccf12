/*
 * Runs the reports-by-date screen. onCreate builds the layout, the action bar handler, the shared
 * ReportsByDateDisplay and the consent check. Each onResume reapplies theme colours, attaches the
 * chart switch and checkbox listeners, fills in the current month and year if no year is set, and
 * applies any filters passed in the launching intent before drawing. Every filter picker (the year
 * and month popups, the type, order and payment menus, and the date pickers) writes its choice
 * into a view in the layout and then calls display() to redraw. The year and month popups are kept
 * in fields so that back presses, outside touches and onDestroy can dismiss them; ads load only
 * through the consent callback.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;

/**
 * Implements IIsRunning so other code can ask through ismIsRunning whether this activity is in the
 * foreground. Implements IUserConsent, whose consentObtained callback is the only place the ad
 * banner is set up.
 */
public class ReportsActivity extends Activity implements IIsRunning, IUserConsent {

	/**
	 * Receives the menu, back, configuration, permission and destroy events that this activity
	 * forwards to it.
	 */
	private ReportsActivityActionBar actionBarHandler;
	/**
	 * Created once in onCreate and passed to the year and month adapters, so a pick made in either
	 * popup redraws this same display.
	 */
	private ReportsByDateDisplay reportsByDateDisplay;
	/**
	 * Refilled from the database each time the payment menu opens; the menu's click listener looks
	 * up the chosen category's icon here.
	 */
	private Map<String, IconAndBackground> mapPayment;
	private View expenseTypeLayout;
	/**
	 * True between onResume and onPause; the year and month popups are shown only while it is
	 * true.
	 */
	private boolean mIsRunning;
	private LinearLayout mAdViewContainer;
	private boolean consentObtained;
	private Switch chartSwitch;
	/**
	 * Non-null while a popup may still be on screen; the back handler and the touch interceptors
	 * set them to null once the popup is gone.
	 */
	private PopupWindow mwindowYear, mwindowMonth;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the chosen locale before any resources are read, so strings
		// and month names follow the app language.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the reports activity layout.
		setContentView(R.layout.activity_reports_date);

		// Set the toolBar and the activity title.
		actionBarHandler = new ReportsActivityActionBar(this);
		String activityTitle = getResources().getString(R.string.reportsByDate);
		actionBarHandler.setActionBar(activityTitle);
		reportsByDateDisplay = new ReportsByDateDisplay(this);
		// The checker receives this activity as its IUserConsent; the ad banner is created only
		// when consentObtained is called back.
		ConsentChecker consentChecker = new ConsentChecker();
		consentChecker.checkConsent(this);
	}

	public String getActivityTitle() {
		return getResources().getString(R.string.reportsByDate);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The handler returns true when it consumed the item; otherwise the default handling
		// applies.
		if (!actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the action bar menu.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		actionBarHandler.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the activity's own onPostCreate, so the handler syncs with state that has
		// already been restored.
		actionBarHandler.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarHandler.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The action bar handler gets the first chance at the press; if it consumed it, popups and
		// the activity are left as they are.
		if (actionBarHandler.onBackPressed()) {
			return;
		}

		// With no popup referenced, the press takes the normal back path.
		if (mwindowYear == null && mwindowMonth == null) {
			super.onBackPressed();
		} else {
			// The year popup is handled first when it is showing, or when no month popup is
			// showing. For example, if the year reference is stale because it was dismissed by a
			// pick and the month reference is null, the reference is cleared and the activity goes
			// back.
			if (mwindowYear != null && (mwindowYear.isShowing() || mwindowMonth == null || !mwindowMonth.isShowing())) {
				// A reference can outlive its popup when it was dismissed another way, such as by
				// picking an item. Unless a month popup still shows, the stale reference is
				// cleared and the press still goes back.
				if (!mwindowYear.isShowing()) {
					mwindowYear = null;
					super.onBackPressed();
				} else {
					// Dismissing a showing popup uses up the press, so the activity stays open.
					mwindowYear.dismiss();
					mwindowYear = null;
				}
			} else if (mwindowMonth != null) {
				// Reached when the year reference is null, or when it is hidden while a month
				// popup shows; the month popup then gets the same close-or-go-back treatment.
				if (!mwindowMonth.isShowing()) {
					mwindowMonth = null;
					super.onBackPressed();
				} else {
					mwindowMonth.dismiss();
					mwindowMonth = null;
				}
			}
		}
	}

	@Override
	public boolean ismIsRunning() {
		return mIsRunning;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keep track of whether this activity is running in foreground.
		mIsRunning = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keep track of whether this activity is running in foreground.
		mIsRunning = true;
		// Theme colours are applied again on every resume, so a theme changed on another screen
		// takes effect when the user returns.
		onThemeChange();

		// Listeners are attached again on each resume; each set call replaces the previous
		// listener.
		chartSwitch = (Switch) findViewById(R.id.chartSwitch);
		final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		final TextView backupText = (TextView) findViewById(R.id.backupText);

		chartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// INVISIBLE hides the checkbox and its label but keeps their space, so the layout
				// does not shift when chart mode is toggled.
				if (isChecked) {
					checkBox.setVisibility(View.INVISIBLE);
					backupText.setVisibility(View.INVISIBLE);
				} else {
					checkBox.setVisibility(View.VISIBLE);
					backupText.setVisibility(View.VISIBLE);
				}
				reportsByDateDisplay.display();
			}
		});

		TextView yearTextView = findViewById(R.id.reportsYear);
		// yearText is null when the view has no text; that value is passed to isYearSet as is.
		String yearText = yearTextView.getText() != null ? yearTextView.getText().toString().trim() : null;
		// The current month and year are filled in only when no year is set, so a user's earlier
		// choice survives later resumes. Calendar.MONTH is zero-based (January is 0) and is used
		// directly as the key into the month mapping.
		if (!QEMUtility.isYearSet(yearText)) {
			Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
			Map<Integer, String> sequenceToMonthMapping = QEMUtility.getSequenceToMonthMapping(this);
			String currentMonth = sequenceToMonthMapping.get(calendar.get(Calendar.MONTH));
			TextView textViewMonth = (TextView) ReportsActivity.this.findViewById(R.id.reportsMonth);
			textViewMonth.setText(currentMonth);
			yearTextView.setText(Integer.toString(calendar.get(Calendar.YEAR)));
		}

		((android.widget.CheckBox) findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				reportsByDateDisplay.display();
			}
		});

		// Intent requests are applied before the first draw so that it uses them. The expense
		// summary runs second, so where both requests set the same view (type, account), its
		// values win.
		checkRequestFromMainActivity();
		checkRequestExpenseSummaryFromMainActivity();
		reportsByDateDisplay.display();
	}

	/**
	 * Shows a grid of the years 2000 to 2099 as 100 entries at index year minus 2000; for example,
	 * 2024 lands at index 24. The adapter receives the window and the display so a pick can close
	 * the popup and redraw.
	 */
	public void popupYearWindow(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		// The container only supplies layout parameters, because the view is inflated with
		// attachToRoot false.
		if (null == container) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		View view = layoutInflater.inflate(R.layout.year_grid, container, false);
		ExpandableGridView gridView = (ExpandableGridView) view.findViewById(R.id.gridviewYears);
		String[] values = new String[100];
		for (int i=2000; i <= 2099; i++) {
			values[i-2000] = Integer.toString(i);
		}
		// A new popup replaces the field on every call.
		mwindowYear = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setAdapter(new YearAdapter(this, values, mwindowYear, reportsByDateDisplay));
		View rootView = findViewById(R.id.reportsActivityId);

		mwindowYear.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background lets the window receive outside
		// touches, which the interceptor below handles.
		mwindowYear.setBackgroundDrawable(new ColorDrawable());

		mwindowYear.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// An outside touch dismisses the popup and clears the field, so a later back press
				// does not act on a popup that is gone.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mwindowYear != null) {
						mwindowYear.dismiss();
						mwindowYear = null;
					}
					return true;
				}
				return false;
			}
		});

		// The popup is shown only while the activity is in the foreground, not finishing, and its
		// root view is attached to a window. Any exception from showing is swallowed, which leaves
		// the popup unshown.
		if (mIsRunning && !isFinishing()) {
			try {
				if (rootView.isAttachedToWindow()) {
					mwindowYear.showAtLocation(rootView, Gravity.CENTER, 0, 0);
					mwindowYear.setFocusable(true);
				}
			} catch (Exception ignored) {

			}
		}
	}

	/**
	 * Builds the twelve localized month names, with index 0 holding January, and shows them in a
	 * grid popup guarded like the year popup. Unlike the year popup, the show call has no try
	 * block.
	 */
	public void popupMonthWindow(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if (null == container) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		View view = layoutInflater.inflate(R.layout.month_grid, container, false);
		ExpandableGridView gridView = (ExpandableGridView) view.findViewById(R.id.gridviewMonthsReports);
		mwindowMonth = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		String[] values = new String[12];
		values[0] = getResources().getString(R.string.jan);
		values[1] = getResources().getString(R.string.feb);
		values[2] = getResources().getString(R.string.mar);
		values[3] = getResources().getString(R.string.apr);
		values[4] = getResources().getString(R.string.may);
		values[5] = getResources().getString(R.string.jun);
		values[6] = getResources().getString(R.string.jul);
		values[7] = getResources().getString(R.string.aug);
		values[8] = getResources().getString(R.string.sep);
		values[9] = getResources().getString(R.string.oct);
		values[10] = getResources().getString(R.string.nov);
		values[11] = getResources().getString(R.string.dec);

		gridView.setAdapter(new MonthAdapter(this, values, mwindowMonth, reportsByDateDisplay));
		View rootView = findViewById(R.id.reportsActivityId);

		mwindowMonth.setOutsideTouchable(true);
		mwindowMonth.setBackgroundDrawable(new ColorDrawable());

		mwindowMonth.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mwindowMonth != null) {
						mwindowMonth.dismiss();
						mwindowMonth = null;
					}
					return true;
				}
				return false;
			}
		});

		// The same foreground, finishing and attachment checks apply, all combined in one
		// condition.
		if (mIsRunning && !isFinishing() && rootView.isAttachedToWindow()) {
			mwindowMonth.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			mwindowMonth.setFocusable(true);
		}
	}

	/**
	 * Maps the chosen title to a display string by comparing it, ignoring case, with the expense
	 * and income codes. Any other item selects All, which is the only branch that changes the
	 * layout's background.
	 */
	public void typeMenuWindow(View anchorView) {
		expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);
		PopupMenu popup = new PopupMenu(ReportsActivity.this, anchorView);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.reports_type_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView textview = (TextView) findViewById(R.id.reportsExpenseType);

				if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.expenseCode))) {
					textview.setText(getResources().getString(R.string.expenseDisplay));
				} else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.incomeCode))) {
					textview.setText(getResources().getString(R.string.incomeDisplay));
				} else {
					textview.setText(getResources().getString(R.string.paymentAll));
					expenseTypeLayout.setBackgroundResource(R.drawable.black_button);
				}
				reportsByDateDisplay.display();
				return true;
			}
		});
		popup.show();
	}

	/**
	 * The four grouping choices (by item, day, month or year) show the second-level layout. Any
	 * other item selects the date range and shows the third-level layout, which holds the start
	 * and end dates.
	 */
	public void orderByWindow(final View anchorView) {
		PopupMenu popup = new PopupMenu(ReportsActivity.this, anchorView);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.reports_order_by, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				LinearLayout secondLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
				LinearLayout thirdLevelLayout =(LinearLayout) findViewById(R.id.thirdLevelLayout);
				TextView textview = (TextView) findViewById(R.id.reportsDuration);
				if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byItem))) {
					textview.setText(getResources().getString(R.string.byItem));
					secondLevelLayout.setVisibility(View.VISIBLE);
					thirdLevelLayout.setVisibility(View.GONE);
				} else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byDay))) {
					textview.setText(getResources().getString(R.string.byDay));
					secondLevelLayout.setVisibility(View.VISIBLE);
					thirdLevelLayout.setVisibility(View.GONE);
				} else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byMonth))) {
					textview.setText(getResources().getString(R.string.byMonth));
					secondLevelLayout.setVisibility(View.VISIBLE);
					thirdLevelLayout.setVisibility(View.GONE);
				} else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byYear))) {
					textview.setText(getResources().getString(R.string.byYear));
					secondLevelLayout.setVisibility(View.VISIBLE);
					thirdLevelLayout.setVisibility(View.GONE);
				} else {
					textview.setText(getResources().getString(R.string.dateRange));
					secondLevelLayout.setVisibility(View.GONE);
					thirdLevelLayout.setVisibility(View.VISIBLE);
				}
				reportsByDateDisplay.display();
				return true;
			}
		});
		popup.show();
	}

	/**
	 * The menu lists the database's payment categories, in the key set's order, followed by All as
	 * the last entry.
	 */
	public void paymentTypeWindow(View anchorView) {
		PopupMenu popup = new PopupMenu(ReportsActivity.this, anchorView);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.payment_popup_menu, popup.getMenu());
		ExpenseSQLiteHelper dbHelper = ExpenseSQLiteHelper.getInstance(this);
		mapPayment = dbHelper.getAllPaymentCategories();
		for (String payment : mapPayment.keySet()) {
			popup.getMenu().add(payment);
		}
		popup.getMenu().add(getResources().getString(R.string.paymentAll));
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView textview = (TextView) findViewById(R.id.textPaymentType);
				ImageView imageView = (ImageView) findViewById(R.id.paymentIcon);
				textview.setText(item.getTitle());

				// The All check ignores case, while the category lookup below needs the title to
				// match a key in mapPayment exactly.
				if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
					imageView.setImageResource(R.drawable.ic_group_work_white_24dp);
				} else {
					// The white icon key is the category's icon name with "_white" appended; for
					// example, an icon named x is looked up as x_white.
					Map<String, Integer> imageResourceMap = QEMUtility.getCategoryImageMap();
					imageView.setImageResource(imageResourceMap.get(mapPayment.get(item.getTitle().toString()).
							getIcon() + "_white"));
				}

				reportsByDateDisplay.display();
				return true;
			}
		});
		popup.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		actionBarHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public ReportsByDateDisplay getReportsByDateDisplay() {
		return reportsByDateDisplay;
	}

	/**
	 * The anchor must be a LinearLayout that contains startDateValue, or the cast fails; the
	 * picker writes the chosen date into that view.
	 */
	public void popupStartDate(View anchorView) {
		ViewGroup viewGroup = (ViewGroup) anchorView;
		LinearLayout linearLayout = (LinearLayout) viewGroup;
		TextView textview = (TextView) linearLayout.findViewById(R.id.startDateValue);
		DateTimePicker dateTimePicker = new DateTimePicker(this);
		dateTimePicker.displayReportsByDate(textview);
	}

	/**
	 * Same contract as popupStartDate, but for the endDateValue view.
	 */
	public void popupEndDate(View anchorView) {
		ViewGroup viewGroup = (ViewGroup) anchorView;
		LinearLayout linearLayout = (LinearLayout) viewGroup;
		TextView textview = (TextView) linearLayout.findViewById(R.id.endDateValue);
		DateTimePicker dateTimePicker = new DateTimePicker(this);
		dateTimePicker.displayReportsByDate(textview);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any popup still referenced is dismissed before the activity goes away.
		if (mwindowMonth != null) {
			mwindowMonth.dismiss();
		}
		if (mwindowYear != null) {
			mwindowYear.dismiss();
		}

		if (actionBarHandler != null) {
			actionBarHandler.onDestroy();
		}
	}

	/**
	 * Uses two background colours: the main-activity colour for cards and outer containers, and
	 * the plain background colour for the inner panels and the chart areas. It needs
	 * actionBarHandler, which onCreate creates.
	 */
	private void onThemeChange() {
		CardView adViewParent = (CardView)  findViewById(R.id.adViewParent);
		adViewParent.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		CardView firstCard = (CardView)  findViewById(R.id.firstCard);
		firstCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		CardView chartLayoutCard = (CardView)  findViewById(R.id.chartLayoutCard);
		chartLayoutCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		CardView barChartLayoutCard = (CardView)  findViewById(R.id.barChartLayoutCard);
		barChartLayoutCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		LinearLayout lineChart = (LinearLayout) findViewById(R.id.lineChartParentLaoutParent);
		lineChart.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		LinearLayout barChart = (LinearLayout) findViewById(R.id.barChartParentLaoutParent);
		barChart.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		ListView mDrawerList = (ListView) findViewById(R.id.slider_list);
		mDrawerList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());

		// Invoke the drawer responsible to display the slider menu items.
		actionBarHandler.getDrawer().setUpSlidingMenu();

		LinearLayout lineChartLayout = (LinearLayout) findViewById(R.id.lineChartParentLaout);
		TextView chartHeaderText = (TextView) findViewById(R.id.chartHeaderText);
		chartHeaderText.setLetterSpacing(.02f);
		chartHeaderText.setTextColor(CustomTheme.getHeaderTextColor());
		chartHeaderText.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());
		lineChartLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout barChartLayout = (LinearLayout) findViewById(R.id.barChartParentLaout);
		barChartLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout noGraph = (LinearLayout) findViewById(R.id.noGraph);
		noGraph.setBackgroundColor(CustomTheme.getBackgroundColor());

		RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
		LinearLayout reportsActivityId = findViewById(R.id.reportsActivityId);
		relativeLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		reportsActivityId.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		LinearLayout typeMenuLayoutParent = (LinearLayout) findViewById(R.id.typeMenuLayoutParent);
		typeMenuLayoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		LinearLayout typeMenuLayout = (LinearLayout) findViewById(R.id.typeMenuLayout);
		typeMenuLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout firstLevelLayout = (LinearLayout) findViewById(R.id.firstLevelLayout);
		firstLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout secondLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
		secondLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout thirdLevelLayout = (LinearLayout) findViewById(R.id.thirdLevelLayout);
		thirdLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		LinearLayout checkBoxParent = (LinearLayout) findViewById(R.id.checkBoxParent);
		checkBoxParent.setBackgroundColor(CustomTheme.getBackgroundColor());
	}

	@Override
	public void consentObtained() {
		// Without a license, ads are initialized and a banner is added to the container with its
		// unit id set before it loads; with a license, the container is hidden.
		mAdViewContainer = findViewById(R.id.adView);

		if (!LicenseUtil.isLicenseInstalled(this)) {
			MobileAds.initialize(this);
			AdView mAdView = new AdView(this);
			// Blocking descendant focus keeps the banner from taking focus away from the screen's
			// controls.
			mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mAdViewContainer.addView(mAdView);
			mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdUtil.loadBanner(mAdView, this, AdSize.BANNER);
		} else {
			mAdViewContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserConsentStatus(boolean consentObtained) {
		this.consentObtained = consentObtained;
	}

	/**
	 * When the intent asks for the last seven days, the screen switches to date range mode and
	 * fills the account and the start and end dates. The flag is never reset, so this runs on
	 * every resume while the intent carries it.
	 */
	private void checkRequestFromMainActivity() {
		final Intent intent = getIntent();
		boolean showLastSevenDaysData = intent.getBooleanExtra("LAST_SEVEN_DAYS", false);
		if (!showLastSevenDaysData) {
			return;
		}
		String accountName = intent.getStringExtra("ACCOUNT_NAME");
		LinearLayout secondLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
		LinearLayout thirdLevelLayout =(LinearLayout) findViewById(R.id.thirdLevelLayout);
		TextView reportsDuration = (TextView) findViewById(R.id.reportsDuration);

		String typeDisplay = intent.getStringExtra("TYPE_DISPLAY");
	 	if (typeDisplay != null && !typeDisplay.isEmpty()) {
			TextView textview = (TextView) findViewById(R.id.reportsExpenseType);
			textview.setText(typeDisplay);
		}
		TextView startDateValue = (TextView) findViewById(R.id.startDateValue);
		TextView endDateValue = (TextView) findViewById(R.id.endDateValue);
		TextView paymentType = (TextView) findViewById(R.id.textPaymentType);
		// GlobalConstants dates are split on '-' into year, month and day in that order. Each part
		// is parsed as an int, so a leading zero is dropped ("05" becomes 5), and the result is
		// written as day/monthName/year.
		String[] endDateArr = GlobalConstants.endDate.split("-");
		int day = Integer.parseInt(endDateArr[2]);
		int month = Integer.parseInt(endDateArr[1]);
		int year = Integer.parseInt(endDateArr[0]);
		String endDateRangeValue = day + "/" + QEMUtility.getSequenceToMonthMapping(this).get(month) + "/" + year;
		String[] startDateArr = GlobalConstants.startDate.split("-");
		day = Integer.parseInt(startDateArr[2]);
		month = Integer.parseInt(startDateArr[1]);
		year = Integer.parseInt(startDateArr[0]);
		String startDateRangeValue = day + "/" + QEMUtility.getSequenceToMonthMapping(this).get(month) + "/" + year;

		paymentType.setText(accountName);
		startDateValue.setText(startDateRangeValue);
		endDateValue.setText(endDateRangeValue);
		reportsDuration.setText(getResources().getString(R.string.dateRange));
		secondLevelLayout.setVisibility(View.GONE);
		thirdLevelLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the type, month, year, duration and account passed for an expense summary. Since it
	 * runs after the current-date seeding in onResume, these values override that default.
	 */
	private void checkRequestExpenseSummaryFromMainActivity() {
		final Intent intent = getIntent();
		boolean showExpenseSummaryData = intent.getBooleanExtra("EXPENSE_SUMMARY", false);
		if (!showExpenseSummaryData) {
			return;
		}

		// Clearing the flag makes the summary apply only once, so on later resumes the user's own
		// filter changes stay.
		intent.putExtra("EXPENSE_SUMMARY", false);
		String accountName = intent.getStringExtra("ACCOUNT_NAME");
		String typeDisplay = intent.getStringExtra("TYPE_DISPLAY");
		TextView textview = (TextView) findViewById(R.id.reportsExpenseType);
		textview.setText(typeDisplay);
		String month = intent.getStringExtra("MONTH");
		TextView textViewMonth = (TextView) findViewById(R.id.reportsMonth);
		textViewMonth.setText(month);
		String year = intent.getStringExtra("YEAR");
		TextView textViewYear = (TextView) findViewById(R.id.reportsYear);
		textViewYear.setText(year);
		String reportsDuration = intent.getStringExtra("REPORTS_DURATION");
		TextView reportsDurationTextView = (TextView) findViewById(R.id.reportsDuration);
		reportsDurationTextView.setText(reportsDuration);
		TextView paymentType = (TextView) findViewById(R.id.textPaymentType);
		paymentType.setText(accountName);
	}
}
