package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper over qem.db. Most public methods reassign the shared db field from getWritableDatabase
 * before use, so they still work after closeConnection.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {
	
	private static final String BACKUP_STATUS_CREATE_QUERY = "CREATE TABLE BackupStatus ( id INTEGER PRIMARY KEY AUTOINCREMENT, isBackupSet INTEGER DEFAULT 1)";
	private static final String BILL_TABLE_CREATE_QUERY = "CREATE TABLE BillTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, frequency STRING, repeat STRING, startDate STRING, numRepeatOriginal STRING, isActive STRING, isPaid INTEGER DEFAULT 0)";
	private static final String BUDGET_SCHEDULE_TABLE_CREATE_QUERY = "CREATE TABLE BudgetScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, budgetAmount STRING, frequency STRING, numTimesRepeat STRING, date STRING, day STRING, month STRING, weekNumber STRING, monthNumber STRING, year STRING, budgetId STRING )";
	private static final String BUDGET_TABLE_CREATE_QUERY = "CREATE TABLE BudgetTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, budgetAmount STRING, amount STRING, frequency STRING, date STRING, day STRING, month STRING, monthNumber STRING, weekNumber STRING, year STRING, scheduleId STRING )";
	private static final String DATABASE_NAME = "qem.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 120;
	private static final String DATABSE_TABLE_CREATE_QUERY = "CREATE TABLE DatabaseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, backupName STRING, backupDate STRING, backupTime STRING, backupType STRING )";
	private static final String ENTRY_REMINDER_CREATE_QUERY = "CREATE TABLE EntryReminder ( id INTEGER PRIMARY KEY AUTOINCREMENT, time STRING, ampm STRING, isReminderSet INTEGER DEFAULT 1)";
	private static final String EVENTS_TABLE_CREATE_QUERY = "CREATE TABLE EventsTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, eventName STRING, eventDescription STRING, eventStartDate DATE, eventEndDate DATE, eventImage STRING, isDefaultEvent INTEGER DEFAULT 0)";
	private static final String EXPENSE_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE ExpenseCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1, isFav INTEGER DEFAULT 0, categoryBackground STRING DEFAULT '' )";
	private static final String FREE_RESTRICTION_CREATE_QUERY = "CREATE TABLE FreeRestriction ( id INTEGER PRIMARY KEY AUTOINCREMENT, restrictedCategory INTEGER, allowedVal INTEGER )";
	private static final String INCOME_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE IncomeCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1, categoryBackground STRING DEFAULT '' )";
	private static final String MAIN_EXPENSE_TABLE_CREATE_QUERY = "CREATE TABLE MainExpenseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, dateString DATE, one INTEGER DEFAULT 1, images '', eventId INTEGER DEFAULT 0)";
	private static final String PASSWORD_TABLE_CREATE_QUERY = "CREATE TABLE passwordTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, isPassSet INTEGER, emailId TEXT, password TEXT )";
	private static final String PAYMENT_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE PaymentCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1,defaultPaymentType INTEGER DEFAULT 0,excludeFromNet INTEGER DEFAULT 0,initialAmount DOUBLE DEFAULT 0,categoryBackground STRING DEFAULT '' )";
	private static final String SCHEDULE_TABLE_CREATE_QUERY = "CREATE TABLE ScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, frequency STRING, repeat STRING, startDate STRING, numRepeatOriginal STRING, isActive STRING )";
	
	private SQLiteDatabase db;
	/**
	 * Volatile so a reference written by one thread is seen by other threads.
	 */
	private static volatile ExpenseSQLiteHelper single;

	private Context context;
	
	public void closeConnection(){
		// Later calls reopen the database through getWritableDatabase, so closing here is not
		// permanent.
		db.close();
	}
	
	public void openConnection(){
		db = this.getWritableDatabase();
	}
	
	private ExpenseSQLiteHelper(Context context){
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Must be set before getWritableDatabase below, because that call can run onUpgrade, which
		// reads context for resource strings.
		this.context = context;
	    db = this.getWritableDatabase();	
	}

	/**
	 * Maps each account name to its initialAmount. Returns an empty map when there are no rows,
	 * and a later row with the same name overwrites an earlier one.
	 */
	public Map<String, Double> getStoredInitialAmounts() {
		db = this.getWritableDatabase();
		Map<String, Double> accNameToInitialAmount = new HashMap<String, Double>();
		
		String getPaymentCategoryInfoQuery = "SELECT category, initialAmount from PaymentCategoryTable";
		Cursor cursor = db.rawQuery(getPaymentCategoryInfoQuery, null);
		if(cursor.moveToFirst()) {
			do {
				String accName = cursor.getString(0);
				double amount = cursor.getDouble(1);
				
				accNameToInitialAmount.put(accName, amount);
			} 
			while(cursor.moveToNext());
		}
		cursor.close();
		
		return accNameToInitialAmount;
	}
	
	/**
	 * Returns 0 when no account matches. The category column is collate nocase, so the match
	 * ignores case, and a null name is bound as the text "null".
	 */
	public double getStoredInitialAmountForAccount(String accName) {
		db = this.getWritableDatabase();
		double initialAmount = 0;
		
		String getPaymentCategoryInfoQuery = "SELECT initialAmount from PaymentCategoryTable where category = ?";
		Cursor cursor = db.rawQuery(getPaymentCategoryInfoQuery, new String[] { String.valueOf(accName) });
		if(cursor.moveToFirst()) {
			initialAmount = cursor.getDouble(0);			
		}
		cursor.close();
		
		return initialAmount;
	}
	
	// Sums the amounts per account for the given category and removes those entries
	private Map<String, Double> getInitialAmountForAccounts(SQLiteDatabase database, String categoryName) {
		// Uses the database passed in rather than getWritableDatabase, because SQLiteOpenHelper
		// rejects a recursive open while onUpgrade is running.
		Cursor cursor = database.rawQuery("SELECT paymentMethod, amount from MainExpenseTable where category = ?",
				new String[] { categoryName });
		Map<String, Double> accNameToInitialAmount = new HashMap<String, Double>();
		// Sums per account. For example, rows (Cash, 100), (Cash, 50) and (Bank, 20) give
		// {Cash=150, Bank=20}.
		if(cursor.moveToFirst()) {
			do {
				String accName = cursor.getString(0);
				double amount = cursor.getDouble(1);
				
				if(accNameToInitialAmount.containsKey(accName)) {
					amount += accNameToInitialAmount.get(accName);
				}
				
				accNameToInitialAmount.put(accName, amount);
			} 
			while(cursor.moveToNext());
		}
		cursor.close();
		
		// The delete runs after the read, so once it runs the amounts exist only in the returned
		// map until the caller writes them back.
		database.execSQL("DELETE from MainExpenseTable where category = ?", new Object[] { categoryName });
		
		return accNameToInitialAmount;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(newVersion > oldVersion) {
			// Move initial amounts and initial expenses into the accounts' initialAmount column
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN initialAmount DOUBLE DEFAULT '0'");
			
			// Rows are matched by these resource strings, so only entries stored under exactly the
			// current resource text are moved.
			String initialAmountCategory = context.getResources().getString(R.string.InitialAmount), 
					initialExpenseCategory = context.getResources().getString(R.string.InitialExpense);
			
			// Each call also deletes the rows it summed. The two categories are different, so the
			// order of these two calls does not change the result.
			Map<String, Double> initialAmounts = getInitialAmountForAccounts(db, initialAmountCategory);
			Map<String, Double> initialExpenses = getInitialAmountForAccounts(db, initialExpenseCategory);
			
			Map<String, Double> combinedAmounts = new HashMap<String, Double>();
			for(Map.Entry<String, Double> entry : initialAmounts.entrySet()) {
				combinedAmounts.put(entry.getKey(), entry.getValue());
			}

			// Adds the expense sum onto the amount sum for the same account. For example, Cash 500
			// and Cash 50 give 550.
			for(Map.Entry<String, Double> entry : initialExpenses.entrySet()) {
				double amount = entry.getValue();
				if(combinedAmounts.containsKey(entry.getKey())) {
					amount += combinedAmounts.get(entry.getKey());
				}
				combinedAmounts.put(entry.getKey(), amount);
			}
		
			for(Map.Entry<String, Double> entry : combinedAmounts.entrySet()) {
				String accName = entry.getKey();
				double amount = entry.getValue();
				
				ContentValues values = new ContentValues();
				values.put("initialAmount", amount);
				// An account name with no PaymentCategoryTable row updates nothing.
				db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(accName) });
			}
			
			// These deletes match on the icon key, not the name, so they do not depend on the
			// language the category name was stored in.
			db.execSQL("DELETE FROM IncomeCategoryTable where categoryIconKey = 'ic_initial_amount'");
			db.execSQL("DELETE FROM ExpenseCategoryTable where categoryIconKey = 'ic_initial_expense'");
		}
		else if(newVersion > oldVersion && oldVersion == 118) {
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 117) {
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 116) {
			cleanDateString(db);
			
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 115) {
			db.execSQL("ALTER TABLE BillTable ADD COLUMN isPaid INTEGER DEFAULT 0");
			cleanDateString(db);
			
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 114) {
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN images STRING DEFAULT ''");
			db.execSQL("ALTER TABLE BillTable ADD COLUMN isPaid INTEGER DEFAULT 0");
			cleanDateString(db);
			
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 113) {
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN excludeFromNet INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN images STRING DEFAULT ''");
			db.execSQL("ALTER TABLE BillTable ADD COLUMN isPaid INTEGER DEFAULT 0");
			cleanDateString(db);
			
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion) {
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN defaultPaymentType INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN excludeFromNet INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN images STRING DEFAULT ''");
			db.execSQL("ALTER TABLE BillTable ADD COLUMN isPaid INTEGER DEFAULT 0");
			cleanDateString(db);
			
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
	}
	
	/**
	 * Uses IF EXISTS so a missing table does not stop the drops, then hands the same connection to
	 * onDatabaseReset.
	 */
	public void deleteDatabase(){
		db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS MainExpenseTable");
		db.execSQL("DROP TABLE IF EXISTS ExpenseCategoryTable");
		db.execSQL("DROP TABLE IF EXISTS IncomeCategoryTable");
		db.execSQL("DROP TABLE IF EXISTS PaymentCategoryTable");
		db.execSQL("DROP TABLE IF EXISTS ScheduleTable");
		db.execSQL("DROP TABLE IF EXISTS BudgetTable");
		db.execSQL("DROP TABLE IF EXISTS BudgetScheduleTable");
		db.execSQL("DROP TABLE IF EXISTS BillTable");
		db.execSQL("DROP TABLE IF EXISTS passwordTable");
		db.execSQL("DROP TABLE IF EXISTS BackupStatus");
		db.execSQL("DROP TABLE IF EXISTS FreeRestriction");
		db.execSQL("DROP TABLE IF EXISTS EntryReminder");
		db.execSQL("DROP TABLE IF EXISTS EventsTable");

		onDatabaseReset(db);
	}
	
	/**
	 * Inserts a new row on every call and never replaces an existing one.
	 */
	public void addPassword(PasswordRecord password) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isPassSet", password.getIsPassSet());
		values.put("emailId", password.getEmailId());
		values.put("password", password.getPassword());
		db.insert("passwordTable", null, values);
	}
	
	/**
	 * Takes the database as a parameter so it can run while the database is being created or
	 * upgraded. It uses CREATE TABLE without IF NOT EXISTS, so a second call fails once the table
	 * exists.
	 */
	public void addBackupStatus(SQLiteDatabase db) {
		db.execSQL(BACKUP_STATUS_CREATE_QUERY);
		ContentValues values = new ContentValues();
		values.put("isBackupSet", 1);
		db.insert("BackupStatus", null, values);
	}
	
	/**
	 * Creates the reminder table with one row set to 08:00 pm. isReminderSet falls back to its
	 * column default of 1.
	 */
	public void addEntryReminder(SQLiteDatabase db) {
		db.execSQL(ENTRY_REMINDER_CREATE_QUERY);
		ContentValues values = new ContentValues();
		values.put("time", "08:00");
		values.put("ampm", "pm");
		db.insert("EntryReminder", null, values);
	}
	
	public void disablePassword() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isPassSet", 0);
		// SQLite converts '1' to 1 for comparison with the INTEGER column, so every row that is
		// set gets cleared.
		db.update("passwordTable", values, "isPassSet = '1'", null);
	}
	
	public void disableBackup() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isBackupSet", 0);
		db.update("BackupStatus", values, "isBackupSet = '1'", null);
	}
	
	/**
	 * Clears every default first and then sets the named account. Doing these in the other order
	 * would clear the new default too. Because the category match ignores case, names differing
	 * only by case all become default.
	 */
	public void setDefaultPaymentType(String paymentType) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("defaultPaymentType", 0);
		db.update("PaymentCategoryTable", values, "defaultPaymentType = '1'", null);
		
		values = new ContentValues();
		values.put("defaultPaymentType", 1);
		db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(paymentType) });
	}
	
	public void excludePaymentTypeFromNet(String paymentType) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("excludeFromNet", 1);
		db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(paymentType) });
	}

	public void includePaymentTypeInNet(String paymentType) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("excludeFromNet", 0);
		db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(paymentType) });
	}
	
	/**
	 * Returns null when no active account is marked default. If several are marked, the first row
	 * returned wins.
	 */
	public String getDefaultPaymentType(){
		db = this.getWritableDatabase();
		String defaultPaymentType = null;
		String query = "SELECT category FROM PaymentCategoryTable where defaultPaymentType='1' and flag='1'";
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst())
			defaultPaymentType = cursor.getString(0);
		
		cursor.close();
		
		return defaultPaymentType;	
	}
	
	/**
	 * Returns an empty set when no account is excluded.
	 */
	public Set<String> getExcludedPaymentTypes() {
		db = this.getWritableDatabase();
		String query = "SELECT category FROM PaymentCategoryTable where excludeFromNet='1'";
		Cursor cursor = db.rawQuery(query, null);
		Set<String> paymentTypes = new HashSet<String>();
		
		if(cursor.moveToFirst()) {
			do{
				paymentTypes.add(cursor.getString(0));
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		
		return paymentTypes;	
	}
	
	public void disableEntryReminder() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isReminderSet", 0);
		db.update("EntryReminder", values, "isReminderSet = '1'", null);
	}
	
	/**
	 * Only touches rows currently at 0, so rows already set are left alone.
	 */
	public void enableEntryReminder() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isReminderSet", 1);
		db.update("EntryReminder", values, "isReminderSet = '0'", null);
	}

	/**
	 * Checks sqlite_master for the EntryReminder table itself, not for any reminder row. The
	 * cursor is closed on both paths.
	 */
	private boolean IfReminderExists(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='EntryReminder'", null);
		if(cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		else {
			cursor.close();
			return false;
		}
	}
}
