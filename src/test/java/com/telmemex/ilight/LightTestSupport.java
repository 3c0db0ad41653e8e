/*
 * Helpers the light tests share. The bonded shadow device gives the app and the test the same
 * socket. The app writes frames to its output, which frame reads back, and the test feeds bytes to
 * its input with reply, which the app's read loop turns into a new send allowance. Every wait goes
 * through waitFor, so it fails after five seconds instead of hanging.
 */
package com.telmemex.ilight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.model.ColorStore;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/** Shared steps: the stand-in light on the shadow Bluetooth socket, and its frames. */
public final class LightTestSupport {
	public static final String LIGHT_ADDRESS = "00:11:22:33:44:55";

	/** Static state outlives a test in Robolectric's sandbox: start each test from a fresh app. */
	public static void reset() {
		CommandUtil.resetConnection(null);
		LightApp.outputStream = null;
		LightApp.framesAllowed = 1;
		LightApp.alarmLightOn = false;
		LightApp.colorFlag = 0;
		LightApp.colorStore = new ColorStore();
	}

	public static BluetoothDevice bondLight() {
		BluetoothDevice light = ShadowBluetoothDevice.newInstance(LIGHT_ADDRESS);
		shadowOf(light).setName("iSuper Blue");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(light));
		return light;
	}

	/** The socket the app opened to the light (the shadow device hands out one socket). */
	public static BluetoothSocket socket() throws Exception {
		// Uses the same UUID that BluetoothConnectTask connects with.
		return bondLight().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	public static BluetoothSocket connectLight() throws Exception {
		CommandUtil.connect(LIGHT_ADDRESS, BluetoothAdapter.getDefaultAdapter(), LightApp.statusHandler);
		// The connection thread raises bluetoothOn after publishing the output stream, so the
		// returned socket is already in use by the app.
		waitFor(() -> LightApp.bluetoothOn);
		return socket();
	}

	/** The light answers, which lets the app send its next frame. */
	public static void reply(BluetoothSocket socket) throws Exception {
		// Cleared first, so the wait below sees the read loop set it again rather than a 1 left
		// over from before.
		LightApp.framesAllowed = 0;
		// Any single byte counts as a reply.
		shadowOf(socket).getInputStreamFeeder().write(1);
		waitFor(() -> LightApp.framesAllowed == 1);
	}

	/** The next frame the app wrote, in hex; its inner and outer checksums are checked. */
	public static String frame(BluetoothSocket socket) throws Exception {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		waitFor(() -> sink.available() >= 2);
		byte[] head = new byte[2];
		sink.read(head);
		// The second byte is the length, and the whole frame is that plus three; a length byte of
		// 20 gives 23 bytes.
		byte[] frame = new byte[head[1] + 3];
		frame[0] = head[0];
		frame[1] = head[1];
		waitFor(() -> sink.available() >= frame.length - 2);
		sink.read(frame, 2, frame.length - 2);
		int inner = 0;
		// Sums from byte 9, hex chars 18-19 in FRAME's layout (the inner length), through the
		// inner checksum; the low byte must be 1.
		for (int i = 9; i < frame.length - 1; i++) {
			inner += frame[i];
		}
		assertEquals("inner checksum", 1, inner & 0xFF);
		int outer = 0;
		// Every byte after the start byte, including the outer checksum, must sum to 0 in the low
		// byte.
		for (int i = 1; i < frame.length; i++) {
			outer += frame[i];
		}
		assertEquals("outer checksum", 0, outer & 0xFF);
		return CommandUtil.bytesToHex(frame, frame.length);
	}

	/** The command part of a frame: what follows the plan and count bytes. */
	public static String command(String frame) {
		// Hex char 24 is byte 12, the first byte after plan and count; the last four hex chars are
		// the two checksums.
		return frame.substring(24, frame.length() - 4);
	}

	public static boolean nothingSent(BluetoothSocket socket) throws Exception {
		// Gives a sending thread 200 ms to write before the sink is checked for being empty.
		Thread.sleep(200);
		return shadowOf(socket).getOutputStreamSink().available() == 0;
	}

	public static void touch(View view, int action, float x, float y) {
		// Uses a down time and event time of 0 and no meta state; dispatching goes through the
		// view's normal touch path.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds()) {
			// The check comes before each sleep, so a condition that already holds never fails;
			// the five-second limit applies to each call.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}
}
