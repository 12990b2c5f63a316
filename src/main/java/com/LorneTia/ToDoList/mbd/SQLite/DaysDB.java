/*
 * Reads and writes rows of the Days table through a writable database that the constructor opens,
 * turning each row into a Day by column position in cursorToDay. Every query uses allColumnsDays
 * as its projection, so cursor indexes 0 to 5 follow that array rather than the table layout. The
 * list queries sort by Id descending, so the most recently inserted day comes first. deleteDay
 * opens a separate TasksDB to remove a day's tasks before it deletes the day row itself.
 */
package com.LorneTia.ToDoList.mbd.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.LorneTia.ToDoList.mbd.adapter.Day;
import com.LorneTia.ToDoList.mbd.adapter.Task;

import java.util.ArrayList;
import java.util.List;

public class DaysDB {

    private static final String TAG = "DaysDB";
    /**
     * Set by open(); if the constructor's open() call throws, it stays null and every query method
     * fails.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDbHelper;
    /**
     * Kept so deleteDay can build a TasksDB on the same context.
     */
    private Context mContext;
    /**
     * The order here fixes the cursor indexes that cursorToDay reads, so both must change
     * together.
     */
    private String[] allColumnsDays = { DBHelper.DAYS_COLUMN_ID ,
            DBHelper.DAYS_COLUMN_DAY_OF_MONTH,
            DBHelper.DAYS_COLUMN_NAME_MONTH,
            DBHelper.DAYS_COLUMN_NUMBER_MONTH,
            DBHelper.DAYS_COLUMN_YEAR,
            DBHelper.DAYS_COLUMN_DATE_CREATION
    };

    //Constructeur
    public DaysDB(Context mContext){
        this.mContext = mContext;

        mDbHelper = new DBHelper(mContext);

        // An SQLException from open() is logged and swallowed, so construction succeeds even when
        // the database could not be opened.
        try{
            open();
        }catch (SQLException e){
            Log.e(TAG,"SQLException on opening database " + e.getMessage());
            e.printStackTrace();
        }

    }

    //Méthodes pour ouvrir et fermer la base de données
    public void open() throws SQLException{
        // On a fresh install the first call creates the file and runs DBHelper.onCreate.
        mDatabase = mDbHelper.getWritableDatabase();
    }
    public void close() {
        // Closes the database that mDatabase refers to; call open() again before using this object
        // afterwards.
        mDbHelper.close();
    }

    //Method pour ajouter un jour à la base de données
    public Day createDay(int dayOfMonth,
                         String nameMonth,
                         String numberMonth,
                         int year,
                         String dateCreation){
        ContentValues values = new ContentValues();
        // dayOfMonth and year are ints stored in TEXT columns, so day 7 is saved as "7";
        // cursorToDay reads dayOfMonth back with getInt but year with getString.
        values.put(DBHelper.DAYS_COLUMN_DAY_OF_MONTH,dayOfMonth);
        values.put(DBHelper.DAYS_COLUMN_NAME_MONTH,nameMonth);
        values.put(DBHelper.DAYS_COLUMN_NUMBER_MONTH,numberMonth);
        values.put(DBHelper.DAYS_COLUMN_YEAR,year);
        values.put(DBHelper.DAYS_COLUMN_DATE_CREATION,dateCreation);


        // insert returns -1 on failure; the lookup below then matches no row, and cursorToDay
        // throws on the empty cursor.
        long insertId = mDatabase.insert(DBHelper.DB_TABLE_DAYS,null,values);

        //Récuperer le jour ajouté à la base de données
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_DAYS,
                allColumnsDays,
                DBHelper.DAYS_COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Day newDay = cursorToDay(cursor);
        cursor.close();
        return newDay;
    }

