/*
 * Toggles the light between full on and off on a click that was not part of a drag. It flips
 * activity.active, brightens or dims the image background, sends one command with period 0 and
 * updates the level text.
 */
package com.telmemex.ilight.activity;

import android.util.Log;
import android.view.View;

import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

final class ToggleClickListener implements View.OnClickListener {
    final ModeActivity activity;

    ToggleClickListener(ModeActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        // When the moved flag is set, the click does nothing and active stays unchanged.
        if (!activity.moved) {
            activity.active = !activity.active;
            if (activity.active) {
                Log.d(ModeActivity.TAG, "onTouchEvent0");
                // On uses alpha 254 and the value FEFEFEFE, and the text shows 255.
                activity.imageView.getBackground().setAlpha(254);
                List<ColorCommand> cmds = new ArrayList<ColorCommand>();
                ColorCommand colorCmd = new ColorCommand();
                colorCmd.setValue("FEFEFEFE");
                cmds.add(colorCmd);
                CommandUtil.sendCommand(0, cmds);

                activity.textView.setText("255");
            } else {
                // Off uses alpha 40, which leaves the image partly visible, sends 00000000, and
                // the text shows 0.
                activity.imageView.getBackground().setAlpha(40);
                List<ColorCommand> cmds = new ArrayList<ColorCommand>();
                ColorCommand colorCmd = new ColorCommand();
                colorCmd.setValue("00000000");
                cmds.add(colorCmd);
                CommandUtil.sendCommand(0, cmds);

                activity.textView.setText("0");
            }
        }
    }

}
