/*
 * Stand-in for the video player view of the player SDK, which is not served by any registry. A
 * renderer is not rebuilt here: this plain View keeps the path it is given, reports "prepared" on
 * the main thread after start(), and "completion" on stopPlayback() of a started video, so that the
 * app's player code runs. It decodes and draws nothing.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private String videoPath;
    private boolean started;
    private int startPosition;
    private long startedAt;

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAKSK(String accessKey, String secretKey) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The listener is dropped in this stub, so the app never gets error callbacks; the SDK player
     * calls onError when playback fails.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
    }

    public void setDecodeMode(int mode) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
        startPosition = 0;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void seekTo(int position) {
        startPosition = position;
        startedAt = SystemClock.uptimeMillis();
    }

    public void showCacheInfo(boolean show) {
    }

    public void start() {
        final String path = videoPath;
        started = true;
        startedAt = SystemClock.uptimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && path == videoPath && preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void stopPlayback() {
        if (started) {
            started = false;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }

    public int getCurrentPosition() {
        return started ? startPosition + (int) (SystemClock.uptimeMillis() - startedAt) : startPosition;
    }

    /**
     * Always 0 in this stub, while the SDK player reports the length of the loaded media.
     */
    public int getDuration() {
        return 0;
    }
}
