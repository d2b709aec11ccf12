/*
 * Screen for entering a new budget. attachBaseContext applies the locale from LanguageUtil,
 * onCreate sets the layout and action bar title, and onResume repaints each section with
 * CustomTheme colours, hides the date row and writes today's date as day/month-name/year. Click
 * handlers open three things: a category grid in a PopupWindow, a frequency menu that reveals the
 * date row only for the daily choice, and a repeat-count menu. The open popup is held in mwindow
 * and cleared on dismiss, so onBackPressed can close it first. mIsRunning, set in onResume and
 * cleared in onPause, stops the popup from being shown while the activity is not in front.
 */
package com.elvitro.quickexpensemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Map;

public class BudgetAddNewActivity extends Activity{

	private BudgetNewActionBar actionBarHandler;
	private TextView textDate;
	/**
	 * Category popup currently open, or null; set in displayCategory and reset to null by the
	 * dismiss listener, outside touches and onBackPressed.
	 */
	private PopupWindow mwindow;
	/**
	 * True only between onResume and onPause; displayCategory shows its popup only while this
	 * holds.
	 */
	private boolean mIsRunning;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context before onCreate makes every resource lookup in this activity,
		// including the strings below, use the locale from LanguageUtil.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budget_add_new);
		actionBarHandler = new BudgetNewActionBar(this);
		actionBarHandler.setActionBar(getResources().getString(R.string.addBudget));

