/*
 * Robolectric tests for CommandUtil, which builds hex command frames for the light, paces sending
 * so that only one frame goes out per reply, and persists color settings. Frame assertions read
 * fixed character ranges of the hex string captured from the fake socket: the length at 2–4, the
 * sequence number at 10–12, and a type field at 18–24. All tests share static LightApp state, so
 * each starts from a reset.
 */
package com.telmemex.ilight.bluetooth;

import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.nothingSent;
import static com.telmemex.ilight.LightTestSupport.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.model.ColorListHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandUtilTest {
	@Before
	public void setUp() {
		// LightApp fields such as commandFrame, sequenceNumber and framesAllowed are static and
		// are overwritten by tests, so without this reset one test's frames and counters would
		// leak into the next.
		LightTestSupport.reset();
	}

	/**
	 * Commands keep the argument order, which is the order their values appear in the frame
	 * payload.
	 */
	private static List<ColorCommand> commands(String... values) {
		List<ColorCommand> list = new ArrayList<ColorCommand>();
		for (String value : values) {
			ColorCommand cmd = new ColorCommand();
			cmd.setValue(value);
			list.add(cmd);
		}
		return list;
	}

	@Test
	public void framesFollowTheHeaderRulesAndOneGoesPerReply() throws Exception {
		BluetoothSocket light = connectLight();
		CommandUtil.sendCommand(0, commands("fefefefe"));
		String single = frame(light);
		// For a single four-byte command the length field is 0F; the two-color list below, with
		// six payload bytes, gives 11.
		assertEquals("0F", single.substring(2, 4));
		assertEquals("00", single.substring(10, 12));
		assertEquals("070000", single.substring(18, 24));
		// Lowercase input comes out uppercase in the payload.
		assertEquals("FEFEFEFE", command(single));

		// no reply yet: the next command is stored but not sent
		CommandUtil.sendCommand(36, commands("ff0000", "00ff00"));
		assertTrue(nothingSent(light));
		// The period is stored even though the frame waits for a reply.
		assertEquals(36, LightApp.colorStore.getPeriod());

		reply(light);
		CommandUtil.sendCommand(300, commands("ff0000", "00ff00"));
		String list = frame(light);
		assertEquals("11", list.substring(2, 4));
		assertEquals("01", list.substring(10, 12));
		assertEquals("09FE02", list.substring(18, 24));
		assertEquals("FF000000FF00", command(list));
	}

	@Test
	public void sequenceNumberWrapsAfter99() throws Exception {
		BluetoothSocket light = connectLight();
		// The counter lives both in the frame and in its own buffer, so both are set to 99 to
		// reach the wrap.
		LightApp.commandFrame.replace(10, 12, "99");
		LightApp.sequenceNumber.replace(0, 2, "99");
		CommandUtil.sendCommand(0, commands("00000000"));
		assertEquals("99", frame(light).substring(10, 12));
		reply(light);
		CommandUtil.sendCommand(0, commands("00000000"));
		// The count wraps to 00 after 99.
		assertEquals("00", frame(light).substring(10, 12));
	}

	@Test
	public void nothingIsSentWithoutBuffersOrStream() throws Exception {
		BluetoothSocket light = connectLight();
		// After the buffers are cleared, nothing is sent even with a frame allowed; the second
		// half restores the buffers but drops the stream.
		CommandUtil.resetConnection(null);
		LightApp.framesAllowed = 1;
		CommandUtil.sendCommand(0, commands("FEFEFEFE"));
		assertTrue(nothingSent(light));
		LightApp.commandFrame = new StringBuffer("550E000000000000AA060001FEFEFE0000");
		LightApp.sequenceNumber = new StringBuffer("00");
		LightApp.outputStream = null;
		LightApp.framesAllowed = 1;
		CommandUtil.sendCommand(0, commands("FEFEFEFE"));
		assertTrue(nothingSent(light));
	}

	@Test
	public void hexHelpers() {
		assertEquals("05", CommandUtil.toHexByte(5));
		assertEquals("2C", CommandUtil.toHexByte(-300));
		assertEquals("FE", CommandUtil.toHexByte(255));
		// Only the first two bytes are converted.
		assertEquals("FF05", CommandUtil.bytesToHex(new byte[] { -1, 5, 7 }, 2));
		// A trailing odd nibble is dropped.
		assertArrayEquals(new byte[] { 0x1A, (byte) 0xFE }, CommandUtil.hexToBytes("1AFE0"));
		// Only the last byte changes.
		assertArrayEquals(new byte[] { 9, 1, 2, -3 }, CommandUtil.addChecksum(new byte[] { 9, 1, 2, 0 }));
	}

	@Test
	public void settingsAreWrittenAndReadBack() throws Exception {
		File file = File.createTempFile("colorlist", ".obj");
		Map<String, String> item = new HashMap<String, String>();
		item.put("color", "-65536");
		ColorListHolder holder = new ColorListHolder();
		holder.setColors(new ArrayList<Object>(Arrays.asList(item)));
		CommandUtil.writeSettings(file.getPath(), holder);
		assertEquals(Arrays.asList(item), CommandUtil.readSettings(file.getPath()).getColors());
		assertTrue(file.delete());
		// A missing file reads back as null, not an exception.
		assertNull(CommandUtil.readSettings(file.getPath()));
	}
}
