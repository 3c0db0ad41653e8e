/*
 * Handles a tap on an alarm row's indicator by showing a wait dialog, starting a
 * ToggleDismissThread that closes it, and posting the real toggle 500 ms later. That delayed step
 * flips the checkbox and hands its new state, the indicator image and the row's Alarm to
 * AlarmClock.setAlarmEnabled.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

final class AlarmToggleListener implements View.OnClickListener {
    private final CheckBox checkBox;
    final AlarmCursorAdapter adapter;
    private final ImageView imageView;
    private final Alarm alarm;
    AlarmToggleListener(AlarmCursorAdapter adapter, CheckBox checkBox, ImageView imageView, Alarm alarm) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.alarm = alarm;
    }

    public final void onClick(View v) {
        // Stored on the AlarmClock, where ToggleDismissThread reads it to dismiss it.
        adapter.alarmClock.progressDialog = ProgressDialog.show(adapter.context,
                "Promot", "Please wait!", true);
        ToggleDismissThread thread = new ToggleDismissThread(this);
        thread.start();
        // The toggle runs half a second later from the main queue, which stays free to draw the
        // dialog meanwhile.
        v.postDelayed(new Runnable() {
            public void run() {
                checkBox.toggle();
                adapter.alarmClock.setAlarmEnabled(checkBox.isChecked(), imageView, alarm);
            }
        }, 500);
    }
}
