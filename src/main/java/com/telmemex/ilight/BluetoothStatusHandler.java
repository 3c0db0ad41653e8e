/*
 * Turns a status code posted as message.what into the matching drawable on the status view shared
 * through BaseActivity: 1 shows connecting, 2 off and 3 on.
 */
package com.telmemex.ilight;

import android.os.Handler;
import android.os.Message;

import com.telmemex.ilight.activity.BaseActivity;

final class BluetoothStatusHandler extends Handler {
	/**
	 * 
	 * Display the status of the bluetooth module on the status drawable area.
	 * 
	 */
	@Override
	public final void handleMessage(Message message) {
		int status = message.what;
		// The shared view stays null until a BaseActivity has set it, and messages that arrive
		// before then change nothing.
		if (BaseActivity.bluetoothStatus != null) {
			switch (status) {
			case 1:
				BaseActivity.bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_connecting);
				break;
			case 2:
				BaseActivity.bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_off);
				break;
			case 3:
				BaseActivity.bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_on);
			}
		}
	}
}
