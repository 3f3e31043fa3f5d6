// Stand-in for React Native's ReactApplicationContext: React Native hosts this code and can't run
// here. It wraps an Android Context and hands the modules the event emitter that the JS side set.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class ReactApplicationContext extends ContextWrapper {
    private RCTDeviceEventEmitter emitter;

    public ReactApplicationContext(Context context) {
        super(context);
    }

    /** The JS side's part: where the events that the modules emit go. */
    public void setEmitter(RCTDeviceEventEmitter emitter) {
        this.emitter = emitter;
    }

    /**
     * Any class asked for gets the one emitter cast to it, unlike React Native, which looks up a
     * registered JS module. Before setEmitter this gives null.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }
}
