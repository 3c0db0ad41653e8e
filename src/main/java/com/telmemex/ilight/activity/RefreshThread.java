/*
 * Periodically resends the stored color commands to the light while the activity is not finishing
 * and the app is in the foreground. The do-while makes at least one pass.
 */
package com.telmemex.ilight.activity;

import android.util.Log;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.bluetooth.CommandUtil;

final class RefreshThread extends Thread {
    final ModeActivity activity;

    RefreshThread(ModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        do {
            int period = LightApp.colorStore.getPeriod();
            int delay;
            // The wait is 18000 / period ms, so period 90 gives 200 ms; a zero or negative period
            // uses 100 ms.
            if (period <= 0) {
                delay = 100;
            } else {
                delay = 18000 / period;
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long lastTime = LightApp.colorStore.getLastTime();
            long now = System.currentTimeMillis();
            // A lastTime of 0 means nothing is resent.
            if (lastTime != 0 && (now - lastTime) > delay) {
                CommandUtil.sendCommand(period,
                        LightApp.colorStore.getColorCommands());
            }
        } while (!activity.isFinishing() && LightApp.activityForeground);

        Log.d(ModeActivity.TAG, "exit while thread");
    }
}
