package com.elvitro.quickexpensemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Database helper for reminders, passwords, backup status and the expense, income
 * and payment categories, including the routines that create and seed those category tables.
 */
public class ExpenseSQLiteHelper extends SQLiteOpenHelper {
    /**
     * The initialize methods read the seeded category names through this context, so it must be
     * non-null before they run.
     */
    private Context context;
    /**
     * Reassigned on every call. SQLiteOpenHelper hands back its cached database, and the methods
     * close their cursors but never the database.
     */
    private SQLiteDatabase db;

    /******* ExpenseReminder Table start *************/

    //just a check and create a reminder
    public String getEntryReminder() {
        // The reminder row is created on the first read if it is missing.
        db = this.getWritableDatabase();
        if (!IfReminderExists(db)) {
            addEntryReminder(db);
        }

        String getReminderData = "SELECT * FROM EntryReminder";
        Cursor cursor = db.rawQuery(getReminderData, null);
        String remDt = null;
        // Only the first row is used, and fields 1, 2 and 3 are joined with hyphens; for example,
        // "a", "b", "c" gives "a-b-c". The result is null when no row exists.
        if (cursor.moveToFirst()) {
            //do it once
            remDt = cursor.getString(1) + "-" + cursor.getString(2) + "-" + cursor.getString(3);
        }
        cursor.close();
        return remDt;
    }

