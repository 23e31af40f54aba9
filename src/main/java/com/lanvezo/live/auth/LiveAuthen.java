/*
 * Turns a raw HTTP result from the live-play authentication call into token data. convertResult
 * copies the code, message and raw body. Only on success does it parse the body into a
 * LiveAuthenCore, set an expiry (the server's value or twelve hours ahead) and set the CDN token.
 * LiveAuthenProxy uses isOK and isExpired to decide whether this object can be reused.
 */
package com.lanvezo.live.auth;

import android.text.TextUtils;

import com.lanvezo.ott.framework.beans.BesTVHttpResult;
import com.lanvezo.ott.framework.beans.JsonResult;
import com.lanvezo.ott.framework.utils.JsonUtils;

public class LiveAuthen {
	private int retCode;
	private String retMsg;
	private long retExpiredTime;
	private String srcHttpJson;
	private String playParam;
	private String CDNToken;
	private JsonResult jsonResult;

	private LiveAuthenCore liveAuthenCore;
	/**
	 * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, which still fits in an int.
	 */
	private static final int DEFAULT_EXPIRE_TIME = 12 * 60 * 60 * 1000; 

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public long getRetExpiredTime() {
		return retExpiredTime;
	}

	public void setRetExpiredTime(long retExpiredTime) {
		this.retExpiredTime = retExpiredTime;
	}

	public String getSrcHttpJson() {
		return srcHttpJson;
	}

	public void setSrcHttpJson(String srcHttpJson) {
		this.srcHttpJson = srcHttpJson;
	}

	public String getPlayParam() {
		// The string is rebuilt from the parsed core on every call rather than read from the
		// playParam field, so a type-1 parameter gets a freshly generated value each time. Before
		// a successful convertResult there is no core, and the result is empty.
		if (liveAuthenCore == null) {
			return "";
		}
		
		return liveAuthenCore.getPlayParam();
	}

	public void setPlayParam(String playParam) {
		this.playParam = playParam;
	}

	public JsonResult getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}

	public void convertResult(BesTVHttpResult srcResult, String userId) {
		if (srcResult == null)
			return;
		
		setRetCode(srcResult.getResultCode());
		setRetMsg(srcResult.getResultMsg());
		setSrcHttpJson(srcResult.getObj() == null ? "" : srcResult.getObj().toString());
		setJsonResult(srcResult.getJsonResult());
		if (getRetCode() == LiveAuthenEnvDef.LIVE_RET_SUCCESS) {
			//临时类，用于json解析
			liveAuthenCore = JsonUtils.ObjFromJson(srcResult.getJsonResult().getObj().toString(), LiveAuthenCore.class);
			if (liveAuthenCore != null) {
				liveAuthenCore.setUserId(userId);
				setPlayParam(liveAuthenCore.getPlayParam());
				// getExpiredTimeL returns 0 when the server time is missing or unparseable, so
				// that case falls back to now plus twelve hours.
				if (liveAuthenCore.getExpiredTimeL() != 0) {
					setRetExpiredTime(liveAuthenCore.getExpiredTimeL());
				} else {
					setRetExpiredTime(System.currentTimeMillis() + DEFAULT_EXPIRE_TIME);
				}

				setCDNToken(liveAuthenCore.getCDNToken());
			}
		}
	}

	public boolean isCorrect() {
		return (retCode == LiveAuthenEnvDef.LIVE_RET_SUCCESS);
	}
	
	//是否可用V2的播放串
	public boolean isV2Avaible() {
		// Besides success, any code above 1000 passes. This includes the internal codes 1001–1003
		// that the request helper sets for bad JSON or a failed service reply; HTTP error codes
		// such as 404 do not pass.
		return (retCode == LiveAuthenEnvDef.LIVE_RET_SUCCESS || retCode > 1000);
	}

	public String getCDNToken() {
		return CDNToken;
	}

	public void setCDNToken(String cDNToken) {
		CDNToken = cDNToken;
	}

	public boolean isExpired() {
		return retExpiredTime < System.currentTimeMillis();
	}

	public boolean isOK() {
		// Checks the playParam field set during convertResult, so a successful reply whose
		// parameter string came out empty is not treated as usable.
		return retCode == LiveAuthenEnvDef.LIVE_RET_SUCCESS 
				&& !TextUtils.isEmpty(playParam);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("retCode:" + retCode);
		sb.append(" retMsg:" + retMsg);
		sb.append(" srcJson:" + srcHttpJson);
		sb.append("  playParam:" + playParam);
		sb.append(" retExpiredTime:" + retExpiredTime);
		sb.append(" CDNToken:" + CDNToken);
		return sb.toString();
	}

}
