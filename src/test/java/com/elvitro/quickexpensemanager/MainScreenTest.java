/*
 * Checks the home screen, MainActivity, on a fixed device size so that cards and grids lay out the
 * same on every run. Records are written straight through addRecord, dated relative to the current
 * month, before the screen starts. start() then waits in settle() for the background loaders to
 * post their results. The tests read month and annual sums, calendar cells and the last-records
 * list, and they drive home screen options, the month picker, drawer and bottom navigation, and
 * the app rater. Each test uses Fresh.database(), so only the records it adds are present.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainScreenTest {
  private Context ctx;
  /**
   * thisMonth is the first day of the current month and lastMonth the first day of the month
   * before; both keep the current time of day.
   */
  private Calendar thisMonth, lastMonth;

  @Before public void fresh() throws Exception {
    Fresh.database();
    ctx = RuntimeEnvironment.getApplication();
    thisMonth = Calendar.getInstance();
    // Setting day 1 before going back a month avoids the day clamping; starting from the 31st of
    // March, going back a month would give February 28 or 29.
    thisMonth.set(Calendar.DAY_OF_MONTH, 1);
    lastMonth = (Calendar) thisMonth.clone();
    lastMonth.add(Calendar.MONTH, -1);
  }

  /** The background executors post back to the main looper: let them run, then idle it. */
  static void settle() throws Exception {
    // 25 rounds of 20 ms sleep, about 0.5 s, each followed by running what reached the main
    // looper.
    for (int i = 0; i < 25; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
  }

  /** An ExpenseRecord as AddExpenseActivityActionbar builds it, stored through addRecord. */
  private void record(Calendar month, int day, String amount, String type, String desc) {
    Locale loc = LanguageUtil.getLocale(ctx);
    // The given calendar is cloned so the shared thisMonth and lastMonth stay unchanged.
    Calendar d = (Calendar) month.clone();
    d.set(Calendar.DAY_OF_MONTH, day);
    // m is Calendar's zero-based month, used for both the month number and the date string.
    int m = d.get(Calendar.MONTH), y = d.get(Calendar.YEAR);
    String name = QEMUtility.getSequenceToMonthMapping(ctx).get(m);
    ExpenseRecord r = new ExpenseRecord(Integer.toString(day),
        d.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, loc).toUpperCase(loc),
        name.toLowerCase(loc), Integer.toString(y), "10:00", "Food", desc, amount, "Cash", m, type, "");
    // For day 5 in March 2026, m is 2 and the string is "2026-02-05".
    r.setDateString(String.format(Locale.ROOT, "%d-%02d-%02d", y, m, day));
    ExpenseSQLiteHelper.getInstance(ctx).addRecord(r);
  }

  private MainActivity start() throws Exception {
    // Every test that uses start() opens the screen with these two extras set to false.
    Intent in = new Intent(ctx, MainActivity.class).putExtra("firstTime", false).putExtra("firstTimeLaunch", false);
    MainActivity a = Robolectric.buildActivity(MainActivity.class, in).setup().get();
    settle();
    return a;
  }

  private static String text(MainActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

  private String monthTitle(Calendar c) {
    // The title is the month name from the app's mapping, then " - ", then the year.
    return QEMUtility.getSequenceToMonthMapping(ctx).get(c.get(Calendar.MONTH)) + " - " + c.get(Calendar.YEAR);
  }

  private void twoMonths() {
    // Last month totals 40 expense and 500 income, a balance of 460; this month totals 100 + 25.5
    // = 125.5 expense and 300 income, a balance of 174.5.
    record(lastMonth, 3, "40", "expense", "old");
    record(lastMonth, 9, "500", "income", "old");
    record(thisMonth, 2, "100", "expense", "first");
    record(thisMonth, 5, "25.5", "expense", "second");
    record(thisMonth, 5, "300", "income", "third");
  }

  @Test public void summaryShowsTheMonthsSumsAndPrevMonthMovesBack() throws Exception {
    twoMonths();
    MainActivity a = start();
    assertEquals(monthTitle(thisMonth), text(a, R.id.textMonth));
    // Sums are shown with two decimals and a sign suffix, minus for expense and plus for income.
    assertTrue(text(a, R.id.monthExpenseVale), text(a, R.id.monthExpenseVale).contains("125.50-"));
    assertTrue(text(a, R.id.monthIncomeVale), text(a, R.id.monthIncomeVale).contains("300.00+"));
    assertTrue(text(a, R.id.monthBalanceVale), text(a, R.id.monthBalanceVale).contains("174.50+"));

    // Going back a month must reload all three sums for lastMonth.
    a.findViewById(R.id.prevMonth).performClick();
    settle();
    assertEquals(monthTitle(lastMonth), text(a, R.id.textMonth));
    assertTrue(text(a, R.id.monthExpenseVale), text(a, R.id.monthExpenseVale).contains("40.00-"));
    assertTrue(text(a, R.id.monthIncomeVale), text(a, R.id.monthIncomeVale).contains("500.00+"));
    assertTrue(text(a, R.id.monthBalanceVale), text(a, R.id.monthBalanceVale).contains("460.00+"));
  }

  @Test public void theAnnualCardShowsTheYearsSums() throws Exception {
    twoMonths();
    MainActivity a = start();
    // In January the previous month falls in the previous year, so the year sums are only this
    // month's 125.50 and 300.00; otherwise they are 40 + 125.5 = 165.5 and 500 + 300 = 800.
    boolean sameYear = lastMonth.get(Calendar.YEAR) == thisMonth.get(Calendar.YEAR);
    assertEquals(View.VISIBLE, a.findViewById(R.id.annualExpenseSummaryCard).getVisibility());
    assertTrue(text(a, R.id.textExpenseValueYear), text(a, R.id.textExpenseValueYear).contains(sameYear ? "165.50-" : "125.50-"));
    assertTrue(text(a, R.id.textIncomeValueYear), text(a, R.id.textIncomeValueYear).contains(sameYear ? "800.00+" : "300.00+"));
  }

  @Test public void lastSevenDaysChartOpensTheReportOfThoseDays() throws Exception {
    MainActivity a = start();
    // Clicking the chart must start ReportsActivity, and that report is then built with the
    // started intent.
    a.findViewById(R.id.chart1).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(ReportsActivity.class.getName(), next.getComponent().getClassName());
    ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, next).setup().get();
    Calendar day = Calendar.getInstance();
    // Dates are formatted as day/month name/year with no zero padding.
    String today = day.get(Calendar.DAY_OF_MONTH) + "/" + QEMUtility.getSequenceToMonthMapping(ctx).get(day.get(Calendar.MONTH)) + "/" + day.get(Calendar.YEAR);
    // Going back six days gives a seven-day range that includes today.
    day.add(Calendar.DATE, -6);
    String weekAgo = day.get(Calendar.DAY_OF_MONTH) + "/" + QEMUtility.getSequenceToMonthMapping(ctx).get(day.get(Calendar.MONTH)) + "/" + day.get(Calendar.YEAR);
    assertEquals(weekAgo, ((TextView) reports.findViewById(R.id.startDateValue)).getText().toString());
    assertEquals(today, ((TextView) reports.findViewById(R.id.endDateValue)).getText().toString());
  }

  /**
   * Collects the texts of all TextViews depth-first in child order, which is the order they appear
   * on screen.
   */
  private static void texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
  }

  @Test public void calendarMarksTheDaysWithRecords() throws Exception {
    twoMonths();
    MainActivity a = start();
    ExpandableGridView grid = a.findViewById(R.id.gridviewMain);
    // The test reads grid position i as day i + 1, so positions 1, 4 and 2 are days 2, 5 and 3.
    View day2 = grid.getAdapter().getView(1, null, grid), day5 = grid.getAdapter().getView(4, null, grid);
    View day3 = grid.getAdapter().getView(2, null, grid);
    assertTrue(((TextView) day2.findViewById(R.id.textExpense)).getText().toString().contains("100.00-"));
    assertTrue(((TextView) day5.findViewById(R.id.textExpense)).getText().toString().contains("25.50-"));
    assertTrue(((TextView) day5.findViewById(R.id.textIncome)).getText().toString().contains("300.00+"));
    // Day 3 has nothing this month; the 40 on day 3 of last month must not show up in this month's
    // cell.
    assertTrue(((TextView) day3.findViewById(R.id.textExpense)).getText().toString().contains("0.00-"));
    assertFalse(((TextView) day3.findViewById(R.id.textExpense)).getText().toString().contains("40"));
  }

  @Test public void lastTenListsTheNewestRecordsFirst() throws Exception {
    twoMonths();
    MainActivity a = start();
    assertEquals(View.VISIBLE, a.findViewById(R.id.lastTenRecordsCard).getVisibility());
    List<String> shown = new ArrayList<>();
    texts(a.findViewById(R.id.parentLinearLayout), shown);
    // The records were added in the order first, second, third, and the newest must be listed
    // first.
    int third = shown.indexOf("third"), second = shown.indexOf("second"), first = shown.indexOf("first");
    // Because second > third >= 0 and first > second, all three records must be found and in that
    // order.
    assertTrue(shown.toString(), third >= 0 && third < second && second < first);
  }

  @Test public void switchingAPartOffInHomeScreenOptionsHidesIt() throws Exception {
    twoMonths();
    HomeScreenOptions options = Robolectric.buildActivity(HomeScreenOptions.class).setup().get();
    // Each click toggles one switch, and MainActivity reads the new settings when it starts
    // afterwards.
    options.findViewById(R.id.tenDaysSwitch).performClick();
    options.findViewById(R.id.monthSummarySwitch).performClick();
    MainActivity a = start();
    assertEquals(View.GONE, a.findViewById(R.id.lastTenRecordsCard).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.monthlyExpenseSummaryCard).getVisibility());
  }

  @Test public void monthPickerChoiceIsShown() throws Exception {
    twoMonths();
    // The controller is kept so the activity can be paused and resumed around the result, as a
    // real return from the picker would do.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
        new Intent(ctx, MainActivity.class).putExtra("firstTime", false).putExtra("firstTimeLaunch", false)).setup();
    settle();
    MainActivity a = main.get();
    a.findViewById(R.id.textMonth).performClick();
    // The month title starts PopupActivity for result, and that intent is used to build the
    // picker.
    Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
    ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, pick).setup();
    PopupActivity p = popup.get();
    p.findViewById(R.id.buttonPopupYear).performClick();
    ExpandableGridView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridviewYears);
    // The year grid is indexed as year - 2000, and the cell's name view handles the click.
    years.getAdapter().getView(lastMonth.get(Calendar.YEAR) - 2000, null, years).findViewById(R.id.textYearName).performClick();
    ExpandableGridView months = p.findViewById(R.id.gridviewMonths);
    int m = lastMonth.get(Calendar.MONTH);
    // The month grid uses the zero-based Calendar month as its position and id.
    months.performItemClick(months.getAdapter().getView(m, null, months), m, m);
    assertTrue(p.isFinishing());
    main.pause();
    // The picker's result code and data are sent back to the main screen together with the request
    // intent.
    shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    main.resume();
    settle();
    assertEquals(monthTitle(lastMonth), text(a, R.id.textMonth));
    assertTrue(text(a, R.id.monthExpenseVale), text(a, R.id.monthExpenseVale).contains("40.00-"));
  }

  @Test public void drawerAndBottomNavigationOpenTheScreensTheyName() throws Exception {
    MainActivity a = start();
    // Every drawer entry after position 0 must start the screen it names.
    android.widget.ListView drawer = a.findViewById(R.id.slider_list);
    java.util.Map<String, Class<? extends android.app.Activity>> named = new java.util.LinkedHashMap<>();
    named.put(a.getString(R.string.dHomeScreen), MainActivity.class);
    named.put(a.getString(R.string.dCustomDashboard), HomeScreenOptions.class);
    named.put(a.getString(R.string.dAccounts), AccountsAndCardsEditActivity.class);
    named.put(a.getString(R.string.dGoogleSync), DatabaseActivity.class);
    named.put(a.getString(R.string.dAnalytics), AnalyticsActivity.class);
    named.put(a.getString(R.string.dBudgets), BudgetActivity.class);
    named.put(a.getString(R.string.dEvents), com.elvitro.quickexpensemanager.event.EventsActivity.class);
    named.put(a.getString(R.string.dReportsByAccount), AccountsAndCardsActivity.class);
    named.put(a.getString(R.string.dReportsByCat), ReportsActivityByCategory.class);
    named.put(a.getString(R.string.dReportsByDate), ReportsActivity.class);
    named.put(a.getString(R.string.dEventReports), EventReportsActivity.class);
    named.put(a.getString(R.string.dFavourites), FavouriteActivity.class);
    named.put(a.getString(R.string.dScheduleTask), ScheduleActivity.class);
    named.put(a.getString(R.string.dBillReminder), BillActivity.class);
    named.put(a.getString(R.string.dSettings), SettingsActivity.class);
    List<String> seen = new ArrayList<>();
    // Position 0 is skipped and the walk starts at 1.
    for (int pos = 1; pos < drawer.getAdapter().getCount(); pos++) {
      String title = ((RowItem) drawer.getAdapter().getItem(pos)).getTitle();
      drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(a).getNextStartedActivity();
      assertNotNull(title, next);
      seen.add(title);
      // The share entry starts a chooser, not one of the named screens, so it is checked apart
      // from them.
      if (title.equals(a.getString(R.string.dShare))) { assertEquals(Intent.ACTION_CHOOSER, next.getAction()); continue; }
      assertEquals(title, named.get(title).getName(), next.getComponent().getClassName());
      // resolveActivity must find the target, so each screen has to be declared in the manifest.
      assertNotNull(title, a.getPackageManager().resolveActivity(next, 0));
    }
    // The count proves that the drawer has no entry beyond the named screens and share.
    assertEquals(named.size() + 1, seen.size());

    com.google.android.material.bottomnavigation.BottomNavigationView bottom = a.findViewById(R.id.bottom_navigation);
    int[] items = {R.id.analytics, R.id.budgets, R.id.accounts};
    Class<?>[] screens = {AnalyticsActivity.class, BudgetActivity.class, AccountsAndCardsEditActivity.class};
    for (int i = 0; i < items.length; i++) {
      // Each bottom item must start its matching screen, in the same order as the two arrays.
      bottom.findViewById(items[i]).performClick();
      Intent next = shadowOf(a).getNextStartedActivity();
      assertEquals(screens[i].getName(), next.getComponent().getClassName());
    }
  }

  @Test public void appRaterDialogShowsOnTheFifthLaunchOfALicensedApp() throws Exception {
    java.lang.reflect.Field first = com.elvitro.quickexpensemanager.util.LicenseUtil.class.getDeclaredField("firstTime");
    first.setAccessible(true);
    // Setting firstTime makes LicenseUtil read IS_PURCHASED again, so the app counts as licensed.
    first.set(null, true);
    ctx.getSharedPreferences("LICENSE_PREF", Context.MODE_PRIVATE).edit().putBoolean("IS_PURCHASED", true).commit();
    // The launch count starts at 3 and the first launch was two days ago.
    ctx.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 3)
        .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
    // The first start raises the count to 4 and shows no dialog; the second start reaches 5 and
    // shows the rating dialog.
    start();
    assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    start();
    android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertNotNull(rate);
    assertTrue(rate.isShowing());
    // The dialog title is the rate text, one space, then the app name.
    assertEquals(a(R.string.rate) + " " + a(R.string.app_name), ((TextView) rate.findViewById(R.id.rateAppTitle)).getText().toString());
    assertEquals(5, ctx.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
  }

  /**
   * Short form for reading resource strings from the application context.
   */
  private String a(int id) { return ctx.getString(id); }
}