    public void updateEntryReminder(String time, String ampm) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("time", time);
        initialValues.put("ampm", ampm);
        // Only the row with id 1 is touched. If that row does not exist, nothing is updated and no
        // row is added.
        db.update("EntryReminder", initialValues, "id = '1'", null);
    }

    /******* ExpenseReminder Table end *************/
    /******* Password Table start *************/

    public void enablePassword() {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isPassSet", 1);
        // Only flips rows still at 0; the email and password stay as they are.
        db.update("passwordTable", initialValues, "isPassSet = '0'", null);
    }

    /******* Password Table end *************/
    /******* Backup Table start *************/

    public void enableBackup() {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isBackupSet", 1);
        // Same pattern: rows already at 1 are left alone.
        db.update("BackupStatus", initialValues, "isBackupSet = '0'", null);
    }
    /******* Backup Table end *************/

    public void changePassword(PasswordRecord passwordRecord) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isPassSet", passwordRecord.getIsPassSet());
        initialValues.put("emailId", passwordRecord.getEmailId());
        initialValues.put("password", passwordRecord.getPassword());

        // Overwrites all three fields of row 1. If row 1 is missing, nothing changes.
        db.update("passwordTable", initialValues, "id = '1'", null);
    }

    public PasswordRecord getPasswordRecord() {
        db = this.getWritableDatabase();
        String getPasswordTableData = "SELECT * FROM passwordTable";
        Cursor cursor = db.rawQuery(getPasswordTableData, null);
        PasswordRecord passwordRecord = null;
        // Columns are read by position 1 to 3, so changing the column order of passwordTable
        // changes what the record receives. Returns null when the table has no rows.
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
        // String.valueOf turns a null category into the text "null", so a null argument searches
        // for a category of that name instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        String categoryIconKey = null;
        String categoryBackground = null;
        // category is declared collate nocase, so "food" and "Food" both match. With several
        // matching rows, the loop keeps the last one read.
        if (cursor.moveToFirst()) {
            do {
                categoryIconKey = cursor.getString(0);
                categoryBackground = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // An unknown category yields "ic_unknown". Only null falls back; an empty stored key is
        // returned as it is.
        if (categoryIconKey == null) {
            categoryIconKey = "ic_unknown";
        }

        // The column defaults to '', so rows inserted without a background reuse the icon key; for
        // example, ("ic_bus", "") becomes ("ic_bus", "ic_bus").
        if (categoryBackground == null || categoryBackground.isEmpty()) {
            categoryBackground = categoryIconKey;
        }
        return new IconAndBackground(categoryIconKey, categoryBackground);
    }

    public Map<String, IconAndBackground> getAllExpenseCategories() {
        // TreeMap orders keys by Java string comparison, which is case-sensitive, unlike the
        // nocase column. Names that differ only in case become separate keys.
        Map<String, IconAndBackground> stringMap = new TreeMap<>();
        db = this.getWritableDatabase();
        String selectQuery = "SELECT category,categoryIconKey,categoryBackground" +
                " FROM ExpenseCategoryTable where flag='1'";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String categoryIconKey = cursor.getString(1);
                String categoryBackground = cursor.getString(2);
                // In the list methods, both null and empty icon keys fall back to "ic_help".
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
        // This is a HashMap, so favourites come back in no particular order.
        Map<String, IconAndBackground> stringMap = new HashMap<>();
        db = this.getWritableDatabase();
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
        // Matches without regard to case through the column's nocase collation and updates every
        // matching row. isFav is the flag that getAllFavExpenseCategories filters on.
        db.update("ExpenseCategoryTable", initialValues, "category = ?", new String[]{category});
    }

    /*
    This methods remove a category from Favorite category
     */
    public void removeFromFav(String category) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isFav", 0);
        db.update("ExpenseCategoryTable", initialValues, "category = ?", new String[]{category});
    }

    /**
     * returns the isFav flag of the selected Category
     */
    public int getCategoryStatus(String category) {
        db = this.getWritableDatabase();
        String selectQuery = "Select isFav from ExpenseCategoryTable where category=?";

        int ifFav = 0;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            // An unknown category also returns 0, the same as a category that is not a favourite.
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

        int excludePaymentStatus = 0;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            // Likewise, this returns 0 for an account that is not in the table.
            excludePaymentStatus = cursor.getInt(0);
        }
        cursor.close();
        return excludePaymentStatus;
    }

    /**
     * get all payment categories
     */
    public Map<String, IconAndBackground> getAllPaymentCategories() {
        // The result is in TreeMap key order, by category name. Inactive accounts (flag 0) are
        // included, unlike in getAllActivePaymentCategories.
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
        List<String> paymentCategories = new ArrayList<>();
        db = getWritableDatabase();
        // Returns every payment category, active or not, as a list, so a duplicated name appears
        // more than once. There is no ORDER BY, so the order is whatever SQLite returns.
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
                IconAndBackground iconAndExpenseAmmount = new IconAndBackground(categoryIconKey,
                        categoryBackground);
                stringMap.put(cursor.getString(0), iconAndExpenseAmmount);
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
            // The flag is read as text, and the account counts as active only when it reads
            // exactly "1".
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
        // count(*) always yields one row, so moveToFirst succeeds even when no expense uses this
        // account.
        String selectQuery = "SELECT count(*) FROM MainExpenseTable where paymentMethod=?";
        boolean isExpenseMade = false;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            isExpenseMade = cursor.getInt(0) != 0;
        }
        cursor.close();
        return isExpenseMade;
    }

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

                // Here only a null key falls back to "ic_help"; an empty key is kept.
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

        if (categoryIconKey == null) {
            categoryIconKey = "ic_help";
        }

        if (categoryBackground == null || categoryBackground.isEmpty()) {
            categoryBackground = categoryIconKey;
        }
        return new IconAndBackground(categoryIconKey, categoryBackground);
    }

    public void addNewExpenseCategory(String categoryName, String categoryIconKey,
                                      String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        // Only name, icon and background are set. flag defaults to 1 and isFav to 0, so the new
        // category is active and not a favourite. Names are not checked here, so an existing name
        // gets a second row.
        db.insert("ExpenseCategoryTable", null, initialValues);
    }

    public void addNewIncomeCategory(String categoryName, String categoryIconKey, String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        db.insert("IncomeCategoryTable", null, initialValues);
    }

    public void addNewPaymentCategory(String categoryName, Double initialAmount,
                                      String categoryIconKey, String categoryBackground) {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("category", categoryName);
        initialValues.put("categoryIconKey", categoryIconKey);
        initialValues.put("categoryBackground", categoryBackground);
        // A null initialAmount is stored as NULL rather than the column default 0, because an
        // explicit value overrides the default.
        initialValues.put("initialAmount", initialAmount);
        db.insert("PaymentCategoryTable", null, initialValues);
    }


    /**
     * Creates and seeds ExpenseCategoryTable on the given handle, not on the db field. The CREATE
     * TABLE has no IF NOT EXISTS, so a second call on the same database throws. Seed names come
     * from string resources, so they follow the device language at the time of creation.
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


        // The inserts commit together. If one throws, setTransactionSuccessful is skipped and
        // endTransaction rolls all of them back, leaving the table created above but empty.
        db.beginTransaction();
        try {
            // One ContentValues is reused for every row. Each pass overwrites category,
            // categoryIconKey and flag, so nothing carries over from the previous row. A new
            // column set for only some rows would leak into the rows after it unless it is set or
            // removed on every pass.
            ContentValues values = new ContentValues();
            for (String key : categoryMap.keySet()) {
                values.put("category", key);
                values.put("categoryIconKey", categoryMap.get(key));
                // "Transfer" is stored as a fixed, untranslated name with flag 0. That keeps it
                // out of every flag='1' list, but getExpenseCategoryIconKey can still find its
                // icon. Lookups must use this exact text, compared without regard to case.
                if (key.equals("Transfer")) {
                    // The flag is put as the text "0" or "1", and the INTEGER column stores it as
                    // a number. The flag='1' filters still match because SQLite applies the
                    // column's numeric affinity to the quoted literal.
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
                // Same rule as in the expense table: the fixed "Transfer" income row is seeded
                // inactive and stays hidden from getAllIncomeCategories.
                if (key.equals("Transfer")) {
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
     * restrictedCategory is declared INTEGER but receives names such as "favs". SQLite keeps text
     * that cannot be converted as text, while allowedVal strings such as "3" are stored as
     * integers.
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
            // flag is not set, so all three seeded accounts take the default 1 and are active.
            // excludeFromNet and initialAmount start at 0.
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
}
