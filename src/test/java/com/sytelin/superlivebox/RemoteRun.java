/*
 * Runs the app by hand under Robolectric. main finds a free port, publishes it as matchfeed.host
 * and runs session through JUnit, so the process exit code reports pass or fail. session launches
 * the app's launcher activity and turns each stdin line into a key press or a timed wait. Each
 * step goes through pass, which advances the clock, settles and calls follow to keep the
 * controller stack in line with what the app started or finished. show then prints and draws the
 * top screen. The stack and the shot and toast counters are shared by all of these.
 */
package com.sytelin.superlivebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (Robolectric counts as the host): starts the match-feed replacement,
 * points the app at it, launches the app through its launcher intent, then reads remote keys from
 * stdin, one a line (up, down, left, right, ok, back, menu, wait N), and after each prints the
 * screen and writes a PNG of it under target/screens. It starts the activities the app asks for
 * and closes those that finish, as the system would; it does nothing of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteRun {

    public static void main(String[] args) throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port, and the socket is closed at once so that
        // port can be bound again.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // This is set before runClasses, so the property is already in place when the test method
        // runs in the same JVM.
        System.setProperty("matchfeed.host", "http://127.0.0.1:" + port);
        Result result = JUnitCore.runClasses(RemoteRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Back stack of live activities, with the top at the head (push and peek). session stops
     * reading input once it is empty.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Numbers the pictures in order, so the first is 000-….png, the next 001-….png, and so on.
     */
    private int shot = 0;
    /**
     * How many toasts have been printed so far. show prints only when ShadowToast's running count
     * has grown past this.
     */
    private int toasts = 0;

    @Test
    public void session() throws Exception {
        MatchFeedServer server = Host.setUp();
        System.out.println("match feed replacement at " + server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // The stack is checked before readLine, so no further line is consumed once the app has
        // closed.
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            // Input is trimmed, lowercased and split on runs of spaces, so "  Wait 3" becomes
            // ["wait","3"]. A blank line gives [""] and is skipped like a # comment, with no
            // picture taken.
            String[] words = line.trim().toLowerCase().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("wait")) {
                // "wait 3" runs 30 steps, each 100 ms of Host time and about 100 ms of real time
                // (80 ms here plus 20 ms in pass). A word that is not a number throws and fails
                // the session.
                int seconds = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < seconds * 10; i++) {
                    pass(100);
                    Thread.sleep(80); // the wall clock passes too
                }
            } else {
                Integer key = key(words[0]);
                if (key == null) {
                    // An unknown word prints help and skips show, so no picture is taken for it.
                    System.out.println("keys: up down left right ok back menu, or wait N");
                    continue;
                }
                // The key goes to the top activity only. pass(300) then lets delayed work that the
                // key scheduled run.
                Host.press(stack.peek().get(), key);
                pass(300);
            }
            show(line.trim());
        }
        System.out.println(stack.isEmpty() ? "the app has closed" : "end of input");
    }

    /**
     * Maps a command word to a key code, with ok as DPAD_CENTER. Any other word gives null.
     */
    private static Integer key(String word) {
        switch (word) {
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "back": return KeyEvent.KEYCODE_BACK;
            case "menu": return KeyEvent.KEYCODE_MENU;
            default: return null;
        }
    }

    /** Lets time pass, runs what falls due, and lets other threads (player, network) catch up. */
    private void pass(int millis) throws InterruptedException {
        // Order matters: Host time first, so delayed messages fall due; a short real sleep so
        // background threads can post back; then settle to run those posts; then follow to act on
        // any starts or finishes.
        Host.wait(millis);
        Thread.sleep(20);
        Host.settle();
        follow();
    }

    /** Starts what the app asked for and closes the activities that finished. */
    private void follow() {
        // Repeats until a whole pass finds no new intent and no finishing activity, because
        // starting one activity can finish another and the reverse.
        boolean changed = true;
        while (changed) {
            changed = false;
            // Each call takes one queued intent, so several intents are handled over several
            // passes of the loop.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                changed = true;
            }
            // The loop walks a copy of the stack, because it removes entries while it goes.
            for (ActivityController<? extends Activity> controller : stack.toArray(new ActivityController[0])) {
                if (controller.get().isFinishing()) {
                    // Only the top activity is resumed, so only it is paused. When the top goes,
                    // the new head is restarted and resumed, as on returning to it.
                    boolean top = controller == stack.peek();
                    stack.remove(controller);
                    if (top) {
                        controller.pause();
                    }
                    controller.stop().destroy();
                    if (top && !stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                    changed = true;
                }
            }
            Host.settle();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            // An intent with no component, or with a class not on the classpath, throws here. It
            // is printed and ignored, so the stack stays as it was.
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            System.out.println("started outside the app: " + intent + " " + intent.getData());
            return;
        }
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) {
            // The old top is paused before the new activity is set up and stopped after, as on a
            // device. A previous activity that is already finishing is left for follow to stop and
            // destroy.
            previous.pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        Host.settle();
    }

    private void show(String step) throws Exception {
        // follow runs first, so the screen shown includes activities started or finished by the
        // last step.
        follow();
        System.out.println("==== after: " + step);
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        // The view that holds focus in the window is found once and passed down, so collect can
        // mark it.
        collect(decor, decor.findFocus(), texts);
        System.out.print(texts);
        // Only one dialog is shown, taken from Host.dialog; its texts are listed after the
        // activity's.
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            StringBuilder dialogTexts = new StringBuilder();
            View dialogDecor = dialog.getWindow().getDecorView();
            collect(dialogDecor, dialogDecor.findFocus(), dialogTexts);
            System.out.print("dialog:\n" + dialogTexts);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // For example, the fourth picture of SSHFActivity is target/screens/003-SSHFActivity.png.
        // mkdirs creates the folder on first use.
        File file = new File("target/screens", String.format("%03d-%s.png", shot++, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // The dialog is drawn centred on the screen. With a 1920x1080 decor and an 800x400
            // dialog, the canvas moves by (560, 340) before drawing.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }

    /** Lists the shown texts, the focused view marked with *, the selected ones with >. */
    private static void collect(View view, View focused, StringBuilder out) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        // A view that is both focused and selected gets "*>".
        String mark = (view == focused ? "*" : "") + (view.isSelected() ? ">" : "");
        // Text views print their text with line breaks turned to spaces, and video views print
        // their path. Any other view appears only when marked, named by its resource entry or else
        // its class.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(mark).append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (view instanceof BVideoView) {
            out.append("  ").append(mark).append("[video ").append(((BVideoView) view).getVideoPath()).append("]\n");
        } else if (!mark.isEmpty()) {
            String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            out.append("  ").append(mark).append("[").append(name).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), focused, out);
            }
        }
    }
}
