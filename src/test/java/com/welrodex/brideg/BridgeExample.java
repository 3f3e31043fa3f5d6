package com.welrodex.brideg;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the JS side: NativeModules.<-Dmodule>.<-Dmethod>(<-Djson>), printing the events that arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {
    @Test
    public void run() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setEmitter((name, data) -> System.out.println("event " + name + " " + data));
        for (NativeModule module : new BridgePackage().createNativeModules(context)) {
            for (Method method : module.getClass().getMethods()) {
                if (module.getName().equals(System.getProperty("module"))
                        && method.getName().equals(System.getProperty("method"))
                        && method.getAnnotation(ReactMethod.class) != null) {
                    method.invoke(module, System.getProperty("json"));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("JS can't reach " + System.getProperty("module") + "."
                + System.getProperty("method") + ": no such module or no @ReactMethod of that name");
    }
}
