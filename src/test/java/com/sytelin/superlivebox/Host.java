/*
 * Shared harness for every test class; setUp must run first in each test. It starts the feed
 * server once per JVM, gives the device an id, leaves touch mode and installs a fresh paused
 * executor. After that, settle drains the executor and the main looper together, waitUntil and
 * wait add real time and looper time, and press routes keys to whichever window is on top.
 */
package com.sytelin.superlivebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for the tests and the remote run: the match-feed replacement that
 * AppConstants.host points at, a deterministic executor for AsyncTasks, and remote keys that move
 * focus on the D-pad as a device does.
 */
public class Host {
    /**
     * Static, so one server serves every test run in the same JVM.
     */
    private static MatchFeedServer server;
    /**
     * Replaced on each setUp. Work queued here runs only when settle calls runAll.
     */
    public static PausedExecutorService executor;

    /** Starts the replacement once, on the port of AppConstants.host, and takes over AsyncTasks. */
    public static MatchFeedServer setUp() {
        if (server == null) {
            // The port comes from AppConstants.host, so the app's requests reach this server
            // without any change to the host.
            server = MatchFeedServer.start(URI.create(AppConstants.host).getPort());
        }
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        // A TV box driven by a remote is never in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A paused executor runs nothing until runAll is called, so AsyncTask work happens only
        // inside settle, in a known order.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        return server;
    }

    /** Runs queued AsyncTasks and main-thread messages until neither has work left. */
    public static void settle() {
        // At most 100 rounds, so work that keeps queueing more work cannot loop forever. In that
        // case the method returns with work still pending.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both must be quiet in the same round. A finished task posts its result to the main
            // looper, and a message handled there may queue a new task.
            if (executor.runAll() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Settles until the condition holds, for work done on other threads (player thread, web). */
    public static boolean waitUntil(BooleanSupplier condition) {
        // Five seconds of wall-clock time, because the awaited work runs on threads the paused
        // looper does not control.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short sleep lets those threads make progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and returns false without checking again.
                return false;
            }
        }
        // One last check after the deadline.
        return condition.getAsBoolean();
    }

    /** Lets time pass on the main looper, running what falls due. */
    public static void wait(int millis) {
        // Advances the paused main looper's clock, running messages that fall due, then settles
        // the work they started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** The dialog showing over the activity, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so once it is dismissed, keys go back
        // to the activity.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Presses and releases a remote key on the top window. A D-pad key that no view handles moves
     * focus to the next view in its direction, as ViewRootImpl does on a device.
     */
    public static void press(Activity activity, int keyCode) {
        Dialog dialog = dialog();
        // While a dialog shows, it gets the keys and its window is searched for focus.
        Window window = dialog != null ? dialog.getWindow() : activity.getWindow();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        // handled is false when no view consumed the down event. Only then is focus moved by hand.
        boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : activity.dispatchKeyEvent(down);
        int direction = direction(keyCode);
        if (!handled && direction != 0) {
            View focused = window.getDecorView().findFocus();
            // focusSearch picks the nearest focusable view in that direction. With no focused
            // view, or no view found, focus stays where it is.
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // changeAction copies the down event's key and times, so the up event pairs with it.
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        if (dialog != null) {
            dialog.dispatchKeyEvent(up);
        } else {
            activity.dispatchKeyEvent(up);
        }
        // Settling here finishes the work the key started before the test makes its checks.
        settle();
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            // 0 marks keys that do not move focus, such as back and center.
            default:
                return 0;
        }
    }
}
