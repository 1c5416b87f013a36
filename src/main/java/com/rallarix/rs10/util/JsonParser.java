/*
 * Walks a JSON object's array and joins one string from each element's inner array in order. On
 * any parse error the exception is printed and the text appended so far is returned, so wholly
 * invalid input gives an empty string.
 */
package com.rallarix.rs10.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// 依次取出数组每一项内层数组首个对象的字段，并拼接成字符串
public class JsonParser {

    public static String parseJsonText(String jsonStr) {
        StringBuffer retStr = new StringBuffer();
        try {
            JSONTokener token = new JSONTokener(jsonStr);
            JSONArray soucesArr = new JSONObject(token).getJSONArray("");
            for (int i = 0; i < soucesArr.length(); i++) {
                retStr.append(soucesArr.getJSONObject(i).getJSONArray("").getJSONObject(0).getString(""));//拼接句子
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr.toString();
    }

}
