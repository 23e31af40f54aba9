package com.lanvezo.ott.framework.beans;

/**
 * A server's JSON answer as checked by checkJsonValid: parsed (valid), Response and Header
 * present (completed), the Header's RC and RM, and the Body as obj.
 */
public class JsonResult {
	/**
	 * The defaults describe an unchecked answer: not valid, not completed, not OK, code -1, an
	 * empty message and no body.
	 */
	private boolean valid = false;
	private boolean completed = false;
	private boolean retOK = false;
	private int retCode = -1;
	private String retMsg = "";
	private Object obj = null;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isRetOK() {
		return retOK;
	}

	public void setRetOK(boolean retOK) {
		this.retOK = retOK;
	}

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

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
