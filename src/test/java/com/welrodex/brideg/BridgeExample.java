/*
 * Drives the bridge the way JS and Android would, choosing the module, method and JSON argument
 * from system properties. Every event that a module emits is printed through the emitter set on
 * the context. If the call started an activity, launch builds it and runs the main looper until
 * the activity finishes or about ten seconds pass, and the tests reuse launch for this.
 */
package com.welrodex.brideg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the JS side: NativeModules.<-Dmodule>.<-Dmethod>(<-Djson>), printing the events that arrive;
 * and Android's: an activity that the call started is launched.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Events reach this lambda instead of JS, so each one is printed as its name and data.
        context.setEmitter((name, data) -> System.out.println("event " + name + " " + data));
        for (NativeModule module : new BridgePackage().createNativeModules(context)) {
            // Modules are matched by getName, which is the name JS uses.
            if (!module.getName().equals(System.getProperty("module"))) {
                continue;
            }
            for (Method method : module.getClass().getMethods()) {
                // Only methods annotated with ReactMethod count, because those are the ones JS can
                // call, and a public method without the annotation is passed over.
                if (method.getName().equals(System.getProperty("method"))
                        && method.getAnnotation(ReactMethod.class) != null) {
                    // The JSON string is passed as the only argument, so a matching method with
                    // any other parameter list makes invoke throw IllegalArgumentException.
                    method.invoke(module, System.getProperty("json"));
                    // Returns and removes the latest intent the application started, or null if
                    // the call started nothing.
                    Intent started = shadowOf(app).getNextStartedActivity();
                    if (started != null) {
                        System.out.println("launched " + launch(started).getClass().getName());
                    }
                    // Stops at the first match, so only one module method runs per run.
                    return;
                }
            }
        }
        // Reached only when no module and method pair matched.
        throw new IllegalArgumentException("JS can't reach " + System.getProperty("module") + "."
                + System.getProperty("method") + ": no such module or no @ReactMethod of that name");
    }

    /** Launches the activity that the PackageManager resolves for the intent; waits up to 10 s for it to finish. */
    static Activity launch(Intent intent) throws Exception {
        // resolveActivity returns null for an intent that no declared activity handles, which
        // makes this line fail.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Idling the main looper runs tasks posted from other threads, such as a worker's
        // runOnUiThread(finish), and the loop gives up after 1000 rounds of 10 ms.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
