/*
 * Posts a daily expense-entry reminder and plans the next one. When the broadcast arrives,
 * initTask shows the notification and then sets an exact alarm for the stored time on the
 * following day. That keeps the reminder going one day at a time. cancelTask rebuilds the matching
 * PendingIntent, with the same receiver and request code, to remove a pending alarm.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.Calendar;
import java.util.Locale;

public class ExpenseEntryReminderHandler {
    public void initTask(Intent intent, Context context) {
        // The notification is shown before the next alarm is set, so a failure in scheduling does
        // not stop today's reminder.
        triggerNotification(context);
        scheduleTask(context, intent);
    }

    public void scheduleTask(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar c2 = Calendar.getInstance(LanguageUtil.getLocale(context));

        // On Android 12 and later, PendingIntent mutability has to be declared, which is why
        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT replaces the extras of an existing
        // match.
        intent.putExtra("isEntryReminder", true);
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pintent = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pintent = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The stored time reads like "h:mm-AM". It is split at "-" into time and marker, then at
        // ":" into hour and minute.
        String entryReminderTime = ExpenseSQLiteHelper.getInstance(context).getEntryReminder();
        String[] timeArray = entryReminderTime.split("-");
        String time = timeArray[0];
        String amPm = timeArray[1];
        String[] timeComponents = time.split(":");
        int hour = Integer.parseInt(timeComponents[0]);
        int minute = Integer.parseInt(timeComponents[1]);
        // Calendar.HOUR runs from 0 to 11, so 12 becomes 0. "12:30-AM" becomes 00:30, and
        // "12:30-PM" becomes 12:30.
        if (hour == 12)
            hour = 0;

        // The alarm is always set for the next day, even if today's time has not passed yet.
        // Seconds and milliseconds keep their current values.
        c2.add(Calendar.DAY_OF_MONTH, 1);
        c2.set(Calendar.HOUR, hour);
        c2.set(Calendar.MINUTE, minute);

        // Any marker other than "am", in any case, is treated as PM.
        if (amPm.toLowerCase(Locale.ENGLISH).equals("am"))
            c2.set(Calendar.AM_PM, Calendar.AM);
        else
            c2.set(Calendar.AM_PM, Calendar.PM);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setAndAllowWhileIdle lets the alarm fire during Doze on API 23 and later.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), pintent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c2.getTimeInMillis(), pintent);
        }
    }

    public void cancelTask(Activity context) {
        // Extras play no part in PendingIntent matching. The cancel only finds an alarm whose
        // intent targets ScheduledTaskHandler with request code 9.
        final Intent intent = new Intent(context, ScheduledTaskHandler.class);
        intent.putExtra("isEntryReminder", true);
        PendingIntent pendingIntentToCancel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentToCancel = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntentToCancel = PendingIntent.getBroadcast(context, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntentToCancel);
    }

    public static void triggerNotification(Context context) {
        String notificationMsg = context.getResources().getString(R.string.entryReminderMsg);
        String msgTitle = context.getResources().getString(R.string.entryReminderHeader);
        showNotification(msgTitle, notificationMsg, context);
    }

    private static void showNotification(String title, String text, Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26. Creating a channel with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "YOUR_CHANNEL_ID";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "YOUR_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");

            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(context, "YOUR_CHANNEL_ID")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);

        // Tapping the notification opens SplashActivity. setAutoCancel removes the notification
        // after the tap.
        Intent startActIntent = new Intent(context, SplashActivity.class);
        PendingIntent pendingIntent;
        int reqCode = 147;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, reqCode, startActIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, reqCode, startActIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        // A fixed notification id means a new reminder replaces any earlier one that is still
        // showing.
        notificationManager.notify(9, builder.build());
    }
}
