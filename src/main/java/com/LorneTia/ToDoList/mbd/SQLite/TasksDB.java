/*
 * Creates, reads, updates and deletes rows of the Tasks table, each linked to a day by its id_day
 * column. The constructor opens a writable database through its own DBHelper, and cursorToTask
 * maps rows by position in allColumnsTasks. Done and Notification are stored as the text "true" or
 * "false" and are turned into booleans with Boolean.valueOf when read. DaysDB.deleteDay relies on
 * getTasksOfDay and deleteTask to clear a day's tasks.
 */
package com.LorneTia.ToDoList.mbd.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.LorneTia.ToDoList.mbd.adapter.Task;

import java.util.ArrayList;
import java.util.List;

public class TasksDB {

    private static final String TAG = "TasksDB";

    /**
     * Set by open(); if the constructor's open() throws, it stays null and later calls fail.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDbHelper;
    private Context mContext;
    /**
     * The order matches cursorToTask's indexes, with Notification at index 6 ahead of the two
     * minute columns.
     */
    private String[] allColumnsTasks = {
            DBHelper.TASKS_COLUMN_ID,
            DBHelper.TASKS_COLUMN_TITLE,
            DBHelper.TASKS_COLUMN_DESCRIPTION,
            DBHelper.TASKS_COLUMN_DONE,
            DBHelper.TASKS_COLUMN_HOUR_START,
            DBHelper.TASKS_COLUMN_HOUR_END,
            DBHelper.TASKS_COLUMN_NOTIFICATION,
            DBHelper.TASKS_COLUMN_MINUTE_START,
            DBHelper.TASKS_COLUMN_MINUTE_END,
            DBHelper.TASKS_COLUMN_ID_DAYS
    };

    //Constructeur
    public TasksDB(Context mContext){
        this.mContext = mContext;

        mDbHelper = new DBHelper(mContext);

        // Failures are logged, not rethrown, so a TasksDB can exist without an open database.
        try{
            open();
        }catch (SQLException e){
            Log.e(TAG,"SQLException on opening database " + e.getMessage());
            e.printStackTrace();
        }

    }

    //Méthodes pour ouvrir et fermer la base de données
    public void open() throws SQLException{
        mDatabase = mDbHelper.getWritableDatabase();
    }
    public void close() {
        mDbHelper.close();
    }

    //Méthode pour ajouter une tâche à la base de données
    public Task createTask(String title,
                           String description,
                           String done,
                           int hour_start,
                           int hour_end,
                           String notification,
                           int min_start,
                           int min_end,
                           int id_day){
        // done and notification should be "true" or "false": cursorToTask parses them with
        // Boolean.valueOf, so "yes" reads back as false. Hours and minutes are stored in TEXT
        // columns as decimal text.
        ContentValues values = new ContentValues();
        values.put(DBHelper.TASKS_COLUMN_TITLE,title);
        values.put(DBHelper.TASKS_COLUMN_DESCRIPTION,description);
        values.put(DBHelper.TASKS_COLUMN_DONE,done);
        values.put(DBHelper.TASKS_COLUMN_HOUR_START,hour_start);
        values.put(DBHelper.TASKS_COLUMN_HOUR_END,hour_end);
        values.put(DBHelper.TASKS_COLUMN_NOTIFICATION,notification);
        values.put(DBHelper.TASKS_COLUMN_MINUTE_START,min_start);
        values.put(DBHelper.TASKS_COLUMN_MINUTE_END,min_end);
        values.put(DBHelper.TASKS_COLUMN_ID_DAYS,id_day);


        // If insert fails it returns -1, the lookup by Id finds nothing, and cursorToTask throws
        // on the empty cursor.
        long insertId = mDatabase.insert(DBHelper.DB_TABLE_TASKS,null,values);

        //Récuperer la tâche ajoutée à la base de données
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_TASKS,
                allColumnsTasks,
                DBHelper.TASKS_COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Task newTask = cursorToTask(cursor);
        cursor.close();
        return newTask;
    }

    /**
     * Counts by fetching every matching row and taking getCount; a day with no tasks gives 0.
     */
    public int numberOfTasks(long idDay) {
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_TASKS, allColumnsTasks, DBHelper.TASKS_COLUMN_ID_DAYS + " = ?",
                new String[] {String.valueOf(idDay)}, null, null, null);

        int result = cursor.getCount();
        cursor.close();

