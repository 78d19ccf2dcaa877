package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class PlaybackProgressHandler extends Handler {

    final PlayingActivity activity;

    PlaybackProgressHandler(PlayingActivity playingactivity)
    {
        super();
        activity = playingactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // For what 1, the current position and the duration are stored, and message 1 is posted
        // to progressHandler again after 200 ms.
        switch(msg.what)
        {
        case 1:
            activity.currentPosition = activity.videoView.getCurrentPosition();
            activity.duration = activity.videoView.getDuration();
            activity.progressHandler.sendEmptyMessageDelayed(1, 200L);
            // fall through

        default:
            return;
        }
    }
}
