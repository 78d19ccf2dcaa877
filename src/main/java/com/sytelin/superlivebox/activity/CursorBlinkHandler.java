package com.sytelin.superlivebox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CursorBlinkHandler extends Handler {
	final PlayingActivity activity;

	CursorBlinkHandler(PlayingActivity playingactivity) {
		super();
		activity = playingactivity;
	}

	/**
	 * Toggles loadingText between visible and invisible and reposts to itself every second
	 * until its messages are removed.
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
