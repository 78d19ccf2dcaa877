/*
 * Handler that shows or hides the loading overlay of a PlayingActivity on request; it is built
 * with the no-argument Handler constructor, so it runs on the Looper of the thread that creates
 * it.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
        // What 1 shows loadingLayout and what 2 hides it. Other values are ignored.
        switch(msg.what)
        {
        default:
            break;

        case 1:
            activity.loadingLayout.setVisibility(View.VISIBLE);
            break;

        case 2:
            activity.loadingLayout.setVisibility(View.GONE);
            break;
        }
    }
}
