package com.elvitro.quickexpensemanager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Expense database helper: query methods that read category, month, day and calendar records,
 * schedule records and summary headers.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {
    /**
     * This field is reassigned on every query rather than opened once.
     */
    private SQLiteDatabase db;
    private Context context;

    public List<Record> getRecordsByCategoryForMovementsForYear(String year, String category, int option, String paymentMethodName) {
        // SQLiteOpenHelper hands back its cached connection after the first open. That first open
        // can create or upgrade the database, so it may be slow.
        db = this.getWritableDatabase();
        String type = null;

        // Only 0 and 1 choose a type here. Any other option leaves type null, and String.valueOf
        // then binds the text "null" as the type.
        if (option == 0) {
            type = "expense";
        } else if (option == 1) {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT date,day,monthNumber,categoryDesc,amount,time,id,images FROM MainExpenseTable where year=? and category=? and type=? order by monthNumber,date";
        // The payment method "All" drops the paymentMethod filter. Each query must be paired with
        // the argument array built under the same condition, since the placeholders bind by
        // position. paymentMethodName must not be null, because equals is called on it.
        String selectQuery = !paymentMethodName.equals("All") ? "SELECT date,day,monthNumber,categoryDesc,amount,time,id,images FROM MainExpenseTable where year=? and category=? and paymentMethod=? and type=? order by monthNumber,date" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethodName.equals("All") ? new String[]{String.valueOf(year), String.valueOf(category), paymentMethodName, String.valueOf(type)} : new String[]{String.valueOf(year), String.valueOf(category), String.valueOf(type)};
        // An empty result gives an empty list, never null.
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                // The images column is set apart from the constructor. It is read as text and may
                // be null.
                ExpenseRecordCategoryMovement record = new ExpenseRecordCategoryMovement(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), Double.toString(cursor.getDouble(4)), cursor.getString(5), cursor.getString(6));
                record.setImages(cursor.getString(7));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public List<Record> getRecordsByCategoryForDate(CustomMonth month, String category, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        // Unlike the yearly movements query, 0 means expense and every other value means income.
        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        // Rows are grouped by date, one entry per date.
        String selectQueryWithoutPayment = "SELECT date,day,sum(amount),sum(one),type FROM MainExpenseTable where month=? and year=? and category=? and type=? group by date order by date";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT date,day,sum(amount),sum(one),type FROM MainExpenseTable where month=? and year=? and category=? and type=? and paymentMethod=? group by date order by date" : selectQueryWithoutPayment;
        // The month name is lowercased with the locale from LanguageUtil, not the default locale,
        // before it is compared with the month column.
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), String.valueOf(category), type, paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), String.valueOf(category), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                // The column order in the SELECT must match the constructor arguments: date, day,
                // summed amount, sum(one), type.
                ExpenseRecordCategoryDate record = new ExpenseRecordCategoryDate(cursor.getString(0), cursor.getString(1), Double.toString(cursor.getDouble(2)), cursor.getString(3), cursor.getString(4));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public List<Record> getRecordsByCategoryForMonth(String year, String category, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        // Grouping is by monthNumber, so the selected month text comes from one row of each group.
        // The list is in calendar order, not alphabetical order.
        String selectQueryWithoutPayment = "SELECT month,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category=? and type=? group by monthNumber order by monthNumber";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT month,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category=? and type=? and paymentMethod=? group by monthNumber order by monthNumber" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), String.valueOf(category), type, paymentMethod} : new String[]{String.valueOf(year), String.valueOf(category), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                // Amounts are read as doubles and turned back into text, for example a stored 100
                // becomes "100.0" and 12.5 becomes "12.5".
                ExpenseRecordCategoryMonth record = new ExpenseRecordCategoryMonth(cursor.getString(0), Double.toString(cursor.getDouble(1)), cursor.getString(2), cursor.getString(3));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public Record getCommonHeaderByCategory(CustomMonth month, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and category=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and category=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, String.valueOf(categoryName), paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, String.valueOf(categoryName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        // With GROUP BY, no matching rows means no result row. The method then returns null rather
        // than a zero total.
        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderForAllExpenses(CustomMonth month, String categoryName) {
        db = this.getWritableDatabase();

        // This aggregate has no GROUP BY, so SQLite always returns one row, and a record is built
        // even for a month with no matching expenses. Transfer rows are excluded from this total.
        String selectQuery = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type='expense' and category != 'Transfer'";
        String[] selectionArgs = new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear())};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));
        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderByPayment(CustomMonth month, int option, String paymentMethod, String paymentMethodName, boolean transferFlag) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and paymentMethod=? group by paymentMethod";
        // When transferFlag is false, Transfer rows are left out of the total. When it is true,
        // they are counted. Either way the filter binds paymentMethodName, and both queries take
        // the same four arguments.
        String selectQuery = !transferFlag ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and category != 'Transfer' and type=? and paymentMethod=?" +
                " group by paymentMethod" : selectQueryWithoutPayment;
        String[] selectionArgs = new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, String.valueOf(paymentMethodName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(paymentMethodName, Double.toString(cursor.getDouble(0)));
        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderByCategoryForYear(String year, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }

        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and category=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and category=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        // The argument arrays must stay in step with the "All" check on the line above. Otherwise
        // the bind count will not match the placeholders.
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), type, String.valueOf(categoryName), paymentMethod} : new String[]{String.valueOf(year), type, String.valueOf(categoryName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderByPaymentForYear(String year, int option, String paymentMethod, String paymentMethodName, boolean transferFlag) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and paymentMethod=? group by paymentMethod";
        // Same transfer rule as the monthly version. Both queries take year, type and
        // paymentMethodName in that order.
        String selectQuery = !transferFlag ? "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and category != 'Transfer' and paymentMethod=? group by paymentMethod" : selectQueryWithoutPayment;
        String[] selectionArgs = new String[]{String.valueOf(year), type, String.valueOf(paymentMethodName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(paymentMethodName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderByCategoryForADay(CustomDate date, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and category=? group by category";
        // In this variant the paymentMethod placeholder comes before category, and the argument
        // array below follows that order.
        String selectQuery = !paymentMethod.equals("All") ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and paymentMethod=? and category=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getYear()), String.valueOf(date.getDate()), type, paymentMethod, String.valueOf(categoryName)} : new String[]{date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getYear()), String.valueOf(date.getDate()), type, String.valueOf(categoryName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    public Record getCommonHeaderByPaymentForADay(CustomDate date, int option, String paymentMethod, String paymentMethodName, boolean transferFlag) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and paymentMethod=? group by paymentMethod";
        String selectQuery = !transferFlag ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and paymentMethod=? and category != 'Transfer'" +
                " group by paymentMethod" : selectQueryWithoutPayment;
        // One argument array serves both queries, because the transfer test adds no placeholder.
        String[] selectionArgs = new String[]{date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getYear()), String.valueOf(date.getDate()), type, String.valueOf(paymentMethodName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(paymentMethodName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    public List<Record> getCommonHeaderListByCategory(CustomMonth month, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        // One header per category for the month, in no guaranteed order, since there is no ORDER
        // BY.
        String selectQueryWithoutPayment = "SELECT category,sum(amount) FROM MainExpenseTable where month=? and year=? and type=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT category,sum(amount) FROM MainExpenseTable where month=? and year=? and type=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Record record = new ExpenseRecordCommonHeader(cursor.getString(0), Double.toString(cursor.getDouble(1)));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public List<Record> getCommonHeaderListByFavCategory(CustomMonth month, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        // The INNER JOIN drops any category that has no row in ExpenseCategoryTable. If a category
        // appears there more than once, its amounts are counted once per matching row. isFav is
        // compared with the text '1'.
        String selectQueryWithoutPayment = "SELECT ME.category,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where month=? and year=? and type=? and EC.isFav='1' group by ME.category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT ME.category,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where month=? and year=? and type=? and EC.isFav='1' and paymentMethod=? group by ME.category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Record record = new ExpenseRecordCommonHeader(cursor.getString(0), Double.toString(cursor.getDouble(1)));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public List<Record> getCommonHeaderListByCategoryMonth(String year, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        // The yearly category totals follow the same rule: without ORDER BY, the sequence follows
        // SQLite's grouping.
        String selectQueryWithoutPayment = "SELECT category,sum(amount) FROM MainExpenseTable where year=? and type=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT category,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), type, paymentMethod} : new String[]{String.valueOf(year), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Record record = new ExpenseRecordCommonHeader(cursor.getString(0), Double.toString(cursor.getDouble(1)));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public List<Record> getCommonHeaderListByFavCategoryMonth(String year, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == 0) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT ME.category,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where year=? and type=? and EC.isFav='1' group by ME.category";
        // The yearly favourite query places paymentMethod before the isFav test. The bound
        // arguments stay year, type and paymentMethod.
        String selectQuery = !paymentMethod.equals("All") ? "SELECT ME.category,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where year=? and type=? and paymentMethod=? and EC.isFav='1' group by ME.category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), type, paymentMethod} : new String[]{String.valueOf(year), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Record record = new ExpenseRecordCommonHeader(cursor.getString(0), Double.toString(cursor.getDouble(1)));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public Map<String, String> getCalendarComponentExpenseRecords(String month, String year, int viewType, String paymentMethod, int date) {

        db = this.getWritableDatabase();
        String type = null;

        if (viewType == 0) {
            type = "expense";
        } else {
            type = "income";
        }

        // Rows are grouped by date alone. In the yearly and weekly queries, rows from different
        // months that share a date value collapse into one map entry with their amounts added.
        String selectQueryWithoutPayment = "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and month=? and category != 'Transfer' group by date";
        // GlobalConstants.VIEW_TYPE picks the query, and anything other than DAILY, YEARLY or
        // WEEKLY falls back to the monthly query. WEEKLY ignores month and year and filters
        // dateString with BETWEEN, which includes both GlobalConstants.startDate and endDate.
        // DAILY narrows to the date argument. Transfer rows are left out in every mode.
        String selectQuery = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and month=? and date=? and category != 'Transfer' group by date" : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and category != 'Transfer' group by date" : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where type=? and dateString between ? and ? and category != 'Transfer' group by date" : selectQueryWithoutPayment;
        String[] selectionArgs = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, String.valueOf(month), String.valueOf(date)} : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type} : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{type, String.valueOf(GlobalConstants.startDate), String.valueOf(GlobalConstants.endDate)} : new String[]{String.valueOf(year), type, String.valueOf(month)};
        // This block replaces both the query and its arguments, and the placeholder order differs
        // per mode. In WEEKLY the payment method is bound last, after the two range ends. In the
        // other modes it is bound third, after year and type.
        if (!paymentMethod.equals("All")) {
            String selectQueryWithoutPaymentPayment = "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and month=? and category != 'Transfer' group by date";
            selectQuery = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and month=? and date=? and category != 'Transfer' group by date" : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and category != 'Transfer' group by date" : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where type=? and dateString between ? and ? and paymentMethod=? and category != 'Transfer' group by date" : selectQueryWithoutPaymentPayment;
            selectionArgs = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, paymentMethod, String.valueOf(month), String.valueOf(date)} : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, paymentMethod} : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{type, String.valueOf(GlobalConstants.startDate), String.valueOf(GlobalConstants.endDate), paymentMethod} : new String[]{String.valueOf(year), type, paymentMethod, String.valueOf(month)};
        }
        Map<String, String> recordsMap = new HashMap<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {

                String key = cursor.getString(0);
                String value = Double.toString(cursor.getDouble(1));

                // Each group yields one row, so a key is written once per date. The map has no
                // ordering, so callers must not rely on iteration order.
                recordsMap.put(key, value);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recordsMap;
    }

    public Map<String, List<BillRecord>> getCalendarComponentScheduleRecords(String month, String year) {
        db = this.getWritableDatabase();
        List<BillRecord> list;
        // isActive is matched against the text 'true'. Rows come back ordered by date, so each
        // per-date list keeps the order in which its rows arrived.
        String selectQuery = "SELECT date,category,categoryDesc,amount,time,isPaid,id FROM BillTable where year=? and month=? and isActive='true' order by date";
        String[] selectionArgs = new String[]{String.valueOf(year), String.valueOf(month)};
        Map<String, List<BillRecord>> recordsMap = new HashMap<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(0);
                // isPaid is read as an int, and the amount is reformatted as text through a
                // double.
                BillRecord billRecord = new BillRecord(key, cursor.getString(1), cursor.getString(2), Double.toString(cursor.getDouble(3)), cursor.getString(4), cursor.getInt(5),cursor.getString(6));
                // The first bill seen for a date creates its list. Later bills for the same date
                // are appended to that list.
                if (recordsMap.get(key) == null) {
                    list = new ArrayList<>();
                    recordsMap.put(key, list);
                }
                list = recordsMap.get(key);
                list.add(billRecord);
                recordsMap.put(key, list);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recordsMap;
    }

    public String getLatestScheduledTaskId(){
        db = this.getWritableDatabase();
        // The highest id by the table's own ordering is returned, or null when the table is empty.
        String selectQuery = "SELECT id FROM ScheduleTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }

    public String getLatestBillTaskId(){
        db = this.getWritableDatabase();
        // The highest id in BillTable is returned as text, or null when there are no bills.
        String selectQuery = "SELECT id FROM BillTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }

    public String getLatestBudgetScheduledTaskId(){
        db = this.getWritableDatabase();
        // The highest id in BudgetScheduleTable is returned as text, or null when there are none.
        String selectQuery = "SELECT id FROM BudgetScheduleTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }
}
