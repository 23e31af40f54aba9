/*
 * Holds the fields parsed from the authentication reply body and builds the play parameter string
 * from them. ParamType, ParamName and ParamValue are parallel $-separated lists. getPlayParam
 * walks them by index and, for type 1, substitutes a generated value built from the user id that
 * LiveAuthen sets. getExpiredTimeL converts the expiry text to epoch milliseconds.
 */
package com.lanvezo.live.auth;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class LiveAuthenCore {

	private String CurrentTime;
	private String CDNToken;
	private String ParamType;//多个之间用$分开，1表示自动生成userid请求参数
	private String ParamValue;//value之间用$分开
	private String ExpireTime;
	private String ParamName;//多个之间用$分开
	private String mUserId = "";

	public String getCurrentTime() {
		return CurrentTime;
	}

	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}

	public String getCDNToken() {
		return CDNToken;
	}

	public void setCDNToken(String cDNToken) {
		CDNToken = cDNToken;
	}

	public String getParamType() {
		return ParamType;
	}

	public void setParamType(String paramType) {
		ParamType = paramType;
	}

	public String getParamValue() {
		return ParamValue;
	}

	public void setParamValue(String paramValue) {
		ParamValue = paramValue;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	/**
	 * Parses a fourteen-digit yyyyMMddHHmmss string in the device's default time zone. A null or
	 * unparseable value yields 0, which the caller treats as no expiry given.
	 */
	public long getExpiredTimeL() {
		long GMTTime = 0;
		SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		
		if (ExpireTime == null) {
			Log.d("LiveToken", "ExpireTime is null.");
		} else {
			try {
				GMTTime = simple.parse(ExpireTime).getTime();
			} catch (Exception e) {
				e.printStackTrace();
				GMTTime = 0;
			}
		}

		return GMTTime;
	}

	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}

	public String getParamName() {
		return ParamName;
	}

	public void setParamName(String paramName) {
		ParamName = paramName;
	}
	
	/**
	 * 获取鉴权参数值
	 */
	private static final String SEPARATOR_AUTH_INFO = "\\$";
	public String getPlayParam() {
		String[] paramName = null, paramType = null, paramValue = null;
		
		if (ParamType != null) {
			// The separator is a regex, hence the escaped dollar; split also drops trailing empty
			// pieces, so "abc$" yields one element.
			paramType = ParamType.split(SEPARATOR_AUTH_INFO);
		}
		if (ParamName != null) {
			paramName = ParamName.split(SEPARATOR_AUTH_INFO);
		} 
		if (ParamValue != null) {
			paramValue = ParamValue.split(SEPARATOR_AUTH_INFO);
		}
		
		String retParams = "";
		if (paramType != null && paramName != null && paramValue != null) {
			Random rand = null;
			String name = null, value = null;
			// Loops over the type list and indexes names and values with the same i, so both lists
			// must have at least as many entries as there are types. Example: types 0$1, names
			// key$rid and values abc$x give &key=abc&rid=<userId>_<millis>_<0..99>.
			for (int i = 0; i < paramType.length; i++) {
				name = paramName[i];
				if (paramType[i].equals("1")) {
					//如果type为1，则自动生成requestid参数
					rand = new Random();
					value = mUserId + "_" + System.currentTimeMillis() + "_" + rand.nextInt(100);
				} else {
					value = paramValue[i];
				}
				
				// Entries with an empty name are skipped, though their value is still computed and
				// logged.
				if (!TextUtils.isEmpty(name)) {
					retParams += "&" + name + "=" + value;
				}
				Log.d("LiveToken", "enter authParams name:" + name + " value:" + value + " i:" + i);
			}
		}
		return retParams;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	
}
