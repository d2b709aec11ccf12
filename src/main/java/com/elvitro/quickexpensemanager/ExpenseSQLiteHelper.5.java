package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.LanguageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Aggregate queries over MainExpenseTable. The payment-method value "All" means no payment-method
 * filter; any other value is bound as the single ? argument. Because equals is called on it, that
 * argument must not be null.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

    private Context context;
    private SQLiteDatabase db;

    /**
     * Sums expense amounts for the given year, leaving out the 'Transfer' category. Rows with a
     * NULL category are left out too, because NULL != 'Transfer' is never true in SQL.
     */
    public double getExpenseForYearWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        // The year is lowercased with the app locale before an exact, case-sensitive '='
        // comparison, so stored year values must use the same form.
        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and category !='Transfer' and "
                +"type='expense'";
        String selectQuery;
        // Stays null for "All", whose query has no placeholder; rawQuery needs the argument count
        // to match the placeholders.
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable"
                    +" where year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and category !='Transfer'"
                    +" and paymentMethod=? and "
                    +"type='expense'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        // Without GROUP BY, SUM returns exactly one row, which is NULL when nothing matches. The
        // loop keeps the last row's value, and here that is the only row.
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Sums income between the global startDate and endDate, which must be set before the call.
     * BETWEEN includes both ends and compares dateString as text. It is therefore chronological
     * only when the stored format sorts that way.
     */
    public double getIncomeForWeekWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where "
                + "dateString between '" +GlobalConstants.startDate+ "' and '" + GlobalConstants.endDate + "' and category !='"
                +"Transfer' and type='income'";

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where "
                    + "dateString between '" +GlobalConstants.startDate+ "' and '" + GlobalConstants.endDate + "' and category"
                    +" !='Transfer' and paymentMethod=?"
                    +" and type='income'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Expense counterpart of the weekly income sum. It uses the same global bounds and has the
     * same inclusive, text-based range rule.
     */
    public double getExpenseForWeekWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where "
                + "dateString between '" +GlobalConstants.startDate+ "' and '" + GlobalConstants.endDate + "' and category !='"
                +"Transfer' and type='expense'";

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where "
                    + "dateString between '" +GlobalConstants.startDate+ "' and '" + GlobalConstants.endDate + "' and category"
                    +" !='Transfer' and paymentMethod=?"
                    +" and type='expense'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Sums expenses over the whole table, excluding transfers and NULL categories.
     */
    public double getAllExpenseWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where category !='Transfer' and type='expense'";

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where "
                    +"category !='Transfer' and "
                    +"paymentMethod=? and type='expense'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Unlike the WithoutTransfer variants, this counts transfers too. With GROUP BY month, no
     * matching rows means no row at all, so the result stays at its initial 0.
     */
    public double getIncomeForMonth(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where month='"+customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and type='income' group by month";
        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
                    +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and paymentMethod=?"
                    +" and type='income' group by month";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * date 0 means the whole month. A nonzero date narrows the sum to that day only in the DAILY
     * view; in every other view it is ignored.
     */
    public double getIncomeForMonthWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod, int date) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;
        boolean allDates = date == 0;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where month='"+customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and category !='Transfer' and "
                +"type='income' group by month";

        // The single-day form is chosen here for "All". The payment-method branch builds its own
        // DAILY variant, so the two must be kept in step.
        if("DAILY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
            selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                    +" where month='"+customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and date='"+date+"' and category !='Transfer' and "
                    +"type='income' group by date";
        }

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
                    +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                    +"' and category !='Transfer'"
                    +" and paymentMethod=? and "
                    +"type='income' group by month";

            // Mirrors the DAILY override above, with the payment-method placeholder added.
            if("DAILY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                selectQuery = "SELECT sum(amount) FROM MainExpenseTable"
                        +" where month='"+customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                        +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                        +"' and date='"+date+"' and category !='Transfer' and "
                        +"paymentMethod=? and "
                        +"type='income' group by date";
            }
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * The bounds come from the caller and are used as is. They are inclusive at both ends and
     * compared as text against dateString.
     */
    public double getIncomeForDateRangeWithoutTransfer(String dateStartString, String dateEndString, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where "
                + "dateString between '" +dateStartString+ "' and '" + dateEndString + "' and category"
                +" !='Transfer' and type='income'";

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where "
                    + "dateString between '" +dateStartString+ "' and '" + dateEndString + "' and category"
                    +" !='Transfer' and paymentMethod=?"
                    +" and type='income'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Sums income for the given year, excluding transfers. The year is lowercased as in the
     * expense version.
     */
    public double getIncomeForYearWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and category !='Transfer' "
                +"and type='income'";
        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable"
                    +" where year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"' "
                    +"and category !='Transfer' "+
                    "and paymentMethod=? and type='income'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Sums income over the whole table, excluding transfers and NULL categories.
     */
    public double getAllIncomeWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where category !='Transfer' and type='income'";

        String selectQuery;
        String[] selectionArgs = null;
        if(!sendPaymentMethod.equals("All")) {
            selectQuery = "SELECT sum(amount) FROM MainExpenseTable where "
                    +"category !='Transfer' and "
                    +"paymentMethod=? and type='income'";
            selectionArgs = new String[]{sendPaymentMethod};
        }
        else {
            selectQuery = selectQueryWithoutPM;
        }

        Cursor totalSum = db.rawQuery(selectQuery,selectionArgs);
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Type 0 gives the month's expenses. Any other value, including 2, gives income, and that
     * income includes transfers.
     */
    public double getValueOfTypeForMonth(CustomMonth customMonth, int type, String sendPaymentMethod) {
        if(type == 0) {
            return getExpenseForMonth(customMonth,sendPaymentMethod);
        }
        else {
            return getIncomeForMonth(customMonth,sendPaymentMethod);
        }
    }

    /**
     * Returns one record per group holding the group name, summed amount, type and count. Records
     * are grouped by category, or by payment method when groupByPaymentMethod is set. The month
     * and year come from customMonth; the DAILY, YEARLY and WEEKLY narrowing applies only to the
     * category grouping.
     */
    public List<Record> getRecordsOfTypeForMonth(CustomMonth customMonth, int type,
                                                 String sendPaymentMethod, boolean groupByPaymentMethod, boolean includeTransfer, int date) {
        db = this.getWritableDatabase();
        boolean allDates = date == 0;

        List<Record> records = new LinkedList<>();
        // Type 0 selects expenses. Any other value, including 2, selects income; for type 2 this
        // filter is later discarded.
        String expenseString = type == 0?"expense":"income";
        String selectQuery;
        String[] selectionArgs = null;

        if(!groupByPaymentMethod) {
            if(sendPaymentMethod.equals("All")) {
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +
                        " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                        +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and type"
                        + "='" +expenseString+"'"+" group by category";

                // View-type narrowing applies only when a specific date is given; date 0 keeps the
                // plain month query for every view type. With a date, YEARLY drops the month
                // filter. WEEKLY drops both month and year in favour of the global week bounds, so
                // the date value itself is not used there.
                if("DAILY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                        selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +
                        " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                                + " and date='" +date+"'"
                        +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and type"
                        + "='" +expenseString+"'"+" group by category";
                }
                else if("YEARLY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and type"
                            + "='" +expenseString+"'"+" group by category";
                }
                else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +GlobalConstants.startDate+ "' and '" + GlobalConstants.endDate + "'"
                            +" and type"
                            + "='" +expenseString+"'"+" group by category";
                }
                // type 2 lists expenses and income together
                if(type == 2) {
                    // Checked last for the same reason as the payment-method branch below. Type 2
                    // overrides any view-type query built above and always covers the whole month.
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by category,type";
                }
            }
            else {
                // Set before the query is chosen. Every query in this branch has exactly one ? for
                // the payment method, including the view-type and type 2 variants.
                selectionArgs = new String[]{sendPaymentMethod};
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +
                        " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                        +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                        "paymentMethod=?"+" and type='" +expenseString+"'"+" group by category";
                // Same view-type narrowing as the "All" branch. It applies only when a date is
                // given and keeps the payment-method placeholder.
                if("DAILY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            + " and date='" +date+"'"
                            +" and paymentMethod=?"+" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by category";
                }
                else if("YEARLY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                    "sum(one)" + " FROM MainExpenseTable" +
                    " where year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            +" and paymentMethod=?"+" and type"
                            + "='" +expenseString+"'"+" group by category";
                }
                else if("WEEKLY".equals(GlobalConstants.VIEW_TYPE) && !allDates) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                    "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +GlobalConstants.startDate+ "' and '"+GlobalConstants.endDate+"'"
                            +" and paymentMethod=?"+" and type"
                            + "='" +expenseString+"'"+" group by category";
                }
                // This check runs after the view-type overrides, so it replaces them. Type 2
                // always covers the whole month, ignoring the DAILY, YEARLY and WEEKLY choices and
                // the date. It drops the type filter and groups by category and type, so a
                // category with both expenses and income yields two rows.
                if(type == 2) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"+
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+
                            " and paymentMethod=?"+" group by category,type";
                }
            }
        }
        else {
            // includeTransfer is honoured only when grouping by payment method. The category
            // grouping above never excludes transfers, which then appear under their own category.
            // These payment-method queries ignore the view type and the date and always cover the
            // whole month.
            if(includeTransfer) {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                                +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by paymentMethod,type";
                    }
                }
                else {
                    selectionArgs = new String[]{sendPaymentMethod};
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                            " and paymentMethod=?" +
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                                " and paymentMethod=?" +
                                " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by paymentMethod,type";
                    }
                }
            }
            else {
                // Transfers are excluded here. Rows with a NULL category drop out as well, because
                // the != comparison is not true for NULL.
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                            " and category != 'Transfer'" +
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                                " and category != 'Transfer'"+
                                " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by paymentMethod,type";
                    }
                }
                else {
                    selectionArgs = new String[]{sendPaymentMethod};
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                            " and paymentMethod=?"+" and " +
                            "category != 'Transfer'" +
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                                " and paymentMethod=?"+" and " +
                                "category != 'Transfer'" +
                                " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by paymentMethod,type";
                    }
                }
            }
        }

        Cursor result = db.rawQuery(selectQuery,selectionArgs);
        // The amount goes through Double.toString, so large sums come back in exponent form:
        // 12345678.0 becomes "1.2345678E7", while 1500.0 stays "1500.0". Each group adds one
        // record; no matching rows gives an empty list.
        if(result.moveToFirst()) {
            do {
                /* get group name, amount, type and count */
                records.add(new ExpenseRecordAllByMonth(result.getString(0), Double.toString((result.getDouble(1))), result.getString(2),result.getString(3)));
            }while (result.moveToNext());
        }
        result.close();

        return records;
    }

    /**
     * Same grouping rules as getRecordsOfTypeForMonth, but bounded by the given dateString range
     * instead of month and year. The range is inclusive and compared as text. There is no
     * view-type narrowing here.
     */
    public List<Record> getRecordsOfTypeForDateRange(String startDate, String endDate, int type,
                                                 String sendPaymentMethod, boolean groupByPaymentMethod, boolean includeTransfer) {
        db = this.getWritableDatabase();

        List<Record> records = new LinkedList<>();
        String expenseString = type == 0?"expense":"income";
        String selectQuery;
        String[] selectionArgs = null;

        if(!groupByPaymentMethod) {
            if(sendPaymentMethod.equals("All")) {
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +" where dateString between '" +startDate+ "' and '"+endDate+"'"
                        +" and type='" +expenseString+"'"+" group by category";
                // type 2 lists expenses and income together
                if(type == 2) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"+" group by category,type";
                }
            }
            else {
                selectionArgs = new String[]{sendPaymentMethod};
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +" where dateString between '" +startDate+ "' and '"+endDate+"'"
                        +" and paymentMethod=?"+" and type='" +expenseString+"'"+" group by category";
                if(type == 2) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'" +
                            " and paymentMethod=?"+" group by category,type";
                }
            }
        }
        else {
            // As in the monthly version, includeTransfer matters only for payment-method grouping;
            // the category grouping above always includes transfers.
            if(includeTransfer) {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where dateString between '" +startDate+ "' and '"+endDate+"'"+" group by paymentMethod,type";
                    }
                }
                else {
                    selectionArgs = new String[]{sendPaymentMethod};
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"
                            +" and paymentMethod=?"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where dateString between '" +startDate+ "' and '"+endDate+"'"
                                +" and paymentMethod=?"+" group by paymentMethod,type";
                    }
                }
            }
            else {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"+" and " +
                            "category != 'Transfer'" +
                            " and type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where dateString between '" +startDate+ "' and '"+endDate+"'" +
                                " and category != 'Transfer'"+" group by paymentMethod,type";
                    }
                }
                else {
                    selectionArgs = new String[]{sendPaymentMethod};
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"
                            +" and paymentMethod=?"+" and " +
                            "category != 'Transfer'" +
                            " and type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == 2) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where dateString between '" +startDate+ "' and '"+endDate+"'"
                                +" and paymentMethod=?" +
                                " and category != 'Transfer'"+" group by paymentMethod,type";
                    }
                }
            }
        }

        Cursor result = db.rawQuery(selectQuery,selectionArgs);
        // Same conversion as the monthly version: amounts of 10^7 or more are returned in exponent
        // form.
        if(result.moveToFirst()) {
            do {
                /* get group name, amount, type and count */
                records.add(new ExpenseRecordAllByMonth(result.getString(0), Double.toString((result.getDouble(1))), result.getString(2),result.getString(3)));
            }while (result.moveToNext());
        }
        result.close();

        return records;
    }

    /**
     * Lists each payment method once, since GROUP BY collapses duplicates. Rows whose
     * paymentMethod is NULL form one group of their own. An empty table gives an empty list.
     */
    public List<String> getAllPaymentMethods() {
        db = this.getWritableDatabase();
        List<String> paymentMethods = new ArrayList<>();
        String selectQuery = "SELECT paymentMethod FROM MainExpenseTable group by paymentMethod";

        Cursor pmCursor = db.rawQuery(selectQuery, null);
        if(pmCursor.moveToFirst()) {
            do {
                paymentMethods.add(pmCursor.getString(0));
            } while (pmCursor.moveToNext());
        }
        pmCursor.close();
        return paymentMethods;
    }
}
