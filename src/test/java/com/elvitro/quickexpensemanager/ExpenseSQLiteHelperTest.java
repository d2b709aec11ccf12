/*
 * Calls ExpenseSQLiteHelper directly against a freshly reset database, checking the seeded expense
 * and payment categories, a record stored and read back, and totals grouped by month.
 */
package com.elvitro.quickexpensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpenseSQLiteHelperTest {

    @Before
    public void freshDatabase() throws Exception {
        Fresh.database();
    }

    /**
     * Builds a 2026 record with a fixed weekday and time; for ("05", "march", 3) the date string
     * is "2026-03-05", and date is inserted unpadded, so it must already have two digits.
     */
    static ExpenseRecord expense(String date, String month, int monthNumber, String amount, String category, String account) {
        ExpenseRecord record = new ExpenseRecord(date, "Monday", month, "2026", "10:00 AM", category, "", amount, account,
                monthNumber, "expense", "");
        record.setDateString(String.format("2026-%02d-%s", monthNumber, date));
        return record;
    }

    @Test
    public void freshDatabaseIsSeededAndKeepsARecord() {
        Context context = RuntimeEnvironment.getApplication();
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(context);
        assertTrue(db.getAllExpenseCategories().containsKey(context.getString(R.string.Food)));
        assertTrue(db.getAllPaymentCategories().containsKey(context.getString(R.string.Cash)));

        db.addRecord(expense("05", "march", 3, "12.5", "Food", "Cash"));
        // The query gives only month and year, so the lookup works without a day.
        List<Record> records = db.getAllRecordsForMonthAndYear(new CustomDate(null, null, "march", "2026"), 0, "All");
        assertEquals(1, records.size());
        assertEquals(12.5, records.get(0).getNumericAmount(), 0.001);
        assertEquals("Food", records.get(0).getCategory());
    }

    @Test
    public void aRecordCountsOnlyInItsOwnMonth() {
        ExpenseSQLiteHelper db = ExpenseSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addRecord(expense("05", "march", 3, "40", "Food", "Cash"));
        db.addRecord(expense("07", "april", 4, "15", "Food", "Cash"));
        // March's 40 and April's 15 must each appear only in their own month's total.
        assertEquals(40, db.getExpenseForMonth(new CustomMonth("march", "2026"), "All"), 0.001);
        assertEquals(15, db.getExpenseForMonth(new CustomMonth("april", "2026"), "All"), 0.001);
    }
}
