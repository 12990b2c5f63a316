/*
 * Stores and reads reminder rows in the notf table, each linked to a task through idTaskDay and to
 * a day through idDay. The constructor opens a writable database through its own DBHelper, and
 * cursorToNotf maps each row by its position in allColumnsNotf. Lookups and alarm updates select
 * rows by idTaskDay, while deleteNotf selects by idDay, so one delete call clears every
 * notification of a day.
 */
package com.LorneTia.ToDoList.mbd.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.LorneTia.ToDoList.mbd.adapter.Notf;

import java.util.ArrayList;
import java.util.List;

public class NotificationsDB {

    /**
     * Log lines from this class carry the tag "DaysDB".
     */
    private static final String TAG = "DaysDB";

    /**
     * As in DaysDB, an SQLException from open() is only logged, which leaves mDatabase null.
     */
    public NotificationsDB(Context mContext){
        this.mContext = mContext;
        mDbHelper = new DBHelper(mContext);

        try{
            open();
        }catch (SQLException e){
            Log.e(TAG,"SQLException on opening database " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Its order sets the indexes 0 to 8 that cursorToNotf reads.
     */
    private String[] allColumnsNotf = {DBHelper.NOTF_COLUMN_ID ,
            DBHelper.NOTF_COLUMN_NUMBER_MONTH,
            DBHelper.NOTF_COLUMN_DAY_MONTH,
            DBHelper.NOTF_COLUMN_YEAR,
            DBHelper.NOTF_COLUMN_HOUR_DAY,
            DBHelper.NOTF_COLUMN_MINUTE,
            DBHelper.NOTF_COLUMN_ALARM,
            DBHelper.NOTF_COLUMN_ID_TASK_DAY,
            DBHelper.NOTF_COLUMN_ID_DAY
    };
    public void close() {
        mDbHelper.close();
    }

    /**
     * Month, day, year, hour and minute go into TEXT columns as decimal text; alarm is free text
     * that updateNotificationAlarm later overwrites with "true" or "false". The row is read back
     * by its new Id, so a failed insert (-1) leaves an empty cursor and cursorToNotf throws.
     */
    public Notf createNotification (int numberMonth,
                                    int dayMonth,
                                    int year,
                                    int hourDay,
                                    int minute,
                                    String alarm,
                                    int idTaskDay,
                                    int idDay){

        ContentValues values = new ContentValues();
        values.put(DBHelper.NOTF_COLUMN_NUMBER_MONTH,numberMonth);
        values.put(DBHelper.NOTF_COLUMN_DAY_MONTH,dayMonth);
        values.put(DBHelper.NOTF_COLUMN_YEAR,year);
        values.put(DBHelper.NOTF_COLUMN_HOUR_DAY,hourDay);
        values.put(DBHelper.NOTF_COLUMN_MINUTE,minute);
        values.put(DBHelper.NOTF_COLUMN_ALARM,alarm);
        values.put(DBHelper.NOTF_COLUMN_ID_TASK_DAY,idTaskDay);
        values.put(DBHelper.NOTF_COLUMN_ID_DAY,idDay);

        long insertId = mDatabase.insert(DBHelper.DB_TABLE_NOTF,null,values);

        //Récuperer la notification ajoutée à la base de données
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_NOTF,
                allColumnsNotf,
                DBHelper.NOTF_COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Notf newNotf = cursorToNotf(cursor);
        cursor.close();
        return newNotf;
    }

    //Méthodes pour récupérer les notifications de la base de données
    public List<Notf> getAllNotf(){
        List<Notf> notfs =  new ArrayList<>();

        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_NOTF,
                allColumnsNotf, null, null,
                null, null, null);

        //Ajout de la liste des notifications à la fonction retour: "notfs"
        if(cursor != null){
            cursor.moveToFirst();

            while (!cursor.isAfterLast()){
                Notf notf = cursorToNotf(cursor);
                notfs.add(notf);
                cursor.moveToNext();
            }
            cursor.close();

        }

        return notfs;
    }
    /**
     * This returns the first row whose idTaskDay matches. No order is given, so if several rows
     * match, which one comes back is not fixed. If none match, reading the empty cursor throws,
     * and the cursor is closed either way.
     */
    public Notf getNotfByIdTaskDay(long idTaskDay){
        Cursor cursor = mDatabase.query(DBHelper.DB_TABLE_NOTF,
                allColumnsNotf,
                DBHelper.NOTF_COLUMN_ID_TASK_DAY + " = ?",
                new String[] {String.valueOf(idTaskDay)},
                null,
                null,
                null);

        if(cursor != null)

            cursor.moveToFirst();

        try {
            return cursorToNotf(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The id argument is compared with idTaskDay, not with the row Id, so every notification of
     * that task gets the new alarm text; the return value is the number of rows changed, which is
     * 0 when the task has none.
     */
    public int updateNotificationAlarm(long id, boolean check) {
        //Sauvegarder les canges dans "ContentValues"
        ContentValues cv = new ContentValues();
        if (check) {
            cv.put(DBHelper.NOTF_COLUMN_ALARM, "true");
        } else {
            cv.put(DBHelper.NOTF_COLUMN_ALARM, "false");

        }
        //Appliquer les canges aux notifications d'une tâche donnée (grâce à son id)
        return mDatabase.update(DBHelper.DB_TABLE_NOTF,
                cv,
                DBHelper.NOTF_COLUMN_ID_TASK_DAY + " = ?",
                new String[] {String.valueOf(id)});
    }

    /**
     * Matches on idDay, so deleteNotf(5) removes all rows whose idDay is 5, whatever task they
     * belong to.
     */
    public void deleteNotf(long id) {
        mDatabase.delete(DBHelper.DB_TABLE_NOTF, DBHelper.NOTF_COLUMN_ID_DAY + " = " +id,null);
    }

    /**
     * numberMonth and dayMonth are read as strings, while year, hour and minute are read with
     * getInt, which converts their stored text, so "14" becomes 14.
     */
    private Notf cursorToNotf(Cursor cursor) {

        Notf notf = new Notf();

        notf.setId(cursor.getLong(0));
        notf.setNumberMonth(cursor.getString(1));
        notf.setDayMonth(cursor.getString(2));
        notf.setYear(cursor.getInt(3));
        notf.setHourDay(cursor.getInt(4));
        notf.setMinute(cursor.getInt(5));
        notf.setAlarm(cursor.getString(6));
        notf.setIdTaskDay(cursor.getLong(7));
        notf.setIdDay(cursor.getLong(8));


        return notf;
    }
    private Context mContext;
    /**
     * Null until open() succeeds; every query method depends on it.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mDbHelper;
}
