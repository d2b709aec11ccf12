/*
 * Shows the user's budget records for a chosen period type (daily, weekly, biweekly, monthly or
 * annual), with one card per period that has records. The period type, month and year are read
 * back from on-screen text views rather than from fields. onResume applies theme colours, presets
 * the month and year, and calls display. display clears the card container, asks
 * ExpenseSQLiteHelper which periods have budgets, and hands each one to a matching
 * setBudgetRecordsFor… builder. The year and month popups and the period-type popup menu change
 * those text views, and the period menu then calls display again; mIsRunning, set in onResume and
 * cleared in onPause, stops popups from being shown while the activity is not in the foreground.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the DisplayReport passed to the month and year grid adapters, and as the IIsRunning
 * whose flag reports whether the activity is currently resumed.
 */
public class BudgetDetailsActivity extends Activity implements DisplayReport, IIsRunning {
	
	/**
	 * Both popup references are replaced on every popup call and set to null when an outside touch
	 * dismisses the popup.
	 */
	private PopupWindow mwindowMonth;
	private PopupWindow mwindowYear;
	private ReportsActivityActionBar actionBarHandler;
        /**
         * True only between onResume and onPause; the popup methods check it before showing a
         * window.
         */
        private boolean mIsRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budget_details);
		// The action bar handler is created here, before any other lifecycle or menu callback that
		// forwards to it runs.
		actionBarHandler = new ReportsActivityActionBar(this);
		actionBarHandler.setActionBar(getResources().getString(R.string.budgetArchive));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // The handler gets the first chance at the item; only items it does not consume fall
	   // through to the default Activity handling.
	   if (!actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
		   return super.onOptionsItemSelected(item);
	   } 
	   return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Lets the shared action bar handler adjust the inflated main menu before the framework
		// prepares it.
		actionBarHandler.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synchronises the handler's drawer state once the activity has finished restoring after
		// onCreate.
		actionBarHandler.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarHandler.onConfigurationChanged(newConfig);
	}
	@Override
	public void onBackPressed() {
		// A back press is consumed by the handler when it returns true; otherwise the activity
		// handles it and finishes as usual.
		if(!actionBarHandler.onBackPressed()) {
			super.onBackPressed();
		}
	}
        
        @Override
        public boolean ismIsRunning() {
            return mIsRunning;
        }
	
	@Override
        public void onPause(){
            super.onPause();
            mIsRunning = false;
        }
    
   @Override
   protected void attachBaseContext(Context base) {
      // Wraps the base context with the app's chosen locale, so every resource string, including
      // the period labels that display compares against, is resolved in that language.
      super.attachBaseContext(LanguageUtil.setLocale(base));
   }

   @Override
   public void onResume() {
      super.onResume();

      // The drawer list and sliding menu are re-themed and rebuilt on every resume, so a colour
      // change made elsewhere shows up when the user returns.
      ListView drawerList = (ListView) findViewById(R.id.slider_list);
      drawerList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
      actionBarHandler.getDrawer().setUpSlidingMenu();

      // Set before any popup can be opened from this screen, so the show guards in popupYearWindow
      // and popupMonthWindow pass while the activity is in the foreground.
      mIsRunning = true;
      // theme the background layouts
      DrawerLayout drawerParentLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      LinearLayout parentLayout = (LinearLayout) findViewById(R.id.reportsActivityId);
      drawerParentLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
      parentLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
      LinearLayout typeLayout = (LinearLayout) findViewById(R.id.typeMenuLayoutParent);
      typeLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());

      LinearLayout budgetDetailsParent = (LinearLayout) findViewById(R.id.budgetDetailsParent);
      budgetDetailsParent.setBackgroundColor(CustomTheme.getBackgroundColor());

      // set the background for first and second level layouts
      LinearLayout topLevelLayout = (LinearLayout) findViewById(R.id.firstLevelLayout);
      topLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
      LinearLayout downLevelLayout = (LinearLayout) findViewById(R.id.secondLevelLayout);
      downLevelLayout.setBackgroundColor(CustomTheme.getBackgroundColor());

      // preset the current month and year unless the daily type is selected
      TextView durationValue = (TextView) findViewById(R.id.reportsDuration);
      // On first resume this is whatever text the layout gives the duration view; afterwards it is
      // the last choice made through orderByWindow.
      String currentDurationType = durationValue.getText().toString();
      if (! currentDurationType.equals(getResources().getString(R.string.daily))) {
         // Calendar.MONTH is zero-based, so the month-name mapping is looked up with zero-based
         // keys; for example, the first month of the year uses key 0.
         Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this));
         int currentYear = calendar.get(Calendar.YEAR);
         int currentMonthNumber = calendar.get(Calendar.MONTH);
         // The same mapping is used in display and in the weekly and biweekly builders to turn
         // month numbers into names.
         HashMap<Integer, String> monthHash = QEMUtility.getSequenceToMonthMapping(this);
         String currentMonthName = monthHash.get(currentMonthNumber);
         TextView currentMonthView = (TextView) findViewById(R.id.reportsMonth);
         TextView currentYearView = (TextView) findViewById(R.id.reportsYear);
         currentMonthView.setText(currentMonthName);
         currentYearView.setText(Integer.toString(currentYear));
      }
      // Runs after the preset, so the first render already uses the current month and year.
      display();
   }
	
	@Override
	public void display() {
	   LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parentLinearLayoutToday);
	   parentLayout.removeAllViews();
	   
	   TextView currentMonthView = (TextView) findViewById(R.id.reportsMonth);
      TextView currentYearView = (TextView) findViewById(R.id.reportsYear);
      String currentMonthName = currentMonthView.getText().toString();
      String currentYear = currentYearView.getText().toString();

      TextView durationValue = (TextView) findViewById(R.id.reportsDuration);
      // Daily needs both a month and a year, so both pickers are shown. Weekly, biweekly and
      // monthly need only the year and hide the month picker with INVISIBLE, which keeps its
      // space. Annual lists every year and removes both pickers with GONE.
      if (durationValue.getText().toString().equals(getResources().getString(R.string.daily))) {
      	LinearLayout reportsMonthLayout = (LinearLayout) findViewById(R.id.reportsMonthLayout);
      	LinearLayout reportsYearLayout = (LinearLayout) findViewById(R.id.reportsYearLayout);
			reportsMonthLayout.setVisibility(LinearLayout.VISIBLE);
			reportsYearLayout.setVisibility(LinearLayout.VISIBLE);
			ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
			List<CustomDate> dailyBudgetRecordList = instance.getDailyBudgetRecordList(currentMonthName, currentYear);
			Iterator<CustomDate> iterator = dailyBudgetRecordList.iterator();
			while (iterator.hasNext()) {
				CustomDate date = iterator.next();
				// Each CustomDate from the helper provides the date and weekday for one day. Days
				// whose record query comes back empty add no card.
				setBudgetRecordsForADay(parentLayout, date.getDate(), date.getDay(), currentMonthName, currentYear);
			}
      } else if (durationValue.getText().toString().equals(getResources().getString(R.string.weekly))) {
      	LinearLayout reportsMonthLayout = (LinearLayout) findViewById(R.id.reportsMonthLayout);
      	LinearLayout reportsYearLayout = (LinearLayout) findViewById(R.id.reportsYearLayout);
			reportsMonthLayout.setVisibility(LinearLayout.INVISIBLE);
			reportsYearLayout.setVisibility(LinearLayout.VISIBLE);
			ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
			List<String> weeklyRecordList = instance.getWeeklyBudgetRecordList(currentYear);
			Iterator<String> iterator = weeklyRecordList.iterator();
			Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(this));
			// The calendar must be cleared on every pass, because setBudgetRecordsForAWeek moves
			// it with add(); without the clear, leftover fields from the previous week would shift
			// the next one.
			cal.clear();
			while(iterator.hasNext()) {
			   cal.clear();
				String week = iterator.next(); 
				// Both the year text and each stored week value must be numeric, or parseInt
				// throws NumberFormatException.
				int year = Integer.parseInt(currentYear);
				int weekNumber = Integer.parseInt(week);
				cal.set(Calendar.YEAR, year);
				// Only year and week are set on a cleared calendar, so the day within the week is
				// left to the locale's week rules; the week builder then moves it to that week's
				// Sunday.
				cal.set(Calendar.WEEK_OF_YEAR, weekNumber);	
				setBudgetRecordsForAWeek(parentLayout, cal, week, currentYear, true);
			}			
      } else if (durationValue.getText().toString().equals(getResources().getString(R.string.biweekly))) {
         LinearLayout reportsMonthLayout = (LinearLayout) findViewById(R.id.reportsMonthLayout);
         LinearLayout reportsYearLayout = (LinearLayout) findViewById(R.id.reportsYearLayout);
         reportsMonthLayout.setVisibility(LinearLayout.INVISIBLE);
         reportsYearLayout.setVisibility(LinearLayout.VISIBLE);
         ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
         List<String> biweeklyRecordList = instance.getBiWeeklyBudgetRecordList(currentYear);
         Iterator<String> iterator = biweeklyRecordList.iterator();
         Calendar cal = Calendar.getInstance(LanguageUtil.getLocale(this));
         cal.clear();
         while(iterator.hasNext()) {
            String startDate = iterator.next();
            // Each list entry is parsed by setBudgetRecordsForABiWeek as a day-month-year string
            // separated by hyphens.
            setBudgetRecordsForABiWeek(parentLayout, startDate, true);
         }         
		} else if (durationValue.getText().toString().equals(getResources().getString(R.string.monthly))) {
			LinearLayout reportsMonthLayout = (LinearLayout) findViewById(R.id.reportsMonthLayout);
			LinearLayout reportsYearLayout = (LinearLayout) findViewById(R.id.reportsYearLayout);
			reportsYearLayout.setVisibility(LinearLayout.VISIBLE);
			reportsMonthLayout.setVisibility(LinearLayout.INVISIBLE);

			ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this);
			List<Integer> monthlyBudgetRecordList = instance.getMonthlyBudgetRecordList(currentYear);
			Iterator<Integer> iterator = monthlyBudgetRecordList.iterator();
			while (iterator.hasNext()) {
				Integer month = iterator.next();
				// The helper returns month numbers, which are turned into localised names with the
				// same mapping onResume uses for Calendar.MONTH values.
				setBudgetRecordsForAMonth(parentLayout, QEMUtility.getSequenceToMonthMapping(this).get(month), currentYear, true);
			}
		} else if (durationValue.getText().toString().equals(getResources().getString(R.string.anual))) {
			LinearLayout reportsMonthLayout = (LinearLayout) findViewById(R.id.reportsMonthLayout);
			LinearLayout reportsYearLayout = (LinearLayout) findViewById(R.id.reportsYearLayout);
			reportsMonthLayout.setVisibility(LinearLayout.GONE);
			reportsYearLayout.setVisibility(LinearLayout.GONE);

			ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this);
			List<String> yearlyBudgetRecordList = instance.getAnualBudgetRecordList();
			Iterator<String> iterator = yearlyBudgetRecordList.iterator();
			while (iterator.hasNext()) {
				String currentIterYear = iterator.next();
				// Annual mode ignores the year picker and renders one card for every year the
				// helper returns.
				setBudgetRecordsForAYear(parentLayout, currentIterYear, true);
			}
		}
	}
	/**
	 * Builds and centres a grid of 100 selectable years. The YearAdapter receives both the window
	 * and this activity, so a year can be applied and the popup closed from inside the grid.
	 */
	public void popupYearWindow(final View view) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// inflate the layout of the popup window
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if (container == null) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		
		View popupView = inflater.inflate(R.layout.year_grid, container,
				false);
		ExpandableGridView gridview = (ExpandableGridView) popupView.findViewById(R.id.gridviewYears);

		// Index i - 2000 maps the range 2000 to 2099 onto slots 0 to 99; for example, 2025 goes to
		// slot 25.
		String[] items = new String[100];
		for (int i = 2000; i <= 2099; i++) {
			items[i - 2000] = Integer.toString(i);
		}
		mwindowYear = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		gridview.setAdapter(new YearAdapter(this, items, mwindowYear, this));
		View linearLayout = findViewById(R.id.reportsActivityId);
		// An outside-touchable popup with a background drawable delivers ACTION_OUTSIDE to the
		// touch interceptor below, which is what closes it when the user taps elsewhere.
		mwindowYear.setOutsideTouchable(true);
		mwindowYear.setBackgroundDrawable(new ColorDrawable());
		mwindowYear.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (mwindowYear != null) {
						mwindowYear.dismiss();
						// The field is cleared so that a second outside event, arriving before the
						// window has gone, does not dismiss it twice.
						mwindowYear = null;
					}
					// Returning true consumes the outside touch, so it does not also reach the
					// views underneath.
					return true;
				}
				return false;
			}
		});
		try {
	           // The popup is shown only while the activity is resumed, not finishing, and its
	           // anchor is attached to a window, because showAtLocation needs a live window token.
	           // Any exception thrown while showing is ignored, so the popup simply does not
	           // appear.
	           if (mIsRunning && ! isFinishing() && linearLayout.isAttachedToWindow()) {
	              mwindowYear.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
                      // Focus is enabled only after the window is showing.
                      mwindowYear.setFocusable(true);
	           }
		} catch (Exception ex) {
		   
                }
      }
	
	/**
	 * Works the same way as popupYearWindow, but offers the twelve localised month names in
	 * calendar order through a MonthAdapter.
	 */
	public void popupMonthWindow(final View view) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// inflate the layout of the popup window
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		if (container ==  null) {
			container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		
		View popupView = inflater.inflate(R.layout.month_grid, container,
				false);
		ExpandableGridView gridview = (ExpandableGridView) popupView.findViewById(R.id.gridviewMonthsReports);

		mwindowMonth = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// The array order matters: position 0 is the first month, and so on, matching the
		// zero-based month numbering used elsewhere on this screen.
		String[] items = new String[] {
		      getResources().getString(R.string.jan), 
		      getResources().getString(R.string.feb), 
		      getResources().getString(R.string.mar), 
		      getResources().getString(R.string.apr), 
		      getResources().getString(R.string.may),
		      getResources().getString(R.string.jun), 
		      getResources().getString(R.string.jul), 
		      getResources().getString(R.string.aug), 
		      getResources().getString(R.string.sep), 
		      getResources().getString(R.string.oct), 
		      getResources().getString(R.string.nov), 
		      getResources().getString(R.string.dec) };
		gridview.setAdapter(new MonthAdapter(this, items, mwindowMonth, this));
		View linearLayout = findViewById(R.id.reportsActivityId);
		mwindowMonth.setOutsideTouchable(true);
		mwindowMonth.setBackgroundDrawable(new ColorDrawable());
		mwindowMonth.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		try {
		   // The same guard as the year popup applies: the window is shown only while this
		   // activity is resumed, not finishing, and its anchor is attached.
		   if (mIsRunning && ! isFinishing() && linearLayout.isAttachedToWindow()) {
	              mwindowMonth.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
                      mwindowMonth.setFocusable(true);
	           }
         } catch (Exception e) {
            
         }
	}
	
	/**
	 * Opens the period-type menu anchored to the tapped view. The chosen title is written into the
	 * duration text view, which display reads as its only record of the current mode.
	 */
	public void orderByWindow(final View view) {
	   PopupMenu popup = new PopupMenu(this, view);
      MenuInflater inflater = popup.getMenuInflater();
      inflater.inflate(R.menu.budget_type, popup.getMenu());
      popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {

         @Override
         public boolean onMenuItemClick(MenuItem item) {
            TextView reportType = (TextView) findViewById(R.id.reportsDuration);
            // Titles are compared case-insensitively with the localised strings. Any item that
            // matches none of the first four, including an unexpected one, selects annual.
            if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.daily))) {
               reportType.setText(getString(R.string.daily));
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.weekly))) {
               reportType.setText(getString(R.string.weekly));
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.monthly))) {
               reportType.setText(getString(R.string.monthly));
            } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.biweekly))) {
               reportType.setText(getString(R.string.biweekly));
            } else {
               reportType.setText(getString(R.string.anual));
            }
            // display rebuilds the list right away; the month and year text are kept as they were.
            display();
            return true;
         }
      });
      popup.show();
	}
   
   /**
    * Returns if at least one budget record exists.
    */
   private boolean setBudgetRecordsForADay(LinearLayout parentLayout,
         String date, String day, String month, String year) {
      // Budgets are looked up with the month name as given, but the expense query below lowercases
      // the month with the app locale.
      ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
      List<BudgetRecord> budgetRecords = instance.getBudgetRecordListForADay(new CustomDate(date, day, month, year));
      
      // Returning false before any view is created means days without budgets add nothing to the
      // container.
      if (budgetRecords.size() == 0) {
         return false;
      }
      
      LayoutUtility utility = new LayoutUtility(this);
      LinearLayout group = utility.getParentLayout();
      
      CardView card = new CardView(this);
      // A new card is made for each day, and every budget for that day becomes a child row inside
      // it, below a header.
      setLayoutParamsForCardView(card);
      
      final BudgetDailyLayout layout = new BudgetDailyLayout(this, new CustomDate(date, day, month, year), 0.0);
      LinearLayout childParentLayout = layout.getHeaderLayout(30);
      childParentLayout.setPadding(20, 0, 20, 0);
      group.addView(childParentLayout);
            
      ExpenseSQLiteHelper instance2 = ExpenseSQLiteHelper.getInstance(this); 
      for (BudgetRecord budgetRecord : budgetRecords) {
         // get expense for the specific day
         String amountFromDB = instance2.getExpenseAmountForADay(
               budgetRecord.getCategory(), 
               date, 
               month.toLowerCase(LanguageUtil.getLocale(this)), 
               year);
         // A null result means no expenses were recorded, so the spent amount is set to "0" and
         // numRecords keeps whatever the record already held. Otherwise the result is split as
         // "amount,count", and both parts are required; a result without a comma would make
         // split[1] throw.
         if (amountFromDB == null) {
            budgetRecord.amount = "0";
         } else {
            String[] split = amountFromDB.split(",");
            budgetRecord.amount = split[0];
            budgetRecord.numRecords = split[1];
         }
            
         BudgetChildRecord childLayoutUtil = new BudgetChildRecord(BudgetDetailsActivity.this, budgetRecord);
         LinearLayout childLayout = childLayoutUtil.getChildRecordLayout();
         childLayout.setPadding(20, 10, 10, 30);
         group.addView(childLayout);
         // Spent divided by budget sets the bar proportions; for example, 30 spent of 120 gives
         // 0.25, so the weight is 0.25 filled and 0.75 empty.
         double perc = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
         Weight weight = new Weight(perc, 1 - perc);
         childLayoutUtil.setWeight(weight);
         
         // The click listener carries the record's category, id and schedule id, along with the
         // "Daily" tag and the exact day, so a tap can open that budget for that date.
         BudgetItemClickListener listener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Daily", budgetRecord.getId(), budgetRecord.getScheduleId());
         listener.setDate(date);
         listener.setDay(day);
         listener.setMonth(month);
         listener.setYear(year);
         childLayout.setOnClickListener(listener);
      }
            
      // The group is added to the card only after all rows have been built, and the card is then
      // appended to the container passed in by display.
      card.addView(group);
      
      parentLayout.addView(card);
      return true;
   }

   /**
    * The calendar passed in must already point into the wanted year and week. It is moved to the
    * week's Sunday and then to its Saturday, so the caller has to reset it before reusing it for
    * another week.
    */
   private boolean setBudgetRecordsForAWeek(LinearLayout parentLayout, Calendar calendar, String week,
                                            String year, boolean reportsPage) {
      ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this);
      List<BudgetRecord> budgetRecordList = instance.getBudgetRecordListForAWeek(new CustomMonth(null, year), week);
      if (budgetRecordList.size() == 0)
         return false;

      LayoutUtility parentLayoutUtil = new LayoutUtility(this);
      LinearLayout group = parentLayoutUtil.getParentLayout();

      CardView card = new CardView(this);
      setLayoutParamsForCardView(card);

      // get first date
      calendar.add(Calendar.DATE, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
      int firstDate = calendar.get(Calendar.DATE);
      String startingDateString = firstDate <= 9 ? "0" + firstDate : Integer.toString(firstDate);
      // Calendar.MONTH is zero-based and is written as-is with a leading zero; for example, a week
      // starting on the 5th of the first month gives YEAR-00-05.
      int firstMonth = calendar.get(Calendar.MONTH);
      String firstMonthString;
      if (firstMonth <= 9) {
         firstMonthString = "0" + firstMonth;
      } else {
         firstMonthString = Integer.toString(firstMonth);
      }
      String firstMonthName = QEMUtility.getSequenceToMonthMapping(this).get(calendar.get(Calendar.MONTH));
      int firstYear = calendar.get(Calendar.YEAR);
      // The start and end strings use year-month-day order with two-digit month and day, and are
      // passed both to the expense query and to the click listener.
      String startDate = Integer.toString(firstYear) + "-" + firstMonthString + "-" + startingDateString;

      // get last date
      calendar.add(Calendar.DATE, 6);
      int secondDate = calendar.get(Calendar.DATE);
      String endingDateString;
      if (secondDate <= 9) {
         endingDateString = "0" + secondDate;
      } else {
         endingDateString = Integer.toString(secondDate);
      }
      int secondMonth = calendar.get(Calendar.MONTH);
      String secondMonthString;
      if( secondMonth <= 9 ) {
         secondMonthString = "0" + secondMonth;
      } else {
         secondMonthString = Integer.toString(secondMonth);
      }
      String secondMonthName = QEMUtility.getSequenceToMonthMapping(this).get(calendar.get(Calendar.MONTH));
      int secondYear = calendar.get(Calendar.YEAR);
      String endDate = Integer.toString(secondYear) + "-" + secondMonthString + "-" + endingDateString;

      // The header gets day numbers and month names for both ends, so a week that crosses a month
      // boundary shows two month names.
      BudgetWeeklyLayout layout = new BudgetWeeklyLayout(this,
                                                         Integer.toString(firstDate),
                                                         Integer.toString(secondDate),
                                                         firstMonthName,
                                                         secondMonthName);
      LinearLayout childParentLayout = layout.getHeaderLayout(parentLayout);
      childParentLayout.setPadding(20, 0, 20, 0);
      group.addView(childParentLayout);

      ExpenseSQLiteHelper instance2 = ExpenseSQLiteHelper.getInstance(this); 
      for (BudgetRecord record : budgetRecordList) {
         // Spending for the category is summed between the Sunday and Saturday strings built
         // above.
         String amountFromDB = instance2.getExpenseAmountForAWeek(record.getCategory(), startDate, endDate);
         if (amountFromDB == null) {
            record.amount = "0";
         } else {
            String[] split = amountFromDB.split(",");
            record.amount = split[0];
            record.numRecords = split[1];
         }
         BudgetChildRecord childLayoutUtil = new BudgetChildRecord(this, record);
         LinearLayout childLayout = childLayoutUtil.getChildRecordLayout();
         childLayout.setPadding(20, 10, 10, 30);
         group.addView(childLayout);
         double perc = record.getNumericAmount() / record.getNumericBudgetAmount();
         Weight weight = new Weight(perc, 1 - perc);
         childLayoutUtil.setWeight(weight);

         // The start and end of the week are stored on the listener so the detail screen can load
         // the same range.
         BudgetItemClickListener listener = new BudgetItemClickListener(this, record.getCategory(), "Weekly", record.getId(), record.getScheduleId());
         listener.setStartDate(startDate);
         listener.setEndDate(endDate);
         childLayout.setOnClickListener(listener);
      }

      card.addView(group);
      parentLayout.addView(card);
      return true;
   }

   /**
    * Turns a stored "day-month-year" start into the half of the month it falls in: days 1 to 15,
    * or day 16 to the month's last day. The month part is used directly as a zero-based
    * Calendar.MONTH value.
    */
   private boolean setBudgetRecordsForABiWeek(LinearLayout parentLayout, String startDate, boolean reportsPage) {
      int firstDate;
      int lastDate;
      int firstMonth;
      int firstYear;

      String[] split = startDate.split("-");
      int startingDate = Integer.parseInt(split[0]);
      int startMonth = Integer.parseInt(split[1]);
      int startYear = Integer.parseInt(split[2]);
      Locale locale = LanguageUtil.getLocale(this);
      Calendar calendar = Calendar.getInstance(locale);
      // Fields are set on a calendar that still holds the current time, and getActualMaximum then
      // gives the length of the stored month; for example, 30 for a 30-day month.
      calendar.set(Calendar.DAY_OF_MONTH, startingDate);
      calendar.set(Calendar.MONTH, startMonth);
      calendar.set(Calendar.YEAR, startYear);
      lastDate = calendar.getActualMaximum(Calendar.DATE);
      // the first half of a month ends on the 15th, the second one on the last day
      if (startingDate < 16) {
         firstDate = 1;
         lastDate = 15;
      } else {
         firstDate = 16;
      }
      firstMonth = startMonth;
      firstYear = startYear;

      // The unpadded day-month-year form is what the helper is queried with for this half-month,
      // for example "16-3-YEAR"; the padded form below is used only for the expense range and the
      // listener.
      String firstDateString = firstDate + "-" + firstMonth + "-" + firstYear;
      
      ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this);
      List<BudgetRecord> budgetRecordList = instance.getBudgetRecordListForABiWeek(new CustomMonth("notNeeded", Integer.toString(startYear)), firstDateString);
      if (budgetRecordList.size() == 0) {
         return false;
      } else {
         LayoutUtility parentLayoutUtil = new LayoutUtility(this);
         LinearLayout group = parentLayoutUtil.getParentLayout();

         CardView card = new CardView(this);
         setLayoutParamsForCardView(card);

         // get first date
         String startingDateString = firstDate <= 9 ? "0" + firstDate : Integer.toString(firstDate);
         String firstMonthString = firstMonth <= 9 ? "0" + firstMonth : Integer.toString(firstMonth);
         String firstMonthName = QEMUtility.getSequenceToMonthMapping(this).get(firstMonth);
         String fromDate = firstYear + "-" + firstMonthString + "-" + startingDateString;

         // get last date
         String endDate = firstYear + "-" + firstMonthString + "-" + Integer.toString(lastDate);

         // Both halves stay within a single month, so the same month name fills both ends of the
         // shared weekly header.
         BudgetWeeklyLayout layout = new BudgetWeeklyLayout(this, Integer.toString(firstDate), Integer.toString(lastDate), firstMonthName, firstMonthName);
         LinearLayout childParentLayout = layout.getHeaderLayout(parentLayout);
         childParentLayout.setPadding(20, 0, 20, 0);
         group.addView(childParentLayout);

         ExpenseSQLiteHelper instance2 = ExpenseSQLiteHelper.getInstance(this); 
         for (BudgetRecord record : budgetRecordList) {
            String amountFromDB = instance2.getExpenseAmountForAWeek(record.getCategory(), fromDate, endDate);
            if (amountFromDB == null) {
               record.amount = "0";
            } else {
               String[] innerSplit = amountFromDB.split(",");
               record.amount = innerSplit[0];
               record.numRecords = innerSplit[1];
            }
            BudgetChildRecord childLayoutUtil = new BudgetChildRecord(this, record);
            LinearLayout childLayout = childLayoutUtil.getChildRecordLayout();
            childLayout.setPadding(20, 10, 10, 30);
            group.addView(childLayout);
            double perc = record.getNumericAmount() / record.getNumericBudgetAmount();
            Weight weight = new Weight(perc, 1 - perc);
            childLayoutUtil.setWeight(weight);

            // Half-month rows are tagged "Weekly" and carry their own start and end, so the detail
            // screen sees them as an ordinary date range.
            BudgetItemClickListener listener = new BudgetItemClickListener(this, record.getCategory(), "Weekly", record.getId(), record.getScheduleId());
            listener.setStartDate(fromDate);
            listener.setEndDate(endDate);
            childLayout.setOnClickListener(listener);
         }

         card.addView(group);
         parentLayout.addView(card);
         return true;
      }
   }
	
	private boolean setBudgetRecordsForAMonth(LinearLayout parentLayout, String currentMonthName, String currentYear, boolean reportsPage) {
      ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
      // The budgetAll resource string is passed as the extra filter to both the budget query and
      // the expense query below, so the two look at the same scope.
      List<BudgetRecord> budgetRecordList = instance.getBudgetRecordListForAMonth(new CustomMonth(currentMonthName, currentYear), getResources().getString(R.string.budgetAll));
      if (budgetRecordList.size() == 0) {
         return false;
      }      
      
      CardView card = new CardView(this);
      setLayoutParamsForCardView(card);
	   LayoutUtility parentUtility = new LayoutUtility(this);
	   LinearLayout group = parentUtility.getParentLayout();
	   
	   // The header is built from the month name and year alone; the 0.0 passed in is a constant
	   // and not a total computed from these records.
	   BudgetMonthlyLayout layoutUtil = new BudgetMonthlyLayout(this, new CustomMonth(currentMonthName, currentYear), 0.0);
	   LinearLayout childParentLayout = layoutUtil.getHeaderLayout();
      childParentLayout.setPadding(20, 0, 20, 0);
      group.addView(childParentLayout);      
		
		ExpenseSQLiteHelper innerInstance = ExpenseSQLiteHelper.getInstance(this); 
		
		for (BudgetRecord budgetRecord : budgetRecordList) {
			// As with the daily builder, the month name is lowercased with the app locale for the
			// expense lookup but not for the budget lookup.
			String amountFromDB = innerInstance.getExpenseAmountForAMonth(budgetRecord.getCategory(), 
					currentMonthName.toLowerCase(LanguageUtil.getLocale(this)), 
					currentYear, 
					getResources().getString(R.string.budgetAll));
				if (amountFromDB == null) {
				   budgetRecord.amount = "0";
				} else {
					String[] split = amountFromDB.split(",");
					budgetRecord.amount = split[0];
					budgetRecord.numRecords = split[1];
				}
				
				BudgetChildRecord childLayoutUtil = new BudgetChildRecord(BudgetDetailsActivity.this, budgetRecord);
				LinearLayout childLayout = childLayoutUtil.getChildRecordLayout();
				// Monthly rows use a right padding of 20, where the other builders use 10.
				childLayout.setPadding(20, 10, 20, 30);
				group.addView(childLayout);
				double perc = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(perc, 1 - perc);
				childLayoutUtil.setWeight(weight);
			   
				// The listener carries the month name and year so a tap opens this category's
				// budget for that month.
				BudgetItemClickListener listener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Monthly", budgetRecord.getId(), budgetRecord.getScheduleId());
            listener.setMonth(currentMonthName);
            listener.setYear(currentYear);
            childLayout.setOnClickListener(listener);
			}
		
		card.addView(group);   
      parentLayout.addView(card);
		
		return true;
	}
	
	/**
	 * Builds one card per year in the same way as the monthly builder, with spending summed over
	 * the whole year for each category.
	 */
	private boolean setBudgetRecordsForAYear(LinearLayout parentLayout, String currentYear, boolean reportsPage) {
      ExpenseSQLiteHelper instance = ExpenseSQLiteHelper.getInstance(this); 
      List<BudgetRecord> budgetRecordList = instance.getBudgetRecordListForAYear(currentYear);
      if (budgetRecordList.size() == 0) {
         return false;
      }
            
      CardView card = new CardView(this);
      setLayoutParamsForCardView(card);
      
		LayoutUtility parentutility = new LayoutUtility(this);
		LinearLayout group = parentutility.getParentLayout();
		
		BudgetYearlyLayout layoutUtil = new BudgetYearlyLayout(this, currentYear, 0.0);
		LinearLayout childParentLayout = layoutUtil.getHeaderLayout();
	   // The yearly header has 10 pixels of padding above and below, where the other headers have
	   // none.
	   childParentLayout.setPadding(20, 10, 20, 10);
	   group.addView(childParentLayout);

		ExpenseSQLiteHelper innerInstance = ExpenseSQLiteHelper.getInstance(this); 
		for (BudgetRecord budgetRecord : budgetRecordList) {
			String amountFromDB = innerInstance.getExpenseAmountForAYear(budgetRecord.getCategory(), currentYear);
				if (amountFromDB == null) {
				   budgetRecord.amount = "0";
				} else {
					String[] split = amountFromDB.split(",");
					budgetRecord.amount = split[0];
					budgetRecord.numRecords = split[1];
				}
				BudgetChildRecord budgetChildRecord = new BudgetChildRecord(BudgetDetailsActivity.this, budgetRecord);
				LinearLayout childLayout = budgetChildRecord.getChildRecordLayout();
				childLayout.setPadding(20, 10, 10, 30);
				group.addView(childLayout);
				double perc = budgetRecord.getNumericAmount() / budgetRecord.getNumericBudgetAmount();
				Weight weight = new Weight(perc, 1 - perc);
				budgetChildRecord.setWeight(weight);
			
                // Annual rows are tagged with the exact string "Anual", and only the year is set
                // on the listener.
                BudgetItemClickListener listener = new BudgetItemClickListener(this, budgetRecord.getCategory(), "Anual", budgetRecord.getId(), budgetRecord.getScheduleId());
				listener.setYear(currentYear);
                childLayout.setOnClickListener(listener);
			}
      
      card.addView(group);
      parentLayout.addView(card);
      return true;
	}
   
    /**
     * Every period card is styled here, so margins, corner radius and colour stay the same across
     * all five modes.
     */
    private void setLayoutParamsForCardView(CardView card) {
       ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
       // Left, Top, Right, Bottom
       params.setMargins(15, 30, 15, 10);
       card.setLayoutParams(params);
       card.setRadius(30);
       // The card uses the main activity background colour, while the surrounding container
       // layouts were painted with the general background colour in onResume.
       card.setCardBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }
}
