/*
 * Registers the bridge modules on a context whose emitter records each event's name and its data
 * parsed from JSON. Each test then calls a receiver method and checks exactly which events
 * arrived. The last test also follows a started activity through BridgeExample.launch, so both the
 * intent's extras and the reply the activity sends are checked.
 */
package com.welrodex.brideg;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appleMassage.AliEntryActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.welrodex.json.JSONTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgePackageTest {
    /**
     * The names and data lists run in parallel, so index i of each describes the same event.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();
    private List<NativeModule> modules;

    @Before
    public void registerModules() {
        // Clears the shared sender so each test starts without one left over from an earlier test.
        BridgeSendEventManager.instance = null;
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setEmitter((name, json) -> {
            names.add(name);
            // The cast requires every emitted payload to be a JSON string, and the parsed map is
            // what the assertions compare.
            data.add(JSONTransform.getInstance().jsonToMap((String) json));
        });
        modules = new BridgePackage().createNativeModules(context);
    }

    @Test
    public void onGetVersionRepliesWithTheVersion() {
        ((BridgeReceiveEventManager) modules.get(0)).onGetVersion("{}");
        assertEquals(List.of("onGetVersionCallBack"), names);
        assertEquals(Map.of("version", "1.0.8"), data.get(0));
    }

    @Test
    public void onWXLoginSendsTwoEventsThroughTheRegisteredSender() {
        // createNativeModules lists the receiver first and the sender second, and the sender must
        // be the same object that getInstance() returns.
        assertSame(BridgeSendEventManager.getInstance(), modules.get(1));
        ((BridgeReceiveEventManager) modules.get(0)).onWXLogin("{}");
        assertEquals(List.of("FUN_NAME_SEND_TEST1", "FUN_NAME_SEND_TEST2"), names);
        Map<String, Object> sample = new HashMap<>();
        sample.put("user_id", "WX登录b");
        sample.put("text", "d123456789");
        sample.put("image_path", "dsakljjklsdfaljkdfasljkfsad");
        // Both events are expected to carry the same sample map.
        assertEquals(List.of(sample, sample), data);
    }

    @Test
    public void onGetAlipayUserInfoStartsAliEntryActivityWhichRepliesWithAlipaysAnswer() throws Exception {
        ((BridgeReceiveEventManager) modules.get(0)).onGetAlipayUserInfo(
                "{\"appid\": \"A1\", \"pid\": \"P2\", \"uriStr\": \"u://3\", \"infostr\": \"auth=4\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each field of the JSON argument is expected as a string extra of the same name.
        for (String[] extra : new String[][] {{"appid", "A1"}, {"pid", "P2"}, {"uriStr", "u://3"}, {"infostr", "auth=4"}}) {
            assertEquals(extra[1], intent.getStringExtra(extra[0]));
        }

        Activity activity = BridgeExample.launch(intent);
        assertTrue(activity instanceof AliEntryActivity);
        // isFinishing shows that launch stopped because the activity called finish, not because
        // its wait ran out.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("onGetAlipayUserInfoCallBack"), names);
        // The AuthTask shown answers resultStatus 6001, and this value must reach JS unchanged.
        assertEquals("6001", data.get(0).get("resultStatus"));
    }
}
