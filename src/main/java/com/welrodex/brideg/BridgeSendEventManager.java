/*
 * Emits named events from native code to React Native JavaScript through RCTDeviceEventEmitter,
 * with each Map payload serialised to a JSON string. A single shared instance is created lazily
 * from the first context passed to getInstance(ReactApplicationContext). FUN_NAME holds event name
 * strings used by both sides.
 */
package com.welrodex.brideg;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import org.json.JSONObject;

public class BridgeSendEventManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    // 共享的实例
    public static  BridgeSendEventManager instance;


    //  方法1：直接获得单例的实例，但是首先需要手动初始化
    public static BridgeSendEventManager getInstance() {
        return instance;
    }

    //    方法2：获得单例的实例，尚未创建时用传入的 context 创建
    public static BridgeSendEventManager getInstance(ReactApplicationContext reactContext) {
        // The lazy check is unsynchronised. Once set, later contexts are ignored and the first
        // instance is returned.
        if (instance == null) {
            instance = new BridgeSendEventManager(reactContext);
        }
        return instance;
    }

    public BridgeSendEventManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "BridgeSendEventManager";
    }

    // 通过这个方法发送数据给JS
    public void sendEventWithNameAndDataInfo(String funName, Map parameter) {
        String log = " \n  " +
                "\n ------- Android -> RN 数据 ------- " +
                "\n  name = " + funName +
                "\n  data = " + parameter +
                " \n ------------------ \n ";
        Log.i("发送数据给RN", log);

        // For example, {"version"="1.0.8"} is emitted as the string {"version":"1.0.8"}.
        JSONObject jsonObj = new JSONObject(parameter);

        // 通过 JSONObject 将 Map 转为字符串发送给 JS
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(funName, "" + jsonObj);
    }

    /**
     * Compile-time string constants, so they can live in this inner class; the private constructor
     * keeps it from being instantiated.
     */
    public final class FUN_NAME {
        //   获取版本号
        public static final String kOnGetVersion = "onGetVersion";
        //   获取版本号回调
        public static final String kOnGetVersionCallBack = "onGetVersionCallBack";

        public static final String kOnGetAlipayUserInfo = "onGetAlipayUserInfo";
        public static final String kOnGetAlipayUserInfoCallBack = "onGetAlipayUserInfoCallBack";

        public static final String kOnFUN_NAME_TEST = "onFUN_NAME_TEST";
        // 版本更新结果回调
        public static final String kOnVersionUpdataResultCallBack = "onVersionUpdataResultCallBack";
        // 版本更新授权回调
        public static final String kOnVersionUpdataAccreditCallBack = "onVersionUpdataAccreditCallBack";

        private FUN_NAME() {}
    }
}
