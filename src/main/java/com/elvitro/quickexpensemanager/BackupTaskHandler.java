package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * This is the class that does all the backup, restore and delete operations of QEM
 *
 */

public class BackupTaskHandler {
    /**
     * Relative path "<app_name>/<backups>" under getFilesDir(). addDatabaseRecord and copyDatabase
     * read it, so it must be set before either runs, as initTask and createBackup do.
     */
    private String appName;
    private Context context;

    /**
     * Method that is called by qem app to back up the database automatically once a day.
     * The actual backup operations are done by the methods mentioned below.
     *
     * @param context context of the calling activity
     * @param intent  intent for the next immediate backup
     */

    public void initTask(Context context, Intent intent) {

        this.context = context;

        appName = this.context.getResources().getString(R.string.app_name) + "/" + this.context.getResources().getString(R.string.backups);

        String finalFileName = addDatabaseRecord("auto");
        if (finalFileName != null) {
            copyDatabase(finalFileName);
        }

        // The alarm is one-shot, so each run schedules the next. This runs even when the copy
        // failed, since copyDatabase catches IOException itself.
        setNextRun(this.context, intent);

    }

    /**
     * Method that adds a database record for the backup and saves in the database.
     * When more than 6 backup records exist, this method makes sure that
     * the oldest database backup present is deleted.
     *
     * @param backupNature to specify if it is an auto backup or user backup
     * @return the name of the database record
     */

    public String addDatabaseRecord(String backupNature) {

        // The count is taken before the new record is added, and at most one old backup is removed
        // per call. With 7 records, the oldest is dropped and the new one brings the count back to
        // 7.
        int numOfRecords = ExpenseSQLiteHelper.getInstance(context).getNumberOfDatabaseRecords();
        //check overflow
        if (numOfRecords > 6) {
            File dir = new File(context.getFilesDir(), appName);

            // Without the folder no backup files can exist, so all records are dropped instead of
            // one.
            if (!dir.exists()) {
                ExpenseSQLiteHelper.getInstance(context).deleteAllBackups();
            } else {
                String dbRecordID = ExpenseSQLiteHelper.getInstance(context).getOldestDatabaseRecord();
                DatabaseRecord dbRecord = ExpenseSQLiteHelper.getInstance(context).deleteDatabaseRecord(dbRecordID);
                String backupName = dbRecord.getBackupName();
                try {
                    File backUp = new File(dir, backupName);
                    backUp.delete();
                } catch (Exception ignored) {

                }
            }
        }

        String finalFileName = getFileName(backupNature);
        // Splits the name from getFileName, e.g. "07-<month>-<year> 03-05-09 pm auto.db". The part
        // before the first dot is split on spaces into the date, "03-05-09" and "pm". This relies
        // on the month name holding no dot or space.
        String[] temp = finalFileName.split("\\.");
        String dbName = temp[0];
        temp = dbName.split(" ");
        String date = temp[0];
        String time = temp[1] + " " + temp[2];
        ExpenseSQLiteHelper.getInstance(context).addDatabaseRecord(new DatabaseRecord(finalFileName, date, time, backupNature));
        return finalFileName;
    }

    /**
     * This methods creates the timestamp identifier for the db backup.
     * Timestamp is of the format - "dd-month-yyyy hh-mm-ss am/pm dbNature.db"
     *
     * @param dbNature identifies auto or user backup
     * @return returns the timestamp of the backup operation
     */
    public String getFileName(String dbNature) {
        // HOUR_OF_DAY is mapped to a 12-hour clock: 0 becomes 12, 13 to 23 become 1 to 11, and 12
        // stays 12 with "pm".
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(context));
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        if (hours > 12)
            hours -= 12;
        else if (hours == 0)
            hours = 12;
        DecimalFormat formatter = new DecimalFormat("00");
        String am_pm;
        if (calendar.get(Calendar.AM_PM) == Calendar.PM)
            am_pm = "pm";
        else
            am_pm = "am";

