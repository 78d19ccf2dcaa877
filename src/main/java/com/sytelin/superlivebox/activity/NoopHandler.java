/*
 * Handler holding a DSZBActivity whose handleMessage is empty, so any message sent to it has no
 * effect.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class NoopHandler extends Handler {

    final DSZBActivity activity;

    NoopHandler(DSZBActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
    }
}
