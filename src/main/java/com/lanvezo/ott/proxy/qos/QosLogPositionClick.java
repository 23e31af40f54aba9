/*
 * Broadcasts one position-click record: the constructor has the log build its fields, then sends
 * their joined text with a fixed version in an intent through the inherited send.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QosLogPositionClick extends QosLog {
	public static final String VER = "version";
	public static final String VER_NUM = "001";
	public static final String ACTION = "com.lanvezo.msg.positionclick";
	public static final String PARAM = "position click";
	public static final String TAG = "SendPositionClick";
		
	public QosLogPositionClick(Context ct, PositionClickedLog positionLog){
		// Runs before toParamString so the fields are set when the string is read.
		positionLog.setParamString();
		Intent it = new Intent(ACTION);
		it.putExtra(VER, VER_NUM);
		it.putExtra(PARAM, positionLog.toParamString());
		Log.v(TAG, "send: " + positionLog.toParamString());
		send(ct, it);
	}
	
	@Override
	public void printfMyself() {
	}
}
