package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;

class CursorBlinkHandler extends Handler {
	final PlayingActivity activity;

	CursorBlinkHandler(PlayingActivity playingactivity) {
		super();
		activity = playingactivity;
	}

	/**
	 * Toggles loadingText between visible (0) and invisible (4) and reposts to itself every second
	 * until its messages are removed.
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
