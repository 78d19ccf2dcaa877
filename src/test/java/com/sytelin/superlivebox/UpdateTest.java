/*
 * Tests the update dialog that MainHomeActivity shows on start, whose level comes from the feed
 * server's force field, and the APK download started from it. Level 1 shows nothing. Level 2 can
 * be dismissed. Level 3 resists back and outside touches and finishes the home screen on cancel.
 * tearDown puts force back to "2" after each test.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytelin.superlivebox.activity.MainHomeActivity;
import com.sytelin.superlivebox.model.VersionInfo;
import com.sytelin.superlivebox.response.SetupUtils;
import com.sytelin.superlivebox.response.UpdateChecker;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check run by the home screen, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MatchFeedServer server;

    @Before
    public void setUp() {
        server = Host.setUp();
        // the first start's setup made the cache directory that the download goes to
        SetupUtils.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.force = "2";
    }

    private Activity home() {
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        Host.settle();
        return home;
    }

    @Test
    public void downloadShowsProgressThenStartsTheInstall() {
        Activity home = home();
        Dialog update = Host.dialog();
        assertEquals("升级提示", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        update.findViewById(R.id.btn_submit).performClick();
        Host.settle();
        // 400 ms of Host time lets the download finish. The progress dialog then reads 100%, it
        // has been dismissed, and an install intent has been started.
        Host.wait(400);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("已下载100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
        assertFalse(progress.isShowing());

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, whose size must equal the 24576 bytes
        // the server sends.
        assertEquals(24576, new File(install.getData().getPath()).length());
        assertFalse(home.isFinishing());
    }

    @Test
    public void laterClosesTheDialogAndTheHomeScreenOnlyForLevelThree() {
        Activity home = home();
        // At level 2, cancel closes only the dialog and the home screen stays open.
        Host.dialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(Host.dialog());
        assertFalse(home.isFinishing());

        server.force = "3";
        home = home();
        Dialog forced = Host.dialog();
        // At level 3, neither BACK nor a touch outside closes the dialog, and only cancel ends it,
        // by finishing the home screen.
        Host.press(home, KeyEvent.KEYCODE_BACK);
        forced.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.btn_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFailedDownloadStartsNoInstall() {
        Activity home = home();
        // The start-up dialog is dismissed first, so Host.dialog returns the one opened for a URL
        // the server does not serve.
        Host.dialog().dismiss();
        VersionInfo missing = new VersionInfo();
        missing.setLevel("2");
        missing.setUrl(server.baseUrl() + "/download/none.apk");
        new UpdateChecker(home).showUpdateDialog(missing);
        Host.dialog().findViewById(R.id.btn_submit).performClick();
        Host.settle();
        Host.wait(400);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void levelOneIsNotShown() {
        server.force = "1";
        home();
        assertNull(Host.dialog());
    }
}
