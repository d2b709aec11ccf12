package com.elvitro.quickexpensemanager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import java.util.LinkedList;
import java.util.List;

public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

    private Context context;
    private SQLiteDatabase db;

    /**
     * Within one month and year, date alone identifies a day, so grouping by date gives one header
     * per day holding that day's summed amount. The month is lowercased with the app locale, so
     * stored month values must be lowercase in that same locale or nothing matches.
     */
    public List<Record> getHeaderListForDate(CustomMonth cMonth,int type, String paymentMethod, boolean showTransfers) {
        // Every method fetches the database again and stores it in the shared db field before
        // querying.
        db = this.getWritableDatabase();
        String typeString;

        // 0 selects expense rows and every other value selects income.
        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
        String query;
        String[] args;

        if(showTransfers) {
            query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and type='"+typeString+"' group by date order by date";
            args = new String[]{month, year};
            // The value "All" means no payment-method filter. Any other value binds as a
            // parameter, and a null paymentMethod throws here before any query runs.
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and paymentMethod=? and type='"+typeString+"' group by date order by date";
                args = new String[]{month, year, paymentMethod};
            }
        }
        else
        {
            // Without transfers, rows whose category is exactly 'Transfer' are excluded from every
            // sum.
            query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and type='"+typeString+"' and category!='Transfer' group by date order by date";
            args = new String[]{month, year};
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and paymentMethod=? and category!='Transfer' and type='"+typeString+"' group by date order by date";
                args = new String[]{month, year, paymentMethod};
            }
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // sum(amount) is read as a double and turned into text, so whole sums keep a
                // fractional part; for example 12.5 plus 7.5 becomes "20.0".
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        // The cursor is closed only after every row has been copied into Record objects. No rows
        // gives an empty list, not null.
        cursor.close();

        return headers;
    }

    /**
     * Groups by dateString for the same reason as the date-range query: an event can span months.
     * The extra monthNumber and year columns let each header show which month it belongs to.
     */
    public List<Record> getHeaderListForEvent(int eventId,int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String query;
        // Stays null unless a payment method is bound. rawQuery accepts null when the SQL has no
        // placeholders.
        String[] args = null;

        if(showTransfers) {
            query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where eventId = '" + eventId + "' and type='"+typeString+"' group by dateString order by dateString";
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where eventId = '" + eventId + "' and paymentMethod=? and type='"+typeString+"' group by dateString order by dateString";
                args = new String[]{paymentMethod};
            }
        }
        else
        {
            query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where eventId = '" + eventId + "' and type='"+typeString+"' and category!='Transfer' group by dateString order by dateString";
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where eventId = '" + eventId + "' and paymentMethod=? and category!='Transfer' and type='"+typeString+"' group by dateString order by dateString";
                args = new String[]{paymentMethod};
            }
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Indexes 3 and 4 carry monthNumber (read as an int) and year (read as text) into
                // the record.
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)),cursor.getInt(3),cursor.getString(4));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Groups by dateString rather than date because a range can span months, and the same date
     * value from two months must stay in separate groups. Both ends of "between" are inclusive and
     * compared as text, so dateString must sort as text in calendar order, such as a zero-padded
     * year-month-day form.
     */
    public List<Record> getHeaderListForDateRange(String startDate,String endDate,int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String start = String.valueOf(startDate);
        String end = String.valueOf(endDate);
        String query;
        String[] args;

        if(showTransfers) {
            query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where dateString between ? and ? and type='" + typeString + "' group by dateString order by dateString";
            args = new String[]{start, end};
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? and type='" + typeString + "' group by dateString order by dateString";
                args = new String[]{start, end, paymentMethod};
            }
        }
        else
        {
            query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where dateString between ? and ? and type='"+typeString+"' and category!='Transfer' group by dateString order by dateString";
            args = new String[]{start, end};
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount),monthNumber,year FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? and category!='Transfer' and type='"+typeString+"' group by dateString order by dateString";
                args = new String[]{start, end, paymentMethod};
            }
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)),cursor.getInt(3),cursor.getString(4));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Always filtered to one category, so transfers are controlled only by which category is
     * passed in.
     */
    public List<Record> getHeaderListForDateForCategory(CustomMonth cMonth,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
        // String.valueOf on a null String returns the text "null", so a null category binds as
        // that literal and matches only a category stored with that exact text.
        String categoryValue = String.valueOf(category);

        String query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and type='"+typeString+"' and category=? group by date order by date";
        String[] args = new String[]{month, year, categoryValue};

        if(!paymentMethod.equals("All"))
        {
            query="SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and paymentMethod=? and category=? and type='"+typeString+"' group by date order by date";
            args = new String[]{month, year, paymentMethod, categoryValue};
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    public Record getHeaderForADate(CustomDate cDate,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String month = cDate.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cDate.getYear());
        String date = String.valueOf(cDate.getDate());
        String categoryValue = String.valueOf(category);

        // The query is filtered down to a single date, so grouping by date yields at most one row.
        String query = "SELECT day,sum(amount) FROM MainExpenseTable where month=? and year=? and date=? and type='"+typeString+"' and category=? group by date order by date";
        String[] args = new String[]{month, year, date, categoryValue};

        if(!paymentMethod.equals("All"))
        {
            query="SELECT day,sum(amount) FROM MainExpenseTable where month=? and year=? and date=? and type='"+typeString+"' and category=? and paymentMethod=? group by date order by date";
            args = new String[]{month, year, date, categoryValue, paymentMethod};
        }
        Cursor cursor = db.rawQuery(query,args);

        Record header = null;
        if (cursor.moveToFirst()) {
            // The SELECT has no date column, so the date comes from cDate. The result is null when
            // no row matches.
            header = new ExpenseRecord(cDate.getDate(),cursor.getString(0),Double.toString(cursor.getDouble(1)));

        }

        cursor.close();

        return header;
    }

    /**
     * Only the first row, the earliest date group, is turned into a header. The result is null
     * when the month has no matching rows.
     */
    public Record getHeaderForAMonth(CustomMonth cMonth,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());

        String query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and type='"+typeString+"' and category=? group by date order by date";
        String[] args = new String[]{month, year, String.valueOf(category)};

        Cursor cursor = db.rawQuery(query,args);

        Record header = null;
        if (cursor.moveToFirst()) {
            // Only this one row is read, so later date groups in the cursor are ignored.
            header = new ExpenseRecord(cursor.getString(0),cursor.getString(1),Double.toString(cursor.getDouble(2)));

        }

        cursor.close();

        return header;
    }

    /**
     * All three arguments are matched as text against the stored month, year and date columns. The
     * month is lowercased first, and the result is null when that day has no rows.
     */
    public Record getHeaderListForSingleDate(String day, String month, String year, int type, String paymentMethod) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String lowerMonth = month.toLowerCase(LanguageUtil.getLocale(context));
        String yearValue = String.valueOf(year);
        String dayValue = String.valueOf(day);

        String query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and date=? and type='"+typeString+"' group by date order by date";
        String[] args = new String[]{lowerMonth, yearValue, dayValue};

        if(!paymentMethod.equals("All"))
        {
            query="SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and date=? and type='"+typeString+"' and paymentMethod=? group by date order by date";
            args = new String[]{lowerMonth, yearValue, dayValue, paymentMethod};
        }
        Cursor cursor = db.rawQuery(query,args);

        Record header = null;
        if (cursor.moveToFirst()) {
            header = new ExpenseRecord(cursor.getString(0),cursor.getString(1),Double.toString(cursor.getDouble(2)));

        }

        cursor.close();

        return header;
    }

    /**
     * One row per monthNumber. month is a bare column here, so its value comes from one of the
     * rows in each group.
     */
    public List<Record> getHeaderListForMonth(String year, int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String yearValue = String.valueOf(year);
        String query;
        String[] args;

        if(showTransfers) {
            query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='" + typeString + "' group by monthNumber";
            args = new String[]{yearValue};
            if (!paymentMethod.equals("All")) {
                query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='" + typeString + "' and paymentMethod=? group by monthNumber";
                args = new String[]{yearValue, paymentMethod};
            }
        }
        else
        {
            query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='"+typeString+"' and category!='Transfer' group by monthNumber";
            args = new String[]{yearValue};
            if (!paymentMethod.equals("All")) {
                query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='"+typeString+"' and category!='Transfer' and paymentMethod=? group by monthNumber";
                args = new String[]{yearValue, paymentMethod};
            }
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // The argument order is month name, summed amount, then monthNumber.
                Record header = new ExpenseRecordDup(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Same per-month grouping as getHeaderListForMonth, but always filtered to one category, so
     * the Transfer exclusion does not apply.
     */
    public List<Record> getHeaderListForMonthForCategory(String year, int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String yearValue = String.valueOf(year);
        String categoryValue = String.valueOf(category);

        String query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='"+typeString+"' and category=? group by monthNumber";
        String[] args = new String[]{yearValue, categoryValue};

        if(!paymentMethod.equals("All"))
        {
            query = "SELECT month,sum(amount),monthNumber FROM MainExpenseTable where year=? and type='"+typeString+"' and category=? and paymentMethod=? group by monthNumber";
            args = new String[]{yearValue, categoryValue, paymentMethod};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                Record header = new ExpenseRecordDup(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * One header per year across all stored data, with amounts summed per year.
     */
    public List<Record> getHeaderListForYear(int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String query;
        String[] args = null;

        if(showTransfers) {
            query = "SELECT year,sum(amount) FROM MainExpenseTable where type='" + typeString + "' group by year";
            if (!paymentMethod.equals("All")) {
                query = "SELECT year,sum(amount) FROM MainExpenseTable where type='" + typeString + "' and paymentMethod=? group by year";
                args = new String[]{paymentMethod};
            }
        }
        else
        {
            query = "SELECT year,sum(amount) FROM MainExpenseTable where type='"+typeString+"' and category!='Transfer' group by year";
            if (!paymentMethod.equals("All")) {
                query = "SELECT year,sum(amount) FROM MainExpenseTable where type='"+typeString+"' and paymentMethod=? and category!='Transfer' group by year";
                args = new String[]{paymentMethod};
            }
        }
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // The year is read as text even though it is summed and grouped as a column value.
                Record header = new ExpenseRecordByYear(cursor.getString(0),Double.toString(cursor.getDouble(1)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    public List<Record> getHeaderListForYearForCategory(int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String categoryValue = String.valueOf(category);

        String query = "SELECT year,sum(amount) FROM MainExpenseTable where type='"+typeString+"' and category=? group by year";
        String[] args = new String[]{categoryValue};

        if(!paymentMethod.equals("All"))
        {
            query = "SELECT year,sum(amount) FROM MainExpenseTable where type='"+typeString+"' and paymentMethod=? and category=? group by year";
            args = new String[]{paymentMethod, categoryValue};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                Record header = new ExpenseRecordByYear(cursor.getString(0),Double.toString(cursor.getDouble(1)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    public List<Record> getHeaderListFavForYear(int type, String paymentMethod) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == 0) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        // The inner join drops every row whose category has no matching entry in
        // ExpenseCategoryTable, so those amounts never reach the yearly totals.
        String query = "SELECT ME.year,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where type='"+typeString+"' group by year";
        String[] args = null;
        if(!paymentMethod.equals("All"))
        {
            query = "SELECT ME.year,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where type='"+typeString+"' and paymentMethod=? and EC.isFav='1' group by year";
            args = new String[]{paymentMethod};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                Record header = new ExpenseRecordByYear(cursor.getString(0),Double.toString(cursor.getDouble(1)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    // get category movements
    public List<Record> getRecordsByCategoryForMovements(CustomMonth cMonth, String category, int type, String paymentMethod) {
        db = this.getWritableDatabase();
        String typeString;
        typeString=null;
        // Only 0 and 1 give a type; any other value leaves typeString null.
        if (type == 0) {
            typeString="expense";
        }
        else if(type == 1)
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
        String categoryValue = String.valueOf(category);

        String query = "SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and type='"+typeString+"' order by date";
        String[] args = new String[]{month, year, categoryValue};

        // Unlike the header queries, a null paymentMethod is accepted here and treated the same as
        // "All".
        if(paymentMethod!=null && !paymentMethod.equals("All"))
        {
            query="SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and paymentMethod=? and type='"+typeString+"' order by date";
            args = new String[]{month, year, categoryValue, paymentMethod};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Column 5 is the row id, read as text. It is the handle callers have for a single
                // entry.
                ExpenseRecordCategoryMovement header = new ExpenseRecordCategoryMovement(cursor.getString(0),cursor.getString(1),cursor.getString(2),Double.toString(cursor.getDouble(3)),cursor.getString(4),cursor.getString(5));
                header.setImages(cursor.getString(6));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Always lists expense rows and always leaves out Transfer rows, with no payment-method
     * filter. The third column is category, not categoryDesc, and no images are set on these
     * records.
     */
    public List<Record> getAllExpenseRecordsForCurrentMonth(CustomMonth cMonth) {
        db = this.getWritableDatabase();

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());

        String query = "SELECT date,day,category,amount,time,id FROM MainExpenseTable where month=? and year=? and type='expense' and category != 'Transfer' order by date";
        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, new String[]{month, year});
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordCategoryMovement header = new ExpenseRecordCategoryMovement(cursor.getString(0),cursor.getString(1),cursor.getString(2),Double.toString(cursor.getDouble(3)),cursor.getString(4),cursor.getString(5));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    // get category movements for a particular day
    public List<Record> getRecordsByCategoryForMovementsForDate(CustomMonth cMonth, String category, int type, String paymentMethod, String day) {
        db = this.getWritableDatabase();
        String typeString;
        typeString=null;
        if (type == 0) {
            typeString="expense";
        }
        else if(type == 1)
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
        String categoryValue = String.valueOf(category);
        String dayValue = String.valueOf(day);

        String query = "SELECT day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and date=? and type='"+typeString+"' order by date";
        String[] args = new String[]{month, year, categoryValue, dayValue};

        if(!paymentMethod.equals("All"))
        {
            query="SELECT day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and date=? and paymentMethod=? and type='"+typeString+"' order by date";
            args = new String[]{month, year, categoryValue, dayValue, paymentMethod};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are shifted by one from the other movement queries because date
                // is not selected.
                ExpenseRecordCategoryMovement header = new ExpenseRecordCategoryMovement(day,cursor.getString(0),cursor.getString(1),Double.toString(cursor.getDouble(2)),cursor.getString(3),cursor.getString(4));
                header.setImages(cursor.getString(5)); //Set images
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    // get category movements for this week
    public List<Record> getRecordsByCategoryForMovementsForWeek(String category, String startDate,String endDate,int type, String paymentMethod){
        db = this.getWritableDatabase();
        String typeString;
        typeString=null;
        if (type == 0) {
            typeString="expense";
        }
        else if(type == 1)
        {
            typeString="income";
        }

        String categoryValue = String.valueOf(category);
        String start = String.valueOf(startDate);
        String end = String.valueOf(endDate);
        String query;
        String[] args;
        // With a null paymentMethod no type filter is applied, so expense and income rows in the
        // category both come back.
        if(paymentMethod==null)
        {
            // The range is inclusive and compared as text on dateString, so start and end must use
            // the same sortable format as the stored values.
            query="SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where category=? and dateString between ? and ? order by dateString";
            args = new String[]{categoryValue, start, end};
        }
        else if(paymentMethod.equals("All"))
        {
            query="SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where category=? and type ='"+typeString+"' and dateString between ? and ? order by dateString";
            args = new String[]{categoryValue, start, end};
        }
        else
        {
            query="SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where category=? and paymentMethod =? and type ='"+typeString+"' and dateString between ? and ? order by dateString";
            args = new String[]{categoryValue, paymentMethod, start, end};
        }


        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordCategoryMovement header = new ExpenseRecordCategoryMovement(cursor.getString(0),cursor.getString(1),cursor.getString(2),Double.toString(cursor.getDouble(3)),cursor.getString(4),cursor.getString(5));
                header.setImages(cursor.getString(6));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

}
