/*
 * On any message, cancels the PlayingActivity's current ReportTask with interruption allowed and
 * starts a new one, so reportTask always refers to the newest task.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class PlayRefreshHandler extends Handler {

    final PlayingActivity activity;

    PlayRefreshHandler(PlayingActivity playingactivity)
    {
        super();
        activity = playingactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(activity.reportTask != null)
            activity.reportTask.cancel(true);
        activity.reportTask = activity.new ReportTask();
        activity.reportTask.execute(new Void[0]);
    }
}
