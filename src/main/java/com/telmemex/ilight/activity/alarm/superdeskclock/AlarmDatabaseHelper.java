/*
 * Creates and versions the SQLite alarms table in alarms.db at schema version 1. onCreate builds
 * the table and seeds two disabled alarms. onUpgrade drops the table and calls onCreate again, so
 * an upgrade wipes every stored alarm and restores only the two seeds.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//Creates alarm db.
final class AlarmDatabaseHelper extends SQLiteOpenHelper {

    public AlarmDatabaseHelper(Context context) {
        // The null factory selects the default cursor factory; raising the version number makes
        // the next open call onUpgrade.
        super(context, "alarms.db", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms ("
                + "_id INTEGER PRIMARY KEY,"
                + "hour INTEGER, "
                + "minutes INTEGER, "
                + "daysofweek INTEGER, "
                + "alarmtime INTEGER, "
                + "enabled INTEGER, "
                + "vibrate INTEGER, "
                + "message TEXT, "
                + "alert TEXT, "
                + "times INTEGER, "
                + "interval INTEGER"
                + ");");
        // Two default alarms, both disabled: 8:30 (days mask 31) and 9:00 (days mask 96).
        String INITIAL_ALARM11 =
                "INSERT INTO alarms"
                        + " (hour, minutes, daysofweek, alarmtime, enabled, vibrate, message, alert,times,interval)"
                        + " VALUES "
                        + "(8, 30, 31, 0, 0, 1, '', '',10,0);";

        db.execSQL(INITIAL_ALARM11);
        String INITIAL_ALARM12 =
                "INSERT INTO alarms"
                        + " (hour, minutes, daysofweek, alarmtime, enabled, vibrate, message, alert,times,interval)"
                        + " VALUES "
                        + "(9, 00, 96, 0, 0, 1, '', '',10,0);";

        db.execSQL(INITIAL_ALARM12);
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("AlarmClock", "Upgrading alarms database from version " +
                oldVersion + " to " + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table is absent, and reusing onCreate
        // gives the same schema and seeds as a fresh install.
        db.execSQL("DROP TABLE IF EXISTS alarms");
        onCreate(db);
    }
}
