/*
 * Tests of the live-match screen. Tabs come from the cached match categories, or from defaults
 * when none are cached. OK on a match starts the player with its sources, and a match without
 * sources shows a toast instead. Down on the last row loads later days until the end, and moving
 * to another tab reloads the grid.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.activity.PlayingActivity;
import com.sytelin.superlivebox.activity.SSZBActivity;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.response.PreferenceObjectStore;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live matches. */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchesTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    private Activity open() {
        // setup drives the activity through create, start and resume. settle then runs its loading
        // task and delivers the result.
        Activity sszb = Robolectric.buildActivity(SSZBActivity.class).setup().get();
        Host.settle();
        return sszb;
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gv_sszb);
    }

    @Test
    public void okOnAMatchPlaysTheFirstGroupThatHasSources() {
        Activity sszb = open();
        LinearLayout tabs = sszb.findViewById(R.id.ll_type);
        // With nothing cached, four tabs appear with 热门 first, and the grid holds five matches.
        assertEquals(4, tabs.getChildCount());
        assertEquals("热门", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals(5, grid(sszb).getCount());

        // No view is passed; the position alone selects the first match.
        grid(sszb).performItemClick(null, 0, 0);
        Host.settle();
        Intent play = shadowOf(sszb).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("0", play.getStringExtra("sourceFrom"));
        ItemList list = (ItemList) play.getSerializableExtra("playList");
        // The first group has no sources, so the list comes from the second group, whose three
        // sources become play items. A direct stream comes first, then a match page whose address
        // is cut out with the format regex.
        assertEquals(3, list.size());
        PlayItem first = (PlayItem) list.get(0);
        assertEquals("stream", first.getType());
        // Host.setUp returns the server that is already running, so here it only supplies the base
        // URL.
        assertEquals(Host.setUp().baseUrl() + "/live/m1-a.m3u8", first.getLink());
        PlayItem page = (PlayItem) list.get(1);
        assertEquals("match", page.getType());
        assertEquals("src=\"(.*?)\"", page.getFormat());
    }

    @Test
    public void aMatchWithoutSourcesCannotPlay() {
        Activity sszb = open();
        // Position 4 holds a match that has no sources.
        assertEquals("NBA全明星赛", ((Channel) grid(sszb).getItemAtPosition(4)).getMatchName());
        grid(sszb).performItemClick(null, 4, 4);
        Host.settle();
        assertEquals("当前比赛无法播放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sszb).getNextStartedActivity());
    }

    @Test
    public void downOnTheLastRowLoadsTheFollowingDaysUntilNoneAreLeft() {
        Activity sszb = open();
        // This first press moves focus off its starting view, so the down presses that follow
        // travel through the grid.
        Host.press(sszb, KeyEvent.KEYCODE_DPAD_RIGHT);
        // At most twelve presses. The loop stops at the first end-of-list toast, and each load
        // adds a following day's matches.
        for (int i = 0; i < 12 && !"到底啦!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.press(sszb, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("到底啦!", ShadowToast.getTextOfLatestToast());
        // Thirteen matches in all. The last is dated four days after today, the final day that
        // loads.
        assertEquals(13, grid(sszb).getCount());
        String lastDay = LocalDate.now().plusDays(4).toString();
        assertEquals(lastDay, ((Channel) grid(sszb).getItemAtPosition(12)).getTime().substring(0, 10));
        // once the end is reached, further presses load nothing
        Host.press(sszb, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.press(sszb, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(13, grid(sszb).getCount());
    }

    @Test
    public void tabsComeFromTheCachedCategoriesAndAnotherTabReloads() {
        ItemList cached = new ItemList();
        String[] names = {"足球", "篮球"};
        for (int i = 0; i < names.length; i++) {
            Category category = new Category();
            category.setName(names[i]);
            category.setTypeId(i + 1);
            category.setContent("match");
            cached.add(category);
        }
        // The match key holds this screen's tabs. Two cached categories give two tabs, and the
        // first tab's type id yields three matches.
        PreferenceObjectStore.putObject(RuntimeEnvironment.getApplication().getSharedPreferences("cates", Context.MODE_PRIVATE), "match", cached);
        Activity sszb = open();
        assertEquals(2, ((LinearLayout) sszb.findViewById(R.id.ll_type)).getChildCount());
        assertEquals(3, grid(sszb).getCount());

        // Down moves to the second tab, type id 2, and its two matches replace the grid's
        // contents.
        Host.press(sszb, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, grid(sszb).getCount());
        assertEquals("NBA全明星赛", ((Channel) grid(sszb).getItemAtPosition(1)).getMatchName());
    }
}
