/*
 * Plays live TV channels in a small window beside a channel grid and program info, and switches to
 * full screen on request. A ChannelListTask fills the grid from the API, and clicking a playable
 * channel calls playChannel. By play type, playChannel either plays a stream URL directly, fetches
 * one first, or loads a web page whose injected script finds a video and passes its source back
 * through a JavaScript bridge. playUrl hands the path to a handler on a background thread, which
 * waits on stateLock until the player is idle before setting the path and starting; the player
 * callbacks reset the state and wake it. screenMode records the layout and whether a program list
 * panel is open, and dispatchKeyEvent moves between these states with remote-control keys.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.adapter.PlayListAdapter;
import com.sytelin.superlivebox.adapter.TvChannelAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.Channel2;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ProgramEntry;
import com.sytelin.superlivebox.response.LoadingDialog;
import com.sytelin.superlivebox.response.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Acts as its own listener for clicks, focus, grid items and the player callbacks it registers, so
 * all UI and playback events meet in this one object and share its fields.
 */
public class DSZBActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {

    private String accessKey = "YOUR_BAIDU_ACCESS_KEY";  //AK
    private String secretKey = "YOUR_BAIDU_SECRET_KEY";  //SK
    private String videoPath = null;                     //视频地址
    private final int placeholderId = 0;
    /**
     * Monitor that guards playerState between the UI thread and handlerThread: onCompletion and
     * onError set the state idle and notify under it, and PlayerStartHandler waits on it before
     * starting a new path.
     */
    private final Object stateLock = new Object();

    private PowerManager.WakeLock wakeLock = null;
    /**
     * Playback position saved by onPause when a prepared stream is stopped; the next start seeks
     * to it once and resets it to 0, so 0 means start without seeking.
     */
    private int resumePosition = 0;
    private final int mediaCodecMode = 1;
    private int hideInfoDelay = 4000;

    private boolean useHardwareDecode = false;
    /**
     * Set by playChannel only for "auto" channels; InjectedObject reads it to switch to full
     * screen when the page script hands over a video source.
     */
    private boolean autoFullScreen = false;

    /**
     * Moves from IDLE to PREPARING in PlayerStartHandler, to PREPARED in onPrepared, and back to
     * IDLE only in onCompletion or onError; the stopPlayback calls in this class do not change it.
     */
    private PlayerState playerState = PlayerState.PLAYER_IDLE;//播放器初始状态

    /**
     * Last channel index highlighted while the grid had focus; restored when the grid regains
     * focus and used for the arrows after the program list closes.
     */
    private int selectedChannelIndex = 0;

    /**
     * True only while the channel grid has focus; onItemSelected ignores channel selections
     * otherwise, so the -1 reset done on focus loss does not overwrite selectedChannelIndex.
     */
    private boolean channelFocused = false;

    private int pendingIndex = 0;

    /**
     * Empty for the small window, "full_screen", "hide_tv_view" for the program list opened from
     * the small window, or "full_hide_tv_view" for the list opened in full screen; the back key
     * returns from each list mode to the mode it came from.
     */
    private String screenMode = "";

    /**
     * Channel last passed to playChannel, or the first channel once TvInfoTask has run with none
     * chosen; null until then, so onClick skips loading programs.
     */
    private Channel2 currentChannel;

    /**
     * These handlers are driven by message numbers: timeoutHandler gets 1 fifteen seconds after a
     * channel starts (cancelled by onPrepared) or at once on failure; progressHandler gets 1 on
     * prepare and loses it on completion or error; loadingHandler gets 1 before start and 2 when
     * prepared.
     */
    Handler timeoutHandler = new ReloadHandler(this);
    Handler progressHandler = new ProgressHandler(this);
    Handler loadingHandler = new ShowHideHandler(this);
    Handler hideInfoHandler = new NoopHandler(this);
    Handler blinkHandler = new TitleBlinkHandler(this);

    /**
     * Runs on handlerThread, so the blocking wait in its handleMessage stays off the UI thread.
     */
    private PlayerStartHandler playerHandler;
    private HandlerThread handlerThread;

    private SimpleDateFormat fullTimeFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * Each list is handed to its adapter in initViews, and the tasks clear and refill these same
     * objects, so notifyDataSetChanged is enough to refresh the grids; the fields are never
     * reassigned.
     */
    private ItemList channels;
    private ItemList programs;

