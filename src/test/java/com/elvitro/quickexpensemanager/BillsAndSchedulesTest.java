/*
 * Robolectric tests that create, edit and refuse bills and scheduled transactions through their
 * screens, then fire the alarms those screens set and check the records, notifications and
 * follow-up alarms the receivers produce. Screens are chained as the app chains them: barEnd taps
 * the action bar's last view, follow builds the activity the previous one started from its own
 * intent, and chooseCategory and pickFromMenu fill the form from popups. Alarms an activity sets
 * are read from that activity's AlarmManager, while fire and the boot test hand receivers a
 * OneSystem wrapper so their alarms and notifications reach the application's managers held in
 * alarms and notifications. Each test starts from Fresh.database().
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowPopupMenu;

/** Bills, scheduled transactions and the alarm receivers, driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class BillsAndSchedulesTest {

  /**
   * The application context; OneSystem sends alarm and notification lookups here.
   */
  private Context ctx;
  /**
   * Shadow of the application's AlarmManager, where alarms set by receivers run through OneSystem
   * appear.
   */
  private ShadowAlarmManager alarms;
  private NotificationManager notifications;

  /**
   * On a device every AlarmManager and NotificationManager talks to one system service; under
   * Robolectric each context the app builds (LanguageUtil.setLocale) gets its own. Receivers get
   * this context so their alarms and notifications land where the test reads them.
   */
  private class OneSystem extends ContextWrapper {
    OneSystem(Context base) { super(base); }
    /**
     * Wrapping the configuration context again keeps the redirect in place when the app builds a
     * locale context from this one.
     */
    @Override public Context createConfigurationContext(Configuration c) { return new OneSystem(super.createConfigurationContext(c)); }
    @Override public Object getSystemService(String name) {
      // Only the alarm and notification services are redirected; every other lookup goes to the
      // wrapped context.
      return ALARM_SERVICE.equals(name) || NOTIFICATION_SERVICE.equals(name) ? ctx.getSystemService(name) : super.getSystemService(name);
    }
  }

  @Before
  public void setUp() throws Exception {
    Fresh.database();
    ctx = RuntimeEnvironment.getApplication();
    alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** The last view of an activity's custom action bar: its add icon or save button. */
  private static View barEnd(Activity activity) {
    // The custom action bar is a ViewGroup whose last child is the add icon on list screens and
    // the save button on form screens.
    ViewGroup bar = (ViewGroup) activity.getActionBar().getCustomView();
    return bar.getChildAt(bar.getChildCount() - 1);
  }

  /** Opens the screen the given activity started, as the system would. */
  private static <T extends Activity> T follow(Activity from, Class<T> cls) {
    // Fails if the screen started some other activity, then builds the target with the very intent
    // it was started with, so its extras arrive.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(cls.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(cls, next).setup().get();
  }

  /** Taps the category cell named name in the category popup opened from the choseCategory row. */
  private void chooseCategory(Activity activity, String name) {
    ((View) activity.findViewById(R.id.choseCategory).getParent()).performClick();
    // The category grid lives in the latest popup window the application showed.
    PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    GridView grid = window.getContentView().findViewById(R.id.gridviewExpenseCategory);
    ListAdapter adapter = grid.getAdapter();
    // Each cell is made by the grid's adapter and clicked directly, so the click reaches the
    // listener the cell view itself carries; a name matching no cell fails the test.
    for (int i = 0; i < adapter.getCount(); i++) {
      View cell = adapter.getView(i, null, grid);
      if (name.equals(((TextView) cell.findViewById(R.id.categoryName)).getText().toString())) {
        cell.performClick();
        return;
      }
    }
    throw new AssertionError("no category " + name);
  }

  /** Picks title from the PopupMenu the row holding textId opens. */
  private static void pickFromMenu(Activity activity, int textId, String title) {
    ((View) activity.findViewById(textId).getParent()).performClick();
    // Calls the PopupMenu's item listener with the matching item, as a tap would; a missing title
    // fails the test.
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    for (int i = 0; i < menu.getMenu().size(); i++) {
      MenuItem item = menu.getMenu().getItem(i);
      if (title.equals(item.getTitle().toString())) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        return;
      }
    }
    throw new AssertionError("no menu item " + title);
  }

  private static ShadowAlarmManager alarmsOf(Context context) {
    // Under Robolectric each context may have its own AlarmManager, so callers pass the activity
    // whose alarms they want.
    return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
  }

  /** Fires an alarm as the system would: its PendingIntent's intent goes to ScheduledTaskHandler. */
  private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
    // The intent held by the alarm's PendingIntent is delivered straight to a new
    // ScheduledTaskHandler.
    Intent intent = shadowOf(alarm.operation).getSavedIntent();
    ScheduledTaskHandler receiver = new ScheduledTaskHandler();
    // A component PendingResult is attached so the receiver can hold the broadcast open; its
    // shadow records when the result is finished.
    BroadcastReceiver.PendingResult broadcast = new BroadcastReceiver.PendingResult(0, null, null,
        BroadcastReceiver.PendingResult.TYPE_COMPONENT, false, false, null, 0, 0);
    receiver.setPendingResult(broadcast);
    // The receiver gets OneSystem so the alarms it sets and the notifications it posts land in the
    // application's managers.
    receiver.onReceive(new OneSystem(ctx), intent);
    // Waits on an empty task submitted to the receiver's private executor, read by reflection,
    // before idling the main looper for work posted back to it.
    java.lang.reflect.Field f = ScheduledTaskHandler.class.getDeclaredField("mExecutor");
    f.setAccessible(true);
    ((ExecutorService) f.get(receiver)).submit(() -> { }).get();
    shadowOf(Looper.getMainLooper()).idle();
    // The broadcast is held open until the work is done, so the system keeps the process for it.
    assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(broadcast)).getFuture().isDone());
  }

  @Test
  public void monthlyBillIsListedNotifiesWhenDueAndIsMarkedPaid() throws Exception {
    ActivityController<BillActivity> listController = Robolectric.buildActivity(BillActivity.class).setup();
    BillActivity list = listController.get();
    barEnd(list).performClick();
    BillTaskActivity add = follow(list, BillTaskActivity.class);
    chooseCategory(add, "Rent");
    ((TextView) add.findViewById(R.id.addExpenseAmount)).setText("50");
    // A new bill defaults to Monthly, so saving sets one alarm without picking a frequency.
    assertEquals("Monthly", ((TextView) add.findViewById(R.id.frequencyText)).getText().toString());
    barEnd(add).performClick();

    // The saved bill's alarm sits in the add screen's own AlarmManager, not in alarms.
    List<ShadowAlarmManager.ScheduledAlarm> set = alarmsOf(add).getScheduledAlarms();
    assertEquals(1, set.size());
    fire(set.get(0));
    // Firing it posts exactly one notification naming Rent, on a channel the NotificationManager
    // knows.
    List<Notification> shown = shadowOf(notifications).getAllNotifications();
    assertEquals(1, shown.size());
    Notification n = shown.get(0);
    assertTrue(shadowOf(n).getContentText().toString().contains("Rent"));
    assertNotNull("no channel", n.getChannelId());
    assertNotNull(notifications.getNotificationChannel(n.getChannelId()));

    // Pausing and resuming reloads the list, so it shows the bill saved on the other screen.
    listController.pause().resume();
    TextView category = list.findViewById(R.id.category);
    // The row's text begins with the category followed by " |" and includes the amount 50.
    assertTrue(category.getText().toString(), category.getText().toString().startsWith("Rent |"));
    assertTrue(category.getText().toString().contains("50"));
    SwitchCompat paid = list.findViewById(R.id.switchCompat);
    // The paid state must survive a reload, which shows it is stored and not only displayed.
    paid.performClick();
    listController.pause().resume();
    assertTrue(((SwitchCompat) list.findViewById(R.id.switchCompat)).isChecked());
  }

  /** Opens the add-schedule screen from the list and saves a daily expense of amount for Food. */
  private ScheduleTaskActivity addDailyExpense(ScheduleActivity list, String amount) {
    // Food and the Daily frequency from the frequency row's menu make a schedule that fires each
    // day.
    barEnd(list).performClick();
    ScheduleTaskActivity add = follow(list, ScheduleTaskActivity.class);
    chooseCategory(add, "Food");
    ((TextView) add.findViewById(R.id.addExpenseAmount)).setText(amount);
    pickFromMenu(add, R.id.frequencyText, "Daily");
    barEnd(add).performClick();
    return add;
  }

  /** amount of each row of MainExpenseTable, in insertion order. */
  private List<Double> recordAmounts() {
    List<Double> amounts = new java.util.ArrayList<>();
    // Ordering by rowid gives insertion order, so the last entry is the newest record.
    try (android.database.Cursor c = ExpenseSQLiteHelper.getInstance(ctx).getReadableDatabase()
        .rawQuery("select amount from MainExpenseTable order by rowid", null)) {
      while (c.moveToNext()) amounts.add(c.getDouble(0));
    }
    return amounts;
  }

  @Test
  public void dailyScheduledExpenseAddsItsRecordAndSetsTheNextAlarmADayLater() throws Exception {
    ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
    ScheduleTaskActivity add = addDailyExpense(list, "5");
    List<ShadowAlarmManager.ScheduledAlarm> set = alarmsOf(add).getScheduledAlarms();
    assertEquals(1, set.size());
    // Counted before firing, so the test measures exactly one added record.
    List<Double> before = recordAmounts();

    fire(set.get(0));
    List<Double> after = recordAmounts();
    assertEquals(before.size() + 1, after.size());
    assertEquals(5.0, after.get(after.size() - 1), 0);
    // The follow-up alarm is set by the receiver through OneSystem, so it appears in the
    // application's AlarmManager rather than the add screen's.
    ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
    long ahead = next.getTriggerAtMs() - System.currentTimeMillis();
    // Window of 82,800,000 ms to 86,460,000 ms: more than 23 hours and at most 24 hours and one
    // minute ahead, the next day's run.
    assertTrue("next alarm in " + ahead + " ms", ahead > 23 * 3600_000L && ahead <= 24 * 3600_000L + 60_000L);
  }

  @Test
  public void bootSetsTheActiveAlarmsAgainAndADeactivatedScheduleAddsNothing() throws Exception {
    ActivityController<ScheduleActivity> listController = Robolectric.buildActivity(ScheduleActivity.class).setup();
    ScheduleActivity list = listController.get();
    addDailyExpense(list, "5");
    addDailyExpense(list, "7");
    listController.pause().resume();
    // Each saved schedule gives one card; the second card holds the 7 schedule.
    ViewGroup cards = list.findViewById(R.id.parentScheduleLayout);
    assertEquals(2, cards.getChildCount());
    View seven = ((ViewGroup) cards.getChildAt(1)).getChildAt(0);
    // Tapping the card's first child opens its menu popup, whose turnOffLayout deactivates that
    // schedule.
    seven.performClick();
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    menu.getContentView().findViewById(R.id.turnOffLayout).performClick();
    List<Double> before = recordAmounts();

    // The boot receiver runs with OneSystem, so every alarm it sets lands in alarms.
    new AutoStart().onReceive(new OneSystem(ctx), new Intent(Intent.ACTION_BOOT_COMPLETED));
    // The backup, the entry reminder and only the active schedule: each alarm reaches its handler.
    List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
    assertEquals(3, set.size());
    // Backup records before the alarms fire; the backup alarm must add exactly one.
    int backups = ExpenseSQLiteHelper.getInstance(ctx).getAllDatabaseRecords().size();
    for (ShadowAlarmManager.ScheduledAlarm alarm : set) fire(alarm);
    List<Double> after = recordAmounts();
    // Only the active 5 schedule adds a record; the turned-off 7 schedule adds none.
    assertEquals(before.size() + 1, after.size());
    assertEquals(5.0, after.get(after.size() - 1), 0);
    assertEquals(backups + 1, ExpenseSQLiteHelper.getInstance(ctx).getAllDatabaseRecords().size());
    // The entry reminder posts its notification with id 9, on a registered channel.
    Notification reminder = shadowOf(notifications).getNotification(9);
    assertNotNull(reminder);
    assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));
  }

  @Test
  public void aBillWithAnEmptyAmountIsRefused() {
    BillTaskActivity add = Robolectric.buildActivity(BillTaskActivity.class).setup().get();
    chooseCategory(add, "Rent");
    barEnd(add).performClick();
    // The code's only answer is the shake animation on the amount field.
    assertNotNull(add.findViewById(R.id.addExpenseAmount).getAnimation());
    // An empty amount stores no bill and sets no alarm.
    assertEquals(0, ExpenseSQLiteHelper.getInstance(ctx).getAllBillRecords().size());
    assertEquals(0, alarmsOf(add).getScheduledAlarms().size());
  }

  /** Taps the first card of a list screen and then the popup's edit entry. */
  private static void editFirstCard(Activity list) {
    // Each card's first child opens its popup, whose editLayout entry starts the edit screen.
    ViewGroup cards = list.findViewById(R.id.parentScheduleLayout);
    ((ViewGroup) cards.getChildAt(0)).getChildAt(0).performClick();
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.editLayout).performClick();
  }

  @Test
  public void anEditedBillKeepsItsIdAndTakesTheNewAmount() {
    ActivityController<BillActivity> listController = Robolectric.buildActivity(BillActivity.class).setup();
    BillActivity list = listController.get();
    barEnd(list).performClick();
    BillTaskActivity add = follow(list, BillTaskActivity.class);
    chooseCategory(add, "Rent");
    ((TextView) add.findViewById(R.id.addExpenseAmount)).setText("50");
    barEnd(add).performClick();
    listController.pause().resume();

    editFirstCard(list);
    EditBillActivity edit = follow(list, EditBillActivity.class);
    // The edit screen shows the stored amount as a decimal, so 50 typed at creation comes back as
    // "50.0".
    assertEquals("50.0", ((TextView) edit.findViewById(R.id.addExpenseAmount)).getText().toString());
    ((TextView) edit.findViewById(R.id.addExpenseAmount)).setText("55");
    barEnd(edit).performClick();
    // A successful save finishes the edit screen.
    assertTrue(edit.isFinishing());
    List<BillRecord> bills = ExpenseSQLiteHelper.getInstance(ctx).getAllBillRecords();
    // Still one bill after the edit, now carrying 55, and one alarm set again from the edit
    // screen's context.
    assertEquals(1, bills.size());
    assertEquals(55.0, bills.get(0).getNumericAmount(), 0);
    assertEquals(1, alarmsOf(edit).getScheduledAlarms().size());
  }

  @Test
  public void anEditedScheduleTakesTheNewAmount() {
    ActivityController<ScheduleActivity> listController = Robolectric.buildActivity(ScheduleActivity.class).setup();
    ScheduleActivity list = listController.get();
    addDailyExpense(list, "5");
    listController.pause().resume();

    editFirstCard(list);
    EditScheduleActivity edit = follow(list, EditScheduleActivity.class);
    ((TextView) edit.findViewById(R.id.addExpenseAmount)).setText("8");
    barEnd(edit).performClick();
    List<ScheduledRecord> schedules = ExpenseSQLiteHelper.getInstance(ctx).getAllScheduledRecords();
    // Still one schedule, whose stored amount string parses to 8.0, and one alarm from the edit
    // screen.
    assertEquals(1, schedules.size());
    assertEquals(8.0, Double.parseDouble(schedules.get(0).getAmount()), 0);
    assertEquals(1, alarmsOf(edit).getScheduledAlarms().size());
  }
}
