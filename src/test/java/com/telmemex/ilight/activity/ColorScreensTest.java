/*
 * Tests of the color screens against a connected shadow socket. The palette in PickColorActivity
 * sends the color under the finger. FlashActivity keeps a list of at most twenty colors, sends it
 * as a flash command when toggled on, and saves it to SETTINGS when the screen is left. Each test
 * calls reply(light) to answer the last frame before it expects the next one.
 */
package com.telmemex.ilight.activity;

import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.reply;
import static com.telmemex.ilight.LightTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.R;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorScreensTest {
	/** Where the flash screen keeps its list on the device. */
	private static final File SETTINGS = new File("/data/data/com.telmemex.ilight/colorlist.obj");

	@Before
	public void setUp() {
		LightTestSupport.reset();
		// The parent folder is created in case it is missing, and the file is deleted so a list
		// saved by an earlier test is not read back.
		SETTINGS.getParentFile().mkdirs();
		SETTINGS.delete();
	}

	@Test
	public void paletteSendsTheColorUnderTheFinger() throws Exception {
		BluetoothSocket light = connectLight();
		PickColorActivity activity = Robolectric.buildActivity(PickColorActivity.class).setup().get();
		// The main looper is idled so the palette has been laid out, since the touch points use
		// its height.
		idle();
		View palette = ((ViewGroup) activity.findViewById(R.id.linearLayoutMenu)).getChildAt(0);
		// left edge, half way down: full red
		touch(palette, MotionEvent.ACTION_DOWN, 0, palette.getHeight() / 2f);
		assertEquals("FE000000", command(frame(light)));
		// The last frame is answered before the drag sends the next color.
		reply(light);
		// a drag to the top: white
		touch(palette, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals("FEFEFE00", command(frame(light)));
	}

	@Test
	public void addAndRemoveKeepTheCountUpToTwenty() {
		FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
		// Twenty-one clicks leave the count at 20: the click past the limit adds no row. New rows
		// take defaultColor, and index 19 is the twentieth row.
		for (int i = 0; i < 21; i++) {
			activity.addButton.performClick();
		}
		assertEquals("20", activity.countView.getText().toString());
		// Each row is a map whose "color" entry holds the color as the String of an int.
		assertEquals(String.valueOf(activity.defaultColor), ((Map) activity.getColors().get(19)).get("color"));
		activity.removeButton.performClick();
		assertEquals("19", activity.countView.getText().toString());
		assertEquals(19, activity.colorAdapter.getCount());
	}

	@Test
	public void pickedColorPaintsItsRow() {
		FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
		activity.addButton.performClick();
		activity.addButton.performClick();
		shadowOf(activity.listView).populateItems();
		View row = activity.listView.getChildAt(1);
		// A click on row 1 opens a dialog with the palette. The same touch that gives red on the
		// palette screen closes the dialog, stores Color.RED for row 1 and paints that row's
		// background.
		activity.listView.performItemClick(row, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		idle();
		View palette = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		touch(palette, MotionEvent.ACTION_DOWN, 0, palette.getHeight() / 2f);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(String.valueOf(Color.RED), ((Map) activity.getColors().get(1)).get("color"));
		assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void flashToggleSendsTheListAndLocksTheTime() throws Exception {
		BluetoothSocket light = connectLight();
		ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
		FlashActivity activity = controller.get();
		activity.addButton.performClick();
		activity.addButton.performClick();
		((Map) activity.getColors().get(0)).put("color", String.valueOf(Color.RED));
		// When flashing starts, a time of 50 is raised to 100 and the field is locked.
		activity.timeInput.setText("50");
		activity.toggleButton.performClick();
		assertEquals("100", activity.timeInput.getText().toString());
		assertFalse(activity.timeInput.isEnabled());
		String frame = frame(light);
		// Characters 20 to 23 of the frame are checked as well as the command field.
		assertEquals("B402", frame.substring(20, 24));
		assertEquals("FF0000888888", command(frame));

		// A pause and resume leaves the toggle checked.
		controller.pause().resume();
		assertTrue(activity.toggleButton.isChecked());

		reply(light);
		// Toggling off sends only the first color and unlocks the time field.
		activity.toggleButton.performClick();
		assertEquals("FF000000", command(frame(light)));
		assertTrue(activity.timeInput.isEnabled());

		// a first color of 0 is white, checked or not
		((Map) activity.getColors().get(0)).put("color", "0");
		reply(light);
		activity.toggleButton.performClick();
		assertEquals("FEFEFE888888", command(frame(light)));
		reply(light);
		activity.toggleButton.performClick();
		assertEquals("FEFEFE00", command(frame(light)));
	}

	@Test
	public void theListIsReadBackAfterLeavingTheScreen() {
		// Pausing the screen saves its three rows, and a new FlashActivity reads the count and the
		// list back.
		ActivityController<FlashActivity> first = Robolectric.buildActivity(FlashActivity.class).setup();
		for (int i = 0; i < 3; i++) {
			first.get().addButton.performClick();
		}
		first.pause();
		FlashActivity again = Robolectric.buildActivity(FlashActivity.class).setup().get();
		assertEquals("3", again.countView.getText().toString());
		assertEquals(3, again.getColors().size());
	}
}
