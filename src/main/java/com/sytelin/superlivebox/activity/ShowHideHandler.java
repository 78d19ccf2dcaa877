package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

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
        // What 1 shows loadingLayout (0 is View.VISIBLE) and what 2 hides it (8 is View.GONE). Any
        // other value does nothing.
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
