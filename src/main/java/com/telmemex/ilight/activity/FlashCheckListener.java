/*
 * Starts or stops a color flash on the light when a toggle changes. Checking it reads the period
 * field, raised to at least 100, turns each stored color into a six-digit RGB hex command, and
 * sends the list with a period of 18000 divided by that value. Unchecking sends one steady color
 * instead. Both paths save the sent list in activity.savedColors, and the field stays disabled
 * while flashing.
 */
package com.telmemex.ilight.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FlashCheckListener implements
        CompoundButton.OnCheckedChangeListener {
    final FlashActivity activity;

    FlashCheckListener(FlashActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            // An empty field is set to 100, so the default is both shown and used.
            if (TextUtils.isEmpty(activity.timeInput.getText().toString())) {
                activity.timeInput.setText("100");
            }

            int timeInt = 0;

            try {
                timeInt = Integer.parseInt(activity.timeInput.getText()
                        .toString());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            // Values under 100, and unparsable text that leaves timeInt at 0, are raised to 100,
            // which keeps the 18000 divisor positive; for example "50" becomes 100 and gives a
            // period of 180.
            if (timeInt < 100) {
                timeInt = 100;
            }

            activity.timeInput.setText(String.valueOf(timeInt));
            activity.timeInput.setEnabled(false);

            List<ColorCommand> cmds = new ArrayList<ColorCommand>();

            String color = null;
            String hex = null;
            try {
                // A color that fails to parse ends the loop, and the commands built before it are
                // still sent.
                for (int i = 0; i < activity.colors.size(); i++) {
                    color = (String) ((Map) activity.colors.get(i)).get("color");

                    ColorCommand cc = new ColorCommand();

                    // Integer.toHexString of a color with a nonzero alpha gives eight digits
                    // AARRGGBB, so substring(2, 8) keeps RRGGBB; for example -16776961 (opaque
                    // blue) gives "ff0000ff" and then "0000ff".
                    hex = Integer.toHexString(Integer.parseInt(color));

                    Log.d("color", "" + Integer.parseInt(color) + " " + hex);
                    // A stored color of 0 is sent as FEFEFE.
                    if ("0".equalsIgnoreCase(hex)) {
                        hex = "FFFEFEFE";
                    }

                    cc.setValue(hex.substring(2, 8));
                    cmds.add(cc);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            try {
                // For example, an entry of 200 gives a period of 90.
                int period = 18000 / timeInt;
                Log.d("temp", "" + period);
                // send command to ilight

                activity.savedColors = cmds;
                CommandUtil.sendCommand(period, cmds);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else {
            // when stopped, show the first color, or white if there is none
            if (activity.colors == null || activity.colors.size() <= 0) {
                List<ColorCommand> cmds = new ArrayList<ColorCommand>();

                ColorCommand cc = new ColorCommand();
                cc.setValue("FEFEFEFE");

                cmds.add(cc);

                activity.savedColors = cmds;
                CommandUtil.sendCommand(0, cmds);
            } else {
                List<ColorCommand> cmds = new ArrayList<ColorCommand>();

                ColorCommand cc = new ColorCommand();
                try {
                    String color = (String) ((Map) activity.colors.get(0)).get("color");
                    // The first color's RGB is followed by "00". A color of 0 is taken as white,
                    // as when checked. An unparsable color falls back to "FEFEFEFE".
                    String hex = Integer.toHexString(Integer.parseInt(color));
                    if ("0".equalsIgnoreCase(hex)) {
                        hex = "FFFEFEFE";
                    }
                    cc.setValue(hex.substring(2, 8) + "00");
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    cc.setValue("FEFEFEFE");
                }
                cmds.add(cc);

                activity.savedColors = cmds;
                CommandUtil.sendCommand(0, cmds);
            }

            // Only the stop path re-enables the field, so the period can be edited only while not
            // flashing.
            activity.timeInput.setEnabled(true);
        }

    }

}
