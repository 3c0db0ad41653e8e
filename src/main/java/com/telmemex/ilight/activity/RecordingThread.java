/*
 * Records audio in a loop while activity.running is true. Each read becomes a magnitude spectrum
 * queued on the activity and a volume estimate stored on it. The flag is checked once per read, so
 * stopping takes effect after the current buffer. The recorder is stopped in finally, also when an
 * exception ends the loop.
 */
package com.telmemex.ilight.activity;

import android.media.AudioRecord;

import com.telmemex.ilight.model.Complex;

final class RecordingThread extends Thread {
    final MusicToggleListener parent;
    private final AudioRecord record;
    private final short[] samples;
    private final int bufferSize;

    RecordingThread(MusicToggleListener parent, AudioRecord record,
            short[] samples, int bufferSize) {
        this.parent = parent;
        this.record = record;
        this.samples = samples;
        this.bufferSize = bufferSize;

    }

    @Override
    public final void run() {
        record.startRecording();
        try {
            while (parent.activity.running) {
                int readLength = record.read(samples, 0, bufferSize);
                parent.activity.fftSize = MusicActivity.getPowerOfTwo(readLength);

                // Only the first fftSize samples are copied into the transform input; fftSize
                // comes from MusicActivity.getPowerOfTwo of the read length.
                short[] buffer = new short[parent.activity.fftSize];
                System.arraycopy(samples, 0, buffer, 0, parent.activity.fftSize);

                Complex[] complexes = new Complex[parent.activity.fftSize];
                int[] spectrum = new int[parent.activity.fftSize];

                for (int i = 0; i < parent.activity.fftSize; i++) {
                    complexes[i] = new Complex(buffer[i]);
                }

                MusicActivity.fft(complexes, parent.activity.fftSize);

                // Volume is the sum of squares over the whole samples array, divided by the read
                // length, then by 10000, then halved; a sum of 4,000,000,000 with 1000 samples
                // read gives 4,000,000, then 400, then 200.
                long sum = 0;
                int len = samples.length;
                for (int i = 0; i < len; i++) {
                    sum += samples[i] * samples[i];
                }

                int volume = Math.abs((int) ((float) sum / readLength)
                        / 10000);
                volume = volume >> 1;

                parent.activity.volume = volume;
                for (int i = 0; i < parent.activity.fftSize; i++) {
                    Complex c = complexes[i];
                    double distance = Math.sqrt(c.re * c.re + c.im
                            * c.im);
                    spectrum[i] = (int) Math.round(distance);
                }

                // The spectrum is added while holding the queue's own lock, which readers on other
                // threads must also hold.
                synchronized (parent.activity.queue) {
                    parent.activity.queue.add(spectrum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            record.stop();
        }

    }
}
