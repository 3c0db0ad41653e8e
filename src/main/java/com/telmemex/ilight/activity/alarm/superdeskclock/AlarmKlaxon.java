/*
 * Started by AlarmReceiver with an alarm id, it reloads the alarm, starts a looping sound on the
 * alarm stream, watches the call state and posts a timeout message. killAlarm undoes all of this
 * and clears the ringing flags that AlarmReceiver set. onDestroy calls killAlarm and stops the
 * call listener.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telmemex.ilight.LightApp;

/**
 * Plays the alarm sound in a loop until it is silenced, a call starts or ten minutes pass.
 */
public class AlarmKlaxon extends Service {
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long ALARM_TIMEOUT = 10 * 60 * 1000;
    Alarm alarm;
    int initialCallState;
    MediaPlayer mediaPlayer;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;
    private AlarmKillerHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new AlarmKillerHandler(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When load returns null, whether because the id has no row or the extra was missing and
        // read as -1, the service stops at once.
        alarm = Alarm.load(this, intent.getIntExtra(Alarm.ALARM_ID, -1));
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A call already going when the alarm starts does not silence it.
        initialCallState = telephonyManager.getCallState();
        // Listening starts before the sound, so the listener sees call changes from here on.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
        try {
            mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // The stream type is set before prepare, which MediaPlayer requires.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A playback failure is only logged; the timeout and the call watching still go ahead.
            Log.e("AlarmClock", "Failed to play the alarm sound", e);
        }
        // Message 1000 carries the alarm, and killAlarm removes it, so a silenced alarm's timeout
        // never fires later.
        handler.sendMessageDelayed(handler.obtainMessage(1000, alarm), ALARM_TIMEOUT);
        // With START_NOT_STICKY, the service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Stops the sound and the light effect.
     */
    final void killAlarm(Alarm alarm) {
        // The null check covers an alarm that never started a player, one that was already killed,
        // and one whose player MediaErrorListener released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        LightApp.alarmLightOn = false;
        AlarmReceiver.running = false;
        handler.removeMessages(1000);
    }

    /**
     * Forgets the player that MediaErrorListener released.
     */
    final void resetAlarm() {
        mediaPlayer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new KlaxonBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even when onStartCommand stopped early, since killAlarm handles a null player.
        killAlarm(alarm);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }
}
