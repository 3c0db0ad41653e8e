/*
 * A click on the startup screen opens circle mode right away, the same call BluetoothWaitThread
 * makes after connecting.
 */
package com.telmemex.ilight.activity;

import android.view.View;

final class StartupToCircleModeListener implements View.OnClickListener {
    final StartupActivity activity;

    StartupToCircleModeListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openCircleMode();
    }
}
