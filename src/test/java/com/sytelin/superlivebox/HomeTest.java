/*
 * Robolectric tests of the home screen. After the category fetch, the list is cached in the cates
 * preferences both whole and split by content kind, and the list view shows two matches. Each tile
 * starts its own screen, back must be pressed twice within three seconds to exit, and a failed
 * fetch keeps the cached categories. Each test builds the activity, settles its background work
 * and dismisses the dialog it shows.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sytelin.superlivebox.activity.DSZBActivity;
import com.sytelin.superlivebox.activity.MainHomeActivity;
import com.sytelin.superlivebox.activity.QWSPActivity;
import com.sytelin.superlivebox.activity.SJHDActivity;
import com.sytelin.superlivebox.activity.SSHFActivity;
import com.sytelin.superlivebox.activity.SSZBActivity;
import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.PreferenceObjectStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The preferences file where the home screen stores categories under the keys cates, match and
     * huifang.
     */
    private SharedPreferences cates;

    @Before
    public void setUp() {
        Host.setUp();
        cates = RuntimeEnvironment.getApplication().getSharedPreferences("cates", Context.MODE_PRIVATE);
    }

    private Activity home() {
        Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        Host.settle();
        // A dialog must be showing at this point, since Host.dialog() returns null otherwise.
        // Dismissing it lets later clicks and keys reach the activity window.
        Host.dialog().dismiss();
        return home;
    }

    @Test
    public void cachesCategoriesByKindAndListsTheFirstTwoMatches() {
        Activity home = home();
        assertEquals(6, ((ItemList) PreferenceObjectStore.getObject(cates, "cates")).size());
        ItemList match = (ItemList) PreferenceObjectStore.getObject(cates, "match");
        ItemList huifang = (ItemList) PreferenceObjectStore.getObject(cates, "huifang");
        assertEquals(3, match.size());
        assertEquals(2, huifang.size());
        // The six fetched categories split into three of kind match and two of kind huifang. The
        // second match category has type id 1.
        assertEquals("match", ((Category) match.get(1)).getContent());
        assertEquals(1, ((Category) match.get(1)).getTypeId());
        assertEquals("huifang", ((Category) huifang.get(0)).getContent());

        ListView list = home.findViewById(R.id.lv_zb);
        // Only two matches are listed on the home screen.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("曼城 vs 利物浦", ((Channel) list.getAdapter().getItem(0)).getMatchName());
    }

    @Test
    public void tilesOpenTheirScreens() {
        Activity home = home();
        // tiles and screens are parallel arrays: clicking tile i must start screens[i].
        int[] tiles = {R.id.rl_sszb, R.id.rl_sshf, R.id.rl_dszb, R.id.rl_qwsp, R.id.rl_sjhd};
        Class<?>[] screens = {SSZBActivity.class, SSHFActivity.class, DSZBActivity.class, QWSPActivity.class, SJHDActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinThreeSeconds() throws InterruptedException {
        Activity home = home();
        // The first press only shows the warning toast.
        Host.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回键将退出超级直播", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // the rule reads the wall clock
        // More than three seconds later the earlier press no longer counts, so this press warns
        // again instead of exiting. The second toast shows this.
        Host.press(home, KeyEvent.KEYCODE_BACK);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within three seconds of the previous one, so it finishes the activity.
        Host.press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedCategoryFetchKeepsTheCache() {
        ItemList cached = new ItemList();
        Category replays = new Category();
        replays.setName("网球");
        replays.setContent("huifang");
        cached.add(replays);
        PreferenceObjectStore.putObject(cates, "cates", cached);
        String host = AppConstants.host;
        // Port 1 on localhost refuses connections, so the category fetch fails. host is a shared
        // static, so finally restores it.
        AppConstants.host = "http://127.0.0.1:1";
        try {
            home();
        } finally {
            AppConstants.host = host;
        }
        // The single cached category survives. It is split again into huifang, and match ends up
        // empty.
        assertEquals(1, ((ItemList) PreferenceObjectStore.getObject(cates, "cates")).size());
        ItemList huifang = (ItemList) PreferenceObjectStore.getObject(cates, "huifang");
        assertEquals("网球", ((Category) huifang.get(0)).getName());
        assertEquals(0, ((ItemList) PreferenceObjectStore.getObject(cates, "match")).size());
    }
}
