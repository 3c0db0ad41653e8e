/*
 * Tests of the Bluetooth link, run through Robolectric shadows. They watch three things: the
 * status icon a screen shows, the static link fields of LightApp (bluetoothOn,
 * bluetoothConnecting, commandFrame, framesAllowed) and the bytes that reach the shadow socket.
 * CommandUtil.connect and CommandUtil.sendCommand are the entry points under test.
 * LightApp.statusHandler carries each state change back to the screen on the main looper. Device
 * picking runs from the scan menu item to DeviceListActivity and back through the activity result.
 */
package com.telmemex.ilight.activity;

import static com.telmemex.ilight.LightTestSupport.bondLight;
import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.nothingSent;
import static com.telmemex.ilight.LightTestSupport.socket;
import static com.telmemex.ilight.LightTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.R;
import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.model.ColorCommand;

import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// LightApp keeps the link state in static fields that outlive a test, so each test starts
		// from a reset.
		LightTestSupport.reset();
	}

	/** The icon on the screen's own status view. */
	private static int statusIcon(Activity screen) {
		// The connect thread posts status changes to the main looper, so the looper is idled
		// before the icon is read. getCreatedFromResId gives the drawable resource the background
		// was built from.
		idle();
		return shadowOf(screen.findViewById(R.id.bluetoothStatus).getBackground()).getCreatedFromResId();
	}

	/**
	 * The tests expect "FEFEFEFE" back in the frame's command field. The first argument, 0, is
	 * passed as it stands.
	 */
	private static void sendWhite() {
		ColorCommand white = new ColorCommand();
		white.setValue("FEFEFEFE");
		CommandUtil.sendCommand(0, Collections.singletonList(white));
	}

	@Test
	public void connectShowsItsStateAndTheNextCommandGoesOut() throws Exception {
		// The screen is paused, a second screen opens and the first is resumed, so the icon
		// checked below belongs to a screen that has come back to the front.
		ActivityController<CircleModeActivity> controller = Robolectric.buildActivity(CircleModeActivity.class).setup();
		// another screen opens over it, and the user comes back
		controller.pause();
		Robolectric.buildActivity(PickColorActivity.class).setup().pause();
		Activity screen = controller.resume().get();
		assertEquals(R.drawable.bluetooth_off, statusIcon(screen));
		BluetoothSocket light = socket();
		// blockConnect holds the connect thread inside connect(), so the in-between connecting
		// icon can be seen before it is released.
		shadowOf(light).blockConnect();
		CommandUtil.connect(LightTestSupport.LIGHT_ADDRESS, BluetoothAdapter.getDefaultAdapter(), LightApp.statusHandler);
		assertEquals(R.drawable.bluetooth_connecting, statusIcon(screen));
		shadowOf(light).unblockConnect();
		// The connection finishes on a background thread, so the test polls for the flag and then
		// for the icon.
		waitFor(() -> LightApp.bluetoothOn);
		waitFor(() -> statusIcon(screen) == R.drawable.bluetooth_on);
		sendWhite();
		// frame reads the next frame written to the socket, and command takes its command field
		// out.
		assertEquals("FEFEFEFE", command(frame(light)));
	}

	@Test
	public void disconnectFailedConnectAndEndOfInputResetTheLink() throws Exception {
		Activity screen = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		BluetoothSocket light = connectLight();
		// The disconnect broadcast carries no device extra, yet it alone must drop the link.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		assertEquals(R.drawable.bluetooth_off, statusIcon(screen));
		assertLinkDown(light);

		// the shadow device shares one socket, whose read thread stays open: give this link its own
		ShadowBluetoothDevice.reset();
		light = connectLight();
		// Closing the input feeder gives the read thread an end of input, which must reset the
		// link just as a disconnect does.
		shadowOf(light).getInputStreamFeeder().close();
		waitFor(() -> !LightApp.bluetoothOn);
		waitFor(() -> statusIcon(screen) == R.drawable.bluetooth_off);
		assertLinkDown(light);

		// The connect now throws, so bluetoothConnecting has to clear and the icon has to go back
		// to off.
		shadowOf(light).setConnectException(new IOException("no light"));
		CommandUtil.connect(LightTestSupport.LIGHT_ADDRESS, BluetoothAdapter.getDefaultAdapter(), LightApp.statusHandler);
		waitFor(() -> !LightApp.bluetoothConnecting);
		waitFor(() -> statusIcon(screen) == R.drawable.bluetooth_off);
		assertLinkDown(light);
	}

	/**
	 * framesAllowed is set to 1 before the send, so that allowance cannot hold the frame back and
	 * an empty socket shows that the link is down.
	 */
	private static void assertLinkDown(BluetoothSocket light) throws Exception {
		assertFalse(LightApp.bluetoothOn);
		assertNull(LightApp.commandFrame);
		LightApp.framesAllowed = 1;
		sendWhite();
		assertTrue(nothingSent(light));
	}

	@Test
	public void pickedDeviceIsReturnedAndConnected() throws Exception {
		// The bonded light is listed first (row 0), ahead of any device found during the scan.
		bondLight();
		CircleModeActivity screen = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.scan);
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		// The scan menu item starts the device list for a result with request code 1.
		assertEquals(1, scan.requestCode);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, scan.intent).setup().get();
		// Creating the device list starts discovery.
		assertTrue(list.bluetoothAdapter.isDiscovering());
		assertEquals("iSuper Blue\n" + LightTestSupport.LIGHT_ADDRESS, list.deviceAdapter.getItem(0));

		BluetoothDevice lamp = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
		shadowOf(lamp).setName("Lamp");
		// A found device is appended after the bonded ones as its name, a newline and its address.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, lamp));
		idle();
		assertEquals("Lamp\nAA:BB:CC:DD:EE:FF", list.deviceAdapter.getItem(1));
		// The result stays RESULT_CANCELED until a row is picked.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());

		ListView rows = (ListView) list.findViewById(R.id.devices);
		// populateItems builds the row views, so getChildAt can return row 1.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		// Only the address part of the row text comes back in the extra.
		assertEquals("AA:BB:CC:DD:EE:FF", picked.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

		// Handing the result to the screen makes it connect to the picked address. The test ends
		// once the link is up.
		shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, picked);
		waitFor(() -> LightApp.bluetoothOn);
	}

	@Test
	public void emptyScanSaysNoneFoundAndClearListsBondedAndScansAgain() {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// Discovery ends with nothing bonded or found, so the list holds a single placeholder row
		// and the title asks the user to pick.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals(1, list.deviceAdapter.getCount());
		assertEquals("No devices found", list.deviceAdapter.getItem(0));
		assertEquals("Select a device to connect", list.getTitle().toString());

		bondLight();
		// Discovery is cancelled first, so the check that follows shows the clear button
		// restarting it.
		list.bluetoothAdapter.cancelDiscovery();
		View clear = list.findViewById(R.id.button_clear);
		clear.performClick();
		// Clear restarts discovery and hides its own button. After the next finish the placeholder
		// is gone and only the bonded light is listed.
		assertTrue(list.bluetoothAdapter.isDiscovering());
		assertEquals(View.GONE, clear.getVisibility());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals(1, list.deviceAdapter.getCount());
		assertEquals("iSuper Blue\n" + LightTestSupport.LIGHT_ADDRESS, list.deviceAdapter.getItem(0));
	}

	@Test
	public void aboutShowsTheVersionAndDiscoverableAsksForFiveMinutes() {
		CircleModeActivity screen = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		idle();
		// Opening the screen starts other activities, so the queue is emptied and the next started
		// activity comes from the about dialog.
		shadowOf(app).clearNextStartedActivities();

		shadowOf(screen).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("iLight 1.0", shadowOf(about).getTitle().toString());
		// The negative button of the about dialog opens a web page with ACTION_VIEW.
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent website = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://www.example.com/", website.getDataString());

		// While the adapter is only connectable, the menu asks to become discoverable for 300
		// seconds. Once it is already discoverable, nothing is started.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		shadowOf(screen).clickMenuItem(R.id.discoverable);
		Intent discoverable = shadowOf(app).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		shadowOf(screen).clickMenuItem(R.id.discoverable);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
