/*
 * Tests of MusicActivity, with a scripted microphone in place of the real one. The
 * ShadowAudioRecord source blocks each read until the test releases a permit on buffers, then
 * fills the buffer with amplitude. One release therefore yields one buffer, one spectrum in
 * activity.queue and at most one frame on the socket. The tests count unused permits and unread
 * queue entries to show that recording and lighting have stopped.
 */
package com.telmemex.ilight.activity;

import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.nothingSent;
import static com.telmemex.ilight.LightTestSupport.reply;
import static com.telmemex.ilight.LightTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import com.telmemex.ilight.LightTestSupport;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/** Each permit lets the microphone deliver one buffer of samples. */
	private final Semaphore buffers = new Semaphore(0);
	/**
	 * Written on the test thread and read on the recording thread, so it is volatile.
	 */
	private volatile short amplitude = 8000;
	private BluetoothSocket light;
	private MusicActivity activity;

	@Before
	public void setUp() throws Exception {
		LightTestSupport.reset();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Blocks the recording thread until the test grants a buffer.
				buffers.acquireUninterruptibly();
				Arrays.fill(data, offset, offset + size, amplitude);
				return size;
			}
		});
		light = connectLight();
		activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Stops the loop and releases permits, so a read that is still blocked returns and its
		// thread can end.
		activity.running = false;
		buffers.release(10);
	}

	/** One buffer of sound, and the frame the visualizer sends for it. */
	private String hear() throws Exception {
		buffers.release();
		// frame waits for the visualizer's frame, and reply answers it so the next buffer's frame
		// can go out.
		String frame = frame(light);
		reply(light);
		return command(frame);
	}

	@Test
	public void soundGivesTableColorsInOrderAndSilenceGoesDark() throws Exception {
		int start = activity.colorIndex;
		activity.recordToggle.performClick();
		// Each loud buffer moves colorIndex one step through colorTable, wrapping at colorCount. A
		// silent buffer sends "00000000".
		assertEquals(activity.colorTable[(start + 1) % activity.colorCount], hear());
		assertEquals(activity.colorTable[(start + 2) % activity.colorCount], hear());
		amplitude = 0;
		assertEquals("00000000", hear());
	}

	@Test
	public void toggleOffOrAnotherScreenStopsRecordingAndLight() throws Exception {
		// on and straight off: a read already under way may end, and then recording stops
		activity.recordToggle.performClick();
		activity.recordToggle.performClick();
		Thread.sleep(300);
		// Two permits are released: no frame goes out and at least one permit stays unused, so
		// reading has stopped.
		buffers.release(2);
		assertTrue(nothingSent(light));
		assertTrue(buffers.availablePermits() >= 1);
		buffers.drainPermits();
		// Spectra left from the first run are dropped so the next run starts empty.
		activity.queue.clear();

		activity.recordToggle.performClick();
		hear();
		activity.recordToggle.performClick();
		assertStopped();

		activity.queue.clear();
		activity.recordToggle.performClick();
		hear();
		// Position 0 of the spinner opens another screen, which must also stop recording and
		// lighting.
		activity.spinner.setSelection(0);
		idle();
		assertStopped();
	}

	private void assertStopped() throws Exception {
		// the read under way ends; what it heard may still go out
		buffers.release();
		// The read under way takes its permit, and after a pause the output it caused is drained
		// and answered.
		waitFor(() -> buffers.availablePermits() == 0);
		Thread.sleep(300);
		InputStream sink = shadowOf(light).getOutputStreamSink();
		sink.read(new byte[sink.available()]);
		reply(light);
		// nothing reads the microphone any more, and nothing turns a spectrum into light
		buffers.release();
		// The queue is changed under its own lock, so a thread that locks it sees the clear and
		// the add together.
		synchronized (activity.queue) {
			activity.queue.clear();
			activity.queue.add(new int[1]);
		}
		assertTrue(nothingSent(light));
		// A permit still unused and a spectrum still queued show that neither the microphone
		// reader nor the light thread runs.
		assertEquals(1, buffers.availablePermits());
		assertEquals(1, activity.queue.size());
		buffers.acquire();
	}
}
