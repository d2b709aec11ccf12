/*
 * Writes ExpenseRecords straight through ExpenseSQLiteHelper and then opens the report, category
 * report, analytics, favourite and search screens to check the text they show. data() fills the
 * current month and one other month of this year. texts gathers the visible TextViews of a screen
 * in depth-first order, and assertInOrder checks the expected strings appear in that order,
 * allowing other text between them. Clicks on report rows are followed with follow, which builds
 * the activity named by the started intent.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Fresh.database() is called before getInstance, so db is fetched only after that call in
     * every test.
     */
    private Context context;
    private ExpenseSQLiteHelper db;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        context = RuntimeEnvironment.getApplication();
        db = ExpenseSQLiteHelper.getInstance(context);
    }

    /**
     * cur and other are zero-based Calendar months; they and year are set only once data() has
     * run.
     */
    private int cur, other, year;

    /** An ExpenseRecord built the way AddExpenseActivityActionbar builds one. */
    private void add(int month, int day, String amount, String category, String note, String type) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        // The month name comes from the app's own month mapping and is lowercased in the app's
        // locale.
        String monthName = QEMUtility.getSequenceToMonthMapping(context).get(month).toLowerCase(LanguageUtil.getLocale(context));
        String date = String.format("%02d", day);
        // The weekday is the long name in the app's locale, uppercased with the default locale.
        String weekDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(context)).toUpperCase();
        ExpenseRecord r = new ExpenseRecord(date, weekDay, monthName, Integer.toString(year), "10:00 AM", category, note, amount, "Cash", month, type, "");
        // month is the zero-based Calendar value, so a January record gets "-00-" in its date
        // string.
        r.setDateString(year + "-" + String.format("%02d", month) + "-" + date);
        db.addRecord(r);
    }

    /** Current month: Food 30 and Rent 20 on the 3rd, Salary 150; the other month of this year: Food 50 on the 4th. */
    private void data() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        cur = now.get(Calendar.MONTH);
        // other is the month before cur, except in January, where it is February; only then is
        // other later than cur.
        other = cur == 0 ? 1 : cur - 1;
        add(cur, 3, "30", "Food", "lunch with anna", "expense");
        add(cur, 3, "20", "Rent", "flat", "expense");
        // Salary goes on the 5th, or on the 1st in January, so it falls outside the date range the
        // range test chooses.
        add(cur, other < cur ? 5 : 1, "150", "Salary", "pay", "income");
        add(other, 4, "50", "Food", "dinner party", "expense");
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        // Views that are not VISIBLE are skipped along with their whole subtree, so hidden text
        // never reaches the assertions.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps a view whose onClick opens a PopupMenu and picks the item with the given title. */
    private static void pick(Activity a, int viewId, String title) {
        a.findViewById(viewId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the layout that holds the given date text and sets the date in the picker it opens. */
    private static void chooseDate(Activity a, int valueId, int y, int m, int d) {
        ((View) a.findViewById(valueId).getParent()).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View tagged(View v, String tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = tagged(((ViewGroup) v).getChildAt(i), tag);
            if (f != null) return f;
        }
        return null;
    }

    /** Opens the activity the given one started, with its intent, as the system would. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started intent's component name gives the class to build, just as start does in
        // RecordingTest.
        @SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Each expected text appears in the list after the one before it. */
    static void assertInOrder(List<String> texts, String... expected) {
        int at = 0;
        for (String e : expected) {
            while (at < texts.size() && !texts.get(at).equals(e)) at++;
            // at moves past each match, so the next expected text must come later; an expected
            // text given twice needs two occurrences.
            if (at++ >= texts.size()) throw new AssertionError("no " + e + " in order " + java.util.Arrays.asList(expected) + " in " + texts);
        }
    }

    private List<String> rows(Activity a) {
        return texts(a.findViewById(R.id.parentLinearLayoutToday));
    }

    private String monthName(int month) {
        return QEMUtility.getSequenceToMonthMapping(context).get(month);
    }

    @Test
    public void reportsByDayNetsEachDayAndSharesItsCategories() {
        data();
        ReportsActivity r = open(ReportsActivity.class, new Intent(context, ReportsActivity.class));
        List<String> rows = rows(r);
        // Day 3 nets 30 + 20 to "50.00-". Food's 30 is ~60% of that 50 and Rent's 20 ~40%; Salary
        // alone on its day is ~100%.
        assertInOrder(rows, "3", "50.00-", "Food", "Records: 1", "30.00-", "~60%", "Rent", "Records: 1", "20.00-", "~40%");
        assertInOrder(rows, "150.00+", "Salary", "150.00+", "~100%");
        // The default report shows only the current month, so the other month's heading never
        // appears.
        assertFalse(rows.contains(monthName(other) + " " + year));
    }

    @Test
    public void reportsByMonthNetsEachMonthOfTheYear() {
        data();
        ReportsActivity r = open(ReportsActivity.class, new Intent(context, ReportsActivity.class));
        pick(r, R.id.reportsDuration, context.getString(R.string.byMonth));
        List<String> rows = rows(r);
        assertInOrder(rows, monthName(other).toUpperCase(), "50.00-", "Food", "Records: 1", "50.00-", "~100%");
        // The current month nets 150 - 30 - 20 = "100.00+". Shares are of the 200 moved in total:
        // 30 is ~15%, 20 ~10% and 150 ~75%.
        assertInOrder(rows, monthName(cur).toUpperCase(), "100.00+", "Food", "30.00-", "~15%", "Rent", "20.00-", "~10%", "Salary", "150.00+", "~75%");
    }

    @Test
    public void reportsByYearSumsTheYearByCategory() {
        data();
        ReportsActivity r = open(ReportsActivity.class, new Intent(context, ReportsActivity.class));
        pick(r, R.id.reportsDuration, context.getString(R.string.byYear));
        // The year nets 150 - 80 - 20 = "50.00+". Food holds 2 records for 80 of the 250 moved,
        // ~32%; Rent 20 is ~8%; Salary 150 is ~60%.
        assertInOrder(rows(r), Integer.toString(year), "50.00+", "Food", "Records: 2", "80.00-", "~32%",
                "Rent", "Records: 1", "20.00-", "~8%", "Salary", "Records: 1", "150.00+", "~60%");
    }

    @Test
    public void reportsByDateRangeListsOnlyTheDaysInTheRange() {
        data();
        ReportsActivity r = open(ReportsActivity.class, new Intent(context, ReportsActivity.class));
        pick(r, R.id.reportsDuration, context.getString(R.string.dateRange));
        // From the other month's 4th to the current month's 3rd, or the reverse when the other month is later.
        chooseDate(r, R.id.startDateValue, year, Math.min(cur, other), other < cur ? 4 : 3);
        // The larger month gets the end date, on the 3rd when it is the current month and on the
        // 4th when it is the other month.
        chooseDate(r, R.id.endDateValue, year, Math.max(cur, other), other < cur ? 3 : 4);
        List<String> rows = rows(r);
        assertInOrder(rows, "4", "50.00-", monthName(other) + " " + year, "Food", "dinner party", "50.00");
        assertInOrder(rows, "3", "50.00-", monthName(cur) + " " + year, "Food", "lunch with anna", "30.00", "Rent", "flat", "20.00");
        // Salary's day lies outside the range in every case, so its note must not appear.
        assertFalse(rows.contains("pay"));
    }

    @Test
    public void reportsByCategoryShowsEachCategorysShare() {
        data();
        ReportsActivityByCategory c = open(ReportsActivityByCategory.class, new Intent(context, ReportsActivityByCategory.class));
        List<String> rows = rows(c);
        // Only current-month expenses are counted: Food 30 of 50 is ~60%, Rent 20 ~40%.
        assertInOrder(rows, "Food", "30.00-", "~60%", "lunch with anna", "Rent", "20.00-", "~40%", "flat");
        assertFalse(rows.contains("dinner party"));
    }

    @Test
    public void analyticsListsTheTopCategoriesByAmount() {
        data();
        AnalyticsActivity a = open(AnalyticsActivity.class, new Intent(context, AnalyticsActivity.class));
        assertEquals("Food", ((TextView) a.findViewById(R.id.firstTopExpenseName)).getText().toString());
        // Analytics adds up Food across both months, 30 + 50, so its amount ends in "80.00".
        assertTrue(((TextView) a.findViewById(R.id.firstTopExpenseAmount)).getText().toString().endsWith("80.00"));
        assertEquals("Rent", ((TextView) a.findViewById(R.id.secondTopExpenseName)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.secondTopExpenseAmount)).getText().toString().endsWith("20.00"));
    }

    @Test
    public void favouritesShowOnlyTheFavouriteCategory() {
        data();
        // Marks Food as a favourite before the screen opens, so only Food rows may show.
        db.updateToFav("Food");
        FavouriteActivity f = open(FavouriteActivity.class, new Intent(context, FavouriteActivity.class));
        List<String> rows = rows(f);
        assertInOrder(rows, "Food", "30.00-", "lunch with anna");
        assertFalse(rows.contains("Rent"));
    }

    @Test
    public void aReportRowOpensTheCategorysRecordsOfThatDay() throws Exception {
        data();
        ReportsActivity r = open(ReportsActivity.class, new Intent(context, ReportsActivity.class));
        // Report rows are tagged "category/type", and the day's Food expense row is the one
        // clicked.
        tagged(r.findViewById(R.id.parentLinearLayoutToday), "Food/expense").performClick();
        List<String> shown = texts(follow(r).findViewById(R.id.parentLinearLayout));
        assertInOrder(shown, "Food", "30.00-", "lunch with anna");
        // The screen opened must list only Food on that day, with neither Rent's note nor the
        // other month's Food.
        assertFalse(shown.contains("flat") || shown.contains("dinner party"));
    }

    @Test
    public void aCategoryDayRowOpensThatDaysRecords() throws Exception {
        data();
        ReportsActivityByCategory c = open(ReportsActivityByCategory.class, new Intent(context, ReportsActivityByCategory.class));
        pick(c, R.id.reportsDuration, context.getString(R.string.byDay));
        // By-day category rows are tagged "day/WEEKDAY/type", with the weekday in the same
        // uppercase form that add stores.
        tagged(c.findViewById(R.id.parentLinearLayoutToday), "3/" + dayName(cur, 3) + "/expense").performClick();
        List<String> shown = texts(follow(c).findViewById(R.id.parentLinearLayout));
        assertInOrder(shown, "30.00-", "Food", "lunch with anna");
        assertFalse(shown.contains("flat"));
    }

    private String dayName(int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LanguageUtil.getLocale(context)).toUpperCase();
    }

    @Test
    public void searchFindsTheRecordWithTheWordAndOpensIt() throws Exception {
        data();
        Intent s = new Intent(context, SearchableActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "anna");
        SearchableActivity a = open(SearchableActivity.class, s);
        ViewGroup list = a.findViewById(R.id.parentLinearLayout);
        // Only the lunch note contains the search word, so the list has exactly one row.
        assertEquals(1, list.getChildCount());
        assertInOrder(texts(list), "30.00- | Food | Cash", "lunch with anna");
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddExpenseActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent names its record by the RECORDID extra, whose stored description must be
        // the matched note.
        String id = edit.getStringExtra("RECORDID");
        assertEquals("lunch with anna", db.getRecord(id).getCategoryDescription());

        // The same intent is reused with a word no record contains, and a fresh screen must list
        // nothing.
        s.putExtra(SearchManager.QUERY, "zebra");
        assertEquals(0, ((ViewGroup) open(SearchableActivity.class, s).findViewById(R.id.parentLinearLayout)).getChildCount());
    }
}
