/*
 * Robolectric tests for a day's task list, reached from the home grid by tapping a day's card.
 * saveTask writes rows straight into TasksDB and NotificationsDB. The tests then tap cards, the
 * done box and the reminder switch, and check the stored rows and the alarms on the shadow
 * AlarmManager. alarms, at and assertShopTexts are shared with the other test classes that check
 * scheduled reminders.
 */
package com.LorneTia.ToDoList.mbd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.day;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.grid;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.saveDay;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.LorneTia.ToDoList.mbd.adapter.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ListTaskActivityTest {
    /** Home, then a tap on the only day's card, as a user opens a day. */
    static ListTaskActivity openDay() {
        return openDay(0);
    }

    static ListTaskActivity openDay(int position) {
        // Each call launches a fresh MainActivity, so a test can reopen a day to see what the list
        // reads back from the database.
        MainActivity home = MainActivityTest.launch();
        grid(home).getChildAt(position).performClick();
        // The tap only records the intent; building ListTaskActivity from it gives the list the
        // same DAY_ID extra.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ListTaskActivity list = Robolectric.buildActivity(ListTaskActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /** Saves a task and its notification row as AddTaskActivity does, with the reminder off. */
    static Task saveTask(Day day, String title, int hourStart, int minuteStart) {
        // Arguments run title, description, done, hour start, hour end, notification, minute
        // start, minute end, day id. The end is one hour after the start at minute 0, so 9:05 ends
        // at 10:00.
        Task task = new TasksDB(getApplication()).createTask(title, title + " notes", "false", hourStart, hourStart + 1, "false", minuteStart, 0, (int) day.getId());
        // The row takes the day's zero-based month parsed back from its stored text, the task's
        // start time, and the same task and day ids.
        new NotificationsDB(getApplication()).createNotification(Integer.parseInt(day.getNumberMonth()), day.getDayOfMonth(), Integer.parseInt(day.getYear()),
                hourStart, minuteStart, "false", task.getId(), (int) day.getId());
        return task;
    }

    /** The texts that the alarm of a "Shop" task from 9:05 carries to its notification. */
    static void assertShopTexts(Intent intent, String end) {
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        assertEquals("Shop", intent.getStringExtra("taskTitle"));
        assertEquals("Shop notes", intent.getStringExtra("taskDesc"));
        // Times travel unpadded as hour:minute, so 9:05 is "9:5"; end is a parameter because it
        // differs between tests.
        assertEquals("9:5", intent.getStringExtra("taskS"));
        assertEquals(end, intent.getStringExtra("taskE"));
    }

    static AlarmManager alarms() {
        // Robolectric shadows this service, so the tests can list, peek and fire the alarms
        // scheduled on it.
        return (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** When an alarm set for the given date and time fires: the code leaves the milliseconds as they are. */
    static long at(Calendar date, int hour, int minute) {
        // Cloned so the caller's date is left unchanged.
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void listsTheDaysTasksAndExpandsATappedCard() {
        Day day = saveDay(day(0));
        saveTask(day, "Shop", 9, 5);
        saveTask(day, "Run", 18, 30);
        ListTaskActivity list = openDay();
        // Tasks show in the order saved, Shop first.
        View first = grid(list).getChildAt(0);
        assertEquals(2, grid(list).getChildCount());
        assertEquals("Run", text(grid(list).getChildAt(1), R.id.title));
        assertEquals("Shop", text(first, R.id.title));
        // The card shows only hours, so 9:05 to 10:00 reads "9 - 10".
        assertEquals("9 - 10", text(first, R.id.hourStartAndEnd));
        assertEquals(View.GONE, first.findViewById(R.id.taskDescription).getVisibility());
        // A tap expands the card to show the description and reminder switch, and a second tap
        // collapses it; the card is taken from the grid again after each tap.
        first.performClick();
        first = grid(list).getChildAt(0);
        assertEquals("Shop notes", text(first, R.id.taskDescription));
        assertEquals(View.VISIBLE, first.findViewById(R.id.taskDescription).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.switch1).getVisibility());
        first.performClick();
        first = grid(list).getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.switch1).getVisibility());
    }

    @Test
    public void savesTheDoneBox() {
        Day day = saveDay(day(0));
        saveTask(day, "Shop", 9, 5);
        grid(openDay()).getChildAt(0).findViewById(R.id.checkboxDone).performClick();
        assertTrue(new TasksDB(getApplication()).getAllTasks((int) day.getId()).get(0).getDone());
        // Opening the day again shows the box checked from the stored value, and clicking it a
        // second time stores false.
        CheckBox done = (CheckBox) grid(openDay()).getChildAt(0).findViewById(R.id.checkboxDone);
        assertTrue(done.isChecked());
        done.performClick();
        assertFalse(new TasksDB(getApplication()).getAllTasks((int) day.getId()).get(0).getDone());
    }

    @Test
    public void reminderSwitchSchedulesAndCancelsTheTasksAlarm() {
        Day day = saveDay(day(1));
        Task task = saveTask(day, "Shop", 9, 5);
        ListTaskActivity list = openDay();
        // The card is expanded first so the switch is shown before it is clicked.
        grid(list).getChildAt(0).performClick();
        Switch reminder = (Switch) grid(list).getChildAt(0).findViewById(R.id.switch1);
        reminder.performClick();
        assertTrue(new TasksDB(list).getAllTasks((int) day.getId()).get(0).getNotification());
        assertEquals("true", new NotificationsDB(list).getNotfByIdTaskDay(task.getId()).getAlarm());
        ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        // The day(1) 9:05 reminder fires at that date and time, and its extras carry the 10:00 end
        // as "10:0".
        assertEquals(at(day(1), 9, 5), alarm.triggerAtTime / 1000 * 1000);
        assertShopTexts(shadowOf(alarm.operation).getSavedIntent(), "10:0");
        reminder.performClick();
        assertFalse(new TasksDB(list).getAllTasks((int) day.getId()).get(0).getNotification());
        assertEquals("false", new NotificationsDB(list).getNotfByIdTaskDay(task.getId()).getAlarm());
        // Switching off sets the row to "false" and cancels the alarm, leaving none scheduled.
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    @Test
    public void eachTasksSwitchKeepsItsOwnAlarmWhenTaskAndDayIdsAddUpAlike() {
        // later is saved first and sooner second, while the tasks go the other way, Shop on sooner
        // then Run on later, so task and day ids cross.
        Day later = saveDay(day(2)), sooner = saveDay(day(1));
        Task shop = saveTask(sooner, "Shop", 9, 5);
        saveTask(later, "Run", 18, 30);
        // On the home grid the day saved last is at position 0, so this line turns on Shop and the
        // next one Run.
        grid(openDay(0)).getChildAt(0).findViewById(R.id.switch1).performClick();
        grid(openDay(1)).getChildAt(0).findViewById(R.id.switch1).performClick();
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        // Switching Run off must cancel only its own alarm, leaving Shop's row on and its alarm
        // the only one.
        grid(openDay(1)).getChildAt(0).findViewById(R.id.switch1).performClick();
        assertEquals("true", new NotificationsDB(getApplication()).getNotfByIdTaskDay(shop.getId()).getAlarm());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals("Shop", shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("taskTitle"));
    }

    @Test
    public void addActionOpensAddTaskForTheSameDay() {
        Day day = saveDay(day(0));
        ListTaskActivity list = openDay();
        shadowOf(list).clickMenuItem(R.id.action_add_task);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day.getId(), intent.getIntExtra("DAY_ID", -1));
    }
}
