/*
 * Holds one day's fields for the day list, plus two helpers that open a new TasksDB or DaysDB on
 * each call to count a day's tasks or return the day count as text. DayAdapter reads year and
 * dateCreation, which only the setters fill, so both must be set before a Day is bound.
 */
package com.LorneTia.ToDoList.mbd.adapter;

import android.content.Context;

import com.LorneTia.ToDoList.mbd.SQLite.DaysDB;
import com.LorneTia.ToDoList.mbd.SQLite.TasksDB;

public class Day {
    /**
     * Text whose first eight characters DayAdapter reads as four digits of year, two of month and
     * two of day.
     */
    private String dateCreation;
    private String nameMonth;
    private int dayOfMonth;
    /**
     * Zero-based month stored as text. DayAdapter compares it with the current month minus one,
     * and TaskAdapter passes it straight to Calendar.MONTH.
     */
    private String numberMonth;
    private String year;
    private long id;
    public Day(){

    }

    public Day(int dayOfMonth, String nameMonth, String numberMonth,long id) {
        this.dayOfMonth = dayOfMonth;
        this.nameMonth = nameMonth;
        this.numberMonth=numberMonth;
        this.id=id;
    }
    /**
     * Counts tasks for the id passed in, not for this Day's own id field, so DayAdapter passes
     * getId() explicitly.
     */
    public int numberOfTasks(long id, Context context){
        TasksDB tasksDB=new TasksDB(context);
        return tasksDB.numberOfTasks(id);
    }
    public String numberOfDays(Context context ){
        DaysDB daysDB=new DaysDB(context);
        return daysDB.numberOfDays();
    }

    public void setDateCreation(String dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getDateCreation() {
        return dateCreation;
    }



    public String getNameMonth() {
        return nameMonth;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setNameMonth(String nameMonth) {
        this.nameMonth = nameMonth;
    }

    public String getNumberMonth() {
        return numberMonth;
    }

    public void setNumberMonth(String numberMonth) {
        this.numberMonth = numberMonth;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