    /**
     * Returns the count as text, for example "3" for three rows.
     */
    public String numberOfDays() {
        // This counts every row of Days. count(*) always returns exactly one row, so an
        // empty table gives "0".
        String countQuery = "select count(*) AS CountTotal from Days";
        Cursor cursor = mDatabase.rawQuery(countQuery, null);
        cursor.moveToFirst();
        String rowcount = String.valueOf(cursor.getInt(cursor.getColumnIndex("CountTotal")));
        cursor.close();
        return rowcount;
    }
    //Méthodes pour récupérer les Jours de la base de données
    public List<Day> getAllDays(){
        List<Day> days =  new ArrayList<>();

        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_DAYS,
                allColumnsDays, null, null,
                null, null, DBHelper.DAYS_COLUMN_ID + " desc");

        //Ajout de la liste des jours à la fonction retour: "days"
        if(cursor != null){
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                Day day=cursorToDay(cursor);
                days.add(day);
                cursor.moveToNext();
            }
            cursor.close();

        }

        return days;
    }

    public List<Day> getAllDaysCurrentMonth(int nbMonth){
        List<Day> days =  new ArrayList<>();

        // numberMonth is TEXT and the argument is bound as String.valueOf(nbMonth), so month 3
        // matches only rows stored as exactly "3"; a row saved as "03" through createDay is not
        // returned.
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_DAYS,
                allColumnsDays,  DBHelper.DAYS_COLUMN_NUMBER_MONTH + " = ?",
                new String[]{String.valueOf(nbMonth)},
                null, null, DBHelper.DAYS_COLUMN_ID + " desc");

        //Ajout de la liste des jours à la fonction retour: "days"
        if(cursor != null){
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                Day day=cursorToDay(cursor);
                days.add(day);
                cursor.moveToNext();
            }
            cursor.close();

        }

        return days;
    }

    public List<Day> getAllDaysCurrentYear(int nbYear){
        List<Day> days =  new ArrayList<>();

        // createDay stores year from an int, so its text has the same form as
        // String.valueOf(nbYear) and the comparison matches.
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_DAYS,
                allColumnsDays, DBHelper.DAYS_COLUMN_YEAR + " = ?",
                new String[]{String.valueOf(nbYear)},
                null, null, DBHelper.DAYS_COLUMN_ID + " desc");

        //Ajout de la liste des jours à la fonction retour: "days"
        if(cursor != null){
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                Day day=cursorToDay(cursor);
                days.add(day);
                cursor.moveToNext();
            }
            cursor.close();

        }

        return days;
    }

    public Day getDayById(long id){
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_DAYS,
                allColumnsDays,
                DBHelper.DAYS_COLUMN_ID + " = ?",
                new String[] {String.valueOf(id)},
                null,
                null,
                null);

        if(cursor != null)

            cursor.moveToFirst();

        // The id must exist. If no row matches, the cursor is empty and reading column 0 throws.
        // The cursor is closed either way.
        try {
            return cursorToDay(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * Deletes the day's Tasks rows first, one deleteTask call each, and then the Days row; rows in
     * notf are not touched here.
     */
    public void deleteDay(Day day) {
        long id = day.getId();
        // This TasksDB opens its own helper on the same database file and is closed once the tasks
        // are deleted.
        TasksDB tasksDB = new TasksDB(mContext);
        List<Task> listTask = tasksDB.getTasksOfDay(id);
        if (listTask != null || !listTask.isEmpty()){
            for(Task task : listTask){
                tasksDB.deleteTask(task);
            }
        }
        tasksDB.close();
        mDatabase.delete(DBHelper.DB_TABLE_DAYS, DBHelper.DAYS_COLUMN_ID + " = " +id,null);
    }

    /**
     * The cursor must already sit on a row; SQLite converts the stored text of dayOfMonth to an
     * int for getInt.
     */
    private Day cursorToDay(Cursor cursor) {

        Day day = new Day();

        day.setId(cursor.getLong(0));
        day.setDayOfMonth(cursor.getInt(1));
        day.setNameMonth(cursor.getString(2));
        day.setNumberMonth(cursor.getString(3));
        day.setYear(cursor.getString(4));
        day.setDateCreation(cursor.getString(5));

        return day;
    }
}
