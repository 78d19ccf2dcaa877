/*
 * Tests of the playing screen, which receives a list of play items. It plays the first item at
 * once and switches to the item on the row chosen by keys. For a match item it cuts the stream
 * address out of the item's page. It posts a problem report after fifteen seconds without prepare,
 * or as soon as the player reports an error.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.cyberplayer.core.BVideoView;
import com.sytelin.superlivebox.activity.PlayingActivity;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The shared feed server. Its report list is read by index from the size taken before each
     * action.
     */
    private MatchFeedServer server;

    @Before
    public void setUp() {
        server = Host.setUp();
    }

    private static PlayItem item(String name, String type, String link, String format) {
        PlayItem item = new PlayItem();
        item.setName(name);
        item.setType(type);
        item.setLink(link);
        item.setTitle(link);
        item.setFormat(format);
        return item;
    }

    private Activity play(String sourceFrom, PlayItem... items) {
        ItemList list = new ItemList();
        for (PlayItem item : items) {
            list.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class)
                .putExtra("playList", list).putExtra("sourceFrom", sourceFrom);
        Activity player = Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
        Host.settle();
        return player;
    }

    private static String path(Activity player) {
        // The video view's current path shows which item is playing.
        return ((BVideoView) player.findViewById(R.id.video_view)).getVideoPath();
    }

    private static boolean marked(Activity player, int row) {
        ListView list = player.findViewById(R.id.lv_play_channel);
        // A row counts as marked when its playing icon is visible. Rows are read by child index,
        // so they must be on screen.
        return list.getChildAt(row).findViewById(R.id.iv_playing).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsTheFirstItemThenTheSourcePressed() {
        String base = server.baseUrl();
        Activity player = play("0", item("高清直播", "stream", base + "/live/a.m3u8", null),
                item("备用直播", "stream", base + "/live/b.m3u8", null));
        assertEquals(base + "/live/a.m3u8", path(player));
        assertEquals(View.GONE, player.findViewById(R.id.ll_loading).getVisibility());
        assertTrue(marked(player, 0));

        // Down moves focus to the second row, and center selects it.
        Host.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(base + "/live/b.m3u8", path(player));
        assertTrue(marked(player, 1) && !marked(player, 0));

        Host.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aMatchItemPlaysTheAddressCutFromItsPage() {
        String base = server.baseUrl();
        Activity player = play("0", item("网页直播", "match", base + "/page/m1-b.html", "src=\"(.*?)\""));
        // The page is fetched and cut outside the main looper, so the test waits in real time for
        // the path to change.
        assertTrue(Host.waitUntil(() -> (base + "/live/m1-b.m3u8").equals(path(player))));
    }

    @Test
    public void noPrepareWithinFifteenSecondsReportsTheSource() {
        int before = server.reports().size();
        play("3", item("无效线路", "auto", server.baseUrl() + "/page/x.html", null));
        // 14900 ms of looper time is just under fifteen seconds, so no report has been posted yet.
        // The next 100 ms reaches the timeout.
        Host.wait(14900);
        assertEquals(before, server.reports().size());
        Host.wait(100);
        // The report is posted off the main thread, hence the real-time wait.
        assertTrue(Host.waitUntil(() -> server.reports().size() == before + 1));
        Map<String, String> report = server.reports().get(before);
        assertEquals("无效线路", report.get("MediaName"));
        // The report carries the item's name as MediaName and the intent's sourceFrom.
        assertEquals("3", report.get("SourceFrom"));
    }

    @Test
    public void aPlayerErrorReportsAtOnce() {
        int before = server.reports().size();
        Activity player = play("2", item("高清直播", "stream", server.baseUrl() + "/live/a.m3u8", null));
        ((BVideoView.OnErrorListener) player).onError(1, 0);
        assertTrue(Host.waitUntil(() -> server.reports().size() == before + 1));
        // The report is posted without any timeout and carries sourceFrom 2.
        assertEquals("2", server.reports().get(before).get("SourceFrom"));
    }
}
