/*
 * Clicking the bound view calls clear on the device list activity and then hides that view with
 * GONE.
 */
package com.telmemex.ilight.activity;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final DeviceListActivity activity;

    ClearClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.clear();
        v.setVisibility(View.GONE);
    }
}
