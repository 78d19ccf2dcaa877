package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TitleBlinkHandler extends Handler {
	final DSZBActivity activity;

	TitleBlinkHandler(DSZBActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Toggles loadingText between visible and invisible, then reposts to itself every
	 * second. Once started, it keeps blinking until its messages are removed.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingText.getVisibility() == View.VISIBLE)
			activity.loadingText.setVisibility(View.INVISIBLE);
		else
			activity.loadingText.setVisibility(View.VISIBLE);
		sendEmptyMessageDelayed(1, 1000L);
	}
}
