/*
 * Launches MainActivity on a stubbed OTT platform and checks, in order, that services connect and
 * that an error report is broadcast with the package name. It then checks that a digit key is
 * rebroadcast and that closing the activity broadcasts its open and close times. Results are read
 * from the intents the application has broadcast and from logged lines.
 */
package com.lanvezo.ott.proxy.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvezo.ott.framework.BesTVServicesMgrTest;
import com.lanvezo.ott.proxy.qos.keyutils.BesTVKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.OttPlatform;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first broadcast with the action, so an earlier intent wins if several were sent.
     */
    private Intent sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("nothing sent on " + action);
    }

    private static boolean connected() {
        // Connection is detected only through this message under the BesTVBaseActivity tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BesTVBaseActivity")) {
            if (item.msg.equals("OTT services connected")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsConnectsReportsKeysAndLogsTheAppTime() throws Exception {
        // The SDK and platform stubs are reset and their providers installed before the activity
        // is built, so its start-up sees a fresh platform.
        BesTVServicesMgrTest.resetSdk();
        OttPlatform.reset();
        OttPlatform.installProviders();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Connection completes asynchronously, so the test idles for up to 400 rounds with a 5 ms
        // sleep, about two seconds, before asserting.
        for (int i = 0; i < 400 && !connected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(connected());

        QosProxy.getInstance().reportErrLog("E1", "after start");
        assertEquals("com.lanvezo.jingxuan", sent("com.lanvezo.msg.errorinfo").getStringExtra("packageName"));

        // A key-up for the digit 5 is expected to go out as the dischannel extra "5".
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        assertEquals("5", sent(BesTVKeyUtil.REALTIME_INSIDE_KEY_ACTION).getStringExtra("dischannel"));

        // Pausing, stopping and destroying the activity is what produces the appopen broadcast,
        // with begin and end times as 14-digit strings.
        controller.pause().stop().destroy();
        Intent open = sent("com.lanvezo.msg.appopen");
        assertEquals("BesTVBaseActivity", open.getStringExtra("className"));
        assertTrue(open.getStringExtra("begintime").matches("\\d{14}"));
        assertTrue(open.getStringExtra("endtime").matches("\\d{14}"));
        // Shuts down the key util created for this application once the test is done.
        BesTVKeyUtil.getInstance(app).deinit();
    }
}
