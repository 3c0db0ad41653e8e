/*
 * Loads the alarm named by the fired intent and raises the ringing flags. It starts AlarmKlaxon
 * for the sound and, depending on LightApp.colorFlag, a fade or random-color thread for the light.
 * Then it sets the alarm's next time.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmemex.ilight.LightApp;

/**
 * Rings an alarm when the AlarmManager fires it, and sets its next time.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * True while an alarm rings; AlarmKlaxon clears it.
     */
    static volatile boolean running = false;

    /**
     * Reads the volatile flag, so a change made on another thread is seen at once.
     */
    static boolean isRunning() {
        return running;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm alarm = Alarm.load(context, intent.getIntExtra(Alarm.ALARM_ID, -1));
        if (alarm == null) {
            return;
        }
        // Both flags are set before the service and the light threads are started.
        running = true;
        LightApp.alarmLightOn = true;
        Intent klaxon = new Intent(context, AlarmKlaxon.class);
        klaxon.putExtra(Alarm.ALARM_ID, alarm.id);
        context.startService(klaxon);
        // colorFlag 0 fades white, 1 shows random colors, 2 leaves the light alone.
        if (LightApp.colorFlag == 0) {
            new FadeColorThread(this).start();
        } else if (LightApp.colorFlag == 1) {
            new RandomColorThread(this).start();
        }
        // This runs while the alarm rings. nextTime is strictly after now, so the next ring falls
        // on a later day, not this minute again.
        Alarm.schedule(context, alarm);
    }
}
