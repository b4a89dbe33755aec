/*
 * Turns an alarm broadcast into a notification. It reads the event name, time and id extras and
 * makes sure the notification channel exists on Android 8.0 and later. It then posts a
 * notification titled with the event and showing the time, which is dismissed when tapped.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives the alarms set by CustomCalendarView and posts a notification with the event and its
 * time, under the event's request code.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "MyDiary";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        String time = intent.getStringExtra("time");
        // A missing id extra falls back to 0, so all such alarms share one notification slot.
        int id = intent.getIntExtra("id", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle(event)
                .setContentText(time)
                .setAutoCancel(true);
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(id, builder.build());
    }
}
