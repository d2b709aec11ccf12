/*
 * Distinct integer codes 1 to 11 that name completed or failed background tasks, such as photo
 * loads, chart builds and Drive auto backup, so a receiver can tell them apart.
 */
package com.elvitro.quickexpensemanager.util;

final public class TaskCompletionCode {
    public static final int PHOTO_TASK_COMPLETE = 1;
    public static final int PHOTO_TASK_COMPLETE_FULL_IMAGE = 2;
    public static final int SUMMARY_CHART_TASK_COMPLETE = 3;
    public static final int CATEGORY_CHART_TASK_COMPLETE = 4;
    public static final int ACCOUNTS_TASK_COMPLETE = 5;
    public static final int CALENDAR_TASK_COMPLETE = 6;
    public static final int LAST_TEN_TASK_COMPLETE = 7;
    public static final int BUDGET_TASK_COMPLETE = 8;
    public static final int SEVEN_DAYS_TASK_COMPLETE = 9;
    public static final int GOOGLE_DRIVE_AUTO_BACKUP_TASK_COMPLETE = 10;
    public static final int GOOGLE_DRIVE_AUTO_BACKUP_TASK_FAILED = 11;
}
