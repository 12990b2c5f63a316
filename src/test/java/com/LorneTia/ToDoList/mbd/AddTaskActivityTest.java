/*
 * Robolectric tests that drive AddTaskActivity as a user would: home screen, a day's card, the
 * list's add action, then the form, whose times are set through the real time picker dialogs. Each
 * test saves days first and fills the form through fill. It then presses the add button, the
 * toolbar's complete action or its back arrow. Finally it checks the stored task and notification
 * rows, the alarms on the system AlarmManager and the list screen started next.
 */
package com.LorneTia.ToDoList.mbd;

import static android.os.Looper.getMainLooper;
import static com.LorneTia.ToDoList.mbd.ListTaskActivityTest.alarms;
import static com.LorneTia.ToDoList.mbd.ListTaskActivityTest.at;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.day;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.grid;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.saveDay;
import static com.LorneTia.ToDoList.mbd.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.LorneTia.ToDoList.mbd.adapter.Notf;
import com.LorneTia.ToDoList.mbd.adapter.Task;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTaskActivityTest {
    /** The screen that the started intent opens, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // Robolectric records started intents instead of launching them, so the helper takes the
        // latest one and checks that it names the expected class before building that activity
        // from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and idling the main looper lets posted work finish
        // before the caller reads views.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Home, the only day, its add action. */
    static AddTaskActivity openAddTask() {
        return openAddTask(0);
    }

    /**
     * position is the card index on the home grid, where the day saved last sits at 0; the add
     * action's intent then carries that day's id.
     */
    static AddTaskActivity openAddTask(int position) {
        ListTaskActivity list = ListTaskActivityTest.openDay(position);
        shadowOf(list).clickMenuItem(R.id.action_add_task);
        return next(list, AddTaskActivity.class).get();
    }

    static void pickTime(AddTaskActivity activity, int button, String tag, int hour, int minute) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        // Each picker is shown as a fragment under its own tag, StartTimePicker or EndTimePicker;
        // 24-hour mode is required so that hour 14 is taken as is.
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(picker.is24HourMode());
        ((RadialPickerLayout) picker.getDialog().findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        // OK is pressed on the dialog's own button and the looper idled, so the activity's time
        // texts are updated before the caller reads them.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void fill(AddTaskActivity activity, String title, boolean reminder) {
        ((EditText) activity.findViewById(R.id.input_task)).setText(title);
        ((EditText) activity.findViewById(R.id.input_desc)).setText(title + " notes");
        // The times 09:05 and 14:03 use single-digit values, which exercises both the zero padding
        // on screen and the unpadded "9:5" and "14:3" in the alarm's extras.
        pickTime(activity, R.id.pickStartTime, "StartTimePicker", 9, 5);
        pickTime(activity, R.id.pickEndTime, "EndTimePicker", 14, 3);
        // notification is a field of the activity; its state at save time decides whether the
        // reminder row is "true" and an alarm is set.
        activity.notification.setChecked(reminder);
    }

    @Test
    public void picksZeroPaddedTimesAndSavesThem() {
        Day day = saveDay(day(1));
        AddTaskActivity activity = openAddTask();
        fill(activity, "Shop", false);
        assertEquals("09 : 05", ((TextView) activity.findViewById(R.id.tvStartTime)).getText().toString());
        assertEquals("14 : 03", ((TextView) activity.findViewById(R.id.tvEndTime)).getText().toString());
        activity.findViewById(R.id.btn_add).performClick();
        Task task = new TasksDB(activity).getAllTasks((int) day.getId()).get(0);
        assertEquals(9, task.getHourStart());
        assertEquals(5, task.getMinuteStart());
        assertEquals(14, task.getHourEnd());
        assertEquals(3, task.getMinuteEnd());
    }

    @Test
    public void addsTasksWithTheirReminderRowsAndOpensTheDaysList() {
        Day day = saveDay(day(1));
        AddTaskActivity activity = openAddTask();
        fill(activity, "Shop", true);
        activity.findViewById(R.id.btn_add).performClick();
        ListTaskActivity list = next(activity, ListTaskActivity.class).get();
        assertEquals("Shop", text(grid(list).getChildAt(0), R.id.title));
        Task task = new TasksDB(activity).getAllTasks((int) day.getId()).get(0);
        assertEquals("Shop notes", task.getDescription());
        assertFalse(task.getDone());
        assertTrue(task.getNotification());
        Notf row = new NotificationsDB(activity).getNotfByIdTaskDay(task.getId());
        assertEquals("true", row.getAlarm());
        assertEquals(day.getId(), row.getIdDay());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        // triggerAtTime is cut to whole seconds, so 09:05:00.437 becomes 09:05:00.000 and can be
        // compared with at.
        assertEquals(at(day(1), 9, 5), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime / 1000 * 1000);
        // The alarm's PendingIntent uses the task id as its request code.
        assertEquals(task.getId(), shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getRequestCode());
        ListTaskActivityTest.assertShopTexts(shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent(), "14:3");

        fill(activity, "Run", false);
        // The second task is saved through the toolbar's complete action with the reminder off.
        // Its row is still written, with alarm "false", and the earlier alarm stays the only one.
        shadowOf(activity).clickMenuItem(R.id.action_add_task_complete);
        List<Task> tasks = new TasksDB(activity).getAllTasks((int) day.getId());
        assertEquals("Run", tasks.get(1).getTitle());
        assertFalse(tasks.get(1).getNotification());
        assertEquals("false", new NotificationsDB(activity).getNotfByIdTaskDay(tasks.get(1).getId()).getAlarm());
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(2, grid(next(activity, ListTaskActivity.class).get()).getChildCount());
    }

    @Test
    public void remindersOfTasksOnTwoDaysKeepTheirOwnAlarmsWhenTaskAndDayIdsAddUpAlike() {
        // Days are saved in reverse date order, so the later-saved, sooner day sits at grid
        // position 0 and gets the first task. Task and day ids thus cross, and both reminders must
        // still get their own alarm.
        saveDay(day(2));
        saveDay(day(1));
        for (int position : new int[] {0, 1}) {
            AddTaskActivity activity = openAddTask(position);
            fill(activity, "Task " + position, true);
            activity.findViewById(R.id.btn_add).performClick();
        }
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void withNoDaySavesNothingAndOpensAnEmptyList() {
        saveDay(day(1));
        // Built with no intent, so DAY_ID is absent; the list opened afterwards receives -1.
        ActivityController<AddTaskActivity> controller = Robolectric.buildActivity(AddTaskActivity.class).setup();
        AddTaskActivity activity = controller.get();
        fill(activity, "Shop", true);
        activity.findViewById(R.id.btn_add).performClick();
        ListTaskActivity list = next(activity, ListTaskActivity.class).get();
        assertEquals(-1, list.getIntent().getIntExtra("DAY_ID", 0));
        assertEquals(0, grid(list).getChildCount());
        assertEquals(0, new NotificationsDB(activity).getAllNotf().size());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        // Runs the rest of the lifecycle on the dayless screen: pause, resume, stop and destroy.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void backArrowReturnsToTheDaysList() {
        Day day = saveDay(day(0));
        AddTaskActivity activity = openAddTask();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar_add);
        // The navigation arrow is found as an ImageButton child of the toolbar and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(day.getId(), next(activity, ListTaskActivity.class).get().getIntent().getIntExtra("DAY_ID", -1));
    }
}
