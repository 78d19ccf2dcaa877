/*
 * Tests of the splash screen. A first launch runs setup: it creates the cache directory, stores
 * the version code, starts the home screen after two seconds and finishes. When the stored version
 * already matches, setup is skipped. The cache directory is deleted before each test, so whether
 * it exists shows whether setup ran.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytelin.superlivebox.activity.LoadingActivity;
import com.sytelin.superlivebox.activity.MainHomeActivity;
import com.sytelin.superlivebox.app.AppConstants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch and first-run setup. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Host.setUp();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        delete(new File(AppConstants.cacheDir));
    }

    private Activity launch() {
        // The launcher intent is the one the system would send, so the activity starts as if from
        // the home screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartRunsSetupAndOpensHomeAfterTwoSeconds() {
        Activity splash = launch();
        assertTrue(new File(AppConstants.cacheDir).isDirectory());
        // The stored value is the app's version code, 1 under this test.
        assertEquals(1, prefs.getInt("versionCode", 0));

        // At 1900 ms nothing has started yet. The next 100 ms reaches the two-second delay, and
        // the home screen starts.
        Host.wait(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.wait(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sameVersionSkipsSetup() {
        // commit writes synchronously, so the value is stored before the activity reads it.
        prefs.edit().putInt("versionCode", 1).commit();
        launch();
        assertFalse(new File(AppConstants.cacheDir).exists());
    }

    /**
     * Children are deleted first, because File.delete removes only empty directories. listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
