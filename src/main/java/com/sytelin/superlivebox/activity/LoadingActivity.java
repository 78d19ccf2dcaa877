/*
 * Shows the loading layout and runs one-time setup when the stored version code differs from the
 * current one. After two seconds it opens MainHomeActivity and closes itself.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.response.SetupUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动加载页面
 */
public class LoadingActivity extends Activity {

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        preferences = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        // 版本号变化时重新初始化
        int nowVersionCode = SetupUtils.getVersionCode(this);
        // A missing key reads as 0, so a first run triggers initialization unless the current
        // version code is also 0.
        int oldVersionCode = preferences.getInt(AppConstants.versionCodeKey, 0);
        if (oldVersionCode != nowVersionCode) {
            SetupUtils.initialize(this);
            // commit() writes synchronously, so the new code is stored before the delay starts and
            // the next launch skips initialization.
            preferences.edit().putInt(AppConstants.versionCodeKey, SetupUtils.getVersionCode(this)).commit();
        }

        // Created on the main thread in onCreate, so the message is handled on the main looper
        // about 2000 ms later.
        DelayHandler delayHandler = new DelayHandler();
        delayHandler.sendEmptyMessageDelayed(0, 2 * 1000);
    }

    class DelayHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(LoadingActivity.this, MainHomeActivity.class);
            startActivity(intent);
            // Finishing takes the loading screen off the back stack, so Back from the home screen
            // never returns here.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
