/*
 * On any message, cancels the DSZBActivity's pending ReportPlayTask, interrupting it if running,
 * then starts a new one and stores it in its place.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {

    final DSZBActivity activity;

    ReloadHandler(DSZBActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(activity.reportTask != null)
            activity.reportTask.cancel(true);
        activity.reportTask = activity.new ReportPlayTask();
        activity.reportTask.execute(new Void[0]);
    }
}
