/*
 * Tests of the start screen and the main menu. StartupActivity is the launcher entry. It connects
 * to a bonded light and opens CircleModeActivity once, either when the wait ends or when the user
 * taps "more". The spinner on CircleModeActivity opens the other screens. Back asks before
 * quitting, and quitting drops the link and resets the shared status icon.
 */
package com.telmemex.ilight.activity;

import static com.telmemex.ilight.LightTestSupport.bondLight;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.R;
import com.telmemex.ilight.activity.alarm.superdeskclock.AlarmClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		LightTestSupport.reset();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startConnectsToTheLightAndOpensWhiteColor() throws Exception {
		// The application object must be LightApp, whose static fields the other tests read.
		assertTrue(app instanceof LightApp);
		bondLight();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is looked up from the manifest rather than assumed.
		String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(StartupActivity.class.getName(), launcher);
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class, main.setClassName(app, launcher)).setup().get();
		// With a bonded light, the start screen finishes by itself, opens the dial screen and
		// brings the link up.
		waitFor(() -> start.isFinishing());
		assertEquals(CircleModeActivity.class.getName(), nextStarted().getComponent().getClassName());
		waitFor(() -> LightApp.bluetoothOn);
	}

	@Test
	public void tapOnMoreOpensWhiteColorOnce() throws Exception {
		// no bonded device: the wait thread spends five seconds looking for one
		StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// A tap opens the dial screen at once and finishes the start screen.
		start.findViewById(R.id.textView_more).performClick();
		assertEquals(CircleModeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// After the wait thread's five seconds have passed, no second dial screen has been opened.
		Thread.sleep(5500);
		assertNull(nextStarted());
	}

	@Test
	public void eachSpinnerPositionOpensItsScreen() {
		CircleModeActivity activity = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		idle();
		// the screen's own entry is selected on resume, which brings it back to the front
		Intent own = nextStarted();
		assertEquals(CircleModeActivity.class.getName(), own.getComponent().getClassName());
		assertTrue((own.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		// Spinner positions 0 to 3 open these screens in this order.
		Class<?>[] screens = { PickColorActivity.class, FlashActivity.class, MusicActivity.class, AlarmClock.class };
		for (int position = 0; position < screens.length; position++) {
			activity.spinner.setSelection(position);
			idle();
			assertEquals(screens[position].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void backAsksToQuitAndSureExits() throws Exception {
		connectLight();
		CircleModeActivity activity = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		// onKeyDown returns true for back, so the key does not close the screen at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close the App?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(LightApp.bluetoothOn);
		assertNull(LightApp.commandFrame);
		// bluetoothStatus is a static view on BaseActivity, so it still shows the off icon after
		// the screen is gone.
		assertEquals(R.drawable.bluetooth_off, shadowOf(BaseActivity.bluetoothStatus.getBackground()).getCreatedFromResId());
	}
}
