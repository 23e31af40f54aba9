package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvezo.ott.proxy.qos.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * STAND-IN for the set-top box that hosts the app, not a test: installs the OTT platform stand-in,
 * launches MainActivity under Robolectric, presses a digit key, closes the app and prints what the
 * app logged and broadcast. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OttPlatform.reset();
        OttPlatform.installProviders();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        controller.pause().stop().destroy();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Ott SDK Version") || item.tag.equals("BesTVBaseActivity")) {
                System.out.println("[log] " + item.msg);
            }
        }
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("[broadcast] " + sent.getAction() + " " + sent.getExtras());
        }
    }
}