    private DisplayMetrics displayMetrics;
    private float density;
    /**
     * Small-window margins in pixels, computed in onCreate from dp values and restored by
     * setScreenMode("small").
     */
    private int smallLeftMargin;
    private int smallRightMargin;
    private int smallTopMargin;
    private int smallBottomMargin;

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private ProgressBar progressBar;
    private ProgressBar tvInfoProgressBar;

    private RelativeLayout tvInfoLayout;
    private RelativeLayout tvInfoDetailLayout;
    private RelativeLayout playerLayout;
    RelativeLayout playListLayout;
    private RelativeLayout channelListLayout;

    LinearLayout loadingLayout;
    private LinearLayout tempLayout;
    private LinearLayout dzzbLayout;

    ImageView transparentView;
    private ImageView upArrow;
    private ImageView downArrow;
    private ImageView upTvListArrow;
    private ImageView downTvListArrow;

    TextView loadingText;
    private TextView playRemindText;
    private TextView nameText;
    private TextView currentTimeText;
    private TextView currentInfoText;
    private TextView nextTimeText;
    private TextView nextInfoText;

    BVideoView videoView;

    private WebView webView;

    private GridView channelGrid;
    private GridView programGrid;

    private TvChannelAdapter channelAdapter;
    private PlayListAdapter programAdapter;

    /**
     * Kept so loadPrograms can cancel a running fetch before starting another; a cancelled
     * AsyncTask never reaches onPostExecute, so a stale list cannot overwrite the new one.
     */
    private ProgramListTask programTask;

    ReportPlayTask reportTask;

    /**
     * The handler thread is started before any play request can come, since playUrl posts to
     * playerHandler. The margins convert dp to pixels and truncate: at density 1.5 they become 75,
     * 94 and 117.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        setContentView(R.layout.dszb);

        handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        playerHandler = new PlayerStartHandler(handlerThread.getLooper());

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        smallLeftMargin = (int) (50 * density);
        smallRightMargin = (int) (63 * density);
        smallTopMargin = (int) (78 * density);
        smallBottomMargin = 0;

        initViews();
        initAnimations();

        // First channel load; the task keeps the player area hidden until a non-empty list
        // arrives.
        new ChannelListTask().execute(new Void[0]);
    }

    /**
     * 配置webView
     */
    public void setupWebView() {

        // JavaScript and the interface registered below are needed by the video-finding script
        // that VideoScriptChromeClient injects; the iPhone user agent is sent with every page this
        // view loads.
        webView.getSettings().setJavaScriptEnabled(true);//可用JS
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置启用插件
        webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
        webView.getSettings().setSupportZoom(true); //允许使用手势缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        String userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) " +
                "AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25";
        webView.getSettings().setUserAgentString(userAgent);

        // Exposed to page scripts as the global injectedObject, the name the injected script calls
        // playVideo on.
        webView.addJavascriptInterface(new InjectedObject(), "injectedObject");
        webView.setWebViewClient(new DszbWebViewClient());
        webView.setWebChromeClient(new VideoScriptChromeClient());

    }

    /**
     * Binds views and listeners, creates the shared lists before the adapters that wrap them, and
     * configures the player; it must run before initAnimations and any task, which use these
     * fields.
     */
    private void initViews() {

        fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd E");
        timeFormat = new SimpleDateFormat("HH:mm");

        channels = new ItemList();
        programs = new ItemList();

        channelGrid = (GridView) findViewById(R.id.gv_channel);
        channelGrid.setOnFocusChangeListener(this);
        channelGrid.setOnItemClickListener(this);
        channelGrid.setOnItemSelectedListener(this);
        upArrow = (ImageView) findViewById(R.id.iv_up);
        downArrow = (ImageView) findViewById(R.id.iv_down);
        upTvListArrow = (ImageView) findViewById(R.id.iv_up_tv_list);
        downTvListArrow = (ImageView) findViewById(R.id.iv_down_tv_list);
        programGrid = (GridView) findViewById(R.id.gv_tv_play);
        programGrid.setOnFocusChangeListener(this);
        programGrid.setOnItemSelectedListener(this);

        transparentView = (ImageView) findViewById(R.id.iv_transparent);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);//频道列表加载时的进度条
        tvInfoProgressBar = (ProgressBar) findViewById(R.id.progressBar_tvinfo);//当前节目播放信息加载时的进度条

        tvInfoLayout = (RelativeLayout) findViewById(R.id.rl_tv_info);
        tvInfoLayout.setOnClickListener(this);

        playerLayout = (RelativeLayout) findViewById(R.id.rl_player);
        playerLayout.setOnClickListener(this);
        playerLayout.setOnFocusChangeListener(this);

