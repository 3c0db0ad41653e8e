/*
 * Records color mode 0 when its button becomes checked: it commits colorflag 0 to the given
 * preferences, so the choice persists, and mirrors it in LightApp.colorFlag for immediate use
 * elsewhere in the app. Unchecking writes nothing. The sibling listeners share this key and use
 * values 1 and 2.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.telmemex.ilight.LightApp;

final class ColorFlagZeroListener implements CompoundButton.OnCheckedChangeListener {
    final AlarmColorListActivity activity;
    private final SharedPreferences preferences;
    ColorFlagZeroListener(AlarmColorListActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            SharedPreferences.Editor ed = preferences.edit();
            ed.putInt("colorflag", 0);
            ed.commit();
            LightApp.colorFlag = 0;
        }
    }
}
