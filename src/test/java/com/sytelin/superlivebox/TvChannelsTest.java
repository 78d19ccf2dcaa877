/*
 * Tests the TV channel screen against the feed server. The server is kept in a field so tests can
 * build expected URLs and count its reports. Channels are chosen through ok, which clicks a grid
 * position and settles. Playback is checked by the player view's path, using Host.waitUntil
 * because preparation is posted back to the main thread.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.sytelin.superlivebox.activity.DSZBActivity;
import com.sytelin.superlivebox.model.ProgramEntry;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** TV channels. */
@RunWith(RobolectricTestRunner.class)
public class TvChannelsTest {
    private MatchFeedServer server;

    @Before
    public void setUp() {
        server = Host.setUp();
    }

    private Activity open() {
        Activity dszb = Robolectric.buildActivity(DSZBActivity.class).setup().get();
        Host.settle();
        return dszb;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String path(Activity dszb) {
        return ((BVideoView) dszb.findViewById(R.id.video_view)).getVideoPath();
    }

    /**
     * The grid position also serves as the item id.
     */
    private static void ok(Activity dszb, int channel) {
        ((GridView) dszb.findViewById(R.id.gv_channel)).performItemClick(null, channel, channel);
        Host.settle();
    }

    @Test
    public void channelsPlayByTheirUrlType() {
        Activity dszb = open();
        // The feed gives five channels, and the info panel is filled as soon as the screen opens.
        assertEquals(5, ((GridView) dszb.findViewById(R.id.gv_channel)).getCount());
        assertEquals("体育频道", text(dszb, R.id.tv_name));
        assertTrue(text(dszb, R.id.tv_info_current).length() > 0);

        ok(dszb, 0);
        // Channel 0 plays /live/tv5.m3u8. The loading view is gone only after the prepared
        // callback, and focus then moves to the player.
        assertTrue(Host.waitUntil(() -> (server.baseUrl() + "/live/tv5.m3u8").equals(path(dszb))
                && dszb.findViewById(R.id.ll_loading).getVisibility() == View.GONE));
        assertTrue(dszb.findViewById(R.id.rl_player).hasFocus());

        ok(dszb, 2);
        assertTrue(Host.waitUntil(() -> (server.baseUrl() + "/live/tv13.m3u8").equals(path(dszb))));

        // Channel 3 loads /auto/tv16.html into the WebView instead of handing a path to the
        // player.
        ok(dszb, 3);
        WebView web = dszb.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/auto/tv16.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void afterAResumeTheInfoPanelKeepsThePlayedChannelsProgrammes() {
        ActivityController<DSZBActivity> controller = Robolectric.buildActivity(DSZBActivity.class).setup();
        Host.settle();
        Activity dszb = controller.get();
        ok(dszb, 2);
        String programme = text(dszb, R.id.tv_info_current);
        // After a pause and resume, the panel must still show channel 2's name and programme
        // rather than falling back to the first channel.
        controller.pause().resume();
        Host.settle();
        assertEquals("篮球频道", text(dszb, R.id.tv_name));
        assertEquals(programme, text(dszb, R.id.tv_info_current));
    }

    @Test
    public void theInjectedScriptsAddressPlaysFullScreen() throws Exception {
        Activity dszb = open();
        ok(dszb, 3);
        // This is the object the activity registered on the WebView for page script. It is called
        // by reflection, as script would call it, and setAccessible lets the call through even if
        // its class is not public.
        Object injected = shadowOf((WebView) dszb.findViewById(R.id.webview)).getJavascriptInterface("injectedObject");
        String src = server.baseUrl() + "/live/tv16.m3u8";
        java.lang.reflect.Method playVideo = injected.getClass().getMethod("playVideo", String.class);
        playVideo.setAccessible(true);
        playVideo.invoke(injected, src);
        assertTrue(Host.waitUntil(() -> src.equals(path(dszb))));
        // Playing an address from the page also hides the channel list, which means full screen.
        assertEquals(View.GONE, dszb.findViewById(R.id.rl_channel_list).getVisibility());
    }

    @Test
    public void aChannelThatCannotPlayShowsAToast() {
        Activity dszb = open();
        ok(dszb, 4);
        // Channel 4 cannot play: a toast is shown and the player is never given a path.
        assertEquals("该频道暂时不支持播放,请选择其它频道或稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, path(dszb));
    }

    @Test
    public void noPrepareWithinFifteenSecondsReportsTheChannel() {
        Activity dszb = open();
        // Reports already received are counted first, so the test looks only at the one this
        // channel causes.
        int before = server.reports().size();
        ok(dszb, 3);
        // Channel 3 is a web channel and the player never prepares it, so 15 s of Host time
        // triggers one report with the channel's name and SourceFrom "1".
        Host.wait(15000);
        assertTrue(Host.waitUntil(() -> server.reports().size() == before + 1));
        Map<String, String> report = server.reports().get(before);
        assertEquals("综合体育", report.get("MediaName"));
        assertEquals("1", report.get("SourceFrom"));
    }

    @Test
    public void fullScreenAndTheProgrammeListFollowOkMenuAndBack() {
        Activity dszb = open();
        ok(dszb, 0);
        // OK on a playing channel goes full screen. MENU opens the programme list with the playing
        // entry selected, and the 600 ms waits give the list time to show or hide.
        Host.press(dszb, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, dszb.findViewById(R.id.rl_channel_list).getVisibility());

        Host.press(dszb, KeyEvent.KEYCODE_MENU);
        Host.wait(600);
        View list = dszb.findViewById(R.id.rl_play_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        GridView programmes = dszb.findViewById(R.id.gv_tv_play);
        ProgramEntry selected = (ProgramEntry) programmes.getSelectedItem();
        assertEquals(ProgramEntry.STATUS_PLAYING, selected.getStatus());

        // The first BACK closes only the list and stays in full screen. The second BACK brings the
        // channel list back.
        Host.press(dszb, KeyEvent.KEYCODE_BACK);
        Host.wait(600);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, dszb.findViewById(R.id.rl_channel_list).getVisibility());
        Host.press(dszb, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, dszb.findViewById(R.id.rl_channel_list).getVisibility());

        // DOWN from the channel list moves focus to the info panel, and OK there opens the
        // programme list. BACK closes it, and BACK again finishes the screen.
        Host.press(dszb, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(dszb.findViewById(R.id.rl_tv_info).hasFocus());
        Host.press(dszb, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.wait(600);
        assertEquals(View.VISIBLE, list.getVisibility());
        Host.press(dszb, KeyEvent.KEYCODE_BACK);
        Host.wait(600);
        assertEquals(View.GONE, list.getVisibility());
        Host.press(dszb, KeyEvent.KEYCODE_BACK);
        assertTrue(dszb.isFinishing());
    }
}
