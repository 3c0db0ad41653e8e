/*
 * Tapping a color list item opens a color picker dialog titled "Pick color". It stores the dialog
 * in activity.colorDialog, and a ColorPickCallback bound to the tapped view and its position
 * handles the result.
 */
package com.telmemex.ilight.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telmemex.ilight.bluetooth.ColorInfo;

final class ColorItemClickListener implements
        AdapterView.OnItemClickListener {
    final FlashActivity activity;

    ColorItemClickListener(FlashActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.colorDialog = new ColorInfo(activity.context, "Pick color",
                new ColorPickCallback(this, view, position));
        activity.colorDialog.show();
    }

}
