/*
 * Returns device and EPG account values, most of them read from Android system properties through
 * a singleton. getInstance checks the app id and context. On the first successful call it loads
 * the SystemProperties class by name and assigns every property key to the static fields. Later
 * calls only replace the stored context. Nearly every getter passes its key to
 * getSystemProperties, which calls SystemProperties.get by reflection and returns null on any
 * failure. The business parameter comes from Settings.Secure instead, and the framework version
 * from the package manager. Both of these use the stored context.
 */
package com.welvazo.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class GetSysInfo {
    /**
     * Every key is null until the first successful getInstance call fills it in.
     */
    private static String PNAME_serialno = null;
    private static String PNAME_FirmwareVersion = null;
    private static String PNAME_TerminalType = null;
    private static String PNAME_HardwareVersion = null;

    private static String PNAME_EPG_USERID = null;
    private static String PNAME_EPG_province = null;
    private static String PNAME_EPG_LoginStatus = null;
    private static String PNAME_EPG_Token = null;
    private static String PNAME_EPG_MobileUSERID = null;
    private static String PNAME_EPG_MobileToken = null;
    private static String PNAME_EPG_MobileDeviceId = null;
    private static String PNAME_EPG_IndexUrl = null;
    private static String PNAME_EPG_IndexUrl_old = null;
    private static String PNAME_EPG_cmcchomeurl = null;
    private static String PNAME_EPG_gd_tvid = null;//authcode == gd_tvid
    private static String PNAME_EPG_eccode = null;
    private static String PNAME_EPG_copyrightid = null;
    private static String PNAME_EPG_eccoporationcode = null;
    private static String PNAME_EPG_CpCode = null;
    private static String PNAME_EPG_CityCode = null;
    private static String PNAME_EPG_UserGroup = null;
    private static String PNAME_EPG_AccountIdentity = null;
    private static String PNAME_SECURE_EPG_BUSINESS_PARAM = null;

    private static String PNAME_FRAME_WORK_VERSION = null;
    private static String PNAME_DEVICE_ID = null;

    /**
     * Looked up by name at runtime, and its static get(String) is reached only through reflection.
     */
    private static Class<?> systemPropertiesClass = null;
    private static GetSysInfo mInstance = null;
    /**
     * Replaced on every successful getInstance call. getEpgBusinessParam and getFrameworkVersion
     * need it.
     */
    private static Context context = null;

    public String getFirmwareVersion() {
        return getSystemProperties(PNAME_FirmwareVersion);
    }
    public String getSnNum() {
        return getSystemProperties(PNAME_serialno);
    }
    public String getTerminalType() {
        return getSystemProperties(PNAME_TerminalType);
    }
    public String getHardwareVersion() {
        return getSystemProperties(PNAME_HardwareVersion);
    }
    public String getEpgUserId() {
        return getSystemProperties(PNAME_EPG_USERID);
    }
    public boolean isEpgLogined() {
        String value = getSystemProperties(PNAME_EPG_LoginStatus);
        // Only the exact string "1" counts as logged in. A null value, "0" or any other value
        // gives false.
        return "1".equals(value);
    }
    public String getTVID() {
        return getSystemProperties(PNAME_EPG_gd_tvid);
    }
    public String getEpgToken() {
        return getSystemProperties(PNAME_EPG_Token);
    }
    public String getEpgMobileUserId() {
        return getSystemProperties(PNAME_EPG_MobileUSERID);
    }
    public String getEpgMobileToken() {
        return getSystemProperties(PNAME_EPG_MobileToken);
    }
    public String getEpgMobileDeviceId() {
        return getSystemProperties(PNAME_EPG_MobileDeviceId);
    }

    public String getEpgProvince() {
        return getSystemProperties(PNAME_EPG_province);
    }

    public String getEpgCpCode() {
        return getSystemProperties(PNAME_EPG_CpCode);
    }

    public String getEpgCityCode() {
        return getSystemProperties(PNAME_EPG_CityCode);
    }

    /**
     * Falls back to the older key when the first lookup returns null or an empty string.
     */
    public String getEpgIndexUrl() {
        String value = getSystemProperties(PNAME_EPG_IndexUrl);
        // For example, if epg.indexurl is empty, the value of epg.indexwsurl is returned, even
        // when that one is null or empty too.
        if (value == null || value.isEmpty()) {
            //if not found, try to get from old epg env!
            value = getSystemProperties(PNAME_EPG_IndexUrl_old);
        }
        return value;
    }

    public String getEpgCmccHomeUrl() {
        return getSystemProperties(PNAME_EPG_cmcchomeurl);
    }

    public String getEpgEccode() {
        return getSystemProperties(PNAME_EPG_eccode);
    }

    public String getEpgCopyrightId() {
        return getSystemProperties(PNAME_EPG_copyrightid);
    }

    public String getEpgEccoporationCode() {
        return getSystemProperties(PNAME_EPG_eccoporationcode);
    }

    public String getEpgUserGroup() {
        return getSystemProperties(PNAME_EPG_UserGroup);
    }

    public String getEpgAccountIdentity() {
        return getSystemProperties(PNAME_EPG_AccountIdentity);
    }

    public String getEpgBusinessParam() {
        // Read from the secure settings table rather than from system properties.
        // Settings.Secure.getString gives null when the name is not set.
        return Settings.Secure.getString(context.getContentResolver(), PNAME_SECURE_EPG_BUSINESS_PARAM);
    }

    /**
     * get framework version
     * @return version, such as "xxxx" or "unknown,not found SWSettings."
     */
    public String getFrameworkVersion() {
        // This default is returned unchanged when the package lookup throws NameNotFoundException.
        String value = "unknown,not found SWSettings.";
        try {
            PackageManager PKG_MGR = context.getPackageManager();
            PackageInfo pi = PKG_MGR.getPackageInfo(PNAME_FRAME_WORK_VERSION,
                    PackageManager.GET_ACTIVITIES);
            // Only versionName is taken from the PackageInfo. The flag passed to the lookup does
            // not affect it.
            value = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing;
        }
        return value;
    }

    /**
     * get device id
     * @return device id
     */
    public String getDeviceId() {
        return getSystemProperties(PNAME_DEVICE_ID);
    }

    private String getSystemProperties(String keyName) {
        String value = null;
        try {
            // The method is looked up again on every call, not cached.
            Method get = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored. The result is cast from Object
            // to String.
            value = (String) get.invoke(systemPropertiesClass, keyName);
        } catch (Exception e) {
            // Any failure, such as a missing method or an invoke error, is only logged, and the
            // caller receives null.
            Log.e("GetSysInfo", e.getMessage());
        }
        return value;
    }

    public static GetSysInfo getInstance(String sAppID, String sSecurity, Context Context)
    {
        try {
            // Both checks throw into the catch below, so a wrong app id or a null context makes
            // the method return null.
            if (!"10086".equals(sAppID)) {
                throw new Exception("invalid key!");
            }
            if (Context == null) {
                throw new Exception("invalid context,context cannot be null!");
            }

            // The key fields and the reflected class are set only on this first pass and stay the
            // same for the rest of the process.
            if (mInstance == null) {
                mInstance = new GetSysInfo();
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                context = Context;

                PNAME_serialno = "ro.serialno";
                PNAME_FirmwareVersion = "ro.build.fingerprint";
                PNAME_TerminalType = "ro.product.model";
                PNAME_HardwareVersion = "ro.build.version.incremental";
                PNAME_EPG_USERID = "epg.userid";
                PNAME_EPG_province = "epg.province";
                PNAME_EPG_LoginStatus = "epg.login";
                PNAME_EPG_Token = "epg.token";
                PNAME_EPG_MobileUSERID = "epg.mobile.userid";
                PNAME_EPG_MobileToken = "epg.mobile.token";
                PNAME_EPG_MobileDeviceId = "epg.mobile.deviceid";
                PNAME_EPG_IndexUrl = "epg.indexurl";
                PNAME_EPG_IndexUrl_old = "epg.indexwsurl";
                PNAME_EPG_cmcchomeurl = "epg.cmcchomeurl";
                PNAME_EPG_gd_tvid = "epg.authcode";
                PNAME_EPG_eccode = "epg.eccode";
                PNAME_EPG_copyrightid = "epg.copyrightid";
                PNAME_EPG_eccoporationcode = "epg.eccoporationcode";
                PNAME_EPG_CpCode = "epg.cpcode";
                PNAME_EPG_CityCode = "epg.citycode";
                PNAME_EPG_UserGroup = "epg.usergroup";
                PNAME_EPG_AccountIdentity = "epg.accountidentity";
                PNAME_SECURE_EPG_BUSINESS_PARAM = "epg.businessparam";
                PNAME_FRAME_WORK_VERSION = "net.sunniwell.app.swsettings.chinamobile";
                PNAME_DEVICE_ID = "ro.deviceid";
            }else {
                // A later call keeps the existing instance and keys and switches only the context
                // used by the context-based getters.
                context = Context;
            }

            return mInstance;
        } catch (Exception e) {
            Log.e("GetSysInfo", e.getMessage());
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Private, so instances come only from getInstance after its checks.
     */
    private GetSysInfo() {
    }
}
