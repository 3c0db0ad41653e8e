package com.telmemex.ilight;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.telmemex.ilight.model.ColorStore;
import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.broadcast.BluetoothReceiver;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Subclass of Application to manage whole application components.
 * 
 */
public class LightApp extends Application {
	/**
	 * bluetoothOn: true ==> bluetooth is on, false ==> bluetooth is off.
	 */
	public static volatile boolean bluetoothOn = false;

	/**
	 * bluetoothConnecting: true ==> the bluetooth connection is being set up.
	 */
	public static volatile boolean bluetoothConnecting = false;

	/**
	 * Only the declaration and default value of connectionActive appear here; it is never read or
	 * written in this class.
	 */
	public static volatile boolean connectionActive = false;

	public static volatile boolean appReady = true;

	/**
	 * activityForeground: Set when an activity of this application is created,
	 * cleared when the application exits.
	 */
	public static volatile boolean activityForeground = false;

	/**
	 * colorStore: Holds the information of the current colors.
	 */
	public static ColorStore colorStore = new ColorStore();

	public static volatile boolean alarmLightOn = false;

	/**
	 * Shared by the whole process and null until something assigns it.
	 */
	public static OutputStream outputStream = null;
	private static LightApp instance;

	/**
	 * 
	 * Singleton mode to make sure that only one LightApp instance will be created.
	 * 
	 * @return LightApp
	 */
	public static LightApp getInstance() {
		// Not synchronized, and it hands back whatever instance currently holds, creating a
		// LightApp if the field is still null.
		if (instance == null) {
			instance = new LightApp();
		}
		return instance;
	}

	public static StringBuffer commandFrame = null;
	public static StringBuffer sequenceNumber = null;
	public static int framesAllowed = 1;
	public static byte commandCode = 0;
	public static int statusFlags = 0;
	public static int colorFlag = 0;

	/**
	 * statusHandler: The handler that shows the status of the bluetooth
	 * connection.
	 */
	public static Handler statusHandler = new BluetoothStatusHandler();
	/**
	 * Holds every activity that called addActivity. Nothing here removes entries, so the list
	 * exists only for exitApp to finish them all.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	private BluetoothReceiver bluetoothReceiver = null;

	/**
	 * 
	 * To add new activity to the activites list. This method is used to allow user
	 * to exit the application from all activities completely.
	 * 
	 * 
	 * @param activity
	 */
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 
	 * Exit the application: finish all the activities and reset the connection.
	 * 
	 */
	public final void exitApp() {

		// Every tracked activity is finished before the connection is reset. killProcess then ends
		// the process, so nothing after it runs and onTerminate is never reached on this path.
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			iterator.next().finish();
		}
		CommandUtil.resetConnection(statusHandler);
		activityForeground = false;
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Register a bluetooth receiver to watch the bluetooth connection status.
		bluetoothReceiver = new BluetoothReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver hears link changes for any remote device, not only the light.
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		this.registerReceiver(bluetoothReceiver, filter);
		Log.d("debugflag", "" + Integer.toHexString(0xFE));
		instance = this;
		// Read the color flag from the debugflag preferences.
		colorFlag = this.getSharedPreferences("debugflag", MODE_PRIVATE).getInt(
				"colorflag", 0);
		// colorFlag is 0 when no "colorflag" key has been stored.
		LightApp.appReady = true;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		this.unregisterReceiver(bluetoothReceiver);
	}

}
