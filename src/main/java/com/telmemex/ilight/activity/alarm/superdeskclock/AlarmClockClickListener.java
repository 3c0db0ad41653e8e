/*
 * Holds an AlarmClock reference and serves as a view click listener whose handler performs no
 * work.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.view.View;

final class AlarmClockClickListener implements View.OnClickListener {
    final AlarmClock alarmClock;

    AlarmClockClickListener(AlarmClock alarmClock) {
        this.alarmClock = alarmClock;
    }

    @Override
    public final void onClick(View view) {
        // No action on click.
    }
}
