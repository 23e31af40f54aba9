/*
 * Checks GetSysInfo, which is handed out only for app id 10086 given as the first argument,
 * together with a context. Its getters read system properties, a secure setting and an installed
 * package's version name on every call. That is why overriding a property after the instance
 * exists changes what the getters return.
 */
package com.welvazo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class GetSysInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsSystemPropertiesSettingsAndTheFrameworkVersion() {
        GetSysInfo info = GetSysInfo.getInstance("10086", null, app);
        assertNotNull(info);
        ShadowSystemProperties.override("epg.userid", "u1");
        ShadowSystemProperties.override("epg.login", "1");
        // epg.indexwsurl is returned only while epg.indexurl is unset. Once indexurl is set, its
        // value is returned instead.
        ShadowSystemProperties.override("epg.indexwsurl", "http://old");
        ShadowSystemProperties.override("ro.deviceid", "dev9");
        assertEquals("u1", info.getEpgUserId());
        // An epg.login value of 1 reads as logged in, and 0 reads as not logged in.
        assertTrue(info.isEpgLogined());
        assertEquals("dev9", info.getDeviceId());
        assertEquals("http://old", info.getEpgIndexUrl());
        ShadowSystemProperties.override("epg.indexurl", "http://new");
        assertEquals("http://new", info.getEpgIndexUrl());
        ShadowSystemProperties.override("epg.login", "0");
        assertFalse(info.isEpgLogined());

        Settings.Secure.putString(app.getContentResolver(), "epg.businessparam", "biz");
        assertEquals("biz", info.getEpgBusinessParam());

        // Without the swsettings package the framework version is a fixed unknown message.
        // Installing the package with versionName 3.2 makes that the answer.
        assertEquals("unknown,not found SWSettings.", info.getFrameworkVersion());
        PackageInfo sw = new PackageInfo();
        sw.packageName = "net.sunniwell.app.swsettings.chinamobile";
        sw.versionName = "3.2";
        shadowOf(app.getPackageManager()).installPackage(sw);
        assertEquals("3.2", info.getFrameworkVersion());
    }

    @Test
    public void refusesAnyOtherAppIdAndANullContext() {
        assertNull(GetSysInfo.getInstance("10087", null, app));
        // 10086 in the second argument, with null as the first, gives null. A null context also
        // gives null.
        assertNull(GetSysInfo.getInstance(null, "10086", app));
        assertNull(GetSysInfo.getInstance("10086", null, null));
        // After a successful call the same instance is returned again, whatever the second
        // argument is.
        GetSysInfo info = GetSysInfo.getInstance("10086", "ignored", app);
        assertSame(info, GetSysInfo.getInstance("10086", null, app));
    }
}
