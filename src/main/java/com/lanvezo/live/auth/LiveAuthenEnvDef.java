package com.lanvezo.live.auth;

/**
 * Result codes for live auth; anything other than 0 is treated as a failure.
 */
public class LiveAuthenEnvDef {

	/** 请求的结果 成功 **/
	public static final int LIVE_RET_SUCCESS = 0;
	/** 请求的结果 不成功 **/
	public static final int LIVE_RET_NOT_SUCCESS = -1;
	
	
}
