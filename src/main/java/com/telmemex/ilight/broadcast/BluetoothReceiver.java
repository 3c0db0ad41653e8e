/*
 * Listens for broadcasts and, only for a dropped ACL link, resets the connection through
 * CommandUtil with the app-wide status handler; every other action is ignored.
 */
package com.telmemex.ilight.broadcast;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.bluetooth.CommandUtil;

/**
 * Resets the connection when a Bluetooth link goes down.
 */
public class BluetoothReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
			CommandUtil.resetConnection(LightApp.statusHandler);
		}
	}
}
