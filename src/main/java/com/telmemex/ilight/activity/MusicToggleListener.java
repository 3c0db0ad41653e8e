package com.telmemex.ilight.activity;

import android.media.AudioRecord;
import android.widget.CompoundButton;

final class MusicToggleListener implements
        CompoundButton.OnCheckedChangeListener {
    final MusicActivity activity;
    private final AudioRecord record;
    private final short[] samples;
    private final int bufferSize;

    MusicToggleListener(MusicActivity activity, AudioRecord record,
            short[] samples, int bufferSize) {
        this.activity = activity;
        this.record = record;
        this.samples = samples;
        this.bufferSize = bufferSize;

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            // record audio and compute its spectrum on a worker thread; the flag is set before
            // the threads start, so a toggle off that comes first is kept
            activity.running = true;
            new RecordingThread(this, record, samples, bufferSize).start();
            new MusicVisualizerThread(this).start();

        } else {
            // RecordingThread leaves its loop after the current read once running is false.
            activity.running = false;
        }

    }

}
