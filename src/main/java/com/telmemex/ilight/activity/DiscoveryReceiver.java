package com.telmemex.ilight.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmemex.ilight.R;

/**
 * The BroadcastReceiver that listens for discovered devices and changes the
 * title when discovery is finished.
 */
final class DiscoveryReceiver extends BroadcastReceiver {
    final DeviceListActivity activity;

    DiscoveryReceiver(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context pContext, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // If it's already paired, skip it, because it's been listed already
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                // Rows are the name, a newline, then the address, so the address is always the
                // last 17 characters.
                activity.deviceAdapter.add(device.getName() + "\n"
                        + device.getAddress());
            }
            // When discovery is finished, change the Activity title
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.setProgressBarIndeterminateVisibility(false);
            activity.setTitle(R.string.select_device);
            // The placeholder row is added only if the list is still empty when discovery
            // finishes.
            if (activity.deviceAdapter.getCount() == 0) {
                String noDevices = activity.getResources().getText(
                        R.string.none_found).toString();
                activity.deviceAdapter.add(noDevices);
            }
        }
    }
}
