package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class ControlsHandler extends Handler {

    final PlayingActivity activity;

    ControlsHandler(PlayingActivity playingactivity)
    {
        super();
        activity = playingactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // What 1 shows loadingLayout (0 is View.VISIBLE) and what 2 hides it (8 is View.GONE).
        // Other values are ignored.
        switch(msg.what)
        {
        default:
            break;

        case 1:
            activity.loadingLayout.setVisibility(0);
            break;

        case 2:
            activity.loadingLayout.setVisibility(8);
            break;
        }
    }
}
