/*
 * Binder that gives its holders direct access to its AlarmKlaxon through getService.
 */
package com.telmemex.ilight.activity.alarm.superdeskclock;

import android.os.Binder;

public final class KlaxonBinder extends Binder {
    final AlarmKlaxon klaxon;
    public KlaxonBinder(AlarmKlaxon klaxon){this.klaxon = klaxon; }
    public final AlarmKlaxon getService(){
        return klaxon;
    }
}
