/*
 * Converts JSON text into nested maps of strings. Arrays become maps keyed by index, objects keep
 * their keys, and nested arrays or objects are converted recursively. Scalars are stored as text.
 */
package com.welrodex.json;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTransform {
    public static JSONTransform instance;

    public static JSONTransform getInstance() {
        // The lazy check is unsynchronised, but the class holds no state, so any instance behaves
        // the same.
        if (instance == null) {
            instance = new JSONTransform();
        }
        return instance;
    }

    public Map<String, Object> jsonToMap(String content) {
        // A null argument throws NullPointerException. An empty or all-whitespace string makes
        // charAt(0) throw StringIndexOutOfBoundsException, which the catch below does not handle.
        content = content.trim();

        //定义 map，用于存放当前结果添加到总结果中的数据
        Map<String, Object> result = new HashMap<>();
        try {
            if (content.charAt(0) == '[') {
//                当第一位为 [  表示 数组 开头
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    //1. 获取到每一个元素
                    //2  层级判断
                    Object value = jsonArray.get(i);
                    //3 层级中有数组或类
                    if (value instanceof JSONArray || value instanceof JSONObject){
                        //4 递归json to map
                        result.put("" + i ,jsonToMap(value.toString().trim()));
                    }else {
                        // getString turns numbers and booleans into text; a JSON null becomes
                        // "null".
                        result.put("" + i , jsonArray.getString(i));
                    }

                }
            } else if (content.charAt(0) == '{'){
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray || value instanceof JSONObject){
                        result.put(key ,jsonToMap(value.toString().trim()));
                    }else {
                        result.put(key , value.toString().trim());
                    }
                }
            }else {
                // Text starting with neither bracket is logged and an empty map is returned.
                Log.e("异常","json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常","json2Map: " , e);
            // Callers receive null on a parse error, not an empty map, and must check for it.
            result = null;
        }
        return result;
    }
}
