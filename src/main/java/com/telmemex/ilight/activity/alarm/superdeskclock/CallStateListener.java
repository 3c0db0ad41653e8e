/*
 * Silences the AlarmKlaxon's current alarm and stops the klaxon when the call state becomes
 * non-idle and differs from klaxon.initialCallState; a state equal to initialCallState leaves the
 * alarm running.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    final AlarmKlaxon klaxon;
    CallStateListener(AlarmKlaxon klaxon) {this.klaxon = klaxon; }

    public final void onCallStateChanged(int state, String ignored) {
        if ((state != TelephonyManager.CALL_STATE_IDLE) && (state != klaxon.initialCallState)) {
            klaxon.killAlarm(klaxon.alarm);
            klaxon.stopSelf();
        }
    }
}
