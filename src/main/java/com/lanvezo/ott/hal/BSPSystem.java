/*
 * Gives the app one lazily created object for board-level facts and controls: device identifiers
 * and versions, HDMI and audio settings, memory, storage and uptime, upgrade and reset requests,
 * and silent package install or removal. Most calls read or write sysfs nodes, system properties,
 * /proc files, or properties files in a config directory that an environment variable can
 * override. A chip id parsed once from /proc/cpuinfo during class initialization decides the path
 * many operations take, such as where the serial comes from and how recovery commands are issued.
 * When the config mode loaded at construction is 1, serial and MAC come from that config instead
 * of hardware.
 */
package com.lanvezo.ott.hal;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BSPSystem {
    private static final String TAG = "BSPSystem";
    private static final boolean DEBUG = true;
    /**
     * Selectors for getStorageSizeKB: AVAILABLE_SIZE (1) asks for the space still free, and
     * TOTAL_SIZE for the whole volume; any value other than 1 is treated like TOTAL_SIZE.
     */
    public static final int TOTAL_SIZE = 0;
    public static final int AVAILABLE_SIZE = 1;
    /**
     * Name of the environment variable that, when set, replaces the default /cus_config directory
     * for both properties files read and written here.
     */
    private static final String CONFIG_PATH = "BESTV_CONF_PATH";
    /**
     * Keys into mProp. MODE is present whenever getProp has run; MAC and USERDATA are present only
     * when the mode read from the config is 1.
     */
    private static final Integer MODE = 0;
    private static final Integer MAC = 1;
    private static final Integer USERDATA = 2;
    /**
     * Tags that getBuildProp stores its single value under; each version getter passes its own tag
     * so it can read the value back from the returned map.
     */
    private static final Integer BUILD_ID = 0;
    private static final Integer KERNEL_ID = 1;
    private static final Integer RECOVERY_ID = 2;
    private static final Integer UBOOT_ID = 3;
    /**
     * Command file that bootCommand writes on chips whose id contains neither M6 nor AMLS8;
     * resetUpdate deletes it for that same group.
     */
    private static File RECOVERY_DIR = new File("/rs_data/upgrade");
    private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
    /**
     * Recovery command location that resetUpdate clears on chips whose id contains M6 or AMLS8,
     * where the command itself is issued through RecoverySystem.
     */
    private static File SYSTEM_RECOVERY_DIR = new File("/cache/recovery");
    private static File SYSTEM_COMMAND_FILE = new File(SYSTEM_RECOVERY_DIR, "command");
    /**
     * Flag nodes: bootCommand writes 1 after an install that skips the reboot, and resetUpdate
     * writes 0. writeFile touches them only if they already exist, so a board lacking a node is
     * left alone. resetUpdate picks the M8 path when the chip id contains AMLS8.
     */
    private static File NEED_REBOOT_FILE = new File("/sys/class/hwinfo/need_reboot");
    private static File NEED_REBOOT_FILE_M8 = new File("/sys/class/shutdown/need_reboot");
    /**
     * Singleton created by getInstance.
     */
    private static BSPSystem mBSPSystem = null;
    /**
     * Static config cache filled by getProp. getSnNum, getMac and getTerminalType unbox its MODE
     * entry, so getProp must have run first, which the constructor ensures. setMode does not
     * refresh it.
     */
    private static Map<Integer, Object> mProp = null;
    /**
     * Computed once during class initialization, before the static block below because it appears
     * earlier in the class. TAG and DEBUG are compile-time constants, so the logging inside
     * getCpuId already works at that point. Null when no usable Hardware line is found.
     */
    private static final String mCpuId = getCpuId();
    /**
     * Ordered pairs that map a mount-path prefix (device) to the path form (fstype) written into
     * recovery arguments; the first matching entry wins.
     */
    private ArrayList<FsTab> mFsTab = null;

    /**
     * Shared by getFontScale and setFontScale, so a set sends whatever configuration the last get
     * loaded.
     */
    private final Configuration mCurConfig = new Configuration();
    
    /**
     * Native readers from secure_apijni, which is loaded only when the chip id contains AMLS8;
     * getSnNumForQos calls readSn only under that same condition.
     */
    private native String readSn();
    private native String readMac();
    private native String readChipid();

    static {
        // The native library is loaded only for chip ids containing AMLS8; on any other board the
        // native methods above have no loaded implementation and must not be called.
        if (DEBUG) {
            Log.d(TAG, "init mCpuId is " + mCpuId);
        }
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            System.loadLibrary("secure_apijni");
        }
    }

    /**
     * Builds the path-remap table and reads the config mode into mProp, so every getter that
     * unboxes mProp.get(MODE) finds a value.
     */
    private BSPSystem() {
        initFsTable();
        getProp();
    }

    /**
     * Returns the shared instance, creating it on the first call; both arguments are ignored. If
     * an instance exists but mProp is null, the table and config are reloaded so MODE lookups keep
     * working.
     */
    public static BSPSystem getInstance(String factoryID,
            String firmwareVersion) {
        if (mBSPSystem == null) {
            mBSPSystem = new BSPSystem();
        } else {
            if (mProp == null) {
                mBSPSystem.initFsTable();
                mBSPSystem.getProp();
            }
        }
        return mBSPSystem;
    }

    /**
     * One remap entry: a path starting with device is rewritten to start with fstype instead, e.g.
     * /mnt/sda1/a.zip becomes /udisk/a.zip.
     */
    private class FsTab {
        public String fstype;
        public String device;

        private FsTab(String fs, String dev) {
            fstype = fs;
            device = dev;
        }
    }

    /**
     * Entries are matched in list order, so longer prefixes must stay ahead of shorter ones they
     * contain. For example, /sdcard/external_sdcard/x hits the third entry and becomes /sdcard/x;
     * if /sdcard/ came first it would become /media/external_sdcard/x.
     */
    private void initFsTable() {
        mFsTab = new ArrayList<FsTab>();
        mFsTab.add(new FsTab("/sdcard/", "/storage/external_storage/sdcard1"));
        mFsTab.add(new FsTab("/sdcard/", "/mnt/sdcard/external_sdcard/"));
        mFsTab.add(new FsTab("/sdcard/", "/sdcard/external_sdcard/"));
        mFsTab.add(new FsTab("/media/", "/sdcard/"));
        mFsTab.add(new FsTab("/media/", "/mnt/sdcard/"));
        mFsTab.add(new FsTab("/udisk/", "/storage/external_storage/sda1/"));
        mFsTab.add(new FsTab("/udisk/", "/mnt/sda1/"));
        mFsTab.add(new FsTab("/rs_data/", "/rs_data/"));
    }

    /**
     * Returns the directory named by the environment variable when it is set, otherwise exportDir;
     * existence is checked by the callers, not here.
     */
    private File getDirectory(String path, String exportDir) {
        String env = System.getenv(path);
        File dir = null;
        if (DEBUG)
            Log.d(TAG, "getDirectory, path: " + env);
        if (env == null) {
            dir = new File(exportDir);
        } else {
            dir = new File(env);
        }

        return dir;
    }

    /**
     * Rebuilds mProp from bspconfig.properties. Only the exact string 1 selects mode 1; any other
     * text, or a missing file or directory, gives mode 0. MAC and USERDATA are kept only in mode
     * 1, so in mode 0 the map holds MODE alone.
     */
    private void getProp() {
        String modeStr;
        String macStr;
        String useridStr;
        int mode = 0;

        mProp = new HashMap<Integer, Object>();
        File src_dir = getDirectory(CONFIG_PATH, "/cus_config");
        if (src_dir.exists()) {
            File src_file = new File(src_dir, "bspconfig.properties");
            if (src_file.exists()) {
                // loadProperties returns an empty set on read errors, so the defaults below apply
                // in that case too.
                Properties prop = loadProperties(src_file);
                modeStr = prop.getProperty("MODE", "0");
                macStr = prop.getProperty("MAC", "0");
                useridStr = prop.getProperty("USERDATA", "0");

                if (DEBUG) {
                    Log.d(TAG, "getProp, modeStr: " + modeStr);
                    Log.d(TAG, "getProp, macStr: " + macStr);
                    Log.d(TAG, "getProp, useridStr: " + useridStr);
                }

                mode = modeStr.equals("1") ? 1 : 0;
                if (mode == 1) {
                    mProp.put(MAC, macStr);
                    mProp.put(USERDATA, useridStr);
                }
            } else {
                Log.w(TAG, src_file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.w(TAG, src_dir.getAbsolutePath() + " is not exist!!!");
        }

        mProp.put(MODE, mode);
    }

    /**
     * Looks up id in build.properties and returns a one-entry map from tag to value. Returns null
     * when the directory, file or key is missing, and every caller reads null as no value.
     */
    private HashMap<Integer, Object> getBuildProp(String id, int tag) {
        HashMap<Integer, Object> maps = new HashMap<Integer, Object>();

        File src_dir = getDirectory(CONFIG_PATH, "/cus_config");
        if (src_dir.exists()) {
            File src_file = new File(src_dir, "build.properties");
            if (src_file.exists()) {
                Properties prop = loadProperties(src_file);
                String id_value = prop.getProperty(id, null);

                if (DEBUG)
                    Log.d(TAG, "getBuildProp, " + id + ": " + id_value);

                if (id_value != null) {
                    maps.put(tag, id_value);
                    return maps;
                }
            } else {
                Log.w(TAG, src_file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.w(TAG, src_dir.getAbsolutePath() + " is not exist!!!");
        }

        return null;
    }

    // get the mode of ree
    public int getMode() {
        // Reads the mode from disk on every call. getSnNum and getMac instead use the value cached
        // in mProp at construction, so after setMode this method returns the new value while those
        // keep the old one until mProp is rebuilt.
        String modeStr;
        int mode = 0;

        File src_dir = getDirectory(CONFIG_PATH, "/cus_config");
        if (src_dir.exists()) {
            File src_file = new File(src_dir, "bspconfig.properties");
            if (src_file.exists()) {
                Properties prop = loadProperties(src_file);
                modeStr = prop.getProperty("MODE", "0");

                if (DEBUG)
                    Log.d(TAG, "getProp, modeStr: " + modeStr);

                mode = modeStr.equals("1") ? 1 : 0;
            } else {
                Log.w(TAG, src_file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.w(TAG, src_dir.getAbsolutePath() + " is not exist!!!");
        }

        return mode;
    }

    // set the mode of ree
    public void setMode(int mode) {
        // Any value other than 1 is stored as 0. Nothing is written when the config directory is
        // missing.
        Log.d(TAG, "set mode to " + mode);
        int mMode = (mode == 1) ? 1 : 0;
        String modeStr = mMode + "";
        Properties properties = new Properties();
        File src_dir = getDirectory(CONFIG_PATH, "/cus_config");
        if (src_dir.exists()) {
            File src_file = new File(src_dir, "bspconfig.properties");
            String filename = "/cus_config/bspconfig.properties";
            // set file right
            try {
                java.lang.Runtime.getRuntime().exec(
                        "/system/bin/chmod 777 " + filename);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The existing properties are loaded before the output stream opens, because opening a
            // FileOutputStream truncates the file; this keeps keys other than MODE through the
            // rewrite. If the file is missing, the load throws and nothing is created.
            try (InputStream fis = new FileInputStream(src_file)) {
                properties.load(fis);

                try (OutputStream fos = new FileOutputStream(src_file)) {
                    properties.setProperty("MODE", modeStr);
                    properties.store(fos, "EFUSE MODE  1: READ  0: CONFIG");
                }

                Log.d(TAG, "set mode success!!!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: on any read failure the result is an empty Properties, so callers fall
     * back to their defaults.
     */
    private Properties loadProperties(File f) {
        Properties p = new Properties();

        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Uses the id key from build.properties and falls back to Build.ID when the key or file is
     * absent.
     */
    public String getFirmwareVersion() {
        String version = null;

        HashMap<Integer, Object> maps = getBuildProp("id", BUILD_ID);
        if (maps == null) {
            version = Build.ID;
        } else {
            version = (String) maps.get(BUILD_ID);
        }

        Log.d(TAG, "getFirmwareVersion, version is " + version);

        return version;
    }

    /**
     * Unlike getFirmwareVersion, there is no fallback: returns null when kernel_id is absent.
     */
    public String getKernelVersion() {
        String version = null;

        HashMap<Integer, Object> maps = getBuildProp("kernel_id", KERNEL_ID);
        if (maps != null) {
            version = (String) maps.get(KERNEL_ID);
        }

        Log.d(TAG, "getKernelVersion, version is " + version);

        return version;
    }

    /**
     * Returns null when recovery_id or build.properties is absent.
     */
    public String getRecoveryVersion() {
        String version = null;

        HashMap<Integer, Object> maps = getBuildProp("recovery_id", RECOVERY_ID);
        if (maps != null) {
            version = (String) maps.get(RECOVERY_ID);
        }

        Log.d(TAG, "getRecoveryVersion, version is " + version);

        return version;
    }

    /**
     * Reads uboot_id from build.properties; getRealUbootVersion reads the bootloader environment
     * property instead.
     */
    public String getUbootVersion() {
        String version = null;

        HashMap<Integer, Object> maps = getBuildProp("uboot_id", UBOOT_ID);
        if (maps != null) {
            version = (String) maps.get(UBOOT_ID);
        }

        Log.d(TAG, "getUbootVersion, version is " + version);

        return version;
    }

    public String getRealUbootVersion() {
        // SystemProperties.get returns an empty string, not null, when ubootenv.var.ver is unset.
        return SystemProperties.get("ubootenv.var.ver");
    }

    /**
     * Maps PCM to 0, DD to 1, DDPLUS to 2 and any other name to 0, then writes that digit to the
     * audio DSP node. The ubootenv.var.audiooutputmode property is set only if the write did not
     * throw. A null name throws NullPointerException before anything is written.
     */
    public boolean setAudioOutputmode(String AudioOutputMode) {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";
        final String buf;
        if (AudioOutputMode.equals("PCM")) {
            buf = "0";
        } else if (AudioOutputMode.equals("DD")) {
            buf = "1";
        } else if (AudioOutputMode.equals("DDPLUS")) {
            buf = "2";
        } else {
            buf = "0";
        }
        if (DEBUG) {
            Log.d(TAG, "setAudioOutputmode AudioOutputMode is "+AudioOutputMode);
        }
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf);
                SystemProperties.set("ubootenv.var.audiooutputmode", buf);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getAudioOutputmode() {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";
        String AudioOutputMode = null;
        try {
            // At most 99 chars are read, so index count stays inside the 100-char buffer. The
            // digits are tested by substring in the order 0, 1, 2, so content holding a 0 anywhere
            // reports PCM even if it also holds 1 or 2. Returns null when the node cannot be
            // opened.
            char[] buf = new char[100];
            FileReader rd = new FileReader(CONFIG_PATH);
            int count = rd.read(buf, 0, 99);
            rd.close();
            if (count <= 0) {
                Log.w(TAG, "getAudioOutputmode, read len is less or equal 0!!!");
                return "PCM";
            }
            // The newline goes after the counted characters and is not part of the string built
            // next.
            buf[count] = '\n';

            String digitalraw_str = new String(buf, 0, count);
            if (DEBUG) {
                Log.d(TAG, "AudioOutputMode is "+digitalraw_str);
            }
            if (digitalraw_str.indexOf("0") >= 0) {
                AudioOutputMode = "PCM";
            } else if (digitalraw_str.indexOf("1") >= 0) {
                AudioOutputMode = "DD";
            } else if (digitalraw_str.indexOf("2") >= 0) {
                AudioOutputMode = "DDPLUS";
            }else {
                AudioOutputMode = "PCM";
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getAudioOutputmode FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AudioOutputMode;
    }

    /**
     * Writes 2, the value setAudioOutputmode uses for DDPLUS, but leaves the ubootenv audio
     * property as it was.
     */
    public boolean openSpdifRaw() {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";
        final String buf = "2";
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes 0, the PCM value, and also leaves the ubootenv audio property unchanged.
     */
    public boolean closeSpdifRaw() {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";
        final String buf = "0";
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Serial for QoS use. On AMLS8 chips it comes from the native readSn; otherwise it is the
     * first line of the security_sn node, cut to at most 24 characters. Unlike getUserData, it
     * keeps the first 6 characters. Returns null when neither source is available or a read fails.
     */
    public String getSnNumForQos() {
        String SECURITY_SN_PATH = "/sys/class/security_class/security_device/security_sn";
        File ssn = new File(SECURITY_SN_PATH);
        String sn = null;

        Log.d(TAG, "getUserData mCpuId is " + mCpuId);

        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                sn = readSn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ssn.exists()) {
            Log.d(TAG, "security_sn file is exist!!!");
            try {
                BufferedReader reader = new BufferedReader(new FileReader(
                        SECURITY_SN_PATH));

                try {
                    sn = reader.readLine();
                } finally {
                    reader.close();
                }

                // For example, a 30-character line gives substring(0, 24), while shorter lines are
                // returned whole.
                int len = Math.min(sn.length(), 24);
                if (len > 0) {
                    sn = sn.substring(0, len);
                }

                Log.d(TAG, "security sn: " + sn + ", len: " + sn.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "security_sn file is not exist!!!");
        }

        return sn;
    }

    /**
     * In config mode 1, the serial is the USERDATA value from bspconfig.properties; otherwise it
     * comes from hardware through getUserData.
     */
    public String getSnNum() {
        String sn;

        if ((Integer) mProp.get(MODE) == 1) {
            sn = (String) mProp.get(USERDATA);
        } else {
            sn = getUserData();
        }

        return sn;
    }

    /**
     * Returns the ro.mac system property, which getMac uses as the MAC source on AMLS8 chips.
     */
    private String getunSecMac() {
        String sn;
        sn = SystemProperties.get("ro.mac");
        return sn;
    }

    /**
     * Sources in order: the config MAC in mode 1; otherwise ro.mac on AMLS8 chips; otherwise the
     * security_mac node if it exists; otherwise the efuse mac node. The first line is returned
     * untrimmed, or null if the chosen read fails.
     */
    public String getMac() {
        String SECURITY_MAC_PATH = "/sys/class/security_class/security_device/security_mac";
        String CONFIG_PATH = "/sys/class/efuse/mac";
        File smac = new File(SECURITY_MAC_PATH);
        String mac = null;

        if ((Integer) mProp.get(MODE) == 1) {
            mac = (String) mProp.get(MAC);
        } else {
            Log.d(TAG, "getUserData mCpuId is " + mCpuId);
            if (mCpuId != null && mCpuId.contains("AMLS8")) {
                try {
                    mac = getunSecMac();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (smac.exists()) {
                Log.d(TAG, "security_mac file is exist!!!");
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(
                            SECURITY_MAC_PATH));

                    try {
                        mac = reader.readLine();
                    } finally {
                        reader.close();
                    }

                    Log.d(TAG, "security mac: " + mac + ", len: " + mac.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(
                            CONFIG_PATH));

                    try {
                        mac = reader.readLine();
                    } finally {
                        reader.close();
                    }

                    Log.d(TAG, "mac: " + mac + ", len: " + mac.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mac;
    }

    /**
     * Finds the first /proc/cpuinfo line starting with Hardware, lowercases it and splits it on
     * single spaces. The id is then built from the words after the token that starts with the
     * vendor prefix tested below. Returns null when there is no such line or token. The first two
     * branches give fixed uppercase ids; the generic branch produces lowercase text after AML, so
     * the contains("AMLS8") checks elsewhere match only the fixed ids.
     */
    private static String getCpuId() {
        String cpuid = null;

        String cpuinfo = getCpuInfo();
        if (cpuinfo != null) {
            String lines[] = cpuinfo.split("\n");
            int len1 = lines.length;
            for (int i = 0; i < len1; i++) {
                String line = lines[i];
                if (DEBUG)
                    Log.d(TAG, "getCpuId line" + i + ": " + line);
                if (line.startsWith("Hardware")) {
                    String[] words = line.toLowerCase().split(" ");
                    int len2 = words.length;
                    for (int j = 0; j < len2; j++) {
                        String w = words[j];
                        if (DEBUG)
                            Log.d(TAG, "getCpuId line" + j + ": " + w);

                        if (w.startsWith("amlogic")) {
                            if (words[j + 1].equals("meson8")) {
                                // Only this branch consults the boot environment: a device-tree
                                // value containing m8m2 selects AMLS812, and anything else selects
                                // AMLS802.
                                String dtdinfo = SystemProperties.get("ubootenv.var.aml_dt");
                                if (dtdinfo != null && dtdinfo.contains("m8m2")) {
                                    cpuid = "AMLS812";
                                } else {
                                    cpuid = "AMLS802";
                                }
                            } else if (words[j + 1].equals("meson8b")) {
                                cpuid = "AMLS805";
                            } else {
                                // The generic id is AML, then the word two places after the vendor
                                // token, then the last character of the next word. For example,
                                // words x9 and s1 after the token give AMLs19. With fewer than two
                                // following words, cpuid stays null.
                                if (j + 2 < len2) {
                                    String mt = words[j + 1];
                                    int index = -1;
                                    if (mt.length() > 0)
                                        index = mt.length() - 1;
                                    if (index >= 0)
                                        cpuid = "AML" + words[j + 2]
                                                + mt.charAt(index);
                                }
                            }

                            return cpuid;
                        }
                    }
                    break;
                }
            }
        }

        return cpuid;
    }

    /**
     * Joins the first four characters of the serial, uppercased, to the chip id, e.g. serial
     * abcd12 and id AMLS805 give ABCD_AMLS805. If only one part is known it is returned alone, and
     * with neither the result is null. A serial shorter than four characters counts as missing.
     */
    public String getTerminalType() {
        String cpuid = BSPSystem.mCpuId;
        String sn;

        if ((Integer) mProp.get(MODE) == 1) {
            sn = (String) mProp.get(USERDATA);
        } else {
            sn = getUserData();
        }

        String factory = null;
        if (sn != null) {
            if (sn.length() >= 4) {
                String factoryid = sn.substring(0, 4);
                if (DEBUG)
                    Log.d(TAG, "factoryid: " + factoryid);

                factory = factoryid.toUpperCase();
            }
        }

        String terminalid = null;
        if ((cpuid != null) && (factory != null)) {
            terminalid = factory + "_" + cpuid;
        } else {
            terminalid = (cpuid != null) ? cpuid : terminalid;
            terminalid = (factory != null) ? factory : terminalid;
        }

        if (DEBUG)
            Log.d(TAG, "type: " + terminalid);

        return terminalid;
    }

    /**
     * Returns ro.gd_serialno as is, which is an empty string when the property is unset.
     */
    public String getGdSnNum() {
        String sn = null;
        sn = SystemProperties.get("ro.gd_serialno");
        return sn;
    }

    private String getunSecSn() {
        String sn;
        sn = SystemProperties.get("ro.serialno");
        return sn;
    }

    /**
     * Hardware serial, used when the config mode is not 1. The source depends on the chip and on
     * which nodes exist, and each source is trimmed differently, as traced in the branches below.
     * Returns null when the chosen read fails.
     */
    private String getUserData() {
        String SECURITY_SN_PATH = "/sys/class/security_class/security_device/security_sn";
        String CONFIG_PATH = "/sys/class/efuse/userdata";
        File ssn = new File(SECURITY_SN_PATH);
        String sn = null;

        Log.d(TAG, "getUserData mCpuId is " + mCpuId);

        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                sn = getunSecSn();
                // For ro.serialno: a value longer than 6 characters that starts with six zeros
                // keeps characters 6 up to 24, so a 30-character value yields 18 characters. Any
                // other value is returned unchanged.
                if (sn.length() > 6) {
                    if (sn.startsWith("000000")) {
                        int len = Math.min(sn.length(), 24);
                        sn = sn.substring(6, len);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ssn.exists()) {
            Log.d(TAG, "security_sn file is exist!!!");
            try {
                BufferedReader reader = new BufferedReader(new FileReader(
                        SECURITY_SN_PATH));

                try {
                    sn = reader.readLine();
                } finally {
                    reader.close();
                }

                // For the security node: a line longer than 6 characters drops its first 6 and is
                // capped at index 24, so 20 characters give characters 6 to 19. A line of 6
                // characters or fewer is returned whole.
                int len = Math.min(sn.length(), 24);
                if (len > 6) {
                    sn = sn.substring(6, len);
                }

                Log.d(TAG, "security userdata: " + sn + ", len: " + sn.length());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(
                        CONFIG_PATH));

                try {
                    sn = reader.readLine();
                } finally {
                    reader.close();
                }

                // For the efuse node: the first line is capped at 18 characters, and no prefix is
                // removed.
                int len = Math.min(sn.length(), 18);
                if (len > 0) {
                    sn = sn.substring(0, len);
                }

                Log.d(TAG, "userdata: " + sn + ", len: " + sn.length()
                        + ", getlen: " + len);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sn;
    }

    /**
     * Runs cat on /proc/cpuinfo through CommandRun and returns its combined output. The result is
     * never null, because run returns whatever text it collected, possibly empty, instead of
     * throwing.
     */
    private static String getCpuInfo() {
        String result = null;
        CommandRun cmdexe = new CommandRun();
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            result = cmdexe.run(args, "/system/bin/");
            Log.d(TAG, result);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Runs a command and returns its stdout and stderr merged, each 1024-byte chunk decoded with
     * the platform charset. With a null working directory the command is not started and an empty
     * string comes back; after a failure, the text gathered so far is returned. synchronized only
     * serializes calls on one instance, and getCpuInfo creates a new instance each time.
     */
    private static class CommandRun {
        public synchronized String run(String[] cmd, String workdirectory)
                throws IOException {
            String result = "";
            try {
                ProcessBuilder builder = new ProcessBuilder(cmd);
                InputStream in = null;
                // set the working directory as the command directory
                if (workdirectory != null) {
                    builder.directory(new File(workdirectory));
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    in = process.getInputStream();
                    byte[] re = new byte[1024];
                    int n;
                    while ((n = in.read(re)) != -1) {
                        result = result + new String(re, 0, n);
                    }
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Returns -1 for a null context or path, -2 if the file is missing, -4 if issuing the command
     * throws, and 0 otherwise. Mode 4 installs a patch without a reboot, mode 1 installs a package
     * and reboots into recovery, and any other mode installs a package without a reboot. On the
     * bootCommand path, a reboot request that returns ends in an IOException, so the result is -4.
     */
    public int setUpgradeImg(Context context, int mode, String strImagePathName) {
        int ret = -1;
        if (context == null) {
            Log.w(TAG, "context is null!!!");
        } else if (strImagePathName == null) {
            Log.w(TAG, "fileName is null!!!");
        } else {
            File packageFile = new File(strImagePathName);
            if (!packageFile.exists()) {
                Log.w(TAG, "file(" + strImagePathName + ") is not exists!!!");
                ret = -2;
            } else {
                boolean reboot = false;

                if (DEBUG)
                    Log.d(TAG, "fileName: " + strImagePathName + ", mode is "
                            + mode);

                try {
                    if (mode == 4) {
                        installPatch(context, packageFile);
                    } else {
                        reboot = mode == 1;
                        installPackage(context, packageFile, reboot);
                    }

                    ret = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -4;
                }
            }
        }

        return ret;
    }

    /**
     * Passes --install_directory with the given directory to recovery and requests a reboot in
     * both branches. Return codes: -1 for a null argument, -2 when the path is not a directory, -4
     * on an exception, 0 once the command has been issued.
     */
    public int doSystemReset(Context context, String apkDirectory) {
        int ret = -1;
        if (context == null) {
            Log.w(TAG, "context is null!!!");
        } else if (apkDirectory == null) {
            Log.w(TAG, "apkDirectory is null!!!");
        } else {
            File apkDirectoryFile = new File(apkDirectory);
            if (!apkDirectoryFile.isDirectory()) {
                Log.w(TAG, "directory(" + apkDirectory + ") is not exists!!!");
                ret = -2;
            } else {
                String arg = "--install_directory=" + apkDirectory;
                if (DEBUG)
                    Log.d(TAG, "arg is " + arg);

                try {
                    Log.d(TAG, "mCpuId is " + mCpuId);
                    if (mCpuId != null
                            && (mCpuId.contains("M6") || mCpuId
                                    .contains("AMLS8"))) {
                        // The five-parameter bootCommand (Context, String and three booleans) is
                        // found by reflection and invoked on a new instance. If the platform lacks
                        // that signature, getMethod throws and the method returns -4.
                        RecoverySystem rsys = new RecoverySystem();
                        RecoverySystem.class.getMethod("bootCommand", Context.class, String.class, boolean.class, boolean.class, boolean.class)
                        .invoke(rsys, context, arg, true, false, false);
                    } else {
                        bootCommand(context, arg, true);
                    }
                    ret = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -4;
                }
            }
        }

        return ret;
    }

    /**
     * Rewrites the canonical path through mFsTab, then hands --update_package with that path to
     * recovery. M6 and AMLS8 chips go through the reflected RecoverySystem call; all others go
     * through bootCommand. The canonical form resolves symlinks and relative parts first, so the
     * prefix match sees the real path.
     */
    private void installPackage(Context context, File packageFile,
            Boolean reboot) throws Exception {
        String filename = packageFile.getCanonicalPath();
        int count = mFsTab.size();
        if (DEBUG)
            Log.d(TAG, "count: " + count);
        for (int i = 0; i < count; i++) {
            FsTab fs = mFsTab.get(i);
            if (filename.startsWith(fs.device)) {
                if (DEBUG) {
                    Log.d(TAG, filename + ", " + fs.fstype + ", " + fs.device);
                }

                // String.replace swaps every occurrence of the prefix, not only the leading one.
                // The break stops later, shorter entries from rewriting the result again.
                filename = filename.replace(fs.device, fs.fstype);
                if (DEBUG)
                    Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        String arg = "--update_package=" + filename;
        if (DEBUG)
            Log.d(TAG, "arg is " + arg);

        Log.d(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null
                && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            RecoverySystem rsys = new RecoverySystem();
            RecoverySystem.class.getMethod("bootCommand", Context.class, String.class, boolean.class, boolean.class, boolean.class)
                    .invoke(rsys, context, arg, reboot, false, true);
        } else {
            bootCommand(context, arg, reboot);
        }
    }

    /**
     * Same path remapping as installPackage, but sends --update_patch and passes false for the
     * reboot flag on both paths.
     */
    private void installPatch(Context context, File patchFile)
            throws Exception {
        String filename = patchFile.getCanonicalPath();
        int count = mFsTab.size();
        if (DEBUG)
            Log.d(TAG, "count: " + count);

        for (int i = 0; i < count; i++) {
            FsTab fs = mFsTab.get(i);
            if (filename.startsWith(fs.device)) {
                if (DEBUG) {
                    Log.d(TAG, filename + ", " + fs.fstype + ", " + fs.device);
                }

                filename = filename.replace(fs.device, fs.fstype);
                if (DEBUG)
                    Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        String arg = "--update_patch=" + filename;
        if (DEBUG) {
            Log.d(TAG, "arg is " + arg);
        }
        Log.d(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null
                && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            RecoverySystem rsys = new RecoverySystem();
            RecoverySystem.class.getMethod("bootCommand", Context.class, String.class, boolean.class, boolean.class, boolean.class)
                    .invoke(rsys, context, arg, false, false, true);
        } else {
            bootCommand(context, arg, false);
        }
    }

    /**
     * Cancels a pending upgrade request. On M6 or AMLS8 chips it sets ubootenv.var.upgrade_step to
     * 0 and deletes the system recovery command file; otherwise it deletes the command file that
     * bootCommand writes. Either way it then writes 0 to the chip's need_reboot node.
     */
    public void resetUpdate() {
        Log.d(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null
                && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            SystemProperties.set("ubootenv.var.upgrade_step", "0");
            SYSTEM_RECOVERY_DIR.mkdirs();
            SYSTEM_COMMAND_FILE.delete();
        } else {
            RECOVERY_DIR.mkdirs();
            COMMAND_FILE.delete();
        }

        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            writeFile(NEED_REBOOT_FILE_M8, "0");
        } else {
            writeFile(NEED_REBOOT_FILE, "0");
        }
    }

    /**
     * Writes val with no newline, and only if the file already exists, which suits sysfs nodes
     * that cannot be created. IO errors are logged and otherwise ignored.
     */
    private void writeFile(File file, String val) {
        if (file.exists()) {
            Log.d(TAG, "wite " + file.getPath() + " val " + val);
            try {
                FileWriter fw = new FileWriter(file);
                fw.write(val, 0, val.length());
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recreates the recovery command file with arg and a newline as its whole content. With reboot
     * true it asks PowerManager to reboot into recovery; a successful reboot does not return, so
     * reaching the throw means it did not happen. With reboot false it writes 1 to the need_reboot
     * node instead.
     */
    private void bootCommand(Context context, String arg, Boolean reboot)
            throws Exception {
        java.lang.Runtime.getRuntime().exec("chmod 0777 /rs_data/upgrade");
        java.lang.Runtime.getRuntime().exec(
                "chmod 777 /rs_data/upgrade/command");
        RECOVERY_DIR.mkdirs();
        COMMAND_FILE.delete();

        FileWriter command = new FileWriter(COMMAND_FILE);
        try {
            command.write(arg);
            command.write("\n");
            // Runtime.exec starts each chmod and sync without waiting, so these processes may
            // still be running when the writer is closed and the method goes on.
            java.lang.Runtime.getRuntime().exec("chmod 0777 /rs_data/upgrade");
            java.lang.Runtime.getRuntime().exec(
                    "chmod 777 /rs_data/upgrade/command");
            java.lang.Runtime.getRuntime().exec("sync");
            java.lang.Runtime.getRuntime().exec("sync");
        } finally {
            command.close();
        }

        if (reboot) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            pm.reboot("recovery");

            throw new IOException("Reboot failed (no permissions?)");
        } else {
            Log.d(TAG, "user not reboot when has update zip");
            writeFile(NEED_REBOOT_FILE, "1");
        }
    }

    // hdmi hal
    public static final String ACTION_HDMI_HW_PLUGGED = "android.intent.action.HDMI_HW_PLUGGED";
    public static final String EXTRA_HDMI_PLUGGED_STATE = "state";

    /**
     * Returns true when the switch state node reads a nonzero integer. Up to 15 characters are
     * read, and the last one, the trailing newline, is dropped before parsing: 1 followed by a
     * newline gives n = 2, parses 1, and returns true. A read of one character or less, a parse
     * error, or a missing node gives false.
     */
    public boolean isHdmiPlugin() {
        boolean state = false;

        if ((new File("/sys/devices/virtual/switch/hdmi/state")).exists()) {
            FileReader print;
            int INITIAL_BUF_SIZE = 15;

            try {
                print = new FileReader(
                        "/sys/class/switch/hdmi/state");
                try {
                    int n;
                    char[] buffer = new char[INITIAL_BUF_SIZE];

                    // The loop body runs at most once, because it ends with break.
                    for(n = print.read(buffer); (n > 1);) {
                        int value = Integer.parseInt(new String(buffer, 0, n - 1));

                        state = value != 0;
                        break;
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "isHdmiPlugin, IOException!");
                } catch (NumberFormatException ex) {
                    Log.e(TAG, "isHdmiPlugin, NumberFormatException!");
                } finally {
                    try {
                        if (print != null)
                            print.close();
                    }
                    catch (IOException ex) {
                        Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                    }
                }
            }
            catch (IOException ex) {
                Log.e(TAG, "isHdmiPlugin, IOException!");
            }
        }

        return state;
    }

    /**
     * Parses the EDID dump. Lines after the Audio {format, channel, freq, cce} header and before
     * Speaker Allocation: are audio entries, and each entry's format is the text between its first
     * { and the next comma. Returns true once a format equals 10, e.g. for an entry {10, 6, ...}.
     * Returns false when none matches or the node cannot be read.
     */
    public boolean isSupportDolbyD() {
        boolean state = false;
        try {
            final String CONFIG_PATH = "/sys/class/amhdmitx/amhdmitx0/edid";
            BufferedReader rd = new BufferedReader(new FileReader(CONFIG_PATH));
            try {
                String line = null;
                ArrayList<String> edids = new ArrayList<String>();
                int flag = 0;
                while ((line = rd.readLine()) != null) {
                    if (DEBUG) {
                        Log.d(TAG, line);
                    }
                    if (line.startsWith("Audio {format, channel, freq, cce}")) {
                        flag = 1;
                        continue;
                    }
                    if (line.startsWith("Speaker Allocation:")) {
                        break;
                    }
                    if (flag == 1) {
                        edids.add(line);
                    }
                }

                int count = edids.size();
                for (int i = 0; i < count; i++) {
                    String ids = edids.get(i);
                    if (ids == null) {
                        continue;
                    }
                    int len = ids.length();
                    flag = 0;
                    StringBuffer strbf = new StringBuffer();
                    // Characters before { are skipped and a comma ends the scan, so a comma that
                    // comes before any { leaves the format empty.
                    for (int j = 0; j < len; j++) {
                        char ch = ids.charAt(j);
                        if (ch == '{') {
                            flag = 1;
                        } else if (ch == ',') {
                            break;
                        } else {
                            if (flag == 1) {
                                strbf.append(ch);
                            }
                        }
                    }
                    String str = new String(strbf);
                    Log.d(TAG, "support id: " + str);
                    if (str.equals("10")) {
                        state = true;
                        break;
                    }
                }

            } finally {
                rd.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "isSupportDolbyD FileNotFoundException");
            state = false;
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
        }
        return state;
    }

    /**
     * Returns 1 when outputmode occurs as a substring in the first 99 characters of disp_cap, -1
     * when the read returns nothing, and 0 when it is absent or the node cannot be read. Because
     * this is a substring match, 1080p also matches a listed 1080p50hz.
     */
    private int checkHDMIMode(String outputmode) {
        final String CONFIG_PATH = "/sys/class/amhdmitx/amhdmitx0/disp_cap";
        char[] buf = new char[100];
        int state = 0;
        try {
            FileReader rd = new FileReader(CONFIG_PATH);
            int count = rd.read(buf, 0, 99);
            rd.close();
            if (count <= 0) {
                Log.w(TAG, "checkHDMIMode, read len is less or equal 0!!!");
                return -1;
            }
            buf[count] = '\n';
            String allHdmiValues = new String(buf, 0, count);
            if (DEBUG) {
                Log.d(TAG, "checkHDMIMode, allHdmiValues: "+allHdmiValues);
            }
            int index1 = -1;
            index1 = allHdmiValues.indexOf(outputmode);
            if (index1 >= 0) {
                state = 1;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "checkHDMIMode FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    // return whether tvout is support the input outputmode
    public boolean isSupportHDMIMode(final String outputmode) {
        // Only state 1 counts; both -1 and 0 give false.
        int state = checkHDMIMode(outputmode);
        return state == 1;
    }

    public String getCurOutputMode() {
        return SystemProperties.get("ubootenv.var.outputmode");
    }

    // return true if system need auto recover display mode
    public boolean hdmiNeedautoRecoverdisplaymode() {
        // True when the current mode is not found and the read did not come back empty (state 0,
        // which also covers a missing node). An empty read (-1) gives false. For example, current
        // mode 720p with disp_cap listing only 1080p gives true.
        final String mCurOutputMode = getCurOutputMode();
        int state = checkHDMIMode(mCurOutputMode);
        return (state >= 0 && state != 1);
    }

    // return the best supported display mode, or the current one if none matches
    public String hdmiGetautodisplaymode() {
        // Makes two passes over the same list, ordered from the highest resolution down. The first
        // pass looks for each mode followed by an asterisk in disp_cap, and the second looks for
        // the plain name. For example, disp_cap holding 720p* and 1080i returns 720p from the
        // first pass, even though 1080i ranks higher. Each check rereads the node.
        final String mCurOutputMode = getCurOutputMode();
        final String[][] mOutputModes = {
                {"1080p50hz*", "1080p50hz"},
                {"1080p*", "1080p"},
                {"1080i50hz*", "1080i50hz"},
                {"1080i*", "1080i"},
                {"720p50hz*", "720p50hz"},
                {"720p*", "720p"},
                {"576i*", "576i"},
                {"480i*", "480i"}
                };
        int count = mOutputModes.length;
        int i;
        for (i = 0; i < count; i++) {
            String outputstr = mOutputModes[i][0];
            if (isSupportHDMIMode(outputstr)) {
                String reoutputmode = mOutputModes[i][1];
                return reoutputmode;
            }
        }
        for (i = 0; i < count; i++) {
            String reoutputstr = mOutputModes[i][1];
            if (isSupportHDMIMode(reoutputstr)) {
                return reoutputstr;
            }
        }
        return mCurOutputMode;
    }

    // return the preferred display mode according to input outputmode
    public String getPreferDispMode(String outputmode) {
        // Tries outputmode plus 50hz*, then outputmode plus *, then outputmode plus 50hz against
        // disp_cap, and returns the match without its asterisk. For example, 1080p with disp_cap
        // holding 1080p50hz fails the first two and returns 1080p50hz from the third. Falls back
        // to outputmode when nothing matches or the read is empty or fails.
        try {
            HashMap<Integer, String> mOutputModeList = new HashMap<Integer, String>();
            mOutputModeList.put(0, outputmode+"50hz*");
            mOutputModeList.put(1, outputmode+"*");
            mOutputModeList.put(2, outputmode+"50hz");

            HashMap<Integer, String> mROutputModeList = new HashMap<Integer, String>();
            mROutputModeList.put(0, outputmode+"50hz");
            mROutputModeList.put(1, ""+outputmode);
            mROutputModeList.put(2, outputmode+"50hz");

            char[] buf = new char[100];
            String allHdmiValues = null;
            final String CONFIG_PATH = "/sys/class/amhdmitx/amhdmitx0/disp_cap";
            FileReader rd = new FileReader(CONFIG_PATH);
            int count = rd.read(buf, 0, 99);
            rd.close();
            if (count <= 0) {
                Log.w(TAG, "getPreferDispMode, read len is less or equal 0!!!");
                return outputmode;
            }

            buf[count] = '\n';
            allHdmiValues = new String(buf, 0, count);
            Log.d(TAG, "getPreferDispMode, allHdmiValues is " + allHdmiValues);

            int index = -1;
            int size = mOutputModeList.size();
            for (int i = 0; i < size; i++) {
                String mOutputmode = mOutputModeList.get(i);
                index = allHdmiValues.indexOf(mOutputmode);
                if (index >= 0) {
                    String reOutputmode = mROutputModeList.get(i);
                    return reOutputmode;
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getPreferDispMode, FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputmode;
    }

    // return the hdmi plugged state
    public boolean isHDMIPlugin() {
        // Same result as isHdmiPlugin.
        return isHdmiPlugin();
    }

    /**
     * The ubootenv.var.audiodrcmode property decides the state: 1 means on, so both scale lines of
     * the DRC node should show 100%, and anything else means off, so they should show 0%. Unless
     * the node reads exactly three lines whose second and third contain that percentage, it is
     * rewritten through openDRC or closeDRC, which also reset the property. The return value comes
     * from the property, not from the node.
     */
    public boolean getDRCState() {
        boolean state = false, reset = true;
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        final String tag = SystemProperties.get("ubootenv.var.audiodrcmode");
        String fstr = "0%";

        Log.d(TAG, "ubootenv.var.audiodrcmode is " + tag);

        if ("1".equals(tag)) {
            state = true;
            fstr = "100%";
        }

        try {
            BufferedReader rd = new BufferedReader(new FileReader(CONFIG_PATH));
            try {
                String line = null;
                ArrayList<String> strs = new ArrayList<String>();
                while ((line = rd.readLine()) != null) {
                    if (DEBUG)
                        Log.d(TAG, line);
                    strs.add(line);
                }

                if (strs.size() == 3) {
                    String line1 = strs.get(1);
                    String line2 = strs.get(2);
                    if (line1 != null && line2 != null && line1.contains(fstr)
                            && line2.contains(fstr)) {
                        reset = false;
                    }
                }
            } finally {
                rd.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getDRCState FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "reset is " + reset);
        Log.d(TAG, "state is " + state);
        if (reset) {
            if (state) {
                openDRC();
            } else {
                closeDRC();
            }
        }

        return state;
    }

    /**
     * Each scale setting gets its own open, write and close, so a failure on the first does not
     * skip the second; either failure makes the result false. The property is set to 1 whether or
     * not the writes succeeded.
     */
    public boolean openDRC() {
        boolean state = true;
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        final String buf1 = "drchighcutscale 64";
        final String buf2 = "drclowboostscale 64";

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf1);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf2);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        SystemProperties.set("ubootenv.var.audiodrcmode", "1");

        return state;
    }

    /**
     * Mirror of openDRC: both scales are written as 0 and the property is set to 0, again
     * regardless of write success.
     */
    public boolean closeDRC() {
        boolean state = true;
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        final String buf1 = "drchighcutscale 0";
        final String buf2 = "drclowboostscale 0";

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf1);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try {
                out.write(buf2);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        SystemProperties.set("ubootenv.var.audiodrcmode", "0");

        return state;
    }


    /**
     * Starts an install through PackageManager.installPackage, found by reflection, with the flag
     * that replaces an existing package. Returns 0 once the request is handed over, not when
     * installation finishes; the outcome arrives later in PackageInstallObserver. Returns -1 if
     * the method is missing or the call throws.
     */
    public int install_apk_slient(Context context, String apk_filepath) {
        int ret = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInstallObserver observer = new PackageInstallObserver(context);
            observer.apkpath = apk_filepath;
            if (DEBUG)
                Log.d(TAG, "install_apk_slient: " + observer.apkpath);
            pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                .invoke(pm, Uri.fromFile(new File(apk_filepath)), observer, pm.INSTALL_REPLACE_EXISTING, null);

        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Calls deletePackage directly with flags 0. A return of 0 only means the request was
     * accepted; the result arrives later in PackageDeleteObserver.
     */
    public int uninstall_apk_slient(Context context, String apk_pkgname) {
        int ret = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageDeleteObserver observer = new PackageDeleteObserver(context);
            observer.pkgpath = apk_pkgname;
            if (DEBUG)
                Log.d(TAG, "uninstall_apk_slient: " + observer.pkgpath);

            pm.deletePackage(apk_pkgname, observer, 0);

        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Invokes a no-argument getBPlaneIpAddr method on ConnectivityManager by reflection. Returns
     * null when the service or the method is absent, or the call fails.
     */
    public String getBPlaneIpAddr(Context context) {
        String ipAddrString = null;
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService("connectivity");
        if (connMgr != null) {
            try {
                ipAddrString = (String) connMgr.getClass().getMethod("getBPlaneIpAddr").invoke(connMgr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ipAddrString;
    }

    /**
     * Callback for install_apk_slient: success does nothing, and any other return code broadcasts
     * the install-failure action through the stored context. apkpath is used only for logging.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        String apkpath = null;

        Context mContext;
        PackageInstallObserver(Context context){
            mContext = context;
        }

        public void packageInstalled(String packageName, int returnCode) {
            if (DEBUG)
                Log.d(TAG, "packageInstalled returncode: " + returnCode);
            if (returnCode == mContext.getPackageManager().INSTALL_SUCCEEDED) {

            } else {
                Log.w(TAG, "packageInstalled install fail");
                final Intent intent1;
                intent1 = new Intent(
                ("com.amlogic.tv.ott.home.installfail"));

                mContext.sendBroadcast(intent1);
            }
        }
    }

    /**
     * Callback for uninstall_apk_slient: success does nothing, and any other return code
     * broadcasts the uninstall-failure action. pkgpath is used only for logging.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        String pkgpath = null;
        Context mContext;

        PackageDeleteObserver(Context context){
            mContext = context;
        }
        public void packageDeleted(String packageName, int returnCode) {
            if (DEBUG)
                Log.d(TAG, "packageDeleted returncode: " + returnCode);
            if (returnCode == mContext.getPackageManager().DELETE_SUCCEEDED) {

            } else {
                Log.w(TAG, "packageDeleted uninstall fail");
                final Intent intent1;
                intent1 = new Intent(
                ("com.amlogic.tv.ott.home.uninstallfail"));

                mContext.sendBroadcast(intent1);
            }
        }
    }

    // get hardware infomation
    private class Info {
        /**
         * One line of a /proc style file split on whitespace: tag is the first token and value the
         * second.
         */
        public String tag;
        public String value;
    }

    /**
     * Reads the whole file, then keeps each line with at least two whitespace-separated tokens.
     * For example, MemTotal: 2048000 kB gives tag MemTotal: and value 2048000. A line with leading
     * whitespace yields an empty first token. Returns null for a null path or any read error.
     */
    private ArrayList<Info> getInfos(String str) {
        if (str == null) {
            Log.w(TAG, "getInfos, path is null!!!");

            return null;
        }

        ArrayList<Info> mInfos = new ArrayList<Info>();

        try {
            FileReader fileReader = new FileReader(str);
            BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
            String tempStr;

            ArrayList<String> strs = new ArrayList<String>();
            while ((tempStr = bufferReader.readLine()) != null) {
                strs.add(tempStr);
            }

            bufferReader.close();
            fileReader.close();

            int len = strs.size();
            for (int i = 0; i < len; i++) {
                tempStr = strs.get(i);
                if (tempStr != null) {
                    String[] arrayOfStr = tempStr.split("\\s+");
                    if (arrayOfStr != null && arrayOfStr.length >= 2) {
                        Info info = new Info();
                        info.tag = arrayOfStr[0];
                        info.value = arrayOfStr[1];
                        mInfos.add(info);
                    }
                }
            }

            return mInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a fixed value; nothing is read from the device.
     */
    public String getFactoryInfo() {
        return "9901A0";
    }

    /**
     * Returns a fixed string; nothing is read from the device.
     */
    public String getHardwareVersion() {
        return "BESTV V1000 HW 1.0";
    }

    /**
     * Adds up the MemFree: and Cached: values from /proc/meminfo, in the file's kB units, and
     * stops once both are counted; 300000 and 500000 give 800000. The exact tag match leaves out
     * lines such as SwapCached:. Returns 0 if the file cannot be read.
     */
    private String getAvailMemory() {
        final String free_tag = "MemFree:";
        final String cache_tag = "Cached:";
        long size = 0;
        int num = 0;

        ArrayList<Info> mInfo = getInfos("/proc/meminfo");
        if (mInfo != null) {
            int len = mInfo.size();
            for (int i = 0; i < len; i++) {
                Info info = mInfo.get(i);
                if (info != null) {
                    if (free_tag.equals(info.tag)
                            || cache_tag.equals(info.tag)) {
                        size += Long.parseLong(info.value);
                        num++;
                    }
                }

                if (num >= 2) {
                    break;
                }
            }
        }

        return Long.toString(size);
    }

    /**
     * Returns the MemTotal: value in kB as text, or 0 if the file cannot be read.
     */
    private String getTotalMemory() {
        final String total_tag = "MemTotal:";
        long size = 0;

        ArrayList<Info> mInfo = getInfos("/proc/meminfo");
        if (mInfo != null) {
            int len = mInfo.size();
            for (int i = 0; i < len; i++) {
                Info info = mInfo.get(i);
                if (info != null) {
                    if (total_tag.equals(info.tag)) {
                        size += Long.parseLong(info.value);
                    }
                }
            }
        }

        return Long.toString(size);
    }

    public String getPhyMemSize() {
        return getTotalMemory();
    }

    /**
     * Computes sizes in KiB from StatFs block counts, multiplying in long so large volumes do not
     * overflow int; 4096-byte blocks times 1000 blocks divided by 1024 gives 4000. Returns 0 for a
     * null path or when StatFs throws.
     */
    private long getStorageSizeKB(String path, int tag) {
        long mTotalSize = 0;

        if (path == null) {
            Log.w(TAG, "getStorageSizeKB, path is null!!!");
        } else {
            try {
                StatFs statfs = new StatFs(path);
                long blockSize = statfs.getBlockSize();
                long totalBlocks = statfs.getBlockCount();
                long availableBlocks = statfs.getAvailableBlocks();
                mTotalSize = totalBlocks * blockSize / 1024;
                long mAvailSize = availableBlocks * blockSize / 1024;

                mTotalSize = (tag == AVAILABLE_SIZE) ? mAvailSize : mTotalSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mTotalSize;
    }

    /**
     * Total size of /mnt/sdcard/ in KiB as text, or 0 on failure.
     */
    public String getStorageSize() {
        long mTotalSize = getStorageSizeKB("/mnt/sdcard/", TOTAL_SIZE);
        return Long.toString(mTotalSize);
    }

    private String pad(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Formats seconds as h:mm:ss, with hours not wrapped; an input of 0 is shown as 0:00:01. For
     * example, 3725 gives s 5, m 2 and h 1, so 1:02:05.
     */
    private String convert(long t) {
        t = (t == 0) ? 1 : t;
        int s = (int) (t % 60);
        int m = (int) ((t / 60) % 60);
        int h = (int) (t / 3600);
        return h + ":" + pad(m) + ":" + pad(s);
    }

    /**
     * Based on SystemClock.uptimeMillis, which does not count time spent in deep sleep.
     */
    public String getUpTime() {
        return convert(SystemClock.uptimeMillis() / 1000);
    }

    /**
     * Refreshes the shared mCurConfig from the activity manager. If that call fails, the last
     * loaded scale, or the Configuration default, is returned.
     */
    public String getFontScale() {
        try {
            mCurConfig
                    .updateFrom(ActivityManagerNative.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to retrieve font size");
        }

        return "" + mCurConfig.fontScale;
    }

    /**
     * Sets the scale on mCurConfig and pushes the whole object as the persistent configuration.
     * Call getFontScale first, so the other fields hold current values rather than defaults.
     */
    public boolean setFontScale(float value) {
        try {
            mCurConfig.fontScale = value;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(
                    mCurConfig);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to save font size");
        }

        return false;
    }

    /**
     * Returns ro.sf.lcd_density as text, or an empty string when it is unset.
     */
    public String getLcdDensity() {
        return  SystemProperties.get("ro.sf.lcd_density");
    }

    /**
     * Based on SystemClock.elapsedRealtime, which counts deep sleep, unlike getUpTime.
     */
    public String getElapsedRealTime() {
        return convert(SystemClock.elapsedRealtime() / 1000);
    }
}
