package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide helper reached through getInstance. Every method below reassigns the shared db
 * field from getWritableDatabase before using it, so no method depends on an earlier call having
 * opened the database.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

    //Your friendly neighbourhood singleton
    private static volatile ExpenseSQLiteHelper single;
    /**
     * Used only to get the app locale, so month names are lower-cased the same way when rows are
     * written and when budget queries run.
     */
    private Context context;

    private SQLiteDatabase db;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // STRING and DATE are not SQLite type names, so these columns get NUMERIC affinity. A
        // numeric-looking text such as "07" is stored as the integer 7, and text like "July" stays
        // text. eventId 0 means the expense belongs to no event, and deleteEvent resets rows to
        // that value.
        String CREATE_EXPENSE_TABLE = "CREATE TABLE MainExpenseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, dateString DATE, one INTEGER DEFAULT 1, "
                + "images '', eventId INTEGER DEFAULT 0)";
        db.execSQL(CREATE_EXPENSE_TABLE);

        String CREATE_SCHEDULED_TABLE = "CREATE TABLE ScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, frequency STRING, repeat STRING, "
                + "startDate STRING, numRepeatOriginal STRING, "
                + "isActive STRING "
                + ")";
        db.execSQL(CREATE_SCHEDULED_TABLE);

        // collate nocase makes comparisons and grouping on category ignore ASCII case, so "Food"
        // and "food" match.
        String CREATE_BUDGET_TABLE = "CREATE TABLE BudgetTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category STRING collate nocase, budgetAmount STRING, "
                + "amount STRING, frequency STRING, "
                + "date STRING, day STRING, month STRING, "
                + "monthNumber STRING, weekNumber STRING, "
                + "year STRING, scheduleId STRING "
                + ")";
        db.execSQL(CREATE_BUDGET_TABLE);

        String CREATE_BUDGET_SCHEDULED_TABLE = "CREATE TABLE BudgetScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category STRING collate nocase, budgetAmount STRING, "
                + "frequency STRING, numTimesRepeat STRING, "
                + "date STRING, day STRING, month STRING, "
                + "weekNumber STRING, monthNumber STRING, "
                + "year STRING, budgetId STRING "
                + ")";
        db.execSQL(CREATE_BUDGET_SCHEDULED_TABLE);

        String CREATE_BILL_TABLE = "CREATE TABLE BillTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, frequency STRING, repeat STRING, "
                + "startDate STRING, numRepeatOriginal STRING, "
                + "isActive STRING, isPaid INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_BILL_TABLE);

        String CREATE_PASSWORD_TABLE = "CREATE TABLE passwordTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " isPassSet INTEGER, emailId TEXT, password TEXT "
                + ")";
        db.execSQL(CREATE_PASSWORD_TABLE);

        String CREATE_DATABASE_TABLE = "CREATE TABLE DatabaseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " backupName STRING, backupDate STRING, backupTime"
                + " STRING, backupType STRING "
                + ")";
        db.execSQL(CREATE_DATABASE_TABLE);

        String CREATE_EVENT_TABLE = "CREATE TABLE EventsTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " eventName STRING, eventDescription STRING, eventStartDate DATE, "
                + "eventEndDate DATE, eventImage STRING, isDefaultEvent"
                + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_EVENT_TABLE);


        // Seeding runs after every table exists and writes through the db passed in. Calling
        // getWritableDatabase from inside onCreate would re-enter the helper while it is still
        // opening.
        initializeExpenseCategory(db);
        initializeIncomeCategory(db);
        initializePaymentCategory(db);
        initializeFreeRestriction(db);

        addBackupStatus(db);
        addEntryReminder(db);

    }

    /**
     * Recreates the same tables as onCreate except DatabaseTable, and skips
     * initializeFreeRestriction. Plain CREATE TABLE fails on an existing table, so the tables
     * created here must already be gone. DatabaseTable has to exist from elsewhere for the
     * backup-record methods to work.
     */
    public void onDatabaseReset(SQLiteDatabase db) {
        String CREATE_EXPENSE_TABLE = "CREATE TABLE MainExpenseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, dateString DATE, one"
                + " INTEGER DEFAULT 1, images '', eventId INTEGER DEFAULT 0)";
        db.execSQL(CREATE_EXPENSE_TABLE);

        String CREATE_SCHEDULED_TABLE = "CREATE TABLE ScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, frequency STRING, repeat STRING, "
                + "startDate STRING, numRepeatOriginal STRING, "
                + "isActive STRING " + ")";
        db.execSQL(CREATE_SCHEDULED_TABLE);

        String CREATE_BUDGET_TABLE = "CREATE TABLE BudgetTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category STRING collate nocase, budgetAmount STRING, "
                + "amount STRING, frequency STRING, "
                + "date STRING, day STRING, month STRING, "
                + "monthNumber STRING, weekNumber STRING, "
                + "year STRING, scheduleId STRING " + ")";
        db.execSQL(CREATE_BUDGET_TABLE);

        String CREATE_BUDGET_SCHEDULED_TABLE = "CREATE TABLE BudgetScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category STRING collate nocase, budgetAmount STRING, "
                + "frequency STRING, numTimesRepeat STRING, "
                + "date STRING, day STRING, month STRING, "
                + "weekNumber STRING, monthNumber STRING, "
                + "year STRING, budgetId STRING " + ")";
        db.execSQL(CREATE_BUDGET_SCHEDULED_TABLE);

        String CREATE_BILL_TABLE = "CREATE TABLE BillTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date STRING, day STRING, month STRING, year STRING, "
                + "time STRING, category STRING, categoryDesc STRING, "
                + "amount DOUBLE, paymentMethod STRING, monthNumber STRING, "
                + "type STRING, frequency STRING, repeat STRING, "
                + "startDate STRING, numRepeatOriginal STRING, "
                + "isActive STRING, isPaid INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_BILL_TABLE);

        String CREATE_PASSWORD_TABLE = "CREATE TABLE passwordTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " isPassSet INTEGER, emailId TEXT, password TEXT " + ")";
        db.execSQL(CREATE_PASSWORD_TABLE);

        String CREATE_EVENT_TABLE = "CREATE TABLE EventsTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " eventName STRING, eventDescription STRING, eventStartDate DATE, "
                + "eventEndDate DATE, eventImage STRING, isDefaultEvent"
                + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_EVENT_TABLE);

        initializeExpenseCategory(db);
        initializeIncomeCategory(db);
        initializePaymentCategory(db);

        addBackupStatus(db);
        addEntryReminder(db);
    }

    public int getNumberOfDatabaseRecords() {
        int ret = 0;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT count(*) FROM DatabaseTable";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // count(*) always returns one row; the guard only keeps 0 as the fallback.
        if(cursor.moveToFirst()){
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    /**
     * Reads only the first row. No row, or any value other than 1, gives false.
     */
    public boolean isBackupEnabled() {
        int ret = 0;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT isBackupSet FROM BackupStatus";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }

        cursor.close();

        if(ret == 1) {
            return true;
        } else {
            return false;
        }
    }

    public List<DatabaseRecord> getAllDatabaseRecords() {
        db = this.getWritableDatabase();

        // SELECT * relies on the column order of the DatabaseTable CREATE: id, backupName,
        // backupDate, backupTime, backupType. Rows come newest first by id.
        String selectQuery = "SELECT * FROM DatabaseTable order by id desc";
        Cursor cursor = db.rawQuery(selectQuery, null);

        DatabaseRecord record;
        List<DatabaseRecord> recordList = new ArrayList<DatabaseRecord>();
        String id, name, date, time, type;

        if(cursor.moveToFirst()) {
            do {
                id = cursor.getString(0);
                name = cursor.getString(1);
                date = cursor.getString(2);
                time = cursor.getString(3);
                type = cursor.getString(4);

                record = new DatabaseRecord(name, date, time, type);
                record.setId(id);

                recordList.add(record);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return recordList;
    }

    public String getOldestDatabaseRecord() {
        String id = null;
        db = this.getWritableDatabase();

        // On an empty table min(id) still returns one row holding NULL, so the result is null
        // either way.
        String selectQuery = "SELECT min(id) FROM DatabaseTable";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()) {
            id = cursor.getString(0);
        }

        cursor.close();

        return id;
    }

    public DatabaseRecord getDatabaseRecord(String recordId) {
        db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM DatabaseTable where id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(recordId)});

        DatabaseRecord record = null;
        String id, name, date, time, type;

        if(cursor.moveToFirst()) {
            // The id is taken from the argument rather than from column 0. The two are equal
            // because the row matched id=?.
            id = recordId;
            name = cursor.getString(1);
            date = cursor.getString(2);
            time = cursor.getString(3);
            type = cursor.getString(4);

            record = new DatabaseRecord(name, date, time, type);
            record.setId(id);
        }

        cursor.close();

        return record;
    }

    public int getLatestDatabaseRecord() {
        int ret = 0;
        db = this.getWritableDatabase();

        // max(id) over an empty table is NULL, which getInt reads as 0. So 0 means there are no
        // backup records.
        String selectQuery = "SELECT max(id) FROM DatabaseTable";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    public void addDatabaseRecord(DatabaseRecord record) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("backupName", record.getBackupName());
        values.put("backupDate", record.getBackupDate());
        values.put("backupTime", record.getBackupTime());
        values.put("backupType", record.getBackupType());

        db.insert("DatabaseTable", null, values);
    }

    /**
     * The row is read before it is deleted, so the returned record describes the removed row,
     * though its id is not set. An unknown id returns null and deletes nothing.
     */
    public DatabaseRecord deleteDatabaseRecord(String recordId) {
        db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM DatabaseTable where id=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(recordId)});

        DatabaseRecord record = null;
        String name, date, time, type;

        if(cursor.moveToFirst()) {
            name = cursor.getString(1);
            date = cursor.getString(2);
            time = cursor.getString(3);
            type = cursor.getString(4);

            record = new DatabaseRecord(name, date, time, type);
        }

        db.delete("DatabaseTable", "id=?", new String[] {String.valueOf(recordId)});
        cursor.close();

        return record;
    }

    /**
     * Removes every row. AUTOINCREMENT never reuses ids, so later inserts continue above the old
     * maximum and min/max ids keep growing.
     */
    public void deleteAllBackups() {
        db = this.getWritableDatabase();
        db.execSQL("delete from DatabaseTable");
    }

    public static ExpenseSQLiteHelper getInstance(Context context){

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads from each creating a helper.
        if (single == null) {
            synchronized(ExpenseSQLiteHelper.class) {
                if (single == null) {
                    // The application context is kept instead of the caller's, so the single
                    // instance never holds on to an activity.
                    single = new ExpenseSQLiteHelper(context.getApplicationContext());
                }
            }
        }
        return single;
    }

    /**
     * Clearing the current default before setting the new one keeps at most one event flagged as
     * default. The two updates are not in a transaction. An id that matches no row leaves no
     * default at all.
     */
    public void setDefaultEvent(int id) {
        //set the current default to 0
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDefaultEvent", 0);
        db.update("EventsTable", values, "isDefaultEvent = '1'", null);

        ContentValues values2 = new ContentValues();
        values2.put("isDefaultEvent", 1);

        //set the new event as default
        db.update("EventsTable", values2, "id = '"+id+"'", null);
    }

    /**
     * Clears the flag whether or not this event was the default.
     */
    public void removeDefaultEvent(int id) {
        //clear the default flag of this event
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDefaultEvent", 0);
        db.update("EventsTable", values, "id = '"+id+"'", null);
    }

    /**
     * isDefaultEvent is not set, so a new event starts as non-default through the column default
     * of 0.
     */
    public void addEvent(EventRecord record) {

        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("eventName", record.getEventName());
        values.put("eventDescription", record.getEventDescription());
        values.put("eventStartDate", record.getEventStartDate());
        values.put("eventEndDate", record.getEventEndDate());
        values.put("eventImage", record.getEventImage());

        db.insert("EventsTable", null, values);

    }

    /**
     * Expenses are detached first so that no MainExpenseTable row keeps the id of an event that no
     * longer exists.
     */
    public void deleteEvent(int id) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("eventId", "0");
        db.update("MainExpenseTable", values, "eventId = ?", new String[] {Integer.toString(id)});
        db.delete("EventsTable", "id='"+id+"'", null);
    }

    public void updateEvent(EventRecord record) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("eventName", record.getEventName());
        values.put("eventDescription", record.getEventDescription());
        values.put("eventStartDate", record.getEventStartDate());
        values.put("eventEndDate", record.getEventEndDate());
        // A null or empty image leaves the stored image unchanged. Every other event field is
        // always overwritten.
        if(record.getEventImage() != null && !record.getEventImage().isEmpty()) {
            values.put("eventImage", record.getEventImage());
        }
        db.update("EventsTable", values, "id = ?", new String[] {Integer.toString(record.getEventId())});
    }

    /**
     * Only the name and image are filled in. Returns null when no event has this id.
     */
    public EventRecord getEvent(int id) {
        db = this.getWritableDatabase();
        String qry = "Select eventName, eventImage from " +
                "EventsTable where id = '"+id+"'";

        Cursor cursor = db.rawQuery(qry, null);
        EventRecord record = null;

        if(cursor.moveToFirst()) {
            String eventName = cursor.getString(0);
            String eventImage = cursor.getString(1);
            record = new EventRecord(eventName, eventImage);
        }
        cursor.close();

        return record;
    }

    /**
     * If more than one row is flagged, only the first one returned by the query is used.
     */
    public EventRecord getDefaultEvent() {
        db = this.getWritableDatabase();
        String qry = "Select eventName, eventImage, id from " +
                "EventsTable where isDefaultEvent = '1'";
        Cursor cursor = db.rawQuery(qry, null);
        EventRecord record = null;

        if(cursor.moveToFirst()) {
            String eventName = cursor.getString(0);
            String eventImage = cursor.getString(1);

            record = new EventRecord(eventName, eventImage);
            int eventId = cursor.getInt(2);
            record.setEventId(eventId);
        }
        cursor.close();

        return record;
    }

    public List<EventRecord> getAllEvents() {
        String selectQuery = "Select eventName, eventDescription, eventStartDate, " +
                "eventEndDate, eventImage, id, " +
                "isDefaultEvent from EventsTable";

        List<EventRecord> eventList = new ArrayList<>();
        EventRecord record;
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()) {
            do {
                int id;
                String name, desc, startDate, endDate, image;
                name = cursor.getString(0);
                desc = cursor.getString(1);
                startDate = cursor.getString(2);
                endDate = cursor.getString(3);
                image = cursor.getString(4);

                record = new EventRecord(name, desc, startDate, endDate, image);
                id = cursor.getInt(5);
                record.setEventId(id);
                int isDefaultEvent = cursor.getInt(6);
                record.setIsDefaultEvent(isDefaultEvent);

                eventList.add(record);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return eventList;
    }

    /**
     * id and one are filled by their column defaults. amount is stored as a number so it can be
     * summed.
     */
    public void addRecord(Record record) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("date", record.getDate());
        values.put("day", record.getDay());
        values.put("month", record.getMonth());
        values.put("year", record.getYear());
        values.put("time", record.getTime());
        values.put("category", record.getCategory());
        values.put("categoryDesc", record.getCategoryDescription());
        values.put("amount", record.getNumericAmount());
        values.put("paymentMethod", record.getPaymentMethod());
        values.put("monthNumber", record.getMonthNumber());
        values.put("type", record.getType());
        values.put("dateString", record.getDateString());
        values.put("images", record.getImages());
        values.put("eventId", record.getEventId());
        db.insert("MainExpenseTable", null, values);
    }

    public void addBudgetRecord(BudgetRecord record) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category", record.getCategory());
        values.put("budgetAmount", record.getNumericBudgetAmount());
        values.put("amount", record.getNumericAmount());
        values.put("frequency", record.getFrequency());
        values.put("date", record.getDate());
        values.put("day", record.getDay());
        values.put("month", record.getMonth());
        values.put("monthNumber", record.getMonthNumber());
        values.put("weekNumber", record.getWeekNumber());
        values.put("year", record.getYear());
        values.put("scheduleId", record.getScheduleId());

        db.insert("BudgetTable", null, values);
    }

    /**
     * budgetId is not written here; updateBudgetScheduleRecordBudgetId sets it after the matching
     * BudgetTable row exists.
     */
    public void addBudgetScheduleRecord(BudgetRecord record, String numTimesRepeat) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category", record.getCategory());
        values.put("budgetAmount", record.getNumericBudgetAmount());
        values.put("frequency", record.getFrequency());
        values.put("numTimesRepeat", numTimesRepeat);
        values.put("date", record.getDate());
        values.put("day", record.getDay());
        values.put("month", record.getMonth());
        values.put("monthNumber", record.getMonthNumber());
        values.put("weekNumber", record.getWeekNumber());
        values.put("year", record.getYear());

        db.insert("BudgetScheduleTable", null, values);
    }

    /**
     * The argument is matched against the schedule's id column. A stored category of "ALL" is
     * replaced with the caller's label. Spent amount is fixed at "0" because schedule rows have no
     * amount column. The constructor takes the select list by index, so reordering the columns
     * shifts the fields.
     */
    public BudgetRecord getBudgetScheduleRecord(String timeStamp, String allCategory) {
        String qry = "Select category,budgetAmount,frequency," +
                "date,day,month," +
                "monthNumber,year,weekNumber," +
                "id,numTimesRepeat," +
                "budgetId from BudgetScheduleTable" +
                " where id=?";
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[] {String.valueOf(timeStamp)});
        BudgetRecord budgetScheduleRecord = null;

        if(cursor.moveToFirst()) {
            String category = cursor.getString(0);
            if("ALL".equals(category)) {
                category = allCategory;
            }
            budgetScheduleRecord = new BudgetRecord(category, Double.toString(cursor.getDouble(1)),
                    "0", cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                    cursor.getString(7), cursor.getString(8));
            budgetScheduleRecord.setScheduleId(cursor.getString(9));
            budgetScheduleRecord.setNumTimesRepeat(cursor.getString(10));
            budgetScheduleRecord.setLatestBudgetId(cursor.getString(11));
        }
        cursor.close();

        return budgetScheduleRecord;
    }

    public List<BudgetRecord> getAllBudgetScheduleRecords(String allCategory) {
        String qry = "Select category,budgetAmount,frequency," +
                "date,day,month," +
                "monthNumber,year,weekNumber," +
                "id,numTimesRepeat," +
                "budgetId from BudgetScheduleTable";
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        List<BudgetRecord> budgetScheduleRecordList = new ArrayList<>();
        BudgetRecord budgetScheduleRecord;

        if(cursor.moveToFirst()) {
            do {
                String category = cursor.getString(0);
                if("ALL".equals(category)) {
                    category = allCategory;
                }
                budgetScheduleRecord = new BudgetRecord(category, Double.toString(cursor.getDouble(1)),
                        "0", cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6),
                        cursor.getString(7), cursor.getString(8));
                budgetScheduleRecord.setScheduleId(cursor.getString(9));
                budgetScheduleRecord.setNumTimesRepeat(cursor.getString(10));
                budgetScheduleRecord.setLatestBudgetId(cursor.getString(11));
                budgetScheduleRecordList.add(budgetScheduleRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return budgetScheduleRecordList;
    }

    /**
     * Returns null when no budget row carries this scheduleId, because max over no rows is NULL.
     */
    public String getLatestBudgetRecordForScheduleId(String scheduleId) {
        db = this.getWritableDatabase();
        String selectQuery = "Select max(id) from " +
                "BudgetTable where scheduleId=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(scheduleId)});
        String latestBudgetId = null;

        if(cursor.moveToFirst()) {
            latestBudgetId = cursor.getString(0);
        }
        cursor.close();

        return latestBudgetId;
    }

    /**
     * Keyed on the record's schedule id. budgetId is deliberately not touched here.
     */
    public void updateBudgetScheduleRecord(BudgetRecord record, String numTimesRepeat) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category", record.getCategory());
        values.put("budgetAmount", record.getNumericBudgetAmount());
        values.put("frequency", record.getFrequency());
        values.put("numTimesRepeat", numTimesRepeat);
        values.put("date", record.getDate());
        values.put("day", record.getDay());
        values.put("month", record.getMonth());
        values.put("weekNumber", record.getWeekNumber());
        values.put("monthNumber", record.getMonthNumber());
        values.put("year", record.getYear());

        db.update("BudgetScheduleTable", values, "id = ?",
                new String[] {record.getScheduleId()});

    }

    public void updateBudgetScheduleRecordBudgetId(String scheduledId, String budgetId) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("budgetId", budgetId);

        db.update("BudgetScheduleTable", values, "id = ?",
                new String[] {scheduledId});

    }

    public List<BudgetRecord> getBudgetRecordListForADay(CustomDate selectedDate) {
        db = this.getWritableDatabase();

        List<BudgetRecord> budgetRecordList = new ArrayList<BudgetRecord>();
        String qryString = "SELECT id,category," +
                "budgetAmount,amount,frequency," +
                "date,day,month," +
                "monthNumber,year," +
                "weekNumber,scheduleId" +
                " FROM BudgetTable where " +
                "month=?" +
                " and year=?" +
                " and frequency='Daily'" +
                " and date=?";

        // The month is lower-cased with the app locale, so it matches only rows whose month was
        // stored lower-cased the same way. Year and date are bound as text. The columns have
        // numeric affinity, so "7" is converted before comparison and matches a stored 7.
        Cursor cursor = db.rawQuery(qryString, new String[] {
                selectedDate.getMonth().toLowerCase(LanguageUtil.getLocale(this.context)),
                String.valueOf(selectedDate.getYear()),
                String.valueOf(selectedDate.getDate())});
        if(cursor.moveToFirst()) {
            do {
                BudgetRecord budgetRecord = new BudgetRecord(cursor.getString(1),
                        Double.toString(cursor.getDouble(2)), Double.toString(cursor.getDouble(3)),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getInt(8), cursor.getString(9),
                        cursor.getString(10));
                budgetRecord.setId(cursor.getString(0));
                budgetRecord.setScheduleId(cursor.getString(11));
                budgetRecordList.add(budgetRecord);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return budgetRecordList;
    }

    public List<CustomDate> getDailyBudgetRecordList(String month, String year) {
        db = this.getWritableDatabase();

        List<CustomDate> dates = new ArrayList<CustomDate>();
        // group by date gives one entry per day that has any daily budget. Because dates are
        // stored as numbers, the ordering is numeric, so 9 comes before 10.
        String selectQuery = "SELECT date,day" +
                " FROM BudgetTable where month=?" +
                " and year=?" +
                " and frequency='Daily' group by date" +
                " order by date";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {
                month.toLowerCase(LanguageUtil.getLocale(this.context)), String.valueOf(year)});
        if(cursor.moveToFirst()) {
            do {
                // The month passed in is used as given, not lower-cased, when building each
                // CustomDate.
                CustomDate date = new CustomDate(cursor.getString(0), cursor.getString(1), month, year);
                dates.add(date);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return dates;
    }

}
