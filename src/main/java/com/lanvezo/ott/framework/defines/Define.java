/*
 * Gathers constants shared across the program: content-provider URIs, encoding and separator
 * strings, buffer and timeout sizes, run-mode codes and operator target codes. All are
 * compile-time constants, so callers inline the values and must be recompiled when one changes.
 */
package com.lanvezo.ott.framework.defines;

public class Define {
	public static final String SDK_JAR_VERSION = "2.0.6";
	public static final String HTTP_PROTOCOL = "http://";
	public static final String PROVIDER_PRE = "content://";
	public static final String PROVIDER_AUTHORITIES_CONFIG = "com.lanvezo.ott.provider.config";
	public static final String PROVIDER_AUTHORITIES_USER = "com.lanvezo.ott.provider.user";
	public static final String PROVIDER_AUTHORITIES_AUTH = "com.lanvezo.ott.provider.auth";
	public static final String PROVIDER_AUTHORITIES_MODULE = "com.lanvezo.ott.provider.module";
	/**
	 * Each provider URI is the scheme prefix joined directly to its authority, with no trailing
	 * slash, so a table path must be appended after FILE_SEPARATOR.
	 */
	public static final String PROVIDER_CONFIG = PROVIDER_PRE
			+ PROVIDER_AUTHORITIES_CONFIG;
	public static final String PROVIDER_USER = PROVIDER_PRE
			+ PROVIDER_AUTHORITIES_USER;
	public static final String PROVIDER_AUTH = PROVIDER_PRE
			+ PROVIDER_AUTHORITIES_AUTH;
	public static final String PROVIDER_MODULE = PROVIDER_PRE
			+ PROVIDER_AUTHORITIES_MODULE;

	public static final String UTF_8 = "UTF-8";

	public static final String PARAM_SEPARATOR = "&";
	public static final String FILE_SEPARATOR = "/";

	/**
	 * 1024 * 1024 gives 1,048,576, while the line buffer below is 1024.
	 */
	public static final int DEFAULT_READ_BUF_SIZE = 1024 * 1024;
	public static final int DEFAULT_READ_LINE_BUF_SIZE = 1024;
	/**
	 * 30 * 1000 gives 30000, which is thirty seconds when read as milliseconds.
	 */
	public static final int HTTP_DEF_TIMEOUT = 30 * 1000;

	/**
	 * Mode codes are not contiguous: the two full modes are 0 and 1, and the inside lite mode is
	 * 10.
	 */
	public static final int OTT_MODE_FULL_SYS = 0;
	public static final int OTT_MODE_FULL_SW = 1;
	public static final int OTT_MODE_INSIDE_LITE = 10;

	/**
	 * Each target value equals the constant's name after TARGET_OEM_, all uppercase, so
	 * comparisons against these values must match case exactly.
	 */
	public static final String TARGET_OEM_BJGH = "BJGH";
	public static final String TARGET_OEM_SHYD = "SHYD";
	public static final String TARGET_OEM_SHDX = "SHDX";
	public static final String TARGET_OEM_SHLT = "SHLT";
	public static final String TARGET_OEM_HBLT = "HBLT";
	public static final String TARGET_OEM_JLLT = "JLLT";
	public static final String TARGET_OEM_SDLT = "SDLT";
	public static final String TARGET_OEM_GST = "GST";
	public static final String TARGET_OEM_TELECOMM = "TELECOMM";
	public static final String TARGET_OEM_KONKA = "KONKA";
	public static final String TARGET_OEM_CQDX = "CQDX";
	public static final String TARGET_OEM_FJYD = "FJYD";
	public static final String TARGET_OEM_FJDX = "FJDX";
	public static final String TARGET_OEM_GZDX = "GZDX";
	public static final String TARGET_OEM_CANADA = "CANADA";
	public static final String TARGET_OEM_B2C = "B2C";
	public static final String TARGET_OEM_AHDX = "AHDX";
	public static final String TARGET_OEM_GDYD = "GDYD";
	public static final String TARGET_OEM_JSYD = "JSYD";
	public static final String TARGET_OEM_JSDX = "JSDX";
	public static final String TARGET_OEM_YDJD = "YDJD";
	public static final String TARGET_OEM_AHYD = "AHYD";
	public static final String TARGET_OEM_GZZQ = "GZZQ";
	public static final String TARGET_OEM_YCXH = "YCXH";
	public static final String TARGET_OEM_GZJD = "GZJD";
}
