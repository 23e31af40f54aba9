package com.milavia.crash;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The file and HTTP work of the crash report: where dumps and logs live, their names, zipping
 * and the upload to the crash-log server.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final String CRASH_DIR = "crash";
	private static final String DUMP_SUFFIX = ".dmp";
	private static final String BOUNDARY = "----CrashReportBoundary";

	/**
	 * The app's crash folder, made when missing; no trailing separator.
	 */
	public static String getCrashFileDirectory(Context context) {
		File dir = new File(context.getFilesDir(), CRASH_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The bare names of the .dmp files in the folder; empty when there are none or no folder.
	 */
	public static String[] searchForDumpFiles(String dir) {
		// list gives null when the folder is missing or unreadable. The suffix match is
		// case-sensitive, so ".DMP" files are skipped.
		String[] names = new File(dir).list((folder, name) -> name.endsWith(DUMP_SUFFIX));
		return names == null ? new String[0] : names;
	}

	/**
	 * prefix + the day (yyyyMMdd) + "_" + index + ".log", so one day's dumps get distinct names.
	 */
	public static String logFileName(Context context, String prefix, int index) {
		// Uses the device's default time zone. Prefix "c_" with index 2 gives "c_", then the eight
		// date digits, then "_2.log".
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_" + index + ".log";
	}

	/**
	 * Zips the file into one entry of its own name; false when it can't be read or written.
	 */
	public static boolean zipFile(String src, String zip) {
		File srcFile = new File(src);
		try (InputStream in = new FileInputStream(srcFile);
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(srcFile.getName()));
			copy(in, out);
			out.closeEntry();
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "zipFile " + src + " failed: " + e);
			// Removes any partly written zip so that no truncated archive is left behind.
			new File(zip).delete();
			return false;
		}
	}

	/**
	 * Sends the file as a multipart POST (field "file") under the given name; true only when the
	 * server answers 200.
	 */
	public static boolean uploadFile(String path, String name, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 * 1000 ms gives 30 s for the connect and 30 s for each read.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The body must be closed before getResponseCode. Try-with-resources closes it even
			// when copy throws.
			try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					InputStream in = new FileInputStream(path)) {
				// writeBytes keeps only the low byte of each char, so the header text has to be
				// ASCII.
				out.writeBytes("--" + BOUNDARY + "\r\n");
				// The filename is the name argument, not the name of the local file.
				out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n");
				out.writeBytes("Content-Type: application/zip\r\n\r\n");
				copy(in, out);
				// The closing boundary ends with two dashes, which terminates the multipart body.
				out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			}
			int code = conn.getResponseCode();
			LogUtil.e(TAG, "uploadFile " + name + " to " + url + " answered " + code);
			// Any other status, including other 2xx codes, counts as a failure.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			LogUtil.e(TAG, "uploadFile " + path + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The upload name: the device's MAC without colons, "_", the file's own name.
	 */
	public static String getFileName(String path, Context context) {
		// A MAC of "AA:BB:CC:DD:EE:FF" and the path "/x/a.zip" give "AABBCCDDEEFF_a.zip".
		String mac = FunDevice.Network.getMacAddress(context).replace(":", "");
		return mac + "_" + new File(path).getName();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int len;
		// read returns -1 at the end of the stream, which stops the loop.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}
}
