/*
 * Handler that shows or hides the loading overlay of a DSZBActivity; it is built with the
 * no-argument Handler constructor, so it runs on the Looper of the creating thread.
 */
package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowHideHandler extends Handler {

    final DSZBActivity activity;

    ShowHideHandler(DSZBActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // What 1 shows loadingLayout and what 2 hides it. Any other value does nothing.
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
