/*
 * Binds a list of Day objects to cards in a RecyclerView. Each card shows the day's date, a task
 * count read from the database on every bind, a marker for the current date, and a greyed look for
 * days created before today. A card tap goes to one listener, held in a static field and shared by
 * every DayAdapter. The overflow icon opens a confirmation dialog that removes the day from the
 * list, from DaysDB and from NotificationsDB, then refreshes the list. When the last day is
 * removed, the adapter starts MainActivity.
 */
package com.LorneTia.ToDoList.mbd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorneTia.ToDoList.mbd.MainActivity;
import com.LorneTia.ToDoList.mbd.R;
import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.SQLite.NotificationsDB;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.MyViewHolder> {
   /**
    * Held by reference, so removals made in the delete dialog also change the caller's list.
    */
   private List<Day> dayList;


    /**
     * Static, so the latest setOnItemClickListener call on any DayAdapter serves the cards of all
     * of them. It must be set before a card is tapped, because onClick calls it without a null
     * check.
     */
    private static ClickListener clickListener;
    private Context context;
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        TextView dayOfMonth;
        TextView nameMonth;
        TextView numberTasks;
        ImageView overflow;
        ImageView today;
        MyViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // Only the card sends taps to the shared listener. The overflow icon gets its own
            // listener in onBindViewHolder.
            cardView.setOnClickListener(this);
            dayOfMonth = (TextView) itemView.findViewById(R.id.numberMonth);
            nameMonth = (TextView) itemView.findViewById(R.id.nameMonth);
            numberTasks = (TextView) itemView.findViewById(R.id.numberTasks);
            overflow = (ImageView) itemView.findViewById(R.id.overflow);
            today = (ImageView) itemView.findViewById(R.id.today);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while a removal is pending.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
    public DayAdapter(Context context,List<Day> days) {
        this.context = context;
        this.dayList = days;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_day, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Day day = dayList.get(position);
        holder.dayOfMonth.setText(String.valueOf(day.getDayOfMonth()));
        holder.nameMonth.setText(day.getNameMonth());
        // Opens a TasksDB and queries it on every bind, so the count is whatever the database
        // holds when the card is bound.
        holder.numberTasks.setText(day.numberOfTasks(day.getId(),context)+" Tasks");
        String dateCreation =day.getDateCreation();
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

        try {
            // The current date parts come from the device clock. "MM" gives a one-based month, for
            // example 3 in March.
            int yearNow = Integer.parseInt(sdfYear.format(new Date()));
            int monthNow = Integer.parseInt(sdfMonth.format(new Date()));
            int dayNow = Integer.parseInt(sdfDay.format(new Date()));
            // dateCreation must start with eight digits laid out as year, month, day. A null or
            // shorter value throws here and the catch below only logs it, so the holder keeps the
            // today and enabled state it had before it was recycled.
            int yearCrea = Integer.parseInt(dateCreation.substring(0, 4));
            int monthCrea = Integer.parseInt(dateCreation.substring(4, 6));
            int dayCrea = Integer.parseInt(dateCreation.substring(6, 8));

            Log.e("date","/"+yearCrea+" "+day.getYear()+"/"+monthCrea+" "+day.getNumberMonth()+"/"+dayCrea+" "+day.getDayOfMonth());
            // numberMonth is zero-based, so one is taken from the one-based monthNow. In March,
            // monthNow is 3 and matches a stored numberMonth of "2".
            if(yearNow==Integer.parseInt(day.getYear()) && monthNow-1==Integer.parseInt(day.getNumberMonth()) && dayNow==day.getDayOfMonth()){
                holder.today.setVisibility(View.VISIBLE);
            }else{
                holder.today.setVisibility(View.GONE);
            }
            // Compares the creation date, not the day's own date, with today. The card is greyed
            // out if now is past the creation date by year, by month in the same year, or by day
            // in the same month. Equal dates leave it enabled.
            if(yearNow> yearCrea) { setEnabled(holder,false);}
            else if( monthNow>monthCrea && yearNow==yearCrea) { setEnabled(holder,false);}
            else if(dayNow>dayCrea && monthNow==monthCrea && yearNow==yearCrea){setEnabled(holder,false);}
            else {setEnabled(holder,true);}
        }catch (Exception e){
            Log.e(e.getMessage(),"errorParse" );
        }
       holder.overflow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               new LovelyStandardDialog(context)
                       .setTopColorRes(R.color.colorPrimary)
                       .setButtonsColorRes(R.color.colorPrimaryDark)
                       .setIcon(R.drawable.ic_event_busy_black_24dp)
                       .setTitle("Delete Day")
                       .setMessage("all this day's tasks will be removed!")
                       .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The steps run in order: list removal, day row deletion, then
                               // notification rows by day id. An exception at any step is logged,
                               // and the steps already done stay done.
                               try{
                                   DaysDB db = new DaysDB(context);
                                   // Day does not override equals, so remove takes out this exact
                                   // bound instance.
                                   dayList.remove(day);
                                   db.deleteDay(day);
                                   NotificationsDB notificationsDB= new NotificationsDB(context);
                                   notificationsDB.deleteNotf(day.getId());
                                   notifyDataSetChanged();
                                   // With nothing left in the list, MainActivity is started from
                                   // this adapter's context.
                                   if(dayList.isEmpty()){
                                       Intent intent = new Intent(context, MainActivity.class);
                                       context.startActivity(intent);
                                   }
                                   Toast.makeText(context, "The day is removed !", Toast.LENGTH_SHORT).show();
                               }catch(Exception e){
                                   Log.e("error",e.getMessage());
                               }
                           }
                       })
                       .show();
          }
        });

    }


    /**
     * Changes only the enabled state of the three text views. The card tap and the overflow icon
     * keep working on disabled days.
     */
    private void setEnabled(final MyViewHolder holder,boolean enabled){
        holder.dayOfMonth.setEnabled(enabled);
        holder.numberTasks.setEnabled(enabled);
        holder.nameMonth.setEnabled(enabled);
    }
    @Override
    public int getItemCount() {
        return dayList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        DayAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

    }

}
