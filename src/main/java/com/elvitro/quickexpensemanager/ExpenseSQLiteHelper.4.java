package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the budget, expense, schedule and bill tables. Budget and expense queries read
 * columns by position, so select lists and constructor arguments must stay in step.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Reassigned at the start of each method. SQLiteOpenHelper hands back its cached database
	 * while it is open.
	 */
	private SQLiteDatabase db;
	/**
	 * Supplies the locale used to lowercase month and year values in queries.
	 */
	private Context context;

	// Budget

	public List<BudgetRecord> getBudgetRecordListForAMonth(CustomMonth month,
			String lang) {
		db = getWritableDatabase();
		List<BudgetRecord> budgetRecordList = new ArrayList<BudgetRecord>();
		// Month names are lowercased with the app's locale before the comparison. Stored month
		// values must have been lowercased the same way, or rows will not match.
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='" + month.getYear() + "' and frequency='Monthly'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				String category = null;
				// A budget stored with category "ALL" is shown under the caller's label.
				// getExpenseAmountForAMonth relies on getting that same label back to pick the
				// all-category total.
				if (!"ALL".equals(cursor.getString(1))) {
					category = cursor.getString(1);
				} else {
					category = lang;
				}
				BudgetRecord budgetRecord = new BudgetRecord(category,
						Double.toString(cursor.getDouble(2)), Double.toString(cursor.getDouble(3)),
						cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getString(7),
						cursor.getInt(8), cursor.getString(9),
						cursor.getString(10));
				budgetRecord.setId(cursor.getString(0));
				budgetRecord.setScheduleId(cursor.getString(11));
				budgetRecordList.add(budgetRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return budgetRecordList;

	}

	public String getLatestBudgetAmountSetForAll(){
		String budgetAmount = null;
		db = getWritableDatabase();
		// Highest id first, so the first row is the most recently inserted "ALL" budget of any
		// frequency. Returns null when no such budget exists.
		String selectQuery = "SELECT budgetAmount FROM BudgetTable where category = 'ALL' order by id desc";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			budgetAmount = Double.toString(cursor.getDouble(0));
		}
		cursor.close();
		return budgetAmount;
	}

	public BudgetRecord checkBudgetRecordForCategoryAll(CustomMonth month,
			String lang) {
		BudgetRecord budgetRecord = null;
		db = getWritableDatabase();
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='"
				+ month.getYear()
				+ "' and category='ALL' and frequency='Monthly'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Only the first matching row is used, and null means no monthly "ALL" budget exists for
		// that month. The record is labelled with lang instead of the stored "ALL".
		if (cursor.moveToFirst()) {
			budgetRecord = new BudgetRecord(lang,
					Double.toString(cursor.getDouble(2)), Double.toString(cursor.getDouble(3)),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getInt(8), cursor.getString(9),
					cursor.getString(10));
			budgetRecord.setId(cursor.getString(0));
			budgetRecord.setScheduleId(cursor.getString(11));
		}
		cursor.close();
		return budgetRecord;

	}

	public List<Integer> getMonthlyBudgetRecordList(String year) {
		db = getWritableDatabase();
		List<Integer> monthNumberList = new ArrayList<Integer>();
		// Returns each month number that has a monthly budget in the given year, once each, in
		// ascending order. The list is empty when there are none.
		String selectQuery = "SELECT monthNumber FROM BudgetTable where year='"
				+ year
				+ "' and frequency='Monthly' group by monthNumber order by monthNumber";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				monthNumberList.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return monthNumberList;
	}

	public List<BudgetRecord> getBudgetRecordListForAYear(String year) {
		db = getWritableDatabase();
		List<BudgetRecord> budgetRecordList = new ArrayList<BudgetRecord>();
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where year='"
				+ year + "' and frequency='Anual'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				BudgetRecord budgetRecord = new BudgetRecord(
						cursor.getString(1), Double.toString(cursor.getDouble(2)),
						Double.toString(cursor.getDouble(3)), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getInt(8),
						cursor.getString(9), cursor.getString(10));
				budgetRecord.setId(cursor.getString(0));
				budgetRecord.setScheduleId(cursor.getString(11));
				budgetRecordList.add(budgetRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return budgetRecordList;
	}

	public List<String> getAnualBudgetRecordList() {
		db = getWritableDatabase();
		List<String> yearList = new ArrayList<String>();
		String selectQuery = "SELECT year FROM BudgetTable where frequency='Anual' group by year order by year";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				yearList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return yearList;
	}

	/**
	 * The query must select the same twelve columns, in the same order, as the other budget
	 * queries, since rows are read by position.
	 */
	public List<BudgetRecord> getBudgetRecordListForAWeekOrBiWeekHelper(
			String selectQuery) {
		db = getWritableDatabase();
		List<BudgetRecord> budgetRecordList = new ArrayList<BudgetRecord>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				BudgetRecord budgetRecord = new BudgetRecord(
						cursor.getString(1), Double.toString(cursor.getDouble(2)),
						Double.toString(cursor.getDouble(3)), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getInt(8),
						cursor.getString(9), cursor.getString(10));
				budgetRecord.setId(cursor.getString(0));
				budgetRecord.setScheduleId(cursor.getString(11));
				budgetRecordList.add(budgetRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return budgetRecordList;
	}

	public List<BudgetRecord> getBudgetRecordListForAWeek(CustomMonth month,
			String week) {
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where year='"
				+ month.getYear()
				+ "' and weekNumber='"
				+ week
				+ "' and frequency='Weekly'";
		return getBudgetRecordListForAWeekOrBiWeekHelper(selectQuery);
	}

	public List<BudgetRecord> getBudgetRecordListForABiWeek(CustomMonth month,
															String week) {
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where year='"
				+ month.getYear()
				+ "' and weekNumber='"
				+ week
				+ "' and frequency='BiWeekly'";
		return getBudgetRecordListForAWeekOrBiWeekHelper(selectQuery);
	}

	public List<String> getWeeklyBudgetRecordList(String year) {
		db = getWritableDatabase();
		List<String> weekList = new ArrayList<String>();
		String selectQuery = "SELECT weekNumber FROM BudgetTable where year='"
				+ year
				+ "' and frequency='Weekly' group by weekNumber order by weekNumber";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				weekList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return weekList;
	}

	public List<String> getBiWeeklyBudgetRecordList(String year) {
		db = getWritableDatabase();
		List<String> weekList = new ArrayList<String>();
		// Unlike the weekly list, this one is ordered by id rather than by week number.
		String selectQuery = "SELECT weekNumber FROM BudgetTable where year='"
				+ year
				+ "' and frequency='BiWeekly' group by weekNumber order by id";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				weekList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return weekList;
	}

	// Expense

	public String getExpenseAmountForAWeek(String category, String startId,
			String endId) {
		db = getWritableDatabase();
		// BETWEEN compares the bounds as text and includes both ends. dateString values and the
		// two bounds must therefore share one format that sorts in date order.
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and dateString between '"
				+ startId
				+ "' and '"
				+ endId + "' group by category";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(category) });
		String sum = null;
		// Filtering on one category and grouping by category gives at most one row. The result is
		// "sum,count", for example "125.5,3" for three rows of one category. It is null when
		// nothing matched.
		if (cursor.moveToFirst()) {
			sum = Double.toString(cursor.getDouble(0))
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return sum;
	}

	public String getExpenseAmountForAWeeklyView(String category, String startId,
	String endId, String select_method) {
		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and dateString between '"
				 + startId
				+ "' and '"
				+ endId + "' group by category";
		String[] selectionArgs = new String[] { String.valueOf(category) };
		// The payment method literal is "All", unlike the "ALL" category literal used for budgets.
		// Any other value filters on paymentMethod.
		if (!"All".equals(select_method)) {
			selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
					+ " and paymentMethod = ?"
					+ " and dateString between '"
					+ startId
					+ "' and '"
				+ endId + "' group by category";
			selectionArgs = new String[] { String.valueOf(category), String.valueOf(select_method) };
		}
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		String sum = null;
		if (cursor.moveToFirst()) {
			sum = Double.toString(cursor.getDouble(0))
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return sum;
	}
	public String getExpenseAmountForADay(String category, String date,
			String month, String year) {
		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and date='"
				+ date
				+ "' and month='"
				+ month
				+ "' and year='" + year + "' group by category";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(category) });
		String sum = null;
		if (cursor.moveToFirst()) {
			sum = Double.toString(cursor.getDouble(0))
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return sum;
	}

	public String getExpenseAmountForAMonth(String category, String month,
			String year, String lang) {
		// The caller passes the display label for the "ALL" category as the category here (see
		// getBudgetRecordListForAMonth). That label is routed to the all-category total, which
		// also drops Transfer rows and non-expense types.
		if (category.equals(lang)) {
			return this.getExpenseAmountForCurrentMonthForAll(month, year);
		}

		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and month='"
				+ month
				+ "' and year='" + year + "' group by category";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { category });
		String sum = null;
		if (cursor.moveToFirst()) {
			sum = Double.toString(cursor.getDouble(0))
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return sum;
	}

	/**
	 * Returns "sum,count" over all expense-type rows except Transfer, or null when the month has
	 * none.
	 */
	public String getExpenseAmountForCurrentMonthForAll(String month, String year) {
		String rtn = null;
		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where month='"
				+ month
				+ "' and year='"
				+ year
				+ "' and type='expense' and category != 'Transfer'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			// An aggregate without GROUP BY always returns exactly one row, even when nothing
			// matches. Only the null count tells an empty month apart, so the moveToFirst check
			// alone cannot catch it.
			if(cursor.getString(1) == null){
				// no matching expenses recorded for that month
				cursor.close();
				return null;
			}
			// Concatenating the double yields the same text as Double.toString, so this matches
			// the other "sum,count" results.
			rtn = cursor.getDouble(0)
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return rtn;
	}

	public String getExpenseAmountForAYear(String category, String year) {
		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and year='" + year + "' group by category";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(category) });
		String sum = null;
		if (cursor.moveToFirst()) {
			sum = Double.toString(cursor.getDouble(0))
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return sum;
	}

	public void updateRecord(String idToChange, Record record) {
		db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("date", record.getDate());
		initialValues.put("day", record.getDay());
		initialValues.put("month", record.getMonth());
		initialValues.put("year", record.getYear());
		initialValues.put("time", record.getTime());
		initialValues.put("category", record.getCategory());
		initialValues.put("categoryDesc", record.getCategoryDescription());
		initialValues.put("amount", record.getNumericAmount());
		initialValues.put("paymentMethod", record.getPaymentMethod());
		initialValues.put("monthNumber", record.getMonthNumber());
		initialValues.put("type", record.getType());
		initialValues.put("dateString", record.getDateString());
		initialValues.put("images", record.getImages());
		initialValues.put("eventId", record.getEventId());
		// Every listed column is overwritten from the record. An unknown id updates no row and
		// raises no error.
		db.update("MainExpenseTable", initialValues, "id = ?",
				new String[]{idToChange});
	}

	public Record getRecord(String id) {
		db = getWritableDatabase();
		String selectQuery = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,images,eventId from MainExpenseTable where id=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

		// The id must exist. The result of moveToFirst is ignored, so with no row the column reads
		// below fail instead of returning null.
		cursor.moveToFirst();
		Record record = new ExpenseRecord(cursor.getString(0),
				cursor.getString(1), cursor.getString(2), cursor.getString(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6),
				Double.toString(cursor.getDouble(7)), cursor.getString(8),
				cursor.getInt(9), cursor.getString(10), cursor.getString(11));
		// The ExpenseRecord constructor takes no event id, so it is set separately from the
		// thirteenth selected column.
		record.setEventId(cursor.getInt(12));
		cursor.close();
		return record;
	}

	// Scheduled Task
	public void addScheduledTask(ScheduledRecord scheduledRecord) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", scheduledRecord.getDate());
		values.put("day", scheduledRecord.getDay());
		values.put("month", scheduledRecord.getMonth());
		values.put("year", scheduledRecord.getYear());
		values.put("time", scheduledRecord.getTime());
		values.put("category", scheduledRecord.getCategory());
		values.put("categoryDesc", scheduledRecord.getCategoryDescription());
		values.put("amount", scheduledRecord.getNumericAmount());
		values.put("paymentMethod", scheduledRecord.getPaymentMethod());
		values.put("monthNumber", scheduledRecord.getMonthNumber());
		values.put("type", scheduledRecord.getType());
		values.put("frequency", scheduledRecord.getFrequency());
		values.put("repeat", scheduledRecord.getNumTimesRepeat());
		values.put("startDate", scheduledRecord.getStartDate());
		values.put("numRepeatOriginal", scheduledRecord.getNumRepeatOroginal());
		values.put("isActive", scheduledRecord.getIsActive());
		db.insert("ScheduleTable", null, values);
	}

	public void addBillTask(BillRecord billRecord){
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", billRecord.getDate());
		values.put("day", billRecord.getDay());
		values.put("month", billRecord.getMonth());
		values.put("year", billRecord.getYear());
		values.put("time", billRecord.getTime());
		values.put("category", billRecord.getCategory());
		values.put("categoryDesc", billRecord.getCategoryDescription());
		values.put("amount", billRecord.getNumericAmount());
		values.put("paymentMethod", billRecord.getPaymentMethod());
		values.put("monthNumber", billRecord.getMonthNumber());
		values.put("type", billRecord.getType());
		values.put("frequency", billRecord.getFrequency());
		values.put("repeat", billRecord.getNumTimesRepeat());
		values.put("startDate", billRecord.getStartDate());
		values.put("numRepeatOriginal", billRecord.getNumRepeatOroginal());
		values.put("isActive", billRecord.getIsActive());
		db.insert("BillTable", null, values);

	}


	public void updateScheduledTask(ScheduledRecord scheduledRecord) {
		db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("date", scheduledRecord.getDate());
		initialValues.put("day", scheduledRecord.getDay());
		initialValues.put("month", scheduledRecord.getMonth());
		initialValues.put("year", scheduledRecord.getYear());
		initialValues.put("time", scheduledRecord.getTime());
		initialValues.put("category", scheduledRecord.getCategory());
		initialValues.put("categoryDesc", scheduledRecord.getCategoryDescription());
		initialValues.put("amount", scheduledRecord.getNumericAmount());
		initialValues.put("paymentMethod", scheduledRecord.getPaymentMethod());
		initialValues.put("monthNumber", scheduledRecord.getMonthNumber());
		initialValues.put("type", scheduledRecord.getType());
		initialValues.put("frequency", scheduledRecord.getFrequency());
		initialValues.put("repeat", scheduledRecord.getNumTimesRepeat());
		initialValues.put("startDate", scheduledRecord.getStartDate());
		// Every update sets isActive to "true", whatever the record holds, so editing a task also
		// reactivates it. addScheduledTask instead stores the record's own value.
		initialValues.put("isActive", "true");
		initialValues.put("numRepeatOriginal", scheduledRecord.getNumRepeatOroginal());

		db.update("ScheduleTable", initialValues, "id = ?",
				new String[] { scheduledRecord.getId() });

	}

	public void updateBillTask(BillRecord billRecord){
		db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();

		initialValues.put("date", billRecord.getDate());
		initialValues.put("day", billRecord.getDay());
		initialValues.put("month", billRecord.getMonth());
		initialValues.put("year", billRecord.getYear());
		initialValues.put("time", billRecord.getTime());
		initialValues.put("category", billRecord.getCategory());
		initialValues.put("categoryDesc", billRecord.getCategoryDescription());
		initialValues.put("amount", billRecord.getNumericAmount());
		initialValues.put("paymentMethod", billRecord.getPaymentMethod());
		initialValues.put("monthNumber", billRecord.getMonthNumber());
		initialValues.put("type", billRecord.getType());
		initialValues.put("frequency", billRecord.getFrequency());
		initialValues.put("repeat", billRecord.getNumTimesRepeat());
		initialValues.put("startDate", billRecord.getStartDate());
		// As with scheduled tasks, editing a bill always reactivates it. The isPaid flag is not
		// touched here; only updateBillIsPaid changes it.
		initialValues.put("isActive", "true");
		initialValues.put("numRepeatOriginal", billRecord.getNumRepeatOroginal());
		db.update("BillTable", initialValues, "id = ?", new String[] { billRecord.getId() });

	}

	public void updateBillIsPaid(String id, int isPaidVal){
		db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		// Only the isPaid column of the matching bill changes.
		initialValues.put("isPaid", isPaidVal);
		db.update("BillTable", initialValues, "id = ?", new String[] { id });
	}

	public double getExpenseForMonth(CustomMonth month, String select_method) {
		db = getWritableDatabase();
		String selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='"
				+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and type='expense' group by month";
		String[] selectionArgs = null;
		if (!select_method.equals("All")) {
			selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
					+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
					+ "' and year='"
					+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
					+ "' and paymentMethod=?"
					+ " and type='expense' group by month";
			selectionArgs = new String[] { select_method };
		}
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		double totalAmount = 0;
		// With one month selected and GROUP BY month, at most one row comes back, and the loop
		// keeps the last value read. The total stays 0 when nothing matched.
		if (cursor.moveToFirst()) {
			do {
				totalAmount = cursor.getDouble(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return totalAmount;
	}

	public double getExpenseForMonthWithoutTransfer(CustomMonth month,
			String select_method, int dateNumber) {
		db = getWritableDatabase();
		Boolean isEntiredMonth = false;
		if(dateNumber == 0){
			isEntiredMonth = true;
		}
		String selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='"
				+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and category !='Transfer' and type='expense' group by month";
		// The single-day query applies only when the view type is "DAILY" and a day was given. A
		// dateNumber of 0 means the whole month in every view.
		if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
			if (!isEntiredMonth) {
				selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
						+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
						+ "' and year='"
						+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
						+ "' and date='" + dateNumber
						+ "' and category !='Transfer' and type='expense' group by date";
			}
		}
		String[] selectionArgs = null;
		// This query replaces the ones above rather than extending them. Any change to the
		// daily/monthly split or the Transfer filter must be made in both branches.
		if (!select_method.equals("All")) {
			selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
					+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
					+ "' and year='"
					+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
					+ "' and category !='Transfer' and paymentMethod=?"
					+ " and type='expense' group by month";
			if ("DAILY".equals(GlobalConstants.VIEW_TYPE)) {
				if (!isEntiredMonth) {
					selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
							+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
							+ "' and year='"
							+ month.getYear().toLowerCase(LanguageUtil.getLocale(context)) + "' and date='"
							+ dateNumber + "' and category !='Transfer' and paymentMethod=?"
							+ " and type='expense' group by date";
				}
			}
			selectionArgs = new String[] { select_method };
		}
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		double totalAmount = 0;
		if (cursor.moveToFirst()) {
			do {
				totalAmount = cursor.getDouble(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return totalAmount;
	}

	public double getExpenseForDateRangeWithoutTransfer(String startDateString, String endDateString,
														String select_method){
		db = getWritableDatabase();
		// This query has no GROUP BY, so one row always comes back. When nothing matches, its sum
		// column is null.
		String selectQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString between '"
				+ startDateString
				+ "' and '"
				+ endDateString
				+ "' and category !='Transfer' and type='expense'";
		String[] selectionArgs = null;

		if (!select_method.equals("All")) {
			selectQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString between '"
					+ startDateString
					+ "' and '"
					+ endDateString
					+ "' and category !='Transfer' and paymentMethod=?"
					+ " and type='expense'";
			selectionArgs = new String[] { select_method };

		}
		Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		double totalAmount = 0;
		if (cursor.moveToFirst()) {
			do {
				totalAmount = cursor.getDouble(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return totalAmount;

	}
}
