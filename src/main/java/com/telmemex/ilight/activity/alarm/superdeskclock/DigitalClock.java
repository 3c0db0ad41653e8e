/*
 * A layout wrapper around the timeDisplay text view. init looks that view up, so it must run after
 * the children are inflated and before setTime or setTypeface.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmemex.ilight.R;

import java.util.Calendar;

/**
 * Shows an alarm's time in the device's time format.
 */
public final class DigitalClock extends LinearLayout {
    private TextView timeDisplay;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void init() {
        timeDisplay = (TextView) findViewById(R.id.timeDisplay);
    }

    final void setTime(Calendar calendar) {
        // getTimeFormat follows the device's 12- or 24-hour setting.
        timeDisplay.setText(DateFormat.getTimeFormat(getContext()).format(calendar.getTime()));
    }

    final void setTypeface(Typeface typeface) {
        timeDisplay.setTypeface(typeface);
    }
}
