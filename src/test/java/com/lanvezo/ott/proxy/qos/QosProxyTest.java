/*
 * Checks that QosProxy and QosLogManager turn each report call into one broadcast, and reads it
 * back from Robolectric's record of sent intents. The action names the kind of report and the
 * extras carry its values. Each test calls init with the application before reporting. When no
 * package or version is passed, the app's own package and a version are filled in. Structured logs
 * are expected as fields joined by |, with unset fields left as empty slots.
 */
package com.lanvezo.ott.proxy.qos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QosProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks the recorded broadcasts from newest to oldest, so when an action was sent more than
     * once the latest send is checked. It fails the test outright if nothing was sent on the
     * action.
     */
    private Intent sent(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) {
                return all.get(i);
            }
        }
        throw new AssertionError("nothing sent on " + action);
    }

    @Test
    public void sendsErrorUpgradePlayAndSystemLogReports() {
        QosProxy qos = QosProxy.getInstance();
        qos.init(app);
        // A null message is expected as an empty errorMsg extra. Without an explicit package and
        // version, the app's package and version 1 are filled in.
        qos.reportErrLog("E1", null);
        Intent err = sent("com.lanvezo.msg.errorinfo");
        assertEquals("E1", err.getStringExtra("errorCode"));
        assertEquals("", err.getStringExtra("errorMsg"));
        assertEquals("com.lanvezo.jingxuan", err.getStringExtra("packageName"));
        assertEquals("1", err.getStringExtra("version"));
        // The four-argument form overrides both the package name and the version carried in the
        // report.
        qos.reportErrLog("E2", "m", "com.other", "7");
        assertEquals("com.other", sent("com.lanvezo.msg.errorinfo").getStringExtra("packageName"));
        assertEquals("7", sent("com.lanvezo.msg.errorinfo").getStringExtra("version"));
        // In the five-argument form a blank package string is expected to fall back to the app's
        // own package name.
        qos.reportErrLog(null, "E3", "m", " ", null);
        assertEquals("com.lanvezo.jingxuan", sent("com.lanvezo.msg.errorinfo").getStringExtra("packageName"));

        UpgradeLogParams upgrade = new UpgradeLogParams();
        upgrade.beginTime = 100;
        upgrade.endTime = 200;
        upgrade.avgSpeed = 55;
        upgrade.result = 1;
        qos.reportUpgradeLog(null, upgrade);
        Intent up = sent("com.lanvezo.msg.logupload.upgrade");
        // Upgrade fields are sent twice: joined with | in param, and as a string array in fields,
        // both in the order begin, end, average speed, result.
        assertEquals("100|200|55|1", up.getStringExtra("param"));
        assertArrayEquals(new String[] {"100", "200", "55", "1"}, up.getStringArrayExtra("fields"));

        // The extras of the given intent are forwarded under the play action, so the action x set
        // on it is not what the test looks up.
        qos.reportPlayLog(new Intent("x").putExtra("k", "v"));
        assertEquals("v", sent("com.lanvezo.msg.video.play").getStringExtra("k"));
        qos.reportStartPlayLog(new Intent().putExtra("k", "s"));
        assertEquals("s", sent("com.lanvezo.msg.video.play.start").getStringExtra("k"));
        // The system-log report uses pkgName rather than packageName, and passes the true flag on
        // as the UploadNow extra.
        qos.uploadSysLog("E9", true);
        Intent sys = sent("bestv.ott.action.uploadlogcat");
        assertEquals("com.lanvezo.jingxuan", sys.getStringExtra("pkgName"));
        assertEquals("E9", sys.getStringExtra("errorCode"));
        assertTrue(sys.getBooleanExtra("UploadNow", false));
    }

    @Test
    public void sendsExperienceClickAndPageLogsAsSeparatedFields() {
        QosProxy qos = QosProxy.getInstance();
        qos.init(app);
        UserExperienceLog experience = new UserExperienceLog();
        experience.setAppID("app");
        experience.setServiceUrl("http://s");
        experience.setServerResponseTime(120);
        experience.setServerIP("10.0.0.1");
        qos.reportUserExperienceLog(experience);
        // Unset fields stay as empty slots, so every value keeps a fixed position among the 12
        // fields. The response time 120 is the seventh field and the server IP is the last.
        assertEquals("app|http://s|||||120|||||10.0.0.1",
                sent("com.lanvezo.msg.userexperience").getStringExtra("user experience"));

        PositionClickedLog click = new PositionClickedLog();
        click.setPositionCode("P1");
        click.setTabIndex(2);
        click.setItemIndex(3);
        click.setItemUri("a|b");
        qos.reportPositionClickLog(click);
        Intent clicked = sent("com.lanvezo.msg.positionclick");
        // The | inside a value is replaced with ;, so "a|b" arrives as "a;b" and cannot shift the
        // following field positions. The click log also carries version 001.
        assertEquals("P1|2|3|||a;b", clicked.getStringExtra("position click"));
        assertEquals("001", clicked.getStringExtra("version"));

        PageVisitedLog page = new PageVisitedLog();
        page.setPageName("home");
        page.setPageType(PageVisitedLog.PAGE_TYPE_HOME);
        // Calendar months count from 0, so month 0 is the first month. Adding 61000 ms moves the
        // time by one minute and one second, which is why the leave stamp ends 0506 where the
        // enter stamp ends 0405. Both stamps are in year-month-day-hour-minute-second form.
        long enter = new java.util.GregorianCalendar(2026, 0, 2, 3, 4, 5).getTimeInMillis();
        page.setEnterTime(enter);
        page.setLeaveTime(enter + 61000);
        qos.reportPageVisitedLog(page);
        // The home page type is expected to serialise as 1. The 99 in the fifth field is not set
        // by this test.
        assertEquals("home|1|||99|||20260102030405|20260102030506",
                sent("com.lanvezo.msg.pagevisit").getStringExtra("page visit"));
    }

    @Test
    public void sendsTheAppOpenAndCloseTimes() {
        // setAppStartTime stamps the begin time that sendAppEndLog later sends together with the
        // end time, both as 14 digits. This log reports version 1.0, where the error log reports
        // 1.
        QosLogManager.setAppStartTime();
        QosLogManager.sendAppEndLog(app, "Main");
        Intent open = sent("com.lanvezo.msg.appopen");
        assertEquals("com.lanvezo.jingxuan", open.getStringExtra("packageName"));
        assertEquals("Main", open.getStringExtra("className"));
        assertEquals("1.0", open.getStringExtra("version"));
        assertTrue(open.getStringExtra("begintime").matches("\\d{14}"));
        assertTrue(open.getStringExtra("endtime").matches("\\d{14}"));
    }
}