        return result;
    }
    //Méthodes pour récupérer les Tâches de la base de données
    public List<Task> getAllTasks(int idDays){
        List<Task> tasks =  new ArrayList<>();
        // -1 means no day is selected: the query is skipped and an empty list is returned.
        if (idDays != -1){

            Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_TASKS,
                    allColumnsTasks, DBHelper.TASKS_COLUMN_ID_DAYS + " = ?",
                    new String[] {String.valueOf(idDays)},
                    null, null, null);

            //Ajout de la liste des tâches à la finction retour: "tasks"
            if(cursor != null){
                // When no rows match, moveToFirst fails, isAfterLast is true and the loop adds
                // nothing.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()){
                    Task task = cursorToTask(cursor);
                    tasks.add(task);
                    cursor.moveToNext();
                }
                cursor.close();

            }
        }

        return tasks;
    }
    //Méthode pour effectuer la modification d'une tâche
    public int updateTaskNotification(Task task, boolean notificationP) {
        //Récuperer l'id de la tâche passée en paramètre
        long id = task.getId();
        //Sauvegarder les canges dans "ContentValues"
        ContentValues cv = new ContentValues();
        // Writes the flag as text for Boolean.valueOf in cursorToTask. Only the task's Id is used,
        // and since Id is the primary key the return is 1 if that row exists and 0 otherwise.
        if (notificationP) {
            cv.put(DBHelper.TASKS_COLUMN_NOTIFICATION, "true");
        } else {
            cv.put(DBHelper.TASKS_COLUMN_NOTIFICATION,"false");

        }
        //Appliquer les canges à une tâche donnée (grâce à son id)
        return mDatabase.update(DBHelper.DB_TABLE_TASKS, cv,
                DBHelper.TASKS_COLUMN_ID + " = ?",
                new String[] {String.valueOf(id)});
    }

    public int updateTaskDone(Task task, boolean done) {
        //Récuperer l'id de la tâche passée en paramètre
        long id = task.getId();
        //Sauvegarder les canges dans "ContentValues"
        ContentValues cv = new ContentValues();
        // Same pattern as updateTaskNotification, applied to the Done column.
        if (done) {
            cv.put(DBHelper.TASKS_COLUMN_DONE, "true");
        } else {
            cv.put(DBHelper.TASKS_COLUMN_DONE,"false");

        }
        //Appliquer les canges à une tâche donnée (grâce à son id)
        return mDatabase.update(DBHelper.DB_TABLE_TASKS, cv,
                DBHelper.TASKS_COLUMN_ID + " = ?",
                new String[] {String.valueOf(id)});
    }
    
    /**
     * Deletes only the Tasks row with this Id; notf rows linked through idTaskDay stay in place.
     */
    public void deleteTask(Task task) {
        long id = task.getId();
        mDatabase.delete(DBHelper.DB_TABLE_TASKS, DBHelper.TASKS_COLUMN_ID + " = " +id,null);
    }

    /**
     * Runs the same query as getAllTasks but takes a long id and has no -1 check; with no ORDER
     * BY, the row order is whatever SQLite returns.
     */
    public List<Task> getTasksOfDay(long idDay){
        List<Task> tasks =  new ArrayList<>();

        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_TASKS,
                allColumnsTasks,
                DBHelper.TASKS_COLUMN_ID_DAYS + " = ?",
                new String[] {String.valueOf(idDay)},
                null,
                null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Task task = cursorToTask(cursor);
            tasks.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        return tasks;
    }

    /**
     * The cursor must sit on a row. The Id is cast to int, so it stays exact only while Ids are
     * within int range.
     */
    private Task cursorToTask(Cursor cursor) {

        Task task = new Task();

        task.setId((int) cursor.getLong(0));
        task.setTitle(cursor.getString(1));
        task.setDescription(cursor.getString(2));
        // Boolean.valueOf is true only for "true", ignoring case; any other text, including null,
        // gives false.
        task.setDone(Boolean.valueOf( cursor.getString(3)));
        task.setHourStart(cursor.getInt(4));
        task.setHourEnd(cursor.getInt(5));
        task.setNotification(Boolean.valueOf( cursor.getString(6)));
        task.setMinuteStart(cursor.getInt(7));
        task.setMinuteEnd(cursor.getInt(8));
        task.setId_Day(cursor.getLong(9));
        return task;
    }
}
