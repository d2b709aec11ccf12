/*
 * Robolectric tests that drive the backup screen (DatabaseActivity) and the share screen
 * (ShareActivity) as a user would, then check the database, the files written and the alarms set.
 * Each test starts from Fresh.database() and seeds expenses through addExpense, and records()
 * counts the rows before and after a backup, import or restore. Clicks go through clickText or
 * confirmPopup, and both idle the main looper so work the click posted has run before the next
 * assertion. Drive tests point the qem.drive.dir property at a temporary folder, reset the licence
 * statics by reflection, answer the sign-in request with signIn and poll with waitForToast until
 * the background work reports back.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupAndShareTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; the Drive tests use it
     * as the folder their uploads land in.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Gives each test an empty database, so the record counts asserted below start from zero.
        Fresh.database();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores one January 2024 cash expense; day must be two digits, so "05" gives the date string
     * "2024-01-05".
     */
    private void addExpense(String day, String amount, String category) {
        ExpenseRecord record = new ExpenseRecord(day, "MONDAY", "jan", "2024", "10:00 am", category, "", amount, "Cash", 0, "expense");
        record.setDateString("2024-01-" + day);
        ExpenseSQLiteHelper.getInstance(app).addRecord(record);
    }

    private int records() {
        // Counts every row of MainExpenseTable with a raw query; try-with-resources closes the
        // cursor even when an assertion later fails.
        try (Cursor c = ExpenseSQLiteHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT count(*) FROM MainExpenseTable", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Clicks the view of the screen that shows this text, as a person would tap it. */
    static void clickText(View root, String text) {
        View view = Views.findText(root, text);
        // Fails with the missing text in the message, rather than with a NullPointerException on
        // the click.
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Idling the main looper runs the handlers the click posted, so the screen and database
        // reflect the tap when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmPopup() {
        // Accepts the most recent popup the application showed by tapping its saveButton; callers
        // use it right after the action that opens the popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupIsListedAndRestoringItLeavesTheRecordsItHeld() {
        addExpense("05", "12.5", "Food");
        addExpense("06", "30", "Bills");
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        clickText(activity.getWindow().getDecorView(), "Back up now");

        LinearLayout list = activity.findViewById(R.id.parentLinearLayout);
        // One backup gives one row in the list and one file in the Backups folder under the app's
        // files directory.
        assertEquals(1, list.getChildCount());
        File folder = new File(app.getFilesDir(), "Quick Expense Manager/Backups");
        assertEquals(1, folder.listFiles().length);

        // This third record is added after the backup, so restoring that backup must bring the
        // count from 3 back to 2.
        addExpense("07", "8", "Taxi");
        assertEquals(3, records());
        // the daily backup, on in the backup, is turned off before it is restored
        ((CheckBox) activity.findViewById(R.id.checkBox)).performClick();
        // Tapping the listed backup opens the restore popup, which confirmPopup accepts.
        list.getChildAt(0).performClick();
        confirmPopup();
        // The count returns to the two records the backup held, and backup reads as enabled again
        // although the checkbox was switched off just before.
        assertEquals(2, records());
        assertEquals(1, list.getChildCount());
        assertTrue(ExpenseSQLiteHelper.getInstance(app).isBackupEnabled());
    }

    @Test
    public void importingABackupFileRestoresIt() {
        addExpense("05", "12.5", "Food");
        addExpense("06", "30", "Bills");
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        clickText(activity.getWindow().getDecorView(), "Back up now");
        File backup = new File(app.getFilesDir(), "Quick Expense Manager/Backups").listFiles()[0];
        addExpense("07", "8", "Taxi");

        clickText(activity.getWindow().getDecorView(), "Import a backup file");
        // Import starts a chooser for a result; the picker it wraps is the GET_CONTENT intent
        // checked below.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Returning a file Uri of the earlier backup acts as the user's pick; the import then
        // brings the count from 3 back to 2.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        assertEquals(2, records());
    }

    @Test
    public void backupCheckboxSetsAndCancelsTheDailyBackupAlarm() {
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        CheckBox box = activity.findViewById(R.id.checkBox);
        // Daily backup starts switched on in a fresh database, so the first click turns it off and
        // the second on again.
        assertTrue(box.isChecked());

        box.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        box.performClick();
        // Switching it on schedules exactly one alarm, and switching it off cancels it, leaving
        // none.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The alarm falls at hour 4 and in the future, so at 10:00 it must be 04:xx on the next
        // day.
        assertEquals(4, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        box.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private static void resetLicence() throws Exception {
        // Sets firstTime to true and licenseInstalled to false, since name.equals("firstTime") is
        // true only for the first name; both fields are static, so set takes null as target.
        for (String name : new String[]{"firstTime", "licenseInstalled"}) {
            Field field = LicenseUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("firstTime"));
        }
    }

    /** Feeds the sign-in stand-in's intent back as its result, as the sign-in screen would. */
    private static void signIn(DatabaseActivity activity) {
        // Hands the started intent itself back as result data with RESULT_OK, completing the
        // sign-in the activity asked for.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls for up to 20 seconds, sleeping 20 ms and idling the main looper each round so a
        // toast posted from background work can appear; past the deadline the assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("no toast " + text, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paidDriveBackupAndRestoreRoundTripTheDatabase() throws Exception {
        // Drive uploads go to a fresh temporary folder named drive, set through the system
        // property before the activity is built.
        System.setProperty("qem.drive.dir", tmp.newFolder("drive").getPath());
        resetLicence();
        // Marks the licence as bought; commit writes the preference at once, before the activity
        // reads it.
        app.getSharedPreferences("LICENSE_PREF", Context.MODE_PRIVATE).edit().putBoolean("IS_PURCHASED", true).commit();
        addExpense("05", "12.5", "Food");
        addExpense("06", "30", "Bills");
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();

        // The Drive action asks for a sign-in first; signIn answers it and the backup then runs
        // until its toast shows.
        clickText(screen, "Back up to Drive");
        signIn(activity);
        waitForToast("Backup created");
        // Added after the Drive backup, so the restore below must remove it again.
        addExpense("07", "8", "Taxi");

        clickText(screen, "Restore from Drive");
        confirmPopup();
        signIn(activity);
        waitForToast("Data restored");
        // After the restore only the two backed-up records remain, and the account row shows the
        // signed-in account's email.
        assertEquals(2, records());
        assertEquals("local.user@localhost", ((TextView) activity.findViewById(R.id.accountEmail)).getText().toString());
    }

    @Test
    public void unpaidDriveRestoreOpensTheLicenceScreen() throws Exception {
        // With the licence statics reset and no purchase stored, proceeding from the popup must
        // start TrialExpiredActivity with REQUIRES_LICENSE set.
        resetLicence();
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        clickText(activity.getWindow().getDecorView(), "Restore from Drive");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.proceed).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrialExpiredActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("REQUIRES_LICENSE", false));
    }

    @Test
    public void linkedDriveAccountIsBackedUpOnceADayWhenTheMainScreenOpens() throws Exception {
        File drive = tmp.newFolder("drive");
        System.setProperty("qem.drive.dir", drive.getPath());
        DatabaseActivity activity = Robolectric.buildActivity(DatabaseActivity.class).setup().get();
        ((View) activity.findViewById(R.id.accountEmail).getParent()).performClick();
        signIn(activity);

        // Opening the main screen starts the automatic backup; the loop polls up to 20 seconds
        // until LAST_BACKUP_TIME is stored under GOOGLE_DRIVE_BACKUP.
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (app.getSharedPreferences("GOOGLE_DRIVE_BACKUP", 0).getString("LAST_BACKUP_TIME", null) == null) {
            assertTrue("no automatic backup", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one upload ending in .content exists, and its size equals that of qem.db, so the
        // whole database went up.
        File[] uploaded = drive.listFiles((dir, name) -> name.endsWith(".content"));
        assertEquals(1, uploaded.length);
        assertEquals(app.getDatabasePath("qem.db").length(), uploaded[0].length());

        // With the folder emptied, opening the main screen again the same day must upload nothing;
        // the 500 ms wait gives any upload time to show.
        for (File file : drive.listFiles()) file.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, drive.listFiles().length);
    }

    /** Starts the share screen with the extras MainActivity's upload popup gives for January 2024, expenses. */
    private ShareActivity shareJanuary() {
        // These extras select a by-day report of January 2024 expenses over all payment types.
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("reportType", "By Day").putExtra("expenseType", "Expense")
                .putExtra("reportMonth", "Jan").putExtra("reportYear", "2024").putExtra("reportPayment", "All");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps send and waits for the chooser; returns the shared report file. */
    private File send(ShareActivity activity) throws InterruptedException {
        activity.findViewById(R.id.sendButton).performClick();
        // Polls up to 30 seconds for the started chooser, since the report is not ready when the
        // click returns.
        long end = System.currentTimeMillis() + 30000;
        Intent chooser;
        while ((chooser = shadowOf(activity).getNextStartedActivity()) == null) {
            assertTrue("nothing shared", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The chooser wraps an ACTION_SEND whose stream Uri uses this authority; its last path
        // segment names the report file under files/reports.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elvitro.quickexpensemanager", uri.getAuthority());
        File file = new File(app.getFilesDir(), "reports/" + uri.getLastPathSegment());
        assertTrue(file.getPath(), file.isFile());
        return file;
    }

    @Test
    public void excelExportOfTheMonthHoldsBothRecords() throws Exception {
        addExpense("05", "12.5", "Food");
        addExpense("06", "30", "Bills");
        ShareActivity activity = shareJanuary();
        activity.findViewById(R.id.formatMenuLayout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the format menu's item listener with the item titled xls, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(findItem(menu.getMenu(), "xls"));
        File file = send(activity);
        assertTrue(file.getName().endsWith(".xls"));

        StringBuilder cells = new StringBuilder();
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
            // Each cell of the first sheet is formatted as displayed and joined with '|', so 12.5
            // and 30 are matched as text wherever they sit.
            for (Row row : book.getSheetAt(0)) for (Cell cell : row) cells.append(new DataFormatter().formatCellValue(cell)).append('|');
        }
        for (String expected : new String[]{"Food", "Bills", "12.5", "30"}) {
            assertTrue(expected + " in " + cells, cells.toString().contains(expected));
        }
    }

    private static MenuItem findItem(Menu menu, String title) {
        // Linear search by title; the first match wins and no match fails the test with an
        // AssertionError.
        for (int i = 0; i < menu.size(); i++) if (title.equals(menu.getItem(i).getTitle().toString())) return menu.getItem(i);
        throw new AssertionError("no menu item " + title);
    }
}
