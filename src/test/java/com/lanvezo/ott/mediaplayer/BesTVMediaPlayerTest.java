/*
 * Drives BesTVMediaPlayer under Robolectric with single URLs, multi-CDN URL lists, M3U playlists
 * served by a local HTTP server, and bsd URLs on a shadowed native player. It checks the events
 * reported, the play state, the QoS monitor stub's log and the log report. The listener copies
 * each event's eight int fields into a thread-safe list, because events arrive from the player's
 * polling thread. await idles the main looper and scans that list until one event matches. Media
 * info registered per URL on ShadowMediaPlayer sets each fake stream's duration, stall or
 * scheduled error.
 */
package com.lanvezo.ott.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lanvezo.ott.online.main.MediaInfo;
import com.lanvezo.ott.online.main.OttMediaPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import stubs.QosMonitorService;
import stubs.ShadowOttMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOttMediaPlayer.class, instrumentedPackages = "com.lanvezo.ott.online.main")
public class BesTVMediaPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * CopyOnWriteArrayList lets await and describe iterate while the polling thread appends, with
     * no ConcurrentModificationException.
     */
    private final List<int[]> events = new CopyOnWriteArrayList<>();
    /**
     * Fields are copied in order, so e[0] is param1 and e[7] is param8 in every predicate below.
     */
    private final IBesTVMPEventListener listener = e -> events.add(
            new int[] {e.param1, e.param2, e.param3, e.param4, e.param5, e.param6, e.param7, e.param8});
    private BesTVMediaPlayer player;

    @Before
    public void setUp() {
        // Installs the QoS monitor stub whose events and statuses lists the first test reads.
        QosMonitorService.install(app);
        player = new BesTVMediaPlayer(app, listener);
    }

    @After
    public void tearDown() {
        player.destroy();
    }

    static void media(String url, int durationMs) {
        // Registers a fake stream with the given duration and a preparation delay of 0. The
        // stalled-URL test passes -1 instead, which ShadowMediaPlayer treats as preparation that
        // never completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Serves the playlist at every path on 127.0.0.1. */
    private static HttpServer serve(String list) throws Exception {
        // Port 0 lets the OS pick a free port, which callers read back through getAddress. A
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every request path, so /a.m3u, /b.m3u and /list.m3u all get the
        // same playlist.
        server.createContext("/", ex -> {
            byte[] bytes = list.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Runs the main looper until an event matches; the player reports from its polling thread. */
    private int[] await(Predicate<int[]> match) throws InterruptedException {
        // 300 rounds with a 10 ms sleep give roughly three seconds of wall time before failing
        // with every event seen so far.
        for (int i = 0; i < 300; i++) {
            // Idling first runs any callbacks posted to the main looper, such as
            // ShadowMediaPlayer's, that lead to new events.
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] e : events) {
                if (match.test(e)) {
                    return e;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no such event in " + describe());
    }

    private String describe() {
        List<String> all = new ArrayList<>();
        for (int[] e : events) {
            all.add(Arrays.toString(e));
        }
        return all.toString();
    }

    private static Predicate<int[]> state(int state) {
        // Matches events whose first two fields are 2 and 6 and whose third is the given state
        // code. The tests read e[3] of these as total time in seconds (60 for a 60000 ms stream)
        // and e[4] as the current position.
        return e -> e[0] == 2 && e[1] == 6 && e[2] == state;
    }

    @Test
    public void playsAUrlAndReportsItsStateAndQos() throws Exception {
        // The host and the taskID query value are what the log report later exposes as cdnSource
        // and taskID.
        media("http://cdn1.local/movie.mp4?a=1&taskID=T7", 60000);
        player.setPlayUrl("http://cdn1.local/movie.mp4?a=1&taskID=T7");
        player.play();
        assertEquals(60, await(e -> state(3).test(e) && e[3] == 60)[3]);
        assertEquals(BesTVPlayerStatus.BESTV_PLAYER_PLAYING, player.getPlayState());

        // idleFor advances Robolectric's clock, so five simulated seconds of play pass and the
        // reported position reaches at least 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(await(e -> state(3).test(e) && e[4] >= 5)[4] >= 5);
        player.pause();
        assertEquals(BesTVPlayerStatus.BESTV_PLAYER_PAUSED, player.getPlayState());
        await(state(4));
        player.unpause();
        assertEquals(BesTVPlayerStatus.BESTV_PLAYER_PLAYING, player.getPlayState());
        // The seek takes seconds: 30 later shows up as e[4] >= 30 and as the QoS entry 4:0:30.
        player.setSeekTimeEx(30);
        assertTrue(await(e -> state(3).test(e) && e[4] >= 30)[4] >= 30);
        player.stop();
        assertEquals(BesTVPlayerStatus.BESTV_PLAYER_STOPPED, player.getPlayState());
        await(state(5));

        // the QoS monitor heard play, pause, unpause, seek and stop, and the playing status
        List<String> qos = QosMonitorService.events;
        assertEquals("1:0:0", qos.get(0));
        assertTrue(qos.get(1), qos.get(1).startsWith("3:"));
        assertTrue(qos.get(2), qos.get(2).startsWith("1:"));
        assertEquals("4:0:30", qos.get(3));
        assertTrue(qos.get(4), qos.get(4).startsWith("2:"));
        assertTrue(QosMonitorService.statuses.get(0).startsWith("1:"));

        LogReport report = player.getLogReport();
        assertEquals("cdn1.local", report.cdnSource);
        assertEquals("T7", report.taskID);
        // Only the single pause is counted, even though unpause and seek also ran.
        assertEquals(1, report.pauseCount);
    }

    @Test
    public void anErrorReachesTheListenerWithTheAdapterCode() throws Exception {
        String url = "http://cdn1.local/broken.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Schedules an error with what 1 and extra -5009 at 100 ms into playback; the 500 ms idle
        // below lets it fire.
        info.scheduleErrorAtOffset(100, 1, -5009);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        player.play(url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int[] error = await(state(9));
        // The raw extra -5009 is passed through in e[4], and e[7] carries the adapter's own code,
        // 50200.
        assertEquals(-5009, error[4]);
        assertEquals(50200, error[7]);
        assertEquals(BesTVPlayerStatus.BESTV_PLAYER_ERROR, player.getPlayState());
    }

    @Test
    public void multiCdnMovesOnToTheNextUrlOnAnError() throws Exception {
        String bad = "http://cdn1.local/v.mp4";
        String good = "http://cdn2.local/v.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        info.scheduleErrorAtOffset(100, 1, -5009);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bad), info);
        media(good, 60000);
        // 0 means the list was accepted. The last line shows that an empty list is refused with
        // -1.
        assertEquals(0, player.setMultiCDNPlayUrls(new ArrayList<>(Arrays.asList(bad, good))));
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(e -> state(3).test(e) && e[3] == 60);
        assertEquals(good, player.getUrl());
        // No event in the whole run had state 9, so the first URL's error was handled by moving to
        // the next URL rather than being reported.
        for (int[] e : events) {
            assertTrue(describe(), e[2] != 9);
        }
        assertEquals(-1, player.setMultiCDNPlayUrls(new ArrayList<>()));
    }

    @Test
    public void multiCdnMovesOnPastEachStalledUrl() throws Exception {
        List<String> urls = Arrays.asList("http://cdn1.local/s.mp4", "http://cdn2.local/s.mp4", "http://cdn3.local/s.mp4");
        for (String stalled : urls.subList(0, 2)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stalled), new ShadowMediaPlayer.MediaInfo(60000, -1));
        }
        media(urls.get(2), 60000);
        player.setMultiCDNPlayUrls(new ArrayList<>(urls));
        player.play();
        // The clock moves on in small steps, so a timeout re-armed while the test is waiting
        // still runs out.
        for (String next : urls.subList(1, 3)) {
            // Advances simulated time in 100 ms steps, up to 300 of them (30 simulated seconds per
            // URL), until the player has switched to the expected URL.
            for (int i = 0; i < 300 && !next.equals(player.getUrl()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // The URLs are tried in list order: cdn2 after cdn1 stalls, then cdn3 after cdn2
            // stalls.
            assertEquals(next, player.getUrl());
        }
        await(e -> state(3).test(e) && e[3] == 60);
    }

    /** The next playlist item that the polling thread has preloaded, once it has. */
    private MediaPlayer awaitPreloaded() throws Exception {
        // Reaches the player's private mAdapter and then that adapter's mNextPlayer by reflection.
        // If either field is renamed, getDeclaredField throws NoSuchFieldException.
        Field adapter = BesTVMediaPlayer.class.getDeclaredField("mAdapter");
        adapter.setAccessible(true);
        Field next = BesTVMediaPlayerAdapter.class.getDeclaredField("mNextPlayer");
        next.setAccessible(true);
        for (int i = 0; i < 300; i++) {
            // Polled because the preload is made on the polling thread; null means nothing has
            // been preloaded yet.
            Object preloaded = next.get(adapter.get(player));
            if (preloaded != null) {
                return (MediaPlayer) preloaded;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("nothing preloaded");
    }

    @Test
    public void aPreloadedNextItemGoesWithANewUrlOrTheDestroyedPlayer() throws Exception {
        // Brand and board are overridden before the player starts, and the preload assertions
        // below are made under these values.
        ShadowSystemProperties.override("android.os.Build.BRAND", "BESTV");
        ShadowSystemProperties.override("android.os.Build.BOARD", "AMLOGIC-8726M3");
        String list = "#EXTM3U\n#BESTV_TAG TYPE=\"MV\",CODE=\"1\",DURATION=3\nhttp://media.local/p1.mp4\n"
                + "#BESTV_TAG TYPE=\"MV\",CODE=\"2\",DURATION=3\nhttp://media.local/p2.mp4\n";
        media("http://media.local/p1.mp4", 3000);
        media("http://media.local/p2.mp4", 3000);
        HttpServer server = serve(list);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            player.play(base + "/a.m3u");
            // Setting a new URL is expected to release the stale preload, leaving its shadow in
            // the END state.
            MediaPlayer stale = awaitPreloaded();
            player.setPlayUrl(base + "/b.m3u");
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(stale).getState());
            player.play();
            MediaPlayer preloaded = awaitPreloaded();
            // destroy is expected to release the preload made for the current playlist as well.
            player.destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(preloaded).getState());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playsAnM3uPlaylistItemByItem() throws Exception {
        // The third tag ends in a backslash and continues on the next line, so DURATION=20 still
        // belongs to part2.
        String list = "#EXTM3U\n"
                + "#BESTV_TAG TYPE=\"AD\",CODE=\"1\",DURATION=2,SEEKABLE=0,RELATION_URL=\"http://rel\"\n"
                + "http://media.local/ad.mp4\n"
                + "#BESTV_TAG TYPE=\"MV\",CODE=\"2\",DURATION=3\n"
                + "http://media.local/part1.mp4\n"
                + "#BESTV_TAG TYPE=\"MV\",CODE=\"3\",\\\n"
                + "DURATION=20\n"
                + "http://media.local/part2.mp4\n";
        media("http://media.local/ad.mp4", 2000);
        media("http://media.local/part1.mp4", 3000);
        media("http://media.local/part2.mp4", 20000);
        HttpServer server = serve(list);
        try {
            player.play("http://127.0.0.1:" + server.getAddress().getPort() + "/list.m3u");
        } finally {
            // The server is stopped as soon as play returns, so the assertions below rely on the
            // playlist already having been fetched.
            server.stop(0);
        }
        // The first item has type AD, so ifAD holds and its RELATION_URL is exposed.
        assertTrue(player.ifAD());
        assertEquals("http://rel", player.getAdRelationURL());
        await(state(3));

        // 2.5 simulated seconds pass the 2 s ad, so ifAD is false once part1 is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(player.ifAD());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After 3.5 more seconds the 3 s part1 has ended. The event with fields 2 and 8 reports
        // the next item, and its e[3] of 20000 matches part2's duration in milliseconds.
        int[] next = await(e -> e[0] == 2 && e[1] == 8);
        assertEquals(20000, next[3]);
        assertEquals(1, next[4]);
        assertEquals(3, next[5]);
        assertEquals(2, next[6]);
        assertEquals(1, next[7]);
        // 21 s covers part2's 20 s, after which the test expects state 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        await(state(6));
    }

    @Test
    public void playsABsdUrlOnTheNativePlayer() throws Exception {
        // Sets static values on the native player shadow. A bitrate of 2000000 and a speed of
        // 512000 later appear in the event as 2000 and 512, each divided by 1000.
        ShadowOttMediaPlayer.downSpeed = 512000;
        ShadowOttMediaPlayer.bitrate = 2000000;
        player.play("bsd://channel/1");
        assertTrue(player.isBSD());
        int[] running = await(e -> state(3).test(e) && e[3] == 90);
        assertEquals(0, running[4]);
        // Moves the shadow's position on by 10, which the test expects as e[4] == 10; e[3] is 90
        // for this stream.
        ShadowOttMediaPlayer.advance(10);
        int[] later = await(e -> state(3).test(e) && e[4] == 10);
        assertEquals(2000, later[6]);
        assertEquals(512, later[7]);

        // Audio info comes from the OttMediaPlayer shadow: a count of 2 with track 1 present, and
        // null for index 2.
        MediaInfo audio = OttMediaPlayer.getInstance().getAudioInfo();
        assertEquals(2, audio.getAudioTrackCount());
        assertEquals(1, audio.getAudioTrack(1).uid);
        assertNull(audio.getAudioTrack(2));
        assertEquals(0, OttMediaPlayer.setAudioTrack(1));

        // Makes the shadow fail. The error event carries the same -5009 and 50200 pair as the
        // Android player path.
        ShadowOttMediaPlayer.fail(3);
        int[] error = await(state(9));
        assertEquals(-5009, error[4]);
        assertEquals(50200, error[7]);
    }

    @Test
    public void mapsPlayerErrorsToTheirCodes() throws Exception {
        // Drives the adapter directly, calling its MediaPlayer callbacks with a null player to
        // feed it chosen codes.
        BesTVMediaPlayerAdapter adapter = new BesTVMediaPlayerAdapter();
        adapter.setEventListener(listener);
        try {
            adapter.play();
            // The info call comes before the error, and the resulting error event is compared
            // whole against the expected eight fields.
            adapter.onInfo(null, 706, 0x00020194);
            adapter.onError(null, 1, -5000);
            int[] timeout = events.get(events.size() - 1);
            assertEquals(Arrays.toString(new int[] {2, 6, 9, 1, -5000, 2, 404, 50101}), Arrays.toString(timeout));

            adapter.play();
            adapter.onError(null, 1, -5010);
            assertEquals(50202, events.get(events.size() - 1)[7]);
            // Stopping and clearing before the next play means the event read next comes from that
            // play alone.
            adapter.stop();
            events.clear();
            adapter.play();
            adapter.onError(null, 1, -5009);
            assertEquals(50200, events.get(events.size() - 1)[7]);

            // invalid operation: no error event, the player closes
            adapter.play();
            events.clear();
            // onError still returns true, and the last event has 0 in its state field.
            assertTrue(adapter.onError(null, -38, 0));
            assertEquals(0, events.get(events.size() - 1)[2]);
            // errors while closed are swallowed
            events.clear();
            assertTrue(adapter.onError(null, 1, -5000));
            assertTrue(events.isEmpty());
        } finally {
            // In finally, so the adapter is destroyed even when an assertion fails.
            adapter.destroy();
        }
    }
}
