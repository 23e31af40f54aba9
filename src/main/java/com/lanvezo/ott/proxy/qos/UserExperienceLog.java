/*
 * Gathers the fields of one user-experience record through setters and, in setParamString, copies
 * them in a fixed order into the inherited paramArray for sending. Both time setters store longs
 * as decimal text, so every slot is a string, and any field never set stays null.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class UserExperienceLog extends BuildLog {
   	private final String TAG = "UserExperienceLog";

    /**
     * The array gets fieldNumber - HEAD_FIELD - SYSTEM_FIELD slots. setParamString writes twelve,
     * so that difference must be at least 12 or the twelfth write throws, and any extra slots stay
     * null.
     */
    private int  fieldNumber = 20;
    
    private String appID = null;
    private String serviceUrl = null;
    private String serviceParam = null;
    private String serviceName = null;
    private String httpResponseCode = null;
    private String serviceResponseCode = null;
    private String serverResponseTime = null;
    private String terminalHandleTime = null;
    private String apSSID = null;
    private String taskID = null;
    private String pageCode = null;
    private String serverIP = null;

	/**
	 * 设置应用ID
	 * @param appID
	 */
	public void setAppID(String appID){
		this.appID = appID;
	}
	
	/**
	 * 设置服务URL
	 * @param serviceUrl
	 */
	
	public void setServiceUrl(String serviceUrl){
		this.serviceUrl = serviceUrl;
	}
	
	/**
	 * 设置服务参数
	 * @param serviceParam
	 */
	public void setServiceParam(String serviceParam){
		this.serviceParam = serviceParam;
	}

	/**
	 * 设置服务名
	 * @param serviceName
	 */
	public void setServiceName(String serviceName){
		this.serviceName = serviceName;
	}
	
	/**
	 * 设置HTTP响应码
	 * @param httpResponseCode
	 */
	public void setHttpResponseCode(String httpResponseCode){
		this.httpResponseCode = httpResponseCode;
	}
	
	/**
	 * 设置服务响应码
	 * @param serviceResponseCode
	 */
	public void setServiceResponseCode(String serviceResponseCode){
		this.serviceResponseCode = serviceResponseCode;
	}

	/**
	 * 设置业务响应时间 
	 * @param serverResponseTime
	 */
	public void setServerResponseTime(long serverResponseTime){
		// E.g. 350 is stored as "350".
		this.serverResponseTime = Long.toString(serverResponseTime);
	}
	
	/**
	 * 设置终端处理时间
	 * @param terminalHandleTime
	 */
	public void setTerminalHandleTime(long terminalHandleTime){
		this.terminalHandleTime = Long.toString(terminalHandleTime);
	}
	
	/**
	 * 设置AP的SSID值
	 * @param apSSID
	 */
	public void setApSSID(String apSSID){
		this.apSSID = apSSID;
	}
	
	
	/**
	 * 设置任务ID
	 * @param taskID
	 */
	public void setTaskID(String taskID){
		this.taskID = taskID;
	}


	/**
	 * 设置场景编码
	 * @param pageCode
	 */
	public void setPageCode(String pageCode){
		this.pageCode = pageCode;
	}
	

	/**
	 * 设置服务器ip地址
	 * @param serverIP
	 */
	public void setServerIP(String serverIP){
		this.serverIP = serverIP;
	}
	
	 @Override
	 public void setParamString() {
		// The order of these writes fixes each value's position in the sent record, so reordering
		// them shifts fields for the receiver.
		int i = 0;
        String[] array = new String[fieldNumber - HEAD_FIELD - SYSTEM_FIELD];
        Log.v(TAG,""+fieldNumber);
        array[i++] = appID;
        array[i++] = serviceUrl;
        array[i++] = serviceParam;     
        array[i++] = serviceName; 
        array[i++] = httpResponseCode; 
        array[i++] = serviceResponseCode; 
        array[i++] = serverResponseTime; 
        array[i++] = terminalHandleTime; 
        array[i++] = apSSID; 
        array[i++] = taskID; 
        array[i++] = pageCode; 
        array[i++] = serverIP; 
        // Replaces the array whole; values set afterwards are not seen until this runs again.
        paramArray = array;
    }
}
