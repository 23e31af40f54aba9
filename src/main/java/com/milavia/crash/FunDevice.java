/*
 * Collects device facts for an Android app through static nested helper classes: build fields,
 * network state and addresses, device identifiers, memory and app version, and storage sizes and
 * directories. The network status and type queries all go through getCurrentActiveNetwork, so an
 * exception there reads the same as having no network. getMacAddress tries Wi-Fi or an interface
 * scan, then a value saved in SharedPreferences, then a newly generated value that it also saves.
 * StatFs block counts become byte totals wrapped in State and Volume objects. Most methods catch
 * failures and return null, 0, an empty string or a fixed default.
 */
package com.milavia.crash;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FunDevice {

	/**
	 * Used as the log tag only by Dev.isLockScreen.
	 */
	private static final String TAG = "FunDevice";

	/**
	 * 操作系统有关
	 * 
	 */
	public static final class OS {

		/**
		 * 获取操作系统版本号
		 * 
		 * @return
		 */
		public static String getVersion() {
			return android.os.Build.VERSION.RELEASE;
		}

		/**
		 * 获取系统Build.BRAND
		 * 
		 * @return
		 */
		public static String getBrand() {
			return android.os.Build.BRAND;
		}

		/**
		 * 获取系统Build.MODEL
		 * 
		 * @return
		 */
		public static String getModel() {
			return android.os.Build.MODEL;
		}

		/**
		 * 获取android唯一标识（ANDROID_ID）
		 * 
		 * @param context
		 * @return
		 */
		public static String getAndroidID(Context context) {
			// The value comes straight from the secure settings provider and is returned
			// unchanged, so it is null when the setting is absent.
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
	}

	/**
	 * 网络状态有关
	 * 
	 */
	public static final class Network {

		/**
		 * 移动网络类型，包括WIFI、移动网络和无网络
		 */
		public static enum Type {
			/**
			 * 无网络
			 */
			UNKNOWN,
			/**
			 * WIFI网络
			 */
			WIFI,
			/**
			 * 移动网络
			 */
			MOBILE,
			/**
			 * 移动端通信标准2G
			 */
			MOBILE2G,
			/**
			 * 移动端通信标准3G
			 */
			MOBILE3G,
			/**
			 * 移动端通信标准4G
			 */
			MOBILE4G,
		}

		/**
		 * 获取当前活动的网络信息
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static NetworkInfo getCurrentActiveNetwork(Context context) {
			NetworkInfo ni = null;

			// Any exception from the service lookup or the query is swallowed and reported as
			// null, exactly like having no active network, so callers cannot tell the two cases
			// apart.
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null == connectivity) {
					return null;
				}

				ni = connectivity.getActiveNetworkInfo();
				if (null != ni) {
					return ni;
				}

			} catch (Exception e) {
			}

			return null;
		}

		/**
		 * 检测指定的网络是否可用
		 * 
		 * @param context
		 * @return
		 */
		public static boolean isAvailable(Context context) {
			NetworkInfo currentNetwork = getCurrentActiveNetwork(context);
			// No active network counts as unavailable rather than being an error.
			return currentNetwork != null ? currentNetwork.isAvailable()
					: false;
		}

		/**
		 * 检测指定的网络是否已连接，即指定的网络作为当前网络已通信
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static boolean isConnected(Context context) {
			NetworkInfo currentNetwork = getCurrentActiveNetwork(context);
			// No active network counts as not connected.
			return currentNetwork != null ? currentNetwork.isConnected()
					: false;
		}

		/**
		 * 获取用于描述一个WIFI网络连接的对象，常用的信息有
		 * 
		 * android.net.wifi.WifiInfo.getBSSID()
		 * 
		 * android.net.wifi.WifiInfo.getSSID()
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static WifiInfo getWifiInfo(Context context) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (null != wifi) {
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				if (null != wifiInfo) {
					return wifiInfo;
				}
			}
			return null;
		}

		/**
		 * SharedPreferences file and key that hold the last MAC address found or generated by
		 * getMacAddress, read back by getCacheMacAddress.
		 */
		private static final String MAC_CONFIG = "mac_config";
		private static final String MAC_KEY = "mac_key";

		/**
		 * 将MAC地址保存到本地
		 * 
		 */
		private static void setCacheMacAddress(Context context, String mac) {
			SharedPreferences preference = context.getSharedPreferences(
					MAC_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(MAC_KEY, mac);
			// commit() writes before returning; its boolean success result is ignored.
			editor.commit();
		}

		private static String getCacheMacAddress(Context context) {
			// Null when nothing has been saved yet, which getMacAddress treats as a miss and
			// answers by generating a value.
			return context.getSharedPreferences(MAC_CONFIG, Context.MODE_PRIVATE)
					.getString(MAC_KEY, null);
		}

		/**
		 * 获得MAC地址：无线网络从WifiInfo获取，有线网络通过getCurrentSysMac()获取；
		 * 获取不到时使用本地保存的MAC，如果本地没有，则生成随机的MAC并保存
		 */
		public static String getMacAddress(Context context) {

			// This all-zero value doubles as the "nothing found yet" marker checked below. The
			// cache and random fallback run while mac still equals it or no address was read.
			String mac = "00:00:00:00:00:00";

			// Unlike getCurrentActiveNetwork, a missing ConnectivityManager or WifiManager here
			// throws inside the try, goes to the catch, and returns the initial value without
			// consulting the cache.
			try {

				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();

				// Only Wi-Fi and Ethernet connections are read directly; any other type, or no
				// usable network, skips ahead to the cache and generated-value fallback.
				if (null != info && info.isAvailable()) {

					int netType = info.getType();

					if (ConnectivityManager.TYPE_WIFI == netType) {

						WifiManager wifiMgr = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

						// A found address is saved before it is returned, so a later call made
						// without Wi-Fi can still return it from the cache.
						if (null != wifiInfo
								&& !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
							// 保存一份，以备获取不到时使用
							setCacheMacAddress(context, wifiInfo.getMacAddress());
							return wifiInfo.getMacAddress();
						}
					} else if (ConnectivityManager.TYPE_ETHERNET == netType) {

						// getCurrentSysMac returns an empty string when it finds nothing; that
						// empty string replaces the initial value, and the isEmpty test below
						// catches it.
						mac = getCurrentSysMac();

						if (!TextUtils.isEmpty(mac)) {
							setCacheMacAddress(context, mac);
							return mac;
						}
					}
				}

				if ("00:00:00:00:00:00".equals(mac) || TextUtils.isEmpty(mac)) {
					String cacheMac = getCacheMacAddress(context);

					if (!TextUtils.isEmpty(cacheMac)) {
						// A saved address always wins over generating a new one, which keeps the
						// result stable across calls once any value has been stored.
						return cacheMac;
					}

					// With nothing cached, the current time in milliseconds is passed through
					// Utils.getMD5Str and then Utils.substringAndAddPrefix. The result is saved,
					// so later calls reuse it instead of building another.
					String randomMac = Utils.getMD5Str(String.valueOf(System
							.currentTimeMillis()));

					randomMac = Utils.substringAndAddPrefix(randomMac, 10, "AF");
					if (!TextUtils.isEmpty(randomMac)) {
						setCacheMacAddress(context, randomMac);
						return randomMac;
					}
				}

			} catch (Exception e) {
				// Exceptions are only printed. The method then returns whatever mac holds at that
				// point: either the initial value or an empty string from getCurrentSysMac.
				e.printStackTrace();
			}

			return mac;
		}

		/**
		 * 将一个字节解析为MAC的一段，用于getCurrentSysMac()
		 * 
		 * @param b
		 * @return
		 */
		private static String parseByte(byte b) {
			// Integer.toHexString sign-extends negative bytes, so keeping only the last three
			// characters always yields two hex digits plus a colon. For example, b = 10 gives
			// "00a:" and then "0a:", while b = -1 gives "00ffffffff:" and then "ff:".
			String hex = "00" + Integer.toHexString(b) + ":";
			return hex.substring(hex.length() - 3);
		}

		/**
		 * 通过网络接口获取本机MAC地址
		 * 
		 * @return
		 */
		public static final String getCurrentSysMac() {
			String macSerial = "";
			StringBuffer sb = new StringBuffer();

			byte[] mac = null;

			try {
				// Scans the addresses of every interface, skipping wildcard, loopback and non-IPv4
				// ones. A site-local address records its interface's hardware address and scanning
				// continues. A non-link-local address records it and breaks only out of that
				// interface's address loop. The outer loop keeps going, so a later interface can
				// still replace the recorded value.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface ni = en.nextElement();

					for (Enumeration<InetAddress> enumIpAddr = ni
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress ip = enumIpAddr.nextElement();

						if (!ip.isAnyLocalAddress()
								&& ip instanceof Inet4Address
								&& !ip.isLoopbackAddress()) {

							if (ip.isSiteLocalAddress()) {
								mac = ni.getHardwareAddress();
							} else if (!ip.isLinkLocalAddress()) {
								mac = ni.getHardwareAddress();
								break;
							}
						}
					}
				}
				// Each byte becomes two hex digits and a colon, and the trailing colon is then
				// cut, so six bytes give a 17-character string. A zero-length hardware address
				// makes the substring end -1, which throws, is caught, and yields the empty
				// string.
				if (null != mac) {
					for (int i = 0; i < mac.length; i++) {
						sb.append(parseByte(mac[i]));
					}
					return sb.substring(0, sb.length() - 1);
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Empty when no interface qualified, the hardware address was null, or an exception
			// occurred.
			return macSerial;
		}

		/**
		 * 获取当前的IP地址
		 * 
		 * @param context
		 * @return
		 */
		public static String getIPAddress(Context context) {
			String ip = "";
			WifiInfo wi = getWifiInfo(context);
			if (null != wi) {
				int ipAddress = wi.getIpAddress();
				int one = (ipAddress >> 24) & 0xff;
				int two = (ipAddress >> 16) & 0xff;
				int three = (ipAddress >> 8) & 0xff;
				int four = (ipAddress) & 0xff;
				ip = Integer.toString(four) + "." + Integer.toString(three)
						+ "." + Integer.toString(two) + "." + Integer.toString(one);
			} else {
				// Without a WifiInfo the result is fixed; a WifiInfo whose address int is 0
				// formats to the same text because every byte is zero.
				ip = "0.0.0.0";
			}
			return ip;
		}

		public static String getIPAddress() {
			// 返回第一个非回环的IPv4地址
			try {
				// Interfaces and addresses are visited in enumeration order, and site-local and
				// link-local IPv4 addresses are accepted alike, so the result depends on which
				// interface the system lists first.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
			}

			// Returned when no address qualifies or enumeration throws SocketException; other
			// exceptions are not caught here.
			return "0.0.0.0";

		}

		/**
		 * 获取当前网络连接的类型，包括WIFI、移动网络和无网络
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static Type getType(Context context) {
			// Only Wi-Fi and mobile connections are mapped; Ethernet and every other connection
			// type report UNKNOWN, the same as no network. MOBILE2G through MOBILE4G are produced
			// only by getSubType.
			Type type = Type.UNKNOWN;
			NetworkInfo currentNetwork = getCurrentActiveNetwork(context);
			if (null != currentNetwork) {
				switch (currentNetwork.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					type = Type.WIFI;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					type = Type.MOBILE;
					break;
				}
			}
			return type;
		}

		/**
		 * 获取当前网络类型名称，包括WIFI、移动网络和无网络
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static String getTypeName(Context context) {
			NetworkInfo networkInfo = getCurrentActiveNetwork(context);
			// Null when there is no active network.
			return null != networkInfo ? networkInfo.getTypeName() : null;
		}

		/**
		 * 获取当前移动网络通信标准类型
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static Type getSubType(Context context) {

			Type type = Type.UNKNOWN;
			NetworkInfo currentNetwork = getCurrentActiveNetwork(context);
			// Non-mobile networks, and any subtype not listed below, stay UNKNOWN; a Wi-Fi
			// connection therefore gives UNKNOWN here even though getType gives WIFI.
			if (null != currentNetwork
					&& currentNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (currentNetwork.getSubtype()) {

				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = Type.MOBILE2G;
					break;

				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					type = Type.MOBILE3G;
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:
					type = Type.MOBILE4G;
					break;
				}
			}

			return type;

		}

		/**
		 * 获取当前移动网络的通信标准类型的名称
		 * 
		 * @param context
		 *            The Application Context.
		 */
		public static String getSubTypeName(Context context) {
			NetworkInfo networkInfo = getCurrentActiveNetwork(context);
			// Null without an active network; unlike getSubType, no check for a mobile connection
			// is made first.
			return null != networkInfo ? networkInfo.getSubtypeName() : null;
		}
	}

	/**
	 * 设备信息有关
	 * 
	 */
	public static final class Dev {

		/**
		 * 获取设备ID（TelephonyManager.getDeviceId()）
		 * 
		 * @param context
		 * @return
		 */
		public static String getDeviceID(Context context) {

			String deviceId = null;

			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The result stays null when the telephony service is absent; otherwise it is whatever
			// getDeviceId returns.
			if (null != telephony) {
				deviceId = telephony.getDeviceId();
			}

			return deviceId;
		}

		/**
		 * 获取设备串号
		 * 
		 * @return
		 */
		public static String getSerialNum() {
			String deviceCode = null;

			Class<?> systemProperties = null;
			try {
				// SystemProperties is reached by reflection, and get(key, default) returns
				// "unknown" when the property is unset. Any reflection failure leaves the result
				// null. The class object is passed as the receiver, which is ignored for a static
				// method.
				systemProperties = Class.forName("android.os.SystemProperties");
				Method get = systemProperties.getMethod("get", String.class,
						String.class);
				deviceCode = (String) get.invoke(systemProperties, "ro.serialno",
						"unknown");
			} catch (Exception e) {
			}
			return deviceCode;
		}

		/**
		 * 获取MEMORY信息
		 * 
		 * @return
		 */
		public static MemInfo getMemInfo() {
			FileInputStream fs = null;
			try {
				String mempath = "/proc/meminfo";
				fs = new FileInputStream(mempath);

				// The whole file is read into memory in 4 KB chunks before any parsing starts.
				byte[] buffer = new byte[1024 * 4];
				int len = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = fs.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				// The stream is closed and cleared here, so the catch block closes it only when
				// reading fails part-way.
				fs.close();
				fs = null;
				String strMemInfo = bos.toString();

				HashMap<String, Long> infos = new HashMap<String, Long>();
				// Each "Name: number" pair is captured into the map; a repeated name overwrites
				// the earlier entry.
				Pattern p = Pattern.compile("(\\w+):\\s*(\\d+)");
				Matcher m = p.matcher(strMemInfo);

				while (m.find()) {
					infos.put(m.group(1), Long.valueOf(m.group(2)));
				}

				// All four keys must be present, or null is returned. /proc/meminfo reports kB, so
				// only the total and free values are divided down to MB: MemTotal 2048000 gives a
				// total of 2000. Buffers and Cached stay in kB.
				if (infos.containsKey("MemTotal")
						&& infos.containsKey("MemFree")
						&& infos.containsKey("Buffers")
						&& infos.containsKey("Cached")) {
					return new MemInfo(infos.get("MemTotal") / 1024,
							infos.get("MemFree") / 1024, infos.get("Buffers"),
							infos.get("Cached"));
				}

			} catch (Exception e) {
				// Any failure, including a number too large for Long, returns null after closing
				// the stream if it is still open.
				if (null != fs) {
					try {
						fs.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return null;
			}
			return null;
		}

		/**
		 * 判断手机是否处于锁屏状态
		 * 
		 * @param context
		 * @return
		 */
		public static boolean isLockScreen(Context context) {
			// A null context or any exception falls through to return true, so an unknown state
			// reads as locked. A missing KeyguardManager reads as unlocked.
			try {
				if (context != null) {
					KeyguardManager mkeyguardManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					if ((mkeyguardManager != null)
							&& (mkeyguardManager.inKeyguardRestrictedInputMode())) {
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				LogUtil.i(TAG, " isLockScreen() ");
			}
			return true;
		}

		// 获得应用版本名称
		public static String getAppVersionName(Context context) {
			// The default is kept when the lookup fails or versionName is null or empty, so the
			// result is never null or empty.
			String appversion = "UnknownVersion";
			PackageManager manager;

			try {
				manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context
						.getPackageName(), 0);
				if (null != info && !TextUtils.isEmpty(info.versionName)) {
					appversion = info.versionName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appversion;
		}

		/**
		 * @useage:获取版本号(移除“_”)
		 * @attribute：
		 */
		public static String getBestvVersionCode(Context context) {
			// Since getAppVersionName never returns empty, the first branch runs only when there
			// is no underscore: "2.0.1" becomes "FunProxy2.0.1", and the default becomes
			// "FunProxyUnknownVersion". Otherwise all underscore-separated parts are joined, so
			// "1.2_3_beta" becomes "1.23beta".
			String appversion = getAppVersionName(context);

			if (TextUtils.isEmpty(appversion) || !appversion.contains("_")) {
				appversion = "FunProxy" + appversion;
			} else {
				// String.split drops trailing empty parts, so "1.2_" yields a single part and
				// becomes "1.2".
				String[] arrays = appversion.split("_");
				StringBuilder stringbuilder = new StringBuilder();
				if (null != arrays && arrays.length > 0) {
					for (String string : arrays) {
						stringbuilder.append(string);
					}
					appversion = stringbuilder.toString();
				}
			}

			return appversion;
		}

		/**
		 * @useage:获取客户端名称
		 * @attribute：
		 */
		public static String getBestvClientName(Context context) {
			// Only the first three underscore-separated parts are kept: "a_b_c_d" becomes "abc",
			// "a_b" becomes "ab", and a name with no underscore becomes just "FunProxy".
			String appversion = getAppVersionName(context);

			if (TextUtils.isEmpty(appversion) || !appversion.contains("_")) {
				appversion = "FunProxy";
			} else {
				String[] arrays = appversion.split("_");
				StringBuilder stringbuilder = new StringBuilder();
				if (null != arrays && arrays.length > 0) {
					int length = arrays.length;
					for (int i = 0; i < length && i < 3; i++) {
						stringbuilder.append(arrays[i]);
					}
					appversion = stringbuilder.toString();
				}
			}
			return appversion;
		}
	}

	/**
	 * 内存信息：total、left 单位 MB，buffers、cached 单位 KB
	 */
	public static class MemInfo {

		public long total;
		/**
		 * Filled from the MemFree entry by Dev.getMemInfo.
		 */
		public long left;
		public long buffers;
		public long cached;

		public MemInfo(long total, long left, long buffers, long cached) {
			this.total = 0L;
			this.left = 0L;
			this.buffers = 0L;
			this.cached = 0L;
			this.total = total;
			this.left = left;
			this.buffers = buffers;
			this.cached = cached;
		}
	}

	/**
	 * 文件系统有关
	 * 
	 */
	public static final class FileSystem {

		/**
		 * 设备空间状态
		 * 
		 */
		public static class State {
			/**
			 * These follow StatFs available and free blocks. available counts only the blocks
			 * usable by ordinary apps, while left also includes reserved blocks, so left is at
			 * least available.
			 */
			private long total = 0;
			private long available = 0;
			private long left = 0;

			public State(long total, long available, long left) {
				this.total = total;
				this.available = available;
				this.left = left;
			}

			/**
			 * 获取设备总空间大小，单位：B
			 * 
			 * @return
			 */
			public long getTotal() {
				return total;
			}

			/**
			 * 获取设备可用空间大小，单位：B
			 * 
			 * @return
			 */
			public long getAvailable() {
				return available;
			}

			/**
			 * 获取设备剩余空间大小，单位：B
			 * 
			 * @return
			 */
			public long getLeft() {
				return left;
			}
		}

		/**
		 * 存储卷
		 * 
		 */
		public static class Volume {
			private String name = null;
			private String path = null;
			private State state = null;

			/**
			 * The two-argument form uses the path as the display name, which is how getVolume
			 * builds its result.
			 */
			public Volume(String path, State state) {
				this.name = path;
				this.path = path;
				this.state = state;
			}

			public Volume(String name, String path, State state) {
				this.name = name;
				this.path = path;
				this.state = state;
			}

			/**
			 * 获取存储卷名称
			 * 
			 * @return
			 */
			public String getName() {
				return name;
			}

			/**
			 * 获取存储卷路径
			 * 
			 * @return
			 */
			public String getPath() {
				return path;
			}

			/**
			 * 获取存储卷状态
			 * 
			 * @return
			 */
			public State getState() {
				return state;
			}

			/**
			 * 设置存储卷名称
			 * 
			 * @param name
			 */
			public void setName(String name) {
				this.name = name;
			}

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append("name: ").append(name);
				sb.append(", path: ").append(path);
				// Requires a non-null state; every Volume built in FileSystem is given one.
				sb.append(", total: ").append(state.getTotal()).append("B");
				sb.append(", available: ").append(state.getAvailable())
						.append("B");
				sb.append(", left: ").append(state.getLeft()).append("B");
				return sb.toString();
			}

			@Override
			public boolean equals(Object o) {
				try {
					// Equality depends only on the path, compared ignoring case; name and sizes
					// play no part. A null path on the other volume throws inside the try and
					// yields false.
					if (o instanceof Volume) {
						Volume v = (Volume) o;
						if (v.getPath().equalsIgnoreCase(path)) {
							return true;
						}
					}
				} catch (Exception e) {
					// exception inhibitor
				}
				return false;
			}

		}

		public static State getState(String path) {
			if (null == path) {
				return null;
			}

			State state = null;
			try {
				StatFs sf = new StatFs(path);
				// Casting one factor to long before multiplying keeps large volumes from
				// overflowing int. For example, 2,000,000 blocks of 4,096 bytes is 8,192,000,000,
				// far above the int maximum of 2,147,483,647.
				long total = (long) sf.getBlockCount() * sf.getBlockSize();
				long available = (long) sf.getAvailableBlocks()
						* sf.getBlockSize();
				long left = (long) sf.getFreeBlocks() * sf.getBlockSize();

				state = new State(total, available, left);
			} catch (Exception e) {
				// exception inhibitor
			}

			// Null when StatFs rejects the path, for example a path that does not exist.
			return state;
		}

		public static Volume getVolume(String path) {
			if (null == path) {
				return null;
			}

			Volume volume = null;
			try {
				State state = getState(path);
				if (null != state) {
					volume = new Volume(path, state);
				}
			} catch (Exception e) {
				// exception inhibitor
			}

			return volume;
		}

		public static long getTotalSize(String path) {
			// Returns 0 both for a null path and for any StatFs failure, so 0 cannot distinguish
			// an empty volume from an error. getAvailableSize and getFreeSize follow the same
			// rule.
			if (null == path) {
				return 0;
			}

			long total = 0;
			try {
				StatFs sf = new StatFs(path);
				total = (long) sf.getBlockCount() * sf.getBlockSize();
			} catch (Exception e) {
				// exception inhibitor
			}

			return total;
		}

		public static long getAvailableSize(String path) {
			if (null == path) {
				return 0;
			}

			long available = 0;
			try {
				StatFs sf = new StatFs(path);
				available = (long) sf.getAvailableBlocks() * sf.getBlockSize();
			} catch (Exception e) {
				// exception inhibitor
			}

			return available;
		}

		public static long getFreeSize(String path) {
			if (null == path) {
				return 0;
			}

			long left = 0;
			try {
				StatFs sf = new StatFs(path);
				left = (long) sf.getFreeBlocks() * sf.getBlockSize();
			} catch (Exception e) {
				// exception inhibitor
			}

			return left;
		}

		public static boolean isDirectory(String dirPath) {
			if (null == dirPath) {
				return false;
			}

			boolean isDirectory = false;
			File file = new File(dirPath);
			if (file.exists() && file.isDirectory()) {
				isDirectory = true;
			}

			return isDirectory;
		}

		public static Volume getInternalStorage() {
			Volume volume = null;
			try {
				// Uses the same StatFs arithmetic as getState with a fixed display name; any
				// failure returns null.
				File path = Environment.getDataDirectory();
				StatFs sf = new StatFs(path.getPath());
				long total = (long) sf.getBlockCount() * sf.getBlockSize();
				long available = (long) sf.getAvailableBlocks()
						* sf.getBlockSize();
				long left = (long) sf.getFreeBlocks() * sf.getBlockSize();

				volume = new Volume("内部存储", path.getPath(), new State(total,
						available, left));
			} catch (Exception e) {
				// exception inhibitor
			}
			return volume;
		}

		public static Volume getExternalStorage() {
			Volume volume = null;
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(path.getPath());
				long total = (long) sf.getBlockCount() * sf.getBlockSize();
				long available = (long) sf.getAvailableBlocks()
						* sf.getBlockSize();
				long left = (long) sf.getFreeBlocks() * sf.getBlockSize();

				volume = new Volume("手机存储", path.getPath(), new State(total,
						available, left));
			} catch (Exception e) {
				// exception inhibitor
			}
			return volume;
		}

		/**
		 * Returns primary shared/external storage directory
		 * 
		 * @return path
		 */
		public static String getExternalStorageDir() {
			String path = null;
			try {
				File file = Environment.getExternalStorageDirectory();
				path = file.getAbsolutePath();
			} catch (Exception e) {
				// exception inhibitor
			}
			return path;
		}

		public static String getInternalStorageDir() {
			String path = null;
			try {
				File file = Environment.getDataDirectory();
				path = file.getAbsolutePath();
			} catch (Exception e) {
				// exception inhibitor
			}
			return path;
		}

		public static String getDefaultAppDataDir(Context context) {
			String path = null;
			try {
				// Builds the data directory, then data, then the package name, then data, creating
				// missing parents. The result is null if the directory neither exists nor can be
				// created.
				File dir = new File(new File(
						Environment.getDataDirectory(),
						"data"),
						context.getPackageName() + "/data");
				if (dir.exists() || dir.mkdirs()) {
					path = dir.getAbsolutePath();
				}
			} catch (Exception e) {
				// exception inhibitor
			}

			return path;
		}

		public static String getAppMediaDir(Context context) {
			String path = null;
			try {
				// The Environment method is looked up by name through reflection. If the lookup or
				// the call fails, the path comes from getDefaultAppMediaDir instead. A null return
				// from invoke throws on exists() and takes the same fallback.
				String methodName = "getExternalStorageAppMediaDirectory";
				Class<?> environment = Class
						.forName("android.os.Environment");
				Method method = environment.getMethod(methodName,
						new Class[] { String.class });
				File mediaDir = (File) method.invoke(environment, context
						.getPackageName());
				// A directory that is missing and cannot be created falls back too, so a returned
				// path from this branch always exists.
				if (!mediaDir.exists() && !mediaDir.mkdirs()) {
					path = getDefaultAppMediaDir(context);
				} else {
					path = mediaDir.getAbsolutePath();
				}
			} catch (Exception e) {
				// exception inhibitor
				path = getDefaultAppMediaDir(context);
			}

			return path;
		}

		/**
		 * 默认媒体目录：数据目录下的 data/包名/media
		 * 
		 * @param context
		 * @return
		 */
		public static String getDefaultAppMediaDir(Context context) {
			String path = null;
			try {
				// Same layout as getDefaultAppDataDir but ending in media; null if the directory
				// cannot be created.
				File dir = new File(new File(
						Environment.getDataDirectory(),
						"data"),
						context.getPackageName() + "/media");
				if (dir.exists() || dir.mkdirs()) {
					path = dir.getAbsolutePath();
				}
			} catch (Exception e) {
				// exception inhibitor
			}

			return path;
		}

		/**
		 * 外部存储中的应用文件目录，获取失败时使用 context.getFilesDir()
		 * 
		 * @param context
		 * @return
		 */
		public static String getAppFilesDir(Context context) {
			String path = null;
			try {
				// Same reflection-and-fallback pattern as getAppMediaDir, here falling back to
				// getDefaultAppFilesDir.
				String methodName = "getExternalStorageAppFilesDirectory";
				Class<?> environment = Class.forName("android.os.Environment");
				Method method = environment.getMethod(methodName,
						new Class[] { String.class });
				File mediaDir = (File) method.invoke(environment, context
						.getPackageName());
				if (!mediaDir.exists() && !mediaDir.mkdirs()) {
					path = getDefaultAppFilesDir(context);
				} else {
					path = mediaDir.getAbsolutePath();
				}
			} catch (Exception e) {
				// exception inhibitor
				path = getDefaultAppFilesDir(context);
			}

			return path;
		}

		public static String getDefaultAppFilesDir(Context context) {
			// Starts from an empty string rather than null, so a failure here reaches callers as
			// "", unlike the data and media helpers, which return null.
			String path = "";
			try {
				File dir = context.getFilesDir();
				if (dir.exists() || dir.mkdirs()) {
					path = dir.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}

		/**
		 * 外部存储中的应用缓存目录，获取失败时使用 context.getCacheDir()
		 * 
		 * @param context
		 * @return
		 */
		public static String getAppCacheDir(Context context) {
			String path = "";
			try {
				// Same pattern again for the cache directory; the result is "" rather than null
				// when both the external directory and the fallback fail.
				String methodName = "getExternalStorageAppCacheDirectory";
				Class<?> environment = Class.forName("android.os.Environment");
				Method method = environment.getMethod(methodName,
						new Class[] { String.class });
				File mediaDir = (File) method.invoke(environment, context
						.getPackageName());
				if (!mediaDir.exists() && !mediaDir.mkdirs()) {
					path = getDefaultAppCacheDir(context);
				} else {
					path = mediaDir.getAbsolutePath();
				}
			} catch (Exception e) {
				// exception inhibitor
				e.printStackTrace();
				path = getDefaultAppCacheDir(context);
			}
			return path;
		}

		public static String getDefaultAppCacheDir(Context context) {
			String path = "";
			try {
				File dir = context.getCacheDir();
				if (dir.exists() || dir.mkdirs()) {
					path = dir.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}

		/**
		 * Get all volumes of Android installed.
		 * 
		 * @param context
		 * @return
		 */
		public static String[] getVolumePaths(Context context) {
			String[] volumePaths = null;
			try {
				// getSystemService is found on the context's runtime class and asked for the
				// "storage" service, whose getVolumePaths is then invoked by reflection. Any
				// failure, including a missing method, leaves the result null.
				Method getSystemServiceMethod = context.getClass().getMethod(
						"getSystemService", String.class);

				Object storageManager = getSystemServiceMethod.invoke(context,
						"storage");
				Method getVolumePathsMethod = storageManager.getClass()
						.getMethod("getVolumePaths");

				volumePaths = (String[]) getVolumePathsMethod
						.invoke(storageManager);
			} catch (Exception e) {
				// exception inhibitor
			}

			return volumePaths;
		}

		/**
		 * Maybe sdcard or extsdcard
		 * 
		 * @param path
		 * @return
		 */
		public static boolean mayBeSDCard(String path) {
			try {
				// Matches "sd" anywhere in the lower-cased path: "/storage/sdcard1" gives true and
				// "/storage/emulated/0" gives false. A null path throws, is caught, and returns
				// false.
				return path.toLowerCase(Locale.getDefault()).contains("sd");
			} catch (Exception e) {
			}
			return false;
		}
	}

}
