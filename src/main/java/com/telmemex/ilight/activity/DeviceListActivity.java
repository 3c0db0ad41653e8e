/*
 * The bonded devices are listed at once, and discovery then runs in the background, delivering its
 * broadcasts to DiscoveryReceiver, which is registered in onCreate and unregistered in onDestroy.
 * The clear button runs the same listing again. The result stays cancelled unless a row click sets
 * one.
 */
package com.telmemex.ilight.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.telmemex.ilight.R;

import java.util.Iterator;

/**
 * Lists the bonded devices and those discovery finds. Picking a row returns its address.
 */
public class DeviceListActivity extends Activity {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> deviceAdapter;
	private DiscoveryReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the feature can no longer be requested; it
		// provides the progress spinner that listDevices turns on.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		// Nothing is picked until a row is clicked.
		setResult(Activity.RESULT_CANCELED);

		deviceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.devices);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new DeviceClickListener(this));
		Button clearButton = (Button) findViewById(R.id.button_clear);
		clearButton.setOnClickListener(new ClearClickListener(this));

		// The receiver is registered before listDevices starts discovery, so no found-device or
		// finished broadcast is missed.
		receiver = new DiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		listDevices();
	}

	/**
	 * Empties the list and scans again.
	 */
	final void clear() {
		deviceAdapter.clear();
		listDevices();
	}

	/**
	 * Lists the bonded devices (discovery skips them), then starts discovery.
	 */
	private void listDevices() {
		for (Iterator<BluetoothDevice> i = bluetoothAdapter.getBondedDevices().iterator(); i.hasNext();) {
			BluetoothDevice device = i.next();
			// Each row is the name and the address on two lines.
			deviceAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		setProgressBarIndeterminateVisibility(true);
		// A scan that is already running is stopped first, so startDiscovery begins a fresh one.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is adapter-wide and keeps running after this screen is gone unless it is
		// cancelled here.
		bluetoothAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}
}
