/*
 * Delivers finished background tasks to their components on the looper this handler is built with.
 * Producers send a message whose what is a TaskCompletionCode and whose obj is the completed task.
 * handleMessage casts the task to its concrete type, reads its results through getters, casts its
 * manager to the component that started it, and calls that component's setter. Each code is thus
 * tied to one task class and one manager class, and a mismatch throws ClassCastException. Codes
 * with no case are ignored.
 */
package com.elvitro.quickexpensemanager.util.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvitro.quickexpensemanager.AccountsListComponent;
import com.elvitro.quickexpensemanager.BudgetMainComponent;
import com.elvitro.quickexpensemanager.CalendarComponent;
import com.elvitro.quickexpensemanager.CategoryRecordsComponent;
import com.elvitro.quickexpensemanager.LastSevenDays;
import com.elvitro.quickexpensemanager.LastTenRecordsMovement;
import com.elvitro.quickexpensemanager.Record;
import com.elvitro.quickexpensemanager.SummaryChartComponent;
import com.elvitro.quickexpensemanager.util.CameraUtil;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.database.GoogleDriveAutoBackup;
import com.elvitro.quickexpensemanager.util.database.GoogleDriveAutoBackupTask;
import com.elvitro.quickexpensemanager.util.mainactivity.AccountDetailsTask;
import com.elvitro.quickexpensemanager.util.mainactivity.BudgetTask;
import com.elvitro.quickexpensemanager.util.mainactivity.CalendarTask;
import com.elvitro.quickexpensemanager.util.mainactivity.CategoryRecordsTask;
import com.elvitro.quickexpensemanager.util.mainactivity.LastSevenDaysTask;
import com.elvitro.quickexpensemanager.util.mainactivity.LastTenRecordsTask;
import com.elvitro.quickexpensemanager.util.mainactivity.SummaryTask;
import com.elvitro.quickexpensemanager.util.photo.PhotoClickListener;
import com.elvitro.quickexpensemanager.util.photo.PhotoTask;

import java.util.List;
import java.util.Map;

