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
        // For what 1, the current position is stored in spareCount and the duration in
        // pendingKeyCount. Message 1 is then posted to bufferHandler after 200 ms.
        switch(msg.what)
        {
        case 1:
            activity.spareCount = activity.videoView.getCurrentPosition();
            activity.pendingKeyCount = activity.videoView.getDuration();
            activity.bufferHandler.sendEmptyMessageDelayed(1, 200L);
            // fall through

        default:
            return;
        }
    }
}
