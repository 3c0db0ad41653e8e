/*
 * Records color mode 1 when its button becomes checked: it commits colorflag 1 to the given
 * preferences, so the choice persists, and mirrors it in LightApp.colorFlag for immediate use
 * elsewhere in the app. Unchecking writes nothing. The sibling listeners use the same key with
 * values 0 and 2.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.telmemex.ilight.LightApp;

final class ColorFlagOneListener implements CompoundButton.OnCheckedChangeListener {
    final AlarmColorListActivity activity;
    private final SharedPreferences preferences;
    ColorFlagOneListener(AlarmColorListActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            SharedPreferences.Editor ed = preferences.edit();
            ed.putInt("colorflag", 1);
            ed.commit();
            LightApp.colorFlag = 1;
        }
    }
}
