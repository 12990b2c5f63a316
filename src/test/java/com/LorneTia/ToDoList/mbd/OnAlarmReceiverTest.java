/*
 * Robolectric tests of what happens when reminders fire and when the device boots. The first test
 * turns a reminder on through the list screen, fires the alarm on the shadow AlarmManager, and
 * checks the posted notification and the vibration. The second writes reminder rows directly,
 * sends the boot broadcast, and checks which rows are scheduled again.
 */
package com.LorneTia.ToDoList.mbd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static com.LorneTia.ToDoList.mbd.ListTaskActivityTest.alarms;
import static com.LorneTia.ToDoList.mbd.ListTaskActivityTest.at;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.day;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.grid;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.saveDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OnAlarmReceiverTest {
    @Test
    public void aFiredReminderPostsTheTasksNotificationAndVibrates() {
        Day day = saveDay(day(1));
        ListTaskActivityTest.saveTask(day, "Shop", 9, 5);
        ListTaskActivity list = ListTaskActivityTest.openDay();
        // Turning the switch on schedules the alarm, which the next line fires at once without
        // waiting for its time.
        grid(list).getChildAt(0).findViewById(R.id.switch1).performClick();
        shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
        Context context = getApplication();
        // The reminder is posted under notification id 1; its text joins start and end as "9:5 -
        // 10:0" alongside the description.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Shop", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains("9:5 - 10:0"));
        assertTrue(shadowOf(notification).getContentText().toString().contains("Shop notes"));
        assertEquals(R.mipmap.icon_todo_list_reminder, notification.getSmallIcon().getResId());
        // The vibrator is asked to run for 1000 ms.
        assertEquals(1000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void bootSchedulesAgainOnlyTheRowsThatAreOnAndAhead() {
        // The arguments give a 9:05 start and a 10:00 end on day id 1; the minute values follow
        // the notification flag in the argument list.
        new TasksDB(getApplication()).createTask("Shop", "Shop notes", "false", 9, 10, "true", 5, 0, 1);
        NotificationsDB rows = new NotificationsDB(getApplication());
        Calendar tomorrow = day(1), yesterday = day(-1);
        for (Calendar date : new Calendar[] {tomorrow, yesterday}) {
            for (String alarm : new String[] {"true", "false"}) {
                // code is the number of rows written so far plus one, so the four rows get task
                // ids 1 to 4 in order: tomorrow on, tomorrow off, yesterday on, yesterday off.
                int code = rows.getAllNotf().size() + 1;
                rows.createNotification(date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.YEAR), 9, 5, alarm, code, 1);
            }
        }
        getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // Only tomorrow's row with code 1, the one that is on and still ahead, is scheduled;
        // yesterday's on row and both off rows are skipped.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(at(tomorrow, 9, 5), alarm.triggerAtTime / 1000 * 1000);
        // Request code 1 is that row's task id, and the alarm's extras carry the Shop texts with
        // the end "10:0".
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        ListTaskActivityTest.assertShopTexts(shadowOf(alarm.operation).getSavedIntent(), "10:0");
    }
}
