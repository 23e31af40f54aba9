package com.lanvezo.ott.framework.utils;

import com.lanvezo.ott.framework.beans.JsonResult;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 
 * 处理应用中Json相关的工具类
 *
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final String SET_HEAD = "set";

    private static String firstUpperCase(String arg) {
        return new StringBuilder().append(Character.toUpperCase(arg.charAt(0))).append(arg.substring(1)).toString();
    }

    /** 具体属性浅拷贝
     * @param jsonObject the json object
     * @param desc       the desc
     */
    public static void attributeCopy(JSONObject jsonObject, Object desc) {
        Class descClass = desc.getClass();
        Field[] descFields = descClass.getDeclaredFields();
        if (descFields != null) {
            for (Field field : descFields) {
                // JSON keys are looked up with the first letter upper-cased, so field "name" reads
                // key "Name", not "name".
                String name = firstUpperCase(field.getName());
                // opt returns null for a missing key, and that field is left untouched.
                Object value = jsonObject.opt(name);
                if (value != null) {
                    try {
                        // The JSON value is passed as-is to a setter taking the field's type; if
                        // the runtime type differs, such as an Integer for a long field, invoke
                        // fails and the field is skipped.
                        Method setMethod = descClass.getDeclaredMethod(SET_HEAD + name, field.getType());
                        setMethod.invoke(desc, value);
                    } catch (Exception e) {
                        utils.LOGD(TAG, "auto set value fail." + "name=" + name + "  type=" + field.getType() + "  value=" + value + "  object=" + value.getClass());
                    }
                }
            }
        }
    }

    /** JSONObject反序列化JavaObject
     * @param jsonObj the json obj
     * @param objCls  the obj cls
     * @return the t
     */
    public static <T> T ObjFromJson(JSONObject jsonObj, Class<T> objCls) {
        return ObjFromJson(jsonObj.toString(), objCls);
    }

    /** JSONObject反序列化JavaObject
     * @param json   the json obj
     * @param objCls the obj cls
     * @return the t
     */
    public static <T> T ObjFromJson(String json, Class<T> objCls) {
        Gson gson = new Gson();
        Object obj = gson.fromJson(json, objCls);
        // wrap lets a primitive class such as int.class cast the boxed Integer Gson returns;
        // casting with int.class itself would fail.
        return Primitives.wrap(objCls).cast(obj);
    }

    /** JSONObject反序列化JavaObject
     * @param jsonObj the json obj
     * @param type    the type
     * @return the object
     */
    public static Object ObjFromJson(JSONObject jsonObj, Type type) {
        return ObjFromJson(jsonObj.toString(), type);
    }

    /**
     * JSONObject反序列化JavaObject
     *
     * @param json    the json
     * @param objType the obj type
     */
    public static Object ObjFromJson(String json, Type objType) {
        Gson gson = new Gson();
        // A null or empty json string yields null rather than an exception.
        Object obj = gson.fromJson(json, objType);
        return obj;
    }

    /**
     * JavaObject序列化为json
     * @param bean the bean
     */
    public static String ObjToJson(Object bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        return json;
    }

    /** 安全的获取value
     * @param src    the src
     * @param key    the key
     * @param result the result
     */
    public static String getJsonString(JSONObject src, String key, String result) {
        // The caller's result is returned when the key is missing or is not a string; any failure
        // is swallowed.
        String value = result;
        try {
            // 异常值处理
            value = src.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 尝试获取Json中对应对象,不抛异常
     *
     * @param src    源
     * @param objStr 对应key名
     * @return json object safty
     */
    public static JSONObject getJSONObjectSafty(JSONObject src, String objStr) {
        JSONObject obj = null;
        try {
            // Returns null when the key is absent, so callers must check for null.
            obj = src.getJSONObject(objStr);
        } catch (Throwable e) {

            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 验证json是否标准格式
     *
     * @param json the json
     * @return the json result
     */
    public static JsonResult checkJsonValid(String json) {
        JsonResult result = new JsonResult();
        try {
            // 拼接JSONObject
            JSONObject jsonObject = new JSONObject(json);
            // valid only means the text parsed as a JSON object; completed is set only once
            // Response and Header are both present.
            result.setValid(true);
            // 获取Response
            JSONObject responseObj = jsonObject.getJSONObject("Response");
            JSONObject headerObj = responseObj.getJSONObject("Header");
            // Body is optional; a missing Body leaves obj null while the header is still read.
            JSONObject bodyObj = JsonUtils.getJSONObjectSafty(responseObj, "Body");
            result.setCompleted(true);
            if (headerObj != null) {
                result.setRetCode(headerObj.getInt("RC"));
                result.setRetMsg(headerObj.getString("RM"));
                // Any non-negative RC counts as success.
                if (result.getRetCode() >= 0) result.setRetOK(true);
                result.setObj(bodyObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure, whether parsing, missing Header or a bad RC/RM, RetCode becomes -1
            // and RetMsg holds the exception text.
            result.setRetCode(-1);
            result.setRetMsg(e.toString());
        }
        return result;
    }
}
