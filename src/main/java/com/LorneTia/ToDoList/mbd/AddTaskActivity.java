/*
 * Screen that collects a task's title, description, start and end times and a notification switch
 * for the day given in the DAY_ID extra, then saves it. Both time buttons share one
 * TimePickerDialog listener, and onTimeSet tells them apart by the fragment tag, storing the hour
 * and minute fields that addTask later reads. On save, addTask writes the task row and, if asked,
 * schedules a broadcast to OnAlarmReceiver at the day's date plus the start time. It then records
 * a notification row with an alarm flag and opens ListTaskActivity. Two banner ads follow the
 * activity lifecycle through onPause, onResume and onDestroy.
 */
package com.LorneTia.ToDoList.mbd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;
import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.LorneTia.ToDoList.mbd.adapter.Task;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class AddTaskActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    Button btnAdd, pickStartTime, pickEndTime;
    EditText title, description;
    TextView tvStartTime, tvEndTime;
    Switch notification;
    /**
     * Start and end times chosen in the pickers, as 24-hour hour and minute values; they stay 0
     * (00:00) until a picker reports a time, so a task saved without picking gets midnight for
     * both.
     */
    int minEnd, hourEnd, minStart, hourStart;
    private AdView mAdView, mAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        //ads
        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //ads
        MobileAds.initialize(this, getResources().getString(R.string.app_ad_id));
        mAdView2 = (AdView) findViewById(R.id.ad_view2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar_add);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(), R.color.mdtp_white, null));
        toolbar.setSubtitleTextColor(ResourcesCompat.getColor(getResources(), R.color.mdtp_white, null));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // back list task activity
                int idDay = getIntent().getIntExtra("DAY_ID", -1);
                Intent intent = new Intent(getBaseContext(), ListTaskActivity.class);
                intent.putExtra("DAY_ID", idDay);
                startActivity(intent);
            }
        });

        //init the values
        minEnd = 0;
        hourEnd = 0;
        minStart = 0;
        hourStart = 0;

        //instance object
        btnAdd = (Button) findViewById(R.id.btn_add);
        pickStartTime = (Button) findViewById(R.id.pickStartTime);
        pickEndTime = (Button) findViewById(R.id.pickEndTime);
        title = (EditText) findViewById(R.id.input_task);
        description = (EditText) findViewById(R.id.input_desc);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        notification = (Switch) findViewById(R.id.switch2);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addTask();
            }
        });

        pickStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The dialog opens on the current time in 24-hour mode; the result arrives in
                // onTimeSet, which uses the "StartTimePicker" tag passed to show() to decide which
                // fields to fill.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        AddTaskActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true);
                timePickerDialog.setTitle("Pick Time");
                timePickerDialog.show(getFragmentManager(), "StartTimePicker");
            }
        });

        pickEndTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                        AddTaskActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true);
                timePickerDialog.setTitle("Pick Time");

                // This tag must match the "EndTimePicker" case in onTimeSet; a time from a picker
                // with any other tag is ignored there.
                timePickerDialog.show(getFragmentManager(), "EndTimePicker");
            }
        });
    }
    //inflate the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.add_task_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_task_complete:
                //save the task and go back to the task list of the day
                addTask();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    //add the support toolbar back button functionality
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /*
     * Add new task
     */
    private void addTask() {
        // Without a DAY_ID extra nothing is saved, but the list screen is still opened, with -1.
        int idDay = getIntent().getIntExtra("DAY_ID", -1);
        // Kept as the text "true" or "false", the same string form the task and notification rows
        // use for their flags.
        String not = String.valueOf(notification.isChecked());
        if (idDay != -1) {
            TasksDB db = new TasksDB(this);
            // Arguments go in the order title, description, a "false" flag, start hour, end hour,
            // notification text, start minute, end minute, day id; the returned Task supplies the
            // id used for the alarm and the notification row.
            Task task = db.createTask(title.getText().toString(), description.getText().toString(), "false",hourStart,hourEnd,not,minStart,minEnd, idDay);
            DaysDB dbDay = new DaysDB(this);
            Day day = dbDay.getDayById(idDay);
            // Stays "false" unless an alarm is requested; the notification row is written either
            // way, and OnAlarmReceiver only reschedules rows flagged "true".
            String alarm = "false";
            // The request code shared by the alarm and its notification row is the task's id, which
            // no other task on any day has. The boot receiver rebuilds the PendingIntent from it.
            int idTask = task.getId();
            if(notification.isChecked()){
                // The day's month is stored zero-based as text, so it goes straight into
                // Calendar.MONTH.
                setAlarm(Integer.parseInt(day.getNumberMonth()), day.getDayOfMonth(), Integer.parseInt(day.getYear()), hourStart, minStart, idTask);
                // Set to "true" even when setAlarm skips a time already past; the boot receiver
                // checks the time again before rescheduling.
                alarm = "true";
            }
            NotificationsDB notificationsDB = new NotificationsDB(this);
            notificationsDB.createNotification(Integer.parseInt(day.getNumberMonth()), day.getDayOfMonth(),Integer.parseInt(day.getYear()), hourStart, minStart, alarm, idTask, idDay);
        }
        // Starts a new ListTaskActivity rather than finishing this one, so the list is rebuilt
        // with the new task.
        Intent intent = new Intent(this, ListTaskActivity.class);
        intent.putExtra("DAY_ID", idDay);
        startActivity(intent);
    }

   /*
   * Schedule the notification alarm
   */
    private void setAlarm(int monthOfYear, int dayOfMonth, int year, int hourStart, int minuteStart, int idTask) {
        // The Calendar starts from now and has its month, year, day, hour, minute and second
        // overwritten; milliseconds keep whatever the current time had.
        AlarmManager mgrAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // monthOfYear must be zero-based like Calendar.MONTH, so 2 means March.
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(cal.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, hourStart);
        cal.set(Calendar.MINUTE, minuteStart);
        cal.set(Calendar.SECOND, 0);
        // A time that is not in the future schedules nothing, so a task saved for an earlier hour
        // today gives no notification.
        if (new Date().before(cal.getTime())) {
            Log.e("tag","month" + monthOfYear + " dayOfMonth " + dayOfMonth + " hour "+ hourStart + " minute "+ minuteStart);
            Intent intent = new Intent(this, OnAlarmReceiver.class);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("taskTitle", title.getText().toString());
            intent.putExtra("taskDesc", description.getText().toString());
            // Times are joined without padding, so a start of 9 h 5 min travels as "9:5".
            intent.putExtra("taskS", hourStart + ":" + minuteStart);
            // The end time comes from the activity fields, not from the parameters, so it is
            // whatever the end picker last set.
            intent.putExtra("taskE", hourEnd + ":" + minEnd);
            // The request code is the task id, so each task gets its own PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code and
            // action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, idTask, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP fires at wall-clock time and wakes the device; alarms do not survive a
            // reboot, which is why OnAlarmReceiver rebuilds them from the notification rows.
            mgrAlarm.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
        }
    }

  /*
   * Cancel  Notification
   */
    private void cancelAlarm(int requestCode, Intent intent, AlarmManager alarmManager) {
        PendingIntent mAlarmPendingIntent;
        // Builds an activity-type PendingIntent from requestCode and intent, discarding any
        // existing one through FLAG_CANCEL_CURRENT, and asks AlarmManager to cancel alarms that
        // match it.
        mAlarmPendingIntent = PendingIntent.getActivity(
                this,
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(mAlarmPendingIntent);
    }

  /*
   * Set Time
   */
    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {
        // getTag returns the tag given to show(), which separates the two pickers; the seconds
        // argument is not used.
        switch (view.getTag()) {
            case "StartTimePicker":
                hourStart = hourOfDay;
                minStart = minute;
                // Every branch below replaces this text with the padded form.
                tvStartTime.setText(hourOfDay + " : " + minute);
                // x/10 < 1 tests for a single digit, and the branches pad only what needs it: hour
                // 7 and minute 5 show "07 : 05", 7 and 30 show "07 : 30", 14 and 5 show "14 : 05",
                // 14 and 30 show "14 : 30".
                if(hourStart/10 < 1 && minStart/10 < 1){
                    tvStartTime.setText("0" + hourOfDay + " : " + "0" + minute);
                }
                else if(hourStart/10 < 1){
                    tvStartTime.setText("0" + hourOfDay + " : " + minute);
                }
                else if(minStart/10 < 1){
                    tvStartTime.setText(hourOfDay + " : " + "0" + minute);
                }
                else {
                    tvStartTime.setText(hourOfDay + " : " + minute);
                }
                break;
            case "EndTimePicker":
                hourEnd = hourOfDay;
                minEnd = minute;
                // Same single-digit padding as the start time, applied to the end label.
                if(hourEnd/10 < 1 && minEnd/10 < 1){
                    tvEndTime.setText("0" + hourOfDay + " : " + "0" + minute);
                }
                else if(hourEnd/10 < 1){
                    tvEndTime.setText("0" + hourOfDay + " : " + minute);
                }
                else if(minEnd/10 < 1){
                    tvEndTime.setText(hourOfDay + " : " + "0" + minute);
                }
                else {
                    tvEndTime.setText(hourOfDay + " : " + minute);
                }
                break;
        }

    }
    @Override
    public void onPause() {
        if (mAdView != null || mAdView2 != null) {
            // Pauses both banners before the superclass pauses the activity.
            mAdView.pause();
            mAdView2.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null || mAdView2 != null) {
            // Resumes both banners after the activity itself has resumed.
            mAdView.resume();
            mAdView2.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (mAdView != null || mAdView2 != null) {
            // Releases both ad views before the activity is torn down.
            mAdView.destroy();
            mAdView2.destroy();
        }
        super.onDestroy();
    }

}
