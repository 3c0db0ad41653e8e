/*
 * Tests of the alarm clock. They cover the alarm list and its on/off indicator, the next-time rule
 * in Alarm.nextTime, and the path from AlarmManager through the receiver to the AlarmKlaxon
 * service. That service plays the ringtone and, depending on LightApp.colorFlag, sends a light
 * command. They also cover the stopping rules for a timeout, a phone call or a media error, and
 * the light choice kept in shared preferences. A connected shadow socket shows which frame, if
 * any, the klaxon sends.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import static com.telmemex.ilight.LightTestSupport.command;
import static com.telmemex.ilight.LightTestSupport.connectLight;
import static com.telmemex.ilight.LightTestSupport.frame;
import static com.telmemex.ilight.LightTestSupport.idle;
import static com.telmemex.ilight.LightTestSupport.nothingSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.LightTestSupport;
import com.telmemex.ilight.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() {
		LightTestSupport.reset();
		// The default alarm ringtone is registered with ShadowMediaPlayer as a one-hour clip with
		// no preparation delay, so the klaxon's player can start and keep playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0));
	}

	private static View row(AlarmClock clock, int position) {
		ListView list = (ListView) clock.findViewById(R.id.alarms_list);
		// populateItems builds the row views, so getChildAt returns a row and not null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int indicator(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.bar_onoff)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theListShowsTheTwoDefaultAlarms() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		View first = row(clock, 0);
		// Spaces are replaced with the narrow no-break space, so the check holds whichever of the
		// two the time format puts before AM.
		assertEquals("8:30\u202fAM", text(first, R.id.timeDisplay).replace(' ', '\u202f'));
		assertEquals("Mon, Tue, Wed, Thu, Fri", text(first, R.id.daysOfWeek));
		assertEquals(R.drawable.ic_indicator_off, indicator(first));
		assertFalse(((CheckBox) first.findViewById(R.id.clock_onoff)).isChecked());
		View second = row(clock, 1);
		assertEquals("9:00\u202fAM", text(second, R.id.timeDisplay).replace(' ', '\u202f'));
		assertEquals("Sat, Sun", text(second, R.id.daysOfWeek));
	}

	@Test
	public void aTapOnTheIndicatorSwitchesStoresAndSchedules() throws Exception {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		// A tap shows a ProgressDialog, and the row only changes after the toggle ends.
		row(clock, 0).findViewById(R.id.indicator).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		// the screen is not held while the dialog shows
		assertFalse(((CheckBox) row(clock, 0).findViewById(R.id.clock_onoff)).isChecked());
		settle();
		assertFalse(wait.isShowing());

		View first = row(clock, 0);
		assertEquals(R.drawable.ic_indicator_on, indicator(first));
		assertTrue(((CheckBox) first.findViewById(R.id.clock_onoff)).isChecked());
		// Id 1 is the first row, the one just switched on.
		Alarm stored = Alarm.load(app, 1);
		assertTrue(stored.enabled);
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
		// The alarm is scheduled at the time nextTime gives for now.
		assertEquals(stored.nextTime(System.currentTimeMillis()), scheduled.triggerAtTime);

		first.findViewById(R.id.indicator).performClick();
		settle();
		assertFalse(Alarm.load(app, 1).enabled);
		assertEquals(R.drawable.ic_indicator_off, indicator(row(clock, 0)));
		// Switching it off again removes the scheduled alarm.
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	/** The toggle's half second, and the wait dialog's end. */
	private static void settle() throws InterruptedException {
		// The real second covers the toggle's half second on its own thread. Then 500 ms of
		// main-looper time lets the wait dialog close.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static Alarm alarm(int hour, int minute, int days) {
		// A one-row cursor with the columns the Alarm constructor reads. The row has id 1, is
		// enabled and has an empty message.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "hour", "minutes", "daysofweek", "enabled", "message" });
		cursor.addRow(new Object[] { 1, hour, minute, days, 1, "" });
		cursor.moveToFirst();
		return new Alarm(cursor);
	}

	@Test
	public void nextTimeIsTheFirstDueDayAfterNow() {
		// Friday 18 December 2026, 9:00
		long now = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 9, 0).getTimeInMillis();
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 21, 8, 30).getTimeInMillis(), alarm(8, 30, 31).nextTime(now));
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 19, 9, 0).getTimeInMillis(), alarm(9, 0, 96).nextTime(now));
		// With a day mask of 0 the alarm does not repeat. A time still ahead today (9:30 against
		// 9:00) stays today, and a time equal to now (9:00) moves to the next day.
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 18, 9, 30).getTimeInMillis(), alarm(9, 30, 0).nextTime(now));
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 19, 9, 0).getTimeInMillis(), alarm(9, 0, 0).nextTime(now));
		assertEquals("", alarm(9, 0, 0).daysOfWeek.toString(app, false));
		// An empty mask prints as empty text, or as "Never" when the second argument is true.
		assertEquals("Never", alarm(9, 0, 0).daysOfWeek.toString(app, true));
	}

	/** Alarm 2 is switched on and its time comes; the klaxon the receiver starts is built. */
	private ServiceController<AlarmKlaxon> ring() {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(app);
		// Alarm 2 is enabled directly in the database, then loaded and scheduled. Firing it makes
		// the receiver start AlarmKlaxon.
		database.getWritableDatabase().execSQL("UPDATE alarms SET enabled=1 WHERE _id=2");
		database.close();
		Alarm.schedule(app, Alarm.load(app, 2));
		ShadowAlarmManager manager = shadowOf(alarmManager);
		manager.fireAlarm(manager.peekNextScheduledAlarm());
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmKlaxon.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the service is built and started here by
		// hand.
		return Robolectric.buildService(AlarmKlaxon.class, started).create().startCommand(0, 1);
	}

	@Test
	public void aFiredAlarmPlaysAndLightsTheLampByTheChosenEffect() throws Exception {
		BluetoothSocket light = connectLight();
		// Flag 0 must send exactly "01010101". Flag 1 may send any six hex digits followed by
		// "00". Flag 2 sends nothing.
		String[] expected = { "01010101", "RANDOM", null };
		for (int flag = 0; flag < 3; flag++) {
			LightApp.colorFlag = flag;
			ServiceController<AlarmKlaxon> klaxon = ring();
			assertTrue(AlarmReceiver.isRunning());
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(klaxon.get().mediaPlayer).getState());
			assertTrue(klaxon.get().mediaPlayer.isLooping());
			// Firing an alarm schedules its next time, which lies after now.
			assertTrue(shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
			if (expected[flag] == null) {
				assertTrue(nothingSent(light));
			} else {
				String command = command(frame(light));
				assertTrue(command, flag == 0 ? command.equals(expected[0]) : command.matches("[0-9A-F]{6}00"));
			}
			// Destroying the klaxon turns the alarm light off. The output is then drained and
			// framesAllowed restored, so the next round can send again.
			klaxon.destroy();
			assertFalse(LightApp.alarmLightOn);
			Thread.sleep(300);
			shadowOf(light).getOutputStreamSink().read(new byte[shadowOf(light).getOutputStreamSink().available()]);
			LightApp.framesAllowed = 1;
		}
	}

	@Test
	public void theTimeoutOrANewCallSilencesAndAMediaErrorResetsThePlayer() {
		ServiceController<AlarmKlaxon> klaxon = ring();
		// Ten minutes of main-looper time reach the klaxon's timeout, which silences it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertSilenced(klaxon);

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		klaxon = ring();
		// The call state the klaxon found at start, set again, keeps it ringing. A change to
		// ringing silences it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		idle();
		assertTrue(AlarmReceiver.isRunning());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertSilenced(klaxon);

		klaxon = ring();
		// A media error releases the player and clears the field. Destroying the service then ends
		// the running state.
		shadowOf(klaxon.get().mediaPlayer).invokeErrorListener(1, 0);
		assertNull(klaxon.get().mediaPlayer);
		klaxon.destroy();
		assertFalse(AlarmReceiver.isRunning());
	}

	/** The klaxon stopped itself; the system then destroys it. */
	private static void assertSilenced(ServiceController<AlarmKlaxon> klaxon) {
		assertNull(klaxon.get().mediaPlayer);
		assertFalse(AlarmReceiver.isRunning());
		assertFalse(LightApp.alarmLightOn);
		// isStoppedBySelf shows that the klaxon called stopSelf before the test destroys it.
		assertTrue(shadowOf(klaxon.get()).isStoppedBySelf());
		klaxon.destroy();
	}

	@Test
	public void theChosenLightIsStoredAndShownNextTime() {
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		// The alarm light entry opens AlarmColorListActivity, with the fade option checked by
		// default.
		clock.findViewById(R.id.alarm_light).performClick();
		Intent choice = shadowOf(clock).getNextStartedActivity();
		AlarmColorListActivity list = Robolectric.buildActivity(AlarmColorListActivity.class, choice).setup().get();
		assertTrue(((RadioButton) list.findViewById(R.id.color_fade)).isChecked());
		list.findViewById(R.id.color_random).performClick();
		// Random is saved as 1 under "colorflag" in the "debugflag" preferences and copied to
		// LightApp.colorFlag. A new list screen reads it back and checks random.
		assertEquals(1, app.getSharedPreferences("debugflag", Context.MODE_PRIVATE).getInt("colorflag", 0));
		assertEquals(1, LightApp.colorFlag);
		list = Robolectric.buildActivity(AlarmColorListActivity.class, choice).setup().get();
		assertTrue(((RadioButton) list.findViewById(R.id.color_random)).isChecked());
		list.findViewById(R.id.color_none).performClick();
		// Choosing none sets the flag to 2.
		assertEquals(2, LightApp.colorFlag);
	}
}
