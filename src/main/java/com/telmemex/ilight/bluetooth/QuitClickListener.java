/*
 * Dialog button handler that asks the application instance to exit, whichever button was pressed.
 */
package com.telmemex.ilight.bluetooth;

import android.content.DialogInterface;

import com.telmemex.ilight.LightApp;

final class QuitClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LightApp.getInstance().exitApp();
    }
}
