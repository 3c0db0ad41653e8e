/*
 * Waits 800 ms off the main thread and then dismisses the AlarmClock's progress dialog; because
 * the dismissal sits in finally, it also runs if the sleep is interrupted.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

final class ToggleDismissThread extends Thread {
    final AlarmToggleListener toggleListener;
    ToggleDismissThread(AlarmToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public final void run() {
        try {
            sleep(800);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            toggleListener.adapter.alarmClock.progressDialog.dismiss();
        }
    }
}
