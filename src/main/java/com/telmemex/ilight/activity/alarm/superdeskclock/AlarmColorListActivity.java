/*
 * Shows the three light-effect choices as radio buttons and checks the one stored as colorflag in
 * the debugflag preferences. Each button gets its own change listener along with those
 * preferences.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;

import com.telmemex.ilight.R;

/**
 * The light effect of a ringing alarm: white fade, random colors or none.
 */
public class AlarmColorListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_color_list);
        SharedPreferences preferences = getSharedPreferences("debugflag", MODE_PRIVATE);
        RadioButton[] buttons = { (RadioButton) findViewById(R.id.color_fade),
                (RadioButton) findViewById(R.id.color_random), (RadioButton) findViewById(R.id.color_none) };
        // The stored flag indexes the array, so only 0, 1 and 2 are valid; with nothing stored,
        // the first button (fade) is checked. Checking happens before the listeners are attached,
        // so it triggers none of them.
        buttons[preferences.getInt("colorflag", 0)].setChecked(true);
        buttons[0].setOnCheckedChangeListener(new ColorFlagZeroListener(this, preferences));
        buttons[1].setOnCheckedChangeListener(new ColorFlagOneListener(this, preferences));
        buttons[2].setOnCheckedChangeListener(new ColorFlagTwoListener(this, preferences));
    }
}
