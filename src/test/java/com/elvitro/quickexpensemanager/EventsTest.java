/*
 * Exercises events end to end under Robolectric by driving the real screens. Events are created in
 * CreateEventActivity, expenses are attached to them in AddExpenseActivity, and the results are
 * checked in EventReportsActivity, EventsActivity and the stored EventRecords. The helpers click
 * views and read the most recent popup window, so each step depends on the previous click having
 * opened the popup it expects. Every test starts from Fresh.database(), so the helper singleton
 * and its tables begin empty.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanagerfree.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

  /**
   * Application context of the current test, used for resource strings.
   */
  private Context context;
  /**
   * Helper singleton bound to this test's application; it is valid only after setUp has reset the
   * previous test's instance.
   */
  private ExpenseSQLiteHelper db;

  @Before
  public void setUp() throws Exception {
    // Must run before getInstance, or the singleton left over from an earlier test would point at
    // that test's database.
    Fresh.database();
    context = RuntimeEnvironment.getApplication();
    db = ExpenseSQLiteHelper.getInstance(context);
  }

  @Test
  public void aTripReportsItsOwnExpensesOnly() throws Exception {
    // Trip gets 30 + 45 = 75, and the 20 with no event is the control that must stay out of the
    // report.
    createEvent("Trip");
    addExpense("30", "Trip");
    addExpense("45", "Trip");
    addExpense("20", null);

    EventReportsActivity report = Robolectric.buildActivity(EventReportsActivity.class).setup().get();
    // This click opens a popup listing the events, and picking Trip narrows the report to that
    // event.
    report.findViewById(R.id.firstLevelLayout).performClick();
    pickRow(latestPopup().getContentView(), "Trip");

    String total = ((TextView) report.findViewById(R.id.totalAmount)).getText().toString();
    // The check uses contains rather than equality because the total is shown inside formatted
    // text.
    assertTrue(total, total.contains("75"));
    String listed = Views.texts(report.findViewById(R.id.parentLinearLayoutToday));
    // Amounts in the list appear with two decimals, so 30 is found as "30.00".
    assertTrue(listed, listed.contains("30.00"));
    assertTrue(listed, listed.contains("45.00"));
    assertTrue(listed, !listed.contains("20.00"));
  }

  @Test
  public void theDefaultEventIsPreselectedWhenAddingAnExpense() {
    createEvent("Trip");
    EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
    // Clicking a row on the events screen opens that event's action popup, which holds the
    // set-default entry.
    pickRow(events.findViewById(R.id.eventsActivityLayout), "Trip");
    latestPopup().getContentView().findViewById(R.id.setDefaultLayout).performClick();

    AddExpenseActivity add = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
    // A newly built AddExpenseActivity must read the default and show its name without the chooser
    // being touched.
    assertEquals("Trip", ((TextView) add.findViewById(R.id.chooseEvent)).getText().toString());
  }

  @Test
  public void anEventWithoutNameIsRefused() {
    CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
    create.findViewById(R.id.saveButton).performClick();
    // Saving with no name must show the eventEmpty toast and leave the events table empty.
    assertEquals(context.getString(R.string.eventEmpty), ShadowToast.getTextOfLatestToast());
    assertTrue(db.getAllEvents().isEmpty());
  }

  @Test
  public void editingAnEventKeepsColonsInItsTextsAndOtherEventsKeepTheirIcons() {
    createEvent("Trip");
    createEvent("Day: Rome");
    EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
    // Only the second event is edited, so the first one is the witness that untouched events keep
    // their icons.
    View edit = openEdit(events, "Day: Rome");
    ((TextView) edit.findViewById(R.id.eventDescription)).setText("Museum: west wing");
    // The icon click starts a picker for result, and the test hands back RESULT_OK with ic_salary
    // as if the user had chosen it.
    edit.findViewById(R.id.icon).performClick();
    shadowOf(events).receiveResult(shadowOf(events).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra("SELECTED_ICON_STRING", "ic_salary"));
    edit.findViewById(R.id.saveButton).performClick();

    // Reopening the edit form reads the stored values back, so the colons must survive saving and
    // loading.
    edit = openEdit(events, "Day: Rome");
    assertEquals("Day: Rome", ((TextView) edit.findViewById(R.id.eventName)).getText().toString());
    assertEquals("Museum: west wing", ((TextView) edit.findViewById(R.id.eventDescription)).getText().toString());
    // Both events are saved again without changes, and neither save may alter the stored icons.
    edit.findViewById(R.id.saveButton).performClick();
    openEdit(events, "Trip").findViewById(R.id.saveButton).performClick();
    AddExpenseActivity add = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
    add.findViewById(R.id.chooseEvent).performClick();
    // The edited event must still be listed in the expense chooser under its full name.
    pickRow(latestPopup().getContentView(), "Day: Rome");
    assertEquals("Day: Rome", ((TextView) add.findViewById(R.id.chooseEvent)).getText().toString());

    // Trip must still have ic_help, the icon it was created with, and the only other event must
    // carry all three edited values.
    for (EventRecord event : db.getAllEvents()) {
      if (event.getEventName().equals("Trip")) {
        assertEquals("ic_help", event.getEventImage());
      } else {
        assertEquals("Day: Rome", event.getEventName());
        assertEquals("Museum: west wing", event.getEventDescription());
        assertEquals("ic_salary", event.getEventImage());
      }
    }
  }

  /** Opens the edit popup of the event row whose header starts with the name. */
  private View openEdit(EventsActivity events, String name) {
    // The first latestPopup is the row's action popup, and after the editLayout click the edit
    // form becomes the latest popup.
    pickRow(events.findViewById(R.id.eventsActivityLayout), name);
    latestPopup().getContentView().findViewById(R.id.editLayout).performClick();
    return latestPopup().getContentView();
  }

  /** Name, today as start and end date through the date pickers, Save. */
  private void createEvent(String name) {
    // The name is set, both date pickers are confirmed at their preset day, and then Save is
    // clicked.
    CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
    ((TextView) create.findViewById(R.id.eventName)).setText(name);
    create.findViewById(R.id.eventStartDate).performClick();
    confirmLatestDatePicker();
    create.findViewById(R.id.eventEndDate).performClick();
    confirmLatestDatePicker();
    create.findViewById(R.id.saveButton).performClick();
    // A finishing activity with RESULT_OK shows that the save passed validation rather than
    // showing a toast.
    assertTrue(create.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
  }

  private static void confirmLatestDatePicker() {
    // The latest dialog is the picker opened by the preceding click, and the positive button
    // accepts its preset date.
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the callbacks posted by the picker so the date field is filled before the next
    // click.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Food expense dated today through the add-expense screen, with the event picked from its chooser. */
  private void addExpense(String amount, String event) throws Exception {
    // The row count taken before saving is how the test detects the new insert.
    int before = expenses();
    AddExpenseActivity add = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
    add.findViewById(R.id.addExpenseCategoryParent).performClick();
    // Each cell is built anew through getView(i, null, grid) and clicked if its label is Food; the
    // loop has no break, so every matching cell is clicked.
    GridView grid = latestPopup().getContentView().findViewById(R.id.gridviewExpenseCategory);
    ListAdapter adapter = grid.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      View cell = adapter.getView(i, null, grid);
      if (context.getString(R.string.Food).equals(((TextView) cell.findViewById(R.id.categoryName)).getText().toString())) {
        cell.performClick();
      }
    }
    // With a null event the chooser is left as the screen opened it.
    if (event != null) {
      add.findViewById(R.id.chooseEvent).performClick();
      pickRow(latestPopup().getContentView(), event);
    }
    ((TextView) add.findViewById(R.id.addExpenseAmount)).setText(amount);
    ViewGroup bar = (ViewGroup) add.getActionBar().getCustomView();
    // The save control is taken to be the last child of the custom action bar view.
    bar.getChildAt(bar.getChildCount() - 1).performClick();
    // The count is polled up to 100 times every 20 ms, about 2 s in all, and exactly one new row
    // is then required.
    for (int i = 0; i < 100 && expenses() == before; i++) {
      Thread.sleep(20);
    }
    assertEquals(before + 1, expenses());
  }

  /** Clicks the event row (EventLayoutUtil's settings_list_item) whose header starts with the name. */
  private static void pickRow(View list, String name) {
    // Rows are direct children of the given view, and matching is by header prefix, so the first
    // row that starts with the name wins.
    ViewGroup rows = (ViewGroup) list;
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      if (((TextView) row.findViewById(R.id.header)).getText().toString().startsWith(name)) {
        row.performClick();
        // Idling lets the popup or change that the click posted take effect before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no row " + name);
  }

  private int expenses() {
    // count(*) always yields exactly one row, and try-with-resources closes the cursor.
    try (Cursor c = db.getReadableDatabase().rawQuery("select count(*) from MainExpenseTable", null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  private PopupWindow latestPopup() {
    // This is the newest popup shown anywhere in the application, whichever activity opened it.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }
}
