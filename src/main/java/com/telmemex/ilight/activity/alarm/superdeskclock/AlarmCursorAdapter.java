/*
 * Fills each alarm row from the alarms cursor into an alarm_time list item. newView inflates the
 * row through the AlarmClock's layout inflater and initialises its DigitalClock once per inflated
 * view. bindView then runs for every new or recycled row: it builds an Alarm from the cursor's
 * current position and sets the on/off indicator, the time, the repeat days and the label. Taps on
 * the indicator go to an AlarmToggleListener, which reads back both the context this adapter saves
 * during binding and the AlarmClock it holds.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmemex.ilight.R;

import java.util.Calendar;

final class AlarmCursorAdapter extends CursorAdapter {
    Context context;
    final AlarmClock alarmClock;

    public AlarmCursorAdapter(final AlarmClock alarmClock, Context context, Cursor cursor) {
        super(context, cursor);
        this.alarmClock = alarmClock;
    }
    public final void bindView(View view, Context context, Cursor cursor) {
        final Alarm alarm = new Alarm(cursor);
        View indicator = view.findViewById(R.id.indicator);
        ImageView barOnoff = (ImageView) indicator.findViewById(R.id.bar_onoff);
        barOnoff.setImageResource(alarm.enabled ? R.drawable.ic_indicator_on
                : R.drawable.ic_indicator_off);
        CheckBox clockOnoff = (CheckBox)indicator.findViewById(R.id.clock_onoff);
        clockOnoff.setChecked(alarm.enabled);
        // Saved on each bind because AlarmToggleListener reads adapter.context to show its wait
        // dialog.
        this.context = context;
        // A fresh listener per bind captures this row's Alarm, so a recycled view toggles the
        // alarm it currently shows.
        indicator.setOnClickListener(new AlarmToggleListener(this, clockOnoff, barOnoff, alarm));
        DigitalClock digitalClock = (DigitalClock)view.findViewById(R.id.digitalClock);
        // Starts from now and replaces only the hour and minute. The date part stays today's.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        digitalClock.setTime(calendar);
        digitalClock.setTypeface(Typeface.DEFAULT);
        TextView daysOfWeek = (TextView) digitalClock.findViewById(R.id.daysOfWeek);
        String daysOfWeekStr = alarm.daysOfWeek.toString(alarmClock, false);
        // A null or empty repeat string hides the days line with GONE, so it takes no space in the
        // row.
        if ((daysOfWeekStr != null) && (daysOfWeekStr.length() != 0)) {
            daysOfWeek.setText(daysOfWeekStr);
            daysOfWeek.setVisibility(View.VISIBLE);
            Log.i("AlarmClock", "daysOfWeekStr :" + daysOfWeekStr);
        }else{
            daysOfWeek.setVisibility(View.GONE);
            Log.i("AlarmClock", "daysOfWeekStr gone"+daysOfWeekStr);
        }
        TextView labelView = (TextView) view.findViewById(R.id.label);
        if ((alarm.label != null) && (alarm.label.length() != 0)){
            labelView.setText(alarm.label);
            labelView.setVisibility(View.VISIBLE);
            Log.i("AlarmClock", "labelView :"+alarm.label);
        }else{
            Log.i("AlarmClock", "labelView gone:"+alarm.label);
            labelView.setVisibility(View.GONE);
        }
    }
    public final View newView(Context context, Cursor cursor,
                              ViewGroup parent) {
        View view = alarmClock.layoutInflater.inflate(R.layout.alarm_time,
                parent, false);
        DigitalClock digitalClock =  (DigitalClock) view.findViewById(R.id.digitalClock);
        digitalClock.init();
        return view;
    }
}
