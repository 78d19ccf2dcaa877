/*
 * Turns an incoming alarm broadcast into a status-bar notification whose body text comes from the
 * intent's "content" extra. Tapping the notification sends a broadcast whose action string is
 * LaunchReceiver's fully qualified class name.
 */
package com.sytelin.superlivebox.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytelin.superlivebox.R;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.logo, "超级直播", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后清除通知
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // The defaults add sound, vibration and lights. FLAG_ONLY_ALERT_ONCE keeps a re-posted
        // notification from alerting again while it is still showing.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.sytelin.superlivebox.broadcast.LaunchReceiver"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, "比赛即将开始", intent.getStringExtra("content"), contentIntent);

        // The id is fixed at 0, so each later alarm replaces the notification already shown
        // instead of adding a second one.
        notificationManager.notify(0, notification);
    }
}
