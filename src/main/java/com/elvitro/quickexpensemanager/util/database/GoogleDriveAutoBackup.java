/*
 * Backs up the app database to Google Drive at most once per calendar day, and records when a
 * backup finished. createBackup reads a linked account email and the last backup time from shared
 * preferences, signs in silently, and hands a GoogleDriveAutoBackupTask to a single-thread
 * executor. That task reports back through handleTaskCompletion, which forwards only the success
 * code as a message to the handler from HandlerUtil. setDataFromHandler writes the current time in
 * the layout createBackup later parses, so both must keep the "day-month-year | hh:mm am" shape in
 * step.
 */
package com.elvitro.quickexpensemanager.util.database;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.util.HandlerUtil;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;
import com.elvitro.quickexpensemanager.util.task.TaskCallable;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoogleDriveAutoBackup implements ITaskManager {

	private final Activity context;
	/**
	 * One worker thread per instance, so this object's uploads run off the main thread one at a
	 * time.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();

	public GoogleDriveAutoBackup(Activity context) {
		
		this.context = context;
	}
	
	/**
	 * Silently backs up the database to Google Drive, at most once a day,
	 * if a Google Drive account has been linked.
	 */
	public void  createBackup() {
		// Any exception while reading or parsing the stored values ends the call with no backup
		// and nothing reported.
		try {
			// Without a stored email the method returns before any sign-in or upload.
			SharedPreferences settings = context.getSharedPreferences("GOOGLE_DRIVE_EMAIL", Activity.MODE_PRIVATE);
			String defaultEmail = settings.getString("EMAIL", null);
			if (defaultEmail == null) {
				return;
			}
			
			SharedPreferences backup = context.getSharedPreferences("GOOGLE_DRIVE_BACKUP", Activity.MODE_PRIVATE);
			String data = backup.getString("LAST_BACKUP_TIME", null);
		
			if (data != null) {
				// The stored value has the shape setDataFromHandler writes, such as day 6 with its
				// month text followed by " | 03:07 pm". Only the part before "|" is used, split on
				// "-" into day, month text and year.
				String[] dataArr = data.split("\\|");
				String lastBackupDate = dataArr[0].trim();
				
				String[] arr = lastBackupDate.split("-");
				int lastBackupDay = Integer.parseInt(arr[0]);
				// The month text is mapped back to a number that is compared with Calendar.MONTH,
				// so this relies on it matching the text setDataFromHandler produced from
				// Calendar.MONTH.
				int lastBackupMonth = QEMUtility.getMonthToSequenceMapping(context).get(arr[1]);
				int lastBackupYear = Integer.parseInt(arr[2]);
	
				Calendar today = Calendar.getInstance(LanguageUtil.getLocale(context));
				int currentDayOfMonth =  today.get(Calendar.DAY_OF_MONTH);
				int currentMonth = today.get(Calendar.MONTH);
				int currentYear = today.get(Calendar.YEAR);
				
				// Returns when the last backup is today or later. A stored day 6 in the current
				// month and year stops here on day 6, but on day 7 the checks fall through to a
				// new backup; a stored date in the future also blocks.
				if (lastBackupYear > currentYear) {
					return;
				} else if (lastBackupYear == currentYear) {
					if (lastBackupMonth > currentMonth) {
						return;
					} else if (lastBackupMonth == currentMonth) {
						if (lastBackupDay >= currentDayOfMonth) {
							return;
						}
					}
				}
			} 
	
			GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail().build();
			
			GoogleAccountCredential credential =
					GoogleAccountCredential.usingOAuth2(context,
							Collections.singleton(DriveScopes.DRIVE_FILE));
			
			// Only a successful silent sign-in leads to an upload. On failure nothing is submitted
			// and the stored time stays unchanged, so the next call tries again. Passing the
			// activity ties the listener to its lifecycle.
			GoogleSignIn.getClient(context, signInOptions).silentSignIn()
				.addOnCompleteListener(context, task -> {
					if (task.isSuccessful()) {
						credential.setSelectedAccount(task.getResult().getAccount());
						
						String filePath = context.getDatabasePath("qem.db").getPath();
						
						String appName = context.getResources().getString(R.string.app_name);
						GoogleDriveAutoBackupTask autoBackupTask = new GoogleDriveAutoBackupTask(this, appName, ExpenseSQLiteHelper.getInstance(context), filePath, credential);
						TaskCallable taskCallable = new TaskCallable(autoBackupTask);
						
						// The task is submitted to mExecutor rather than run on the main thread.
						Tasks.call(mExecutor, taskCallable);
					}
				});
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the current local time as the last backup time, and is skipped when the activity is
	 * finishing. For example, 13:07 is stored as "01:07 pm" and 00:05 as "12:05 am", after a date
	 * made of day, month text and year joined by "-".
	 */
	public void setDataFromHandler() {
		if (this.context != null && this.context.isFinishing()) {
			return;
		}
		
		Calendar today = Calendar.getInstance(LanguageUtil.getLocale(context));
		
		String date = today.get(Calendar.DAY_OF_MONTH) + "-" + QEMUtility.getSequenceToMonthMapping(context).get(today.get(Calendar.MONTH)) + "-" + today.get(Calendar.YEAR);
		int hourLabel = today.get(Calendar.HOUR_OF_DAY);
		int minuteLabel = today.get(Calendar.MINUTE);
		// Converts the 24-hour value to 12-hour form: 13 to 23 drop by 12, 0 becomes 12, and 1 to
		// 12 stay as they are.
		if (hourLabel > 12) {
			hourLabel -= 12;
		} else {
			if (hourLabel == 0) {
				hourLabel = 12;
			}
		}
		// Pads to two digits, so hour 1 and minute 7 give "01:07".
		DecimalFormat formatTimeString = new DecimalFormat("00");
		String amPmLabel = "";
		if (today.get(Calendar.AM_PM) == Calendar.PM) {
			amPmLabel = "pm";
		} else {
			amPmLabel = "am";
		}
		
		String time = formatTimeString.format(hourLabel) + ":" + formatTimeString.format(minuteLabel) + " " + amPmLabel;

		String finalDateTime = date + " | " + time;
		
		SharedPreferences backup;
		
		try {
			backup = context.getSharedPreferences("GOOGLE_DRIVE_BACKUP", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = backup.edit();
			editor.putString("LAST_BACKUP_TIME", finalDateTime);
			// commit writes synchronously, so the new time is stored by the time the method
			// returns.
			editor.commit();
		} catch (Exception e) {	
		}
	}

	/**
	 * Called by GoogleDriveAutoBackupTask when an upload ends. Only the success code is forwarded,
	 * as a message carrying the task as its object; the failed code sends nothing.
	 */
	@Override
	public void handleTaskCompletion(ITask task, int what) {
		// 10: backup finished successfully
		if (what == TaskCompletionCode.GOOGLE_DRIVE_AUTO_BACKUP_TASK_COMPLETE) {
			Message message = HandlerUtil.getHandler().obtainMessage(TaskCompletionCode.GOOGLE_DRIVE_AUTO_BACKUP_TASK_COMPLETE, task);
            message.sendToTarget();
		}
	}
}
