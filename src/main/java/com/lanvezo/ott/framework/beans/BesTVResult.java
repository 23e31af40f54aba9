/*
 * Carries the outcome of an authentication or service request: a displayed code (retCode), an
 * internal code and message, the raw HTTP result and an optional decoded object. The preset
 * methods set both codes to the same fixed value, and most also set a fixed message. convert fills
 * the fields from a BesTVHttpResult and, for certain codes, from its JSON body. isSuccessed looks
 * only at retCode.
 */
package com.lanvezo.ott.framework.beans;

import com.lanvezo.ott.framework.utils.JsonUtils;

import org.json.JSONObject;

/**
 * auth 等接口的返回结果信息
 */
public class BesTVResult {

    /**
     * Both codes start at -1 and the message is empty, so a new instance counts as unsuccessful
     * until a setter or convert changes retCode to 0.
     */
    private int retCode = -1;
    private int resultCode = -1;
    private String resultMsg = "";
    private Object obj = null;
    private Object resultObj = null;

    /**
     * 取得显示结果码
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * 设置显示结果码
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * 取得内部结果码，对应 JsonResult.retCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 设置内部结果码
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 取得内部结果描述，对应 JsonResult.retMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * 设置内部结果描述
     */
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * 返回其它对象，如 BesTVHttpResult
     */
    public Object getObj() {
        return obj;
    }

    /**
     * 设置其它对象
     */
    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * 结果对象
     */
    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object resultObj) {
        this.resultObj = resultObj;
    }

    /**
     * 根据 BesTVHttpResult.resultCode 拷贝 JsonResult 内容
     * @param src BesTVHttpResult 对象
     * @param obj JsonResult.obj 接收对象，为null时不进行数据拷贝
     */
    public void convert(BesTVHttpResult src, Object obj) {
        if (null != src) {
            setRetCode(src.getResultCode());
            setResultCode(src.getResultCode());
            setResultMsg(src.getResultMsg());
            setObj(src);

            // The JSON body is read only when the HTTP result code is -98 or 0. It then overwrites
            // resultCode and resultMsg, while retCode keeps the HTTP code. For example, with HTTP
            // code 0 and a JSON retCode of 5, retCode stays 0, resultCode becomes 5 and
            // isSuccessed still returns true.
            if ((-98 == retCode)
                    || (0 == retCode)) {
                JsonResult json = src.getJsonResult();
                if (null != json) {
                    setResultCode(json.getRetCode());
                    setResultMsg(json.getRetMsg());
                    // 有返回数据需要读取
                    if (null != obj) {
                        try {
                            // The JSON object is cast to JSONObject and its attributes are copied
                            // into obj. A failed cast or copy is printed, and obj is still stored
                            // as resultObj below.
                            JsonUtils.attributeCopy((JSONObject)json.getObj(), obj);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        setResultObj(obj);
                    }
                }
            }

        }
        else {
            // A null source gives retCode and resultCode -1 with message 服务请求失败, and leaves obj
            // and resultObj untouched.
            setHttpFailedReturn();
        }
    }

    /**
     * 如果 Obj 对象是 BesTVHttpResult，返回该对象，否则为null
     */
    public BesTVHttpResult getHttpResult() {
        BesTVHttpResult httpResult = null;
        if (getObj() instanceof BesTVHttpResult) {
            httpResult = (BesTVHttpResult) getObj();
        }
        return httpResult;
    }

    /**
     * 设置成功
     */
    public void setSuccessReturn() {
        // Only the codes change; resultMsg keeps whatever was set before.
        retCode = 0;
        resultCode = retCode ;
    }

    /**
     * 设置失败
     */
    public void setFailedReturn() {
        retCode = -1;
        resultCode = retCode;
        resultMsg = "处理错误";
    }

    /**
     * 超时
     */
    public void setTimeoutReturn() {
        retCode = -91;
        resultCode = retCode;
        resultMsg = "超时";
    }

    /**
     * 请求参数错误
     */
    public void setParamErrReturn() {
        retCode = -90;
        resultCode = retCode;
        resultMsg = "请求参数出错";
    }

    /**
     * 处理异常
     */
    public void setExceptionReturn() {
        retCode = -99;
        resultCode = retCode;
        resultMsg = "处理异常";
    }

    /**
     * 连接不到服务器
     */
    public void setHttpCanNotConnectReturn() {
        retCode = -92;
        resultCode = retCode;
        resultMsg = "连接不到服务器";
    }

    /**
     * Http处理出错
     */
    public void setHttpFailedReturn() {
        retCode = -1;
        resultCode = retCode;
        resultMsg = "服务请求失败";
    }

    /**
     * Http处理超时
     */
    public void setHttpTimeoutReturn() {
        retCode = -94;
        resultCode = retCode;
        resultMsg = "服务请求超时";
    }

    /**
     * Http处理异常
     */
    public void setHttpExceptionReturn() {
        retCode = -95;
        resultCode = retCode;
        resultMsg = "服务请求异常";
    }

    /**
     * 是否执行成功
     */
    public boolean isSuccessed() {
        return retCode == 0;
    }



}