public class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TaskCompletionCode.GOOGLE_DRIVE_AUTO_BACKUP_TASK_COMPLETE: // drive backup time
                Object object10 = msg.obj;
                // A backup task's manager must be a GoogleDriveAutoBackup; no results are passed,
                // the component just reacts.
                GoogleDriveAutoBackup googleDriveAutoBackup = (GoogleDriveAutoBackup)((GoogleDriveAutoBackupTask) object10).getTaskManager();
                googleDriveAutoBackup.setDataFromHandler();
                break;
            case TaskCompletionCode.PHOTO_TASK_COMPLETE: // camera images loaded
                Object object1 = msg.obj;
                PhotoTask photoTask1 = (PhotoTask)object1;
                Map<String, Bitmap> images1 = photoTask1.getImageToBitmap();
                // Only a PhotoTask whose manager is a CameraUtil may arrive with this code; the
                // bitmaps go to it as one map.
                CameraUtil cameraUtil = (CameraUtil)photoTask1.getPhotoTaskManager();
                cameraUtil.setImagesFromHandler(images1);
                break;
            case TaskCompletionCode.PHOTO_TASK_COMPLETE_FULL_IMAGE: // show image via the default app
                Object object2 = msg.obj;
                PhotoTask photoTask2 = (PhotoTask)object2;
                Map<String, Bitmap> images2 = photoTask2.getImageToBitmap();
                Map<String, String> imageToFullPath2 = photoTask2.getImageToFullPath();
                // Picks the first key in HashMap iteration order, which need not match the order
                // of the comma-separated names, so with several images which one opens is
                // unspecified.
                String firstImage = null;
                for(String image : images2.keySet()) {
                    firstImage = image;
                    break;
                }
                // An empty map opens nothing; both maps share the same keys, so the path lookup
                // finds the chosen name.
                if(firstImage != null) {
                    // Reached from PhotoClickListener.handleTaskCompletion, which posts its own
                    // PhotoTask under this code.
                    PhotoClickListener photoClickListener = (PhotoClickListener) photoTask2.getPhotoTaskManager();
                    photoClickListener.showImageWithBuiltInApplications(imageToFullPath2.get(firstImage));
                }
                break;
            case TaskCompletionCode.SUMMARY_CHART_TASK_COMPLETE: // summary
                Object object3 = msg.obj;
                SummaryTask summaryTask = ((SummaryTask)object3);
                // All four keys are present because SummaryTask.execute writes them before
                // reporting.
                Map<String, Double> expenseIncomeValues = summaryTask.getExpenseIncomeValues();
                SummaryChartComponent summaryChartComponent = (SummaryChartComponent) summaryTask.getTaskManager();
                // For YEARLY or WEEKLY views the "Month" keys already hold the year or week totals;
                // the "Year" keys fill the annual summary card.
                summaryChartComponent.setDataForMonth(expenseIncomeValues.get("expenseMonth"), expenseIncomeValues.get("incomeMonth"));
                summaryChartComponent.setSummaryYear(expenseIncomeValues.get("expenseYear"), expenseIncomeValues.get("incomeYear"));
                break;
            case TaskCompletionCode.CATEGORY_CHART_TASK_COMPLETE: // category records
                Object object4 = msg.obj;
                CategoryRecordsTask categoryRecordsTask = ((CategoryRecordsTask)object4);
                List<Record> records = categoryRecordsTask.getRecords();
                CategoryRecordsComponent categoryRecordsComponent = (CategoryRecordsComponent)categoryRecordsTask.getTaskManager();
                // Month, year and payment filter come from the task itself, so the component
                // renders the period that was actually queried.
                categoryRecordsComponent.setCategoryRecordsFromHandler(records, categoryRecordsTask.getMonth(), categoryRecordsTask.getYear(), categoryRecordsTask.getPaymentString());
                break;
            case TaskCompletionCode.ACCOUNTS_TASK_COMPLETE: // account details
                Object object5 = msg.obj;
                AccountDetailsTask accountDetailsTask = ((AccountDetailsTask)object5);
                AccountsListComponent accountsListComponent = (AccountsListComponent)accountDetailsTask.getTaskManager();
                // Seven collections from one task are passed together; their order must match the
                // setter's parameters.
                accountsListComponent.setDataFromHandler(
                        accountDetailsTask.getAccounts(),
                        accountDetailsTask.getPaymentMethods(),
                        accountDetailsTask.getAccountsIncome(),
                        accountDetailsTask.getAccountsExpense(),
                        accountDetailsTask.getExcludedPaymentMethods(),
                        accountDetailsTask.getAccountToInitialAmount(),
                        accountDetailsTask.getPaymentMethodToIconbackground()
                );
                break;
            case TaskCompletionCode.CALENDAR_TASK_COMPLETE: // calendar
                Object object6 = msg.obj;
                CalendarTask calendarTask = ((CalendarTask)object6);
                CalendarComponent calendarComponent = (CalendarComponent)calendarTask.getTaskManager();
                // Expense, income and bill maps all come from the same task run.
                calendarComponent.setDataFromHandler(calendarTask.getMapExpense(), calendarTask.getMapIncome(), calendarTask.getMapBills());
                break;
            // The remaining cases follow one pattern: cast the task, cast its manager, pass the
            // task's results to the manager's setDataFromHandler.
            case TaskCompletionCode.LAST_TEN_TASK_COMPLETE: // last ten records
                Object object7 = msg.obj;
                LastTenRecordsTask lastTenRecordsTask = ((LastTenRecordsTask)object7);
                LastTenRecordsMovement lastTenRecordsMovement = (LastTenRecordsMovement)lastTenRecordsTask.getTaskManager();
                lastTenRecordsMovement.setDataFromHandler(lastTenRecordsTask.getRecords());
                break;
            case TaskCompletionCode.BUDGET_TASK_COMPLETE: // budget
                Object object8 = msg.obj;
                BudgetTask budgetTask = ((BudgetTask)object8);
                BudgetMainComponent budgetMainComponent = (BudgetMainComponent)budgetTask.getTaskManager();
                budgetMainComponent.setDataFromHandler(budgetTask.getRecord());
                break;
            case TaskCompletionCode.SEVEN_DAYS_TASK_COMPLETE: // last seven days
                Object object9 = msg.obj;
                LastSevenDaysTask lastSevenDaysTask = ((LastSevenDaysTask)object9);
                LastSevenDays lastSevenDays = (LastSevenDays)lastSevenDaysTask.getTaskManager();
                // The payment filter travels with the records, so the component knows which filter
                // they were read under.
                lastSevenDays.setDataFromHandler(lastSevenDaysTask.getRecords(), lastSevenDaysTask.getPaymentString());
                break;
        }
    }
}
