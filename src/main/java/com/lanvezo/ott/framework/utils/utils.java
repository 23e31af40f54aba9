package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 工具类
 *
 */
public class utils {
    private static final String TAG = "utils";
    private static String APP_TAG = "";
    static boolean mbLOGD = true;
    static boolean mbLOGI = true;
    static boolean mbLOGW = true;
    static boolean mbLOGE = true;
    static boolean mbPrintByteArray = true;
    /**
     * SimpleDateFormat is not thread-safe; yearEndSecond is synchronized around this shared
     * instance.
     */
    private static SimpleDateFormat dateFormatToSs = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 设置printbytearray输出标志。考虑到输出的内容过多，提供此方法
     *
     * @param flag 标识
     */
    public static void setPrintByteArrayFlag(boolean flag) {
        mbPrintByteArray = flag;
    }

    /**
     * 设置日志输出统一tag，为了方便搜索
     *
     * @param str log tag
     */
    public static void setAppTag(String str) {
        APP_TAG = str;
    }

    /**
     * 关闭日志打印
     */
    public static void closeLog() {
        mbLOGD = false;
        mbLOGI = false;
        mbLOGW = false;
        mbLOGE = false;
    }

    /**
     * 开启日志打印
     */
    public static void openLog() {
        mbLOGD = true;
        mbLOGI = true;
        mbLOGW = true;
        mbLOGE = true;
    }

    /**
     * 打印debug日志
     *
     * @param log the log
     * @return int
     */
    public static int LOGD(String log) {
        return LOGD("", log);
    }

    /**
     * 打印debug日志
     *
     * @param tag the tag
     * @param log the log
     * @return the int
     */
    public static int LOGD(String tag, String log) {
        int ret = 0;
        if (mbLOGD) {
            // With an app tag set, every debug line goes under that one tag, with the thread id
            // and the caller's tag put at the front of the message.
            if (isNotNull(APP_TAG)) {
                ret = Log.d(APP_TAG, " (" + Thread.currentThread().getId() + ") " + tag + " --- " + log);
            } else {
                ret = Log.d(tag, log);
            }
        }
        return ret;
    }

    /**
     * 打印Info日志
     *
     * @param tag the tag
     * @param log the log
     * @return int
     */
    public static int LOGI(String tag, String log) {
        int ret = 0;
        if (mbLOGI) {
            ret = Log.i(tag, log);
        }
        return ret;
    }

    /**
     * 打印Warnning日志
     *
     * @param tag the tag
     * @param log the log
     * @return int
     */
    public static int LOGW(String tag, String log) {
        int ret = 0;
        if (mbLOGW) {
            ret = Log.w(tag, log);
        }
        return ret;
    }

    /**
     * 打印error日志
     *
     * @param tag the tag
     * @param log the log
     * @return int
     */
    public static int LOGE(String tag, String log) {
        int ret = 0;
        if (mbLOGE) {
            ret = Log.e(tag, log);
        }
        return ret;
    }

    /**
     * Int to byte array.
     *
     * @param source the source
     * @param dest   the dest
     * @param offset the offset
     */
    public static void intToByteArray(int source, byte[] dest, int offset) {
        if (dest == null) {
            return;
        }

        // The 4 bytes at offset must fit; for example, offset 2 needs length of at least 6. A null
        // dest is silently ignored instead.
        if (dest.length < offset + 4) { throw new IndexOutOfBoundsException(); }

        // Big-endian order: 0x01020304 becomes bytes 01 02 03 04.
        dest[offset + 0] = (byte) ((source >> 24) & 0xFF);
        dest[offset + 1] = (byte) ((source >> 16) & 0xFF);
        dest[offset + 2] = (byte) ((source >> 8) & 0xFF);
        dest[offset + 3] = (byte) (source & 0xFF);
    }

    /**
     * String到ByteArray转换，拷贝getBytes()得到的字节
     *
     * @param source 源数据
     * @param dest   目标数据
     * @param offset 偏移量
     * @return the int
     */
    public static int stringToByteArray(String source, byte[] dest, int offset) {
        // len counts the bytes of getBytes() in the platform charset, so multi-byte characters are
        // copied whole.
        byte[] strByte = source.getBytes();
        int len = strByte.length;
        if (dest == null || len <= 0) { return 0; }
        // Output is cut down to fit dest; the return value is the number of bytes really written.
        if (dest.length < len + offset) {
            len = dest.length - offset;
        }
        for (int index = 0; index < len; index++) {
            dest[index + offset] = strByte[index];
        }

        return len;
    }

