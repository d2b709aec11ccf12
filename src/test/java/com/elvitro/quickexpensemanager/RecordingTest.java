/*
 * Drives MainActivity and the forms it starts under Robolectric, then checks the totals and
 * balances the main screen shows and the amounts stored in MainExpenseTable. Before each test,
 * openMainScreen calls Fresh.database(), turns on the home screen's add buttons and accounts card,
 * and builds MainActivity. open clicks a main-screen button, stops the home controller and builds
 * the requested form into the shared form field. After a save, backHome destroys that form and
 * restarts home, so each test has one form open at a time. Screens load on background executors,
 * so reads go through until, which idles the main looper and polls until its condition holds.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import com.elvitro.quickexpensemanagerfree.R;
import com.github.mikephil.charting.charts.BarChart;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Recording money from the main screen: add expense and income, calculator, transfer, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
  /**
   * Kept as a controller, not only an activity, so open and backHome can pause, stop and restart
   * the main screen around each form.
   */
  private ActivityController<MainActivity> home;
  /**
   * The home activity; the language test replaces it with the MainActivity started after each
   * splash screen.
   */
  private MainActivity main;
  /**
   * Controller of the most recently started form; backHome destroys it, and start overwrites it
   * with the next one.
   */
  private ActivityController<? extends Activity> form;

  @Before public void openMainScreen() throws Exception {
    Fresh.database();
    // The home screen's own options (HomeScreenOptions) that show the add buttons and the accounts card.
    RuntimeEnvironment.getApplication().getSharedPreferences("HOME_SCREEN_PREF", Context.MODE_PRIVATE).edit()
        .putBoolean("BUTTONS_ENABLED", true).putBoolean("ACCOUNTS_ENABLED", true).commit();
    home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    main = home.get();
    // The accounts card fills in later than setup returns, and balance gives "" until the Cash
    // tile exists, so waiting for a non-empty balance means the card has loaded.
    until(() -> !balance("Cash").isEmpty());
  }

  /**
   * The month expense total carries a trailing "-" and the income total a trailing "+", and 1000
   * is shown with grouping as "1,000.00+". The income goes to Card, so the Cash balance stays at
   * "12.50-".
   */
  @Test public void expenseAndIncomeChangeTotalsAndAccounts() throws Exception {
    addExpense("12.50", "Food", "Cash");
    assertEquals("12.50-", text(main, R.id.monthExpenseVale));
    assertEquals("12.50-", balance("Cash"));

    Activity income = open(R.id.cardIncome);
    choose(income, "Salary");
    pick(income, R.id.paymentLayoutParent, "Card");
    ((TextView) income.findViewById(R.id.addExpenseAmount)).setText("1000");
    // An income, like an expense, adds one row.
    saveAndReturn(income, 1);
    assertEquals("12.50-", text(main, R.id.monthExpenseVale));
    assertEquals("1,000.00+", text(main, R.id.monthIncomeVale));
    assertEquals("1,000.00+", balance("Card"));
    assertEquals("12.50-", balance("Cash"));
  }

  @Test public void calculatorTenPlusTwoAndAHalfGivesTwelveAndAHalf() {
    Activity expense = open(R.id.cardExpense);
    // The Calc key is found by its label inside the amount row and opens a CalculatorPopup dialog.
    Views.findText(expense.findViewById(R.id.addExpenseAmountValues), "Calc").performClick();
    CalculatorContentView calc = ((CalculatorPopup) ShadowDialog.getLatestDialog()).getCalculator();
    // Calculator keys are found by view tag: 1 0 + 2 . 5 = works out 10 + 2.5, which the display
    // shows as 12.5.
    for (String key : new String[] {"1", "0", "+", "2", ".", "5", "="}) calc.findViewWithTag(key).performClick();
    assertEquals(12.5, Double.parseDouble(calc.display.getText().toString()), 0);
    // OK copies the calculator's result into the form's amount field.
    calc.findViewWithTag("OK").performClick();
    assertEquals(12.5, Double.parseDouble(text(expense, R.id.addExpenseAmount)), 0);
  }

  @Test public void calculatorKeepsAPlainNumberAndWorksOutSingleDigitAndNegativeSums() {
    Activity expense = open(R.id.cardExpense);
    View calcKey = Views.findText(expense.findViewById(R.id.addExpenseAmountValues), "Calc");
    // Three runs on the same form: "1 2 3 =" keeps the plain 123; "5 + 3" with OK and no "=" still
    // gives 8, so OK works out a pending sum; "- 5 - 3 =" starts from a negative number and gives
    // -8.
    String[][] keys = {{"1", "2", "3", "=", "OK"}, {"5", "+", "3", "OK"}, {"-", "5", "-", "3", "=", "OK"}};
    double[] results = {123, 8, -8};
    for (int i = 0; i < keys.length; i++) {
      // The calculator is reopened for each run, so getLatestDialog returns the fresh popup.
      calcKey.performClick();
      CalculatorContentView calc = ((CalculatorPopup) ShadowDialog.getLatestDialog()).getCalculator();
      for (String key : keys[i]) calc.findViewWithTag(key).performClick();
      // The message is the key sequence, e.g. "5 + 3 OK", so a failure names the run that failed.
      assertEquals(String.join(" ", keys[i]), results[i], Double.parseDouble(text(expense, R.id.addExpenseAmount)), 0);
    }
  }

  @Test public void transferMovesTwoHundredFromCardToSavings() throws Exception {
    Activity transfer = open(R.id.cardTransfer);
    pick(transfer, R.id.choseSourceCategory, "Card");
    pick(transfer, R.id.choseTargetCategory, "Savings");
    ((TextView) transfer.findViewById(R.id.addExpenseAmount)).setText("200");
    // A transfer adds two rows, and the month totals stay at "0.00-" and "0.00+", so only the two
    // account balances move.
    saveAndReturn(transfer, 2);
    assertEquals("200.00-", balance("Card"));
    assertEquals("200.00+", balance("Savings"));
    assertEquals("0.00-", text(main, R.id.monthExpenseVale));
    assertEquals("0.00+", text(main, R.id.monthIncomeVale));
  }

  @Test public void editedAmountReplacesTheOldOne() throws Exception {
    addExpense("12.50", "Food", "Cash");
    recordRowAction(R.id.editLayout);
    // The edit intent is taken before the home screen stops, as in open, and is then built with
    // start.
    Intent edit = shadowOf(main).getNextStartedActivity();
    home.pause().stop();
    Activity expense = start(edit);
    // The form shows the stored double unformatted, so 12.50 comes back as "12.5".
    assertEquals("12.5", text(expense, R.id.addExpenseAmount));
    ((TextView) expense.findViewById(R.id.addExpenseAmount)).setText("20");
    save(expense).performClick();
    // amounts lists every row, so "20.0" alone means the edit replaced the row rather than adding
    // one.
    until(() -> amounts().equals("20.0"));
    backHome();
    assertEquals("20.00-", text(main, R.id.monthExpenseVale));
    assertEquals("20.00-", balance("Cash"));
  }

  @Test public void deletedRecordIsGone() throws Exception {
    addExpense("12.50", "Food", "Cash");
    recordRowAction(R.id.deleteLayout);
    // The delete action opens a confirmation popup whose saveButton confirms the delete.
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.saveButton).performClick();
    // A zero balance shows with a "+" sign, while the zero month expense total keeps its "-".
    until(() -> balance("Cash").equals("0.00+"));
    assertEquals("", amounts());
    assertEquals("0.00-", text(main, R.id.monthExpenseVale));
  }

  @Test public void repeatedExpenseAddsAScheduledTaskAndItsAlarm() throws Exception {
    Activity expense = open(R.id.cardExpense);
    choose(expense, "Food");
    ((TextView) expense.findViewById(R.id.addExpenseAmount)).setText("12.50");
    // This icon shows the frequency and repeat choosers that the next two picks use.
    expense.findViewById(R.id.repeatOrCancelIcon).performClick();
    pick(expense, R.id.frequencyValue, "Weekly");
    pick(expense, R.id.repeatValue, "3");
    save(expense).performClick();
    // Saving a repeated expense writes both the record row and one ScheduleTable row.
    until(() -> rows() == 1 && count("ScheduleTable") == 1);
    try (Cursor c = ExpenseSQLiteHelper.getInstance(main).getReadableDatabase()
        .rawQuery("SELECT category, amount, frequency, repeat FROM ScheduleTable", null)) {
      c.moveToFirst();
      // The four columns are joined into one string so a single assertion shows every value; the
      // amount read as a double prints as "12.5".
      assertEquals("Food 12.5 Weekly 3", c.getString(0) + " " + c.getDouble(1) + " " + c.getString(2) + " " + c.getString(3));
    }
    AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
    // Robolectric's AlarmManager shadow must hold at least one alarm after the schedule is saved.
    assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
  }

  @Test public void photoTakenWithTheCameraIsSavedWithTheRecord() throws Exception {
    Activity expense = open(R.id.cardExpense);
    choose(expense, "Food");
    ((TextView) expense.findViewById(R.id.addExpenseAmount)).setText("12.50");
    expense.findViewById(R.id.choseCategoryImagePhoto).performClick();
    ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    choices.performItemClick(null, 0, 0); // "capture with camera"
    Intent camera = shadowOf(expense).getNextStartedActivity();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The camera app writes its picture to the file behind the FileProvider uri it was handed.
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // With the file name removed, the uri path must be "/files/images/", which is why the picture
    // is written under getFilesDir()/images with the same name.
    assertEquals("/files/images/", output.getPath().replace(output.getLastPathSegment(), ""));
    try (OutputStream out = new FileOutputStream(new File(expense.getFilesDir(), "images/" + output.getLastPathSegment()))) {
      // A 300x300 bitmap compressed as JPEG at quality 80 puts real image bytes in the file before
      // the result comes back.
      Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
    }
    // The result carries no data intent; the picture reaches the form only through the file
    // written above.
    shadowOf(expense).receiveResult(camera, Activity.RESULT_OK, null);
    ViewGroup attachments = expense.findViewById(R.id.attachmentLayout);
    // One thumbnail in attachmentLayout shows the form picked up the captured picture.
    until(() -> attachments.getChildCount() == 1);
    save(expense).performClick();
    until(() -> rows() == 1);
    try (Cursor c = ExpenseSQLiteHelper.getInstance(main).getReadableDatabase()
        .rawQuery("SELECT images FROM MainExpenseTable", null)) {
      c.moveToFirst();
      // The images column holds the name without its extension, so adding ".jpg" must give the
      // uri's last segment.
      assertEquals(output.getLastPathSegment(), c.getString(0) + ".jpg");
    }
  }

  @Test public void emptyAmountIsRefused() throws Exception {
    Activity expense = open(R.id.cardExpense);
    choose(expense, "Food");
    save(expense).performClick();
    // A fixed pause instead of until, because the test checks that nothing happens. The amount
    // field must carry an animation, no "Record saved" toast may appear, and the table must stay
    // empty.
    Thread.sleep(200);
    assertNotNull(expense.findViewById(R.id.addExpenseAmount).getAnimation());
    assertNotEquals("Record saved", ShadowToast.getTextOfLatestToast());
    assertEquals("", amounts());
  }

  @Test public void recordMadeInEnglishStillShowsInDeutschAndChinese() throws Exception {
    addExpense("12.50", "Food", "Cash");
    home.pause().stop();
    Robolectric.buildActivity(SplashActivity.class).setup(); // the first start shows the welcome screen
    for (String[] language : new String[][] {{"Deutsch", "Tag"}, {"中国人", "每日"}}) {
      // Each language is set through the settings spinner, and a new splash screen then starts
      // MainActivity in that language. The daily label must read "Tag" or "每日", while the English
      // record's totals stay unchanged.
      Views.select((Spinner) Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.languageSpinner), language[0]);
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
      main = (MainActivity) start(shadowOf(splash).getNextStartedActivity());
      until(() -> !balance("Cash").isEmpty());
      assertEquals(language[1], text(main, R.id.daily));
      assertEquals("12.50-", text(main, R.id.monthExpenseVale));
      assertEquals("12.50-", balance("Cash"));
      // today's bar of the last seven days
      BarChart week = main.findViewById(R.id.chart1);
      // Entry index 6 is the seventh and last bar of the week chart, today, whose height must
      // equal the 12.5 spent.
      assertEquals(12.5f, week.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);
    }
  }

  // ---- driving the screens

  private void addExpense(String amount, String category, String account) throws Exception {
    // Fills in category, account and amount, saves, expects exactly one new row, and comes back to
    // the main screen.
    Activity expense = open(R.id.cardExpense);
    choose(expense, category);
    pick(expense, R.id.paymentLayoutParent, account);
    ((TextView) expense.findViewById(R.id.addExpenseAmount)).setText(amount);
    saveAndReturn(expense, 1);
  }

  /** Presses one of the main screen's add buttons and starts the screen it asks for. */
  private Activity open(int button) {
    main.findViewById(button).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    // The home screen is paused and stopped before the form starts, as on a real screen switch, so
    // that backHome can later restart it.
    home.pause().stop();
    return start(next);
  }

  private Activity start(Intent intent) {
    try {
      // The activity class comes from the intent's component name, and setup runs it through
      // create, start and resume. An unknown class fails the test instead of throwing a checked
      // exception.
      form = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    // Runs work the form posted to the main looper during setup before the caller reads its views.
    shadowOf(Looper.getMainLooper()).idle();
    return form.get();
  }

  /** Opens the form's category chooser and taps the named category. */
  private static void choose(Activity form, String category) {
    form.findViewById(R.id.addExpenseCategoryParent).performClick();
    GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.gridviewExpenseCategory);
    // Each grid cell is built from the adapter and compared by its categoryName text. The first
    // match is clicked, and a category not found fails the test.
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      View cell = grid.getAdapter().getView(i, null, grid);
      if (category.equals(((TextView) cell.findViewById(R.id.categoryName)).getText().toString())) {
        cell.performClick();
        return;
      }
    }
    throw new AssertionError("no category " + category);
  }

  /** Taps a chooser whose onClick opens a PopupMenu and picks the named item. */
  private static void pick(Activity form, int chooser, String title) {
    View view = form.findViewById(chooser);
    while (!view.hasOnClickListeners()) view = (View) view.getParent();
    view.performClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    for (int i = 0; i < menu.getMenu().size(); i++) {
      MenuItem item = menu.getMenu().getItem(i);
      if (title.contentEquals(item.getTitle())) {
        // Calls the popup's item listener directly instead of clicking a rendered menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        return;
      }
    }
    throw new AssertionError("no menu item " + title);
  }

  /** The action bar is a custom view built by the *Actionbar classes; its last child is Save. */
  private static View save(Activity form) {
    ViewGroup bar = (ViewGroup) form.getActionBar().getCustomView();
    // Save is taken as the last child of the custom bar, so adding a view after it would change
    // what this returns.
    return bar.getChildAt(bar.getChildCount() - 1);
  }

  private void saveAndReturn(Activity form, int newRows) throws Exception {
    // The row count is taken first so the wait can check for exactly newRows more rows, not just a
    // non-empty table.
    int before = rows();
    save(form).performClick();
    // The toast is checked right after the click, before any wait could show a later toast.
    assertEquals("Record saved", ShadowToast.getTextOfLatestToast());
    until(() -> rows() == before + newRows);
    backHome();
  }

  private void backHome() throws Exception {
    // The form is destroyed before home restarts, so only the home screen is live when its cards
    // reload.
    form.pause().stop().destroy();
    home.restart().start().resume();
    shadowOf(Looper.getMainLooper()).idle();
    // The main screen loads its cards on background executors; wait for the accounts card.
    Thread.sleep(100);
    until(() -> !balance("Cash").isEmpty());
  }

  /** Taps the record's row in today's list on the main screen and then edit or delete in its popup. */
  private void recordRowAction(int action) {
    // The test's record is found through its "Food" label in today's list. From there the code
    // climbs to the row that handles clicks and opens the row's popup.
    View row = Views.findText(main.findViewById(R.id.parentLinearLayoutToday), "Food");
    while (!row.hasOnClickListeners()) row = (View) row.getParent();
    row.performClick();
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(action).performClick();
  }

  // ---- reading the screens and the database

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** An account tile on the main screen's accounts card holds name, icon and balance. */
  private String balance(String account) {
    View name = Views.findText(main.findViewById(R.id.parentAccounts), account);
    // Returns "" while the account's tile is missing, which setUp and backHome use as the
    // not-loaded-yet signal.
    if (name == null) return "";
    ViewGroup tile = (ViewGroup) name.getParent();
    // The tile's third child, at index 2, is the balance text, e.g. "12.50-".
    return ((TextView) tile.getChildAt(2)).getText().toString();
  }

  private int rows() {
    // The empty case is checked first because "".split(",") gives one element, which would count
    // an empty table as one row.
    return amounts().isEmpty() ? 0 : amounts().split(",").length;
  }

  private int count(String table) {
    // The table name is joined straight into the SQL, since count(*) cannot take a bound table
    // name.
    try (Cursor c = ExpenseSQLiteHelper.getInstance(main).getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  private String amounts() {
    StringBuilder all = new StringBuilder();
    try (Cursor c = ExpenseSQLiteHelper.getInstance(main).getReadableDatabase()
        .rawQuery("SELECT amount FROM MainExpenseTable ORDER BY id", null)) {
      while (c.moveToNext()) all.append(all.length() == 0 ? "" : ",").append(c.getDouble(0));
    }
    return all.toString();
  }

  /** Idles the main looper while background executors finish, until the condition holds. */
  private static void until(BooleanSupplier condition) throws Exception {
    // At most 500 rounds of idle plus a 20 ms sleep, about ten seconds, before giving up.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One last idle applies any pending main-thread updates before the final check.
    shadowOf(Looper.getMainLooper()).idle();
    if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting");
  }
}
