package com.appleMassage;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.AuthTask;
import com.welrodex.brideg.BridgeSendEventManager;

import java.util.Map;

/**
 * Started by BridgeReceiveEventManager.onGetAlipayUserInfo: asks Alipay for the authorisation
 * described by the extra infostr and sends Alipay's answer to JS as onGetAlipayUserInfoCallBack.
 */
public class AliEntryActivity extends Activity {
    /**
     * Alipay answers on a worker thread, so the activity closes itself only after the answer has
     * gone to JS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is passed to Alipay unchanged.
        String infostr = getIntent().getStringExtra("infostr");
        // Alipay must not be called on the main thread.
        new Thread(() -> {
            Map<String, String> result = new AuthTask(AliEntryActivity.this).authV2(infostr, true);
            BridgeSendEventManager.getInstance().sendEventWithNameAndDataInfo(
                    BridgeSendEventManager.FUN_NAME.kOnGetAlipayUserInfoCallBack, result);
            // finish() must run on the UI thread, so it is posted back from the worker.
            runOnUiThread(this::finish);
        }).start();
    }
}
