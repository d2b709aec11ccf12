package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads expense and income rows from MainExpenseTable. Every public query opens the database again
 * and stores it in the db field, so the field holds whichever handle the latest call got.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private Context context;

    /**
     * type 0 means expense, 2 means both, and any other value means income. paymentMethod must
     * equal "All" exactly to skip the method filter. Rows come back in ascending dateString order.
     */
    public List<Record> getAllRecordsForMonthAndYear(CustomDate monthOfYear, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        // The month is lowercased with the app's locale, so it only matches months stored in that
        // same lowercase form.
        String month = monthOfYear.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String yearValue = String.valueOf(monthOfYear.getYear());
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and paymentMethod=? and type=? order by dateString";
            args = new String[]{month, yearValue, paymentMethod, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and paymentMethod=? order by dateString";
                args = new String[]{month, yearValue, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and type=? order by dateString";
            args = new String[]{month, yearValue, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? order by dateString";
                args = new String[]{month, yearValue};
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                // Column indexes follow the SELECT list order. Amount is read as a double and
                // turned into text, so 12 becomes "12.0".
                Record expense = new ExpenseRecordShare(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), Double.toString(cursor.getDouble(5)),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    /**
     * BETWEEN includes both bounds. The bounds are compared as text, so they must use the same
     * padded form as dateString.
     */
    public List<Record> getAllRecordsForDateRange(String dateStringLower, String dateStringUpper, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        // String.valueOf turns a null bound into the text "null" rather than a null argument.
        String lower = String.valueOf(dateStringLower);
        String upper = String.valueOf(dateStringUpper);
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? and type=? order by dateString";
            args = new String[]{lower, upper, paymentMethod, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? order by dateString";
                args = new String[]{lower, upper, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and type=? order by dateString";
            args = new String[]{lower, upper, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? order by dateString";
                args = new String[]{lower, upper};
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                Record expense = new ExpenseRecordShare(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), Double.toString(cursor.getDouble(5)),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    /**
     * Filters by year only, with the same type and payment method rules as the month query.
     */
    public List<Record> getAllRecordsForYear(CustomDate year, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String yearValue = String.valueOf(year.getYear());
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? and paymentMethod=? and type=? order by dateString";
            args = new String[]{yearValue, paymentMethod, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? and paymentMethod=? order by dateString";
                args = new String[]{yearValue, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? and type=? order by dateString";
            args = new String[]{yearValue, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? order by dateString";
                args = new String[]{yearValue};
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                Record expense = new ExpenseRecordShare(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), Double.toString(cursor.getDouble(5)),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    //for search purposes only
    public List<Record> getAllRecordsForSearch(String words[]){
        List<Record> records = new ArrayList<Record>();
        db = getWritableDatabase();
        String baseQuery = "Select category, paymentMethod, categoryDesc, date, month, year, time, day, type, id, amount, images from MainExpenseTable where";
        StringBuilder sb = new StringBuilder();
        String query;
        // Six arguments per word, one for each placeholder in the clause appended for that word.
        String[] argsWords = new String[words.length*6];
        int ind = 0;
        for(int i=0;i<words.length;i++){
            // one argument per placeholder in the clause below
            for(int j=0;j<6;j++) {
                // Each word is wrapped in % to match anywhere in the text. A % or _ inside the
                // word also acts as a wildcard.
                argsWords[ind++] = "%" + words[i] + "%";
            }
            sb.append("(category like ? OR category like ?) OR (categoryDesc like ? OR categoryDesc like ?) OR (paymentMethod like ? OR paymentMethod like ?)");
            sb.append(" OR");
        }
        // words must not be empty. With no clause appended, the end index is negative and
        // substring throws.
        baseQuery += sb.substring(0, sb.length()-3);//removing last " OR"
        query = baseQuery + " order by dateString desc";
        Cursor cursor = db.rawQuery(query, argsWords);
        if (cursor.moveToFirst()) {
            do {
                // Indexes follow this method's SELECT list, which differs from the other queries.
                // images at index 11 is set separately.
                ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
                expense.setImages(cursor.getString(11));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    /**
     * No date filter, with the same type and payment method rules as the other list queries.
     */
    public List<Record> getAllRecords(int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where paymentMethod=? and type=? order by dateString";
            args = new String[]{paymentMethod, expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where paymentMethod=? order by dateString";
                args = new String[]{paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where type=? order by dateString";
            args = new String[]{expenseType};
            if(type==2){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable order by dateString";
                // Null arguments, because this query has no placeholders.
                args = null;
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                Record expense = new ExpenseRecordShare(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), Double.toString(cursor.getDouble(5)),
                        cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    //type is 0 for expense, 2 for both types, anything else for income
    //if isGroupByPayment is false, records are grouped by category
    //if isGroupByPayment is true, records are grouped by payment method and isIncludingTransfers decides whether transfers are counted
    public List<Record> getAllRecordsOfType(int type, String paymentMethod, boolean isGroupByPayment, boolean isIncludingTransfers){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String query;
        String[] args;
        if(!isGroupByPayment) {
            if (paymentMethod.equals("All")) {
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where type=? group by category";
                args = new String[]{expenseType};
                if (type == 2) {
                    // Grouping by type as well gives up to two rows per category, one for expense
                    // and one for income.
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable group by category,type";
                    args = null;
                }
            } else {
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where type=? and paymentMethod=? group by category";
                args = new String[]{expenseType, paymentMethod};
                if (type == 2) {
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? group by category,type";
                    args = new String[]{paymentMethod};
                }
            }
        }else{
            if(isIncludingTransfers){
                //return list with respective to payments
                if (paymentMethod.equals("All")) {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where type=? group by paymentMethod";
                    args = new String[]{expenseType};
                    if (type == 2) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable group by paymentMethod,type";
                        args = null;
                    }
                } else {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? and type=? group by paymentMethod";
                    args = new String[]{paymentMethod, expenseType};
                    if (type == 2) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? group by paymentMethod,type";
                        args = new String[]{paymentMethod};
                    }
                }
            }else{
                if (paymentMethod.equals("All")) {
                    // Transfers are left out by the literal category name 'Transfer'.
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' and type=? group by paymentMethod";
                    args = new String[]{expenseType};
                    if (type == 2) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' group by paymentMethod,type";
                        args = null;
                    }
                } else {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? and category != 'Transfer' and type=? group by paymentMethod";
                    args = new String[]{paymentMethod, expenseType};
                    if (type == 2) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{paymentMethod};
                    }
                }
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                // Values are the group key, the summed amount as text, type, and sum(one), in
                // SELECT order.
                Record expense = new ExpenseRecordAllYear(cursor.getString(0),
                        Double.toString(cursor.getDouble(1)), cursor.getString(2), cursor.getString(3));
                records.add(expense);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    //type is either 0 for expense or 1 for income
    public Map<Double, String> getTopExpensesCategories(String payementMethod, String monthName, String year, int type){
        db = getWritableDatabase();
        String expenseType;
        if(type==0){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String method = String.valueOf(payementMethod);
        String query;
        String[] args;
        // Unlike the other methods, "All" matches here regardless of case.
        if(!"All".equalsIgnoreCase(payementMethod)){
            // A month is only used together with a year. A month given without a year falls
            // through to the query with no date filter.
            if(monthName!=null && year!=null){
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and paymentMethod=? and type=? and month=? and year=? group by category order by totalAmount DESC limit 3";
                args = new String[]{method, expenseType, monthName, year};
            }else if(year!=null){
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and paymentMethod=? and type=? and year=? group by category order by totalAmount DESC limit 3";
                args = new String[]{method, expenseType, year};
            }else{
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and paymentMethod=? and type=? group by category order by totalAmount DESC limit 3";
                args = new String[]{method, expenseType};
            }
        }else {
            if(monthName!=null && year!=null){
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and type=? and month=? and year=? group by category order by totalAmount DESC limit 3";
                args = new String[]{expenseType, monthName, year};
            }else if(year!=null){
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and type=? and year=? group by category order by totalAmount DESC limit 3";
                args = new String[]{expenseType, year};
            }else{
                query = "SELECT category, sum(amount) as totalAmount FROM MainExpenseTable where category != 'Transfer' and type=? group by category order by totalAmount DESC limit 3";
                args = new String[]{expenseType};
            }
        }

        // The key is the total amount. A category whose total equals an earlier one replaces it,
        // so the map can hold fewer than three entries.
        Map<Double,String> mape = new TreeMap(Collections.reverseOrder());
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                mape.put(cursor.getDouble(1), cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return mape;
    }

    /**
     * Rebuilds dateString for every row from year, monthNumber and date. The range, balance and
     * ordering queries compare dateString as text, so they depend on this padded form. All updates
     * run in one transaction. Any exception, before or during the updates, leaves every row's
     * dateString unchanged.
     */
    private void cleanDateString(SQLiteDatabase db) {
        List<Integer> ids = new ArrayList<Integer>();
        List<String> data = new ArrayList<String>();
        Map<Integer,String> map = new HashMap<Integer, String>();
        try{
            Cursor cursor = db.rawQuery("SELECT id, year, monthNumber, date FROM MainExpenseTable", null);

            if (cursor.moveToFirst()) {
                do {
                    // Keyed by id, so ids and data below stay parallel because both are filled in
                    // one pass over this map.
                    map.put(cursor.getInt(0), cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3));
                } while (cursor.moveToNext());
            }
            for(int key : map.keySet()){
                ids.add(key);
                String date = map.get(key);
                data.add(cleanDate(date));
            }
            int size = ids.size();
            db.beginTransaction();
            try {
                // The same ContentValues is reused, and each put replaces the single dateString
                // value.
                ContentValues contentValues = new ContentValues();
                for (int i = 0; i < size; i++) {
                    contentValues.put("dateString", data.get(i));
                    db.update("MainExpenseTable", contentValues, "id = ?", new String[]{Integer.toString(ids.get(i))});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }catch(Exception e){

        }
    }

    /**
     * Pads month and day to two digits, so a month of 3 and a day of 5 become 03 and 05. Without
     * this, text comparison of dateString puts "10" before "9". The input needs at least three
     * dash-separated parts, or indexing throws. Parts already two or more characters long are kept
     * as they are.
     */
    private String cleanDate(String date) {
        String[] split = date.split("-");
        String month = split[1];
        String datex = split[2];
        if(month.length()==1){
            month = "0"+month;
        }
        if(datex.length()==1){
            datex = "0"+datex;
        }
        return split[0]+"-"+month+"-"+datex;
    }

    /**
     * Income minus expense strictly before dateString, so the day itself is left out. The closing
     * balance includes that day.
     */
    public Pair getOpeningBalance(String dateString, String paymentMethod) {//Pair<Amount, isExcluded>: isExcluded tells whether excluded payment types exist
        db = getWritableDatabase();
        Set<String> excludedTypes = getExcludedPaymentTypes();
        boolean isExcluded = true;

        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(dateString));
        String expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and type ='expense'";
        String incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and type ='income'";
        // One placeholder is added per excluded payment method, and args are appended after the
        // date in the same order. Both queries share the one argument array.
        if(!excludedTypes.isEmpty()){
            String list = "";
            for(String s: excludedTypes){
                list += "?,";
                args.add(String.valueOf(s));
            }

            if(list.length()>0){
                list = "("+list.substring(0,list.length()-1)+")";
                expenseAmountQuery = expenseAmountQuery + " and paymentMethod NOT IN "+ list;
                incomeAmountQuery = incomeAmountQuery + " and paymentMethod NOT IN "+ list;
            }
        }else{
            isExcluded = false;
        }
        // A specific method replaces both queries and their arguments, which drops the exclusion
        // filter. isExcluded still reports whether excluded types exist.
        if(!"All".equals(paymentMethod)){
            expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and paymentMethod = ? and type ='expense'";
            incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and paymentMethod = ? and type ='income'";
            args.clear();
            args.add(String.valueOf(dateString));
            args.add(String.valueOf(paymentMethod));
        }
        String[] queryArgs = args.toArray(new String[0]);

        double expense = 0.0;
        double income = 0.0;

        // An aggregate without GROUP BY yields one row even when no row matches.
        Cursor cursor = db.rawQuery(expenseAmountQuery, queryArgs);
        if (cursor.moveToFirst()) {
            expense = cursor.getDouble(0);
        }
        cursor.close();
        cursor = db.rawQuery(incomeAmountQuery, queryArgs);
        if (cursor.moveToFirst()) {
            income = cursor.getDouble(0);
        }
        cursor.close();

        return new Pair(income-expense,isExcluded);
    }

    /**
     * Income minus expense up to and including dateString, leaving out excluded payment methods
     * unless a specific method is asked for.
     */
    public double getClosingBalance(String dateString, String paymentMethod) {
        db = getWritableDatabase();
        Set<String> excludedTypes = getExcludedPaymentTypes();

        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(dateString));
        String expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and type ='expense'";
        String incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and type ='income'";
        if(!excludedTypes.isEmpty()){
            String list = "";
            for(String s: excludedTypes){
                list += "?,";
                args.add(String.valueOf(s));
            }

            if(list.length()>0){
                list = "("+list.substring(0,list.length()-1)+")";
                expenseAmountQuery = expenseAmountQuery + " and paymentMethod NOT IN "+ list;
                incomeAmountQuery = incomeAmountQuery + " and paymentMethod NOT IN "+ list;
            }
        }
        // As in the opening balance, a specific method discards the exclusion list and its
        // arguments.
        if(!"All".equals(paymentMethod)){
            expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and paymentMethod = ? and type ='expense'";
            incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and paymentMethod = ? and type ='income'";
            args.clear();
            args.add(String.valueOf(dateString));
            args.add(String.valueOf(paymentMethod));
        }
        String[] queryArgs = args.toArray(new String[0]);

        double expense = 0.0;
        double income = 0.0;

        Cursor cursor = db.rawQuery(expenseAmountQuery, queryArgs);
        if (cursor.moveToFirst()) {
            expense = cursor.getDouble(0);
        }
        cursor.close();
        cursor = db.rawQuery(incomeAmountQuery, queryArgs);
        if (cursor.moveToFirst()) {
            income = cursor.getDouble(0);
        }
        cursor.close();

        return income-expense;
    }
}
