/*
 * Names the action strings that senders and receivers elsewhere must match exactly. Most share one
 * dotted prefix ending in ott.action. The message, error-log and upgrade-log actions use a
 * different prefix, so matching on the shared prefix would miss them.
 */
package com.lanvezo.ott.framework.defines;

public class ActionDefine {
	/**
	 * Values are case-sensitive and not uniform: OTT_STARTED keeps its uppercase segment while the
	 * others are lowercase.
	 */
	public static final String OTT_ACTION_LOGINED = "bestv.ott.action.logined";
	public static final String OTT_ACTION_OTT_STARTED = "bestv.ott.action.OTT_STARTED";
	public static final String OTT_ACTION_INSIDE_OPEN_FAIL = "bestv.ott.action.insideopenfail";

	public static final String OTT_ACTION_UPGRADE_SERVICE = "bestv.ott.action.upgradeservice";
	public static final String OTT_ACTION_UPGRADE = "bestv.ott.action.upgrade";
	public static final String OTT_ACTION_INIT_UPGRADE = "bestv.ott.action.init_upgrade";

	public static final String OTT_ACTION_DATA_SERVICE = "bestv.ott.action.dataservice";
	
	

	public static final String OTT_ACTION_USER_ACTIVE = "bestv.ott.action.useractive";
	
	// 刷新页面数据
	public static final String OTT_ACTION_USER_DATA_UPDATED = "bestv.ott.action.data.updated";
	
	public static final String OTT_ACTION_USER_DATA_START_UPDATE = "bestv.ott.action.data.start.update";
	
	public static final String OTT_ACTION_GUIDE = "bestv.ott.action.guide";
	
	public static final String OTT_ACTION_BEANS_UPGRADE = "bestv.ott.action.beansupgrade";
	
	public static final String OTT_ACTION_INIT_BEANS_UPGRADE = "bestv.ott.action.beansupgrade.init";
	
	/**
	 * The last segments read beanupgrade.service.beanupgrade, not the beansupgrade form of the two
	 * actions above, so this value cannot be built by extending them.
	 */
	public static final String OTT_ACTION_BEANS_UPGRADE_SERVICE = "bestv.ott.action.beanupgrade.service.beanupgrade";


	//数据上报
	public static final String OTT_ACTION_DATA_TRIGGER_SERVICER = "bestv.ott.action.data_trigger_service";
	/**
	 * 收到消息的广播
	 */
	public static final String OTT_ACTION_MESSAGE_UPADTED = "com.lanvezo.msg.Publish";

	//协助定位上传错误信息
	public static final String OTT_ACTION_REPORT_ERR_LOG = "com.lanvezo.msg.errorinfo";

	//协助定位上传升级日志
	public static final String OTT_ACTION_REPORT_UPGRADE_LOG = "com.lanvezo.msg.logupload.upgrade";

}
