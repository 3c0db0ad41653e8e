/*
 * Flashes random colors while LightApp.alarmLightOn stays true: every 70 ms it picks new red,
 * green and blue values and sends them as a single ColorCommand through CommandUtil.sendCommand.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

final class RandomColorThread extends Thread{
    final AlarmReceiver receiver;
    RandomColorThread(AlarmReceiver receiver){
        this.receiver = receiver;
    }
    public final void run(){
        // isRunning() is checked once at start. After that only LightApp.alarmLightOn ends the
        // loop.
        if (AlarmReceiver.isRunning()) {
            while (LightApp.alarmLightOn) {
                try {
                    sleep(70);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Math.random() is below 1, so each value lies between 0 and 254; a draw of 0.5,
                // for example, gives 127.
                int r = (int) (Math.random() * 0xFF);
                int g = (int) (Math.random() * 0xFF);
                int b = (int) (Math.random() * 0xFF);
                List commandList = new ArrayList();
                ColorCommand colorCommand = new ColorCommand();
                // Three random bytes are followed by a fixed 00 in the fourth field, whereas the
                // fade thread fills all four fields.
                String hexStr = "" + CommandUtil.toHexByte(r)
                        + CommandUtil.toHexByte(g)
                        + CommandUtil.toHexByte(b)
                        + "00";
                colorCommand.setColor(hexStr);
                commandList.add(colorCommand);
                CommandUtil.sendCommand(0, commandList);
            }
        }
    }
}
