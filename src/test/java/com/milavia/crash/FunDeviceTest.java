/*
 * Checks FunDevice's readers for OS, network, memory, storage, MAC address and version names
 * against values set on Robolectric's shadows. Network answers follow the active network of the
 * ConnectivityManager shadow, and storage answers follow ShadowStatFs. The MAC test shows the
 * lookup order: Wi-Fi first, then the value kept in the mac_config preferences, then a generated
 * one.
 */
package com.milavia.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FunDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void readsOsNetworkMemoryAndStorage() {
        assertEquals(Build.VERSION.RELEASE, FunDevice.OS.getVersion());
        assertEquals(Build.MODEL, FunDevice.OS.getModel());
        assertTrue(FunDevice.Network.isAvailable(app));
        // Each mobile subtype is paired with the generation getSubType's enum name should report:
        // EDGE gives 2G, UMTS and HSPA give 3G, and LTE gives 4G.
        for (int[] sub : new int[][] {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {TelephonyManager.NETWORK_TYPE_HSPA, 3}, {TelephonyManager.NETWORK_TYPE_LTE, 4}}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, sub[0], true, NetworkInfo.State.CONNECTED));
            assertEquals("MOBILE" + sub[1] + "G", FunDevice.Network.getSubType(app).name());
        }
        // With no active network, both isAvailable and isConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(FunDevice.Network.isAvailable(app));
        assertFalse(FunDevice.Network.isConnected(app));

        FunDevice.MemInfo mem = FunDevice.Dev.getMemInfo();
        assertNotNull(mem);
        assertTrue(mem.total > 0 && mem.left <= mem.total);
        String path = app.getFilesDir().getPath();
        // ShadowStatFs is given 100 total, 50 free and 40 available blocks of 4096 bytes. The
        // expected sizes are therefore 409600 total bytes, 204800 left and 163840 available.
        ShadowStatFs.registerStats(path, 100, 50, 40);
        FunDevice.FileSystem.State state = FunDevice.FileSystem.getVolume(path).getState();
        assertEquals(100L * 4096, state.getTotal());
        assertEquals(50L * 4096, state.getLeft());
        assertEquals(40L * 4096, FunDevice.FileSystem.getAvailableSize(path));
        assertTrue(FunDevice.FileSystem.isDirectory(app.getFilesDir().getPath()));
    }

    @Test
    public void macComesFromWifiThenTheCacheThenAMadeUpOne() {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("11:22:33:44:55:66");
        assertEquals("11:22:33:44:55:66", FunDevice.Network.getMacAddress(app));

        shadowOf(cm).setActiveNetworkInfo(null);
        // Once read from Wi-Fi the address is kept, so it is still returned after the network is
        // gone.
        assertEquals("11:22:33:44:55:66", FunDevice.Network.getMacAddress(app));

        // Clearing mac_config removes the kept address. The generated one is AF plus ten lowercase
        // hex digits, and the next call returns the same value.
        app.getSharedPreferences("mac_config", Context.MODE_PRIVATE).edit().clear().commit();
        String made = FunDevice.Network.getMacAddress(app);
        assertTrue(made, made.matches("AF[0-9a-f]{10}"));
        assertEquals(made, FunDevice.Network.getMacAddress(app));
        // substringAndAddPrefix takes the first 10 characters and puts AF in front, the same shape
        // as the generated address.
        assertEquals("AF" + Utils.getMD5Str("x").substring(0, 10), Utils.substringAndAddPrefix(Utils.getMD5Str("x"), 10, "AF"));
        // getMD5Str is expected to give the lowercase 32-digit hex MD5 digest of the string.
        assertEquals("9dd4e461268c8034f5c8564e155c67a6", Utils.getMD5Str("x"));
    }

    @Test
    public void versionNamesAreTransformed() throws Exception {
        // The default version name 1.0 gives FunProxy1.0 as the version code and FunProxy as the
        // client name.
        assertEquals("1.0", FunDevice.Dev.getAppVersionName(app));
        assertEquals("FunProxy1.0", FunDevice.Dev.getBestvVersionCode(app));
        assertEquals("FunProxy", FunDevice.Dev.getBestvClientName(app));
        // For tv_2_3_4 the version code drops the underscores, giving tv234. The client name tv23
        // also leaves out the part after the last underscore.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "tv_2_3_4";
        assertEquals("tv234", FunDevice.Dev.getBestvVersionCode(app));
        assertEquals("tv23", FunDevice.Dev.getBestvClientName(app));
    }
}
