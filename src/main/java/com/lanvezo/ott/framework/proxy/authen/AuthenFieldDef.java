/*
 * Defines the string keys under which authentication state, tokens and service addresses are
 * stored and read, so every reader and writer spells a field the same way. Keys are case-sensitive
 * and use mixed capitalization. The constant names do not always match the key text, so code
 * should refer to these constants rather than retype the strings.
 */
package com.lanvezo.ott.framework.proxy.authen;

public class AuthenFieldDef {
	/**
	 * The flags form two parallel sets: IsOpened and IsLogined for the user account, and
	 * IsOperOpened and IsOperLogined on the Oper side. OperToken and OperAuthInfo sit beside the
	 * Oper flags.
	 */
	public static final String KEY_IS_OPENED = "IsOpened";
	public static final String KEY_BIND_TIMEOUT = "BindTimeout";
	public static final String KEY_IS_LOGINED = "IsLogined";
	public static final String KEY_USER_ID = "UserID";
	public static final String KEY_USER_TOKEN = "UserToken";
	public static final String KEY_SERVER_AUTH = "ServerAuth";
	public static final String KEY_IS_OPER_OPENED = "IsOperOpened";
	public static final String KEY_OPER_TOKEN = "OperToken";
	public static final String KEY_IS_OPER_LOGINED = "IsOperLogined";
	/**
	 * Address keys follow no single pattern: some end in SrvAddress, others only in Address. A key
	 * therefore cannot be built from a service name and must come from these constants.
	 */
	public static final String KEY_AAA_SRV_ADDRESS = "AAASrvAddress";
	public static final String KEY_PLAY_SRV_ADDRESS = "PlaySrvAddress";
	public static final String KEY_DRM_SRV_ADDRESS = "DRMSrvAddress";
	public static final String KEY_EPG_SRV_ADDRESS = "EpgSrvAddress";
	public static final String KEY_UPGRADE_SRV_ADDRESS = "UpgradeSrvAddress";
	public static final String KEY_BIND_STATUS = "BindStatus";
	public static final String KEY_USER_STATUS = "UserStatus";
	/**
	 * The stored key is DTAlogAdress exactly as written, and its 2 variant repeats that spelling,
	 * so a key typed by hand must match letter for letter.
	 */
	public static final String KEY_DTA_LOG_ADDRESS = "DTAlogAdress";

	public static final String KEY_LOG_ADDRESS = "LogAddress";
	public static final String KEY_PAY_AGENT_ADDRESS = "PayAgentAddress";
	public static final String KEY_IS_FIRST_RUN = "IsFirstRun";
	public static final String KEY_MODULE_ADDRESS = "ModuleAddress";
	public static final String KEY_OPER_AUTH_INFO = "OperAuthInfo";
	/**
	 * The constant name drops Srv but the key keeps it, as OperAAASrvAddress, mirroring
	 * AAASrvAddress. The 2 and 3 variants follow the same form.
	 */
	public static final String KEY_OPER_AAA_ADDRESS = "OperAAASrvAddress";
	public static final String KEY_IMG_SRV_ADDRESS = "IMGSrvAddress";
	public static final String KEY_MARKET_ADDRESS = "MarketAddress";
	/**
	 * Keys ending in 2 or 3 are strings distinct from their base key, not aliases, so a lookup by
	 * MsgSrvAddress never returns the MsgSrvAddress2 entry.
	 */
	public static final String KEY_MSG_SRV_ADDRESS ="MsgSrvAddress";
	public static final String KEY_SMALL_THIRD_ADDRESS = "SmallThirdAddress";
	public static final String KEY_SERVICE_ADDRESS ="ServiceAddress";
	public static final String KEY_FORCED_UPGRADE = "ForcedUpgrade";

	/**
	 * 0:默认值，表示BESTV可以直接被用户使用 ；
	 * 其他：若返回码为非零数字，请根据客户的具体要求定制显示，如返回码200，可以显示信息“主账号欠费，请先缴费”
	 */
	public static final String KEY_USER_GROUP = "UserGroup";

	/**
	 * 终端用户所属用户分组，若主账号的UserGroup非0，则UserGroup2无需定义，其取值定义同UserGroup
	 */
	public static final String KEY_USER_GROUP_2 = "UserGroup2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 地址服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_EPG_SRV_ADDRESS_2 = "EpgSrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_UPGRADE_SRV_ADDRESS_2 = "UpgradeSrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_DRM_SRV_ADDRESS_2 = "DRMSrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，只有子号才可以拉取，主账号基本用不上
	 */
	public static final String KEY_PLAY_SRV_ADDRESS_2 = "PlaySrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址
	 */
	public static final String KEY_AAA_SRV_ADDRESS_2 = "AAASrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，只有子号才可以拉取，主账号基本用不上
	 */
	public static final String KEY_AAA_SRV_ADDRESS_3 = "AAASrvAddress3";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_LOG_ADDRESS_2 = "LogAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_DTA_LOG_ADDRESS_2 = "DTAlogAdress2";

	/**
	 * 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_MODULE_ADDRESS_2 = "ModuleAddress2";

	/**
	 * 第三方小接口地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_SMALL_THIRD_ADDRESS_2 = "SmallThirdAddress2";

	/**
	 * 业务图片服务器接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_IMG_SRV_ADDRESS_2 = "IMGSrvAddress2";

	/**
	 * 支付服务器地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_PAY_AGENT_ADDRESS2 = "PayAgentAddress2";

	/**
	 * 合作商应用市场下载地址，主账号都可拉取，子账号基本用不上
	 */
	public static final String KEY_MARKET_ADDRESS2 = "MarketAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，只有子号才可以拉取，主账号基本用不上
	 */
	public static final String KEY_OPER_AAA_ADDRESS_2 = "OperAAASrvAddress2";

	/**
	 * 字符串格式为 aa.bb.cc.dd:port 服务接口调用地址，只有子号才可以拉取，主账号基本用不上
	 */
	public static final String KEY_OPER_AAA_ADDRESS_3 = "OperAAASrvAddress3";

	/**
	 * 服务接口调用地址，主账号和其他子号都可拉取
	 */
	public static final String KEY_MSG_SRV_ADDRESS_2 = "MsgSrvAddress2";

	
}
