/*
 * Tests of three screens. CircleModeActivity's dial sends levels while it is dragged and switches
 * the light on a tap at its center. ModeActivity's bulb steps the stored brightness by five within
 * its bounds and switches on a tap. AboutActivity flips through four pages on a fling. Dial
 * results are read as socket frames; bulb results are read from LightApp.colorStore and the text
 * view.
 */
package com.telmemex.ilight.activity;

import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.reply;
import static com.telmemex.ilight.LightTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.R;
import com.telmemex.ilight.model.ColorCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DialBrightnessAboutTest {
	@Before
	public void setUp() {
		LightTestSupport.reset();
	}

	@Test
	@Config(qualifiers = "w360dp-h780dp-xxhdpi")
	public void dialDragSendsTheLevelAndACenterTapSwitches() throws Exception {
		BluetoothSocket light = connectLight();
		CircleModeActivity activity = Robolectric.buildActivity(CircleModeActivity.class).setup().get();
		// Opening the dial screen sends "00000000" first.
		assertEquals("00000000", command(frame(light)));
		View dial = activity.circleView;
		// where the dial is drawn: for a width of displayHeight and a height of displayWidth - 36
		int diameter = (int) ((activity.displayHeight / 2) * 0.8f);
		float centerX = activity.displayHeight / 8 + (diameter + 15) / 2;
		float centerY = (activity.displayWidth - 36) / 2 - 50 + (diameter + 15) / 2;

		reply(light);
		// left of the center, a drag upward turns clockwise
		touch(dial, MotionEvent.ACTION_DOWN, centerX - 60, centerY);
		// The progress view shows while the finger is down and hides on release.
		assertEquals(View.VISIBLE, activity.progressView.getVisibility());
		touch(dial, MotionEvent.ACTION_MOVE, centerX - 60, centerY - 10);
		// Left of the center, each 10 px upward step raises the level sent: first "05050505", then
		// "0A0A0A0A".
		assertEquals("05050505", command(frame(light)));
		reply(light);
		touch(dial, MotionEvent.ACTION_MOVE, centerX - 60, centerY - 20);
		assertEquals("0A0A0A0A", command(frame(light)));
		touch(dial, MotionEvent.ACTION_UP, centerX - 60, centerY - 20);
		assertEquals(View.INVISIBLE, activity.progressView.getVisibility());

		// After the drag, a center tap sends "00000000" and the next tap sends "FEFEFEFE".
		for (String expected : new String[] { "00000000", "FEFEFEFE" }) {
			reply(light);
			touch(dial, MotionEvent.ACTION_DOWN, centerX, centerY);
			touch(dial, MotionEvent.ACTION_UP, centerX, centerY);
			assertEquals(expected, command(frame(light)));
		}
	}

	private static String stored() {
		// The first command in colorStore is the one the bulb drags and taps change.
		return ((ColorCommand) LightApp.colorStore.getColorCommands().get(0)).getColorCode();
	}

	@Test
	public void brightnessStepsByFiveWithinItsBoundsAndATapSwitches() throws Exception {
		BluetoothSocket light = connectLight();
		ModeActivity activity = Robolectric.buildActivity(ModeActivity.class).setup().get();
		// Opening the screen sends the stored command, and the text shows 255.
		assertEquals("FEFEFEFE", command(frame(light)));
		assertEquals("255", activity.textView.getText().toString());
		// the refresh thread sends the stored command again
		reply(light);
		assertEquals("FEFEFEFE", command(frame(light)));
		// Once the screen is finished, the checks below read colorStore and the text view rather
		// than socket frames.
		activity.finish();
		Thread.sleep(300);

		View bulb = activity.imageView;
		touch(bulb, MotionEvent.ACTION_DOWN, 100, 100);
		// the light starts full, so a drag upward keeps it there
		touch(bulb, MotionEvent.ACTION_MOVE, 100, 90);
		assertEquals("FEFEFEFE", stored());
		assertEquals("255", activity.textView.getText().toString());
		// A 10 px move left lowers the level by one step, so the text reads 249 and the stored
		// command "F9F9F9F9".
		touch(bulb, MotionEvent.ACTION_MOVE, 90, 90);
		assertEquals("F9F9F9F9", stored());
		assertEquals("249", activity.textView.getText().toString());
		// Setting the level to 5 lets one downward step reach the lower bound. A second step stays
		// at "00000000", and a move right raises it back to "05050505".
		activity.brightness = 5;
		touch(bulb, MotionEvent.ACTION_MOVE, 90, 100);
		assertEquals("00000000", stored());
		touch(bulb, MotionEvent.ACTION_MOVE, 90, 110);
		assertEquals("00000000", stored());
		touch(bulb, MotionEvent.ACTION_MOVE, 100, 110);
		assertEquals("05050505", stored());
		touch(bulb, MotionEvent.ACTION_UP, 100, 110);
		// the end of a drag is no tap
		idle();
		assertEquals("5", activity.textView.getText().toString());

		// Taps switch between 0 ("00000000") and 255 ("FEFEFEFE").
		for (String expected : new String[] { "0", "255" }) {
			touch(bulb, MotionEvent.ACTION_DOWN, 100, 100);
			touch(bulb, MotionEvent.ACTION_UP, 100, 100);
			idle();
			assertEquals(expected, activity.textView.getText().toString());
			assertEquals(expected.equals("0") ? "00000000" : "FEFEFEFE", stored());
		}
	}

	private static MotionEvent at(float x) {
		// Only x matters to the fling. Every event is a move at y 100.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void aboutSwipesStopAtTheEndsAndMarkThePage() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewflipper);
		int[] dots = { R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4 };
		// A swipe from 400 to 250 goes one page forward and stops at the last page (3). A swipe
		// from 250 to 400 goes back. A 100 px swipe from 400 to 300 leaves the page as it is.
		float[][] swipes = { { 400, 250 }, { 400, 250 }, { 400, 250 }, { 400, 250 }, { 250, 400 }, { 400, 300 } };
		int[] pages = { 1, 2, 3, 3, 2, 2 };
		for (int i = 0; i < swipes.length; i++) {
			assertTrue(activity.onFling(at(swipes[i][0]), at(swipes[i][1]), 0, 0));
			assertEquals(pages[i], flipper.getDisplayedChild());
			for (int dot = 0; dot < dots.length; dot++) {
				// Only the dot of the shown page is disabled.
				assertEquals(dot != pages[i], activity.findViewById(dots[dot]).isEnabled());
			}
		}
	}
}
