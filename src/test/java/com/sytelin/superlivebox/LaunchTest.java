package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sytelin.superlivebox.activity.LoadingActivity;
import com.sytelin.superlivebox.activity.MainHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void launcherShowsSplashThenHome() {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Host.wait(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        Activity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        Host.settle();
                System.out.println("focus " + home.getWindow().getCurrentFocus() + " touch " + home.getWindow().getDecorView().isInTouchMode());
    }
}
