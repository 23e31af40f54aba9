package com.lanvezo.ott.framework.beans;

/**
 * Result of one HTTP request: the result code and message, the response text (obj) and its
 * checked JSON.
 */
public class BesTVHttpResult {
	/**
	 * Until set, the code is -1, the message is empty, and obj and jsonResult are null.
	 */
	private int resultCode = -1;
	private String resultMsg = "";
	private Object obj = null;
	private JsonResult jsonResult = null;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public JsonResult getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}
}
