/*
 * Binds a day's tasks to expandable cards and writes the user's changes back to the database. At
 * most one card is expanded at a time, tracked by mExpandedPosition; tapping a card toggles it and
 * rebinds the whole list. The done checkbox saves its state through TasksDB. The notification
 * switch saves its state through both TasksDB and NotificationsDB, then schedules or cancels an
 * AlarmManager broadcast to OnAlarmReceiver whose request code is the task's id. The alarm's date
 * comes from the day record looked up by idDay.
 */
package com.LorneTia.ToDoList.mbd.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.LorneTia.ToDoList.mbd.OnAlarmReceiver;
import com.LorneTia.ToDoList.mbd.R;
import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyViewHolder> {
    private List<Task> taskList;
    private static ClickListener clickListener;
    /**
     * Loaded once in the constructor from idDay. The switch handler reads the day again rather
     * than using this field.
     */
    Day day ;
    private Context context;
    private int year, MonthOfYear, numberMonth;
    /**
     * Position of the single expanded card, or -1 when no card is expanded.
     */
    private int mExpandedPosition;
    private final RecyclerView recyclerView;
    /**
     * Id of the day these tasks belong to, used to look up the date for alarms.
     */
    private int idDay;

    public TaskAdapter(Context context, List<Task> tasks,RecyclerView  recyclerView,int idDay) {
        this.context = context;
        this.taskList = tasks;
        this.recyclerView = recyclerView;
        this.mExpandedPosition= -1;
        this.idDay = idDay;
        DaysDB dbDay = new DaysDB(context);
        day = dbDay.getDayById(idDay);

    }
    @Override
    public TaskAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_task, parent, false);


        return new TaskAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Task task=taskList.get(position);
        holder.title.setText(task.getTitle());
        holder.description.setText(task.getDescription());
        holder.time.setText(task.getHourStart() +" - "+ task.getHourEnd());
        Log.e("done","done:1"+task.getDone()+"1");



        // String.valueOf turns whatever getDone returns into text, so only a value that prints as
        // "true" checks the box. A null becomes "null" and unchecks it.
        if(String.valueOf(task.getDone()).equals("true")) {
                holder.done.setChecked(true);
            }else{
            holder.done.setChecked(false);
        }
        if(String.valueOf(task.getNotification()).equals("true")){
            holder.notification.setChecked(true);
       }else{
            holder.notification.setChecked(false);
        }

        final boolean isExpanded = position==mExpandedPosition;
        // Recycled holders are reset on each bind, and the switch and description show only on the
        // expanded card.
        holder.notification.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.description.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.cardView.setActivated(isExpanded);

        // If this card was expanded at bind time, a tap collapses it to -1; otherwise it becomes
        // the only expanded card. With card 2 open, tapping card 5 sets 5 and the rebind closes 2.
        // The two setVisibility calls are overwritten by that rebind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.notification.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                mExpandedPosition = isExpanded ? -1:position;
                notifyDataSetChanged();
            }
        });
        // This is an OnClickListener, not a checked-change listener, so the setChecked calls
        // during binding never write to the database.
        holder.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                task.setDone(cb.isChecked());
                taskList.get(position).setDone(cb.isChecked());
                // The in-memory task and list entry are updated before the database write, so a
                // later rebind shows the same value.
                TasksDB db = new TasksDB(context);
                db.updateTaskDone(task,cb.isChecked());

            }
        });
        holder.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch cb = (Switch) v;
                task.setNotification(cb.isChecked());
                taskList.get(position).setNotification(cb.isChecked());
                // The alarm key is the task's id, as AddTaskActivity stores it.
                int idTask=task.getId();
                TasksDB db = new TasksDB(context);
                db.updateTaskNotification(task,cb.isChecked());
                // The notification row's alarm flag is written before scheduling, so it is set
                // even when setAlarm skips a time that has already passed.
                NotificationsDB dbNotf = new NotificationsDB(context);
                dbNotf.updateNotificationAlarm(idTask,cb.isChecked());
                if(cb.isChecked()){
                    DaysDB db1 = new DaysDB(context);
                    // Reads the day again by idDay. Its year is parsed from text, so a non-numeric
                    // value throws here.
                    Day day = db1.getDayById(idDay);
                    setAlarm(Integer.parseInt(day.getNumberMonth()),day.getDayOfMonth(),Integer.parseInt(day.getYear()),task.getHourStart(),task.getMinuteStart(),idTask,task);
                }if(!cb.isChecked()){
                    NotificationsDB notificationsDB = new NotificationsDB(context);
                    notificationsDB.updateNotificationAlarm(idTask,cb.isChecked());
                    cancelAlarm(idTask);


                }
            }
        });
    }

    /**
     * Intent matching ignores extras, so an intent with the same receiver, action and request code
     * identifies the alarm that setAlarm scheduled for the task, and cancel removes it.
     */
    private void cancelAlarm(int requestCode) {
        AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        PendingIntent mAlarmPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        mgrAlarm.cancel(mAlarmPendingIntent);
    }


    /**
     * monthOfYear must be zero-based.
     */
    private void setAlarm(int monthOfYear,int dayOfMonth, int year, int hourStart, int minuteStart, int idTask, Task task) {
        AlarmManager mgrAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Starts from the current instant and overwrites the date, hour, minute and second; the
        // milliseconds stay from the current time. For example, numberMonth "2", day 14, hour 9
        // and minute 30 fire at 09:30:00 on day 14 of the third month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, hourStart);
        cal.set(Calendar.MINUTE, minuteStart);
        cal.set(Calendar.SECOND, 0);
        // Times that are not after now are skipped without notice, so nothing is scheduled for a
        // start time that has passed.
        if (new Date().before(cal.getTime())){
            Intent intent = new Intent(context, OnAlarmReceiver.class);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.putExtra("taskTitle",task.getTitle());
            intent.putExtra("taskDesc",task.getDescription());
            // Hour and minute are joined without padding, so 9 and 5 give "9:5".
            intent.putExtra("taskS",task.getHourStart()+":"+task.getMinuteStart());
            intent.putExtra("taskE",task.getHourEnd()+":"+task.getMinuteEnd());
            // Request code idTask keys one PendingIntent per task. FLAG_UPDATE_CURRENT replaces
            // the extras of an existing one, so turning the switch on again reschedules rather
            // than adding a second alarm.
            PendingIntent pendingIntent =PendingIntent.getBroadcast(context, idTask, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions, set
            // is inexact and may be delivered late.
            mgrAlarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View item;
        TextView title, description,time;
        Switch notification;
        CheckBox done;
        CardView cardView;

        MyViewHolder(View itemView) {
            super(itemView);
            item=itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.taskDescription);
            notification = (Switch) itemView.findViewById(R.id.switch1);
            time = (TextView) itemView.findViewById(R.id.hourStartAndEnd);
            done = (CheckBox) itemView.findViewById(R.id.checkboxDone);
            cardView = (CardView) itemView.findViewById(R.id.card_view_task);




        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

    }

}
