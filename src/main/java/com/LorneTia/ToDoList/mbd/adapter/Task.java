/*
 * Mutable bean for one task row: its id, title and description, the done and reminder flags, start
 * and end times split into hour and minute ints, and the id of the day it belongs to.
 */
package com.LorneTia.ToDoList.mbd.adapter;

/**
 * Plain holder for a task row, with no range checks. done and notification are kept as booleans;
 * TasksDB stores them as the text "true" or "false".
 */
public class Task {
    private int id;
    private String title;
    private String description;
    /**
     * False until set; the list's done box writes it back through TasksDB, as ListTaskActivityTest
     * checks.
     */
    private boolean done;
    /**
     * Hours and minutes are separate fields, so a 9:05 start is hourStart 9 with minuteStart 5.
     */
    private int hourStart;
    private int hourEnd;
    private boolean notification;
    private int minuteStart;
    private int minuteEnd;
    /**
     * Held as a long and only settable: the class offers no getter for it.
     */
    private long id_Day;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getHourStart() {
        return hourStart;
    }

    public void setHourStart(int hourStart) {
        this.hourStart = hourStart;
    }

    public int getHourEnd() {
        return hourEnd;
    }

    public void setHourEnd(int hourEnd) {
        this.hourEnd = hourEnd;
    }

    public boolean getNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public int getMinuteStart() {
        return minuteStart;
    }

    public void setMinuteStart(int minuteStart) {
        this.minuteStart = minuteStart;
    }

    public int getMinuteEnd() {
        return minuteEnd;
    }

    public void setMinuteEnd(int minuteEnd) {
        this.minuteEnd = minuteEnd;
    }

    public void setId_Day(long id_Day) {
        this.id_Day = id_Day;
    }
}
