/*
 * Robolectric tests for the budget screens: adding, editing, deleting and refusing budgets, and
 * the alarm that carries a repeating budget into the next month. Each test builds BudgetActivity,
 * opens BudgetAddNewActivity through openAddScreen and fills it with saveBudget, which picks the
 * category from the popup grid and taps save. Spending is written straight to the database by
 * addFoodExpense, dated today, and the budget screen is paused and resumed to reload before its
 * text is read through Views.texts. The count helper checks BudgetTable and BudgetScheduleTable
 * directly, so a refused or deleted budget must leave no rows behind.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elvitro.quickexpensemanager.util.BudgetValueHolder;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BudgetsTest {

  private Context context;
  /**
   * The database helper the screens write to; tests query it directly.
   */
  private ExpenseSQLiteHelper db;

  @Before
  public void setUp() throws Exception {
    // Starts from an empty database, so table counts and shown sums depend only on each test's own
    // steps.
    Fresh.database();
    context = RuntimeEnvironment.getApplication();
    db = ExpenseSQLiteHelper.getInstance(context);
    // the edit screen reads this static holder first; each test starts without one
    BudgetValueHolder.setAmount(null);
    BudgetValueHolder.setCategory(null);
    BudgetValueHolder.setFrequency(null);
    BudgetValueHolder.setRepeat(null);
    BudgetValueHolder.setBudgetId(null);
    BudgetValueHolder.setScheduleId(null);
    BudgetValueHolder.setRecord(null);
  }

  @Test
  public void aMonthlyFoodBudgetShowsSpentAndRemaining() {
    ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
    BudgetAddNewActivity add = openAddScreen(budgets.get());
    // Food comes from the string resource, so it matches the category name the grid shows.
    saveBudget(add, context.getString(R.string.Food), "300");

    addFoodExpense("120");
    budgets.pause().resume();
    String shown = Views.texts(budgets.get().findViewById(R.id.parentBudgetLayout));
    // A budget of 300 with 120 spent shows 120.00 spent and 180.00 left, since 300 − 120 = 180.
    assertTrue(shown, shown.contains("120.00"));
    assertTrue(shown, shown.contains("180.00"));
  }

  @Test
  public void editingTheBudgetTo400LeavesTheNewRemainder() {
    ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
    saveBudget(openAddScreen(budgets.get()), context.getString(R.string.Food), "300");
    addFoodExpense("120");
    budgets.pause().resume();

    // Tapping the budget row opens its popup, whose editLayout starts BudgetEditActivity.
    budgetRow(budgets.get()).performClick();
    latestPopup().getContentView().findViewById(R.id.editLayout).performClick();
    Intent next = shadowOf(budgets.get()).getNextStartedActivity();
    assertEquals(BudgetEditActivity.class.getName(), next.getComponent().getClassName());
    BudgetEditActivity edit = Robolectric.buildActivity(BudgetEditActivity.class, next).setup().get();
    // The save button is the last child of the edit screen's custom action bar.
    ViewGroup bar = (ViewGroup) edit.getActionBar().getCustomView();
    // a save refused for want of an amount keeps the old budget
    ((TextView) edit.findViewById(R.id.addExpenseAmount)).setText("");
    bar.getChildAt(bar.getChildCount() - 1).performClick();
    // The refused save leaves the one existing budget row in place.
    assertEquals(1, count("BudgetTable"));
    ((TextView) edit.findViewById(R.id.addExpenseAmount)).setText("400");
    bar.getChildAt(bar.getChildCount() - 1).performClick();
    assertTrue(edit.isFinishing());

    budgets.pause().resume();
    String shown = Views.texts(budgets.get().findViewById(R.id.parentBudgetLayout));
    // Raised to 400 with 120 still spent, the screen shows 400.00 and 280.00 (400 − 120) and no
    // longer 300.00.
    assertTrue(shown, shown.contains("400.00"));
    assertTrue(shown, shown.contains("280.00"));
    assertTrue(shown, !shown.contains("300.00"));
  }

  @Test
  public void deletingTheBudgetRemovesIt() {
    ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
    saveBudget(openAddScreen(budgets.get()), context.getString(R.string.Food), "300");
    budgets.pause().resume();

    budgetRow(budgets.get()).performClick();
    latestPopup().getContentView().findViewById(R.id.deleteLayout).performClick();
    // Delete asks for confirmation in a second popup, accepted through its saveButton.
    latestPopup().getContentView().findViewById(R.id.saveButton).performClick();

    // The card is gone and both budget tables are empty.
    assertEquals(0, ((ViewGroup) budgets.get().findViewById(R.id.parentBudgetLayout)).getChildCount());
    assertEquals(0, count("BudgetTable"));
    assertEquals(0, count("BudgetScheduleTable"));
  }

  @Test
  public void aBudgetWithoutAmountIsRefused() {
    ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
    BudgetAddNewActivity add = openAddScreen(budgets.get());
    saveBudget(add, context.getString(R.string.Food), "");
    // the code's answer is to shake the amount field and store nothing
    assertNotNull(add.findViewById(R.id.addExpenseAmount).getAnimation());
    // Neither table gets a row from the refused save.
    assertEquals(0, count("BudgetTable"));
    assertEquals(0, count("BudgetScheduleTable"));
  }

  @Test
  public void theRepeatingBudgetsAlarmMakesTheNextMonthsBudget() throws Exception {
    ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
    BudgetAddNewActivity add = openAddScreen(budgets.get());
    saveBudget(add, context.getString(R.string.Food), "300");

    // the activity's own (locale-wrapped) context holds the alarm manager it used
    ShadowAlarmManager alarms = shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE));
    // Saving a budget sets an alarm addressed to ScheduledTaskHandler with a weekNumber extra.
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertNotNull(alarm);
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(ScheduledTaskHandler.class.getName(), fired.getComponent().getClassName());
    assertNotNull(fired.getStringExtra("weekNumber"));
    Calendar next = Calendar.getInstance();
    next.setTimeInMillis(alarm.triggerAtTime);
    // The alarm is due on the 1st; its month and year name the budget the handler must create.
    assertEquals(1, next.get(Calendar.DATE));

    // Sending the PendingIntent delivers it as the system would; the work finishes later, so the
    // loop polls up to 100 times, 50 ms apart, idling the main looper each time.
    alarm.operation.send();
    // Month names come from the same mapping the app uses, lowercased as the stored month is.
    String nextMonth = QEMUtility.getSequenceToMonthMapping(context).get(next.get(Calendar.MONTH)).toLowerCase();
    String year = Integer.toString(next.get(Calendar.YEAR));
    for (int i = 0; i < 100 && db.getBudgetRecordListForAMonth(new CustomMonth(nextMonth, year), "x").isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // Exactly one budget exists for that month, with the same 300 amount.
    assertEquals(1, db.getBudgetRecordListForAMonth(new CustomMonth(nextMonth, year), "x").size());
    assertEquals(300, db.getBudgetRecordListForAMonth(new CustomMonth(nextMonth, year), "x").get(0).getNumericBudgetAmount(), 0.001);
  }

  /** The first budget row on the budget screen: card, its column, then header and rows. */
  private static View budgetRow(BudgetActivity budgets) {
    // The card's first child is a column whose child 0 is a header, so child 1 is the first budget
    // row.
    ViewGroup card = (ViewGroup) ((ViewGroup) budgets.findViewById(R.id.parentBudgetLayout)).getChildAt(0);
    return ((ViewGroup) card.getChildAt(0)).getChildAt(1);
  }

  private int count(String table) {
    // The table name is concatenated into the SQL; callers pass only the two budget table names,
    // and try-with-resources closes the cursor.
    try (Cursor c = db.getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  /** Opens the add screen from the budget screen's action bar (title, add icon, history icon). */
  private BudgetAddNewActivity openAddScreen(Activity budgets) {
    ViewGroup bar = (ViewGroup) budgets.getActionBar().getCustomView();
    // Child 1 of the bar is the add icon, between the title and the history icon.
    bar.getChildAt(1).performClick();
    Intent next = shadowOf(budgets).getNextStartedActivity();
    assertEquals(BudgetAddNewActivity.class.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(BudgetAddNewActivity.class, next).setup().get();
  }

  /** Picks the category from the popup grid, types the amount and taps Save. */
  private void saveBudget(BudgetAddNewActivity add, String category, String amount) {
    add.findViewById(R.id.categoryLayout).performClick();
    PopupWindow popup = latestPopup();
    GridView grid = popup.getContentView().findViewById(R.id.gridviewExpenseCategory);
    ListAdapter adapter = grid.getAdapter();
    // A category matching no cell clicks nothing, and the save still goes ahead.
    for (int i = 0; i < adapter.getCount(); i++) {
      View cell = adapter.getView(i, null, grid);
      if (category.equals(((TextView) cell.findViewById(R.id.categoryName)).getText().toString())) {
        cell.performClick();
        break;
      }
    }
    ((TextView) add.findViewById(R.id.addExpenseAmount)).setText(amount);
    ViewGroup bar = (ViewGroup) add.getActionBar().getCustomView();
    bar.getChildAt(bar.getChildCount() - 1).performClick();
  }

  /** An expense stored the way the add-expense screen stores it, dated today. */
  private void addFoodExpense(String amount) {
    Calendar now = Calendar.getInstance();
    int m = now.get(Calendar.MONTH);
    // The month name comes from the 0-based Calendar month through the app's mapping and is stored
    // lowercased.
    String month = QEMUtility.getSequenceToMonthMapping(context).get(m);
    int d = now.get(Calendar.DATE);
    // Category and payment come from string resources, so the stored names match the localized
    // ones the screens use.
    ExpenseRecord r = new ExpenseRecord(Integer.toString(d), "MONDAY", month.toLowerCase(), Integer.toString(now.get(Calendar.YEAR)),
        "10:00 am", context.getString(R.string.Food), "", amount, context.getString(R.string.Cash), m, "expense", "");
    r.setDateString(String.format("%d-%02d-%02d", now.get(Calendar.YEAR), m, d));
    db.addRecord(r);
  }

  private PopupWindow latestPopup() {
    // The latest popup window the application showed, which is the one the preceding tap opened.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }
}
