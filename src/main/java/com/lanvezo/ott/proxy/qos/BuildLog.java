/*
 * Base for report log entries that carry parameters. A subclass fills paramArray in
 * setParamString, and toParamString joins the entries with "|" after passing each through
 * QosProxy.safeString. The timeFormat and symbolFormat helpers prepare individual values.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 携带参数的上报日志基类
 * 
 * 所有携带参数的上报日志都要继承此类
 * 
 */
public abstract  class BuildLog {
	
	private static final String TAG = "BuildParameter";
	//log分割符
	protected static final String LOG_SEPARATOR = "|";
	//参数列表
	protected String[] paramArray = null;
	//头部参数起始位置
	protected int HEAD_FIELD = 5;
	//系统和参数起始位置
	protected int SYSTEM_FIELD = 3;
	
	protected BuildLog(){
		
	}
	
	/**
	 * Returns null when paramArray is null and "" for an empty array; {"a","b"} yields the
	 * safeString results of "a" and "b" joined as "a|b".
	 */
	public String toParamString(){
		String result =null;
		StringBuffer sb = new StringBuffer();
		if (paramArray != null) {
			for (int i = 0; i < paramArray.length; i++) {
				//第一个字符串不能导致“|”开头
				if (i != 0) {
					sb.append(LOG_SEPARATOR);
				} 
				sb.append(QosProxy.safeString(paramArray[i]));
			}
			result = sb.toString();
		}else {
			Log.v(TAG, "toParamString error,parameters is null ");
			result = null;
		}

		return result;
	}
	
	public abstract void setParamString();
	
	//时间格式化
	public String timeFormat(long timestamp) {

		// Creates a new formatter on each call with the default time zone, giving 14 digits from
		// year to second.
		SimpleDateFormat logFt = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = new Date(timestamp);
		String time = logFt.format(d);
		return time;
	}
	
	//将字符串中所有特定字符替换为指定字符，若字符串为null，则不处理
	public String symbolFormat(String input,char replaceStr,char targetStr){
		String result = null;
		if (input!=null) {
			char chs[]=input.toCharArray();
			for (int i = 0; i < chs.length; i++) {
				if(chs[i]==targetStr){
					chs[i]= replaceStr;
				}
			}
			result = new String(chs);
		}else {
			Log.v(TAG, "symbolFormat string is null,return");
		}
		
		return result;
	}

}
