/*
 * Builds a JSON string from an object's own declared fields by reflection, mapping each field name
 * to its value and skipping serialVersionUID. A field whose declared type is exactly ArrayList
 * becomes a JSONArray, and each KInfo element in it is expanded one level into an object of its
 * declared fields. Any exception is logged under TAG, and the method then returns null.
 */
package com.sdk.json;

import com.sdk.Unicorn.base.framework.bean.KInfo;
import com.sdk.config.DebugConfig;
import com.netease.ncg.hex.XLogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过反射把对象中声明的字段转成JSON字符串
 */
public class JsonSerializer {

    public static final boolean DEBUG = DebugConfig.DEBUG;
    public static final String TAG = "com.sdk.l.a";

    public static String toJson(Object obj) {
        String json = null;

        try {

            // A null obj throws NullPointerException here, which the catch below turns into a null
            // return.
            Class<?> c = Class.forName(obj.getClass().getName());

            Field[] clfs = c.getDeclaredFields();//只能拿到当前类中声明的字段，不能拿到父类的字段

            JSONObject jsonObject = new JSONObject();

            for (int i = 0; i < clfs.length; i++) {

                // Makes private fields readable by get; fields inherited from superclasses are
                // never visited.
                clfs[i].setAccessible(true);

                String name = clfs[i].getName();
                if ("serialVersionUID".equals(name)) {
                    continue;
                }

                Object value = clfs[i].get(obj);


                // Only a field declared exactly as ArrayList matches, so a field declared as List
                // or as an ArrayList subclass is put as the raw value.
                if (clfs[i].getType().equals(ArrayList.class)) {

                    JSONArray jsonArray = new JSONArray();

                    ArrayList values = (ArrayList) value;
                    if (values != null) {

                        for (int j = 0; j < values.size(); j++) {

                            Object tempO = values.get(j);

                            // A null element throws NullPointerException here and makes the whole
                            // call return null.
                            Class<?> ttt = tempO.getClass();

                            if (ttt.equals(KInfo.class)) {

                                Field[] clfsTemp = ttt.getDeclaredFields();//只能拿到当前类中声明的字段，不能拿到父类的字段

                                JSONObject jsonObjectTemp = new JSONObject();

                                for (int k = 0; k < clfsTemp.length; k++) {

                                    clfsTemp[k].setAccessible(true);

                                    // Fields of a nested KInfo are copied as they are, with no
                                    // serialVersionUID skip and no further conversion.
                                    jsonObjectTemp.put(clfsTemp[k].getName(), clfsTemp[k].get(tempO));
                                }

                                jsonArray.put(jsonObjectTemp);
                            } else {

                                jsonArray.put(tempO);
                            }
                        }
                    }

                    // A null list still ends up as an empty array, so the key is written as [].
                    value = jsonArray;
                }

                // With Android's JSONObject, a null value removes the key, so null fields are left
                // out of the output.
                jsonObject.put(name, value);
            }

            json = jsonObject.toString();
        } catch (Exception e) {
            XLogHelper.log(TAG, e.getMessage(), DEBUG);
        }

        return json;
    }
}
