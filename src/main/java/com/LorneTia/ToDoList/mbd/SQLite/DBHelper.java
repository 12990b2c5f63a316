/*
 * Defines the SQLite schema behind the to-do data: one table each for days, tasks and
 * notifications, plus public table and column name constants that DaysDB, TasksDB and
 * NotificationsDB use to build their queries. Each of those classes constructs its own DBHelper,
 * and all of them open the same database file named by DB_NAME. SQLiteOpenHelper runs onCreate
 * when that file is first opened and onUpgrade when DB_VERSION is higher than the version stored
 * in it. Rows are linked through plain integer columns with no FOREIGN KEY clause, so the classes
 * that write them must keep those links consistent.
 */
package com.LorneTia.ToDoList.mbd.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    //Titre et version de la BD
    private static final String DB_NAME = "YawmDB13";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * all three tables and every row in them before rebuilding the schema.
     */
    private static final int DB_VERSION = 1;
    //TABLES
    public static final String DB_TABLE_DAYS = "Days";
    public static final String DB_TABLE_TASKS = "Tasks";
    public static final String DB_TABLE_NOTF = "notf";
    //COLONNES
    // DAYS COLOLOMNS
    public static final String DAYS_COLUMN_ID = "Id" ;
    public static final String DAYS_COLUMN_DAY_OF_MONTH = "dayOfMonth";
    public static final String DAYS_COLUMN_NAME_MONTH = "nameMonth";
    public static final String DAYS_COLUMN_NUMBER_MONTH = "numberMonth";
    public static final String DAYS_COLUMN_YEAR = "Year";
    public static final String DAYS_COLUMN_DATE_CREATION = "dateCreation";
    public static final String DAYS_COLUMN_HOUR_START = "HourStart";
    public static final String DAYS_COLUMN_HOUR_END = "HourEnd";
    //TASKS COLUMNS
    public static final String TASKS_COLUMN_ID = "Id";
    public static final String TASKS_COLUMN_TITLE = "Title";
    public static final String TASKS_COLUMN_DESCRIPTION = "Description";
    public static final String TASKS_COLUMN_DONE = "Done";
    public static final String TASKS_COLUMN_HOUR_START = "HourStart";
    public static final String TASKS_COLUMN_HOUR_END = "HourEnd";
    public static final String TASKS_COLUMN_MINUTE_START = "minuteStart";
    public static final String TASKS_COLUMN_MINUTE_END = "minuteEnd";
    public static final String TASKS_COLUMN_NOTIFICATION = "Notification";
    /**
     * Holds the Id of the Days row a task belongs to; TasksDB filters on it, and DaysDB.deleteDay
     * uses it to find the tasks to remove.
     */
    public static final String TASKS_COLUMN_ID_DAYS = "id_day" ;
    //COLUMNS NOTIFICATIONS
    public static final String NOTF_COLUMN_ID = "Id";
    public static final String NOTF_COLUMN_NUMBER_MONTH = "numberMonth";
    public static final String NOTF_COLUMN_DAY_MONTH = "dayMonth";
    public static final String NOTF_COLUMN_YEAR = "Year";
    public static final String NOTF_COLUMN_HOUR_DAY = "hourDay";
    public static final String NOTF_COLUMN_MINUTE = "minute";
    public static final String NOTF_COLUMN_ALARM = "alarm";
    /**
     * idTaskDay and idDay tie a notification to a task and a day; they are the only notf columns
     * declared without NOT NULL.
     */
    public static final String NOTF_COLUMN_ID_TASK_DAY = "idTaskDay";
    public static final String NOTF_COLUMN_ID_DAY = "idDay";

    //Script de la base de données pour la création des tables
    private static final String CREATE_TABLE_DAYS =
            "CREATE TABLE " +
                    DB_TABLE_DAYS +
                    "(" +
                    DAYS_COLUMN_ID        +   " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DAYS_COLUMN_DAY_OF_MONTH      +   " TEXT NOT NULL, " +
                    DAYS_COLUMN_NAME_MONTH        +   " TEXT NOT NULL, " +
                    DAYS_COLUMN_NUMBER_MONTH            +   " TEXT NOT NULL, " +
                    DAYS_COLUMN_YEAR      +   " TEXT NOT NULL, " +
                    DAYS_COLUMN_DATE_CREATION         +   " TEXT NOT NULL" +
                    " );";

    /**
     * String.format fills the %s slots in argument order, so the arguments must stay aligned with
     * the type list: Notification comes seventh, before the two minute columns, and only id_day,
     * the last one, gets INTEGER. Hours and minutes go into TEXT columns, so SQLite's TEXT
     * affinity stores an int such as 9 as the text "9", which getInt reads back as 9.
     */
    private static final String CREATE_TABLE_TASKS = String.format("" +
                    "create table %s " +
                    "( " +
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, "+
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s INTEGER NOT NULL " +
                    ");",
            DB_TABLE_TASKS,
            TASKS_COLUMN_ID,
            TASKS_COLUMN_TITLE,
            TASKS_COLUMN_DESCRIPTION,
            TASKS_COLUMN_DONE,
            TASKS_COLUMN_HOUR_START,
            TASKS_COLUMN_HOUR_END,
            TASKS_COLUMN_NOTIFICATION,
            TASKS_COLUMN_MINUTE_START,
            TASKS_COLUMN_MINUTE_END,
            TASKS_COLUMN_ID_DAYS);

    /**
     * Month, day, year, hour and minute are TEXT here too, so values put as ints are stored as
     * their decimal text.
     */
    private static final String CREATE_TABLE_NOTF =
            "CREATE TABLE " +
                    DB_TABLE_NOTF +
                    "(" +
                    NOTF_COLUMN_ID        +   " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    NOTF_COLUMN_NUMBER_MONTH      +   " TEXT NOT NULL, " +
                    NOTF_COLUMN_DAY_MONTH        +   " TEXT NOT NULL, " +
                    NOTF_COLUMN_YEAR      +   " TEXT NOT NULL, " +
                    NOTF_COLUMN_HOUR_DAY            +   " TEXT NOT NULL ," +
                    NOTF_COLUMN_MINUTE      +   " TEXT NOT NULL ," +
                    NOTF_COLUMN_ALARM      +   " TEXT NOT NULL ," +
                    NOTF_COLUMN_ID_TASK_DAY      +   " INTEGER ," +
                    NOTF_COLUMN_ID_DAY      +   " INTEGER" +
                    " );";

    public DBHelper(Context context) {
        // A null CursorFactory selects the default cursors; the file is not opened or created
        // until getWritableDatabase is called.
        super(context, DB_NAME, null, DB_VERSION);

    }


    //Création des tables
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet; none of the scripts refers to
        // another table, so their order does not matter.
        sqLiteDatabase.execSQL(CREATE_TABLE_DAYS);
        sqLiteDatabase.execSQL(CREATE_TABLE_TASKS);
        sqLiteDatabase.execSQL(CREATE_TABLE_NOTF);

    }

    //Si une nouvelle version de la base de données est utilisée :
// on supprimer les tables précédentes et on créé les nouvelles
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every table is dropped and then rebuilt by onCreate, so all stored days, tasks and
        // notifications are lost on any version change; IF EXISTS stops a drop from failing when a
        // table is already gone.
        Log.w(DB_NAME, "Upgrading Database from Version " + oldVersion + " to new Version " + newVersion);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_DAYS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_TASKS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NOTF);
        onCreate(sqLiteDatabase);
    }
}