		textDate = (TextView)findViewById(R.id.addExpenseDate);
	}

	public String getActivityTitle() {
		String title = getResources().getString(R.string.addBudget);
		return title;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// A back press first closes an open category popup and consumes the event; only when no
		// popup is open does it leave the screen.
		if(mwindow != null) {
			mwindow.dismiss();
			mwindow = null;
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsRunning = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsRunning = true;

		// Colours are reapplied on every resume, so each return to this screen uses whatever
		// CustomTheme reports at that moment.
		LinearLayout layout = (LinearLayout)findViewById(R.id.drawer_layout);
		layout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

		LinearLayout firstLayout = (LinearLayout)findViewById(R.id.firstLayout);
		LinearLayout secondLayout = (LinearLayout)findViewById(R.id.secondLayout);
		LinearLayout thirdLayout = (LinearLayout)findViewById(R.id.thirdLayout);
		LinearLayout fourthLayout = (LinearLayout)findViewById(R.id.fourthLayout);
		LinearLayout dateLayout = (LinearLayout)findViewById(R.id.dateLayout);
		LinearLayout fifthLayout = (LinearLayout)findViewById(R.id.fifthLayout);
		EditText text = (EditText)findViewById(R.id.addExpenseAmount);
		text.setTextColor(CustomTheme.getTextColor());

		firstLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		secondLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		thirdLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		fourthLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		dateLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
		fifthLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Same view as dateLayout above; it starts hidden on each resume, and frequencyWindow
		// shows it again only when the daily choice is picked.
		LinearLayout repeatEndLayout = (LinearLayout)findViewById(R.id.dateLayout);
		repeatEndLayout.setVisibility(LinearLayout.GONE);

		// MONTH from Calendar is zero-based (January is 0) and is used directly as the key into
		// the QEMUtility map; for example, day 7 in month index 2 gives text of the form 7/<name
		// for key 2>/<year>.
		Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		Map<Integer, String> monthMap = QEMUtility.getSequenceToMonthMapping(this);
		String month = monthMap.get(calendar.get(Calendar.MONTH));

		String dateText = day + "/" + month + "/" + year;
		textDate.setText(dateText);
	}

	/**
	 * Click handler; a new DateTimePicker bound to this activity is made on every call, as in
	 * popupTime below.
	 */
	public void popupDate(View v) {
		DateTimePicker dateTimePicker = new DateTimePicker(this);
		dateTimePicker.displayCalendar();
	}

	public void popupTime(View v) {
		DateTimePicker dateTimePicker = new DateTimePicker(this);
		dateTimePicker.displayTime();
	}

	/**
	 * Builds and shows the category picker popup, then takes focus off the amount field and hides
	 * the keyboard using the window token of the clicked view v.
	 */
	public void displayCategory(View v) {

		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup container = (ViewGroup)findViewById(android.R.id.content);

		// If the activity lookup gives null, the decor view's content frame is used instead; the
		// container only supplies layout params, because inflate is called with attachToRoot
		// false.
		if (container == null) {
			container = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
		}

		View popupContentView = layoutInflater.inflate(R.layout.chose_income_category, container, false);
		LinearLayout layout = (LinearLayout)popupContentView.findViewById(R.id.choseIncomeParent);
		// The black theme uses the theme background; any other theme gets a fixed light grey.
		if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK){
			layout.setBackgroundColor(CustomTheme.getBackgroundColor());
		}
		else {
			layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		ExpandableGridView expCategoryGridView = (ExpandableGridView)popupContentView.findViewById(R.id.gridviewExpenseCategory);
		ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(this);
		Map<String, IconAndBackground> map = expenseSQLiteHelper.getAllExpenseCategories();

		// The window is created before the adapter because the adapter constructor takes both the
		// category map and this window.
		mwindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		expCategoryGridView.setAdapter(new ExpenseCategoryAdapter(this, map, mwindow));
		final View parent = (View)findViewById(R.id.popupMain);
		// Being outside-touchable with a background drawable set lets touches outside the popup
		// reach the interceptor below as ACTION_OUTSIDE.
		mwindow.setOutsideTouchable(true);
		mwindow.setBackgroundDrawable(new ColorDrawable());
		mwindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch dismisses the popup and consumes the event; any other touch is
				// passed on to the popup as usual.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if(mwindow != null) {
						mwindow.dismiss();
					}
					mwindow = null;
					return true;
				}
				return false;
			}
		});

		mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps mwindow null after any dismissal, however it was triggered, so
				// onBackPressed never acts on a closed window.
				mwindow = null;
			}
		});

		// Showing a popup needs a live activity and an attached anchor. Nothing is shown while
		// paused, while finishing, or while popupMain is not attached to a window, and any
		// exception thrown while showing is ignored.
		if (mIsRunning && !isFinishing()) {
			try {
				if(parent.isAttachedToWindow()) {
					mwindow.showAtLocation(parent, Gravity.CENTER, 0 ,0);
					mwindow.setFocusable(true);
				}
			}
			catch(Exception e) {}
		}

		// The amount field loses focus and the keyboard is hidden through the clicked view's
		// window token.
		EditText amountEditText = (EditText)findViewById(R.id.addExpenseAmount);
		amountEditText.clearFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * After the menu items from the XML resource come five frequency strings. The chosen title is
	 * copied into frequencyText, and only a title equal to the localized daily string makes
	 * dateLayout visible; every other choice hides it.
	 */
	public void frequencyWindow(View v)
	{
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

		popup.getMenu().add(getResources().getString(R.string.daily));
		popup.getMenu().add(getResources().getString(R.string.weekly));
		popup.getMenu().add(getResources().getString(R.string.biweekly));
		popup.getMenu().add(getResources().getString(R.string.monthly));
		popup.getMenu().add(getResources().getString(R.string.anual));

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView frequencyText = (TextView)findViewById(R.id.frequencyText);
				frequencyText.setText(item.getTitle());
				if(item.getTitle().equals(getResources().getString(R.string.daily))){
					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.dateLayout);
					linearLayout.setVisibility(LinearLayout.VISIBLE);
				}
				else {
					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.dateLayout);
					linearLayout.setVisibility(LinearLayout.GONE);
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * After the XML items, the counts 0 through 50 (51 entries) are added, followed by the forEver
	 * string; the chosen title is copied into repeatText as plain text.
	 */
	public void repeatWindow(View v)
	{
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.payment_expense_income_popup_menu, popup.getMenu());

		// Get int numbers to string
		for(int i=0; i<51; i++) {
			String str = Integer.toString(i);
			popup.getMenu().add(str);
		}
		popup.getMenu().add(getResources().getString(R.string.forEver));
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				TextView repeatText = (TextView)findViewById(R.id.repeatText);
				repeatText.setText(item.getTitle());
				return true;
			}
		});
		popup.show();
	}
}
