/*
 * Starts and stops a repeating alarm that wakes the device and runs BroadcastService. Both methods
 * build the same Intent with request code 1. That match is what lets stopScheduledAlarm find and
 * cancel the PendingIntent that scheduleAlarm registered. Any exception is printed and swallowed.
 */
package com.talterel.isro.synchronization;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talterel.isro.util.Constants;

public class AlarmHelper {

    public static void scheduleAlarm(Context context) {
        try {
            // Converts the setting from minutes to milliseconds; a setting of 30 gives 30 × 60 ×
            // 1000 = 1,800,000 ms.
            long INTERVAL_HALFHOUR = Constants.ALARM_SYNC_TIME * 60 * 1000;

            Intent myIntent = new Intent(context, BroadcastService.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long firstTime = SystemClock.elapsedRealtime();
            firstTime += INTERVAL_HALFHOUR;
            // Elapsed-realtime timing ignores wall-clock changes. The first run comes one interval
            // from now, and later runs are inexact, so the system may batch them.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,  INTERVAL_HALFHOUR, PendingIntent.getService(context, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopScheduledAlarm(Context context) {
        try {
            Intent myIntent = new Intent(context, BroadcastService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            if(pendingIntent !=null)
                pendingIntent.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
