/*
 * Checks three helpers on their own: PreferenceObjectStore stores an object in SharedPreferences
 * as text and reads it back, Logger2 writes each level under LogTags.TAG (read back through
 * ShadowLog), and ViewFitMode.fitModeOf chooses a fit mode from an ImageView's scale type.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import com.lanvitec.loader.core.LogTags;
import com.lanvitec.loader.core.scale.ViewFitMode;
import com.lanvitec.loader.util.Logger2;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.PreferenceObjectStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The object cache and the loader utilities. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndLoaderTest {

    @Test
    public void anObjectRoundTripsAsBase64Text() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cates", Context.MODE_PRIVATE);
        ItemList list = new ItemList();
        Category category = new Category();
        category.setName("足球");
        category.setTypeId(1);
        list.add(category);
        assertTrue(PreferenceObjectStore.putObject(prefs, "cates", list));
        // The stored string must contain only Base64 characters, optionally followed by '='
        // padding.
        assertTrue(prefs.getString("cates", "").matches("[A-Za-z0-9+/]+=*"));

        ItemList read = (ItemList) PreferenceObjectStore.getObject(prefs, "cates");
        assertEquals("足球", ((Category) read.get(0)).getName());
        assertEquals(1, ((Category) read.get(0)).getTypeId());
        // A key that was never written reads back as null rather than throwing.
        assertNull(PreferenceObjectStore.getObject(prefs, "missing"));
    }

    @Test
    public void loggerWritesEachLevelUnderTheLoaderTag() {
        // Arguments are formatted into the message, so this logs "loaded 3 of images". A message
        // with no arguments comes out unchanged even with a % sign in it.
        Logger2.info("loaded %d of %s", 3, "images");
        Logger2.debug("100% plain");
        Logger2.warn("slow");
        Logger2.error("failed");
        Logger2.logThrowable(new IllegalStateException("broken"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogTags.TAG);
        // Expected levels in call order. logThrowable logs at ERROR, like error().
        int[] levels = {Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR, Log.ERROR};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], logs.get(i).type);
        }
        assertEquals("loaded 3 of images", logs.get(0).msg);
        assertEquals("100% plain", logs.get(1).msg);
        // The throwable is logged as its message, then a newline, then its stack trace text.
        assertTrue(logs.get(4).msg.startsWith("broken\njava.lang.IllegalStateException: broken"));
    }

    @Test
    public void scaleTypesMapToFitModes() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
            view.setScaleType(type);
            // Only CENTER, CENTER_CROP and MATRIX map to CROP; every other scale type maps to
            // FIT_INSIDE.
            boolean crop = type == ImageView.ScaleType.CENTER || type == ImageView.ScaleType.CENTER_CROP
                    || type == ImageView.ScaleType.MATRIX;
            assertEquals(crop ? ViewFitMode.CROP : ViewFitMode.FIT_INSIDE, ViewFitMode.fitModeOf(view));
        }
    }
}
