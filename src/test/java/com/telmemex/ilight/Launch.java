/*
 * Drives the real launcher activity under Robolectric by hand. open builds activities with
 * ActivityController, step idles the main looper and opens every activity the app has started
 * since, and launch calls step in a loop until the link is up, then reports. The built map and the
 * front field are the shared state: the map lets a reorder-to-front intent resume an existing
 * instance, and front is what step and open treat as the visible screen.
 */
package com.telmemex.ilight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Starts the app as its host would: Robolectric plays the phone and its shadow Bluetooth adapter,
 * with one bonded device named "iSuper Blue", plays the light. Prints the screen in front, the
 * link state and the visible texts, and saves a screenshot to target/screen.png.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * Holds one controller per activity class; a later start of the same class replaces it unless
	 * the intent asks to reorder to front.
	 */
	private final Map<Class<?>, ActivityController<? extends Activity>> built = new HashMap<>();
	private ActivityController<? extends Activity> front;

	@Test
	public void launch() throws Exception {
		LightApp app = (LightApp) RuntimeEnvironment.getApplication();
		BluetoothDevice light = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(light).setName("iSuper Blue");
		// The light is bonded before launch, so the app's startup path finds it among the bonded
		// devices.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(light));

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is resolved from the manifest rather than named here, so the test
		// follows whatever the manifest declares.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		open(main.setClassName(app, launcher.activityInfo.name));

		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for the link to come up with a front screen that is not
		// finishing; a startup screen that finishes while moving on keeps the loop going.
		while (System.currentTimeMillis() < end && !(LightApp.bluetoothOn && !front.get().isFinishing())) {
			step();
		}
		// Ten more steps, about half a second counting the sleeps, let the new screen settle
		// before it is read.
		for (int i = 0; i < 10; i++) {
			step();
		}

		Activity activity = front.get();
		System.out.println("Screen in front: " + activity.getClass().getSimpleName());
		System.out.println("Link: " + (LightApp.bluetoothOn ? "on" : LightApp.bluetoothConnecting ? "connecting" : "off"));
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		// Drawing the decor into a bitmap needs the native graphics mode set on the class, and the
		// target directory must already exist.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/** Runs the main looper once and builds every activity the app has started since. */
	private void step() throws Exception {
		// Runs every message already posted to the main thread, including those posted by
		// background threads.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Starts without an explicit component are skipped, since open needs a class name.
			if (next.getComponent() != null) {
				open(next);
			}
		}
		// Gives background threads, such as the connection task, time to run between steps.
		Thread.sleep(50);
	}

	private void open(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = built.get(type);
		// The old front is paused before the new one resumes, as on a device; one that is
		// finishing is left alone.
		if (front != null && !front.get().isFinishing()) {
			front.pause();
		}
		if (controller != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			controller.newIntent(intent).resume();
		} else {
			// setup runs create, start and resume, and makes the window visible.
			controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
			built.put(type, controller);
		}
		front = controller;
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the walk stops here.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
