/*
 * Exposes a React Native module named "BridgeReceiveEventManager" whose @ReactMethod methods
 * JavaScript calls with JSON strings. Each method parses its argument with JSONTransform. It then
 * either starts an activity carrying the parsed fields as extras, or replies with an event whose
 * payload is a Map serialised to a JSONObject string. Replies go out through this class's
 * sendDataToJs or through the shared BridgeSendEventManager instance.
 */
package com.welrodex.brideg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrodex.json.JSONTransform;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeReceiveEventManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private Context mContext;

    public BridgeReceiveEventManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact name.
        return "BridgeReceiveEventManager";
    }


    public void sendDataToJs(String funName, Map parameter) {
        String log = " \n \n ================ \n 发送数据给RN \n 参数：" + parameter + " \n ================ \n ";
        Log.i("发送数据给RN", log);

        // JavaScript receives the payload as a string and must parse it itself.
        JSONObject jsonObj = new JSONObject(parameter);

        // 通过 JSONObject 将 Map 转为字符串发送给 JS
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(funName, "" + jsonObj);
    }

    @ReactMethod
    public void onGetAlipayUserInfo(String jsonString) {
        Log.i("QUQU", "onGetAlipayUserInfo: == ");
        // jsonToMap returns null for malformed JSON. All four keys below must be present, or
        // toString() throws NullPointerException.
        Map<String, Object> data = JSONTransform.getInstance().jsonToMap(jsonString);
        Intent intent = new Intent("com.appleMassage.AliEntryActivity.ACTION_START");
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
        // context, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String appid = data.get("appid").toString();
        String pid = data.get("pid").toString();
        String uriStr = data.get("uriStr").toString();
        String infostr = data.get("infostr").toString();
        intent.putExtra("appid", appid);
        intent.putExtra("pid", pid);
        intent.putExtra("uriStr", uriStr);
        intent.putExtra("infostr", infostr);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void onGetVersion(String jsonData) {
        Log.i("QUQU", "获取版本号  onGetVersion: == ");
        Log.i("QUQU", jsonData);
        // The parsed input is only logged; the reply is always version "1.0.8".
        Map<String, Object> jsonObject = JSONTransform.getInstance().jsonToMap(jsonData);
        Log.i("QUQU", "获取版本号: == " + jsonObject);
        Map map = new HashMap();
        map.put("version", "1.0.8");
        // JavaScript must listen for "onGetVersionCallBack" to get the reply.
        sendDataToJs(BridgeSendEventManager.FUN_NAME.kOnGetVersionCallBack, map);
    }

    @ReactMethod
    public void onWXLogin(String jsonString) {
        Log.i("QUQU", "onWXLogin: == ");
        Log.i("QUQU", jsonString);
        sendMsg();
    }

    public void sendMsg() {
        Map map = new HashMap();
        map.put("user_id", "WX登录b");
        map.put("text", "d123456789");
        map.put("image_path", "dsakljjklsdfaljkdfasljkfsad");

        Log.i("QUQU", "sendMsg: == ");

        // The no-argument getInstance() returns null until getInstance(ReactApplicationContext)
        // has run, so calling this earlier throws NullPointerException.
        BridgeSendEventManager.getInstance().sendEventWithNameAndDataInfo("FUN_NAME_SEND_TEST1", map);
        BridgeSendEventManager.getInstance().sendEventWithNameAndDataInfo("FUN_NAME_SEND_TEST2", map);
    }
}
