/*
 * Polls the startup screen's adapter from a background thread, then connects and calls
 * StartupActivity.openCircleMode, which runs whether or not the adapter came on.
 */
package com.telmemex.ilight.activity;

import com.telmemex.ilight.bluetooth.CommandUtil;

/**
 * Waits for the adapter to come on, connects to the light and opens the White Color screen.
 */
final class BluetoothWaitThread extends Thread {
	final StartupActivity activity;

	BluetoothWaitThread(StartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Up to ten seconds for the radio to come on.
		for (int i = 0; i < 20 && !activity.bluetoothAdapter.isEnabled(); i++) {
			try {
				// Twenty polls of 500 ms make up the ten seconds, and the loop leaves as soon as
				// isEnabled is true.
				sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is only logged, and the wait goes on with the next poll.
				e.printStackTrace();
			}
		}
		CommandUtil.connectBondedDevices("");
		activity.openCircleMode();
	}
}
