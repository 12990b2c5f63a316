/*
 * Holds one notification record: the date and start time it is for, an alarm flag kept as text,
 * and the ids of the task and day it belongs to. It is filled either through the nine-argument
 * constructor or through the no-argument constructor and setters, and it has no behaviour of its
 * own.
 */
package com.LorneTia.ToDoList.mbd.adapter;

public class Notf {
    private long id;
    /**
     * Month and day of month are text, while year, hour and minute are ints. The constructor takes
     * month before day, both as String, so swapped arguments still compile.
     */
    private String numberMonth;
    private String dayMonth;
    private int year;
    private int hourDay;
    private int minute;
    /**
     * Alarm state is stored as text rather than as a boolean.
     */
    private String alarm;
    private long idTaskDay;
    /**
     * Id of the owning day. DayAdapter removes notifications by day id through NotificationsDB
     * when a day is deleted.
     */
    private long idDay;
    public Notf(long id,String numberMonth,String dayMonth,int year,int hourDay,int minute,String alarm,long idTaskDay,long idDay){
        this.id=id;
        this.numberMonth=numberMonth;
        this.dayMonth=dayMonth;
        this.year=year;
        this.hourDay=hourDay;
        this.minute=minute;
        this.alarm=alarm;
        this.idTaskDay=idTaskDay;
        this.idDay=idDay;
    }

    public long getIdTaskDay() {
        return idTaskDay;
    }

    public void setIdTaskDay(long idTaskDay) {
        this.idTaskDay = idTaskDay;
    }

    public long getIdDay() {
        return idDay;
    }

    public void setIdDay(long idDay) {
        this.idDay = idDay;
    }

    /**
     * Leaves every field at its default (0 or null) so it can be filled through the setters.
     */
    public Notf(){

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumberMonth() {
        return numberMonth;
    }

    public void setNumberMonth(String numberMonth) {
        this.numberMonth = numberMonth;
    }

    public String getDayMonth() {
        return dayMonth;
    }

    public void setDayMonth(String dayMonth) {
        this.dayMonth = dayMonth;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getHourDay() {
        return hourDay;
    }

    public void setHourDay(int hourDay) {
        this.hourDay = hourDay;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }


}
