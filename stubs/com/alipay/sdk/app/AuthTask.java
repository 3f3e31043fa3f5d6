// Stand-in for Alipay's AuthTask: Alipay's sign-in is a service that is not rebuilt here. It always
// answers as a sign-in that did not happen (resultStatus 6001, cancelled by the user), never a
// success.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * Both arguments are ignored here. The real call sends authInfo to Alipay and blocks until
     * Alipay answers.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled by the user");
        result.put("result", "");
        return result;
    }
}
