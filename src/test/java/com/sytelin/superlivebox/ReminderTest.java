/*
 * Tests of the match reminder. AlarmReceiver turns its content extra into notification 0, and
 * tapping it starts the launch activity with ACTION_MAIN. The launch broadcast brings a running
 * task's top activity forward rather than starting the app afresh.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sytelin.superlivebox.activity.DSZBActivity;
import com.sytelin.superlivebox.activity.LoadingActivity;
import com.sytelin.superlivebox.broadcast.AlarmReceiver;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The match reminder and the receiver its tap reaches. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Context context;

    @Before
    public void setUp() {
        Host.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void reminderTapStartsTheApp() throws Exception {
        // The explicit intent reaches AlarmReceiver, and settle lets the broadcast be delivered.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("content", "曼城 vs 利物浦 19:00"));
        Host.settle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted with notification id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("比赛即将开始", shadowOf(notification).getContentTitle().toString());
        assertEquals("曼城 vs 利物浦 19:00", shadowOf(notification).getContentText().toString());

        // Sending the content intent has the same effect as tapping the notification.
        notification.contentIntent.send();
        Host.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void runningTaskIsBroughtToTheFront() {
        // A running task whose base is the launch activity and whose top is DSZBActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, DSZBActivity.class);
        task.baseActivity = new ComponentName(context, LoadingActivity.class);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The receiver reads the running tasks and starts the task's top activity, not its base.
        context.sendBroadcast(new Intent("com.sytelin.superlivebox.broadcast.LaunchReceiver"));
        Host.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DSZBActivity.class.getName(), started.getComponent().getClassName());
    }
}
