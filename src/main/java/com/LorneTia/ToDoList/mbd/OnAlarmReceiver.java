/*
 * Handles two broadcasts. On boot completion it reads every notification row, and for each flagged
 * "true" whose date and start time are still ahead, it rebuilds the alarm with the task's texts,
 * keyed by the task id as AddTaskActivity does. On the ACTION_GET_CONTENT action carried by those
 * alarms, it posts a notification with the task's title, times and description and vibrates for
 * one second.
 */
package com.LorneTia.ToDoList.mbd;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Notf;
import com.LorneTia.ToDoList.mbd.adapter.Task;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OnAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * Reschedule the notifications after the phone reboots
         */
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            NotificationsDB db = new NotificationsDB(context);
            TasksDB tasksDB = new TasksDB(context);
            List<Notf> notfList = db.getAllNotf();
            AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // same intent as the one scheduled when the task was added
            Intent alarmIntent = new Intent(context, OnAlarmReceiver.class);
            // The action must be ACTION_GET_CONTENT so the fired alarm reaches the notification
            // branch below and the PendingIntent matches the one AddTaskActivity created.
            alarmIntent.setAction(Intent.ACTION_GET_CONTENT);
            for (int i = 0; i < notfList.size(); i++) {
                // The month is the stored zero-based text, which fits Calendar.MONTH directly;
                // milliseconds keep the current value.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MONTH, Integer.parseInt(notfList.get(i).getNumberMonth()));
                cal.set(cal.YEAR, notfList.get(i).getYear());
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(notfList.get(i).getDayMonth()));
                cal.set(Calendar.HOUR_OF_DAY, notfList.get(i).getHourDay());
                cal.set(Calendar.MINUTE, notfList.get(i).getMinute());
                cal.set(Calendar.SECOND, 0);
                // Skips rows whose time has passed or whose alarm flag is "false", which covers
                // tasks saved with the switch off.
                if (new Date().before(cal.getTime()) && notfList.get(i).getAlarm().equals("true")) {
                    // The row's key is its task's id, so the alarm carries that task's texts.
                    for (Task task : tasksDB.getTasksOfDay(notfList.get(i).getIdDay())) {
                        if (task.getId() == notfList.get(i).getIdTaskDay()) {
                            alarmIntent.putExtra("taskTitle", task.getTitle());
                            alarmIntent.putExtra("taskDesc", task.getDescription());
                            // Times are joined without padding, the same "9:5" form setAlarm uses.
                            alarmIntent.putExtra("taskS", task.getHourStart() + ":" + task.getMinuteStart());
                            alarmIntent.putExtra("taskE", task.getHourEnd() + ":" + task.getMinuteEnd());
                        }
                    }
                    // The same request code and flag as AddTaskActivity.setAlarm, so each task
                    // keeps a single pending alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) notfList.get(i).getIdTaskDay(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mgrAlarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                }
            }
        }
        /**
         * notification
         */
        else if (intent.getAction().equals(Intent.ACTION_GET_CONTENT)) {
            Log.e("tag","intent action : " + intent.getAction() + " / context : " + context.toString());
            String taskTitle = intent.getStringExtra("taskTitle");
            String taskDesc = intent.getStringExtra("taskDesc");
            String taskS = intent.getStringExtra("taskS");
            String taskE = intent.getStringExtra("taskE");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // setAutoCancel removes the notification when the user taps it; the start and end
            // times lead the text, followed by the description.
            builder.setAutoCancel(true).setSmallIcon(R.mipmap.icon_todo_list_reminder).setContentTitle(taskTitle).setContentText(taskS + " - " + taskE + " \n " + taskDesc);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is always 1, so a later alarm replaces any earlier notification
            // still showing.
            notificationManager.notify(1, builder.build());
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 1000 ms, one second, alongside the notification.
            v.vibrate(1000);
        }
    }
}
