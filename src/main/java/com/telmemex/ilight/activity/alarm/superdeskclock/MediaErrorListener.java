/*
 * On any playback error it logs, stops and releases the player, and has the AlarmKlaxon reset;
 * returning true marks the error handled, so no completion callback follows.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.media.MediaPlayer;
import android.util.Log;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmKlaxon klaxon;
    MediaErrorListener(AlarmKlaxon klaxon) {this.klaxon = klaxon; }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("AlarmClock", "Error occurred while playing audio.");
        mp.stop();
        mp.release();
        klaxon.resetAlarm();
        return true;
    }
}
