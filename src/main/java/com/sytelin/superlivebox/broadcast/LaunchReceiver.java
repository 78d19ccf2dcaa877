/*
 * Brings the app to the front when this broadcast arrives. It scans the running tasks for one
 * whose base and top activities both belong to the app's package and resumes that task's top
 * activity. If no such task exists, it starts LoadingActivity as a fresh launcher entry.
 */
package com.sytelin.superlivebox.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytelin.superlivebox.activity.LoadingActivity;

import java.util.List;

public class LaunchReceiver extends BroadcastReceiver {
    private boolean found = false;//桌面上是否已经存在超级直播

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are inspected, and the break makes the first matching task win.
        List<ActivityManager.RunningTaskInfo> taskinfo = am.getRunningTasks(100);

        Intent newIntent = null;
        for (ActivityManager.RunningTaskInfo ti : taskinfo) {
            if (ti.topActivity.getPackageName().equals("com.sytelin.superlivebox") && ti.baseActivity.getPackageName().equals("com.sytelin.superlivebox")) {
                found = true;
                newIntent = new Intent();
                newIntent.setComponent(ti.topActivity);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                break;
            }
        }

        if (!found) {
            newIntent = new Intent(context, LoadingActivity.class);
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.setAction(Intent.ACTION_MAIN);
        }

        context.startActivity(newIntent);
    }
}
