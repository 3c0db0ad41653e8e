/*
 * Handles timeout messages for an AlarmKlaxon: a message with what 1000 silences the Alarm carried
 * in obj and then stops the klaxon service, and any other message is ignored.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AlarmKillerHandler extends Handler {
    final AlarmKlaxon klaxon;
    AlarmKillerHandler(AlarmKlaxon klaxon) {this.klaxon = klaxon; }

    public final void handleMessage(Message m) {
        switch (m.what) {

            case 1000:
                // The alarm has timed out, auto-silence.

                Log.v("AlarmClock", "*********** Alarm killer triggered ***********");

                // The sender must put an Alarm in obj; any other type fails this cast.
                klaxon.killAlarm((Alarm) m.obj);
                klaxon.stopSelf();
                break;
            default:
                break;
        }
    }
}
