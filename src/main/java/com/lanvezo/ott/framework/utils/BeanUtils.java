/*
 * Copies property values from one bean to another by reflection. Fields are matched by name, and
 * each value is read through the source's getter and written through the destination's setter.
 * copyList creates one destination per source element, copyBean skips a null source, and
 * attributeCopy does the matching, with getMethod choosing the getter. A field that fails to copy
 * is logged and skipped, so the remaining fields still copy.
 */
package com.lanvezo.ott.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 操作bean的工具类
 * 
 *
 */
public class BeanUtils {
    private static final String GET_HEAD = "get";
    private static final String SET_HEAD = "set";
    private static final String IS_HEAD = "is";

    /** 浅拷贝Bean列表
     * @param srcList the src list
     * @param descList the desc list
     * @param descClass the desc class
     * @param excepitons the excepitons
     * @throws IllegalAccessException the illegal access exception
     * @throws InstantiationException the instantiation exception
     */
    public static void copyList(List srcList, List descList, Class descClass, String[] excepitons) throws IllegalAccessException, InstantiationException {
        if (srcList != null) {
            for (Object src : srcList) {
                // descClass needs an accessible no-arg constructor; otherwise the exception
                // propagates and descList keeps the elements already added.
                Object desc = descClass.newInstance();
                descList.add(desc);
                copyBean(src, desc, excepitons);
            }
        }
    }

    /**
     * 自动浅拷贝Bean
     * 
     * @param src        源Bean
     * @param desc       赋值后目的Bean
     * @param excepitons 拷贝字段除外
     **/
    public static void copyBean(Object src, Object desc, String[] excepitons) {
        if (src != null) {
            attributeCopy(src, desc, excepitons);
        }
    }

    /**
     * 具体属性浅拷贝
     *
     * @param src        源对象
     * @param desc       目标对象
     * @param excepitons 不需要拷贝的属性
     */
    public static void attributeCopy(Object src, Object desc, String[] excepitons) {
        Class descClass = desc.getClass();
        Class srcClass = src.getClass();
        // getDeclaredFields returns only fields declared by the class itself, so fields inherited
        // from a superclass are never matched or copied.
        Field[] descFields = descClass.getDeclaredFields();
        Field[] srcFields = srcClass.getDeclaredFields();
        Set<String> set = new HashSet<String>();
        for (Field field : srcFields) {
            set.add(field.getName());
        }
        // Removing an excluded name from the source-name set means no destination field of that
        // name can match.
        if (excepitons != null) for (String excep : excepitons) {
            set.remove(excep);
        }
        for (Field field : descFields) {
            if (set.contains(field.getName())) {
                String name = utils.firstUpperCase(field.getName());
                Object value = null;
                // The destination field's type picks the getter prefix: a boolean field "active"
                // tries isActive, then getActive.
                String type = field.getType().getName();
                try {
                    Method getMethod = getMethod(srcClass, type, name);
                    value = getMethod.invoke(src);
                    // A null value is skipped, so the destination keeps its current value instead
                    // of being set to null.
                    if (value != null) {
                        // The setter is looked up with the destination field's declared type as
                        // its only parameter.
                        Method setMethod = descClass.getDeclaredMethod(SET_HEAD + name, field.getType());
                        setMethod.invoke(desc, value);
                    }
                } catch (Exception e) {
                    // A missing getter or setter or a type mismatch ends up here; the loop
                    // continues with the next field.
                    utils.LOGD("auto set value fail." + "name=" + field.getName() + "  type=" + field.getType() + "  value=" + value + "  object="
                            + (value == null ? null : value.getClass()) + e);
                }
            }
        }
    }

    private static Method getMethod(Class objClass, String type, String name) throws NoSuchMethodException {
        Method getMethod;
        if (type.equals("java.lang.Boolean") || type.equals("boolean")) {
            try {
                // For boolean fields the "is" getter is tried first; if it is missing, the "get"
                // getter is used.
                getMethod = objClass.getDeclaredMethod(IS_HEAD + name);
            } catch (NoSuchMethodException e) {
                getMethod = objClass.getDeclaredMethod(GET_HEAD + name);
            }
        } else {
            getMethod = objClass.getDeclaredMethod(GET_HEAD + name);
        }
        return getMethod;
    }
}
