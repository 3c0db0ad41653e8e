/*
 * Records color mode 2 when its button becomes checked: it commits colorflag 2 to the given
 * preferences, so the choice persists, and mirrors it in LightApp.colorFlag for immediate use
 * elsewhere in the app. Unchecking writes nothing. The sibling listeners use the same key with
 * values 0 and 1.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.telmemex.ilight.LightApp;

final class ColorFlagTwoListener implements CompoundButton.OnCheckedChangeListener {
    final AlarmColorListActivity activity;
    private final SharedPreferences preferences;
    ColorFlagTwoListener(AlarmColorListActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            SharedPreferences.Editor ed = preferences.edit();
            ed.putInt("colorflag", 2);
            ed.commit();
            LightApp.colorFlag = 2;
        }
    }
}
