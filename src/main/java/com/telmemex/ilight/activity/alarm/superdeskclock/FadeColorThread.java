/*
 * Pulses the lights in a fade while LightApp.alarmLightOn stays true: every 70 ms it steps a level
 * up or down by one and sends that level as a single ColorCommand through CommandUtil.sendCommand.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

final class FadeColorThread extends Thread{
    final AlarmReceiver receiver;
    FadeColorThread(AlarmReceiver receiver){
        this.receiver = receiver;
    }
    public final void run(){
        if (AlarmReceiver.isRunning()) {
            int i = 0;
            boolean addFlag = true;
            // Runs only while LightApp.alarmLightOn is true; isRunning() is not checked again.
            while (LightApp.alarmLightOn) {
                try {
                    sleep(70);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Starting from 0, i climbs 1, 2 up to 254, where the direction flips; it then
                // falls to 0 and flips again. One full cycle is therefore 508 steps, at least 35.6
                // seconds at 70 ms each.
                if(addFlag){
                    if(++i>=254){
                        addFlag = !addFlag;
                    }
                }else{
                    if(--i<=0){
                        addFlag = !addFlag;
                    }
                }
                List commandList = new ArrayList();
                ColorCommand colorCommand = new ColorCommand();
                // The same level fills all four hex byte fields, so every part of the color string
                // fades together.
                String hexStr = "" + CommandUtil.toHexByte(i)
                        + CommandUtil.toHexByte(i)
                        + CommandUtil.toHexByte(i)
                        + CommandUtil.toHexByte(i);
                colorCommand.setColor(hexStr);
                commandList.add(colorCommand);
                CommandUtil.sendCommand(0, commandList);
            }
        }
    }
}
