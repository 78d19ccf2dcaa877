package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final DSZBActivity activity;

    ProgressHandler(DSZBActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // For what 1, position and duration are read and message 1 is posted to
        // activity.progressHandler, which is this handler, after 200 ms. Other values are ignored.
        switch(msg.what)
        {
        case 1:
            activity.videoView.getCurrentPosition();
            activity.videoView.getDuration();
            activity.progressHandler.sendEmptyMessageDelayed(1, 200L);
            // fall through

        default:
            return;
        }
    }
}
