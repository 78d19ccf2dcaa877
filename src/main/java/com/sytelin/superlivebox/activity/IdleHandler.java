/*
 * Handler holding a PlayingActivity; handleMessage is empty, so messages sent to it are consumed
 * with no effect.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class IdleHandler extends Handler {

    final PlayingActivity activity;

    IdleHandler(PlayingActivity playingactivity)
    {
        super();
        activity = playingactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
    }
}
