/*
 * Contract of the QoS reporter: it is set up with a Context, reports errors, plays, user
 * experience, clicks and page visits, and uploads system logs.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

/**
 * The QoS reports that QosProxy sends as broadcasts.
 */
public interface IQos {
	public void init(Context ct);

	public void reportErrLog(String errCode, String errMsg);

	/**
	 * Overload that also names the reporting package and its version.
	 */
	public void reportErrLog(String errCode, String errMsg, String packageName, String version);

	public void reportPlayLog(Intent it);

	public void reportStartPlayLog(Intent it);

	public void uploadSysLog(String errCode, boolean uploadNow);

	public void reportUserExperienceLog(UserExperienceLog userExperienceLog);

	public void reportPositionClickLog(PositionClickedLog positionClickLog);

	public void reportPageVisitedLog(PageVisitedLog pageVisitedLog);
}
