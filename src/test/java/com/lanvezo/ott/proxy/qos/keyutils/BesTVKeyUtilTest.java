/*
 * Tests BesTVKeyUtil's remote-key handling and OttModConfig's mode lookup. Each press feeds a
 * key-down and key-up pair to ProcessKey. Results are read as the values of one extra across every
 * broadcast of one action, in the order they were sent. Digit composition ends on a timer, so
 * tests move the main looper past two seconds, then wait for the key thread. tearDown calls deinit
 * on the instance each test obtained.
 */
package com.lanvezo.ott.proxy.qos.keyutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.OttPlatform;

@RunWith(RobolectricTestRunner.class)
public class BesTVKeyUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BesTVKeyUtil keys;

    @After
    public void tearDown() {
        if (keys != null) {
            keys.deinit();
        }
    }

    private void press(int keyCode) {
        keys.ProcessKey(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        keys.ProcessKey(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Gathers the extra from every broadcast of the action, oldest first, as strings. A list then
     * compares whole sequences, repeats included.
     */
    private List<String> sent(String action, String extra) {
        List<String> values = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                values.add(String.valueOf(i.getExtras().get(extra)));
            }
        }
        return values;
    }

    /** Moves the clock past the two idle seconds and lets the key thread run its timeout. */
    private void idleTwoSeconds() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The 200 ms of real time gives the other thread its chance to act. Without it, the
        // compose check could run before the timeout fires.
        Thread.sleep(200);
    }

    @Test
    public void digitsGoOutLiveThenAsOneNumberAfterTwoIdleSeconds() throws Exception {
        keys = BesTVKeyUtil.getInstance(app);
        press(KeyEvent.KEYCODE_1);
        press(KeyEvent.KEYCODE_2);
        // Each digit sends the number typed so far at once, first 1 then 12. Nothing composed is
        // sent before the pause.
        assertEquals(List.of("1", "12"), sent(BesTVKeyUtil.REALTIME_INSIDE_KEY_ACTION, "dischannel"));
        assertEquals(List.of(), sent(BesTVKeyUtil.COMPOSE_INSIDE_KEY_ACTION, "channel"));
        idleTwoSeconds();
        // After two idle seconds the digits arrive together as one channel value, 12.
        assertEquals(List.of("12"), sent(BesTVKeyUtil.COMPOSE_INSIDE_KEY_ACTION, "channel"));

        // Colour keys go out as shortcuts carrying the raw key code, one broadcast per press.
        press(KeyEvent.KEYCODE_PROG_GREEN);
        press(KeyEvent.KEYCODE_PROG_BLUE);
        assertEquals(List.of("" + KeyEvent.KEYCODE_PROG_GREEN, "" + KeyEvent.KEYCODE_PROG_BLUE),
                sent(BesTVKeyUtil.SHORTCUT_INSIDE_KEY_ACTION, "shortcutkey"));
    }

    @Test
    public void anotherKeyDropsThePendingNumber() throws Exception {
        keys = BesTVKeyUtil.getInstance(app);
        press(KeyEvent.KEYCODE_7);
        // A non-digit key drops the pending 7. The timeout then sends nothing, and the next digit
        // starts a new number, 8, instead of 78.
        press(KeyEvent.KEYCODE_DPAD_UP);
        idleTwoSeconds();
        // the pending number is gone: the timeout sends no refresh
        assertEquals(List.of(), sent(BesTVKeyUtil.COMPOSE_INSIDE_KEY_ACTION, "channel"));
        press(KeyEvent.KEYCODE_8);
        assertEquals(List.of("7", "8"), sent(BesTVKeyUtil.REALTIME_INSIDE_KEY_ACTION, "dischannel"));
    }

    @Test
    public void startsTheDaemonServiceWhereItIsInstalled() {
        keys = BesTVKeyUtil.getInstance(app);
        // Without an installed service answering the action, getInstance starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        keys.deinit();

        ComponentName daemon = new ComponentName(app.getPackageName(),
                "com.lanvezo.ott.sysex.inside.services.DaemonService");
        // Registering DaemonService in this package, with an intent filter for the action, makes
        // the getInstance call after deinit start that component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(daemon);
        shadowOf(app.getPackageManager()).addIntentFilterForService(daemon,
                new IntentFilter("bestv.ott.action.sysex.inside"));
        keys = BesTVKeyUtil.getInstance(app);
        assertEquals(daemon, shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void ottModeComesFromTheConfigProviderOrTheDefaults() throws Exception {
        // Reflection resets OttModConfig's static mOttMode to 0 and mOttTargetOem to B2C, so init
        // starts from known values whatever earlier tests left behind.
        for (String[] field : new String[][] {{"mOttMode", null}, {"mOttTargetOem", "B2C"}}) {
            Field f = OttModConfig.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(null, field[1] == null ? (Object) 0 : field[1]);
        }
        OttModConfig config = OttModConfig.getInstance();
        config.init(app);
        // With no config providers installed, init gives OTT_MODE_FULL_SYS and the B2C OEM.
        assertEquals(OttModConfig.OTT_MODE_FULL_SYS, config.getOTTMode());
        assertEquals("B2C", config.getTargetOem());

        OttPlatform.reset();
        OttPlatform.localConfig.put("OttMode", "10");
        OttPlatform.localConfig.put("TargetOEM", "SHYD");
        // Values put in OttPlatform.localConfig are read through the installed providers. OttMode
        // 10 gives OTT_MODE_INSIDE_LITE, and TargetOEM SHYD is taken as it stands.
        OttPlatform.installProviders();
        config.init(app);
        assertEquals(OttModConfig.OTT_MODE_INSIDE_LITE, config.getOTTMode());
        assertEquals("SHYD", config.getTargetOem());

        OttPlatform.localConfig.remove("TargetOEM");
        // An OttMode that is not a number gives mode 0. A missing TargetOEM falls back to B2C
        // rather than keeping SHYD.
        OttPlatform.localConfig.put("OttMode", "x");
        config.init(app);
        assertEquals(0, config.getOTTMode());
        assertEquals("B2C", config.getTargetOem());
    }
}
