/*
 * Sends one user-experience record as a broadcast: the constructor has the UserExperienceLog copy
 * its fields into paramArray, then sends their joined text and a fixed version through the
 * inherited send.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QosLogUserExperience extends QosLog{

	public static final String VER = "version";
	public static final String VER_NUM = "001";
	public static final String ACTION = "com.lanvezo.msg.userexperience";
	public static final String PARAM = "user experience";
	private static final String TAG = "QosLogUserExperience";
		
	public QosLogUserExperience(Context ct, UserExperienceLog userexperienceLog){
		
		// Must precede toParamString so that the array read there holds the current setter values.
		userexperienceLog.setParamString();
		Intent it = new Intent(ACTION);
		it.putExtra(VER, VER_NUM);
		it.putExtra(PARAM, userexperienceLog.toParamString());
		Log.v(TAG, "send: " + userexperienceLog.toParamString());
		send(ct, it);
	}
	
	@Override
	public void printfMyself() {
		
	}

}
