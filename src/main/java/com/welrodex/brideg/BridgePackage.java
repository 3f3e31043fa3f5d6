package com.welrodex.brideg;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the bridge modules with React Native; the sender registered is the shared one that
 * native code reaches through BridgeSendEventManager.getInstance().
 */
public class BridgePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The receiver comes first and the sender second, and BridgePackageTest indexes them by
        // that order. The sender is the same object that getInstance() returns later.
        return Arrays.asList(new BridgeReceiveEventManager(reactContext),
                BridgeSendEventManager.getInstance(reactContext));
    }
}
