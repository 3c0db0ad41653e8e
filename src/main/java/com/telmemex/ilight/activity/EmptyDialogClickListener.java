/*
 * Dialog button listener whose onClick does nothing, so a press gets only the dialog's own default
 * handling.
 */
package com.telmemex.ilight.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{

	final BaseActivity activity;

	EmptyDialogClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
