/*
 * Screen for editing an existing budget. onCreate sets up the layout and action bar, and each
 * onResume refills the amount, category, frequency and repeat fields. Each value comes from the
 * static BudgetValueHolder when it is set there, otherwise from the launching intent's extras. The
 * budget and schedule ids found this way are handed to BudgetEditActionBar, and theme colors are
 * reapplied. View click handlers open date, time, category, frequency and repeat pickers that
 * write the chosen value back into the matching view. The mIsRunning flag set by onResume and
 * onPause decides whether the category popup may be shown, and onDestroy dismisses that popup if
 * it is still open.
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.BudgetValueHolder;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;

public class BudgetEditActivity extends Activity {
	private TextView textDate;
	/**
	 * Category popup that is currently open; it is set to null whenever it is dismissed so that a
	 * closed window is not dismissed a second time.
	 */
	private PopupWindow mwindow;
	private Intent intent;
	private BudgetEditActionBar actionBarHandler;
	/**
	 * True from onResume until onPause; displayCategory shows its popup only while this is true.
	 */
	private boolean mIsRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budget_add_new);
		actionBarHandler = new BudgetEditActionBar(this);
		actionBarHandler.setActionBar(getResources().getString(R.string.editBudget));
		textDate = (TextView) findViewById(R.id.addExpenseDate);
		// Kept so that every onResume can fall back to the AMOUNT, CATEGORY, FREQUENCY, REPEAT,
		// BUDGETID and SCHEDULEID extras.
		intent = getIntent();
	}

	public String getActivityTitle() {
		String now = getResources().getString(R.string.editBudget);
		return now;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context with the locale from LanguageUtil, so string resources resolve in
		// the chosen language before any view is inflated.
		super.attachBaseContext(LanguageUtil.setLocale(base));
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsRunning = false;
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before super.onDestroy so its window does not outlive the
		// activity's window.
		if (mwindow != null) {
			mwindow.dismiss();
			mwindow = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsRunning = true;
		((LinearLayout)findViewById(R.id.drawer_layout))
		.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
		LinearLayout mlayout1 = (LinearLayout) findViewById(R.id.firstLayout);
		LinearLayout mlayout2 = (LinearLayout) findViewById(R.id.secondLayout);
		LinearLayout mlayout3 = (LinearLayout) findViewById(R.id.thirdLayout);
		LinearLayout mlayout4 = (LinearLayout) findViewById(R.id.fourthLayout);
		LinearLayout mlayout5 = (LinearLayout) findViewById(R.id.dateLayout);
		LinearLayout mlayout6 = (LinearLayout) findViewById(R.id.fifthLayout);
		EditText price = (EditText) findViewById(R.id.addExpenseAmount);
		price.setTextColor(CustomTheme.getTextColor());
		mlayout1.setBackgroundColor(CustomTheme.getBackgroundColor());
		mlayout2.setBackgroundColor(CustomTheme.getBackgroundColor());
		mlayout3.setBackgroundColor(CustomTheme.getBackgroundColor());
		mlayout4.setBackgroundColor(CustomTheme.getBackgroundColor());
		mlayout5.setBackgroundColor(CustomTheme.getBackgroundColor());
		mlayout6.setBackgroundColor(CustomTheme.getBackgroundColor());
		Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(this));
		EditText et = (EditText) findViewById(R.id.addExpenseAmount);
		TextView category2 = (TextView) findViewById(R.id.choseCategory);
		TextView frequency = (TextView) findViewById(R.id.frequencyText);
		TextView repeat = (TextView) findViewById(R.id.repeatText);
		ImageView iv = (ImageView) findViewById(R.id.choseCategoryImage);
		// Opens the soft keyboard on entry so the amount can be typed right away.
		this.getWindow()
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Each field prefers the holder value and falls back to the intent extra on its own; if
		// neither is present, the amount keeps its layout text.
		if(BudgetValueHolder.getAmount() != null) {
			et.setText(BudgetValueHolder.getAmount());
		}
		else if(intent.hasExtra("AMOUNT")) {
			et.setText(intent.getStringExtra("AMOUNT"));
		}
		// A category must come from the holder or the intent, because categoryValue is
		// dereferenced by equals below.
		String categoryValue = null;
		if(BudgetValueHolder.getCategory() != null) {
			categoryValue = BudgetValueHolder.getCategory();	
		}
		else if(intent.hasExtra("CATEGORY")) {
			categoryValue = intent.getStringExtra("CATEGORY");
		}
		category2.setText(categoryValue);
		
		// For the all-expenses budget, a notice is shown and the category, frequency and repeat
		// rows are made unclickable and gray, so only the amount can be changed.
		if(categoryValue.equals(getResources().getString(R.string.budgetAll))) {
			findViewById(R.id.budgetMessage).setVisibility(View.VISIBLE);
			View coreCategoryLayout = findViewById(R.id.categoryLayout);
			View coreFrequencyLayout = findViewById(R.id.frequencyLayout);
			View coreRepeatLayout = findViewById(R.id.repeatLayout);
			coreCategoryLayout.setClickable(false);
			coreCategoryLayout.setBackgroundResource(R.drawable.gray_button);
			coreFrequencyLayout.setClickable(false);
			coreFrequencyLayout.setBackgroundResource(R.drawable.gray_button);
			coreRepeatLayout.setClickable(false);
			coreRepeatLayout.setBackgroundResource(R.drawable.gray_button);
		}

		String frequencyValue = null;
		if(BudgetValueHolder.getFrequency() != null) {
			frequencyValue = BudgetValueHolder.getFrequency();
		}
		else if(intent.hasExtra("FREQUENCY")) {
			frequencyValue = intent.getStringExtra("FREQUENCY");
		}
		// Frequency is stored as a fixed English key ("Daily", "Weekly", "BiWeekly", "Monthly",
		// "Anual") and mapped to its localized label here; any other key leaves the label
		// unchanged.
		if(frequencyValue.equals("Daily")) {
			frequency.setText(getResources().getString(R.string.daily));
		}
		else if(frequencyValue.equals("Weekly")) {
			frequency.setText(getResources().getString(R.string.weekly));
		}
		else if(frequencyValue.equals("BiWeekly")) {
			frequency.setText(getResources().getString(R.string.biweekly));
		}
		else if(frequencyValue.equals("Monthly")) {
			frequency.setText(getResources().getString(R.string.monthly));
		}
		else if(frequencyValue.equals("Anual")) {
			frequency.setText(getResources().getString(R.string.anual));
		}

		String repeatValue = null;
		if(BudgetValueHolder.getRepeat() != null) {
			repeatValue = BudgetValueHolder.getRepeat();
		}
		else if(intent.hasExtra("REPEAT")) {
			repeatValue = intent.getStringExtra("REPEAT");
		}
		// The repeat value must parse as an int; 50 or more shows forEver, and anything lower is
		// shown one higher, so a stored "3" displays as "4".
		if(Integer.parseInt(repeatValue) >= 50) {
			repeat.setText(getResources().getString(R.string.forEver));
		}
		else {
			repeat.setText(Integer.toString(Integer.parseInt(repeatValue) + 1));
		}

		// The all-expenses budget uses a fixed icon key; any other category gets its icon key from
		// the database, and "_white" is appended to pick the white image from the map.
		if(categoryValue.equals(getResources().getString(R.string.budgetAll))) {
			iv.setImageResource(QEMUtility.getCategoryImageMap().get("ic_all_expense_white"));
		}
		else {
			iv.setImageResource(QEMUtility.getCategoryImageMap().get(ExpenseSQLiteHelper.getInstance(this)
					.getExpenseCategoryIconKey(categoryValue).getIcon() + "_white"));
		}
		
		// The ids are passed to the action bar only when one is found, and the holder again takes
		// precedence over the intent.
		String budgetId = null;
		if(BudgetValueHolder.getBudgetId() != null) {
			budgetId = BudgetValueHolder.getBudgetId();
			actionBarHandler.setBudgetId(budgetId);
		}
		else if(intent.hasExtra("BUDGETID")) {
			budgetId = intent.getStringExtra("BUDGETID");
			actionBarHandler.setBudgetId(budgetId);
		}

		String schId = null;
		if(BudgetValueHolder.getScheduleId() != null) {
			schId = BudgetValueHolder.getScheduleId();
			actionBarHandler.setScheduleId(schId);
		}
		else if(intent.hasExtra("SCHEDULEID")) {
			schId = intent.getStringExtra("SCHEDULEID");
			actionBarHandler.setScheduleId(schId);
		}

		
		// The date row starts hidden and is only revealed when Daily is picked in frequencyWindow.
		// It is pre-filled with today as day/month-name/year, where the 0-based Calendar.MONTH
		// index is turned into a name by QEMUtility.
		LinearLayout layout = (LinearLayout) findViewById(R.id.dateLayout);
		layout.setVisibility(View.GONE);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int curYear = cal.get(Calendar.YEAR);
		String curMonth = QEMUtility.getSequenceToMonthMapping(this).get(cal.get(Calendar.MONTH));
		textDate.setText(day + "/" + curMonth + "/" + curYear);
	}

	/**
	 * Showing the calendar and handling the chosen date are both left to DateTimePicker.
	 */
	public void popupDate(View mView) {
		DateTimePicker dialog = new DateTimePicker(BudgetEditActivity.this);
		dialog.displayCalendar();
	}

	public void popupTime(View mView) {
		DateTimePicker dialog = new DateTimePicker(BudgetEditActivity.this);
		dialog.displayTime();
	}

	/**
	 * Builds a grid of all expense categories in a centered popup and keeps the window in mwindow.
	 */
	public void displayCategory(View mView) {
		LayoutInflater layoutInflater = (LayoutInflater) BudgetEditActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
		// The parent is used only for layout parameters and the view is not attached to it; the
		// PopupWindow hosts the view instead.
		View popupView = layoutInflater.inflate(R.layout.chose_income_category, parent == null
				? (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content) : parent,
				false);
		LinearLayout lay = (LinearLayout) popupView.findViewById(R.id.choseIncomeParent);
		// The black theme uses the theme background, while every other theme uses a fixed light
		// gray.
		if (CustomTheme.getCurrentTheme() == CustomTheme.BLACK) {
			lay.setBackgroundColor(CustomTheme.getBackgroundColor());
		} else {
			lay.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		ExpandableGridView g = (ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
		Map<String, IconAndBackground> map = ExpenseSQLiteHelper.getInstance(this)
				.getAllExpenseCategories();
		mwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The adapter receives the window so that choosing a category can close it.
		ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(BudgetEditActivity.this, map,
				mwindow);
		g.setAdapter(adapter);
		View root = BudgetEditActivity.this.findViewById(R.id.popupMain);
		mwindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background lets touches outside the popup
		// reach the interceptor below.
		mwindow.setBackgroundDrawable(new ColorDrawable());
		mwindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it, clears the field and consumes the event;
				// any other touch is passed on.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mwindow != null) {
						mwindow.dismiss();
						mwindow = null;
					}
					return true;
				}
				return false;
			}
		});
		// The popup is shown only while the activity is resumed, not finishing and its root is
		// attached. An exception from showing is swallowed, and the popup then simply does not
		// appear.
		if (mIsRunning && !BudgetEditActivity.this.isFinishing()) {
			try {
				if (root.isAttachedToWindow()) {
					mwindow.showAtLocation(root, Gravity.CENTER, 0, 0);
					mwindow.setFocusable(true);
				}
			} catch (Exception e) {
				/* popup could not be shown; ignored */
			}
		}
	}
	
	public void frequencyWindow(View mView) {
		// After the menu resource is inflated, the five localized frequency labels are appended; a
		// tap copies the chosen label into frequencyText.
		PopupMenu menu = new PopupMenu(BudgetEditActivity.this, mView);
		menu.getMenuInflater()
				.inflate(R.menu.payment_expense_income_popup_menu, menu.getMenu());
		menu.getMenu().add(getResources().getString(R.string.daily));
		menu.getMenu().add(getResources().getString(R.string.weekly));
		menu.getMenu().add(getResources().getString(R.string.biweekly));
		menu.getMenu().add(getResources().getString(R.string.monthly));
		menu.getMenu().add(getResources().getString(R.string.anual));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView frequency = (TextView) BudgetEditActivity.this.findViewById(R.id.frequencyText);
				frequency.setText(item.getTitle());
				// Picking Daily shows the date row, and any other frequency hides it.
				if(item.getTitle().equals(getResources().getString(R.string.daily))) {
					LinearLayout layout = (LinearLayout) findViewById(R.id.dateLayout);
					layout.setVisibility(View.VISIBLE);
				}
				else {
					LinearLayout layout = (LinearLayout) findViewById(R.id.dateLayout);
					layout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		menu.show();
	}

	public void repeatWindow(View mView) {
		PopupMenu menu = new PopupMenu(BudgetEditActivity.this, mView);
		menu.getMenuInflater().inflate(R.menu.payment_expense_income_popup_menu, menu.getMenu());
		// Adds the titles "0" through "50" (51 items) followed by forEver. The chosen title is
		// written into repeatText as it is, with no +1 adjustment.
		int i = 0;
		while(i < 51) {
			menu.getMenu().add(Integer.toString(i));
			i++;
		}
		menu.getMenu().add(getResources().getString(R.string.forEver));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView repeat = (TextView) BudgetEditActivity.this.findViewById(R.id.repeatText);
				repeat.setText(item.getTitle());
				return true;
			}
		});
		menu.show();
	}
}
