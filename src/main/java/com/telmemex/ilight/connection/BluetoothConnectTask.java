/*
 * Runs on its own thread, since connect and read both block. On success it publishes the output
 * stream, a fresh frame template, the sequence number and the send allowance in LightApp, raises
 * the link flags and notifies the handler. It then reads replies, each of which re-opens the
 * allowance for one frame. Any failure, or the end of the stream, ends in
 * CommandUtil.resetConnection.
 */
package com.telmemex.ilight.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Opens the serial-port link to the light, then reads its replies until the link ends.
 */
public class BluetoothConnectTask implements Runnable {
	static String TAG = "BluetoothConnectTask";
	/**
	 * LightTestSupport opens a socket with the same UUID to reach the app's socket.
	 */
	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * A whole frame with one command, laid out as sendCommand edits it: start byte, outer length,
	 * sequence number "00" at hex chars 10-11, inner start byte at 16-17, inner length, plan,
	 * count, one command, inner checksum and outer checksum.
	 */
	private static final String FRAME = "550E000000000000AA060001FEFEFE0000";
	private final BluetoothDevice device;
	private final Handler handler;

	public BluetoothConnectTask(BluetoothDevice device, Handler handler) {
		this.device = device;
		this.handler = handler;
	}

	@Override
	public void run() {
		InputStream input;
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
			socket.connect();
			input = socket.getInputStream();
			// The output stream is published before the link flags below, so code that sees
			// bluetoothOn finds a stream.
			LightApp.outputStream = socket.getOutputStream();
		} catch (IOException e) {
			Log.e(TAG, "connect failed", e);
			CommandUtil.resetConnection(handler);
			return;
		}
		// A new copy for each link, so edits made to the frame during an earlier link do not carry
		// over.
		LightApp.commandFrame = new StringBuffer(FRAME);
		LightApp.sequenceNumber = new StringBuffer("00");
		LightApp.bluetoothOn = true;
		LightApp.connectionActive = true;
		LightApp.bluetoothConnecting = false;
		// One frame may go out before the light has replied.
		LightApp.framesAllowed = 1;
		handler.sendEmptyMessage(3);
		byte[] reply = new byte[64];
		try {
			// Each reply from the light lets one more frame go.
			while (input.read(reply) != -1) {
				// Any read, whatever its length or content, counts as one reply.
				LightApp.framesAllowed = 1;
			}
		} catch (IOException e) {
			Log.e(TAG, "link lost", e);
		}
		CommandUtil.resetConnection(handler);
	}
}
