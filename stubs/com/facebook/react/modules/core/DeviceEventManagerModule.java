// Stand-in for React Native's DeviceEventManagerModule; only its emitter interface is used here.
package com.facebook.react.modules.core;

/**
 * This emitter interface does not extend JavaScriptModule, unlike React Native's.
 */
public class DeviceEventManagerModule {
    /** Delivers an event to the JS listeners of that name. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
