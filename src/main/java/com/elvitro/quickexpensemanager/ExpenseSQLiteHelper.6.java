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
 * Every query below reads MainExpenseTable. Each method reopens the database through
 * getWritableDatabase() and stores it in db, and closes its cursor before returning.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    private Context context;

    /**
     * Returns one entry per payment method, holding the sum of its expense rows. Because the query
     * groups by paymentMethod, keys never collide in the map. With no expense rows the map is
     * empty. A sum of 250 is stored as "250.0".
     */
    public Map<String, String> getExpenseAmountsForAccountsList(){
        db = this.getWritableDatabase();
        Map<String,String> tempAmountList = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT paymentMethod,sum(amount) FROM MainExpenseTable where type='expense' " +
                "group by paymentMethod", null);
        if(cursor.moveToFirst()){
            do{
                tempAmountList.put(cursor.getString(0), Double.toString(cursor.getDouble(1)));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return tempAmountList;
    }
    /**
     * Same as the expense version but sums income rows only. Methods without income are absent
     * from the map, not mapped to zero.
     */
    public Map<String, String> getIncomeAmountsForAccountsList(){
        db = this.getWritableDatabase();
        Map<String,String> tempAmountList = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT paymentMethod,sum(amount) FROM MainExpenseTable where type='income' " +
                "group by paymentMethod", null);
        if(cursor.moveToFirst()){
            do{
                tempAmountList.put(cursor.getString(0), Double.toString(cursor.getDouble(1)));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return tempAmountList;
    }
    /**
     * Only 0 selects expenses. Every other value, including 2, returns income.
     */
    public double getValueOfTypeForDate(CustomDate date, int type){
        if(type == 0){
            return getExpenseForDate(date);
        }else{
            return getIncomeForDate(date);
        }
    }

    /**
     * Grouping by date while date is also fixed yields at most one row. When nothing matches there
     * is no row, so 0.00 is returned.
     */
    public double getExpenseForDate(CustomDate date) { //Returns the total Expenses for the date passed by user
        db = this.getWritableDatabase();
        double totalExpense = 0.00;
        String query = "SELECT sum(amount) FROM MainExpenseTable where month=? and date=? and year=? and type='expense' " +
                "group by date";
        // The month is lowercased with the app locale from LanguageUtil, so a match depends on the
        // column holding the same lowercase form. The date and year are bound as their decimal
        // strings.
        String[] args = {date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getDate()), String.valueOf(date.getYear())};
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // The loop runs at most once, so the last value read is the only one.
                totalExpense = cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return totalExpense;
    }
    /**
     * Mirror of getExpenseForDate for income. No matching rows give 0.00.
     */
    public double getIncomeForDate(CustomDate date) { //Returns the total Income for the date passed by user
        db = this.getWritableDatabase();
        double totalIncome = 0.00;
        String query = "SELECT sum(amount) FROM MainExpenseTable where month=? and date=? and year=? and type='income' " +
                "group by date";
        String[] args = {date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getDate()), String.valueOf(date.getYear())};
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                totalIncome = cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return totalIncome;
    }


    // type: 0 = expense, 2 = expense and income, anything else = income
    public List<Record> getRecordsOfTypeForDate(CustomDate date, int type, String paymentMethod, boolean groupedByPayMan, boolean groupedForSelectedCategory){
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        // For type 2 this still becomes "income", but every type 2 branch replaces the query with
        // one that has no type filter.
        String typeString;
        if(type==0){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        // When not grouped by payment method, rows are grouped by category. Otherwise they are
        // grouped by paymentMethod, and the first column then holds the method name, not a
        // category.
        if(!groupedByPayMan){
            // "All" is the sentinel for no payment method filter. A null paymentMethod throws
            // here.
            if(paymentMethod.equals("All")){
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "' group by category";
                args = new String[]{month, year, day};
                // Grouping by category and type can return two rows for one category, for example
                // Food/expense 40.0 and Food/income 10.0.
                if(type == 2){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=?"
                            + " group by category,type";
                    args = new String[]{month, year, day};
                }
            }else{
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=? and type"
                        + "='" + typeString + "' and paymentMethod=? group by category";
                args = new String[]{month, year, day, paymentMethod};
                if(type == 2){
                    // This query places paymentMethod before date, so args must follow the same
                    // order. Binding is positional.
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and paymentMethod=?"
                            + " and date=? group by category,type";
                    args = new String[]{month, year, paymentMethod, day};
                }
            }
        }else{
            if(groupedForSelectedCategory){
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{month, year, day};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and date=? group by paymentMethod,type";
                        args = new String[]{month, year, day};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and type='" + typeString + "' and paymentMethod=? group by paymentMethod";
                    args = new String[]{month, year, day, paymentMethod};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and paymentMethod=? and date=? group by paymentMethod,type";
                        args = new String[]{month, year, paymentMethod, day};
                    }
                }
            }else{
                // Unlike the selected-category branch, this one leaves out rows whose category is
                // 'Transfer' from the per-method totals.
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and category !='Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{month, year, day};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and category !='Transfer' and "
                                + "date=? group by paymentMethod,type";
                        args = new String[]{month, year, day};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and type='" + typeString + "' and "
                            + "paymentMethod=? and category !='Transfer' group by paymentMethod";
                    args = new String[]{month, year, day, paymentMethod};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and paymentMethod=? and category !='Transfer' and "
                                + "date=? group by paymentMethod,type";
                        args = new String[]{month, year, paymentMethod, day};
                    }
                }

            }
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Columns are the group key, the summed amount as text, the type, and the sum of
                // column "one" read as a string.
                ExpenseRecordAllCategory tempRecord = new ExpenseRecordAllCategory(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2),cursor.getString(3));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }

    /**
     * Returns individual rows, not sums, with paymentMethod appended as the seventh column. type 0
     * is expense, 2 is both, anything else is income.
     */
    public List<Record> getShareRecordMovementsOfTypeForDate(CustomDate date, int type, String paymentMethod, boolean groupedForSelectedCategory){//category,categoryDesc,amount,time,type,id
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==0){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        // Here the sentinel check is negated, so the first branch is the filtered one.
        if(!paymentMethod.equals("All")){
            query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                    + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                    + " and type='" + typeString + "'";
            // The argument order month, year, paymentMethod, day matches the placeholder order in
            // the query.
            args = new String[]{month, year, paymentMethod, day};
            if(type == 2){
                query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                args = new String[]{month, year, paymentMethod, day};
            }
        }else{
            query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                    + " FROM MainExpenseTable where month=? and year=? and date=?"
                    + " and type='" + typeString + "'";
            args = new String[]{month, year, day};
            if(type == 2){
                query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                        + " FROM MainExpenseTable where month=? and year=? and date=?";
                args = new String[]{month, year, day};
            }
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordShare tempRecord = new ExpenseRecordShare(cursor.getString(0),cursor.getString(1),
                        Double.toString(cursor.getDouble(2)),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }
    /**
     * Returns individual rows for one day. When groupedForSelectedCategory is true, paymentMethod
     * is read into the record's category slot, and the real category is kept separately.
     */
    public List<Record> getRecordMovementsOfTypeForDate(CustomDate date, int type, String paymentMethod, boolean groupedForSelectedCategory){//category,categoryDesc,amount,time,type,id
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==0){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        if(!groupedForSelectedCategory){
            if(!paymentMethod.equals("All")){
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, paymentMethod, day};
                if(type == 2){
                    query = "SELECT category,categoryDesc,amount,time,type,id,images"
                            + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                    args = new String[]{month, year, paymentMethod, day};
                }
            }else{
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, day};
                if(type == 2){
                    query = "SELECT category,categoryDesc,amount,time,type,id,images"
                            + " FROM MainExpenseTable where month=? and year=? and date=?";
                    args = new String[]{month, year, day};
                }
            }
            Cursor cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    // The amount passes through getDouble, so a stored 12 becomes "12.0".
                    ExpenseRecord tempRecord = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
                            Double.toString(cursor.getDouble(2)),cursor.getString(3),
                            cursor.getString(4),cursor.getString(5));
                    // images is read as a raw string, with no parsing here.
                    tempRecord.setImages(cursor.getString(6));
                    tempList.add(tempRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }else{
            // Same filters as the branch above. Only the selected columns and how they map into
            // the record differ.
            if(!paymentMethod.equals("All")){
                query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, paymentMethod, day};
                if(type == 2){
                    query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                            + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                    args = new String[]{month, year, paymentMethod, day};
                }
            }else{
                query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                        + " FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, day};
                if(type == 2){
                    query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                            + " FROM MainExpenseTable where month=? and year=? and date=?";
                    args = new String[]{month, year, day};
                }
            }
            Cursor cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    ExpenseRecord tempRecord = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
                            Double.toString(cursor.getDouble(2)),cursor.getString(3),
                            cursor.getString(4),cursor.getString(5));
                    // Column 6 is the true category, because column 0 now holds paymentMethod.
                    tempRecord.setActualCategoryMFLAG(cursor.getString(6));
                    tempRecord.setImages(cursor.getString(7));
                    tempList.add(tempRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return tempList;
    }

    /**
     * Like getRecordMovementsOfTypeForDate without grouping, but restricted to one eventId. The id
     * is bound as its decimal text, for example 7 becomes "7".
     */
    public List<Record> getRecordMovementsForEvent(CustomDate date, int type, String paymentMethod, int eventid){
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==0){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String event = String.valueOf(eventid);
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT category,categoryDesc,amount,time,type,id,images"
                    + " FROM MainExpenseTable where eventId=? and paymentMethod=? and type='" + typeString + "' and month"
                    + "=? and year=? and date"
                    + "=?";
            // eventId comes first in both the query and args. Keep the two in step if the WHERE
            // clause is reordered.
            args = new String[]{event, paymentMethod, month, year, day};
            if(type == 2){
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where eventId=? and paymentMethod=? and month"
                        + "=? and year=? and date"
                        + "=?";
                args = new String[]{event, paymentMethod, month, year, day};
            }
        }else{
            query = "SELECT category,categoryDesc,amount,time,type,id,images"
                    + " FROM MainExpenseTable where eventId=? and type='" + typeString + "' and month"
                    + "=? and year=? and date"
                    + "=?";
            args = new String[]{event, month, year, day};
            if(type == 2){
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where eventId=? and month"
                        + "=? and year=? and date"
                        + "=?";
                args = new String[]{event, month, year, day};
            }
        }
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecord tempRecord = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
                        Double.toString(cursor.getDouble(2)),cursor.getString(3),
                        cursor.getString(4),cursor.getString(5));
                tempRecord.setImages(cursor.getString(6));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }
    /**
     * Returns each distinct year once, in the order the column sorts. An empty table gives an
     * empty list.
     */
    public List<String> getAllYears(){
        db = this.getWritableDatabase();
        String query = "SELECT year FROM MainExpenseTable group by year order by year";
        Cursor cursor = db.rawQuery(query, null);
        List<String> yearTempList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                yearTempList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return yearTempList;
    }
    /**
     * Year-wide version of getRecordsOfTypeForDate with the same grouping and 'Transfer' rules,
     * filtered only by year and optional payment method.
     */
    public List<Record> getRecordsOfTypeForYear(String year, int type, String paymentMethod, boolean groupedByPayMan, boolean groupedForSelectedCategory){
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==0){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        // year is already a String. A null year becomes the text "null" and matches no rows.
        String yearArg = String.valueOf(year);
        String query;
        String[] args;
        if(!groupedByPayMan){
            if(paymentMethod.equals("All")){
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' group by category";
                args = new String[]{yearArg};
                if(type == 2){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? group by category,type";
                    args = new String[]{yearArg};
                }
            }else{
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' and paymentMethod=? group by category";
                args = new String[]{yearArg, paymentMethod};
                if(type == 2){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? group by category,type";
                    args = new String[]{yearArg, paymentMethod};
                }
            }
        }else{
            // Per-method totals here include 'Transfer' rows. The else branch excludes them.
            if(groupedForSelectedCategory){
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? group by paymentMethod,type";
                        args = new String[]{yearArg};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg, paymentMethod};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{yearArg, paymentMethod};
                    }
                }

            }else{
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' group by paymentMethod,type";
                        args = new String[]{yearArg};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? and category != 'Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg, paymentMethod};
                    if(type == 2){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{yearArg, paymentMethod};
                    }
                }
            }
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Same column layout as the daily grouped query: key, summed amount, type, and
                // sum(one).
                ExpenseRecordAllYear tempRecord = new ExpenseRecordAllYear(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2),cursor.getString(3));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }
}
