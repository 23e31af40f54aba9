/*
 * Tests the smaller media helpers: the M3U parser and fetcher, the playback statistics report, the
 * uiutils INI and preference helpers, QosReporter's init and uninit, MediaPlayerAdapter's display
 * rectangle, and SerialThreadHandler's task order. Each test builds its own objects. The only
 * shared piece is the temporary folder that the rule creates and deletes around each test.
 */
package com.lanvezo.ott.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.m3u.M3UFetcher;
import com.lanvezo.ott.mediaplayer.m3u.M3UParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerHelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static M3UParser parse(String text) throws Exception {
        // Feeds the text to the parser as a UTF-8 byte stream.
        return new M3UParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void m3uParserReadsTagsAndJoinsLines() throws Exception {
        // The first tag continues over a backslash and a blank line yet yields one element. The
        // second tag has an unknown type and a non-numeric code. The last URL has no tag at all.
        M3UParser p = parse("#EXTM3U\n"
                + "#BESTV_TAG TYPE=\"PREVIEW\",CODE=\"7\",SKIP_BEGIN=3,SKIP_END=4,\\\n"
                + "\n"
                + "DURATION=90,SEEKABLE=0,RELATION_URL=\"http://r\"\n"
                + "http://a\n"
                + "#BESTV_TAG TYPE=\"XX\",CODE=\"bad\"\n"
                + "http://b\n"
                + "http://c\n");
        assertTrue(p.isM3U());
        List<M3UElement> list = p.getElementList();
        assertEquals(3, list.size());
        M3UElement a = list.get(0);
        assertEquals("http://a", a.url);
        assertEquals(M3UElement.TYPE_PREVIEW, a.type);
        assertEquals(7, a.code);
        // Second values come back in milliseconds: SKIP_BEGIN=3 gives 3000 and DURATION=90 gives
        // 90000.
        assertEquals(3000, a.skip_begin);
        assertEquals(4000, a.skip_end);
        assertEquals(90000, a.duration);
        assertEquals(0, a.seekable);
        assertEquals("http://r", a.relation_url);
        M3UElement b = list.get(1);
        // Defaults for bad or missing fields: an unknown type, code 0, duration -1, and seekable 1
        // when no SEEKABLE is given.
        assertEquals(M3UElement.TYPE_UNKNOWN, b.type);
        assertEquals(0, b.code);
        assertEquals(-1, b.duration);
        M3UElement c = list.get(2);
        assertNull(c.comment);
        assertEquals(1, c.seekable);

        M3UParser plain = parse("http://x\n");
        // Input without the #EXTM3U header is not M3U, and empty input gives a null list rather
        // than an empty one.
        assertFalse(plain.isM3U());
        assertNull(parse("").getElementList());
    }

    @Test
    public void reportComputesMeansDeviationAndSources() {
        BesTVMediaPlayerReport report = new BesTVMediaPlayerReport();
        // The speed samples 10, 10 and 20 are expected to report mean 15, deviation 5, max 20 and
        // min 10. The bitrates 100 and 300 are expected to give mean 200, deviation 100 and one
        // shake.
        report.setDownloadSpeed(10);
        report.setDownloadSpeed(10);
        report.setDownloadSpeed(20);
        report.setPlayBitrate(100);
        report.setPlayBitrate(300);
        report.setErrorCode("E1");
        report.setErrorCode("E2");
        // The query key here is taskInfo, not taskID, yet K2 still lands in taskID. cdnSource
        // keeps the port along with the host.
        report.setUrl("http://cdn9.local:8080/v.m3u8?x=1&taskInfo=K2&y=2");
        // loadingCount is set directly to 2, and the log is expected to report 1.
        report.mLogReport.loadingCount = 2;
        LogReport log = report.produceLog();
        assertEquals(15, log.downAvgRate);
        assertEquals(5, log.downRateShake);
        assertEquals(20, log.downMaxRate);
        assertEquals(10, log.downMinRate);
        assertEquals(200, log.playAvgRate);
        assertEquals(100, log.playRateShake);
        assertEquals(1, log.playRateShakeCount);
        assertEquals("E1;E2;", log.errorCode);
        assertEquals("K2", log.taskID);
        assertEquals("cdn9.local:8080", log.cdnSource);
        assertEquals(1, log.loadingCount);
        // After reset, a fresh log reports 0 again.
        report.reset();
        assertEquals(0, report.produceLog().downAvgRate);
    }

    @Test
    public void iniFilesAndPreferences() throws Exception {
        File ini = tmp.newFile("box.ini");
        Files.write(ini.toPath(), "mode=1\nname=box\n".getBytes(StandardCharsets.UTF_8));
        // The value comes back with its equals sign: the line name=box gives =box. A missing key
        // gives null.
        assertEquals("=box", uiutils.readKeyValue(ini.getPath(), "name"));
        assertNull(uiutils.readKeyValue(ini.getPath(), "none"));
        uiutils.modifyIniFile(ini.getPath(), line -> line.startsWith("mode=") ? "mode=2" : line);
        // Every line passes through the function and is written back with CRLF endings, even
        // though the file had LF endings.
        assertEquals("mode=2\r\nname=box\r\n", new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        // Preferences round-trip. Removing a key falls back to the default, and clearPrerence also
        // wipes the boolean.
        uiutils.setPreferenceKeyValue(app, "k", "v");
        uiutils.setPreferenceKeyBooleanValue(app, "b", true);
        assertEquals("v", uiutils.getPreferenceKeyValue(app, "k", "d"));
        assertTrue(uiutils.getPreferenceKeyBooleanValue(app, "b", false));
        uiutils.removePreferenceKey(app, "k");
        assertEquals("d", uiutils.getPreferenceKeyValue(app, "k", "d"));
        uiutils.clearPrerence(app);
        assertFalse(uiutils.getPreferenceKeyBooleanValue(app, "b", false));
    }

    @Test
    public void m3uFetchGivesUpOnAServerThatStallsTheBody() throws Exception {
        // The socket is bound but never accepted, so the connection can sit in the OS queue while
        // no response ever comes. The fetch has to give up on its own.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            M3UFetcher[] fetched = new M3UFetcher[1];
            Thread fetch = new Thread(() -> fetched[0] = new M3UFetcher("http://127.0.0.1:" + stalled.getLocalPort() + "/l.m3u"));
            fetch.start();
            // Waits up to 15 s. The fetch thread must have finished and must report no M3U list.
            fetch.join(15000);
            assertFalse(fetch.isAlive());
            assertFalse(fetched[0].isM3UList());
        }
    }

    @Test
    public void qosReporterUninitsCleanlyAfterABindThatFailed() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes unbindService throw IllegalArgumentException; the test passes only if uninit
        // returns without throwing.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        QosReporter reporter = new QosReporter();
        // no QoS service is installed, so the bind throws inside init
        reporter.init(app);
        reporter.uninit();
    }

    @Test
    public void aDisplayRectClearedBeforeItsLayoutRunsChangesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SurfaceView view = new SurfaceView(activity);
        root.addView(view, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(root);
        MediaPlayerAdapter mp = new MediaPlayerAdapter();
        mp.setSurfaceViewMP(view);
        // The rect is set and cleared before the main looper runs any posted work, and the test
        // expects the view's 10-pixel width to be unchanged.
        mp.setDisplayRectMP(new Rect(1, 2, 101, 52));
        mp.setDisplayRectMP(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, view.getLayoutParams().width);
        mp.release();
    }

    @Test
    public void serialThreadRunsEveryTaskInPostingOrderAroundItsStart() throws Exception {
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            expected.add(i);
        }
        // Forty rounds repeat the race between starting the worker and posting to it.
        for (int round = 0; round < 40; round++) {
            SerialThreadHandler worker = new SerialThreadHandler();
            List<Integer> ran = new CopyOnWriteArrayList<>();
            CountDownLatch done = new CountDownLatch(expected.size());
            // Task 0 is posted before start and the rest after, yet all 1000 must run in posting
            // order.
            assertTrue(worker.postRunnable(() -> { ran.add(0); done.countDown(); }));
            worker.start();
            for (int i = 1; i < expected.size(); i++) {
                int n = i;
                assertTrue(worker.postRunnable(() -> { ran.add(n); done.countDown(); }));
            }
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(expected, ran);
            // Stopping the worker lets join return within 5 s, with the thread no longer alive.
            worker.stopThread();
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }
}