    /**
     * ByteArray转为可打印的16进制Str
     *
     * @param source 源数据
     * @param offset 偏移量
     * @param size   大小
     * @return the string
     */
    public static String ByteArrayToPrintString(byte[] source, int offset, int size) {
        String dest = "";
        if (!mbPrintByteArray) { return dest; }
        if (source == null || source.length <= 0) { return dest; }
        // The range is clipped to the array end, so an oversized size is harmless. Each byte
        // becomes two lowercase hex digits plus a space, for example {0x0A,0xFF} gives "0a ff ".
        for (int tmp = offset; tmp < source.length && tmp < (offset + size); tmp++) {
            String strTmp = String.format("%02x ", source[tmp]);
            dest = dest + strTmp;
        }
        return dest;
    }

    /**
     * String To Long
     *
     * @param src the src
     * @return the long
     */
    public static long stringToLong(String src) {
        return stringToLong(src, 0);
    }

    /**
     * String To Long
     *
     * @param src the src
     * @param def the def
     * @return the long
     */
    public static long stringToLong(String src, long def) {
        long ret = def;
        try {
            // Blank or whitespace-only input returns def without an attempt to parse; a parse
            // error also gives def.
            if (isNotNull(src)) {
                ret = Long.parseLong(src);
            } else {
                LOGD("stringToLong: src is empty");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = def;
        }
        return ret;
    }

    /**
     * String To Int
     *
     * @param src the src
     * @return the int
     */
    public static int stringToInt(String src) {
        return stringToInt(src, 0);
    }

    /**
     * String To Int
     *
     * @param src the src
     * @param def the def
     * @return the int
     */
    public static int stringToInt(String src, int def) {
        int ret = def;
        try {
            if (isNotNull(src)) {
                ret = Integer.parseInt(src);
            } else {
                LOGD("stringToInt: src is empty");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = def;
        }
        return ret;
    }

    /**
     * String To boolean
     *
     * @param src the src
     * @return the boolean
     */
    public static boolean stringToBoolean(String src) {
        return stringToBoolean(src, false);
    }

    /**
     * String To boolean
     *
     * @param src the src
     * @param def the def
     * @return the boolean
     */
    public static boolean stringToBoolean(String src, boolean def) {
        boolean ret = def;
        try {
            // Only a numeric string above zero means true; "true", "0", negative or unparsable
            // text all fall back to def. Since stringToInt never throws, this catch never changes
            // the result.
            if (stringToInt(src) > 0) {
                ret = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = def;
        }
        return ret;
    }

    /**
     * Integer To String
     *
     * @param arg the arg
     * @return the string
     */
    public static String intToString(Integer arg) {
        return arg == null ? "" : arg.toString();
    }

    /**
     * byteArrayToHexString
     *
     * @param source 源数据
     * @param offset 偏移量
     * @param size   大小
     * @return the string
     */
    public static String byteArrayToHexString(byte[] source, int offset, int size) {
        String dest = "";
        int len = source == null ? 0 : source.length;
        if (source == null || len <= 0) { return dest; }
        for (int tmp = offset; tmp < len && tmp < (offset + size); tmp++) {
            // Same as ByteArrayToPrintString but with no separators, and it ignores
            // mbPrintByteArray. For example {0x0A,0xFF} gives "0aff".
            String strTmp = String.format("%02x", source[tmp]);
            dest = dest + strTmp;
        }
        return dest;

    }

    /**
     * 字符串是否为空
     *
     * @param arg the arg
     * @return the boolean
     */
    public static boolean isNull(String arg) {
        boolean result = false;
        // Whitespace-only strings count as null here too.
        if (null == arg || "".equals(arg.trim())) {
            result = true;
        }
        return result;
    }

    /**
     * 字符串是否非空
     *
     * @param arg the arg
     * @return the boolean
     */
    public static boolean isNotNull(String arg) {
        boolean result = true;
        if (null == arg || "".equals(arg.trim())) {
            result = false;
        }
        return result;
    }

    /**
     * 是否有sdcard
     *
     * @return the boolean
     */
    public static boolean isSdcardAble() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 取内部扩展存储卡目录
     *
     * @return the string
     */
    public static String getInternalSDCardDir() {
        String ret = "/mnt/sdcard";
        File file = new File(ret);
        if (!file.exists() || !file.canWrite()) {
            ret = null;
        }
        return ret;
    }

    /**
     * 取外部扩展存储卡目录
     *
     * @return the string
     */
    public static String getExternalSDCardDir() {
        String ret = "/mnt/sdcard/external_sdcard";
        File file = new File(ret);
        // The directory must also show up in the output of "df", which needs a child process each
        // call.
        if (!file.exists() || !file.canWrite() || doExec("df").indexOf(ret) < 0) {
            ret = null;
        }
        return ret;
    }

    /**
     * Gets usb dir.
     *
     * @return the usb dir
     */
    public static String getUsbDir() {
        String ret = null;
        File file = new File("/mnt");
        if (file.isDirectory()) {
            String[] subfiles = file.list();
            if (subfiles != null) {
                for (int index = 0; index < subfiles.length; index++) {
                    // Returns the first /mnt entry whose name starts with "sd" and is not exactly
                    // "sdcard"; the order of list() is not guaranteed.
                    if (subfiles[index].toLowerCase().startsWith("sd") && subfiles[index].compareToIgnoreCase("sdcard") != 0) {
                        ret = subfiles[index];
                        break;
                    }
                }
            }
        }
        if (ret != null) ret = "/mnt/" + ret;
        return ret;
    }

    /**
     * Do exec string.
     *
     * @param cmd the cmd
     * @return the string
     */
    public static String doExec(String cmd) {
        String s = "";
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            // Only stdout is read; the reader is closed and the process destroyed however reading
            // ends, and an IOException keeps what was read so far.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line = null;
                while ((line = in.readLine()) != null) {
                    s += line + "\n";
                }
            } finally {
                p.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LOGD(TAG, "doExec '" + cmd + "' return " + s);
        return s;
    }

    /**
     * 获取mac地址
     *
     * @param devName 设备名：如eth0
     * @return the mac address
     */
    public static String getMacAddress(String devName) {
        String mac = "";
        try {
            // 遍历所有的网络接口
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = (NetworkInterface) en.nextElement();
                if (intf != null) {
                    // A blank devName takes the first interface found that has a hardware address;
                    // a named interface without one gives "".
                    if (devName == null || devName.trim().length() <= 0 || intf.getName().equalsIgnoreCase(devName)) {
                        byte[] hardwareAddr = intf.getHardwareAddress();
                        if (hardwareAddr == null) continue;
                        mac = byteArrayToHexString(hardwareAddr, 0, hardwareAddr.length);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LOGD(TAG, "getMacAddress : " + mac);
        return mac;
    }

    /**
     * 获取ip地址
     *
     * @param devName 设备名：如eth0
     * @return the ip address
     */
    public static String getIPAddress(String devName) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                // 遍历所有的网络接口
                for (; en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    if (intf != null) {
                        // A blank devName searches every interface, in the order the platform
                        // returns them.
                        if (devName != null && devName.trim().length() > 0) {
                            if (!intf.getName().equalsIgnoreCase(devName)) {
                                continue;
                            }
                        }
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        if (enumIpAddr != null) {
                            // 遍历所有的ip地址
                            for (; enumIpAddr.hasMoreElements(); ) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                // 非回环或链路本地地址
                                if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                                    ip = inetAddress.getHostAddress().toString();
                                    return ip;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * null转为空字符串
     *
     * @param value 源
     * @return the value
     */
    public static String safeString(String value) {
        String ret = value;
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * 年月日时分秒格式化
     *
     * @return the string
     */
    public static synchronized String yearEndSecond() {
        return dateFormatToSs.format(new Date());
    }

    /**
     * 打印应用信息
     *
     * @param ct the ct
     */
    public static void printAppInfo(Context ct) {
        try {
            PackageInfo packageInfo = ct.getPackageManager().getPackageInfo(ct.getPackageName(), 0);
            LOGD(TAG, "version name : " + packageInfo.versionName + ",version code : " + packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 属性名首字母大写
     *
     * @param arg the arg
     * @return the string
     */
    public static String firstUpperCase(String arg) {
        // Throws on an empty or null string; fields are never empty, so reflection callers stay
        // safe.
        return new StringBuilder().append(Character.toUpperCase(arg.charAt(0))).append(arg.substring(1)).toString();
    }

    /**
     * 简单的打印Object属性
     *
     * @param obj the obj
     * @return string
     */
    public static String objToString(Object obj) {
        String ret = "";
        try {
            Class descClass = obj.getClass();
            Field[] descFields = descClass.getDeclaredFields();
            if (descFields != null) {
                // 遍历属性
                for (Field field : descFields) {
                    String name = firstUpperCase(field.getName());
                    try {
                        // Only getX getters declared on the class itself are printed; boolean isX
                        // getters and fields with no getter are skipped without a message.
                        Method getMethod = descClass.getDeclaredMethod("get" + name);
                        ret += "\n" + name + "=" + getMethod.invoke(obj);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }
}
