/*
 * Runs the analytics screen. Its filter controls (time span, month, year, expense or income type,
 * payment account and category) are popup menus and popup windows; each choice is written into a
 * label TextView and followed by a call to AnalyticsDisplay.display() to redraw. onCreate wires
 * the layout, action bar, consent check, chart switch and bottom navigation. onResume reapplies
 * theme colours, resets month and year to today unless the span is by day, applies any filter
 * passed in the launching intent and redraws. The year and month popup fields are shared with
 * onBackPressed, and mIsRunning, set by onPause and onResume, stops popups from opening while the
 * activity is paused.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvitro.quickexpensemanager.util.AdUtil;
import com.elvitro.quickexpensemanager.util.ConsentChecker;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;

public class AnalyticsActivity extends Activity  implements IUserConsent{

	/**
	 * Created in onCreate and used by every filter handler and popup adapter to redraw the charts
	 * after a selection changes.
	 */
	private AnalyticsDisplay analyticsDisplay;
	private LinearLayout mAdViewContainer;
	/**
	 * Year picker currently created by popupYearWindow, or null; onBackPressed reads it to decide
	 * whether Back closes this window or leaves the screen.
	 */
	private PopupWindow mwindowYear;
	/**
	 * Month picker from popupMonthWindow, or null, handled by onBackPressed in the same way as the
	 * year picker.
	 */
	private PopupWindow mwindowMonth;
	/**
	 * Category picker from displayCategory; its dismiss listener and outside-touch handler reset
	 * it to null.
	 */
	private PopupWindow mwindow;
	/**
	 * Payment categories keyed by display name, kept so the menu click handler can look up the
	 * icon for the title that was built from the same map.
	 */
	private Map<String, IconAndBackground> mapPayment;
	private View expenseTypeLayout;
	/**
	 * True between onResume and onPause; the popup methods return without showing anything while
	 * it is false.
	 */
	private boolean mIsRunning;
	private AnalyticsActivityActionBar actionBarHandler;
	/**
	 * Last value reported through setUserConsentStatus.
	 */
	private boolean consentObtained;

	/**
	 * Wraps the base context with the stored locale before the superclass attaches it, so
	 * resources and string comparisons on this screen use the chosen language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		Context context = LanguageUtil.setLocale(newBase);
		super.attachBaseContext(context);
	}

	@Override
	public void setUserConsentStatus(boolean status) {
		this.consentObtained = status;
	}

	/**
	 * Callback for when consent has been obtained. With a license installed the ad container is
	 * hidden. Otherwise the ads SDK is initialised and a banner is added to the container and
	 * loaded through AdUtil.
	 */
	@Override
	public void consentObtained() {
		mAdViewContainer = (LinearLayout) findViewById(R.id.adView);
		boolean isLicenseInstalled = LicenseUtil.isLicenseInstalled(this);
		if(!isLicenseInstalled) {
			MobileAds.initialize(this);
			AdView adView = new AdView(this);
			// Blocking descendant focus keeps the banner from taking focus from the screen's own
			// controls.
			adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mAdViewContainer.addView(adView);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdUtil.loadBanner(adView,this, AdSize.BANNER);
		} else {
			mAdViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The content view must be set before any findViewById call. The consent check starts here,
	 * and the ad setup follows later through consentObtained. analyticsDisplay is created before
	 * the switch listener that reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analytics);
		ConsentChecker consentChecker = new ConsentChecker();
		consentChecker.checkConsent(this);
		actionBarHandler = new AnalyticsActivityActionBar(this);
		String title = getResources().getString(R.string.analytics);
		actionBarHandler.setActionBar(title);
		analyticsDisplay = new AnalyticsDisplay(this);

		//Switch listener for displaying the top expenses
		final Switch chartSwitch = (Switch) findViewById(R.id.chartSwitch);
		chartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean displayChart) {
				final View firstTopExpenseLayout = findViewById(R.id.firstTopExpenseLayout);
				final View secondTopExpenseLayout = findViewById(R.id.secondTopExpenseLayout);
				final View thirdTopExpenseLayout = findViewById(R.id.thirdTopExpenseLayout);
				if(displayChart) {
					final int fieldsToDisplay = analyticsDisplay.getNumberOfFieldsToDisplay();
					if(fieldsToDisplay == 0) {
						firstTopExpenseLayout.setVisibility(View.GONE);
						secondTopExpenseLayout.setVisibility(View.GONE);
						thirdTopExpenseLayout.setVisibility(View.GONE);
					} else if(fieldsToDisplay == 1) {
						firstTopExpenseLayout.setVisibility(View.VISIBLE);
						secondTopExpenseLayout.setVisibility(View.GONE);
						thirdTopExpenseLayout.setVisibility(View.GONE);
					} else if(fieldsToDisplay == 2) {
						firstTopExpenseLayout.setVisibility(View.VISIBLE);
						secondTopExpenseLayout.setVisibility(View.VISIBLE);
						thirdTopExpenseLayout.setVisibility(View.GONE);
					} else {
						firstTopExpenseLayout.setVisibility(View.VISIBLE);
						secondTopExpenseLayout.setVisibility(View.VISIBLE);
						thirdTopExpenseLayout.setVisibility(View.VISIBLE);
					}
				} else {
					firstTopExpenseLayout.setVisibility(View.GONE);
					secondTopExpenseLayout.setVisibility(View.GONE);
					thirdTopExpenseLayout.setVisibility(View.GONE);
				}
			}
		});

		setBottomNavigationMenu();
	}

	/**
	 * Returns the same localized title that onCreate passes to the action bar.
	 */
	public String getActivityTitle() {
		String title = getResources().getString(R.string.analytics);
		return title;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Traces: with no year or month window, Back leaves as usual. A year window that is showing is
	 * dismissed and cleared. A year window that was created but never shown, while no month window
	 * is showing, is cleared and Back then proceeds. If the year field is null, or it is hidden
	 * while the month window shows, the month window gets the same treatment. Example: year hidden
	 * and month showing dismisses only the month window.
	 */
	@Override
	public void onBackPressed() {
		//Close the opened windows if any.
		if(mwindowYear == null && mwindowMonth == null) {
			super.onBackPressed();
		} else {
			if(null != mwindowYear && (mwindowYear.isShowing() || mwindowMonth == null || !mwindowMonth.isShowing())){
				if(!mwindowYear.isShowing()) {
					mwindowYear = null;
					super.onBackPressed();
					return;
				}
				mwindowYear.dismiss();
				mwindowYear = null;
				return;
			} 
			if(null != mwindowMonth) {
				if(!mwindowMonth.isShowing()) {
					mwindowMonth = null;
					super.onBackPressed();
					return;
				}
				mwindowMonth.dismiss();
				mwindowMonth = null;
				return;
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		mIsRunning = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsRunning = true;
		onThemeChange();
		final TextView reportDuration = (TextView) findViewById(R.id.reportsDuration);
		//check if it is not the daily duration
		if(!reportDuration.getText().toString().equals(getResources().getString(R.string.byDay))) {
			// Calendar.MONTH is zero-based, so March yields 2, and that value is the key used in
			// the month-name mapping.
			final Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
			final int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			final String monthName = QEMUtility.getSequenceToMonthMapping(this).get(month);
			final TextView reportMonth = (TextView) findViewById(R.id.reportsMonth);
			final TextView reportYear = (TextView) findViewById(R.id.reportsYear);
			reportMonth.setText(monthName);
			reportYear.setText(Integer.toString(year));
		}
		// The launching intent is read again on every resume, so a filter passed from the report
		// screen is reapplied each time the activity returns to the foreground.
		checkRequestFromReportActivity();
		analyticsDisplay.display();
		final BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
		Menu bottomNavMenu = navigationView.getMenu();
		MenuItem menuItem = bottomNavMenu.findItem(R.id.analytics);
		menuItem.setChecked(true);
	}


	//Display years for selection
	public void popupYearWindow(View view) {
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Falls back to the decor view's content frame as the inflation parent when the direct
		// lookup returns null, so layout params resolve against a real container.
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if(null == container) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		final View popupView = layoutInflater.inflate(R.layout.year_grid, container, false);
		final ExpandableGridView gridview = (ExpandableGridView) popupView.findViewById(R.id.gridviewYears);
		// Fills 100 slots with the years 2000 through 2099, each at index year minus 2000; for
		// example 2024 lands at index 24.
		final String[] elements = new String[100];
		for(int i = 2000; i <= 2099; i++) {
			elements[i - 2000] = Integer.toString(i);
		}
		mwindowYear = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridview.setAdapter(new YearAdapter(this, elements, mwindowYear, analyticsDisplay));
		final View parent = findViewById(R.id.reportsActivityId);
		//This is to close the window on outside click.
		mwindowYear.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets touches outside the popup
		// reach the interceptor below as ACTION_OUTSIDE events.
		mwindowYear.setBackgroundDrawable(new ColorDrawable());
		mwindowYear.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Dismisses the window and clears the field so onBackPressed no longer treats it
				// as open, and consumes the event. Touches inside the window pass through
				// unhandled.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(null != mwindowYear){
						mwindowYear.dismiss();
						mwindowYear = null;
					}
					return true;
				}
				return false;
			}
		});
		// Showing a popup on a paused or finishing activity, or against a parent not yet attached
		// to a window, can throw, so these cases return early; any other exception from showing is
		// swallowed.
		if(!mIsRunning || isFinishing())
			return;
		try {
			boolean isAttached = parent.isAttachedToWindow();
			if(!isAttached) {
				return;
			}
			mwindowYear.showAtLocation(parent, Gravity.CENTER, 0, 0);
			mwindowYear.setFocusable(true);
		} catch(Exception e) {}
	}

	/**
	 * Same flow as popupYearWindow, but the grid holds the twelve localized month names in
	 * calendar order and the result goes to mwindowMonth.
	 */
	public void popupMonthWindow(View view) {
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if(null == container) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		final View popupView = layoutInflater.inflate(R.layout.month_grid, container, false);
		final ExpandableGridView gridview = (ExpandableGridView) popupView.findViewById(R.id.gridviewMonthsReports);
		mwindowMonth = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final String[] monthArray = {getResources().getString(R.string.jan), getResources().getString(R.string.feb),
				getResources().getString(R.string.mar), getResources().getString(R.string.apr),
				getResources().getString(R.string.may), getResources().getString(R.string.jun),
				getResources().getString(R.string.jul), getResources().getString(R.string.aug),
				getResources().getString(R.string.sep), getResources().getString(R.string.oct),
				getResources().getString(R.string.nov), getResources().getString(R.string.dec)
		};
		gridview.setAdapter(new MonthAdapter(this, monthArray, mwindowMonth, analyticsDisplay));
		final View parent = findViewById(R.id.reportsActivityId);
		//This is to close the window on outside click.
		mwindowMonth.setOutsideTouchable(true);
		mwindowMonth.setBackgroundDrawable(new ColorDrawable());
		mwindowMonth.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(null != mwindowMonth){
						mwindowMonth.dismiss();
						mwindowMonth = null;
					}
					return true;
				}
				return false;
			}
		});
		if(!mIsRunning || isFinishing())
			return;
		try {
			boolean isAttached = parent.isAttachedToWindow();
			if(!isAttached) {
				return;
			}
			mwindowMonth.showAtLocation(parent, Gravity.CENTER, 0, 0);
			mwindowMonth.setFocusable(true);
		} catch(Exception e) {}
	}


	//Pick the category type
	public void typeMenuWindow(View view) {

		expenseTypeLayout = findViewById(R.id.reportsExpenseTypeLayout);
		final LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.categoryTypeLayout);
		final PopupMenu popup = new PopupMenu(this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.analytics_type_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			public boolean onMenuItemClick(MenuItem item)
			{
				final TextView reportsExpenseType = (TextView) findViewById(R.id.reportsExpenseType);

				// Menu titles are compared case-insensitively against localized code strings; any
				// title matching neither code falls into the all branch.
				if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.expenseCode))){
					reportsExpenseType.setText(getResources().getString(R.string.expenseDisplay));
					expenseTypeLayout.setBackgroundResource(R.drawable.black_button);
					categoryLayout.setBackgroundResource(R.drawable.black_button);
					final TextView categoryText = (TextView) categoryLayout.findViewById(R.id.choseCategory);
					final ImageView categoryImage = (ImageView) categoryLayout.findViewById(R.id.choseCategoryImage);
					categoryText.setText(getResources().getString(R.string.category));
					categoryImage.setImageResource(R.drawable.ic_help_white_24dp);
				} else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.incomeCode))){
					reportsExpenseType.setText(getResources().getString(R.string.incomeDisplay));
					expenseTypeLayout.setBackgroundResource(R.drawable.black_button);
					categoryLayout.setBackgroundResource(R.drawable.black_button);
					final TextView categoryText = (TextView) categoryLayout.findViewById(R.id.choseCategory);
					final ImageView categoryImage = (ImageView) categoryLayout.findViewById(R.id.choseCategoryImage);
					categoryText.setText(getResources().getString(R.string.category));
					categoryImage.setImageResource(R.drawable.ic_help_white_24dp);
				} else {
					reportsExpenseType.setText(getResources().getString(R.string.paymentAll));
					expenseTypeLayout.setBackgroundResource(R.drawable.black_button);
				}
				analyticsDisplay.display();
				return true;
			}
		});
		popup.show();

	}

	//Time settings
	public void orderByWindow(View view) {
		final PopupMenu popup = new PopupMenu(this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.analytics_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			public boolean onMenuItemClick(MenuItem item)
			{
				final TextView reportsDuration = (TextView) findViewById(R.id.reportsDuration);
				if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byDay))){
					reportsDuration.setText(getResources().getString(R.string.byDay));
				} else if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.byMonth))){
					reportsDuration.setText(getResources().getString(R.string.byMonth));
				}else {
					reportsDuration.setText(getResources().getString(R.string.byYear));
				}
				analyticsDisplay.display();
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Builds the payment menu from the static menu resource plus one item per stored payment
	 * category, then appends the all entry last. The map is kept in mapPayment so the click
	 * handler resolves icons from the same data that produced the titles.
	 */
	public void paymentTypeWindow(View view) {
		final PopupMenu popup = new PopupMenu(this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.payment_popup_menu, popup.getMenu());
		mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();
		for( String key : mapPayment.keySet()) {
			popup.getMenu().add(key);
		}
		popup.getMenu().add(getResources().getString(R.string.paymentAll));
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			public boolean onMenuItemClick(MenuItem item)
			{
				final TextView reportsPaymentType = (TextView) findViewById(R.id.textPaymentType);
				final ImageView paymentIcon = (ImageView) findViewById(R.id.paymentIcon);
				reportsPaymentType.setText(item.getTitle());
				// The all entry uses a fixed group icon. For any other title the category's icon
				// name gets the suffix _white and is looked up in the image map; for example, an
				// icon named card gives the key card_white.
				if(item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.paymentAll))){
					paymentIcon.setImageResource(R.drawable.ic_group_work_white_24dp);
				} else {
					String icon = mapPayment.get(item.getTitle().toString()).getIcon();
					paymentIcon.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
				}
				analyticsDisplay.display();
				return true;
			}
		});
		popup.show();

	}

	/**
	 * Only runs with a license installed; otherwise the license screen is launched and nothing
	 * else happens. The grid starts with income or expense categories depending on whether the
	 * type label equals the expense code string, ignoring case.
	 */
	public void displayCategory(View view) {
		//check for license
		boolean isLicenseValid = LicenseUtil.isLicenseInstalled(this);
		if(!isLicenseValid) {
			LicenseUtil.launchLicense(this);
			return;
		}
		final TextView expenseType = (TextView) findViewById(R.id.reportsExpenseType);
		boolean isExpense;
		if(expenseType.getText().toString().equalsIgnoreCase(getResources().getString(R.string.expenseCode))) {
			isExpense = true;
		} else {
			isExpense = false;
		}
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if(null == container) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		final View popupView = layoutInflater.inflate(R.layout.chose_expense_category, container, false);
		final CardView chooseCategoryCardView = (CardView) popupView.findViewById(R.id.chooseCategoryCardView);
		// Card and empty-state backgrounds follow the current theme because this layout is
		// inflated fresh each time and is not covered by onThemeChange.
		chooseCategoryCardView.setCardBackgroundColor(CustomTheme.getChooseCategoryBackgroundColor());
		final TextView allButton = (TextView) popupView.findViewById(R.id.allCategory);
		final TextView favButton = (TextView) popupView.findViewById(R.id.favCategory);
		final View noGraph = popupView.findViewById(R.id.noGraph);
		noGraph.setBackgroundColor(CustomTheme.getChooseCategoryBackgroundColor());
		final ExpandableGridView gridviewExpenseCategory = (ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
		Map<String, IconAndBackground> categoryMap;
		if(isExpense)
			categoryMap = ExpenseSQLiteHelper.getInstance(this).getAllExpenseCategories();
		else
			categoryMap = ExpenseSQLiteHelper.getInstance(this).getAllIncomeCategories();
		mwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridviewExpenseCategory.setAdapter(new ExpenseCategoryAdapter(this, categoryMap, mwindow));
		// Clears the field whenever the window closes, whether from an adapter pick, an outside
		// touch or another dismissal.
		mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mwindow = null;
			}
		});

		// Reloads the full expense-category list into a new adapter bound to the same window and
		// hides the empty-state view.
		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noGraph.setVisibility(View.GONE);
				gridviewExpenseCategory.setVisibility(View.VISIBLE);
				Map<String, IconAndBackground> categoryMap = ExpenseSQLiteHelper.getInstance(AnalyticsActivity.this).getAllExpenseCategories();
				ExpenseCategoryAdapter expenseCategoryAdapter = new ExpenseCategoryAdapter(AnalyticsActivity.this, categoryMap, mwindow);
				gridviewExpenseCategory.setAdapter(expenseCategoryAdapter);
			}
		});
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no favourites, the empty-state view replaces the grid; otherwise the grid
				// shows only favourite expense categories.
				Map<String, IconAndBackground> categoryMap = ExpenseSQLiteHelper.getInstance(AnalyticsActivity.this).getAllFavExpenseCategories();
				if(categoryMap.isEmpty()){
					noGraph.setVisibility(View.VISIBLE);
					gridviewExpenseCategory.setVisibility(View.GONE);
				}else {
					noGraph.setVisibility(View.GONE);
					gridviewExpenseCategory.setVisibility(View.VISIBLE);
					ExpenseCategoryAdapter expenseCategoryAdapter = new ExpenseCategoryAdapter(AnalyticsActivity.this, categoryMap, mwindow);
					gridviewExpenseCategory.setAdapter(expenseCategoryAdapter);
				}
			}
		});
		final View parent = findViewById(R.id.reportsActivityId);
		//This is to close the window on outside click.
		mwindow.setOutsideTouchable(true);
		mwindow.setBackgroundDrawable(new ColorDrawable());
		mwindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					if(null != mwindow){
						mwindow.dismiss();
					}
					mwindow = null;
					return true;
				}
				return false;
			}
		});
		// Same show guards as the year and month pickers: nothing is shown while paused, finishing
		// or detached, and errors while showing are ignored.
		if(!mIsRunning || isFinishing())
			return;
		try {
			boolean isAttached = parent.isAttachedToWindow();
			if(!isAttached) {
				return;
			}
			mwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			mwindow.setFocusable(true);
		} catch(Exception e) {}
	}

	/**
	 * Returns the instance created in onCreate; it is null if called before onCreate.
	 */
	public AnalyticsDisplay getAnalyticsDisplay() {
		return analyticsDisplay;
	}

	/**
	 * Reapplies CustomTheme colours on every resume, so a theme changed on another screen shows
	 * here on return. Outer containers and cards use the main-activity background, and the inner
	 * filter and chart layouts use the plain background colour.
	 */
	private void onThemeChange() {
		final CardView adCardView = (CardView) findViewById(R.id.adViewParent);
		adCardView.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		final CardView firstLevelCard = (CardView) findViewById(R.id.firstCard);
		final CardView secondLevelCard = (CardView) findViewById(R.id.secondCard);
		final CardView thirdLevelCard = (CardView) findViewById(R.id.thirdCard);
		final CardView fourthLevelCard = (CardView) findViewById(R.id.fourthCard);

		firstLevelCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		secondLevelCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		thirdLevelCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		fourthLevelCard.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		final TextView chartHeaderText =(TextView) findViewById(R.id.chartHeaderText);
		chartHeaderText.setLetterSpacing(0.02f);
		chartHeaderText.setTextColor(CustomTheme.getHeaderTextColor());
		chartHeaderText.setBackgroundColor(CustomTheme.getHeaderBackgroundColor());

		final TextView topExpensesText = (TextView) findViewById(R.id.topExpensesText);
		// The black theme uses the theme's text colour for the top-expenses header; all other
		// themes use a fixed grey.
		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
			topExpensesText.setTextColor(CustomTheme.getTextColor());
		} else {
			topExpensesText.setTextColor(Color.parseColor("#808080"));
		}

		final LinearLayout lineChartParentLaout = (LinearLayout) findViewById(R.id.lineChartParentLaout);
		lineChartParentLaout.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout barChartParentLaout = (LinearLayout) findViewById(R.id.barChartParentLaout);
		barChartParentLaout.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout noGraph = (LinearLayout) findViewById(R.id.noGraph);
		noGraph.setBackgroundColor(CustomTheme.getBackgroundColor());

		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		//the parent layout
		final LinearLayout reportsActivityId = (LinearLayout) findViewById(R.id.reportsActivityId);
		reportsActivityId.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		final LinearLayout accountAndExpenseType = (LinearLayout) findViewById(R.id.accountAndExpenseType);
		accountAndExpenseType.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout typeMenuLayout = (LinearLayout) findViewById(R.id.typeMenuLayout);
		typeMenuLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout typeMenuLayoutParent = (LinearLayout) findViewById(R.id.typeMenuLayoutParent);
		typeMenuLayoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		final LinearLayout dateTypeLayout = (LinearLayout) findViewById(R.id.firstLevelLayout);
		dateTypeLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout reportDateLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
		reportDateLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		final TextView firstTopExpenseBlank = (TextView) findViewById(R.id.firstTopExpenseBlank);
		final TextView secondTopExpenseBlank = (TextView) findViewById(R.id.secondTopExpenseBlank);
		final TextView thirdTopExpenseBlank = (TextView) findViewById(R.id.thirdTopExpenseBlank);

		firstTopExpenseBlank.setBackgroundColor(CustomTheme.getBackgroundColor());
		secondTopExpenseBlank.setBackgroundColor(CustomTheme.getBackgroundColor());
		thirdTopExpenseBlank.setBackgroundColor(CustomTheme.getBackgroundColor());

		final LinearLayout lineChartParentLaoutParent = (LinearLayout) findViewById(R.id.lineChartParentLaoutParent);
		lineChartParentLaoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		final LinearLayout barChartParentLaoutParent = (LinearLayout) findViewById(R.id.barChartParentLaoutParent);
		barChartParentLaoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		final LinearLayout topExpenseLayoutParent = (LinearLayout) findViewById(R.id.topExpenseLayoutParent);
		topExpenseLayoutParent.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
	}

	/**
	 * Applies a filter passed by the launching intent. It does nothing unless ACCOUNT_NAME is
	 * present and non-empty. Chart type and expense or income values are copied into their labels.
	 * Month is applied only together with year; year alone still updates the year label.
	 */
	private void checkRequestFromReportActivity() {
		Intent intent = getIntent();
		String paymentType = intent.getStringExtra("ACCOUNT_NAME");
		if(paymentType == null || paymentType.isEmpty())
			return;
		String chartType = intent.getStringExtra("CHART_TYPE");
		final TextView reportsDuration = (TextView) findViewById(R.id.reportsDuration);
		reportsDuration.setText(chartType);

		String expenseIncome = intent.getStringExtra("EXPENSE_INCOME");
		final TextView reportsExpenseType = (TextView) findViewById(R.id.reportsExpenseType);
		reportsExpenseType.setText(expenseIncome);
		String month = intent.getStringExtra("MONTH");
		String year = intent.getStringExtra("YEAR");
		if(null != month && null != year) {
			final TextView reportMonth = (TextView) findViewById(R.id.reportsMonth);
			reportMonth.setText(month);
			final TextView reportYear = (TextView) findViewById(R.id.reportsYear);
			reportYear.setText(year);
		} else if(null != year){
			final TextView reportYear = (TextView) findViewById(R.id.reportsYear);
			reportYear.setText(year);
		}

		final TextView reportsPaymentType = (TextView) findViewById(R.id.textPaymentType);
		reportsPaymentType.setText(paymentType);
		final ImageView paymentIcon = (ImageView) findViewById(R.id.paymentIcon);
		// The all account gets the group icon. Any other account name is looked up in a freshly
		// loaded payment map, and its icon name with the suffix _white selects the image, as in
		// paymentTypeWindow.
		if(paymentType.equalsIgnoreCase(getResources().getString(R.string.paymentAll))) {
			paymentIcon.setImageResource(R.drawable.ic_group_work_white_24dp);
		} else {
			mapPayment = ExpenseSQLiteHelper.getInstance(this).getAllPaymentCategories();
			String icon = mapPayment.get(paymentType).getIcon();
			paymentIcon.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
		}

	}

	/**
	 * Makes the home, accounts, budgets and settings items non-checkable so that only the
	 * analytics item shows as selected. Item selection is matched by comparing titles with
	 * localized strings.
	 */
	private void setBottomNavigationMenu() {
		final BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
		Menu bottomNavMenu = navigationView.getMenu();
		MenuItem menuItem = bottomNavMenu.findItem(R.id.accounts);
		menuItem.setCheckable(false);
		menuItem = bottomNavMenu.findItem(R.id.budgets);
		menuItem.setCheckable(false);
		menuItem = bottomNavMenu.findItem(R.id.settings);
		menuItem.setCheckable(false);
		menuItem = bottomNavMenu.findItem(androidx.appcompat.R.id.home);
		menuItem.setCheckable(false);
		// Each match starts the matching activity. The handler returns true for every item,
		// including analytics itself, which starts nothing.
		navigationView.setOnNavigationItemSelectedListener(menuItem1 -> {
			if (getResources().getString(R.string.menuHome).equals(menuItem1.getTitle().toString())) {
				startActivity(new Intent(this, MainActivity.class));
			} else if (getResources().getString(R.string.menuBudgets).equals(menuItem1.getTitle().toString())) {
				startActivity(new Intent(this, BudgetActivity.class));
			} else if (getResources().getString(R.string.dSettings).equals(menuItem1.getTitle().toString())) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else if (getResources().getString(R.string.menuAccounts).equals(menuItem1.getTitle().toString())) {
				startActivity(new Intent(this, AccountsAndCardsEditActivity.class));
			}
			return true;
		});
	}
}
