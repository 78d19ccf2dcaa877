/*
 * Plays a serialized list of PlayItem entries from the intent, next to a selectable list of them.
 * onCreate wires the BVideoView callbacks and plays item 0. A click calls playItem, which arms a
 * 15-second timeout message, then either resolves a "match" item's address on a StreamUrlTask or
 * hands a "stream" link straight to playUrl. onPrepared cancels that timeout, while onError and a
 * failed lookup send the same message at once. The playing flag records whether the view has a
 * started stream, so playUrl and onPause stop only a live one; onPause also clears the timeout,
 * progress, blink and hide-info handlers.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.adapter.PlayChannelAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 播放页面: plays the "playList" it is given (an ItemList of PlayItem), first item first, and lists
 * its sources; "sourceFrom" goes with each source problem report.
 */
public class PlayingActivity extends Activity implements AdapterView.OnItemClickListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnPreparedListener {

    /**
     * This pair goes to BVideoView.setAKSK in onCreate, before any path is set on the view.
     */
    private String accessKey = "YOUR_BAIDU_ACCESS_KEY";  //AK
    private String secretKey = "YOUR_BAIDU_SECRET_KEY";  //SK
    /**
     * Delay in milliseconds before hideInfoHandler gets message 1, counted afresh from each
     * onResume.
     */
    private int hideInfoDelay = 4000;
    /**
     * True from playUrl's start call until onError or onCompletion; playUrl and onPause call
     * stopPlayback only while it is set.
     */
    private boolean playing = false;

    private ItemList playList;
    private String sourceFrom;
    /**
     * Position of the item last passed to playItem; ReportTask reads it to pick which item to
     * report.
     */
    private int playIndex = 0;

    int currentPosition;
    int duration;

    /**
     * All five handlers are built with this activity; the what codes 1 and 2 sent in this class
     * are the only messages it posts to them.
     */
    Handler timeoutHandler = new PlayRefreshHandler(this);
    Handler progressHandler = new PlaybackProgressHandler(this);
    Handler loadingHandler = new ControlsHandler(this);
    Handler hideInfoHandler = new IdleHandler(this);
    Handler blinkHandler = new CursorBlinkHandler(this);

    LinearLayout loadingLayout;
    TextView loadingText;
    BVideoView videoView;
    private ListView channelList;
    private PlayChannelAdapter channelAdapter;

    ReportTask reportTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_playing);

        // The intent must carry "playList"; without it playList is null and playList.size() below
        // throws.
        playList = (ItemList) getIntent().getSerializableExtra("playList");
        sourceFrom = getIntent().getStringExtra("sourceFrom");

        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        videoView = (BVideoView) findViewById(R.id.video_view);
        channelList = (ListView) findViewById(R.id.lv_play_channel);
        channelAdapter = new PlayChannelAdapter(this, playList);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);
        channelList.requestFocus();

        BVideoView.setAKSK(accessKey, secretKey);
        // Listeners are attached before playItem(0), so the first item's prepare, error and
        // completion callbacks reach this activity.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        // An empty list plays nothing; the channel list still shows and no timeout is armed.
        if (playList.size() > 0) {
            playItem(0);
        }
    }

    /**
     * Plays the list's item at index as DSZBActivity plays a channel: a "match" item's stream
     * address is first cut out of its page with its pattern, a "stream" item plays its link, and any
     * other type starts only the timeout. The source is reported when it does not prepare within 15
     * seconds.
     */
    public void playItem(int index) {
        // Set before the lookup starts, so a report made while this item loads names this item.
        playIndex = index;
        channelAdapter.setSelectedPosition(index);
        channelAdapter.notifyDataSetChanged();

        // Clears the previous item's pending timeout first; picking a new item 10 s after the last
        // would otherwise let the old message fire at 15 s, only 5 s into the new one.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(1, 15000);
        // Message 1 here and message 2 in onPrepared bracket the loading phase on loadingHandler.
        loadingHandler.sendEmptyMessage(1);

        // The cast relies on the list holding only PlayItem objects; any other element type throws
        // ClassCastException.
        PlayItem item = (PlayItem) playList.get(index);
        // equals is called on the literal, so a null type raises nothing and simply matches
        // neither branch.
        if ("match".equals(item.getType())) {
            // The address is fetched off the UI thread; playback starts from onPostExecute.
            new StreamUrlTask(item).execute(new Void[0]);
        }
        if ("stream".equals(item.getType())) {
            playUrl(item.getLink());
        }
    }

    public void playUrl(String url) {
        // Stops the current stream before switching paths; after onError or onCompletion the flag
        // is false and the stop is skipped.
        if (playing) {
            videoView.stopPlayback();
        }
        videoView.setVideoPath(url);
        videoView.showCacheInfo(false);
        videoView.start();
        // Set at start, not at prepare, so a stream that is still buffering is also stopped by the
        // next playUrl or by onPause.
        playing = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playItem(position);
    }

    @Override
    public void onPrepared() {
        // Preparation finished: progress updates start, loading ends with message 2, and the
        // pending timeout is dropped so it cannot fire for a stream that plays.
        progressHandler.sendEmptyMessage(1);
        loadingHandler.sendEmptyMessage(2);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(int what, int extra) {
        // Sending message 1 now runs the timeout path at once instead of waiting out the 15
        // seconds.
        playing = false;
        progressHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessage(1);
        return true;
    }

    @Override
    public void onCompletion() {
        // Only the progress updates stop; the view is not restarted and the timeout is not
        // touched.
        playing = false;
        progressHandler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Message 1 reaches hideInfoHandler 4000 ms after every resume, not just the first.
        hideInfoHandler.sendEmptyMessageDelayed(1, hideInfoDelay);
        blinkHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clears queued messages so these four handlers act on nothing while paused; playback is
        // stopped only if a stream was started.
        timeoutHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        blinkHandler.removeCallbacksAndMessages(null);
        hideInfoHandler.removeCallbacksAndMessages(null);
        if (playing) {
            videoView.stopPlayback();
        }
    }

    /**
     * Resolves a "match" item's stream address through ApiFacade.fetchText with the item's link
     * and format, then plays it on the UI thread.
     */
    class StreamUrlTask extends AsyncTask<Void, Void, String> {

        private PlayItem item;

        public StreamUrlTask(PlayItem item) {
            this.item = item;
        }

        @Override
        protected String doInBackground(Void... params) {
            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            String url = null;
            // All four failure types are only printed, leaving url null so onPostExecute takes its
            // failure branch.
            try {
                url = api.fetchText(item.getLink(), item.getFormat());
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

        @Override
        protected void onPostExecute(String url) {
            // Null and empty results both count as failure: a toast is shown and timeout message 1
            // is sent at once.
            if (url != null && !"".equals(url)) {
                playUrl(url);
            } else {
                Toast.makeText(PlayingActivity.this, "播放失败,请选择其它线路或稍后再试", Toast.LENGTH_SHORT).show();
                timeoutHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Reports the item at playIndex, together with sourceFrom, through
     * ApiFacade.reportSourceProblem; failures are printed and otherwise ignored.
     */
    class ReportTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // playIndex is read when the task runs, not when it was created, so the item reported
            // is the one current at this point.
            PlayItem item = (PlayItem) playList.get(playIndex);
            ApiFacade api = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
            try {
                api.reportSourceProblem(item.getName(), item.getLink(), item.getTitle(), sourceFrom);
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
}
