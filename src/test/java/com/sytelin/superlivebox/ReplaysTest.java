/*
 * Tests the replay screen against the feed that Host.setUp serves. The tests cover playing a
 * replay, reuse of a ScheduleAdapter row, paging with the down key, and tabs built from a cached
 * category list. Each screen is built through open, which settles so the feed has loaded before
 * the grid is read.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sytelin.superlivebox.activity.PlayingActivity;
import com.sytelin.superlivebox.activity.SSHFActivity;
import com.sytelin.superlivebox.adapter.ScheduleAdapter;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.FixtureItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.response.PreferenceObjectStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Replays. */
@RunWith(RobolectricTestRunner.class)
public class ReplaysTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * setup() runs the full create, start and resume sequence. The settle call then lets the feed
     * requests finish, so the grid is filled before the test reads it.
     */
    private Activity open() {
        Activity sshf = Robolectric.buildActivity(SSHFActivity.class).setup().get();
        Host.settle();
        return sshf;
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gv_sszb);
    }

    @Test
    public void okOnAReplayPlaysItsStreams() {
        Activity sshf = open();
        // The first page holds three entries, and position 1 is the replay whose home team is
        // checked.
        assertEquals(3, grid(sshf).getCount());
        FixtureItem replay = (FixtureItem) grid(sshf).getItemAtPosition(1);
        assertEquals("切尔西", replay.getHomeName());
        // The click goes to position 1 with id 1 and no row view. A settle is needed before the
        // started intent can be read.
        grid(sshf).performItemClick(null, 1, 1);
        Host.settle();
        Intent play = shadowOf(sshf).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
        // Replays are handed over with sourceFrom "3" and a two-item play list. The first item is
        // a stream whose link ends in /vod/<replay id>-full.m3u8.
        assertEquals("3", play.getStringExtra("sourceFrom"));
        ItemList list = (ItemList) play.getSerializableExtra("playList");
        assertEquals(2, list.size());
        PlayItem first = (PlayItem) list.get(0);
        assertEquals("stream", first.getType());
        assertTrue(first.getLink().endsWith("/vod/" + replay.getId() + "-full.m3u8"));
    }

    @Test
    public void aRecycledRowOfAnUnscoredReplayShowsVs() {
        ItemList replays = new ItemList();
        // The first replay has score "2" on both sides and the second has empty scores, so the
        // second row must not keep the first row's "2-2".
        for (String score : new String[] {"2", ""}) {
            FixtureItem replay = new FixtureItem();
            replay.setTime("2026-12-15 20:00:00");
            replay.setLeague("英超");
            replay.setHomeLogo("http://127.0.0.1/logo.png");
            replay.setHomeScore(score);
            replay.setAwayScore(score);
            replays.add(replay);
        }
        ScheduleAdapter adapter = new ScheduleAdapter(open(), replays);
        View row = adapter.getView(0, null, null);
        assertEquals("2-2", ((TextView) row.findViewById(R.id.tv_vs)).getText().toString());
        // Passing the first row back as convertView makes the adapter fill the same view again, so
        // the test sees whether the score text is reset.
        adapter.getView(1, row, null);
        assertEquals("VS", ((TextView) row.findViewById(R.id.tv_vs)).getText().toString());
    }

    @Test
    public void downOnTheLastRowPagesBackUntilAPageIsEmpty() {
        Activity sshf = open();
        // Right is pressed first. Then up to ten downs are pressed, stopping as soon as the end
        // toast is the latest one.
        Host.press(sshf, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < 10 && !"到底啦!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.press(sshf, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("到底啦!", ShadowToast.getTextOfLatestToast());
        // After paging stops the grid holds 5 entries, and a further down at the end loads nothing
        // more.
        assertEquals(5, grid(sshf).getCount());
        Host.press(sshf, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(5, grid(sshf).getCount());
    }

    @Test
    public void anotherCachedTabReloadsAndAReplayWithoutSourcesCannotPlay() {
        ItemList cached = new ItemList();
        for (int i = 1; i <= 2; i++) {
            Category category = new Category();
            category.setName(i == 1 ? "足球" : "篮球");
            category.setTypeId(i);
            category.setContent("huifang");
            cached.add(category);
        }
        // Two categories are cached under "huifang" in the "cates" preferences before the screen
        // opens, so its tabs come from the cache.
        PreferenceObjectStore.putObject(RuntimeEnvironment.getApplication().getSharedPreferences("cates", Context.MODE_PRIVATE), "huifang", cached);
        Activity sshf = open();
        Host.press(sshf, KeyEvent.KEYCODE_DPAD_DOWN);
        // The first tab shows one entry. After right and down, the second tab reloads and shows
        // two, with a named home team at position 1.
        assertEquals(1, grid(sshf).getCount());
        Host.press(sshf, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.press(sshf, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, grid(sshf).getCount());
        assertEquals("浙江广厦", ((FixtureItem) grid(sshf).getItemAtPosition(1)).getHomeName());

        grid(sshf).performItemClick(null, 1, 1);
        Host.settle();
        assertEquals("当前比赛无法播放", ShadowToast.getTextOfLatestToast());
        // The replay at position 1 has no sources: clicking it only shows a toast and starts no
        // activity.
        assertNull(shadowOf(sshf).getNextStartedActivity());
    }
}
