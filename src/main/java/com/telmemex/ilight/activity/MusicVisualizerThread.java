/*
 * This is the consumer side of MusicActivity's spectrum queue. While the activity's running flag
 * stays true, it takes spectra one at a time under the queue's lock and sends one light command
 * per spectrum. The producer must lock the same list. The color comes from the volume and the
 * activity's color table, not from the spectrum values.
 */
package com.telmemex.ilight.activity;

import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.model.ColorCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each spectrum the recorder queues into one color command.
 */
final class MusicVisualizerThread extends Thread {
    final MusicToggleListener parent;

    MusicVisualizerThread(MusicToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        MusicActivity activity = parent.activity;
        while (activity.running) {
            int[] spectrum = null;
            // Only the removal is done under the lock; sending happens outside it, so a slow
            // Bluetooth write never holds up the producer.
            synchronized (activity.queue) {
                if (!activity.queue.isEmpty()) {
                    spectrum = activity.queue.remove(0);
                }
            }
            if (spectrum == null) {
                try {
                    // An empty queue is polled every 10 ms, and running is checked on each pass,
                    // so the thread ends shortly after the flag turns false.
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            ColorCommand cmd = new ColorCommand();
            if (activity.volume == 0) {
                // silence: the light goes dark
                cmd.setValue("00000000");
            } else {
                // The index steps before it is read: with colorIndex 0 and colorCount 4, the
                // entries sent are 1, 2, 3, 0, 1, and so on.
                activity.colorIndex = (activity.colorIndex + 1) % activity.colorCount;
                cmd.setValue(activity.colorTable[activity.colorIndex]);
            }
            List<ColorCommand> cmds = new ArrayList<ColorCommand>();
            cmds.add(cmd);
            CommandUtil.sendCommand(0, cmds);
        }
    }
}
