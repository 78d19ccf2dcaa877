/*
 * Home screen that starts an update check, loads categories and then a short match list, and sends
 * each of five tiles to its own screen. CategoryLoadTask fetches categories off the main thread
 * and merges them with the copy cached under "cates" in private preferences. It splits them by
 * content into "match" and "huifang" lists saved in the same preferences, then starts
 * MatchLoadTask. MatchLoadTask fetches matches and copies at most the first two into the matches
 * list the adapter already holds, then refreshes the list. A refresh receiver is active only
 * between onResume and onPause, and Back must be pressed twice within three seconds to leave.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.adapter.LiveScheduleAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.CategoryData;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.PreferenceObjectStore;
import com.sytelin.superlivebox.response.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class MainHomeActivity extends Activity implements View.OnClickListener {
	    // 视图
	    private RelativeLayout   sszbLayout;// 实时直播模块
	    private RelativeLayout   sshfLayout;// 赛事回放模块
	    private RelativeLayout   dszbLayout;
	    private RelativeLayout   qwspLayout;
	    private RelativeLayout   sjhdLayout;
	    private ListView         listView;
	    private UpdateChecker updateChecker;
	    private SharedPreferences cachePrefs;
	    /**
	     * Dismissed in onPause when set, so no dialog is left showing once the screen is paused.
	     */
	    Dialog      loadingDialog;
	    TextView    titleText;
	    TextView    subtitleText;
	    ProgressBar progressBar;
	    private LiveScheduleAdapter listAdapter;
	    long        fileLength;
	    long        downloadedBytes;
	    /**
	     * Time of the last Back press in milliseconds; 0 means no press is pending, which
	     * handleBackPress treats as the first-press case.
	     */
	    private long lastBackPressTime = 0;
		/**
		 * The same instance is given to the adapter in initViews, so it must only be changed in
		 * place, never reassigned, or the list would stop updating.
		 */
		private ItemList matches = new ItemList();
		/**
		 * Registered with refreshFilter in onResume and unregistered in onPause, so it only
		 * receives the broadcast while this screen is in the foreground.
		 */
		private BroadcastReceiver refreshReceiver = new DownloadReceiver(this);
	    private IntentFilter refreshFilter   = new IntentFilter("com.sytelin.superlivebox.downloadRefresh");

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_main_home);
	        cachePrefs = getSharedPreferences("cates", Context.MODE_PRIVATE);
	        updateChecker = new UpdateChecker(this);
	        updateChecker.execute();
	        // 加载分类
	        new CategoryLoadTask().execute();
	        initViews();
	    }
	    class CategoryLoadTask extends AsyncTask<Void, Void, ItemList> {

	        @Override
	        protected ItemList doInBackground(Void... params) {
	            // Stays null when any of the four exceptions is caught; onPostExecute takes null
	            // as a failed fetch and falls back to the cache.
	            ItemList response = null;
	            SuperLiveApplication application = (SuperLiveApplication) getApplicationContext();
	            ApiFacade facade = application.getApiFacade();
	            try {
	                response = facade.getCategories();
	            } catch (ConnectionException e) {
	                e.printStackTrace();
	            } catch (UnauthorizedException e) {
	                e.printStackTrace();
	            } catch (ApiException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            return response;
	        }

	        @Override
	        protected void onPostExecute(ItemList fetched) {
	            super.onPostExecute(fetched);
	            // Fetched data wins over the cache. With a result, the cached list's contents are
	            // replaced; without one, the cached list is kept; with neither, an empty list is
	            // used. The merged list is written back in every case.
	            ItemList categories = (ItemList) PreferenceObjectStore.getObject(cachePrefs,
		                "cates");

	            if (categories == null) {
	                categories = new ItemList();
	            }
	            if (fetched != null) {
	                categories.clear();
	                categories.addAll(fetched);
	            }
	            // 分类存入缓存
	            PreferenceObjectStore.putObject(cachePrefs, "cates", categories);
	            ItemList matchCategories = new ItemList();// 放赛事的分类
	            ItemList replayCategories = new ItemList();  // 放回放的分类
	            // Each item is cast to Category. Entries whose content is neither "match" nor
	            // "huifang" stay in the cached "cates" list but go into neither split list.
	            for (int i = 0; i < categories.size(); i++) {
	                Category category = (Category) categories.get(i);
	                String kind = category.getContent();
	                if ("match".equals(kind)) {
	                    matchCategories.add(category);
	                } else if ("huifang".equals(kind)) {
	                    replayCategories.add(category);
	                }
	            }
	            // Both keys are overwritten on every run, with empty lists when nothing was
	            // fetched or cached.
	            PreferenceObjectStore.putObject(cachePrefs, "match", matchCategories);
	            PreferenceObjectStore.putObject(cachePrefs, "huifang", replayCategories);
	            // Chained here so matches load only after categories are stored; it runs whether
	            // or not the category fetch succeeded.
	            new MatchLoadTask().execute();

	        }
	    }
	    class MatchLoadTask extends AsyncTask<Void, Void, CategoryData> {
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected CategoryData doInBackground(Void... params) {
	            // Null on any caught exception, which leaves the displayed list untouched.
	            CategoryData response = null;
	            SuperLiveApplication application = (SuperLiveApplication) getApplicationContext();
	            ApiFacade facade = application.getApiFacade();
	            try {
	                response = facade.getMatchList("", 99);
	            } catch (ConnectionException e) {
	                e.printStackTrace();
	            } catch (UnauthorizedException e) {
	                e.printStackTrace();
	            } catch (ApiException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            return response;
	        }

	        @Override
	        protected void onPostExecute(CategoryData categoryData) {
	            // On a failed fetch the previous contents stay and the adapter is not notified.
	            if (categoryData != null) {
	                // matches is the same list the adapter holds, so it is changed in place and
	                // the adapter is then notified.
	                matches.clear();
	                ItemList allMatches = categoryData.getMatches();
	                // 只取前两条
	                for (int i = 0; i < allMatches.size(); i++) {
	                    matches.add(allMatches.get(i));
	                    if (i >= 1) {
	                        break;
	                    }
	                }
	                // 刷新列表
	                listAdapter.notifyDataSetChanged();
	            }
	        }
	    }
	    private void initViews() {
	        sszbLayout = (RelativeLayout) findViewById(R.id.rl_sszb);
	        sshfLayout = (RelativeLayout) findViewById(R.id.rl_sshf);
	        dszbLayout = (RelativeLayout) findViewById(R.id.rl_dszb);
	        qwspLayout = (RelativeLayout) findViewById(R.id.rl_qwsp);
	        sjhdLayout = (RelativeLayout) findViewById(R.id.rl_sjhd);
	        sszbLayout.setOnClickListener(this);
	        sshfLayout.setOnClickListener(this);
	        dszbLayout.setOnClickListener(this);
	        qwspLayout.setOnClickListener(this);
	        sjhdLayout.setOnClickListener(this);

	        // The first tile takes focus so key navigation starts there.
	        sszbLayout.setVisibility(View.VISIBLE);
	        sszbLayout.setFocusable(true); // 设置获取焦点
	        sszbLayout.requestFocus();

	        listView = (ListView) findViewById(R.id.lv_zb);
	        // 设置数据
	        listAdapter = new LiveScheduleAdapter(this, matches);
	        listView.setAdapter(listAdapter);
	    }

	    @Override
	    public void onClick(View v) {
	        // Each tile id opens its own screen; any other id is ignored.
	        switch (v.getId()) {
	            case R.id.rl_sszb:
	                startActivity(new Intent(this, SSZBActivity.class));
	                break;
	            case R.id.rl_sshf:
	                startActivity(new Intent(this, SSHFActivity.class));
	                break;
	            case R.id.rl_dszb:
	                startActivity(new Intent(this, DSZBActivity.class));
	                break;
	            case R.id.rl_qwsp:
	                startActivity(new Intent(this, QWSPActivity.class));
	                break;
	            case R.id.rl_sjhd:
	                startActivity(new Intent(this, SJHDActivity.class));
	                break;
	            default:
	                break;
	        }
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	        registerReceiver(refreshReceiver, refreshFilter);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	        // Paired with registerReceiver in onResume. Unregistering a receiver that is not
	        // registered throws IllegalArgumentException, so the two calls must stay matched.
	        unregisterReceiver(refreshReceiver);
	        if (loadingDialog != null) {
	            loadingDialog.dismiss();
	        }
	    }
	    @Override
	    protected void onDestroy() {
	        finish();
	        super.onDestroy();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean result = false;
	        switch (keyCode) {
	            // Back returns true so the default handling, which would finish the activity, is
	            // skipped; all other keys go to the superclass.
	            case KeyEvent.KEYCODE_BACK:
	                handleBackPress();
	                result = true;
	                break;
	            default:
	                result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }

	    /**
	     * A first press records the time and shows a hint, and a later press within 3000 ms
	     * finishes. For example, presses at t and t+2500 ms exit, while presses at t and t+4000 ms
	     * show the hint again and restart the window from t+4000.
	     */
	    public void handleBackPress() {
	        if (lastBackPressTime == 0) {
	            lastBackPressTime = System.currentTimeMillis();
	            Toast.makeText(this, "再按一次返回键将退出超级直播", Toast.LENGTH_LONG).show();
	        } else {
	            long now = System.currentTimeMillis();
	            if (now - lastBackPressTime <= 3000) {
	                finish();
	            } else {
	                Toast.makeText(this, "再按一次返回键将退出超级直播", Toast.LENGTH_LONG).show();
	                lastBackPressTime = System.currentTimeMillis();
	            }
	        }
	    }
}
