/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.telmemex.ilight.bluetooth;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
