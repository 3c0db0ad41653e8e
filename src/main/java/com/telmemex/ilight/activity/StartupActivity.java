/*
 * Launch screen. It shows the startup layout, registers with LightApp, sets
 * LightApp.activityForeground, asks the default Bluetooth adapter to turn on and starts a
 * BluetoothWaitThread. openCircleMode moves on to CircleModeActivity and finishes this screen, and
 * the started flag lets that happen at most once. Back opens the exit dialog instead of leaving.
 */
package com.telmemex.ilight.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.bluetooth.CommandUtil;

public class StartupActivity extends Activity{
	static String TAG="StartupActivity";
	boolean started=true;
	BluetoothAdapter bluetoothAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		LightApp.getInstance().addActivity(this);
		LightApp.activityForeground=true;
		TextView textView=(TextView)findViewById(R.id.textView_more);
		textView.setOnClickListener(new StartupToCircleModeListener(this));
		bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		// enable() only begins turning the adapter on and returns before it is ready.
		bluetoothAdapter.enable();
		new BluetoothWaitThread(this).start();
	}

	
	/**
	 * Opens the White Color screen once, whether the tap or the wait thread comes first.
	 */
	final void openCircleMode() {
		// Only the check-and-clear is locked. A second caller sees started false and returns,
		// while the first starts the next screen outside the lock.
		synchronized (this) {
			if (!started) {
				return;
			}
			started = false;
		}
		startActivity(new Intent(this, CircleModeActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Search is consumed without any action by falling through to return true.
		case KeyEvent.KEYCODE_SEARCH:
			break;

		case KeyEvent.KEYCODE_BACK:
			CommandUtil.showExitDialog(this);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}


}
