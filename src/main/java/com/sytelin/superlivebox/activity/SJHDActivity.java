/*
 * Shows the activity_sjhd layout without a title bar and otherwise only tells MobclickAgent when
 * it resumes and pauses.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.sytelin.superlivebox.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机互动
 */
public class SJHDActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sjhd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume report is paired with the onPause report below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