        // Day, hour, minute and second are padded to two digits; the year is not padded.
        String date = formatter.format(calendar.get(Calendar.DATE)) + "-" + QEMUtility.getSequenceToMonthMapping(context).get(calendar.get(Calendar.MONTH)) + "-" + calendar.get(Calendar.YEAR);
        String time = formatter.format(hours) + "-" + formatter.format(min) + "-" + formatter.format(sec) + " " + am_pm;
        return date + " " + time + " " + dbNature + ".db";
    }

    /**
     * Method that copies the present database to a new file with the timestamp as the file name
     *
     * @param newDBName timestamp for the database backup
     */
    public void copyDatabase(String newDBName) {

        try {

            // "qem.db" is the live database file; every restore method writes over this same path.
            String dbPath = context.getDatabasePath("qem.db").getPath();

            File dir = new File(context.getFilesDir(), appName);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File dbFile = new File(dbPath);
            String outputPath = context.getFilesDir() + "/" + appName + "/" + newDBName;
            try (FileInputStream fileInputStream = new FileInputStream(dbFile);
                 OutputStream output = new FileOutputStream(outputPath)) {

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 only at end of stream, so the loop copies the whole file.
                while ((length = fileInputStream.read(buffer)) >= 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
            }

        } catch (IOException ignored) {

        }
    }

    /**
     * Method to restore the database by using a file in the QEM backups folder
     *
     * @param context  context of the calling activity
     * @param backupId backup database identifier
     */
    public void restoreDatabaseFromFile(Context context, String backupId) {

        try {

            appName = context.getResources().getString(R.string.app_name) + "/" + context.getResources().getString(R.string.backups);

            File dir = new File(context.getFilesDir(), appName);

            if (!dir.exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreFail), Toast.LENGTH_LONG).show();
                return;
            }

            // Here backupId is the backup file name in the backups folder, not a record id.
            File oldFilePath = new File(context.getFilesDir() + "/" + appName + "/" + backupId);

            String dbPath = context.getDatabasePath("qem.db").getPath();

            try (FileInputStream fileInputStream = new FileInputStream(oldFilePath);
                 OutputStream output = new FileOutputStream(dbPath)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = fileInputStream.read(buffer)) >= 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
            }

            Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreSuccess), Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(context, "database restoration failed ! could not find the backup in your device", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Alternative method to restore the database by using a file given as a content URI
     *
     * @param context  context of the calling activity
     * @param backupId backup database identifier
     */
    public void restoreDatabaseFromURI(Context context, Uri backupId) {
        try {

            // openInputStream can return null; the resulting exception falls into the catch below
            // and shows the failure message.
            String dbPath = context.getDatabasePath("qem.db").getPath();

            try (InputStream is = context.getContentResolver().openInputStream(backupId);
                 OutputStream output = new FileOutputStream(dbPath)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) >= 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
            }

            Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreSuccess), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreFail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A method that restores the database from the backups created by QEM
     *
     * @param context  context of the calling activity
     * @param backupId backup database identifier
     */
    public void restoreDatabase(Context context, String backupId) {
        try {

            appName = context.getResources().getString(R.string.app_name) + "/" + context.getResources().getString(R.string.backups);
            String dbPath = context.getDatabasePath("qem.db").getPath();

            File dir = new File(context.getFilesDir(), appName);

            if (!dir.exists()) {
                Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreFail), Toast.LENGTH_LONG).show();
                return;
            }

            // Read before the file copy: once the live file is overwritten, queries return the
            // restored copy's own records.
            List<DatabaseRecord> dbRecordList = ExpenseSQLiteHelper.getInstance(context).getAllDatabaseRecords();

            DatabaseRecord dbRecord = ExpenseSQLiteHelper.getInstance(context).getDatabaseRecord(backupId);

            String oldFilePath = context.getFilesDir() + "/" + appName + "/" + dbRecord.getBackupName();

            File oldFile = new File(oldFilePath);

            try (FileInputStream fileInputStream = new FileInputStream(oldFile);
                 OutputStream output = new FileOutputStream(dbPath)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = fileInputStream.read(buffer)) >= 0) {
                    output.write(buffer, 0, length);
                }

                output.flush();
            }

            // arrange db Records
            Collections.sort(dbRecordList);
            // Order comes from DatabaseRecord's compareTo. Records sorted ahead of the chosen
            // backup are re-added to the restored database; the chosen one and those after it are
            // not.
            Stack<DatabaseRecord> dbStack = new Stack<>();

            // add only upto chosen backup
            for (DatabaseRecord dbr : dbRecordList) {
                if (dbr.getId().equals(backupId))
                    break;
                dbStack.add(dbr);
            }

            // re-add the collected records into the restored database
            while (!dbStack.isEmpty()) {
                // Popping the stack adds the collected records in reverse of their sorted order.
                ExpenseSQLiteHelper.getInstance(context).addDatabaseRecord(dbStack.pop());
            }

            Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreSuccess), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.databaseRestoreFail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method that does user backups
     *
     * @param activity calling database activity
     */
    public void createBackup(DatabaseActivity activity) {

        this.context = activity;
        appName = this.context.getResources().getString(R.string.app_name) + "/" + this.context.getResources().getString(R.string.backups);

        String finalFileName = addDatabaseRecord("user");
        if (finalFileName != null) {
            copyDatabase(finalFileName);
        }

        activity.onResume();

    }

    /**
     * Sets new alarm for the next backup
     *
     * @param context context of the calling activity
     * @param intent  intent for the next immediate backup
     */
    public void setNextRun(Context context, Intent intent) {
        this.context = context;
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        if (intent == null)
            intent = new Intent(this.context, ScheduledTaskHandler.class);

        // The "backup" extra marks this broadcast as a backup run. Request code 5510 with
        // FLAG_UPDATE_CURRENT replaces any pending backup alarm, so a boot plus each run still
        // leave only one.
        intent.putExtra("backup", true);
        PendingIntent pendingintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingintent = PendingIntent.getBroadcast(this.context, 5510, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingintent = PendingIntent.getBroadcast(this.context, 5510, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance(LanguageUtil.getLocale(this.context));
        // Always the next day at 04:00:00 AM, even when called before 4 AM; HOUR 4 with AM gives
        // 04:00. Milliseconds keep the current value.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device and runs the alarm according to the scheduling,
            // even if the device is in low power idle (doze) mode.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
            return;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
    }

    public void deleteDatabase(Activity activity) {
        ExpenseSQLiteHelper.getInstance(activity).deleteDatabase();
    }
}
