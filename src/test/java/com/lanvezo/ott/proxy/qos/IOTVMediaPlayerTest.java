/*
 * Checks listener dispatch on the IOTVMediaPlayer singleton: the video-log listener is told first,
 * event listeners follow in priority order, and a listener that sets interrupt stops those after
 * it. It also checks that the first playing event is marked. Events are injected straight into
 * mMainEventListener and tagged with MARK in param6, so the test listeners record only these and
 * ignore the real player's own events. The shared singleton is destroyed and reset after each
 * test, so registrations do not carry over.
 */
package com.lanvezo.ott.proxy.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IOTVMediaPlayerTest {
    private final IOTVMediaPlayer player = IOTVMediaPlayer.getInstance();
    private final List<String> heard = new ArrayList<>();
    /** Marks the test's own events apart from those of the real player underneath. */
    private static final int MARK = 7777;

    @After
    public void tearDown() {
        player.destroy();
        player.reset();
    }

    /**
     * Builds a listener that records its name for MARK events only, adding "!" when isFirstPlaying
     * holds at that moment, then sets its inherited interrupt field to the given stop flag.
     */
    private IOTVMediaPlayer.IOTVMediaPlayerEventL listener(String name, int priority, boolean stop) {
        IOTVMediaPlayer.IOTVMediaPlayerEventL l = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            @Override
            public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
                if (event.param6 == MARK) {
                    heard.add(name + (player.isFirstPlaying() ? "!" : ""));
                    interrupt = stop;
                }
            }

            @Override
            public void notifyStartPlay(IOTVMediaPlayer.VideoPlayLogItemInfo item, String url, long t) {
                heard.add(name + " start " + url);
            }

            @Override
            public void notifyStopPlay(IOTVMediaPlayer.VideoPlayLogItemInfo item, long t) {
                heard.add(name + " stop");
            }
        };
        l.setPriority(priority);
        return l;
    }

    /**
     * Builds a playing event with the PlayState constant: total and current go to param4 and
     * param5, rate to param7, speed to param8, and MARK to param6.
     */
    private static BesTVMediaPlayerEvent playing(int total, int current, int rate, int speed) {
        BesTVMediaPlayerEvent e = new BesTVMediaPlayerEvent();
        e.param1 = 2;
        e.param2 = 6;
        e.param3 = IOTVMediaPlayer.PlayState.STATE_PLAYING;
        e.param4 = total;
        e.param5 = current;
        e.param7 = rate;
        e.param6 = MARK;
        e.param8 = speed;
        return e;
    }

    @Test
    public void toldInPriorityOrderAndMarksTheFirstPlayingEvent() {
        assertSame(player, IOTVMediaPlayer.getInstance());
        IOTVMediaPlayer.IOTVMediaPlayerEventL a = listener("a", 10, false);
        player.setEventListener(a);
        player.setEventListener(listener("b", 5, false));
        player.setEventListener(listener("c", 10, false));
        // Setting a a second time keeps one copy, and the start order below places it after c,
        // which shares priority 10.
        player.setEventListener(a);
        // This listener asks to interrupt, yet b, c and a are still called after it.
        player.setVideoLogEventListener(listener("log", 99, true));

        player.setPlayUrl("http://media.local/v.mp4");
        IOTVMediaPlayer.VideoPlayLogItemInfo item = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        player.play(item);
        assertEquals(List.of("log start http://media.local/v.mp4", "b start http://media.local/v.mp4",
                "c start http://media.local/v.mp4", "a start http://media.local/v.mp4"), heard);
        heard.clear();

        // Only the first of the two playing events is heard with isFirstPlaying true.
        player.mMainEventListener.onBesTVMediaPlayerEvent(playing(60, 5, 250, 300));
        player.mMainEventListener.onBesTVMediaPlayerEvent(playing(60, 6, 250, 300));
        assertEquals(List.of("log!", "b!", "c!", "a!", "log", "b", "c", "a"), heard);
        assertEquals(6, player.getCurrentTime());
        assertEquals(60, player.getIOTVTotalTime());
        // A rate of 250 comes back as a play rate of 2000, which is 250 times 8; the speed of 300
        // comes back unchanged as the down rate.
        assertEquals(2000, player.getPlayRate());
        assertEquals(300, player.getDownRate());

        heard.clear();
        player.stop();
        // Stopping twice still notifies each listener once.
        player.stop();
        assertEquals(List.of("log stop", "b stop", "c stop", "a stop"), heard);
        assertTrue(player.isStoped());
        assertEquals(0, player.getCurrentTime());
    }

    @Test
    public void anInterruptStopsTheListenersAfterIt() {
        player.setEventListener(listener("late", 20, false));
        IOTVMediaPlayer.IOTVMediaPlayerEventL first = listener("first", 1, true);
        player.setEventListener(first);
        // first has priority 1 and interrupts, so late, at priority 20, is not called until first
        // is removed.
        player.mMainEventListener.onBesTVMediaPlayerEvent(playing(1, 1, 1, 1));
        assertEquals(List.of("first"), heard);
        player.removeEventListener(first);
        player.mMainEventListener.onBesTVMediaPlayerEvent(playing(1, 1, 1, 1));
        assertEquals(List.of("first", "late"), heard);
        assertFalse(player.isFirstPlaying());
        // Playing with a null item returns -1.
        assertEquals(-1, player.play((IOTVMediaPlayer.VideoPlayLogItemInfo) null));
    }
}
