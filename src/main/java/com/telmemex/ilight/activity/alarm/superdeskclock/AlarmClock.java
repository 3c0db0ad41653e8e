/*
 * The list shows every row of the alarms table, sorted by time, through AlarmCursorAdapter.
 * Toggling an alarm goes through setAlarmEnabled, which updates the row, the Alarm object, its
 * icon and its AlarmManager entry, then queries again so the list matches. The database helper and
 * the adapter are built in createMenuView during BaseActivity's onCreate, and released in
 * onDestroy.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.activity.BaseActivity;

/**
 * Alarm screen: the alarms with their times, days and on/off indicators.
 */
public class AlarmClock extends BaseActivity implements View.OnClickListener {
    LayoutInflater layoutInflater;
    ProgressDialog progressDialog;
    private AlarmDatabaseHelper databaseHelper;
    private AlarmCursorAdapter adapter;

    @Override
    public void initContent() {
    }

    /**
     * Runs inside super.onCreate.
     */
    @Override
    public View createMenuView() {
        LightApp.getInstance().addActivity(this);
        layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alarm_clock, null);
        // The helper must exist before queryAlarms is called for the adapter on the next line.
        databaseHelper = new AlarmDatabaseHelper(this);
        adapter = new AlarmCursorAdapter(this, this, queryAlarms());
        ((ListView) view.findViewById(R.id.alarms_list)).setAdapter(adapter);
        view.findViewById(R.id.alarm_light).setOnClickListener(this);
        view.findViewById(R.id.alarm_clock).setOnClickListener(new AlarmClockClickListener(this));
        return view;
    }

    private Cursor queryAlarms() {
        // Ordered by hour and then minutes, so 06:30 is listed before 07:05.
        return databaseHelper.getReadableDatabase().query("alarms", null, null, null, null, null,
                "hour, minutes");
    }

    /**
     * The alarm light button opens the choice of light effect.
     */
    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, AlarmColorListActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectItem(3);
    }

    final void setAlarmEnabled(boolean enabled, ImageView imageView, Alarm alarm) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The id is bound as a parameter, and the new state is written before scheduling, so a
        // later Alarm.load sees it.
        db.execSQL("UPDATE alarms SET enabled=? WHERE _id=?", new Object[] { enabled ? 1 : 0, alarm.id });
        alarm.enabled = enabled;
        imageView.setImageResource(enabled ? R.drawable.ic_indicator_on : R.drawable.ic_indicator_off);
        // Enabling sets the next time, and disabling cancels the pending alarm.
        Alarm.schedule(this, alarm);
        // changeCursor closes the old cursor and shows the fresh query.
        adapter.changeCursor(queryAlarms());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's cursor is closed before the helper closes the database it reads from.
        adapter.changeCursor(null);
        databaseHelper.close();
    }
}
