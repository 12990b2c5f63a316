/*
 * Robolectric tests for the home screen, which lists saved days in a two-column grid, adds days
 * from a date picker, filters and deletes them, and opens a day's task list. saveDay writes days
 * straight into DaysDB, with dates counted from TODAY. launch starts the screen and idles the main
 * looper before grid reads it. The static helpers day, saveDay, launch, grid and text are reused
 * by the other test classes.
 */
package com.LorneTia.ToDoList.mbd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken once, so all dates derived in a run share the same today even if the clock passes
     * midnight.
     */
    static final Calendar TODAY = Calendar.getInstance();

    /** A date the given number of days from today. */
    static Calendar day(int days) {
        // Cloned so TODAY stays unchanged. add rolls the month and year as needed, so day(1) on 31
        // January gives 1 February.
        Calendar c = (Calendar) TODAY.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Saves a day as MainActivity.onDateSet does: month zero-based, dateCreation yyyyMMdd. */
    static Day saveDay(Calendar c) {
        // The month number is stored as zero-based text, so January is "0". dateCreation is year,
        // month and day, so 5 January 2030 becomes "20300105". The month name is always the text
        // "Month".
        return new DaysDB(getApplication()).createDay(c.get(Calendar.DAY_OF_MONTH), "Month", String.valueOf(c.get(Calendar.MONTH)),
                c.get(Calendar.YEAR), String.format("%tY%<tm%<td", c));
    }

    static MainActivity launch() {
        // setup runs create, start and resume on the home screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static RecyclerView grid(Activity activity) {
        // Idling first lets posted work settle, so the child count and views read afterwards are
        // current.
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Picks a date in the shown date picker and presses its OK. */
    static void pick(MainActivity activity, int year, int month, int dayOfMonth) {
        // The picker is a fragment under the tag DatePicker; selecting a day and pressing its OK
        // hands the date to the activity.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        picker.onDayOfMonthSelected(year, month, dayOfMonth);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsDaysNewestFirstWithTaskCountsTodayMarkAndPastGreyed() {
        saveDay(day(-1));
        Day today = saveDay(TODAY);
        saveDay(day(1));
        new TasksDB(getApplication()).createTask("a", "b", "false", 9, 10, "false", 0, 0, (int) today.getId());
        new TasksDB(getApplication()).createTask("c", "d", "false", 9, 10, "false", 0, 0, (int) today.getId());
        MainActivity activity = launch();
        RecyclerView grid = grid(activity);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // emptyListDays and recyclerView are activity fields read directly; with days saved, the
        // empty text is hidden.
        assertEquals(View.GONE, activity.emptyListDays.getVisibility());
        assertEquals(3, grid.getChildCount());
        // Cards come in the reverse of save order, which here is also latest date first: tomorrow,
        // today, yesterday.
        View tomorrow = grid.getChildAt(0), todayCard = grid.getChildAt(1), yesterday = grid.getChildAt(2);
        assertEquals(String.valueOf(day(1).get(Calendar.DAY_OF_MONTH)), text(tomorrow, R.id.numberMonth));
        assertEquals("Month", text(todayCard, R.id.nameMonth));
        // Only today has tasks, two, so it reads "2 Tasks", while a day with none reads "0 Tasks".
        assertEquals("2 Tasks", text(todayCard, R.id.numberTasks));
        assertEquals("0 Tasks", text(yesterday, R.id.numberTasks));
        assertEquals(View.VISIBLE, todayCard.findViewById(R.id.today).getVisibility());
        assertEquals(View.GONE, tomorrow.findViewById(R.id.today).getVisibility());
        assertEquals(View.GONE, yesterday.findViewById(R.id.today).getVisibility());
        // Today's and later cards keep their texts enabled, while the past day's are disabled so
        // it shows greyed.
        assertTrue(todayCard.findViewById(R.id.numberMonth).isEnabled());
        assertTrue(tomorrow.findViewById(R.id.nameMonth).isEnabled());
        assertFalse(yesterday.findViewById(R.id.numberTasks).isEnabled());
    }

    @Test
    public void withNoDayShowsTheEmptyText() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.emptyListDays.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void addsPickedDaysFromThePickerOpenedOnToday() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_add_task);
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        // The picker starts on today, with months zero-based like Calendar.MONTH.
        assertEquals(TODAY.get(Calendar.DAY_OF_MONTH), picker.getSelectedDay().getDay());
        assertEquals(TODAY.get(Calendar.MONTH), picker.getSelectedDay().getMonth());
        pick(activity, 2030, 0, 5);
        shadowOf(activity).clickMenuItem(R.id.action_add_task);
        shadowOf(getMainLooper()).idle();
        // Month 11 is December: it is stored as "11" with the name "December" and dateCreation
        // "20311225".
        pick(activity, 2031, 11, 25);
        List<Day> days = new DaysDB(activity).getAllDays();
        assertEquals(2, days.size());
        // getAllDays returns the day saved last first.
        assertEquals("11", days.get(0).getNumberMonth());
        assertEquals("December", days.get(0).getNameMonth());
        assertEquals("20311225", days.get(0).getDateCreation());
        assertEquals("0", days.get(1).getNumberMonth());
        assertEquals("20300105", days.get(1).getDateCreation());
        assertEquals(2, grid(activity).getChildCount());
    }

    @Test
    public void refusesADuplicateDayAndReopensThePicker() {
        saveDay(TODAY);
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_add_task);
        shadowOf(getMainLooper()).idle();
        Object first = activity.getFragmentManager().findFragmentByTag("DatePicker");
        // Picking today again, when it is already saved, must not add a row; an alert titled "Day
        // is Already exist" is shown instead.
        pick(activity, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, new DaysDB(activity).getAllDays().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Day is Already exist", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog again = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        // OK on the alert shows a new picker instance, not the old one, and it is visible.
        assertNotSame(first, again);
        assertTrue(again.isVisible());
    }

    /** Filters with the dialog's choice, then reopens it and returns the checked choice's id. */
    static int filter(MainActivity activity, int choice) {
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Filter Days", shadowOf(dialog).getTitle().toString());
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns the number of cards left in the grid after filtering.
        return grid(activity).getChildCount();
    }

    @Test
    public void filtersByTheStoredChoiceAcrossRestarts() {
        // otherMonth is never the current month: in January it is February, in any other month
        // January. Set to the 1st of that month, thisYear falls inside this year but not this
        // month, and lastYear falls outside both.
        int otherMonth = TODAY.get(Calendar.MONTH) == 0 ? 1 : 0;
        Calendar thisYear = (Calendar) TODAY.clone();
        thisYear.set(Calendar.DAY_OF_MONTH, 1);
        thisYear.set(Calendar.MONTH, otherMonth);
        Calendar lastYear = (Calendar) thisYear.clone();
        lastYear.add(Calendar.YEAR, -1);
        saveDay(TODAY);
        saveDay(thisYear);
        saveDay(lastYear);
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        assertTrue(((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.all)).isChecked());
        // The month filter keeps only today, year adds thisYear, and all adds lastYear too.
        assertEquals(1, filter(activity, R.id.month));
        assertEquals(2, filter(activity, R.id.year));
        assertEquals(3, filter(activity, R.id.all));
        filter(activity, R.id.year);
        // A fresh launch still filters by year and has the year choice checked, so the choice
        // outlives the activity.
        MainActivity restarted = launch();
        assertEquals(2, grid(restarted).getChildCount());
        shadowOf(restarted).clickMenuItem(R.id.action_filter);
        assertTrue(((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.year)).isChecked());
    }

    @Test
    public void deletesADayWithItsTasksAndNotificationsThenReopensHomeWhenNoneIsLeft() {
        Day kept = saveDay(day(1));
        Day gone = saveDay(TODAY);
        TasksDB tasks = new TasksDB(getApplication());
        NotificationsDB notfs = new NotificationsDB(getApplication());
        for (Day day : new Day[] {kept, gone}) {
            // Each day gets one task with the reminder on and a matching notification row, so the
            // deletes can be counted in all three tables.
            int task = tasks.createTask("t", "d", "false", 9, 10, "true", 0, 0, (int) day.getId()).getId();
            notfs.createNotification(1, 1, 2030, 9, 0, "true", task, (int) day.getId());
        }
        MainActivity activity = launch();
        // Each round deletes the card at position 0, first gone, which was saved last, then kept;
        // left is the number of days that should remain.
        for (int left = 1; left >= 0; left--) {
            grid(activity).getChildAt(0).findViewById(R.id.overflow).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Delete Day", shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("The day is removed !", ShadowToast.getTextOfLatestToast());
            assertEquals(left, new DaysDB(activity).getAllDays().size());
            assertEquals(left, tasks.getTasksOfDay(kept.getId()).size());
            assertEquals(0, tasks.getTasksOfDay(gone.getId()).size());
            assertEquals(left, notfs.getAllNotf().size());
        }
        // Once the last day is deleted, the screen starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensTheTappedDaysTaskList() {
        Day first = saveDay(TODAY);
        saveDay(day(1));
        MainActivity activity = launch();
        // Position 1 holds the day saved first, so its id must be the DAY_ID passed on.
        grid(activity).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListTaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getId(), intent.getIntExtra("DAY_ID", -1));
    }
}
