package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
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
 * Reads and writes the expense, category, account, schedule, bill and budget tables. Each method
 * fetches the database through getWritableDatabase, which SQLiteOpenHelper caches after the first
 * open, so repeated calls reuse one connection.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Used only to get the locale for lowercasing month names in queries.
	 */
	private Context context;

	private SQLiteDatabase db;

	/**
	 * Last 10 entries
	 * @return list
	 */
	public List<Record> getLastTenRecordMovements(String category) {
		String query;
		// Stays null for the unfiltered query, because rawQuery takes null when the SQL has no
		// placeholders.
		String[] args = null;
		db = this.getWritableDatabase();
		
		List<Record> list = new LinkedList<>();
		
		ExpenseRecordLastTen expense = null;
		
		//Lists the last 10 records sorted from the most recent to the previous ones
		if (!category.equals("All")) { //For a particular category
			query = "SELECT category,categoryDesc,amount,month,date,time,type,id,monthNumber FROM MainExpenseTable where " +
					"paymentMethod=?"
					+" ORDER BY id DESC limit 10";
			args = new String[]{category};
		}else { //For all categories
			query = "SELECT category,categoryDesc,amount,month,date,time,type,id,monthNumber FROM MainExpenseTable " +
					"ORDER BY id DESC limit 10";
		}

		Cursor cursor = db.rawQuery(query, args);

		if (cursor.moveToFirst()) {
			do {
				// Amount is read as a double and turned into text, e.g. 100 becomes "100.0" and
				// 12.5 becomes "12.5".
				expense = new ExpenseRecordLastTen(cursor.getString(0), cursor.getString(1),
						Double.toString(cursor.getDouble(2)), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8));
				// Add expense to expensesList
				list.add(expense);
			} while (cursor.moveToNext());
		}

		// The cursor must be closed after reading to release its window.
		cursor.close();
		return list;

	}

	/**
	 * Chart to show 7 days records
	 * @return map
	 */
	public Map<String, String> getLastSevenDays(String category, String startDateString, String endDateString) {
		String query;
		String[] args;
		db = this.getWritableDatabase();

		// HashMap keeps no order, so callers must sort the keys themselves. Days with no matching
		// expense rows have no key at all.
		Map<String, String> map = new HashMap<>();

		//Daily expense sums between the two dates
		if (!category.equals("All")) { //For a particular category
			query = "SELECT date,day,sum(amount) FROM MainExpenseTable where " +
					"paymentMethod=?" +
					" and dateString between ? and ? " +
					"and type='expense' and category != 'Transfer' group by date";
			args = new String[]{category, startDateString, endDateString};
		}else { //For all categories
			query = "SELECT date,day,sum(amount) FROM MainExpenseTable where " +
					"dateString between ? and ? " +
					"and type='expense' and category != 'Transfer' group by date";
			args = new String[]{startDateString, endDateString};
		}

		Cursor cursor = db.rawQuery(query, args);

		if (cursor.moveToFirst()) {
			do {
			    // Key is the date plus the first three characters of the day name, e.g. date "5"
			    // and day "Monday" give "5-Mon". A day value shorter than three characters makes
			    // substring throw StringIndexOutOfBoundsException.
			    String date = cursor.getString(0) + "-" + cursor.getString(1).substring(0, 3);
                String amount = cursor.getString(2);
                map.put(date, amount);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return map;
	}

	public List<ScheduledRecord> getAllActiveScheduledRecords() {
		String query;
		db = this.getWritableDatabase();

		//List are of records
		List<ScheduledRecord> list = new LinkedList<>();

		// isActive is stored as the text 'true' or 'false', as written by
		// deActivateScheduledRecord, not as a number.
		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id FROM ScheduleTable where isActive='true'";
			
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do { 
				// Column indexes must follow the SELECT list order. parseInt throws
				// NumberFormatException if monthNumber is null or not numeric.
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));
				
				ScheduledRecord scheduledRecord = new ScheduledRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				// id is set after construction because the ScheduledRecord constructor does not
				// take it.
				scheduledRecord.setId(cursor.getString(15));
											
				list.add(scheduledRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	public List<BillRecord> getAllActiveBillRecords() {
		String query;
		db = this.getWritableDatabase();

		//List are of records
		List<BillRecord> list = new LinkedList<>();

		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id FROM BillTable where isActive='true'";

		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()) {
			do {
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));

				BillRecord billRecord = new BillRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				billRecord.setId(cursor.getString(15));

				list.add(billRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * A list of all records scheduled
	 * @return list
	 */
	public List<ScheduledRecord> getAllScheduledRecords() {
		String query;
		db = this.getWritableDatabase();

		//List are of records
		List<ScheduledRecord> list = new LinkedList<>();

		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id,isActive" +
				" FROM ScheduleTable";
			
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do { 
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));
				
				ScheduledRecord scheduledRecord = new ScheduledRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				scheduledRecord.setId(cursor.getString(15));
				// Only the full listing and the single-record lookup read isActive. The
				// active-only query already filters on it.
				scheduledRecord.setIsActive(cursor.getString(16));
											
				list.add(scheduledRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * A list of all bill records
	 * @return list
	 */
	public List<BillRecord> getAllBillRecords() {
		String query;
		db = this.getWritableDatabase();

		//List are of records
		List<BillRecord> list = new LinkedList<>();

		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id,isActive,isPaid" +
				" FROM BillTable";

		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()) {
			do {
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));

				BillRecord billRecord = new BillRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				billRecord.setId(cursor.getString(15));
				billRecord.setIsActive(cursor.getString(16));
				// isPaid is read as an int. updateBillRecord resets it to 0 whenever a bill is
				// moved to its next date.
				billRecord.setIsPaid(cursor.getInt(17));

				list.add(billRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	public ScheduledRecord getScheduledRecord(String id) {
		String query;
		ScheduledRecord scheduledRecord = null;
		db = this.getWritableDatabase();
		
		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id,isActive FROM " +
				"ScheduleTable where id=?";
		
		Cursor cursor = db.rawQuery(query, new String[]{id});
		
		// Returns null when no row has this id. Only the first row is read.
		if(cursor.moveToFirst()) { 
				
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));
				
				scheduledRecord = new ScheduledRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				scheduledRecord.setId(cursor.getString(15));
				scheduledRecord.setIsActive(cursor.getString(16));
				
		}

		cursor.close();
		return scheduledRecord;
	}

	public BillRecord getBillRecord(String id) {
		String query;
		BillRecord billRecord = null;
		db = this.getWritableDatabase();

		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id,isActive FROM " +
				"BillTable where id=?";

		Cursor cursor = db.rawQuery(query, new String[]{id});

		if(cursor.moveToFirst()) {

			ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
					cursor.getString(2),cursor.getString(3),cursor.getString(4),
					cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
					cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));

			billRecord = new BillRecord(expense,
					cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
			billRecord.setId(cursor.getString(15));
			billRecord.setIsActive(cursor.getString(16));
		}

		cursor.close();
		return billRecord;
	}

	//Chart helper
	public List<String> getSummaryChartLabels() {

		List<String> labels = new ArrayList<>();
		labels.add("Expense");
		labels.add("Income");

		return labels;
	}

	public List<Float> getSummaryChartValues(double totalExpense, double totalIncome){

		List<Float> values = new ArrayList<>();
		// The cast binds to totalExpense before the multiply, so this is a float times 100, e.g.
		// 12.34 becomes about 1234.0f. Index 0 is expense and index 1 is income, matching
		// getSummaryChartLabels.
		values.add((float) totalExpense * 100);
		values.add((float) totalIncome * 100);

		return values;
	}



	/**
	 * Renames the category in its own table and in every table that stores the name as text. Each
	 * update runs separately with no surrounding transaction, so a failure partway leaves some
	 * tables with the old name.
	 */
	public void updateEditedExpenseCategory(String oldCategory, String updateCategory, String categoryIconDrawable, String categoryBackgroundColor) {
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		values.put("categoryIconKey", categoryIconDrawable);
		values.put("categoryBackground", categoryBackgroundColor);
		// Renames the entry in ExpenseCategoryTable, keeping its icon and background in the same
		// row.
		this.db.update("ExpenseCategoryTable", values, "category" + " = ?",
				new String[]{oldCategory});

		ContentValues values1 = new ContentValues();
		values1.put("category", updateCategory);
		this.db.update("MainExpenseTable", values1, "category" + " = ?",
				new String[]{oldCategory});

		// Schedules, budgets, budget schedules and bills also refer to the category by name.
		updateAll(oldCategory, updateCategory);
	}

	/**
	 * Shared by the expense and income rename paths. It matches on name alone, so rows with that
	 * name are renamed whichever kind they belong to.
	 */
	private void updateAll(String oldCategory, String updateCategory) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		this.db.update("ScheduleTable", values, "category" + " = ?",
				new String[]{oldCategory});
		this.db.update("BudgetTable", values, "category" + " = ?",
				new String[]{oldCategory});
		this.db.update("BudgetScheduleTable", values, "category" + " = ?",
				new String[]{oldCategory});
		this.db.update("BillTable", values, "category" + " = ?",
				new String[]{oldCategory});
	}


	//Update schedule record
	public void updateScheduledRecord(String id, String date, String day, String month,
											String year, String monthNumber, String repeat) {

		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("day", day);
		values.put("month", month);
		values.put("year", year);
		values.put("monthNumber", monthNumber);
		values.put("repeat", repeat);
		this.db.update("ScheduleTable", values, "id" + " = ?",
				new String[]{id});
	}

	public void updateBillRecord(String id, String date, String day, String month,
								 String year, String monthNumber, String repeat) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("day", day);
		values.put("month", month);
		values.put("year", year);
		values.put("monthNumber", monthNumber);
		values.put("repeat", repeat);
		// Rescheduling a bill to its next occurrence marks it unpaid again.
		values.put("isPaid", 0);

		this.db.update("BillTable", values, "id" + " = ?",
				new String[]{id});
	}

	//De-activate schedule record
	public void deActivateScheduledRecord(String id) {

		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// Deactivating keeps the row. getAllActiveScheduledRecords skips it, while
		// getAllScheduledRecords still returns it.
		values.put("isActive", "false");
		this.db.update("ScheduleTable", values, "id" + " = ?",
				new String[]{id});
	}

	public void deActivateBillRecord(String id) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("isActive", "false");
		this.db.update("BillTable", values, "id" + " = ?",
				new String[]{id});
	}

	//Flag expense category as deleted
	public void deleteExpenseCategory(String category) {
		
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// Soft delete: the category stays in the table and existing records keep its name.
		values.put("flag", "0");
		this.db.update("ExpenseCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	public void deletePaymentCategory(String category) {

		this.db = this.getWritableDatabase();

		// Unlike deActivateAccount, this removes the row outright, so reActivateAccount cannot
		// bring it back.
		this.db.delete("PaymentCategoryTable", "category" + " = ?", new String[]{category});
	}

	public void deActivateAccount(String category) {
		
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// A flag of "0" hides the account and "1" shows it again. The row and its records are
		// kept.
		values.put("flag", "0");
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//reactivate
	public void reActivateAccount(String category) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("flag", "1");
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	public void deleteBudgetScheduleRecord(String id) {
		this.db = this.getWritableDatabase();
		this.db.delete("BudgetScheduleTable", "id" + " = ?", new String[]{id});
	}

	public void deleteBudgetRecord(String id) {
		this.db = this.getWritableDatabase();
		this.db.delete("BudgetTable", "id" + " = ?", new String[]{id});
	}

	public void updateEditedIncomeCategory(String oldCategory, String updateCategory, String iconKey, String background) {
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		values.put("categoryIconKey", iconKey);
		values.put("categoryBackground", background);
		this.db.update("IncomeCategoryTable", values, "category" + " = ?",
				new String[]{oldCategory});

		ContentValues values1 = new ContentValues();
		values1.put("category", updateCategory);
		this.db.update("MainExpenseTable", values1, "category" + " = ?",
				new String[]{oldCategory});

		updateAll(oldCategory, updateCategory);
	}

	//Flag income category as deleted
	public void deleteIncomeCategory(String category) {
		
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("flag", "0");
		this.db.update("IncomeCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//delete schedule record
	public void deleteScheduledTask(String id) {
		
		this.db = this.getWritableDatabase();

		this.db.delete("ScheduleTable", "id" + " = ?", new String[]{id});
	}

	public void deleteBillTask(String id) {

		this.db = this.getWritableDatabase();

		this.db.delete("BillTable", "id" + " = ?", new String[]{id});
	}
	
	public void deleteRecord(String id) {
		
		this.db = this.getWritableDatabase();

		this.db.delete("MainExpenseTable", "id" + " = ?", new String[]{id});
	}

	/**
	 * Accounts are referred to in other tables through the paymentMethod column, so those tables
	 * are renamed on that column, not on category.
	 */
	public void updateEditedPaymentCategory(String oldCategory, String updateCategory,
											double updateInitialAmount, String iconKey, String background) {
		
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		values.put("initialAmount", updateInitialAmount);
		values.put("categoryIconKey", iconKey);
		values.put("categoryBackground", background);
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{oldCategory});

		ContentValues values1 = new ContentValues();
		values1.put("paymentMethod", updateCategory);
		
		this.db.update("MainExpenseTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});
		
		this.db.update("ScheduleTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});

		this.db.update("BillTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});
	}

	public void setInitialAmount(String category, double initialAmount) {
		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("initialAmount", initialAmount);
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//Same as updateEditedPaymentCategory, but only the name is changed
	public void updateEditedPaymentCategoryFromAccountInitialization(String oldCategory, String updateCategory) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		// Only the name changes. initialAmount, icon and background are left as they were.
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{oldCategory});

		ContentValues values1 = new ContentValues();
		values1.put("paymentMethod", updateCategory);

		this.db.update("MainExpenseTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});

		this.db.update("ScheduleTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});

		this.db.update("BillTable", values1, "paymentMethod" + " = ?",
				new String[]{oldCategory});
	}

	/**
	 * Records of one category for a date
	 * @return list
	 */
	public List<Record> getRecordMovementsOfTypeForDateForCategory(
			CustomDate customDate, int type, String paymentMethod, String category) {
		
		List<Record> list = new LinkedList<>();
		
		String query;
		String[] args;
				
		db = this.getWritableDatabase();

		// 0 means expense and any other value means income.
		String paymentCategory = type == 0 ? "expense" : "income";
		// Month is lowercased with the app locale because the stored month text is matched
		// case-sensitively by '='.
		String month = customDate.getMonth().toLowerCase(LanguageUtil.getLocale(context));
		
		//Defining query
		if(!paymentMethod.equals("All")) { //For a particular payment type
			query = "SELECT categoryDesc,amount,time,type,id,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and category=?"+
					" and paymentMethod=?"+
					" and date=?"+
				    " and type=?"+
					" order by date";
			// Argument order must match the placeholder order in the query: month, year, category,
			// paymentMethod, date, type.
			args = new String[]{month, String.valueOf(customDate.getYear()), category, paymentMethod,
					String.valueOf(customDate.getDate()), paymentCategory};
		}else { //For all payment types
			query = "SELECT categoryDesc,amount,time,type,id,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and category=?"+
					" and date=?"+
				    " and type=?"+
					" order by date";
			args = new String[]{month, String.valueOf(customDate.getYear()), category,
					String.valueOf(customDate.getDate()), paymentCategory};
		}
		
		Cursor cursor = db.rawQuery(query, args);
		
		if (cursor.moveToFirst()) {
			do {
				// Category is not selected, so the category argument is passed in for every row.
				ExpenseRecord expense = new ExpenseRecord(
						category,cursor.getString(0),Double.toString(cursor.getDouble(1)),
						cursor.getString(2),cursor.getString(3),cursor.getString(4));
				expense.setImages(cursor.getString(5));
				list.add(expense);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Records of a payment method for a month
	 * @return list
	 */
	public List<Record> getRecordMovementsOfTypeForMonthForPaymentType(CustomMonth customMonth,
			String type, String paymentMethod, boolean includeTransfers) {

		db = this.getWritableDatabase();

		List<Record> list = new LinkedList<>();

		String query;
		// Both queries take the same arguments, because the Transfer filter is a literal and adds
		// no placeholder. Order is month, year, paymentMethod, type.
		String[] args = new String[]{customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context)),
				String.valueOf(customMonth.getYear()), paymentMethod, type};
		
		//Defining query
		if(!includeTransfers) {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and category !="+"'Transfer'"+
					" and paymentMethod=?"+
					" and type=?"+
					" order by date";
		}else {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and paymentMethod=?"+
					" and type=?"+
					" order by date";
		}
		
		Cursor cursor = db.rawQuery(query, args);
		
		if (cursor.moveToFirst()) {
			do {
				ExpenseRecord expense = new ExpenseRecord(
						cursor.getString(0),cursor.getString(1),
						Double.toString(cursor.getDouble(2)),
						cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),
						cursor.getString(7));
				expense.setImages(cursor.getString(8));
				list.add(expense);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Records of a payment method for a year
	 * @return list
	 */
	public List<Record> getRecordMovementsOfTypeForYearForPaymentType(String year,
			String type, String paymentMethod, boolean includeTransfers) {
		db = this.getWritableDatabase();

		List<Record> list = new LinkedList<>();

		String query;
		// Both queries bind year, paymentMethod, then type. The Transfer clause sits between them
		// without a placeholder.
		String[] args = new String[]{year, paymentMethod, type};
		
		//Defining query
		if(includeTransfers) {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images FROM MainExpenseTable " +
					"where year=?"+
					" and paymentMethod=?"+
					" and type=?"+
					" order by monthNumber,date";
		}else {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images " +
					"FROM MainExpenseTable where year=?"+
					" and paymentMethod=?"+
					" and category != 'Transfer'"+
					" and type=?"+
					" order by monthNumber,date";
		}
		
		Cursor cursor = db.rawQuery(query, args);
		
		if (cursor.moveToFirst()) {
			do {
				ExpenseRecord expense = new ExpenseRecord(
						cursor.getString(0),cursor.getString(1),
						Double.toString(cursor.getDouble(2)), 
						cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),
						cursor.getString(7));
				expense.setImages(cursor.getString(8));
				list.add(expense);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Records of a payment method for a day
	 * @return list
	 */
	public List<Record> getRecordMovementsOfTypeForDayForPaymentType(CustomDate customDate, String type,
			String paymentType, boolean includeTransfers) {
		db = this.getWritableDatabase();

		List<Record> list = new LinkedList<>();

		String query;
		String[] args = new String[]{customDate.getMonth().toLowerCase(LanguageUtil.getLocale(context)),
				String.valueOf(customDate.getYear()), String.valueOf(customDate.getDate()), paymentType, type};
		
		//Defining query
		if(includeTransfers) {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and date=?"+
					" and paymentMethod=?"+
					" and type=?";
		}else {
			query = "SELECT category,categoryDesc,amount,time,type,id,date,monthNumber,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and date=?"+
					" and category != 'Transfer'"+
					" and paymentMethod=?"+
					" and type=?";
		}
		
		Cursor cursor = db.rawQuery(query, args);
		
		if (cursor.moveToFirst()) {
			do {
				ExpenseRecord expense = new ExpenseRecord(
						cursor.getString(0),cursor.getString(1),
						Double.toString(cursor.getDouble(2)), 
						cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6), cursor.getString(7));
				expense.setImages(cursor.getString(8));

				list.add(expense);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return list;
	}
}
