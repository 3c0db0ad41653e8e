/*
 * Reads an alarm from the alarms table, with load building one from the row found by _id. It works
 * out the next ring time from hour, minute and a seven-bit day mask, and registers or cancels that
 * time with the AlarmManager. AlarmReceiver and AlarmKlaxon find the alarm again by the id carried
 * in the ALARM_ID extra. DaysOfWeek holds the mask and maps between its bits and Calendar's day
 * numbers.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * One row of the alarms table.
 */
public final class Alarm {
    /**
     * Intent extra key for the alarm id: schedule writes it, and the receiver and the klaxon read
     * it back.
     */
    static final String ALARM_ID = "alarm_id";
    int id;
    int hour;
    int minute;
    DaysOfWeek daysOfWeek;
    boolean enabled;
    String label;

    /**
     * getColumnIndexOrThrow throws if a column is missing, and enabled is true only for a stored
     * 1.
     */
    Alarm(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
        minute = cursor.getInt(cursor.getColumnIndexOrThrow("minutes"));
        daysOfWeek = new DaysOfWeek(cursor.getInt(cursor.getColumnIndexOrThrow("daysofweek")));
        enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) == 1;
        label = cursor.getString(cursor.getColumnIndexOrThrow("message"));
    }

    /**
     * The alarm with this id, or null when there is none.
     */
    static Alarm load(Context context, int id) {
        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().query("alarms", null, "_id=?",
                new String[] { String.valueOf(id) }, null, null, null);
        // No matching row gives null; the cursor and the helper are closed either way before
        // returning.
        Alarm alarm = cursor.moveToFirst() ? new Alarm(cursor) : null;
        cursor.close();
        helper.close();
        return alarm;
    }

    /**
     * The first hour:minute after now on a day of the mask, on any day when the mask is empty.
     */
    long nextTime(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past and moves to tomorrow; for example, at exactly
        // 07:00:00.000 an alarm for 07:00 next rings the following day.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Walks forward day by day to the first day in the mask, at most six more steps when the
        // mask is not empty. Example: now is Tuesday 08:00 and the alarm is 07:00, Monday only.
        // Tuesday 07:00 is past, so the search moves to Wednesday and then on to next Monday
        // 07:00.
        while (daysOfWeek.days != 0 && !daysOfWeek.isSet(calendar.get(Calendar.DAY_OF_WEEK))) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Sets the alarm's next time with the AlarmManager, or cancels it when it is off.
     */
    static void schedule(Context context, Alarm alarm) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(ALARM_ID, alarm.id);
        // The request code is the alarm id, so each alarm has its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and cancel matches the same one.
        PendingIntent sender = PendingIntent.getBroadcast(context, alarm.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarm.enabled) {
            // RTC_WAKEUP wakes the device at that wall-clock time.
            manager.set(AlarmManager.RTC_WAKEUP, alarm.nextTime(System.currentTimeMillis()), sender);
        } else {
            manager.cancel(sender);
        }
    }

    /**
     * The days mask: bit 0 is Monday and bit 6 Sunday.
     */
    static final class DaysOfWeek {
        final int days;

        DaysOfWeek(int days) {
            this.days = days;
        }

        /**
         * dayOfWeek is a Calendar day, Sunday 1 to Saturday 7.
         */
        boolean isSet(int dayOfWeek) {
            // Maps Calendar's Sunday-first numbering to the Monday-first bits: Monday 2 gives bit
            // 0, Saturday 7 gives bit 5, and Sunday 1 gives bit 6.
            return (days & (1 << ((dayOfWeek + 5) % 7))) != 0;
        }

        String toString(Context context, boolean showNever) {
            if (days == 0) {
                // An empty mask reads Never only when asked to; otherwise it gives empty text.
                return showNever ? "Never" : "";
            }
            // getShortWeekdays is indexed by Calendar day numbers 1 to 7, so the names line up
            // with the mapping below.
            String[] names = new DateFormatSymbols().getShortWeekdays();
            StringBuilder builder = new StringBuilder();
            for (int bit = 0; bit < 7; bit++) {
                // Days are listed in bit order, Monday first, separated by commas; bit 6 gives
                // (6+1)%7+1 = 1, which is Sunday.
                if ((days & (1 << bit)) != 0) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    // bit 0 is Monday, Calendar's day 2
                    builder.append(names[(bit + 1) % 7 + 1]);
                }
            }
            return builder.toString();
        }
    }
}
