/*
 * Drives VideoPlayLog through IOTVMediaPlayer and reads back the broadcasts it sends. Each test
 * builds the log with QosLogManager.Builder, plays an item, then feeds made-up events straight
 * into the player's main event listener. The callbacks give the log its clock through the now
 * field, so tests move that time by adding to now. Download windows follow Robolectric's system
 * clock instead. Play errors reported back through the callbacks are collected in errors. tearDown
 * destroys and resets the shared player so the next test starts without the previous item.
 */
package com.lanvezo.ott.proxy.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IOTVMediaPlayer player = IOTVMediaPlayer.getInstance();
    private final List<String> errors = new ArrayList<>();
    /**
     * Time the log reads through getCurrentSystemTime. Tests add milliseconds to it to make time
     * pass between events.
     */
    private long now = new Date().getTime();

    private final VideoPlayLog.VideoPlayLogCallbacks callbacks = new VideoPlayLog.VideoPlayLogCallbacks() {
        @Override
        public boolean getLogOpenState(Context context) {
            // Reports logging as open, so the tests reach the sending paths.
            return true;
        }

        @Override
        public Date getCurrentSystemTime() {
            return new Date(now);
        }

        @Override
        public void onIntentReceive(Context context, Intent intent) {
        }

        @Override
        public void playError(String playError) {
            errors.add(playError);
        }
    };

    @After
    public void tearDown() {
        player.destroy();
        player.reset();
    }

    /**
     * Returns the oldest broadcast with the action, or null, so tests can also assert that a log
     * was never sent.
     */
    private Intent sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * State goes in param3 and rate in param7. param8 carries the speed sample, except for state
     * 9, where it carries the error code instead. For example, dispatch(9, -5009, 0, 0, 50200)
     * sets param5 to -5009 and param8 to 50200.
     */
    private void dispatch(int state, int param5, int rate, int speed, int code) {
        BesTVMediaPlayerEvent e = new BesTVMediaPlayerEvent();
        e.param1 = 2;
        e.param2 = 6;
        e.param3 = state;
        e.param5 = param5;
        e.param7 = rate;
        e.param8 = state == 9 ? code : speed;
        player.mMainEventListener.onBesTVMediaPlayerEvent(e);
    }

    /**
     * Builds an item with fixed codes. The host and port of its play URL are what the start log
     * reports as cdnSource.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo item() {
        IOTVMediaPlayer.VideoPlayLogItemInfo item = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        item.itemCode = "I1";
        item.videoClipCode = "C1";
        item.taskID = "T1";
        item.playType = 2;
        item.playUrl = "http://cdn.local:8080/v.mp4";
        return item;
    }

    @Test
    public void logsAPlayWithItsBufferingDownloadsAndError() {
        VideoPlayLog log = new QosLogManager.Builder(app).setOwnerMediaPlayer(player)
                .setVideoPlayLogCallbacks(callbacks).create();
        // play returns 0 and sends the start log right away, with logType 5 and action 9.
        assertEquals(0, player.play(item()));
        Intent start = sent("com.lanvezo.msg.video.play.start");
        assertEquals(5, start.getIntExtra("logType", 0));
        assertEquals("I1", start.getStringExtra("itemCode"));
        assertEquals("cdn.local:8080", start.getStringExtra("cdnSource"));
        assertEquals(9, start.getIntExtra("action", -1));

        // Three seconds pass on the log's clock before the first state-3 event. The play log
        // reports this as firstLoadingTime 3, and the loading detail as a record of duration 3 and
        // type 1.
        now += 3000;
        dispatch(3, 0, 250, 400, 0);
        // Two seconds of Robolectric clock between the speed samples 400 and 600 give the download
        // record ",2,500;": a 2-second span and the average of the two speeds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dispatch(3, 0, 250, 600, 0);
        // the adapter puts the raw extra in param5 and its own code in param8
        dispatch(9, -5009, 0, 0, 50200);
        // The error event makes the log call playError once, with VideoPlayLogImpl.PlayException.
        // The play log then carries param8's 50200 as errorCode, not the raw -5009.
        assertEquals(List.of(VideoPlayLogImpl.PlayException), errors);
        player.stop();
        // The play, loading and download logs are read only after stop and notifyAppDestroy have
        // run.
        log.notifyAppDestroy();

        Intent play = sent("com.lanvezo.msg.video.play");
        assertEquals(4, play.getIntExtra("logType", 0));
        assertEquals("50200", play.getStringExtra("errorCode"));
        assertEquals(1, play.getIntExtra("action", -1));
        assertEquals("I1", play.getStringExtra("itemCode"));
        assertEquals("T1", play.getStringExtra("taskID"));
        assertEquals(3, play.getIntExtra("firstLoadingTime", -1));
        assertTrue(sent("com.lanvezo.msg.video.play.loadingdetail").getStringExtra("detail").contains(",3,1;"));
        assertTrue(sent("com.lanvezo.msg.video.play.downloaddetail").getStringExtra("detail").endsWith(",2,500;"));
    }

    @Test
    public void theNextItemFlushesThePreviousItemsDownloadsWithItsCodes() {
        // The first argument, 2000, matches the 2-second window length that the download record
        // below reports.
        new QosLogManager.Builder(app).setOwnerMediaPlayer(player).setDownloadDetailLogConfig(2000, 30)
                .setVideoPlayLogCallbacks(callbacks).create();
        player.play(item());
        dispatch(3, 0, 250, 400, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dispatch(3, 0, 250, 600, 0);
        // a lone sample after the full window spans 0 ms and adds no record
        dispatch(3, 0, 250, 700, 0);
        IOTVMediaPlayer.VideoPlayLogItemInfo next = item();
        next.itemCode = "I2";
        next.taskID = "T2";
        // Playing a second item makes the log send the first item's download detail, tagged with
        // I1 and T1 rather than the new item's codes.
        player.play(next);

        Intent download = sent("com.lanvezo.msg.video.play.downloaddetail");
        assertEquals("I1", download.getStringExtra("itemCode"));
        assertEquals("T1", download.getStringExtra("taskID"));
        String detail = download.getStringExtra("detail");
        // one record: the full 2 s window, its speeds averaged
        assertEquals("2,500;", detail.substring(detail.indexOf(',') + 1));
    }

    @Test
    public void onlyTheStallRightAfterASeekCountsAsSeekBuffering() {
        VideoPlayLog log = new QosLogManager.Builder(app).setOwnerMediaPlayer(player)
                .setVideoPlayLogCallbacks(callbacks).create();
        player.play(item());
        // the item never prepares here; close() ends the real player's buffering polls, so the log
        // hears only this test's events and the seek's own buffering start
        player.close();
        // These steps on now set each stall's length: 1 second before the seek, 2 seconds right
        // after it, and 3 seconds after a plain state-2 event.
        now += 1000;
        dispatch(3, 0, 250, 400, 0);
        // The seek makes only the next stall count as seek buffering. The second state-2 event has
        // no seek before it, so its stall counts as network buffering.
        player.setSeekTimeEx(10);
        dispatch(2, 0, 0, 0, 0);
        now += 2000;
        dispatch(3, 0, 250, 400, 0);
        dispatch(2, 0, 0, 0, 0);
        now += 3000;
        dispatch(3, 0, 250, 400, 0);
        player.stop();
        log.notifyAppDestroy();

        // records end "duration,type;": start 1, seek 3, network 2
        String detail = sent("com.lanvezo.msg.video.play.loadingdetail").getStringExtra("detail");
        assertTrue(detail, detail.contains(",1,1;") && detail.contains(",2,3;") && detail.endsWith(",3,2;"));
    }

    @Test
    public void theMaskLeavesOutTheLogsItDisables() {
        // enableLog(LOG_TYPE_PLAY) keeps only the play log. The start and loading-detail logs are
        // not sent, and no playError reaches the callbacks.
        VideoPlayLog log = new QosLogManager.Builder(app).setOwnerMediaPlayer(player)
                .enableLog(QosLogManager.LOG_TYPE_PLAY).setVideoPlayLogCallbacks(callbacks).create();
        player.play(item());
        assertNull(sent("com.lanvezo.msg.video.play.start"));
        now += 3000;
        dispatch(3, 0, 250, 400, 0);
        player.stop();
        log.notifyAppDestroy();
        assertNotNull(sent("com.lanvezo.msg.video.play"));
        assertNull(sent("com.lanvezo.msg.video.play.loadingdetail"));
        assertEquals(0, errors.size());
    }
}