        playRemindText = (TextView) findViewById(R.id.tv_play_remind_info);
        playRemindText.setVisibility(View.GONE);

        nameText = (TextView) findViewById(R.id.tv_name);
        currentTimeText = (TextView) findViewById(R.id.tv_time_current);
        currentInfoText = (TextView) findViewById(R.id.tv_info_current);
        nextTimeText = (TextView) findViewById(R.id.tv_time_next);
        nextInfoText = (TextView) findViewById(R.id.tv_info_next);

        tvInfoDetailLayout = (RelativeLayout) findViewById(R.id.rl_tvinfo_detail);
        tvInfoDetailLayout.setVisibility(View.GONE);

        channelListLayout = (RelativeLayout) findViewById(R.id.rl_channel_list);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        tempLayout = (LinearLayout) findViewById(R.id.ll_temp);
        dzzbLayout = (LinearLayout) findViewById(R.id.ll_dzzb);
        dzzbLayout.setVisibility(View.GONE);

        playListLayout = (RelativeLayout) findViewById(R.id.rl_play_list);

        videoView = (BVideoView) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.webview);

        channelAdapter = new TvChannelAdapter(this, channels);
        channelGrid.setAdapter(channelAdapter);
        programAdapter = new PlayListAdapter(this, programs);
        programGrid.setAdapter(programAdapter);

        setupWebView();

        BVideoView.setAKSK(accessKey, secretKey);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // With useHardwareDecode false, decode mode 1 is passed to the player.
        videoView.setDecodeMode(useHardwareDecode ? 0 : 1);

    }

    /**
     * 加载节目单
     */
    public void loadPrograms(Channel2 channel) {
        // Cancelling the previous task and clearing the list first means the old channel's
        // programs are gone before the new channel's arrive in ProgramListTask.onProgramsLoaded.
        if (programTask != null) {
            programTask.cancel(true);
        }
        programs.clear();
        programTask = new ProgramListTask(channel.getId());
        programTask.execute(new Void[0]);
        // The panel is made invisible and then animated in from the left; SlideInListener,
        // attached in initAnimations, receives the animation's events.
        playListLayout.setVisibility(View.INVISIBLE);
        playListLayout.startAnimation(slideInAnimation);
    }

    /**
     * 初始化动画
     * 分别为左右出现
     */
    public void initAnimations() {
        // Offsets are whole screen widths: on a display 1920 pixels wide the panel starts 1920
        // pixels to the left and slides to its laid-out place over 500 ms; with fillAfter false it
        // is drawn at its layout position once the animation ends.
        slideInAnimation = new TranslateAnimation(-displayMetrics.widthPixels, 0, 0, 0);//从左侧到右侧
        slideInAnimation.setDuration(500);
        slideInAnimation.setFillAfter(false);
        slideInAnimation.setAnimationListener(new SlideInListener(this));

        slideOutAnimation = new TranslateAnimation(0, -displayMetrics.widthPixels, 0, 0);//从右侧到左侧
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setFillAfter(false);
        slideOutAnimation.setAnimationListener(new FadeOutListener(this));
    }

    /**
     * 播放频道
     *
     * @param channel
     */
    public void playChannel(Channel2 channel) {
        // Blanking the web view first stops the previous page and its polling script before the
        // new channel is set up.
        tempLayout.setVisibility(View.GONE);
        webView.loadUrl("about:blank");

        if (playerState != PlayerState.PLAYER_IDLE) {
            videoView.stopPlayback();
        }

        currentChannel = channel;

        // Any earlier timeout is dropped and a new 15-second one is armed; onPrepared removes it,
        // so message 1 reaches timeoutHandler only if the stream is not prepared in time.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(1, 15000);

        // The play types are tested separately but are distinct strings, so at most one path runs;
        // for any other type only the timeout and the info load below happen.
        if ("auto".equals(channel.getPlayType())) {
            autoFullScreen = true;
            webView.loadUrl(channel.getUrl());
        } else {
            autoFullScreen = false;
        }

        // For "match" the stream URL is fetched in the background and played from
        // StreamUrlTask.onStreamUrl.
        if ("match".equals(channel.getPlayType())) {
            new StreamUrlTask(channel).execute(new Void[0]);
        }

        if ("stream".equals(channel.getPlayType())) {
            playUrl(channel.getUrl());
        }

        // The info load runs for every channel, whether or not playback starts.
        new TvInfoTask(currentChannel.getId()).execute(new Void[0]);

    }

    public void playUrl(String urlData) {
        // The test passes only for non-null, non-empty strings, since "".endsWith(s) is true only
        // when s is empty.
        if (urlData != null && !"".endsWith(urlData)) {
            Uri uri = Uri.parse(urlData);
            if (uri != null) {
                // A URL with a scheme such as http keeps its full text, while a bare file path has
                // no scheme and only its path part is kept.
                if (uri.getScheme() != null) {
                    //如果uri.scheme != null，说明是网络链接，如http
                    videoPath = uri.toString();
                } else {
                    //说明是文件
                    videoPath = uri.getPath();
                }
            }
            // The stop comes before the new start; if the state is still not idle afterwards,
            // PlayerStartHandler waits for onCompletion or onError.
            if (playerState != PlayerState.PLAYER_IDLE) {
                videoView.stopPlayback();
            }

            // Dropping a queued start keeps at most one pending on the player thread, so rapid
            // channel changes start only the latest videoPath.
            if (playerHandler.hasMessages(0)) {
                playerHandler.removeMessages(0);
            }
            playerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Quitting the looper discards any queued start message.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
        webView.loadUrl("about:blank");
    }

    @Override
    public void onPlayingBufferCache(int percents) {

    }

    @Override
    public boolean onInfo(int what, int extra) {
        return false;
    }

    /**
     * 播放错误
     *
     * @param what  错误码
     * @param extra 一些可选的错误代码
     * @return 错误是否已经被处理
     */
    @Override
    public boolean onError(int what, int extra) {

        // Done under the lock so the wakeup cannot slip in between PlayerStartHandler's state
        // check and its wait.
        synchronized (stateLock) {
            playerState = PlayerState.PLAYER_IDLE;
            stateLock.notify();
        }
        // Message 1 on progressHandler was sent by onPrepared and is removed here; timeoutHandler
        // gets message 1 now instead of after the 15-second delay.
        progressHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessage(1);

        //若已经处理,返回true，否则返回false
        return true;
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion() {
        // Same idle-and-notify step as onError, but no timeout message is sent.
        synchronized (stateLock) {
            playerState = PlayerState.PLAYER_IDLE;
            stateLock.notify();
        }
        progressHandler.removeMessages(1);
    }

    /**
     * 准备完成
     */
    @Override
    public void onPrepared() {
        // Written without the lock; only the moves to idle need it, because only those are waited
        // on.
        playerState = PlayerState.PLAYER_PREPARED;

        progressHandler.sendEmptyMessage(1);
        loadingHandler.sendEmptyMessage(2);
        // Clearing every timeoutHandler message cancels the 15-second timer armed in playChannel.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // The wake lock is only acquired when one exists and is not already held.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Shown again here; playChannel hides it when a channel starts.
        tempLayout.setVisibility(View.VISIBLE);
        // hideInfoDelay is 4000 ms, so message 1 reaches hideInfoHandler four seconds after resume.
        hideInfoHandler.sendEmptyMessageDelayed(1, hideInfoDelay);

        // The channel list is reloaded on every resume; a failed load keeps the previous list.
        new ChannelListTask().execute(new Void[0]);

        blinkHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        // Pending delayed messages are removed so none arrives while the activity is in the
        // background.
        timeoutHandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        hideInfoHandler.removeCallbacksAndMessages(null);
        slideInAnimation.cancel();
        slideOutAnimation.cancel();

        webView.loadUrl("about:blank");

        // Only a prepared stream has a position to keep; it is saved before stopping so the next
        // start can seek back to it.
        if (playerState == PlayerState.PLAYER_PREPARED) {
            resumePosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        // Play status 1 marks a playable channel; any other value only shows a message.
        if (((Channel2) channels.get(position)).getPlayStatus() == 1) {
            if (NetworkUtil.isNetworkAvailable(DSZBActivity.this)) {
                playChannel((Channel2) channels.get(position));
                // Moving focus to the player window shows the play reminder through onFocusChange.
                playerLayout.requestFocus();
            } else {
                Toast.makeText(DSZBActivity.this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DSZBActivity.this, "该频道暂时不支持播放,请选择其它频道或稍后再试", 500).show();
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (adapterView == channelGrid) {
            // Selections reported while the grid lacks focus, including the -1 set when focus
            // leaves, are ignored so the remembered index survives.
            if (channelFocused) {
                channelAdapter.setSelectedPosition(position);
                channelAdapter.notifyDataSetChanged();

                selectedChannelIndex = position;

                updateChannelArrows(position);
            }
        } else if (adapterView == programGrid) {
            // Program selections are always tracked, and the arrows beside the program list follow
            // the position.
            programAdapter.setSelectedPosition(position);
            programAdapter.notifyDataSetChanged();

            updateProgramArrows(position);
        }
    }

    /**
     * 无频道可以选择
     * @param adapterView
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_player:
                // The mode is set before the layout switches, so onFocusChange and the back key
                // already see full screen.
                screenMode = "full_screen";
                setScreenMode("full");

                break;
            case R.id.rl_tv_info:
                // A channel is required because the program list is loaded by its id.
                if (currentChannel != null) {
                    screenMode = "hide_tv_view";
                    loadPrograms(currentChannel);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.rl_player:
                // The reminder shows only while the small player window holds focus; in full
                // screen it stays hidden.
                if (!screenMode.equals("full_screen")) {
                    if (hasFocus) {
                        playRemindText.setVisibility(View.VISIBLE);
                    } else {
                        playRemindText.setVisibility(View.GONE);
                    }
                } else {
                    playRemindText.setVisibility(View.GONE);
                }
                break;

            case R.id.gv_channel:
                if (!hasFocus) {
                    channelFocused = false;

                    // -1 clears the highlight without losing selectedChannelIndex, which is
                    // restored on the next focus gain.
                    channelAdapter.setSelectedPosition(-1);
                    channelAdapter.notifyDataSetChanged();
                    channelGrid.setSelection(-1);
                } else {
                    channelFocused = true;

                    channelAdapter.setSelectedPosition(selectedChannelIndex);
                    channelAdapter.notifyDataSetChanged();
                    channelGrid.setSelection(selectedChannelIndex);

                    updateChannelArrows(selectedChannelIndex);
                }
                break;
        }
    }

    /**
     * 显示节目单的内容
     * 节目时间和内容
     *
     * @param result
     */
    private void showCurrentProgram(ItemList result) {
        // Only the first entry with the playing status is shown; if none has it, the fields keep
        // their previous text.
        for (int i = 0; i < result.size(); i++) {
            ProgramEntry programEntry = (ProgramEntry) result.get(i);

            if (ProgramEntry.STATUS_PLAYING != programEntry.getStatus()) {
                continue;
            }


            ProgramEntry nextEntry;
            // When the playing entry is the last one, it is shown as its own next entry.
            if (i + 1 < result.size()) {
                nextEntry = (ProgramEntry) result.get(i + 1);
            } else {
                nextEntry = (ProgramEntry) result.get(i);
            }

            String currentInfo = programEntry.getTitle();
            String nextInfo = nextEntry.getTitle();

            // Titles longer than 30 characters are cut to their first 30.
            if (currentInfo.length() > 30) {
                currentInfo = currentInfo.substring(0, 30);
            }
            if (nextInfo.length() > 30) {
                nextInfo = nextInfo.substring(0, 30);
            }

            // A time like "<day> 19:30" shows "19:30"; a time without a space has no index 1 and
            // throws ArrayIndexOutOfBoundsException.
            currentTimeText.setText(programEntry.getTime().split(" ")[1]);//显示当前节目的开始时间，空格后面的为时间
            currentInfoText.setText(currentInfo);
            nextTimeText.setText(nextEntry.getTime().split(" ")[1]);//显示下个节目的开始时间，空格后面的为时间
            nextInfoText.setText(nextInfo);

            return;
        }
    }

    private void updateChannelArrows(int position) {

        // Both arrows show by default, and only the first and last positions hide one: with 10
        // channels, position 9 shows up and hides down, and position 4 shows both.
        upArrow.setVisibility(View.VISIBLE);
        downArrow.setVisibility(View.VISIBLE);
        // With a single channel, position is 0, so the up arrow is hidden and the down arrow
        // stays visible.
        if (position == 0) {
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.VISIBLE);
        } else if (position == channels.size() - 1) {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void updateProgramArrows(int position) {
        // The channel arrows are hidden while the program list is in use, and the program list's
        // own arrows follow the same first-and-last rule.
        upArrow.setVisibility(View.INVISIBLE);
        downArrow.setVisibility(View.INVISIBLE);

        upTvListArrow.setVisibility(View.VISIBLE);
        downTvListArrow.setVisibility(View.VISIBLE);
        if (position == 0) {
            upTvListArrow.setVisibility(View.INVISIBLE);
            downTvListArrow.setVisibility(View.VISIBLE);
        } else if (position == programs.size() - 1) {
            upTvListArrow.setVisibility(View.VISIBLE);
            downTvListArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 切换播放器的全屏或小窗口模式，全屏时隐藏一些控件
     *
     * @param mode
     */
    private void setScreenMode(String mode) {

        // The cast requires the player's parent to be a LinearLayout; the same params object is
        // edited and set back so the new margins take effect. Modes other than "full" and "small"
        // change nothing.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();

        if (mode.equals("full")) {
            channelListLayout.setVisibility(View.GONE);
            tvInfoLayout.setVisibility(View.GONE);

            playerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
            dzzbLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.black));

            params.bottomMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 0;
            playerLayout.setLayoutParams(params);

            playRemindText.setVisibility(View.GONE);

            // Down and left point back at the player, so D-pad presses in full screen cannot move
            // focus onto hidden views.
            playerLayout.setNextFocusDownId(R.id.rl_player);
            playerLayout.setNextFocusLeftId(R.id.rl_player);

        } else if (mode.equals("small")) {
            channelListLayout.setVisibility(View.VISIBLE);
            tvInfoLayout.setVisibility(View.VISIBLE);

            playerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tvinfo_bg));
            dzzbLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));

            // Margins are restored from the pixel values computed in onCreate.
            params.leftMargin = smallLeftMargin;
            params.rightMargin = smallRightMargin;
            params.topMargin = smallTopMargin;
            params.bottomMargin = smallBottomMargin;
            playerLayout.setLayoutParams(params);

            playRemindText.setVisibility(View.VISIBLE);
            playerLayout.requestFocus();

            // The focus links are restored so down reaches the info panel and left reaches the
            // channel grid.
            playerLayout.setNextFocusDownId(R.id.rl_tv_info);
            playerLayout.setNextFocusLeftId(R.id.gv_channel);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Starts true so the branches that act on a key consume it; only the fall-through cases
        // ask the superclass.
        boolean handled = true;
        // Back acts on every action except ACTION_UP; in the empty mode it goes to the default
        // handling, which can leave the activity.
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() != KeyEvent.ACTION_UP)) {

            if (screenMode.equals("full_screen")) {
                screenMode = "";
                setScreenMode("small");//播放小窗口
            } else if (screenMode.equals("hide_tv_view") || screenMode.equals("full_hide_tv_view")) {
                // The list slides out and the mode returns to where it came from:
                // full_hide_tv_view goes back to full_screen, and hide_tv_view goes back to empty.
                playListLayout.startAnimation(slideOutAnimation);
                tvInfoLayout.requestFocus();

                if (screenMode.equals("full_hide_tv_view")) {
                    screenMode = "full_screen";
                } else {
                    screenMode = "";
                }
                updateChannelArrows(selectedChannelIndex);
            } else {
                handled = super.dispatchKeyEvent(keyEvent);
            }

        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            //全屏播放时按确认或菜单键，弹出节目单
            if (screenMode.equals("full_screen")) {
                // These keys are not filtered by action: the down event opens the list and changes
                // the mode, so the up event finds full_hide_tv_view and goes to the superclass,
                // loading the list once per press.
                screenMode = "full_hide_tv_view";
                loadPrograms(currentChannel);
            } else {
                handled = super.dispatchKeyEvent(keyEvent);
            }
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }


    /**
     * Only IDLE lets PlayerStartHandler proceed, and PREPARED is the only state in which onPause
     * saves a position.
     */
    private enum PlayerState {
        PLAYER_IDLE, //初始状态
        PLAYER_PREPARING, //准备中
        PLAYER_PREPARED //准备完成
    }

    /**
     * Resolves a "match" channel's URL with its match parameter on a worker thread and plays the
     * result on the UI thread.
     */
    class StreamUrlTask extends AsyncTask {

        private Channel2 channel;

        public StreamUrlTask(Channel2 channel) {
            this.channel = channel;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast works because callers execute with a Void array, which arrives as the
            // varargs array itself; any other argument type would throw ClassCastException.
            return fetchStreamUrl((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object url) {
            onStreamUrl((String) url);
        }

        protected String fetchStreamUrl(Void... voids) {
            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            String url = null;
            try {
                // Every listed failure is logged and leaves url null, which onStreamUrl treats as
                // a failed start.
                url = api.fetchText(channel.getUrl(), channel.getMatchParam());
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (UnauthorizedException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return url;
        }

        protected void onStreamUrl(String url) {
            if (url != null && !"".equals(url)) {
                playUrl(url);
            } else {
                Toast.makeText(DSZBActivity.this, "播放失败,请选择其它频道或稍后再试", 500).show();
                // Sent at once rather than after the 15-second delay, since there is nothing left
                // to wait for.
                timeoutHandler.sendEmptyMessage(1);
            }
        }


    }

    /**
     * Loads the program data for one channel id and shows the playing and next entries in the info
     * panel.
     */
    class TvInfoTask extends AsyncTask {

        private int channelId;

        public TvInfoTask(int channelId) {
            this.channelId = channelId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            tvInfoProgressBar.setVisibility(View.VISIBLE);
            tvInfoDetailLayout.setVisibility(View.GONE);

            String name;
            // With no channel chosen yet, the first channel becomes current; this needs a
            // non-empty list, which ChannelListTask checks before starting this task.
            if (currentChannel != null) {
                name = currentChannel.getName();
            } else {
                name = ((Channel2) channels.get(0)).getName();
                currentChannel = (Channel2) channels.get(0);
            }
            nameText.setText(name);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchTvInfo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onTvInfoLoaded((ItemList) o);
        }

        protected ItemList fetchTvInfo(Void... voids) {
            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            ItemList tvInfo = null;
            try {
                tvInfo = api.getTvChannel(channelId);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (UnauthorizedException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return tvInfo;
        }

        protected void onTvInfoLoaded(ItemList programs) {
            // The detail panel is shown even when loading failed, keeping whatever text it had.
            tvInfoProgressBar.setVisibility(View.GONE);
            tvInfoDetailLayout.setVisibility(View.VISIBLE);
            if (programs != null) {
                showCurrentProgram(programs);
            }
        }
    }

    /**
     * 节目单异步任务
     */
    class ProgramListTask extends AsyncTask {

        /**
         * Captured when the task is created, so a later channel change does not alter this
         * request.
         */
        private int channelId;

        public ProgramListTask(int channelId) {
            this.channelId = channelId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... params) {

            // 此方法执行于子线程
            return fetchPrograms((Void[]) params);

        }

        @Override
        protected void onPostExecute(Object programs) {

            // onProgramsLoaded 执行于主线程
            onProgramsLoaded((ItemList) programs);

        }

        protected ItemList fetchPrograms(Void... params) {

            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            ItemList result = null;
            try {
                result = api.getTvChannel(channelId);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (UnauthorizedException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgramsLoaded(ItemList result) {
            progressBar.setVisibility(View.GONE);
            // A failed load leaves the list that loadPrograms already cleared, so the grid shows
            // empty.
            if (result != null) {
                programs.clear();
                programs.addAll(result);
            }


            programAdapter.notifyDataSetChanged();
            // Focus moves to the program grid so remote keys scroll it.
            programGrid.requestFocus();

            // The first playing entry is selected and scrolled to; if none is playing, no
            // selection or arrows are set.
            for (int i = 0; i < programs.size(); i++) {
                ProgramEntry programEntry = (ProgramEntry) programs.get(i);
                if (ProgramEntry.STATUS_PLAYING == programEntry.getStatus()) {
                    programGrid.setSelection(i);
                    programAdapter.setSelectedPosition(i);
                    updateProgramArrows(i);
                    break;
                }
            }


        }

    }

    //播放器设置
    class PlayerStartHandler extends Handler {

        public PlayerStartHandler(Looper looper) {
            super(looper);


        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on handlerThread, not the UI thread, so the wait below never freezes the
                // screen, though it holds back any later message on this looper. While the player
                // is not idle, the thread sleeps on stateLock until onCompletion or onError sets
                // it idle and calls notify, and only then is the new path set. The state is checked
                // under the lock, so a callback that comes before the wait is not missed.
                case 0:
                    // 若在PLAYER_IDLE状态, 则直接进入下面的步骤; 若不在, 则等待.
                    synchronized (stateLock) {
                        while (playerState != PlayerState.PLAYER_IDLE) {
                            // 进入这个分支表示即便stopPlayback()后, 播放器仍然没有回到初始状态;
                            // 此时需要等待播放器先回到初始状态, 然后才能做setVideoPath()操作;
                            // 等待通过onCompletion回调或者onError回调来通知.
                            try {
                                stateLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //设置播放路径
                    videoView.setVideoPath(videoPath);
                    //开始播放时进度
                    if (resumePosition > 0) {
                        // The saved position is used once and then reset, so a channel started
                        // later begins without seeking.
                        videoView.seekTo(resumePosition);
                        resumePosition = 0;
                    }
                    //是否显示缓冲进度
                    videoView.showCacheInfo(false);
                    // The state becomes PREPARING before start() is issued, so that onPrepared,
                    // which may come at once on the callback side, moves it on to PREPARED.
                    loadingHandler.sendEmptyMessage(1);
                    playerState = PlayerState.PLAYER_PREPARING;
                    //开始播放视频
                    videoView.start();
                    break;


            }
        }
    }

    /**
     * Sends a report with the current channel's name, source and URL and the value "1"; failures
     * are only logged. It reads currentChannel on the worker thread, so a channel must be set
     * before it runs.
     */
    class ReportPlayTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return reportChannel((Void[]) params);
        }

        protected Void reportChannel(Void... params) {
            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            try {
                api.reportSourceProblem(currentChannel.getName(), currentChannel.getSource(), currentChannel.getUrl(), "1");
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (UnauthorizedException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class ChannelListTask extends AsyncTask {

        private LoadingDialog loadingDialog;
        /**
         * Holds any exception from the fetch, while onChannelsLoaded decides by the null result
         * alone.
         */
        private Exception loadError = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute方法用于在执行后台任务前做一些UI操作
            dzzbLayout.setVisibility(View.GONE);
            loadingDialog = new LoadingDialog(DSZBActivity.this);
            loadingDialog.showLoadingDialog(DSZBActivity.this, "请稍等...");

        }

        @Override
        protected Object doInBackground(Object... params) {
            // 此方法执行于子线程
            return fetchChannels((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object channels) {
            // onChannelsLoaded 执行于主线程
            onChannelsLoaded((ItemList) channels);
        }

        protected ItemList fetchChannels(Void... params) {

            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            ItemList result = null;
            try {
                // Catching Exception covers every failure, so the result is null on any error.
                result = api.getTvList();

            } catch (Exception e) {
                loadError = e;
            }
            return result;
        }

        protected void onChannelsLoaded(ItemList result) {
            loadingDialog.dismissLoadingDialog();
            if (result != null) {
                //如果返回的频道列表不为空,则移除全部频道,再添加后台返回的频道

                channels.clear();
                channels.addAll(result);

            } else {
                //否则为空列表,提示网络不可用
                Toast.makeText(DSZBActivity.this, "没有网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
            }

            // After a failure the list may still hold an earlier load, so the player area is shown
            // whenever any channels exist.
            if (channels != null && channels.size() > 0) {

                dzzbLayout.setVisibility(View.VISIBLE);

                // The first channel is highlighted and the current channel's info loaded (the
                // first's before any was played), but nothing starts playing until a channel is
                // clicked.
                channelAdapter.setSelectedPosition(0);
                channelAdapter.notifyDataSetChanged();
                channelGrid.requestFocus();
                updateChannelArrows(0);
                //加载当前频道的节目信息
                new TvInfoTask((currentChannel != null ? currentChannel : (Channel2) channels.get(0)).getId()).execute(new Void[0]);

            }
        }

    }

    /**
     * When a page finishes loading, injects a script that polls each second for the first video
     * element, pauses it, falls back to the first source element when the video's src is empty,
     * raises an alert and passes the src attribute to injectedObject.playVideo.
     */
    class VideoScriptChromeClient extends WebChromeClient {

        String videoScript = "var video =  document.getElementsByTagName('video')[0];" +
                "setTimeout(getVideo,1000); function getVideo(){ video =  document.getElementsByTagName('video')[0];" +
                "if(video==undefined){setTimeout(getVideo,1000);}else{ video.pause();" +
                "if(video.src==''){var video = document.getElementsByTagName('source')[0];}" +
                "alert('自动转为全屏:'+video.getAttribute('src'));injectedObject.playVideo(video.getAttribute('src'));}}";

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling and returning true suppresses the alert dialog the script raises.
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress 100 marks the page as loaded, so the script runs once the document exists.
            if (progress == 100) {
                webView.loadUrl("javascript:" + videoScript);
            }
            super.onProgressChanged(view, progress);
        }
    }

    class DszbWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links other than about:blank are loaded in this same view; returning true in both
            // cases means a page-initiated move to about:blank is dropped.
            if (!url.equalsIgnoreCase("about:blank")) {
                webView.loadUrl(url);                  //在当前webView中加载
                return true;
            }
            return true;
        }
    }

    class InjectedObject {
        // Called by the page script on the WebView's thread; the video is played on the UI thread.
        @JavascriptInterface
        public void playVideo(final String src) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playUrl(src);
                    // autoFullScreen is true only for channels started with the "auto" play type.
                    if (autoFullScreen) {
                        screenMode = "full_screen";
                        setScreenMode("full");
                    }
                }
            });
        }
    }

}
