/*
 * Tests BSPSystem's box information, read from property files in the folder named by
 * BESTV_CONF_PATH and from Robolectric shadows for storage and system properties. setUp empties
 * that folder, each test writes the files it needs, and fresh() clears BSPSystem's static instance
 * and properties so getInstance reads them again. Operations that need real hardware are checked
 * for their refusal results.
 */
package com.lanvezo.ott.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/** The config folder is BESTV_CONF_PATH, which surefire sets to target/bsp-config. */
@RunWith(RobolectricTestRunner.class)
public class BSPSystemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BESTV_CONF_PATH must be set, or the File constructor throws on null.
     */
    private final File conf = new File(System.getenv("BESTV_CONF_PATH"));

    private void write(String name, String text) throws Exception {
        Files.write(new File(conf, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** BSPSystem keeps its instance and properties in statics; each test reads its own folder. */
    private BSPSystem fresh() throws Exception {
        // Both statics are cleared; a leftover mProp would carry the previous test's properties
        // into the new instance.
        for (String name : new String[] {"mBSPSystem", "mProp"}) {
            Field f = BSPSystem.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The factory info and hardware version given here come back from getFactoryInfo and
        // inside getHardwareVersion.
        return BSPSystem.getInstance("9901A0", "1.0");
    }

    @Before
    public void setUp() throws Exception {
        conf.mkdirs();
        // mkdirs runs first so listFiles has a directory to list.
        for (File f : conf.listFiles()) {
            f.delete();
        }
    }

    @Test
    public void readsTheBoxInfoFromItsConfigFolder() throws Exception {
        // build.properties gives the version ids and bspconfig.properties the mode, MAC and
        // serial; the terminal type comes from USERDATA, here abcd1234 giving ABCD.
        write("build.properties", "id=FW-2.1\nkernel_id=K3\nrecovery_id=R4\nuboot_id=U5\n");
        write("bspconfig.properties", "MODE=1\nMAC=00:11:22:33:44:55\nUSERDATA=abcd1234\n");
        BSPSystem box = fresh();
        assertEquals("FW-2.1", box.getFirmwareVersion());
        assertEquals("K3", box.getKernelVersion());
        assertEquals("R4", box.getRecoveryVersion());
        assertEquals("U5", box.getUbootVersion());
        assertEquals(1, box.getMode());
        assertEquals("00:11:22:33:44:55", box.getMac());
        assertEquals("abcd1234", box.getSnNum());
        assertEquals("ABCD", box.getTerminalType());
        assertEquals("BESTV V1000 HW 1.0", box.getHardwareVersion());
        assertEquals("9901A0", box.getFactoryInfo());
        assertTrue(Long.parseLong(box.getPhyMemSize()) > 0);
        // 1000 registered blocks of Robolectric's 4096-byte block size give 1000*4096/1024 = 4000
        // KB.
        ShadowStatFs.registerStats("/mnt/sdcard/", 1000, 500, 400);
        assertEquals("" + 1000 * 4096 / 1024, box.getStorageSize());
        // Times are formatted as hours:mm:ss with unpadded hours.
        assertTrue(box.getUpTime().matches("\\d+:\\d\\d:\\d\\d"));
        assertTrue(box.getElapsedRealTime().matches("\\d+:\\d\\d:\\d\\d"));
        assertFalse(box.isHdmiPlugin());
        ShadowSystemProperties.override("ro.sf.lcd_density", "240");
        assertEquals("240", box.getLcdDensity());
        // Here HDMI reads as unplugged and the audio output mode as null.
        assertNull(box.getAudioOutputmode());
    }

    @Test
    public void missingConfigGivesTheDefaults() throws Exception {
        BSPSystem box = fresh();
        // With no files the firmware falls back to Build.ID, the mode to 0 and the other fields to
        // null.
        assertEquals(Build.ID, box.getFirmwareVersion());
        assertNull(box.getKernelVersion());
        assertEquals(0, box.getMode());
        assertNull(box.getMac());
        assertNull(box.getTerminalType());
    }

    @Test
    public void setModeWritesTheConfigFileAndModeParsesOnlyOne() throws Exception {
        write("bspconfig.properties", "MODE=0\nOTHER=x\nMAC=00:11:22:33:44:55\n");
        BSPSystem box = fresh();
        // With MODE=0 the configured MAC is not reported; setMode(1) rewrites the file keeping its
        // other keys, and a fresh instance in mode 1 then reports the MAC.
        assertNull(box.getMac());
        box.setMode(1);
        Properties written = new Properties();
        written.load(Files.newInputStream(new File(conf, "bspconfig.properties").toPath()));
        assertEquals("1", written.getProperty("MODE"));
        assertEquals("x", written.getProperty("OTHER"));
        assertEquals(1, box.getMode());
        // the next instance reads the mode that was set, and with it the configured MAC
        assertEquals("00:11:22:33:44:55", fresh().getMac());
        // getMode gives 0 both for 7 and for the non-numeric yes, so 1 is the only other value it
        // reports.
        box.setMode(7);
        assertEquals(0, box.getMode());
        write("bspconfig.properties", "MODE=yes\n");
        assertEquals(0, box.getMode());
    }

    @Test
    public void changesThatNeedTheBoxAreRefusedHere() throws Exception {
        BSPSystem box = fresh();
        // Hardware changes are refused: false or negative codes, -1 for a null context or the apk
        // install and -2 for a missing image or reset path.
        assertFalse(box.setAudioOutputmode("DD"));
        assertEquals(-1, box.setUpgradeImg(null, 0, "/x.img"));
        assertEquals(-2, box.setUpgradeImg(app, 0, new File(conf, "missing.img").getPath()));
        assertEquals(-2, box.doSystemReset(app, new File(conf, "missing").getPath()));
        assertEquals(-1, box.install_apk_slient(app, new File(conf, "a.apk").getPath()));
        assertNull(box.getBPlaneIpAddr(app));
        assertFalse(box.openDRC());
        assertFalse(box.closeDRC());
        // the platform's own deletePackage takes the request
        assertEquals(0, box.uninstall_apk_slient(app, "com.x"));
    }
}
