/*
 * Stores and queries all data of an Android expense tracker in one SQLite file. That data covers
 * expense and income entries, their categories, accounts, recurring scheduled tasks and bills,
 * budgets and budget schedules, events, a catalogue of backups, and password and reminder
 * settings. A single process-wide instance from getInstance extends SQLiteOpenHelper: onCreate
 * builds and seeds the tables, onUpgrade migrates older versions, and nearly every public method
 * fetches the writable database into the shared db field before running one query or update. Query
 * methods build SQL from a period (day, month, week range or year), a type code and an account
 * name, where the sentinel "All" drops the account filter, and then map cursor rows into record
 * objects. Several methods also read the view type and week range held in GlobalConstants, so
 * those values must be set before such a call.
 */
package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds one cached SQLiteDatabase handle in db and the application Context in context. The Context
 * supplies localized category names while seeding, and the locale used to lower-case month names
 * before they are compared with the month column. The constructor is private, so every caller goes
 * through getInstance and shares one helper and one connection.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Run by addBackupStatus, which creates the table and then inserts its only settings row.
	 * isBackupSet defaults to 1, so backups start enabled until disableBackup flips the row to 0.
	 */
	private static final String BACKUP_STATUS_CREATE_QUERY = "CREATE TABLE BackupStatus ( id INTEGER PRIMARY KEY AUTOINCREMENT, isBackupSet INTEGER DEFAULT 1)";
	private static final String BILL_TABLE_CREATE_QUERY = "CREATE TABLE BillTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, frequency STRING, repeat STRING, startDate STRING, numRepeatOriginal STRING, isActive STRING, isPaid INTEGER DEFAULT 0)";
	private static final String BUDGET_SCHEDULE_TABLE_CREATE_QUERY = "CREATE TABLE BudgetScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, budgetAmount STRING, frequency STRING, numTimesRepeat STRING, date STRING, day STRING, month STRING, weekNumber STRING, monthNumber STRING, year STRING, budgetId STRING )";
	private static final String BUDGET_TABLE_CREATE_QUERY = "CREATE TABLE BudgetTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, budgetAmount STRING, amount STRING, frequency STRING, date STRING, day STRING, month STRING, monthNumber STRING, weekNumber STRING, year STRING, scheduleId STRING )";
	private static final String DATABASE_NAME = "qem.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, passing the
	 * version stored in the file as oldVersion. A fresh install runs onCreate instead and is
	 * stamped with this value directly, so onCreate must always build the latest schema.
	 */
	private static final int DATABASE_VERSION = 120;
	private static final String DATABSE_TABLE_CREATE_QUERY = "CREATE TABLE DatabaseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, backupName STRING, backupDate STRING, backupTime STRING, backupType STRING )";
	/**
	 * Run by addEntryReminder, both from onCreate and lazily from getEntryReminder when the table
	 * is missing. isReminderSet defaults to 1, so a newly created reminder is enabled.
	 */
	private static final String ENTRY_REMINDER_CREATE_QUERY = "CREATE TABLE EntryReminder ( id INTEGER PRIMARY KEY AUTOINCREMENT, time STRING, ampm STRING, isReminderSet INTEGER DEFAULT 1)";
	/**
	 * The only schema constant here that onUpgrade runs, when it adds events to databases at
	 * version 117 or below. onCreate and onDatabaseReset build the same table from their own
	 * inline text, so any change to these columns has to be made in all three places.
	 */
	private static final String EVENTS_TABLE_CREATE_QUERY = "CREATE TABLE EventsTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, eventName STRING, eventDescription STRING, eventStartDate DATE, eventEndDate DATE, eventImage STRING, isDefaultEvent INTEGER DEFAULT 0)";
	private static final String EXPENSE_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE ExpenseCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1, isFav INTEGER DEFAULT 0, categoryBackground STRING DEFAULT '' )";
	private static final String FREE_RESTRICTION_CREATE_QUERY = "CREATE TABLE FreeRestriction ( id INTEGER PRIMARY KEY AUTOINCREMENT, restrictedCategory INTEGER, allowedVal INTEGER )";
	private static final String INCOME_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE IncomeCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1, categoryBackground STRING DEFAULT '' )";
	private static final String MAIN_EXPENSE_TABLE_CREATE_QUERY = "CREATE TABLE MainExpenseTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, dateString DATE, one INTEGER DEFAULT 1, images '', eventId INTEGER DEFAULT 0)";
	private static final String PASSWORD_TABLE_CREATE_QUERY = "CREATE TABLE passwordTable ( id INTEGER PRIMARY KEY AUTOINCREMENT, isPassSet INTEGER, emailId TEXT, password TEXT )";
	private static final String PAYMENT_CATEGORY_TABLE_CREATE_QUERY = "CREATE TABLE PaymentCategoryTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,category STRING collate nocase, categoryIconKey, flag INTEGER DEFAULT 1,defaultPaymentType INTEGER DEFAULT 0,excludeFromNet INTEGER DEFAULT 0,initialAmount DOUBLE DEFAULT 0,categoryBackground STRING DEFAULT '' )";
	private static final String SCHEDULE_TABLE_CREATE_QUERY = "CREATE TABLE ScheduleTable ( id INTEGER PRIMARY KEY AUTOINCREMENT,date STRING, day STRING, month STRING, year STRING, time STRING, category STRING, categoryDesc STRING, amount DOUBLE, paymentMethod STRING, monthNumber STRING, type STRING, frequency STRING, repeat STRING, startDate STRING, numRepeatOriginal STRING, isActive STRING )";
	
	/**
	 * Shared handle that almost every method reassigns from getWritableDatabase before use.
	 * SQLiteOpenHelper hands back its cached database while it is open, so the reassignment is
	 * cheap, and it also reopens the file after closeConnection has closed it.
	 */
	private SQLiteDatabase db;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * helper to other threads, never a partly built one.
	 */
	private static volatile ExpenseSQLiteHelper single;

	/**
	 * Application context received from getInstance. It is read for string resources when default
	 * categories and accounts are seeded, and for the locale that LanguageUtil returns when month
	 * names are lower-cased.
	 */
	private Context context;
	
	/**
	 * Closes the shared handle. Later calls still work because each method fetches the database
	 * again; openConnection only refreshes db without doing anything else.
	 */
	public void closeConnection(){
		db.close();
	}
	
	public void openConnection(){
		db = this.getWritableDatabase();
	}
	
	/**
	 * context is assigned before the database is opened because onCreate and onUpgrade read string
	 * resources through it; swapping these two steps would leave context null during seeding or
	 * migration. Opening the writable database here forces schema creation or migration to happen
	 * when getInstance first builds the helper, rather than on the first query.
	 */
	private ExpenseSQLiteHelper(Context context){
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	    db = this.getWritableDatabase();	
	}

	/**
	 * Maps every account name in PaymentCategoryTable, active or deactivated, to its
	 * initialAmount. Accounts created before the column existed read the column default. An empty
	 * table gives an empty map, never null.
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
	 * Looks up one account's opening amount. The category column is declared with nocase
	 * collation, so the match ignores letter case; only the first matching row is read, and 0 is
	 * returned when no account has that name.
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
		// Takes the database as a parameter because it runs from onUpgrade while the helper is
		// still opening, when calling getWritableDatabase would be a recursive open. It collects
		// every ledger entry of the given category together with its account.
		Cursor cursor = database.rawQuery("SELECT paymentMethod, amount from MainExpenseTable where category = ?",
				new String[] { categoryName });
		// Amounts are added per account: entries Cash 100 and Cash 50 give Cash=150. Entries of
		// different accounts stay under separate keys, and an empty result means no entry of this
		// category existed.
		Map<String, Double> accNameToInitialAmount = new HashMap<String, Double>();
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
		
		// The entries are deleted only after the cursor has been read and closed, so the totals
		// returned describe exactly the rows that are removed here.
		database.execSQL("DELETE from MainExpenseTable where category = ?", new Object[] { categoryName });
		
		return accNameToInitialAmount;
	}

	/**
	 * Runs in two stages. The first block runs for every upgrade: it adds initialAmount to
	 * accounts and folds the ledger's initial-amount and initial-expense entries into it. Then at
	 * most one else-if branch, chosen by oldVersion, applies every column and table added after
	 * that version; each branch repeats the steps of the later ones, so a jump of several versions
	 * gets them all at once. From 115, for example, it adds isPaid, pads dateString, creates
	 * EventsTable, adds eventId and the three categoryBackground columns. From 119 only the first
	 * block runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(newVersion > oldVersion) {
			// Move initial amounts and initial expenses into the accounts' initialAmount column
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN initialAmount DOUBLE DEFAULT '0'");
			
			// Both category names come from string resources in the current locale, and only
			// ledger rows whose category text equals them are moved into account amounts.
			String initialAmountCategory = context.getResources().getString(R.string.InitialAmount), 
					initialExpenseCategory = context.getResources().getString(R.string.InitialExpense);
			
			// Each call also deletes the matching ledger rows, so from here on those opening
			// entries exist only as account amounts, not as entries.
			Map<String, Double> initialAmounts = getInitialAmountForAccounts(db, initialAmountCategory);
			Map<String, Double> initialExpenses = getInitialAmountForAccounts(db, initialExpenseCategory);
			
			// Both maps are merged per account by addition: Cash with 200 of initial amount and 30
			// of initial expense ends with initialAmount 230. Accounts that appear in neither map
			// keep the column default.
			Map<String, Double> combinedAmounts = new HashMap<String, Double>();
			for(Map.Entry<String, Double> entry : initialAmounts.entrySet()) {
				combinedAmounts.put(entry.getKey(), entry.getValue());
			}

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
				// Accounts are matched by name ignoring case; a name that has no row in
				// PaymentCategoryTable updates nothing, and its total is not stored anywhere.
				db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(accName) });
			}
			
			// The category rows carrying these two icon keys are deleted, matched by icon key
			// rather than by their localized names.
			db.execSQL("DELETE FROM IncomeCategoryTable where categoryIconKey = 'ic_initial_amount'");
			db.execSQL("DELETE FROM ExpenseCategoryTable where categoryIconKey = 'ic_initial_expense'");
		}
		// A database at 118 already has events and eventId, so it only needs the background
		// columns that every category table gained later.
		if(newVersion > oldVersion && oldVersion == 118) {
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 117) {
			// To support events feature
			db.execSQL(EVENTS_TABLE_CREATE_QUERY);
			// Existing entries get eventId 0 from the column default, the same value deleteEvent
			// writes to detach entries, so all old entries start outside any event.
			db.execSQL("ALTER TABLE MainExpenseTable ADD COLUMN eventId INTEGER DEFAULT 0");
			
			// Add background column for category tables
			db.execSQL("ALTER TABLE ExpenseCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE IncomeCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
			db.execSQL("ALTER TABLE PaymentCategoryTable ADD COLUMN categoryBackground STRING DEFAULT ''");
		}
		else if(newVersion > oldVersion && oldVersion == 116) {
			// Rewrites every dateString as zero-padded year-month-day before events arrive, so the
			// text comparisons in range and balance queries order older entries correctly.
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
			// isPaid arrives with default 0, so every existing bill starts unpaid after the
			// upgrade.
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
			// Existing entries get an empty images value from the column default.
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
			// excludeFromNet defaults to 0, so every existing account keeps counting toward the
			// balances computed by getOpeningBalance and getClosingBalance.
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
		else if(newVersion > oldVersion && oldVersion < 113) {
			// Versions below 113 lack both account flags; defaultPaymentType 0 on every row means
			// no account is the default until setDefaultPaymentType runs.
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
	 * Drops every data and settings table and rebuilds them through onDatabaseReset, which seeds
	 * default categories, accounts, backup status and the reminder again. DatabaseTable is neither
	 * dropped here nor recreated there, so the catalogue of backup records survives the reset.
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
	 * Inserts a new row on each call. getPasswordRecord reads whichever row the query returns
	 * first and changePassword rewrites only id 1, so those two work with the first password row.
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
	 * Creates the settings table and its one row on the handle it is given, as onCreate and
	 * onDatabaseReset pass theirs. The table must not exist yet, since the CREATE statement has no
	 * IF NOT EXISTS.
	 */
	public void addBackupStatus(SQLiteDatabase db) {
		db.execSQL(BACKUP_STATUS_CREATE_QUERY);
		ContentValues values = new ContentValues();
		values.put("isBackupSet", 1);
		db.insert("BackupStatus", null, values);
	}
	
	/**
	 * Creates the reminder table and inserts the default time 08:00 pm; isReminderSet takes its
	 * default of 1. As with addBackupStatus the table must not exist yet, which is why
	 * getEntryReminder checks before calling this.
	 */
	public void addEntryReminder(SQLiteDatabase db) {
		db.execSQL(ENTRY_REMINDER_CREATE_QUERY);
		ContentValues values = new ContentValues();
		values.put("time", "08:00");
		values.put("ampm", "pm");
		db.insert("EntryReminder", null, values);
	}
	
	/**
	 * Only rows currently set to 1 change, so a second call, or a call with no password row at
	 * all, updates nothing.
	 */
	public void disablePassword() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isPassSet", 0);
		db.update("passwordTable", values, "isPassSet = '1'", null);
	}
	
	/**
	 * Only a row currently set to 1 changes; isBackupEnabled then reads 0 from the first row.
	 */
	public void disableBackup() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isBackupSet", 0);
		db.update("BackupStatus", values, "isBackupSet = '1'", null);
	}
	
	/**
	 * Clears the flag on every account before setting it on the named one, which keeps at most one
	 * default when the name matches a single row. An unknown name leaves no default at all. The
	 * match ignores case through the column's nocase collation.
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
	
	/**
	 * Accounts flagged here are left out of getOpeningBalance and getClosingBalance when those add
	 * up all accounts.
	 */
	public void excludePaymentTypeFromNet(String paymentType) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("excludeFromNet", 1);
		db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(paymentType) });
	}

	/**
	 * Reverses excludePaymentTypeFromNet for the named account; the name match ignores case.
	 */
	public void includePaymentTypeInNet(String paymentType) {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("excludeFromNet", 0);
		db.update("PaymentCategoryTable", values, "category = ?", new String[] { String.valueOf(paymentType) });
	}
	
	/**
	 * A default account that has since been deactivated (flag 0) is not returned, so null means
	 * either no default was chosen or the chosen one is inactive.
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
	 * Collects excluded account names into a set, deactivated accounts included. The balance
	 * methods turn this set into a NOT IN list, and an empty set means nothing is excluded.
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
	
	/**
	 * Both this and enableEntryReminder change only rows holding the opposite value, so repeated
	 * calls leave the table unchanged.
	 */
	public void disableEntryReminder() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isReminderSet", 0);
		db.update("EntryReminder", values, "isReminderSet = '1'", null);
	}
	
	public void enableEntryReminder() {
		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isReminderSet", 1);
		db.update("EntryReminder", values, "isReminderSet = '0'", null);
	}

	/**
	 * Asks sqlite_master whether a table named EntryReminder exists; any row means it does. The
	 * cursor is closed on both paths before returning.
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

    /******* ExpenseReminder Table start *************/

    //just a check and create a reminder
    public String getEntryReminder() {
        db = this.getWritableDatabase();
        if (!IfReminderExists(db)) {
            addEntryReminder(db);
        }

        // SELECT * relies on the create order id, time, ampm, isReminderSet. Columns 1 to 3 are
        // joined with dashes, so the default row yields "08:00-pm-1". Null is returned when the
        // table has no row.
        String getReminderData = "SELECT * FROM EntryReminder";
        Cursor cursor = db.rawQuery(getReminderData, null);
        String remDt = null;
        if (cursor.moveToFirst()) {
            //do it once
            remDt = cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3);
        }
        cursor.close();
        return remDt;
    }

    /**
     * Only the row with id 1 changes. That is the row addEntryReminder inserts into the freshly
     * created table, and nothing here inserts other reminder rows.
     */
    public void updateEntryReminder(String time, String ampm) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("time", time);
        initialValues.put("ampm", ampm);
        db.update("EntryReminder", initialValues, "id = '1'", null);
    }

    /******* ExpenseReminder Table end *************/
    /******* Password Table start *************/

    public void enablePassword() {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isPassSet", 1);
        // Turns the flag back on only for rows stored with 0; the stored email and password stay
        // as they were.
        db.update("passwordTable", initialValues, "isPassSet = '0'", null);
    }

    /******* Password Table end *************/
    /******* Backup Table start *************/

    public void enableBackup() {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isBackupSet", 1);
        // Counterpart of disableBackup; isBackupEnabled reads the result from the first settings
        // row.
        db.update("BackupStatus", initialValues, "isBackupSet = '0'", null);
    }
    /******* Backup Table end *************/

    public void changePassword(PasswordRecord passwordRecord) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isPassSet", passwordRecord.getIsPassSet());
        initialValues.put("emailId", passwordRecord.getEmailId());
        initialValues.put("password", passwordRecord.getPassword());

        // Overwrites only the row with id 1, the first one addPassword inserted into a new table;
        // when no such row exists nothing is written.
        db.update("passwordTable", initialValues, "id = '1'", null);
    }

    public PasswordRecord getPasswordRecord() {
        db = this.getWritableDatabase();
        // Columns are read by position from SELECT *, so positions 1, 2 and 3 must stay isPassSet,
        // emailId and password. Null is returned when no password was ever added.
        String getPasswordTableData = "SELECT * FROM passwordTable";
        Cursor cursor = db.rawQuery(getPasswordTableData, null);
        PasswordRecord passwordRecord = null;
        if (cursor.moveToFirst()) {
            //do it once
            passwordRecord = new PasswordRecord(cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3));
        }
        cursor.close();
        return passwordRecord;
    }


    public IconAndBackground getExpenseCategoryIconKey(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "SELECT categoryIconKey, categoryBackground" +
                " FROM ExpenseCategoryTable where category=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        String categoryIconKey = null;
        String categoryBackground = null;
        // When the name matches several rows, as the nocase comparison can when two categories
        // differ only in case, the loop keeps the last row's values.
        if (cursor.moveToFirst()) {
            do {
                categoryIconKey = cursor.getString(0);
                categoryBackground = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // A missing category falls back to ic_unknown; an empty but non-null key is kept as it is,
        // unlike in the list methods.
        if (categoryIconKey == null) {
            categoryIconKey = "ic_unknown";
        }

        // Without its own background the icon key doubles as background: a row with ic_bus and an
        // empty background yields (ic_bus, ic_bus).
        if (categoryBackground == null || categoryBackground.isEmpty()) {
            categoryBackground = categoryIconKey;
        }
        return new IconAndBackground(categoryIconKey, categoryBackground);
    }

    public Map<String, IconAndBackground> getAllExpenseCategories() {
        // The TreeMap returns categories sorted by name in String order, which puts upper-case
        // letters before lower-case ones.
        Map<String, IconAndBackground> stringMap = new TreeMap<>();
        db = this.getWritableDatabase();
        // flag 1 leaves out categories removed by deleteExpenseCategory and the seeded Transfer
        // category, which is inserted with flag 0.
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM ExpenseCategoryTable where flag='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                // Unlike the single lookup, an empty key is also replaced here, by ic_help, which
                // then serves as the background too.
                if (categoryIconKey == null || categoryIconKey.isEmpty()) {
                    categoryIconKey = "ic_help";
                }
                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }
                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    //get existing fav categories
    public Map<String, IconAndBackground> getAllFavExpenseCategories() {
        // A HashMap, so unlike getAllExpenseCategories the favourites come back in no defined
        // order.
        Map<String, IconAndBackground> stringMap = new HashMap<>();
        db = this.getWritableDatabase();
        // Only active categories that updateToFav has marked are listed; a favourite that was
        // later deleted drops out through the flag filter.
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM ExpenseCategoryTable where flag='1' and isFav='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                if (categoryIconKey == null || categoryIconKey.isEmpty()) {
                    categoryIconKey = "ic_help";
                }
                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }
                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    /*
    This methods move a category to Favorite category
     */
    public void updateToFav(String category) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isFav", 1);
        // Matches by name ignoring case; an unknown name changes nothing and raises no error.
        db.update("ExpenseCategoryTable", initialValues, "category = ?", new String[]{category});
    }

    /*
    This methods remove a category from Favorite category
     */
    public void removeFromFav(String category) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isFav", 0);
        // Same match rules as updateToFav; the category keeps its other settings.
        db.update("ExpenseCategoryTable", initialValues, "category = ?", new String[]{category});
    }

    /**
     * returns the isFav flag of the selected Category
     */
    public int getCategoryStatus(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "Select isFav from ExpenseCategoryTable where category=?";

        // Defaults to 0, so an unknown category reads the same as one that is not a favourite.
        int ifFav = 0;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            ifFav = cursor.getInt(0);
        }
        cursor.close();
        return ifFav;
    }

    /*
    This methods get the exclude status of a category from net asset calculation.
     */
    public int getExcludePaymentStatus(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "Select excludeFromNet from PaymentCategoryTable where category=?";

        // Returns 1 for an excluded account, and 0 both for an included account and for an unknown
        // name.
        int excludePaymentStatus = 0;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            excludePaymentStatus = cursor.getInt(0);
        }
        cursor.close();
        return excludePaymentStatus;
    }

    /**
     * get all payment categories
     */
    public Map<String, IconAndBackground> getAllPaymentCategories() {
        // Lists every account, deactivated ones too. The result is ordered by account name alone,
        // because the TreeMap sorts its keys whatever row order the query returns.
        Map<String, IconAndBackground> stringMap = new TreeMap<>();
        db = this.getWritableDatabase();
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM PaymentCategoryTable ORDER BY flag DESC, category";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                if (categoryIconKey == null || categoryIconKey.isEmpty()) {
                    categoryIconKey = "ic_help";
                }
                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }
                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    /**
     * get all payment category for mainExpense Account listing
     */

    public List<String> getAllPaymentCategoriesForAccount() {
        // Plain list of every account name, active or not, without icon lookups; no ORDER BY is
        // given, so the order is the one SQLite returns.
        List<String> paymentCategories = new ArrayList<>();
        db = getWritableDatabase();
        String selectQuery = "SELECT category FROM PaymentCategoryTable";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                paymentCategories.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return paymentCategories;
    }

    /**
     * get all active payment categories
     */
    public Map<String, IconAndBackground> getAllActivePaymentCategories() {
        // Applies the same icon and background fallbacks as getAllPaymentCategories, restricted to
        // accounts with flag 1 and sorted by name.
        Map<String, IconAndBackground> stringMap = new TreeMap<>();
        db = this.getWritableDatabase();
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM PaymentCategoryTable where flag='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                if (categoryIconKey == null || categoryIconKey.isEmpty()) {
                    categoryIconKey = "ic_help";
                }
                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }
                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    /**
     * check if a payment category is active or not
     */

    public boolean isActiveAccount(String category) {
        db = getWritableDatabase();
        String selectQuery = "SELECT flag FROM PaymentCategoryTable where category=?";
        boolean active = false;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            // flag is read as text, so a stored integer 1 reads as "1". An unknown account, or any
            // flag other than 1, gives false.
            active = cursor.getString(0).equals("1");
        }
        cursor.close();
        return active;
    }

    /**
     * Checks if an expense is made under the selected Account
     */
    public boolean isExpenseMade(String category) {

        db = getWritableDatabase();
        // Counts entries of both types, transfers and income included, that name this account.
        // count(*) always returns one row, so the result is false only when the count is zero.
        String selectQuery = "SELECT count(*) FROM MainExpenseTable where paymentMethod=?";
        boolean isExpenseMade = false;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            isExpenseMade = cursor.getInt(0) != 0;
        }
        cursor.close();
        return isExpenseMade;
    }

    /**
     * Active income categories sorted by name; the Transfer row seeded with flag 0 is left out.
     */
    public Map<String, IconAndBackground> getAllIncomeCategories() {
        Map<String, IconAndBackground> stringMap = new TreeMap<>();
        db = this.getWritableDatabase();
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM IncomeCategoryTable where flag='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                if (categoryIconKey == null || categoryIconKey.isEmpty()) {
                    categoryIconKey = "ic_help";
                }
                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }
                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    /**
     * Same lookup and fallbacks as getExpenseCategoryIconKey, against IncomeCategoryTable: the
     * last matching row wins, a missing category gives ic_unknown, and a blank background reuses
     * the icon key.
     */
    public IconAndBackground getIncomeCategoryIconKey(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "SELECT categoryIconKey, categoryBackground" +
                " FROM IncomeCategoryTable where category=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        String categoryIconKey = null;
        String categoryBackground = null;

        if (cursor.moveToFirst()) {
            do {
                categoryIconKey = cursor.getString(0);
                categoryBackground = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (categoryIconKey == null) {
            categoryIconKey = "ic_unknown";
        }

        if (categoryBackground == null || categoryBackground.isEmpty()) {
            categoryBackground = categoryIconKey;
        }
        return new IconAndBackground(categoryIconKey, categoryBackground);
    }

    public Map<String, IconAndBackground> getPaymentCategoryIconKeys() {
        // Keyed by account name for every account, active or not; the HashMap gives no order.
        Map<String, IconAndBackground> stringMap = new HashMap<>();
        db = this.getWritableDatabase();
        String getPaymentCategoryIconKeys = "SELECT categoryIconKey, categoryBackground, category" +
                " FROM PaymentCategoryTable";
        Cursor cursor = db.rawQuery(getPaymentCategoryIconKeys, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(0);
                String categoryBackground = cursor.getString(1);
                String category = cursor.getString(2);

                // Only a null key falls back to ic_help here; an empty key stays empty and then
                // also becomes the background.
                if (categoryIconKey == null) {
                    categoryIconKey = "ic_help";
                }

                if (categoryBackground == null || categoryBackground.isEmpty()) {
                    categoryBackground = categoryIconKey;
                }

                IconAndBackground iconAndBackground = new IconAndBackground(categoryIconKey,
                        categoryBackground);

                stringMap.put(category, iconAndBackground);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stringMap;
    }

    public IconAndBackground getPaymentCategoryIconKey(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "SELECT categoryIconKey, categoryBackground" +
                " FROM PaymentCategoryTable where category=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        String categoryIconKey = null;
        String categoryBackground = null;

        if (cursor.moveToFirst()) {
            do {
                categoryIconKey = cursor.getString(0);
                categoryBackground = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Payment lookups fall back to ic_help, whereas the expense and income single lookups use
        // ic_unknown.
        if (categoryIconKey == null) {
            categoryIconKey = "ic_help";
        }

        if (categoryBackground == null || categoryBackground.isEmpty()) {
            categoryBackground = categoryIconKey;
        }
        return new IconAndBackground(categoryIconKey, categoryBackground);
    }

    /**
     * No check for an existing name is made, so adding a name twice creates two rows that the
     * nocase lookups will both match. flag and isFav take their defaults 1 and 0: active and not a
     * favourite.
     */
    public void addNewExpenseCategory(String categoryName, String categoryIconKey,
                                      String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        db.insert("ExpenseCategoryTable", null, initialValues);
    }

    /**
     * flag defaults to 1, so the new category is active at once and appears in
     * getAllIncomeCategories.
     */
    public void addNewIncomeCategory(String categoryName, String categoryIconKey, String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        db.insert("IncomeCategoryTable", null, initialValues);
    }

    /**
     * flag, defaultPaymentType and excludeFromNet take defaults 1, 0 and 0: active, not default
     * and counted in the balances. A null initialAmount is stored as NULL rather than the column
     * default 0.
     */
    public void addNewPaymentCategory(String categoryName, Double initialAmount,
                                      String categoryIconKey, String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        initialValues.put("initialAmount", initialAmount);
        db.insert("PaymentCategoryTable", null, initialValues);
    }


    /**
     * Builds the expense category table and seeds it on the handle onCreate or onDatabaseReset
     * passes in. It must run only where the table does not exist yet, as the CREATE has no IF NOT
     * EXISTS.
     */
    public void initializeExpenseCategory(SQLiteDatabase db) {
        //Create expense category table
        String createTable = "CREATE TABLE ExpenseCategoryTable ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category STRING collate nocase, " +
                "categoryIconKey, " +
                "flag INTEGER DEFAULT 1, " +
                "isFav INTEGER DEFAULT 0, " +
                "categoryBackground STRING DEFAULT '' )";

        db.execSQL(createTable);

        //Insert data in expense category table
        Map<String, String> categoryMap = new HashMap<>();
        // Names come from string resources in the device language at creation time, so later
        // locale changes do not rename seeded rows. Two resources translating to the same text
        // would collapse into one HashMap entry and one row.
        categoryMap.put(context.getResources().getString(R.string.Education), "ic_school");
        categoryMap.put(context.getResources().getString(R.string.Bus), "ic_bus");
        categoryMap.put(context.getResources().getString(R.string.Gas), "ic_gas");
        categoryMap.put(context.getResources().getString(R.string.Flight), "ic_flight");
        categoryMap.put(context.getResources().getString(R.string.Hotel), "ic_hotel");
        categoryMap.put(context.getResources().getString(R.string.Bar), "ic_bar");
        categoryMap.put(context.getResources().getString(R.string.Carwash), "ic_car_wash");
        categoryMap.put(context.getResources().getString(R.string.Parking), "ic_parking");
        categoryMap.put(context.getResources().getString(R.string.Pizza), "ic_pizza");
        categoryMap.put(context.getResources().getString(R.string.Taxi), "ic_taxi");
        categoryMap.put(context.getResources().getString(R.string.Pets), "ic_pets");
        categoryMap.put(context.getResources().getString(R.string.Shopping), "ic_shopping");
        categoryMap.put(context.getResources().getString(R.string.Theatre), "ic_theatre");
        categoryMap.put(context.getResources().getString(R.string.Restaurant), "ic_restaurant");
        categoryMap.put(context.getResources().getString(R.string.Personal), "ic_personal");
        categoryMap.put(context.getResources().getString(R.string.Hospital), "ic_hospital");
        categoryMap.put(context.getResources().getString(R.string.Pharmacy), "ic_pharmacy");
        categoryMap.put(context.getResources().getString(R.string.Phonebill), "ic_phonebill");
        categoryMap.put(context.getResources().getString(R.string.Gym), "ic_gym");
        categoryMap.put(context.getResources().getString(R.string.Casino), "ic_casino");
        categoryMap.put(context.getResources().getString(R.string.Spa), "ic_spa");
        categoryMap.put(context.getResources().getString(R.string.Birthday), "ic_birthday");
        categoryMap.put(context.getResources().getString(R.string.Train), "ic_train");
        categoryMap.put(context.getResources().getString(R.string.Internetbill), "ic_internet");
        categoryMap.put(context.getResources().getString(R.string.Toys), "ic_toys");
        categoryMap.put(context.getResources().getString(R.string.Cafe), "ic_cafe");
        categoryMap.put(context.getResources().getString(R.string.Laundry), "ic_laundry");
        categoryMap.put(context.getResources().getString(R.string.Gift), "ic_gift");
        categoryMap.put(context.getResources().getString(R.string.Childcare), "ic_child");
        categoryMap.put(context.getResources().getString(R.string.Security), "ic_security");
        categoryMap.put(context.getResources().getString(R.string.Cigarette), "ic_cigarette");
        categoryMap.put(context.getResources().getString(R.string.Groccery), "ic_groccery");
        categoryMap.put(context.getResources().getString(R.string.Rent), "ic_rent");
        // Transfer is a literal, not a resource, because the totals elsewhere filter on category
        // != 'Transfer' by this exact text in every language.
        categoryMap.put("Transfer", "ic_transfer");
        categoryMap.put(context.getResources().getString(R.string.Maintenance), "ic_build");
        categoryMap.put(context.getResources().getString(R.string.Fruitbasket), "ic_basket");
        categoryMap.put(context.getResources().getString(R.string.Food), "ic_food");
        categoryMap.put(context.getResources().getString(R.string.Swimming), "ic_pool");
        categoryMap.put(context.getResources().getString(R.string.Powerbill), "ic_power");
        categoryMap.put(context.getResources().getString(R.string.Libraryfee), "ic_library");
        categoryMap.put(context.getResources().getString(R.string.Bike), "ic_bike");
        categoryMap.put(context.getResources().getString(R.string.Mobilebill), "ic_mobile");
        categoryMap.put(context.getResources().getString(R.string.Tv), "ic_tv");
        categoryMap.put(context.getResources().getString(R.string.Other), "ic_other");


        // All inserts share one transaction: every seeded row is written or none is, and the batch
        // avoids a separate commit per row.
        db.beginTransaction();
        try {
            // One ContentValues is reused; every iteration overwrites the same three keys, so no
            // value carries over between rows. Rows go in HashMap order, so their ids do not
            // follow the listing above.
            ContentValues values = new ContentValues();
            for (String key : categoryMap.keySet()) {
                values.put("category", key);
                values.put("categoryIconKey", categoryMap.get(key));
                // Transfer is stored with flag 0 so lists filtered on flag='1' hide it, while
                // entries can still carry that category. The flag is passed as text, and the
                // INTEGER column stores "0" and "1" as numbers.
                if (key.equals("Transfer")) {
                    values.put("flag", 0 + "");
                } else {
                    values.put("flag", 1 + "");
                }

                db.insert("ExpenseCategoryTable", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Mirrors initializeExpenseCategory for income: four localized categories plus the literal
     * Transfer with flag 0, all inserted in one transaction on the handle passed in.
     */
    public void initializeIncomeCategory(SQLiteDatabase db) {
        //Create income category table
        String createTable = "CREATE TABLE IncomeCategoryTable ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category STRING collate nocase, " +
                "categoryIconKey, " +
                "flag INTEGER DEFAULT 1, " +
                "categoryBackground STRING DEFAULT '' )";

        db.execSQL(createTable);

        //Insert data in income category table
        Map<String, String> categoryMap = new HashMap<>();
        categoryMap.put(context.getResources().getString(R.string.Salary), "ic_salary");
        categoryMap.put(context.getResources().getString(R.string.Loan), "ic_loan");
        categoryMap.put(context.getResources().getString(R.string.Offer), "ic_offer");
        categoryMap.put(context.getResources().getString(R.string.Sales), "ic_sales");
        categoryMap.put("Transfer", "ic_transfer");

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (String key : categoryMap.keySet()) {
                values.put("category", key);
                values.put("categoryIconKey", categoryMap.get(key));
                if (key.equals("Transfer")) {
                    // As with expenses, Transfer gets flag 0 so income pickers built from flag='1'
                    // leave it out.
                    values.put("flag", 0 + "");
                } else {
                    values.put("flag", 1 + "");
                }
                db.insert("IncomeCategoryTable", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates FreeRestriction and inserts one row per pair below: favs 0, accounts 3, budgets 0
     * and reminders 0. restrictedCategory is declared INTEGER but receives names; SQLite keeps
     * non-numeric text as text in such a column, so the names are stored intact.
     */
    public void initializeFreeRestriction(SQLiteDatabase db) {
        //Create Free Restriction table
        db.execSQL("CREATE TABLE FreeRestriction ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "restrictedCategory INTEGER, " +
                "allowedVal INTEGER )");

        //Insert data in Free Restriction table
        Map<String, String> freeRestrictionMap = new HashMap<>();
        freeRestrictionMap.put("favs", "0");
        freeRestrictionMap.put("accounts", "3");
        freeRestrictionMap.put("budgets", "0");
        freeRestrictionMap.put("reminders", "0");

        //add data in Free Restriction table
        db.beginTransaction();
        // One transaction for the four rows, committed only after every insert has run.
        try {
            ContentValues values = new ContentValues();
            for (String key : freeRestrictionMap.keySet()) {
                values.put("restrictedCategory", key);
                values.put("allowedVal", freeRestrictionMap.get(key));
                db.insert("FreeRestriction", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Seeds three accounts from localized names with only name and icon set, so each starts
     * active, non-default, counted in the balances and with initialAmount 0. No default account is
     * chosen here, so getDefaultPaymentType returns null until setDefaultPaymentType runs.
     */
    public void initializePaymentCategory(SQLiteDatabase db) {
        //Create payment category table
        String createTable = "CREATE TABLE PaymentCategoryTable ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category STRING collate nocase, " +
                "categoryIconKey, " +
                "flag INTEGER DEFAULT 1," +
                "defaultPaymentType INTEGER DEFAULT 0," +
                "excludeFromNet INTEGER DEFAULT 0," +
                "initialAmount DOUBLE DEFAULT 0," +
                "categoryBackground STRING DEFAULT '' )";

        db.execSQL(createTable);

        //Insert data in payment category table
        Map<String, String> categoryMap = new HashMap<>();
        categoryMap.put(context.getResources().getString(R.string.Savings), "ic_savings");
        categoryMap.put(context.getResources().getString(R.string.Card), "ic_card");
        categoryMap.put(context.getResources().getString(R.string.Cash), "ic_cash");


        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (String key : categoryMap.keySet()) {
                values.put("category", key);
                values.put("categoryIconKey", categoryMap.get(key));
                db.insert("PaymentCategoryTable", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs once on a fresh install, from the first getWritableDatabase in the constructor. Column
     * types such as STRING and DATE give SQLite numeric affinity, so numeric-looking text like a
     * day "7" or a year "2020" is stored as a number, while dateString values like "2020-03-07"
     * stay text. The one column defaults to 1 on every insert, so sum(one) in the grouped queries
     * counts entries.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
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


        // These helpers create their own tables, which is why the category, account and
        // restriction tables are not among the statements above.
        initializeExpenseCategory(db);
        initializeIncomeCategory(db);
        initializePaymentCategory(db);
        initializeFreeRestriction(db);

        // Both create their table and insert the single settings row that the enable and disable
        // methods later flip.
        addBackupStatus(db);
        addEntryReminder(db);

    }

    /**
     * Rebuilds the tables deleteDatabase drops and reseeds defaults, with the same column lists as
     * onCreate. It leaves DatabaseTable out, since deleteDatabase keeps that table, and it must
     * run only after the dropped tables are gone because no CREATE here uses IF NOT EXISTS.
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

    /**
     * Counts backup catalogue rows; count(*) always yields one row, so 0 means the catalogue is
     * empty.
     */
    public int getNumberOfDatabaseRecords() {
        int ret = 0;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT count(*) FROM DatabaseTable";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    public boolean isBackupEnabled() {
        int ret = 0;
        db = this.getWritableDatabase();

        // Reads the first row of the one-row settings table; if that row is missing ret stays 0
        // and backups read as disabled.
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

    /**
     * Newest backup first, since AUTOINCREMENT ids grow with each insert. Columns are read by
     * position from SELECT *: 0 id, 1 name, 2 date, 3 time, 4 type.
     */
    public List<DatabaseRecord> getAllDatabaseRecords() {
        db = this.getWritableDatabase();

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

    /**
     * min(id) yields one row even for an empty table, holding NULL in that case; otherwise it is
     * the id of the earliest backup still listed.
     */
    public String getOldestDatabaseRecord() {
        String id = null;
        db = this.getWritableDatabase();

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
            // The id comes from the argument rather than column 0, so the record carries exactly
            // the string the caller passed.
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

    /**
     * max(id) is the most recently added backup record, because AUTOINCREMENT never hands out a
     * smaller id later. ret starts at 0 before the single aggregate row is read.
     */
    public int getLatestDatabaseRecord() {
        int ret = 0;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT max(id) FROM DatabaseTable";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    /**
     * id is left to AUTOINCREMENT, so the new record becomes the one getLatestDatabaseRecord
     * reports next.
     */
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
     * Reads the row before deleting it, so the caller receives its name, date, time and type after
     * it is gone. The returned record has no id set, and null comes back when the id did not
     * exist, in which case the delete removes nothing.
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
     * Empties the backup catalogue only; it touches no other table.
     */
    public void deleteAllBackups() {
        db = this.getWritableDatabase();
        db.execSQL("delete from DatabaseTable");
    }

    /**
     * Double-checked locking: the first null check keeps later calls free of the lock, and the
     * second check inside the lock stops two threads that both saw null from building two helpers.
     * Only the application context is kept, so the singleton does not hold the caller's Activity
     * or Service.
     */
    public static ExpenseSQLiteHelper getInstance(Context context){

        if (single == null) {
            synchronized(ExpenseSQLiteHelper.class) {
                if (single == null) {
                    single = new ExpenseSQLiteHelper(context.getApplicationContext());
                }
            }
        }
        return single;
    }

    public void setDefaultEvent(int id) {
        //set the current default to 0
        db = this.getWritableDatabase();
        // Clearing every default first keeps at most one default event. An id that does not exist
        // then leaves no event as default.
        ContentValues values = new ContentValues();
        values.put("isDefaultEvent", 0);
        db.update("EventsTable", values, "isDefaultEvent = '1'", null);

        ContentValues values2 = new ContentValues();
        values2.put("isDefaultEvent", 1);

        //set the new event as default
        db.update("EventsTable", values2, "id = '"+id+"'", null);
    }

    public void removeDefaultEvent(int id) {
        //clear the default flag of this event
        db = this.getWritableDatabase();
        // Clears the flag for this id only; no other event is promoted, so getDefaultEvent may
        // return null afterwards.
        ContentValues values = new ContentValues();
        values.put("isDefaultEvent", 0);
        db.update("EventsTable", values, "id = '"+id+"'", null);
    }

    public void addEvent(EventRecord record) {

        db = this.getWritableDatabase();
        // isDefaultEvent is not put, so a new event starts as non-default via the column default
        // 0.
        ContentValues values = new ContentValues();
        values.put("eventName", record.getEventName());
        values.put("eventDescription", record.getEventDescription());
        values.put("eventStartDate", record.getEventStartDate());
        values.put("eventEndDate", record.getEventEndDate());
        values.put("eventImage", record.getEventImage());

        db.insert("EventsTable", null, values);

    }

    public void deleteEvent(int id) {
        db = this.getWritableDatabase();

        // Linked entries are kept and relinked to eventId 0 before the event row is removed, so no
        // entry points at an event that no longer exists.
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
        // A null or empty image leaves the stored image unchanged, so an edit without a new
        // picture keeps the old one.
        if(record.getEventImage() != null && !record.getEventImage().isEmpty()) {
            values.put("eventImage", record.getEventImage());
        }
        db.update("EventsTable", values, "id = ?", new String[] {Integer.toString(record.getEventId())});
    }

    /**
     * Returns only the name and image; the event id is not set on the record. Null when no event
     * has that id.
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
     * If several rows were flagged, the first one returned wins; null when no default is set.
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

    /**
     * Full details for every event, including id and the default flag. No ORDER BY is given, so
     * the order is the one SQLite returns.
     */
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

    public void addRecord(Record record) {
        db = this.getWritableDatabase();

        // The one column is not put, so it takes its default of 1 and lets sum(one) count entries
        // in the grouped queries. dateString must be zero-padded year-month-day for the range and
        // balance comparisons to order it correctly.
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

    /**
     * Budget and spent amounts are numbers stored into STRING columns; the readers convert them
     * back with getDouble. scheduleId ties the budget to the BudgetScheduleTable row it was
     * generated from, if any.
     */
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
     * Stores the recurring budget template; budgetId is left NULL here and is filled later by
     * updateBudgetScheduleRecordBudgetId.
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

    public BudgetRecord getBudgetScheduleRecord(String scheduleId, String allCategory) {
        String qry = "Select category,budgetAmount,frequency," +
                "date,day,month," +
                "monthNumber,year,weekNumber," +
                "id,numTimesRepeat," +
                "budgetId from BudgetScheduleTable" +
                " where id=?";
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[] {String.valueOf(scheduleId)});
        BudgetRecord budgetScheduleRecord = null;

        if(cursor.moveToFirst()) {
            String category = cursor.getString(0);
            // Budgets covering every category are stored under the literal ALL and returned with
            // the caller's label instead.
            if("ALL".equals(category)) {
                category = allCategory;
            }
            // The spent amount is fixed at "0" because a schedule is a template, not a period;
            // budgetAmount goes through getDouble, so a stored 500 comes back as "500.0".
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

    /**
     * Applies the same mapping as getBudgetScheduleRecord to every template, in table order, with
     * ALL relabelled as allCategory.
     */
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
     * Highest BudgetTable id generated from this schedule, or null when none exists yet, since max
     * over no rows is NULL.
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
     * Rewrites the template identified by the record's scheduleId; budgetId stays as it was.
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

    /**
     * Records which BudgetTable row was produced last from this schedule; getBudgetScheduleRecord
     * exposes it as latestBudgetId.
     */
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

        // The month name is lower-cased with the app locale before binding, so "March" is compared
        // as "march". Year and day are bound as text, and the column's numeric affinity turns them
        // into numbers before comparing with the stored values.
        Cursor cursor = db.rawQuery(qryString, new String[] {
                selectedDate.getMonth().toLowerCase(LanguageUtil.getLocale(this.context)),
                String.valueOf(selectedDate.getYear()),
                String.valueOf(selectedDate.getDate())});
        if(cursor.moveToFirst()) {
            do {
                // Column indexes follow the SELECT list: budget amount 2, spent amount 3, then
                // frequency, date, day, month, month number as int, year and week number; id and
                // scheduleId are set afterwards.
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

    /**
     * One CustomDate per distinct day with a daily budget in that month; group by collapses
     * several budgets on one day to a single date, and ordering is numeric because the date column
     * holds numbers. Each CustomDate gets the month as passed in, not the lower-cased form.
     */
    public List<CustomDate> getDailyBudgetRecordList(String month, String year) {
        db = this.getWritableDatabase();

        List<CustomDate> dates = new ArrayList<CustomDate>();
        String selectQuery = "SELECT date,day" +
                " FROM BudgetTable where month=?" +
                " and year=?" +
                " and frequency='Daily' group by date" +
                " order by date";

        Cursor cursor = db.rawQuery(selectQuery, new String[] {
                month.toLowerCase(LanguageUtil.getLocale(this.context)), String.valueOf(year)});
        if(cursor.moveToFirst()) {
            do {
                CustomDate date = new CustomDate(cursor.getString(0), cursor.getString(1), month, year);
                dates.add(date);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return dates;
    }

	// Budget

	public List<BudgetRecord> getBudgetRecordListForAMonth(CustomMonth month,
			String lang) {
		db = getWritableDatabase();
		List<BudgetRecord> budgetRecordList = new ArrayList<BudgetRecord>();
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='" + month.getYear() + "' and frequency='Monthly'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				String category = null;
				// Rows stored under ALL are relabelled with lang, giving the caller one readable
				// name for the all-category monthly budget.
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

	/**
	 * Newest all-category budget amount of any frequency, rendered like "500.0"; null when none
	 * was ever set. Only the first row of the descending order is read.
	 */
	public String getLatestBudgetAmountSetForAll(){
		String budgetAmount = null;
		db = getWritableDatabase();
		String selectQuery = "SELECT budgetAmount FROM BudgetTable where category = 'ALL' order by id desc";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			budgetAmount = Double.toString(cursor.getDouble(0));
		}
		cursor.close();
		return budgetAmount;
	}

	/**
	 * Null when the month has no all-category monthly budget; otherwise the first one found,
	 * labelled with lang.
	 */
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

	/**
	 * Distinct month numbers of that year that have a monthly budget, ascending, for example [1,
	 * 3, 4].
	 */
	public List<Integer> getMonthlyBudgetRecordList(String year) {
		db = getWritableDatabase();
		List<Integer> monthNumberList = new ArrayList<Integer>();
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

	/**
	 * Frequency is matched against the spelling Anual, so annual budgets show up here only when
	 * stored with that exact text.
	 */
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

	/**
	 * Distinct years that have an annual budget, ascending.
	 */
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
	 * Runs a budget SELECT whose column list must be the twelve columns used by the weekly and
	 * bi-weekly queries, because the mapping reads them by position.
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

	/**
	 * Matches weekly budgets by the year and the week number given.
	 */
	public List<BudgetRecord> getBudgetRecordListForAWeek(CustomMonth month,
			String week) {
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where year='"
				+ month.getYear()
				+ "' and weekNumber='"
				+ week
				+ "' and frequency='Weekly'";
		return getBudgetRecordListForAWeekOrBiWeekHelper(selectQuery);
	}

	/**
	 * Same lookup as the weekly one, with frequency BiWeekly; week is the week number under which
	 * the bi-weekly budget was stored.
	 */
	public List<BudgetRecord> getBudgetRecordListForABiWeek(CustomMonth month,
															String week) {
		String selectQuery = "SELECT id,category,budgetAmount,amount,frequency,date,day,month,monthNumber,year,weekNumber,scheduleId FROM BudgetTable where year='"
				+ month.getYear()
				+ "' and weekNumber='"
				+ week
				+ "' and frequency='BiWeekly'";
		return getBudgetRecordListForAWeekOrBiWeekHelper(selectQuery);
	}

	/**
	 * Distinct week numbers with a weekly budget in that year; weekNumber holds numbers under
	 * numeric affinity, so week 10 sorts after week 9.
	 */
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

	/**
	 * Like the weekly list, but ordered by id rather than by week number.
	 */
	public List<String> getBiWeeklyBudgetRecordList(String year) {
		db = getWritableDatabase();
		List<String> weekList = new ArrayList<String>();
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
		// Returns "total,count" for one category between two dateString bounds, both inclusive:
		// entries of 10, 20 and 15.5 give "45.5,3". Type is not filtered. The group by returns no
		// row when nothing matches, so the result is then null rather than "0.0,0".
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where category=?"
				+ " and dateString between '"
				+ startId
				+ "' and '"
				+ endId + "' group by category";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(category) });
		String sum = null;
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
		// The sentinel All keeps the query without an account filter; any other value adds
		// paymentMethod as a second bound argument.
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
	/**
	 * Same "total,count" string for one day given as date, month and year. The month text is not
	 * lower-cased here, so it must already match the stored form.
	 */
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
		// A category equal to the caller's all-categories label switches to the month-wide expense
		// total without transfers, in the same "total,count" format.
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

	public String getExpenseAmountForCurrentMonthForAll(String month, String year) {
		String rtn = null;
		db = getWritableDatabase();
		// Without group by the aggregate always returns one row; when no expense matches, both
		// sums are NULL, and the test on sum(one) turns that into a null result.
		String selectQuery = "SELECT sum(amount),sum(one) FROM MainExpenseTable where month='"
				+ month
				+ "' and year='"
				+ year
				+ "' and type='expense' and category != 'Transfer'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			if(cursor.getString(1) == null){
				// no matching expenses recorded for that month
				cursor.close();
				return null;
			}
			rtn = cursor.getDouble(0)
					+ "," + cursor.getString(1);
		}
		cursor.close();
		return rtn;
	}

	/**
	 * Category total and count for a whole year with any type; null when the category has no
	 * entries that year.
	 */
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

	/**
	 * Overwrites every stored field of the entry, so callers must pass a complete Record. The one
	 * column is left alone and keeps counting the row once.
	 */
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
		db.update("MainExpenseTable", initialValues, "id = ?",
				new String[]{idToChange});
	}

	public Record getRecord(String id) {
		db = getWritableDatabase();
		String selectQuery = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,images,eventId from MainExpenseTable where id=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

		// The id must exist, because moveToFirst's result is not checked before the columns are
		// read.
		cursor.moveToFirst();
		// Column 9, the month number, is read as an int. images is the last constructor argument
		// and eventId is set separately afterwards.
		Record record = new ExpenseRecord(cursor.getString(0),
				cursor.getString(1), cursor.getString(2), cursor.getString(3),
				cursor.getString(4), cursor.getString(5), cursor.getString(6),
				Double.toString(cursor.getDouble(7)), cursor.getString(8),
				cursor.getInt(9), cursor.getString(10), cursor.getString(11));
		record.setEventId(cursor.getInt(12));
		cursor.close();
		return record;
	}

	// Scheduled Task
	public void addScheduledTask(ScheduledRecord scheduledRecord) {
		db = this.getWritableDatabase();
		// Copies the entry fields plus frequency, repeat, startDate, numRepeatOriginal and
		// isActive exactly as the record holds them.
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
		// Same columns as a scheduled task, written to BillTable. isPaid is not set, so a new bill
		// starts unpaid through the default 0.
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
		// isActive is forced to "true", so saving an edit reactivates a task that
		// deActivateScheduledRecord had stopped.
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
		// Saving an edit reactivates the bill the same way; isPaid is left as it was.
		initialValues.put("isActive", "true");
		initialValues.put("numRepeatOriginal", billRecord.getNumRepeatOroginal());
		db.update("BillTable", initialValues, "id = ?", new String[] { billRecord.getId() });

	}

	/**
	 * Sets the paid flag of one bill to the given value; getCalendarComponentScheduleRecords and
	 * getAllBillRecords read it back.
	 */
	public void updateBillIsPaid(String id, int isPaidVal){
		db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("isPaid", isPaidVal);
		db.update("BillTable", initialValues, "id = ?", new String[] { id });
	}

	public double getExpenseForMonth(CustomMonth month, String select_method) {
		db = getWritableDatabase();
		// Month and year are both lower-cased with the app locale; the year is digits, so
		// lower-casing leaves it unchanged. Transfers are included in this total.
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
		// group by month gives at most one row; 0 stays when the month has no expense.
		double totalAmount = 0;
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
		// dateNumber 0 means the whole month. Any other value narrows to that day, but only while
		// GlobalConstants.VIEW_TYPE is DAILY; in other views the day is ignored.
		if(dateNumber == 0){
			isEntiredMonth = true;
		}
		String selectQuery = "SELECT sum(amount) FROM MainExpenseTable where month='"
				+ month.getMonth().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and year='"
				+ month.getYear().toLowerCase(LanguageUtil.getLocale(context))
				+ "' and category !='Transfer' and type='expense' group by month";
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
		// The account branch rebuilds the query from scratch, repeating the DAILY narrowing, so a
		// change to the period logic has to be made in both branches.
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

	/**
	 * Both bounds are inclusive and compared as text, which orders correctly only for zero-padded
	 * values like "2020-03-07". There is no group by, so one aggregate row always comes back.
	 */
	public double getExpenseForDateRangeWithoutTransfer(String startDateString, String endDateString,
														String select_method){
		db = getWritableDatabase();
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

    /**
     * Year-wide expense total without transfers; the query without an account filter is kept ready
     * and used only for All.
     */
    public double getExpenseForYearWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalExpense = 0d;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and category !='Transfer' and "
                +"type='expense'";
        String selectQuery;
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
        if(totalSum.moveToFirst()) {
            do {
                totalExpense = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalExpense;
    }

    /**
     * Takes the week from GlobalConstants.startDate and endDate, so those must be set before
     * calling; both bounds are inclusive.
     */
    public double getIncomeForWeekWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    /**
     * Expense counterpart of getIncomeForWeekWithoutTransfer over the same global range.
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
     * All-time expense total without transfers, optionally restricted to one account.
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
     * Unlike the WithoutTransfer variant, incoming transfers count as income here.
     */
    public double getIncomeForMonth(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    public double getIncomeForMonthWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod, int date) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;
        // date 0 selects the whole month; a specific day applies only in the DAILY view, mirroring
        // getExpenseForMonthWithoutTransfer.
        boolean allDates = date == 0;

        String selectQueryWithoutPM = "SELECT sum(amount) FROM MainExpenseTable"
                +" where month='"+customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))
                +"' and year='"+customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))
                +"' and category !='Transfer' and "
                +"type='income' group by month";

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    /**
     * Inclusive text range on dateString with transfers excluded; the bounds are concatenated into
     * the SQL and the account, if any, is bound.
     */
    public double getIncomeForDateRangeWithoutTransfer(String dateStartString, String dateEndString, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    /**
     * Year-wide income total without transfers, optionally for one account.
     */
    public double getIncomeForYearWithoutTransfer(CustomMonth customMonth, String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    /**
     * All-time income total without transfers, optionally restricted to one account.
     */
    public double getAllIncomeWithoutTransfer(String sendPaymentMethod) {
        db = this.getWritableDatabase();

        double totalIncome = 0d;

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
                totalIncome = totalSum.getDouble(0);
            } while (totalSum.moveToNext());
        }
        totalSum.close();

        return totalIncome;
    }

    /**
     * Any type other than EXPENSE, including ALL, returns the income total; both totals include
     * transfers.
     */
    public double getValueOfTypeForMonth(CustomMonth customMonth, int type, String sendPaymentMethod) {
        if(type == TypeOfExpense.EXPENSE) {
            return getExpenseForMonth(customMonth,sendPaymentMethod);
        }
        else {
            return getIncomeForMonth(customMonth,sendPaymentMethod);
        }
    }

    public List<Record> getRecordsOfTypeForMonth(CustomMonth customMonth, int type,
                                                 String sendPaymentMethod, boolean groupByPaymentMethod, boolean includeTransfer, int date) {
        db = this.getWritableDatabase();
        // date 0 marks the whole period. Only a non-zero date lets the global VIEW_TYPE switch the
        // category queries to one day (DAILY), the whole year (YEARLY) or the global start and end
        // range (WEEKLY).
        boolean allDates = date == 0;

        List<Record> records = new LinkedList<>();
        // For ALL the string is "income", but every ALL query omits the type filter, so it is not
        // used then.
        String expenseString = type == TypeOfExpense.EXPENSE?"expense":"income";
        String selectQuery;
        String[] selectionArgs = null;

        // Category grouping honours the view type; grouping by account always covers the month and
        // decides on transfers through includeTransfer instead.
        if(!groupByPaymentMethod) {
            if(sendPaymentMethod.equals("All")) {
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +
                        " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                        +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and type"
                        + "='" +expenseString+"'"+" group by category";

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
                if(type == TypeOfExpense.ALL) {
                    // This query replaces whatever the view type chose, so the ALL listing always
                    // covers the whole month, grouped by category and type.
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by category,type";
                }
            }
            else {
                // The account name is the only bound argument, and every variant in this branch
                // has exactly one placeholder, so this array fits them all.
                selectionArgs = new String[]{sendPaymentMethod};
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +
                        " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                        +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                        "paymentMethod=?"+" and type='" +expenseString+"'"+" group by category";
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
                if(type == TypeOfExpense.ALL) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"+
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+
                            " and paymentMethod=?"+" group by category,type";
                }
            }
        }
        else {
            // With includeTransfer false the Transfer category is dropped before grouping by
            // account.
            if(includeTransfer) {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'"
                            +" and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == TypeOfExpense.ALL) {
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
                    if(type == TypeOfExpense.ALL) {
                        selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                                "sum(one)" + " FROM MainExpenseTable" +
                                " where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                                " and paymentMethod=?" +
                                " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" group by paymentMethod,type";
                    }
                }
            }
            else {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +" where month='" +customMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context))+"'" +
                            " and category != 'Transfer'" +
                            " and year='" +customMonth.getYear().toLowerCase(LanguageUtil.getLocale(context))+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == TypeOfExpense.ALL) {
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
                    if(type == TypeOfExpense.ALL) {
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

        // Totals pass through getDouble, so 120 becomes "120.0"; the type column is the stored
        // type text and sum(one) is the entry count of the group.
        Cursor result = db.rawQuery(selectQuery,selectionArgs);
        if(result.moveToFirst()) {
            do {
                /* get group name, amount, type and count */
                records.add(new ExpenseRecordAllByMonth(result.getString(0), Double.toString((result.getDouble(1))), result.getString(2),result.getString(3)));
            }while (result.moveToNext());
        }
        result.close();

        return records;
    }

    public List<Record> getRecordsOfTypeForDateRange(String startDate, String endDate, int type,
                                                 String sendPaymentMethod, boolean groupByPaymentMethod, boolean includeTransfer) {
        // Range version of getRecordsOfTypeForMonth: the bounds are concatenated into the SQL as
        // inclusive text limits and no view type applies.
        db = this.getWritableDatabase();

        List<Record> records = new LinkedList<>();
        String expenseString = type == TypeOfExpense.EXPENSE?"expense":"income";
        String selectQuery;
        String[] selectionArgs = null;

        if(!groupByPaymentMethod) {
            if(sendPaymentMethod.equals("All")) {
                selectQuery = "SELECT category,sum(amount),type,"+
                        "sum(one)" + " FROM MainExpenseTable" +" where dateString between '" +startDate+ "' and '"+endDate+"'"
                        +" and type='" +expenseString+"'"+" group by category";
                // type 2 lists expenses and income together
                if(type == TypeOfExpense.ALL) {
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
                if(type == TypeOfExpense.ALL) {
                    selectQuery = "SELECT category,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'" +
                            " and paymentMethod=?"+" group by category,type";
                }
            }
        }
        else {
            if(includeTransfer) {
                if(sendPaymentMethod.equals("All")) {
                    selectQuery = "SELECT paymentMethod,sum(amount),type,"+
                            "sum(one)" + " FROM MainExpenseTable" +
                            " where dateString between '" +startDate+ "' and '"+endDate+"'"+" and " +
                            "type='" +expenseString+"'"+" group by paymentMethod";
                    if(type == TypeOfExpense.ALL) {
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
                    if(type == TypeOfExpense.ALL) {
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
                    if(type == TypeOfExpense.ALL) {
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
                    if(type == TypeOfExpense.ALL) {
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
     * Distinct account names found on entries rather than in PaymentCategoryTable, so a deleted
     * account with entries still appears while an account with none does not.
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

    /**
     * Maps each account that has expenses to its all-time expense total, transfers included, as
     * text like "250.0"; accounts without expenses are absent rather than mapped to 0.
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
     * Income counterpart: accounts without income are missing from the map.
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
     * Any type other than EXPENSE returns the income total for the day.
     */
    public double getValueOfTypeForDate(CustomDate date, int type){
        if(type == TypeOfExpense.EXPENSE){
            return getExpenseForDate(date);
        }else{
            return getIncomeForDate(date);
        }
    }

    /**
     * Day total for expenses, transfers included; binds the lower-cased month plus day and year as
     * text. group by date yields at most one row.
     */
    public double getExpenseForDate(CustomDate date) { //Returns the total Expenses for the date passed by user
        db = this.getWritableDatabase();
        double totalExpense = 0.00;
        String query = "SELECT sum(amount) FROM MainExpenseTable where month=? and date=? and year=? and type='expense' " +
                "group by date";
        String[] args = {date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getDate()), String.valueOf(date.getYear())};
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                totalExpense = cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return totalExpense;
    }
    /**
     * Income counterpart of getExpenseForDate; 0 when the day has no income.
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
        // ALL falls to "income" here as well, but every ALL query below omits the type filter.
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==TypeOfExpense.EXPENSE){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        // Without account grouping rows are per category. With it, groupedForSelectedCategory true
        // keeps transfers and false removes them.
        if(!groupedByPayMan){
            if(paymentMethod.equals("All")){
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "' group by category";
                args = new String[]{month, year, day};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=?"
                            + " group by category,type";
                    args = new String[]{month, year, day};
                }
            }else{
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where month=? and year=? and date=? and type"
                        + "='" + typeString + "' and paymentMethod=? group by category";
                args = new String[]{month, year, day, paymentMethod};
                if(type == TypeOfExpense.ALL){
                    // This query places paymentMethod before date, so its argument array is
                    // reordered to match the placeholders.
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
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and date=? group by paymentMethod,type";
                        args = new String[]{month, year, day};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and type='" + typeString + "' and paymentMethod=? group by paymentMethod";
                    args = new String[]{month, year, day, paymentMethod};
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and paymentMethod=? and date=? group by paymentMethod,type";
                        args = new String[]{month, year, paymentMethod, day};
                    }
                }
            }else{
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                            + "=? and year=? and date=? and category !='Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{month, year, day};
                    if(type == TypeOfExpense.ALL){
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
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where month"
                                + "=? and year=? and paymentMethod=? and category !='Transfer' and "
                                + "date=? group by paymentMethod,type";
                        args = new String[]{month, year, paymentMethod, day};
                    }
                }

            }
        }
        // Each row becomes an ExpenseRecordAllCategory of group name, total as text, type and
        // entry count.
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordAllCategory tempRecord = new ExpenseRecordAllCategory(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2),cursor.getString(3));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }

    public List<Record> getShareRecordMovementsOfTypeForDate(CustomDate date, int type, String paymentMethod, boolean groupedForSelectedCategory){//category,categoryDesc,amount,time,type,id
        // Lists single entries of one day, each with its account name; ALL lists both types. Only
        // the account choice changes the query.
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==TypeOfExpense.EXPENSE){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                    + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                    + " and type='" + typeString + "'";
            args = new String[]{month, year, paymentMethod, day};
            if(type == TypeOfExpense.ALL){
                query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                args = new String[]{month, year, paymentMethod, day};
            }
        }else{
            query = "SELECT category,categoryDesc,amount,time,type,id,paymentMethod"
                    + " FROM MainExpenseTable where month=? and year=? and date=?"
                    + " and type='" + typeString + "'";
            args = new String[]{month, year, day};
            if(type == TypeOfExpense.ALL){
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
    public List<Record> getRecordMovementsOfTypeForDate(CustomDate date, int type, String paymentMethod, boolean groupedForSelectedCategory){//category,categoryDesc,amount,time,type,id
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==TypeOfExpense.EXPENSE){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String month = date.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String day = String.valueOf(date.getDate());
        String year = String.valueOf(date.getYear());
        String query;
        String[] args;
        // Ungrouped mode puts the category in the record's first field. Grouped mode puts the
        // account name there instead and keeps the real category through setActualCategoryMFLAG.
        if(!groupedForSelectedCategory){
            if(!paymentMethod.equals("All")){
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, paymentMethod, day};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT category,categoryDesc,amount,time,type,id,images"
                            + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                    args = new String[]{month, year, paymentMethod, day};
                }
            }else{
                query = "SELECT category,categoryDesc,amount,time,type,id,images"
                        + " FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, day};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT category,categoryDesc,amount,time,type,id,images"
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
                    tempRecord.setImages(cursor.getString(6));
                    tempList.add(tempRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }else{
            if(!paymentMethod.equals("All")){
                query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                        + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, paymentMethod, day};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                            + " FROM MainExpenseTable where month=? and year=? and paymentMethod=? and date=?";
                    args = new String[]{month, year, paymentMethod, day};
                }
            }else{
                query = "SELECT paymentMethod,categoryDesc,amount,time,type,id,category,images"
                        + " FROM MainExpenseTable where month=? and year=? and date=?"
                        + " and type='" + typeString + "'";
                args = new String[]{month, year, day};
                if(type == TypeOfExpense.ALL){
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
                    tempRecord.setActualCategoryMFLAG(cursor.getString(6));
                    tempRecord.setImages(cursor.getString(7));
                    tempList.add(tempRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return tempList;
    }

    public List<Record> getRecordMovementsForEvent(CustomDate date, int type, String paymentMethod, int eventid){
        // Single entries of one event on one day. eventId is bound as text and matches the stored
        // number through the column's integer affinity.
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==TypeOfExpense.EXPENSE){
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
            args = new String[]{event, paymentMethod, month, year, day};
            if(type == TypeOfExpense.ALL){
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
            if(type == TypeOfExpense.ALL){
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
     * Distinct years that have entries, ascending; years stored as numbers come back as text like
     * "2021".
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
     * Year version of getRecordsOfTypeForDate with the same grouping rules, returning
     * ExpenseRecordAllYear objects.
     */
    public List<Record> getRecordsOfTypeForYear(String year, int type, String paymentMethod, boolean groupedByPayMan, boolean groupedForSelectedCategory){
        db = this.getWritableDatabase();
        List<Record> tempList = new LinkedList<>();
        String typeString;
        if(type==TypeOfExpense.EXPENSE){
            typeString = "expense";
        }else{
            typeString = "income";
        }
        String yearArg = String.valueOf(year);
        String query;
        String[] args;
        if(!groupedByPayMan){
            if(paymentMethod.equals("All")){
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' group by category";
                args = new String[]{yearArg};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? group by category,type";
                    args = new String[]{yearArg};
                }
            }else{
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' and paymentMethod=? group by category";
                args = new String[]{yearArg, paymentMethod};
                if(type == TypeOfExpense.ALL){
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? group by category,type";
                    args = new String[]{yearArg, paymentMethod};
                }
            }
        }else{
            if(groupedForSelectedCategory){
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg};
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? group by paymentMethod,type";
                        args = new String[]{yearArg};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg, paymentMethod};
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{yearArg, paymentMethod};
                    }
                }

            }else{
                if(paymentMethod.equals("All")){
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg};
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' group by paymentMethod,type";
                        args = new String[]{yearArg};
                    }
                }else{
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and paymentMethod=? and category != 'Transfer' and type='" + typeString + "' group by paymentMethod";
                    args = new String[]{yearArg, paymentMethod};
                    if(type == TypeOfExpense.ALL){
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category != 'Transfer' and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{yearArg, paymentMethod};
                    }
                }
            }
        }

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordAllYear tempRecord = new ExpenseRecordAllYear(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2),cursor.getString(3));
                tempList.add(tempRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempList;
    }

    /**
     * One header per day of the month that has entries of the type, carrying day number, weekday
     * text and total, ascending by day. showTransfers false drops the Transfer category.
     */
    public List<Record> getHeaderListForDate(CustomMonth cMonth,int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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
            if (!paymentMethod.equals("All")) {
                query = "SELECT date,day,sum(amount) FROM MainExpenseTable where month=? and year=? and paymentMethod=? and type='"+typeString+"' group by date order by date";
                args = new String[]{month, year, paymentMethod};
            }
        }
        else
        {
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
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Groups by dateString instead of day number, so an event spanning two months gets separate
     * headers for the 5th of each; month number and year come along on each header.
     */
    public List<Record> getHeaderListForEvent(int eventId,int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String query;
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
                Record header = new ExpenseRecord(cursor.getString(0),cursor.getString(1), Double.toString(cursor.getDouble(2)),cursor.getInt(3),cursor.getString(4));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Same per-day headers over an inclusive dateString range, using bound arguments for the
     * bounds.
     */
    public List<Record> getHeaderListForDateRange(String startDate,String endDate,int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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
     * Per-day totals of one category in a month; transfers are not filtered separately because the
     * category is fixed.
     */
    public List<Record> getHeaderListForDateForCategory(CustomMonth cMonth,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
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

    /**
     * Single header for one day and category. The day number comes from cDate and the weekday from
     * the row; null when the day has no entry.
     */
    public Record getHeaderForADate(CustomDate cDate,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == TypeOfExpense.EXPENSE) {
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
            header = new ExpenseRecord(cDate.getDate(),cursor.getString(0),Double.toString(cursor.getDouble(1)));

        }

        cursor.close();

        return header;
    }

    public Record getHeaderForAMonth(CustomMonth cMonth,int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == TypeOfExpense.EXPENSE) {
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

        // Only the first row is used, i.e. the earliest day in the month with an entry of that
        // category; null when there is none.
        Record header = null;
        if (cursor.moveToFirst()) {
            header = new ExpenseRecord(cursor.getString(0),cursor.getString(1),Double.toString(cursor.getDouble(2)));

        }

        cursor.close();

        return header;
    }

    /**
     * Day header across all categories with transfers included; every argument is a plain string.
     */
    public Record getHeaderListForSingleDate(String day, String month, String year, int type, String paymentMethod) {
        db = this.getWritableDatabase();
        String typeString;
        if (type == TypeOfExpense.EXPENSE) {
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
     * One header per month number of the year; the month name comes from one row of the group.
     */
    public List<Record> getHeaderListForMonth(String year, int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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
                Record header = new ExpenseRecordDup(cursor.getString(0),Double.toString(cursor.getDouble(1)),cursor.getString(2));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Per-month totals of one category across the year.
     */
    public List<Record> getHeaderListForMonthForCategory(String year, int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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
     * One header per year with its total; no ORDER BY is given.
     */
    public List<Record> getHeaderListForYear(int type, String paymentMethod, boolean showTransfers) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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
                Record header = new ExpenseRecordByYear(cursor.getString(0),Double.toString(cursor.getDouble(1)));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    /**
     * Per-year totals of one category, optionally for one account.
     */
    public List<Record> getHeaderListForYearForCategory(int type, String paymentMethod, String category) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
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

    /**
     * Yearly totals limited to categories marked favourite in ExpenseCategoryTable; entries whose
     * category has no row there drop out of the inner join.
     */
    public List<Record> getHeaderListFavForYear(int type, String paymentMethod) {
        db = this.getWritableDatabase();
        String typeString;

        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else
        {
            typeString="income";
        }

        String query = "SELECT ME.year,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where type='"+typeString+"' and EC.isFav='1' group by year";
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
        // Only EXPENSE and INCOME produce a type value matching stored entries; any other code
        // leaves typeString null.
        typeString=null;
        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else if(type == TypeOfExpense.INCOME)
        {
            typeString="income";
        }

        String month = cMonth.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String year = String.valueOf(cMonth.getYear());
        String categoryValue = String.valueOf(category);

        String query = "SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and type='"+typeString+"' order by date";
        String[] args = new String[]{month, year, categoryValue};

        // A null paymentMethod is treated like All here.
        if(paymentMethod!=null && !paymentMethod.equals("All"))
        {
            query="SELECT date,day,categoryDesc,amount,time,id,images FROM MainExpenseTable where month=? and year=? and category=? and paymentMethod=? and type='"+typeString+"' order by date";
            args = new String[]{month, year, categoryValue, paymentMethod};
        }

        List<Record> headers = new LinkedList<Record>();

        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                // Each entry keeps its images, set after construction.
                ExpenseRecordCategoryMovement header = new ExpenseRecordCategoryMovement(cursor.getString(0),cursor.getString(1),cursor.getString(2),Double.toString(cursor.getDouble(3)),cursor.getString(4),cursor.getString(5));
                header.setImages(cursor.getString(6));
                headers.add(header);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return headers;
    }

    public List<Record> getAllExpenseRecordsForCurrentMonth(CustomMonth cMonth) {
        // Every expense of the month except transfers, ordered by day. The category is passed
        // where the category movement lists pass categoryDesc.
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
        // The day argument is reused as the record's date, and the row's day column supplies the
        // weekday.
        db = this.getWritableDatabase();
        String typeString;
        typeString=null;
        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else if(type == TypeOfExpense.INCOME)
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
        if (type == TypeOfExpense.EXPENSE) {
            typeString="expense";
        }
        else if(type == TypeOfExpense.INCOME)
        {
            typeString="income";
        }

        String categoryValue = String.valueOf(category);
        String start = String.valueOf(startDate);
        String end = String.valueOf(endDate);
        String query;
        String[] args;
        // A null paymentMethod removes both the account and the type filters, so expenses and
        // income of the category are listed together.
        if(paymentMethod==null)
        {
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

    /**
     * Binds the type as an argument; rows are ordered by month then day, and the month number is
     * passed into each record.
     */
    public List<Record> getRecordsByCategoryForMovementsForYear(String year, String category, int option, String paymentMethodName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else if (option == TypeOfExpense.INCOME) {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT date,day,monthNumber,categoryDesc,amount,time,id,images FROM MainExpenseTable where year=? and category=? and type=? order by monthNumber,date";
        String selectQuery = !paymentMethodName.equals("All") ? "SELECT date,day,monthNumber,categoryDesc,amount,time,id,images FROM MainExpenseTable where year=? and category=? and paymentMethod=? and type=? order by monthNumber,date" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethodName.equals("All") ? new String[]{String.valueOf(year), String.valueOf(category), paymentMethodName, String.valueOf(type)} : new String[]{String.valueOf(year), String.valueOf(category), String.valueOf(type)};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordCategoryMovement record = new ExpenseRecordCategoryMovement(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), Double.toString(cursor.getDouble(4)), cursor.getString(5), cursor.getString(6));
                record.setImages(cursor.getString(7));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Per-day totals and entry counts for one category in a month, as ExpenseRecordCategoryDate
     * objects.
     */
    public List<Record> getRecordsByCategoryForDate(CustomMonth month, String category, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT date,day,sum(amount),sum(one),type FROM MainExpenseTable where month=? and year=? and category=? and type=? group by date order by date";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT date,day,sum(amount),sum(one),type FROM MainExpenseTable where month=? and year=? and category=? and type=? and paymentMethod=? group by date order by date" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), String.valueOf(category), type, paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), String.valueOf(category), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordCategoryDate record = new ExpenseRecordCategoryDate(cursor.getString(0), cursor.getString(1), Double.toString(cursor.getDouble(2)), cursor.getString(3), cursor.getString(4));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Per-month totals and entry counts for one category in a year, ordered by month number.
     */
    public List<Record> getRecordsByCategoryForMonth(String year, String category, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT month,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category=? and type=? group by monthNumber order by monthNumber";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT month,sum(amount),type,sum(one) FROM MainExpenseTable where year=? and category=? and type=? and paymentMethod=? group by monthNumber order by monthNumber" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), String.valueOf(category), type, paymentMethod} : new String[]{String.valueOf(year), String.valueOf(category), type};
        List<Record> list = new LinkedList<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                ExpenseRecordCategoryMonth record = new ExpenseRecordCategoryMonth(cursor.getString(0), Double.toString(cursor.getDouble(1)), cursor.getString(2), cursor.getString(3));
                list.add(record);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Category total for the month, returned as a header named after the category; null when
     * nothing matches, because the group by then returns no row.
     */
    public Record getCommonHeaderByCategory(CustomMonth month, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and category=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and category=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, String.valueOf(categoryName), paymentMethod} : new String[]{month.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(month.getYear()), type, String.valueOf(categoryName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    /**
     * Without group by one row always comes back, so a header is returned even for a month with no
     * expense, built from a NULL sum.
     */
    public Record getCommonHeaderForAllExpenses(CustomMonth month, String categoryName) {
        db = this.getWritableDatabase();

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

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and type=? and paymentMethod=? group by paymentMethod";
        // transferFlag true includes transfers; the account filter binds paymentMethodName.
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

    /**
     * Year version of getCommonHeaderByCategory; null when nothing matches.
     */
    public Record getCommonHeaderByCategoryForYear(String year, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }

        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and category=? group by category";
        String selectQuery = !paymentMethod.equals("All") ? "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and category=? and paymentMethod=? group by category" : selectQueryWithoutPayment;
        String[] selectionArgs = !paymentMethod.equals("All") ? new String[]{String.valueOf(year), type, String.valueOf(categoryName), paymentMethod} : new String[]{String.valueOf(year), type, String.valueOf(categoryName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(categoryName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    /**
     * Year version of getCommonHeaderByPayment, with the same transfer switch and
     * paymentMethodName as the bound account.
     */
    public Record getCommonHeaderByPaymentForYear(String year, int option, String paymentMethod, String paymentMethodName, boolean transferFlag) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where year=? and type=? and paymentMethod=? group by paymentMethod";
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

    /**
     * Day version of getCommonHeaderByCategory; the ALL code selects income, as every non-EXPENSE
     * code does here.
     */
    public Record getCommonHeaderByCategoryForADay(CustomDate date, int option, String paymentMethod, String categoryName) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and category=? group by category";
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

    /**
     * Day version of getCommonHeaderByPayment; transferFlag false drops the Transfer category.
     */
    public Record getCommonHeaderByPaymentForADay(CustomDate date, int option, String paymentMethod, String paymentMethodName, boolean transferFlag) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and paymentMethod=? group by paymentMethod";
        String selectQuery = !transferFlag ? "SELECT sum(amount) sumVal FROM MainExpenseTable where month=? and year=? and date=? and type=? and paymentMethod=? and category != 'Transfer'" +
                " group by paymentMethod" : selectQueryWithoutPayment;
        String[] selectionArgs = new String[]{date.getMonth().toLowerCase(LanguageUtil.getLocale(context)), String.valueOf(date.getYear()), String.valueOf(date.getDate()), type, String.valueOf(paymentMethodName)};
        Record record = null;

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            record = new ExpenseRecordCommonHeader(paymentMethodName, Double.toString(cursor.getDouble(0)));

        }
        cursor.close();

        return record;
    }

    /**
     * One header per category for the month, transfers included.
     */
    public List<Record> getCommonHeaderListByCategory(CustomMonth month, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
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

    /**
     * Favourite categories only, through the inner join with ExpenseCategoryTable.
     */
    public List<Record> getCommonHeaderListByFavCategory(CustomMonth month, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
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

    /**
     * One header per category for the whole year.
     */
    public List<Record> getCommonHeaderListByCategoryMonth(String year, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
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

    /**
     * Favourite categories only, for the whole year.
     */
    public List<Record> getCommonHeaderListByFavCategoryMonth(String year, int option, String paymentMethod) {
        db = this.getWritableDatabase();
        String type = null;

        if (option == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }
        String selectQueryWithoutPayment = "SELECT ME.category,sum(amount) FROM MainExpenseTable ME INNER JOIN ExpenseCategoryTable EC ON ME.category=EC.category where year=? and type=? and EC.isFav='1' group by ME.category";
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

    public Map<String, String> getCalendarComponentExpenseRecords(String month, String year, int typeOfExpense, String paymentMethod, int date) {

        db = this.getWritableDatabase();
        String type = null;

        if (typeOfExpense == TypeOfExpense.EXPENSE) {
            type = "expense";
        } else {
            type = "income";
        }

        String selectQueryWithoutPayment = "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and month=? and category != 'Transfer' group by date";
        // VIEW_TYPE picks the period: DAILY one day, YEARLY the whole year, WEEKLY the global
        // start and end dates, anything else the month. The argument array is chosen by the same
        // test, so it always matches the placeholders.
        String selectQuery = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and month=? and date=? and category != 'Transfer' group by date" : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and category != 'Transfer' group by date" : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where type=? and dateString between ? and ? and category != 'Transfer' group by date" : selectQueryWithoutPayment;
        String[] selectionArgs = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, String.valueOf(month), String.valueOf(date)} : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type} : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{type, String.valueOf(GlobalConstants.startDate), String.valueOf(GlobalConstants.endDate)} : new String[]{String.valueOf(year), type, String.valueOf(month)};
        // The account variants place paymentMethod at a different position per view, so query and
        // arguments are rebuilt together.
        if (!paymentMethod.equals("All")) {
            String selectQueryWithPayment = "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and month=? and category != 'Transfer' group by date";
            selectQuery = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and month=? and date=? and category != 'Transfer' group by date" : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where year=? and type=? and paymentMethod=? and category != 'Transfer' group by date" : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? "SELECT date,sum(amount) FROM MainExpenseTable where type=? and dateString between ? and ? and paymentMethod=? and category != 'Transfer' group by date" : selectQueryWithPayment;
            selectionArgs = "DAILY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, paymentMethod, String.valueOf(month), String.valueOf(date)} : "YEARLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{String.valueOf(year), type, paymentMethod} : "WEEKLY".equals(GlobalConstants.VIEW_TYPE) ? new String[]{type, String.valueOf(GlobalConstants.startDate), String.valueOf(GlobalConstants.endDate), paymentMethod} : new String[]{String.valueOf(year), type, paymentMethod, String.valueOf(month)};
        }
        Map<String, String> recordsMap = new HashMap<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {

                // Keys are day numbers as text, such as "7", and values totals as text such as
                // "123.0".
                String key = cursor.getString(0);
                String value = Double.toString(cursor.getDouble(1));

                recordsMap.put(key, value);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return recordsMap;
    }

    public Map<String, List<BillRecord>> getCalendarComponentScheduleRecords(String month, String year) {
        db = this.getWritableDatabase();
        List<BillRecord> list;
        String selectQuery = "SELECT date,category,categoryDesc,amount,time,isPaid,id FROM BillTable where year=? and month=? and isActive='true' order by date";
        String[] selectionArgs = new String[]{String.valueOf(year), String.valueOf(month)};
        Map<String, List<BillRecord>> recordsMap = new HashMap<>();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                String key = cursor.getString(0);
                BillRecord billRecord = new BillRecord(key, cursor.getString(1), cursor.getString(2), Double.toString(cursor.getDouble(3)), cursor.getString(4), cursor.getInt(5),cursor.getString(6));
                // Bills are bucketed by day: the first bill of a day creates its list and later
                // ones append, so a day with two bills maps to a two-element list in order.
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

    /**
     * Highest id, which under AUTOINCREMENT is the most recently inserted task, so calling it
     * right after addScheduledTask yields the new row's id unless another insert happened in
     * between.
     */
    public String getLatestScheduledTaskId(){
        db = this.getWritableDatabase();
        String selectQuery = "SELECT id FROM ScheduleTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }

    /**
     * Same as getLatestScheduledTaskId for BillTable.
     */
    public String getLatestBillTaskId(){
        db = this.getWritableDatabase();
        String selectQuery = "SELECT id FROM BillTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }

    /**
     * Same as getLatestScheduledTaskId for BudgetScheduleTable.
     */
    public String getLatestBudgetScheduledTaskId(){
        db = this.getWritableDatabase();
        String selectQuery = "SELECT id FROM BudgetScheduleTable ORDER BY id DESC limit 1";
        String id=null;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            id=cursor.getString(0);
        }
        cursor.close();

        return id;
    }

	/**
	 * Last 10 entries
	 * @return list
	 */
	public List<Record> getLastTenRecordMovements(String category) {
		String query;
		String[] args = null;
		db = this.getWritableDatabase();
		
		List<Record> list = new LinkedList<>();
		
		ExpenseRecordLastTen expense = null;
		
		//Lists the last 10 records sorted from the most recent to the previous ones
		if (!category.equals("All")) { //For a particular category
			// The argument named category is matched against paymentMethod; All skips the filter.
			// Newest first by id, at most ten rows.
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
				expense = new ExpenseRecordLastTen(cursor.getString(0), cursor.getString(1),
						Double.toString(cursor.getDouble(2)), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8));
				// Add expense to expensesList
				list.add(expense);
			} while (cursor.moveToNext());
		}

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

		Map<String, String> map = new HashMap<>();

		//Daily expense sums between the two dates
		if (!category.equals("All")) { //For a particular category
			// The argument named category is matched against paymentMethod; bounds are inclusive
			// dateString text. Only expenses without transfers are summed, per day number.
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
			    // Keyed by the date alone: the stored day name is in the language of the day the
			    // record was made.
			    String date = cursor.getString(0);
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

		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id FROM ScheduleTable where isActive='true'";
			
		Cursor cursor = db.rawQuery(query, null);
		
		if(cursor.moveToFirst()) {
			do { 
				// monthNumber goes through Integer.parseInt, so every stored month number must be
				// numeric text or the whole read ends in NumberFormatException.
				ExpenseRecord expense = new ExpenseRecord(cursor.getString(0),cursor.getString(1),
						cursor.getString(2),cursor.getString(3),cursor.getString(4),
						cursor.getString(5),cursor.getString(6),Double.toString(cursor.getDouble(7)),
						cursor.getString(8),Integer.parseInt(cursor.getString(9)),cursor.getString(10));
				
				ScheduledRecord scheduledRecord = new ScheduledRecord(expense,
						cursor.getString(11),cursor.getString(12),cursor.getString(13), cursor.getString(14));
				scheduledRecord.setId(cursor.getString(15));
											
				list.add(scheduledRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Bill version of getAllActiveScheduledRecords with the same parsing rule for monthNumber.
	 */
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
		// Active and inactive tasks, with isActive copied onto each record.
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
		// Adds isPaid, read as an int, on top of the fields getAllActiveBillRecords reads.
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
				billRecord.setIsPaid(cursor.getInt(17));

				list.add(billRecord);
			} while(cursor.moveToNext());
		}

		cursor.close();
		return list;
	}

	/**
	 * Null when the id is unknown; otherwise the task including isActive.
	 */
	public ScheduledRecord getScheduledRecord(String id) {
		String query;
		ScheduledRecord scheduledRecord = null;
		db = this.getWritableDatabase();
		
		query = "SELECT date,day,month,year,time,category,categoryDesc,amount,paymentMethod,monthNumber,type,frequency,repeat,startDate,numRepeatOriginal,id,isActive FROM " +
				"ScheduleTable where id=?";
		
		Cursor cursor = db.rawQuery(query, new String[]{id});
		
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

	/**
	 * Reads isActive but not isPaid; null when the id is unknown.
	 */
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

		// Fixed English labels, in the same order as getSummaryChartValues returns its values.
		List<String> labels = new ArrayList<>();
		labels.add("Expense");
		labels.add("Income");

		return labels;
	}

	/**
	 * The cast binds before the multiplication, so each total is narrowed to float and then
	 * multiplied by 100: 12.34 becomes about 1234.0f, subject to float rounding.
	 */
	public List<Float> getSummaryChartValues(double totalExpense, double totalIncome){

		List<Float> values = new ArrayList<>();
		values.add((float) totalExpense * 100);
		values.add((float) totalIncome * 100);

		return values;
	}



	/**
	 * Renames the category and changes its icon and background, then renames it on entries and,
	 * through updateAll, on schedules, budgets and bills. Entries are matched by name alone, so
	 * income entries with the same name are renamed too.
	 */
	public void updateEditedExpenseCategory(String oldCategory, String updateCategory, String categoryIconDrawable, String categoryBackgroundColor) {
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
		values.put("categoryIconKey", categoryIconDrawable);
		values.put("categoryBackground", categoryBackgroundColor);
		this.db.update("ExpenseCategoryTable", values, "category" + " = ?",
				new String[]{oldCategory});

		ContentValues values1 = new ContentValues();
		values1.put("category", updateCategory);
		this.db.update("MainExpenseTable", values1, "category" + " = ?",
				new String[]{oldCategory});

		updateAll(oldCategory, updateCategory);
	}

	/**
	 * Renames in the four dependent tables with one ContentValues. The budget tables match
	 * ignoring case through their nocase column; schedules and bills need the exact name.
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

		// Rewrites only the date parts and repeat count of one task; category, amount and the
		// other fields stay.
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

	/**
	 * Like updateScheduledRecord for bills, and also resets isPaid to 0 so the bill at its new
	 * date reads as unpaid.
	 */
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
		values.put("isPaid", 0);

		this.db.update("BillTable", values, "id" + " = ?",
				new String[]{id});
	}

	//De-activate schedule record
	public void deActivateScheduledRecord(String id) {

		// Soft stop: the row stays for getAllScheduledRecords but drops out of
		// getAllActiveScheduledRecords, which match isActive='true'.
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("isActive", "false");
		this.db.update("ScheduleTable", values, "id" + " = ?",
				new String[]{id});
	}

	/**
	 * The bill stays in getAllBillRecords but leaves the active list and the calendar, both of
	 * which require isActive='true'.
	 */
	public void deActivateBillRecord(String id) {

		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("isActive", "false");
		this.db.update("BillTable", values, "id" + " = ?",
				new String[]{id});
	}

	//Flag expense category as deleted
	public void deleteExpenseCategory(String category) {
		
		// Entries keep their category text; only lists filtered on flag='1' stop showing the
		// category.
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("flag", "0");
		this.db.update("ExpenseCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	/**
	 * Removes the account row outright, unlike deActivateAccount; entries, schedules and bills
	 * keep naming it.
	 */
	public void deletePaymentCategory(String category) {

		this.db = this.getWritableDatabase();

		this.db.delete("PaymentCategoryTable", "category" + " = ?", new String[]{category});
	}

	/**
	 * Keeps the row and its settings, so getAllPaymentCategories and isActiveAccount still see it
	 * while the active-only lists do not.
	 */
	public void deActivateAccount(String category) {
		
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("flag", "0");
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//reactivate
	public void reActivateAccount(String category) {

		// Sets flag back to 1, so the account returns to the active-only lists and may again be
		// returned as default.
		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("flag", "1");
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	/**
	 * Removes one template; BudgetTable rows generated from it keep their scheduleId.
	 */
	public void deleteBudgetScheduleRecord(String id) {
		this.db = this.getWritableDatabase();
		this.db.delete("BudgetScheduleTable", "id" + " = ?", new String[]{id});
	}

	/**
	 * Removes one generated budget row.
	 */
	public void deleteBudgetRecord(String id) {
		this.db = this.getWritableDatabase();
		this.db.delete("BudgetTable", "id" + " = ?", new String[]{id});
	}

	/**
	 * Income counterpart: same order of category row, entries, then updateAll.
	 */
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
		
		// Entries keep their category; only lists filtered on flag='1' stop showing it.
		this.db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("flag", "0");
		this.db.update("IncomeCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//delete schedule record
	public void deleteScheduledTask(String id) {
		
		// Removes the task row permanently, unlike deActivateScheduledRecord.
		this.db = this.getWritableDatabase();

		this.db.delete("ScheduleTable", "id" + " = ?", new String[]{id});
	}

	/**
	 * Removes the bill row permanently, unlike deActivateBillRecord.
	 */
	public void deleteBillTask(String id) {

		this.db = this.getWritableDatabase();

		this.db.delete("BillTable", "id" + " = ?", new String[]{id});
	}
	
	/**
	 * Removes one entry; the sum queries reflect it the next time they run.
	 */
	public void deleteRecord(String id) {
		
		this.db = this.getWritableDatabase();

		this.db.delete("MainExpenseTable", "id" + " = ?", new String[]{id});
	}

	/**
	 * Renames an account and sets its initial amount, icon and background, then renames it on
	 * entries, scheduled tasks and bills. Budgets are not touched, as they hold categories, not
	 * accounts.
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

	/**
	 * Changes only the opening amount of the named account, matched ignoring case.
	 */
	public void setInitialAmount(String category, double initialAmount) {
		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("initialAmount", initialAmount);
		this.db.update("PaymentCategoryTable", values, "category" + " = ?",
				new String[]{category});
	}

	//Same as updateEditedPaymentCategory, but only the name is changed
	public void updateEditedPaymentCategoryFromAccountInitialization(String oldCategory, String updateCategory) {

		// Keeping entry, scheduled and bill rows in step with the account row means every query
		// filtering on paymentMethod finds them under the new name.
		this.db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("category", updateCategory);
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

		// ALL maps to "income" here, so this method always lists one type only.
		String typeString = type == TypeOfExpense.EXPENSE ? "expense" : "income";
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
			args = new String[]{month, String.valueOf(customDate.getYear()), category, paymentMethod,
					String.valueOf(customDate.getDate()), typeString};
		}else { //For all payment types
			query = "SELECT categoryDesc,amount,time,type,id,images FROM MainExpenseTable " +
					"where month=?"+
					" and year=?"+
					" and category=?"+
					" and date=?"+
				    " and type=?"+
					" order by date";
			args = new String[]{month, String.valueOf(customDate.getYear()), category,
					String.valueOf(customDate.getDate()), typeString};
		}
		
		Cursor cursor = db.rawQuery(query, args);
		
		if (cursor.moveToFirst()) {
			do {
				// The category comes from the argument rather than the row, since every row
				// selected shares it.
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
		// type is the stored text such as "expense", bound last; includeTransfers false drops the
		// Transfer category.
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
		// Ordered by month number, then day; the argument order is the same for both queries.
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
		// No ORDER BY is given, so the day's entries come in the order SQLite returns them.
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

    /**
     * Every entry of the month ordered by dateString, with account names, as ExpenseRecordShare
     * objects; ALL drops the type filter.
     */
    public List<Record> getAllRecordsForMonthAndYear(CustomDate monthOfYear, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==TypeOfExpense.EXPENSE){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String month = monthOfYear.getMonth().toLowerCase(LanguageUtil.getLocale(context));
        String yearValue = String.valueOf(monthOfYear.getYear());
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and paymentMethod=? and type=? order by dateString";
            args = new String[]{month, yearValue, paymentMethod, expenseType};
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and paymentMethod=? order by dateString";
                args = new String[]{month, yearValue, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? and type=? order by dateString";
            args = new String[]{month, yearValue, expenseType};
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where month=? and year=? order by dateString";
                args = new String[]{month, yearValue};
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
     * Same listing over an inclusive dateString range.
     */
    public List<Record> getAllRecordsForDateRange(String dateStringLower, String dateStringUpper, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==TypeOfExpense.EXPENSE){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String lower = String.valueOf(dateStringLower);
        String upper = String.valueOf(dateStringUpper);
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? and type=? order by dateString";
            args = new String[]{lower, upper, paymentMethod, expenseType};
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and paymentMethod=? order by dateString";
                args = new String[]{lower, upper, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where dateString between ? and ? and type=? order by dateString";
            args = new String[]{lower, upper, expenseType};
            if(type==TypeOfExpense.ALL){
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
     * Same listing for a whole year.
     */
    public List<Record> getAllRecordsForYear(CustomDate year, int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==TypeOfExpense.EXPENSE){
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
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? and paymentMethod=? order by dateString";
                args = new String[]{yearValue, paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where year=? and type=? order by dateString";
            args = new String[]{yearValue, expenseType};
            if(type==TypeOfExpense.ALL){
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
        // Six placeholders per word, all bound to the same pattern, so "tax" becomes six copies of
        // "%tax%". LIKE ignores ASCII letter case by default, so "Tax" also matches.
        String[] argsWords = new String[words.length*6];
        int ind = 0;
        // Words are joined with OR, so an entry matching any word in its category, description or
        // account is returned; two words give twelve arguments.
        for(int i=0;i<words.length;i++){
            // one argument per placeholder in the clause below
            for(int j=0;j<6;j++) {
                argsWords[ind++] = "%" + words[i] + "%";
            }
            sb.append("(category like ? OR category like ?) OR (categoryDesc like ? OR categoryDesc like ?) OR (paymentMethod like ? OR paymentMethod like ?)");
            sb.append(" OR");
        }
        // words must hold at least one entry, because the builder is trimmed by three characters
        // here.
        baseQuery += sb.substring(0, sb.length()-3);//removing last " OR"
        query = baseQuery + " order by dateString desc";
        Cursor cursor = db.rawQuery(query, argsWords);
        if (cursor.moveToFirst()) {
            do {
                // Here the amount is read with getString rather than getDouble, and every field is
                // passed as text.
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
     * All-time entries ordered by dateString; for ALL with All no placeholder exists, so args is
     * null.
     */
    public List<Record> getAllRecords(int type, String paymentMethod){
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==TypeOfExpense.EXPENSE){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String query;
        String[] args;
        if(!paymentMethod.equals("All")){
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where paymentMethod=? and type=? order by dateString";
            args = new String[]{paymentMethod, expenseType};
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where paymentMethod=? order by dateString";
                args = new String[]{paymentMethod};
            }
        }else{
            query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable where type=? order by dateString";
            args = new String[]{expenseType};
            if(type==TypeOfExpense.ALL){
                query = "SELECT date,monthNumber,year,category,categoryDesc,amount,time,type,id,paymentMethod FROM MainExpenseTable order by dateString";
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
        // Returns ExpenseRecordAllYear objects of group name, total, type and count over the whole
        // history.
        db = getWritableDatabase();
        List<Record> records = new LinkedList<Record>();
        String expenseType;
        if(type==TypeOfExpense.EXPENSE){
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
                if (type == TypeOfExpense.ALL) {
                    query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable group by category,type";
                    args = null;
                }
            } else {
                query = "SELECT category,sum(amount),type,sum(one) FROM MainExpenseTable where type=? and paymentMethod=? group by category";
                args = new String[]{expenseType, paymentMethod};
                if (type == TypeOfExpense.ALL) {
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
                    if (type == TypeOfExpense.ALL) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable group by paymentMethod,type";
                        args = null;
                    }
                } else {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? and type=? group by paymentMethod";
                    args = new String[]{paymentMethod, expenseType};
                    if (type == TypeOfExpense.ALL) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? group by paymentMethod,type";
                        args = new String[]{paymentMethod};
                    }
                }
            }else{
                if (paymentMethod.equals("All")) {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' and type=? group by paymentMethod";
                    args = new String[]{expenseType};
                    if (type == TypeOfExpense.ALL) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' group by paymentMethod,type";
                        args = null;
                    }
                } else {
                    query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where paymentMethod=? and category != 'Transfer' and type=? group by paymentMethod";
                    args = new String[]{paymentMethod, expenseType};
                    if (type == TypeOfExpense.ALL) {
                        query = "SELECT paymentMethod,sum(amount),type,sum(one) FROM MainExpenseTable where category != 'Transfer' and paymentMethod=? group by paymentMethod,type";
                        args = new String[]{paymentMethod};
                    }
                }
            }
        }
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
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
        if(type==TypeOfExpense.EXPENSE){
            expenseType = "expense";
        }else{
            expenseType = "income";
        }
        String method = String.valueOf(payementMethod);
        String query;
        String[] args;
        // Unlike the other methods, All is compared ignoring case. A null monthName gives a
        // year-wide total, and a null year gives all time; a month without a year also falls to
        // all time.
        if(!"All".equalsIgnoreCase(payementMethod)){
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

        // Reverse key order puts the highest total first, for example {300.0=Rent, 120.0=Food,
        // 45.0=Bar}.
        Map<Double,String> mape = new TreeMap(Collections.reverseOrder());
        Cursor cursor = db.rawQuery(query, args);

        if (cursor.moveToFirst()) {
            do {
                mape.put(cursor.getDouble(1), cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mape;
    }

    /**
     * Rebuilds dateString for every entry from year, monthNumber and date, padded by cleanDate,
     * inside one transaction. Padding matters because dateString is compared as text: "2020-1-9"
     * sorts after "2020-1-10", while "2020-01-09" sorts before "2020-01-10".
     */
    private void cleanDateString(SQLiteDatabase db) {
        List<Integer> ids = new ArrayList<Integer>();
        List<String> data = new ArrayList<String>();
        Map<Integer,String> map = new HashMap<Integer, String>();
        try{
            Cursor cursor = db.rawQuery("SELECT id, year, monthNumber, date FROM MainExpenseTable", null);

            if (cursor.moveToFirst()) {
                do {
                    map.put(cursor.getInt(0), cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3));
                } while (cursor.moveToNext());
            }
            // ids and data are filled in the same loop, so index i of one pairs with index i of
            // the other.
            for(int key : map.keySet()){
                ids.add(key);
                String date = map.get(key);
                data.add(cleanDate(date));
            }
            int size = ids.size();
            db.beginTransaction();
            try {
                // One ContentValues is reused; each pass overwrites dateString before its update.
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
     * Pads month and day to two digits and keeps the year: "2019-3-7" becomes "2019-03-07", and
     * "2019-11-25" stays as is. The input must have three dash-separated parts.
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

    public Pair getOpeningBalance(String dateString, String paymentMethod) {//Pair<Amount, isExcluded>: isExcluded tells whether excluded payment types exist
        db = getWritableDatabase();
        // Net balance before the given day: income minus expense over entries strictly earlier
        // than dateString, transfers included on both sides.
        Set<String> excludedTypes = getExcludedPaymentTypes();
        boolean isExcluded = true;

        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(dateString));
        String expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and type ='expense'";
        String incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString < ? and type ='income'";
        // Each excluded account adds one placeholder and one argument after the date, so {Savings,
        // Loan} gives NOT IN (?,?) with args [date, Savings, Loan], keeping query and array
        // aligned.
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
        // A specific account replaces both queries and their arguments, so the exclusion list no
        // longer applies, though isExcluded still reports whether any excluded account exists.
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

        // For example, 500 of earlier income and 120 of earlier expense give 380.
        return new Pair(income-expense,isExcluded);
    }

    public double getClosingBalance(String dateString, String paymentMethod) {
        db = getWritableDatabase();
        Set<String> excludedTypes = getExcludedPaymentTypes();

        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(dateString));
        // Uses <= so entries on dateString itself count: a day's closing balance equals its
        // opening balance plus that day's net when both use the same account filter.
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
        if(!"All".equals(paymentMethod)){
            expenseAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and paymentMethod = ? and type ='expense'";
            incomeAmountQuery = "SELECT sum(amount) FROM MainExpenseTable where dateString <= ? and paymentMethod = ? and type ='income'";
            args.clear();
            args.add(String.valueOf(dateString));
            args.add(String.valueOf(paymentMethod));
        }
        // Both queries share this array because their placeholders are identical.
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
