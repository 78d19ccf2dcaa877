package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class TitleBlinkHandler extends Handler {
	final DSZBActivity activity;

	TitleBlinkHandler(DSZBActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Toggles loadingText between visible (0) and invisible (4), then reposts to itself every
	 * second. Once started, it keeps blinking until its messages are removed.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingText.getVisibility() == 0)
			activity.loadingText.setVisibility(4);
		else
			activity.loadingText.setVisibility(0);
		sendEmptyMessageDelayed(1, 1000L);
	}
}
