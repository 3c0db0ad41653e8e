package com.telmemex.ilight.activity;

import android.content.Intent;
import android.view.View;

final class StartupToCircleModeListener implements View.OnClickListener {
    final StartupActivity activity;

    StartupToCircleModeListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The wait thread opens nothing once started is cleared.
        synchronized (activity) {
            if (!activity.started) {
                return;
            }
            activity.started = false;
        }
        activity.startActivity(new Intent(activity, CircleModeActivity.class));
        activity.finish();
    }
}
