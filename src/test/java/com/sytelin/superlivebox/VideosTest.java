/*
 * Tests the web video grid and its hand-off to the player screen, and that BACK closes the phone
 * interaction screen.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.sytelin.superlivebox.activity.PlayingActivity;
import com.sytelin.superlivebox.activity.QWSPActivity;
import com.sytelin.superlivebox.activity.SJHDActivity;
import com.sytelin.superlivebox.model.ChannelItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Web videos and phone interaction. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void videosPageOnDownAndPlayInThePlayer() {
        Activity qwsp = Robolectric.buildActivity(QWSPActivity.class).setup().get();
        Host.settle();
        GridView grid = qwsp.findViewById(R.id.gv_qwsp);
        assertEquals(6, grid.getCount());
        ChannelItem first = (ChannelItem) grid.getItemAtPosition(0);
        TextView time = grid.getChildAt(0).findViewById(R.id.tv_time);
        // A row's time shows characters 5 to 15 of the item's time, so a "yyyy-MM-dd HH:mm:ss"
        // value is shown as "MM-dd HH:mm".
        assertEquals(first.getTime().substring(5, 16), time.getText().toString());

        // Up to twelve downs, stopping at the end toast. The grid grows from 6 to 15 entries, and
        // one more down adds nothing.
        for (int i = 0; i < 12 && !"到底啦!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.press(qwsp, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(15, grid.getCount());
        Host.press(qwsp, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(15, grid.getCount());

        // Clicking the first entry starts the player with that entry's sourceFrom and a play list
        // whose first item is its m3u8 URL as a stream.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(qwsp).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getSourceFrom(), play.getStringExtra("sourceFrom"));
        PlayItem item = (PlayItem) ((ItemList) play.getSerializableExtra("playList")).get(0);
        assertEquals(first.getM3u8Url(), item.getLink());
        assertEquals("stream", item.getType());
    }

    @Test
    public void phoneInteractionOpensAndBackReturns() {
        Activity sjhd = Robolectric.buildActivity(SJHDActivity.class).setup().get();
        // BACK finishes this screen at once, with no settle needed in between.
        Host.press(sjhd, KeyEvent.KEYCODE_BACK);
        assertTrue(sjhd.isFinishing());
    }
}
