// Plain stand-in for OPPO's push client (outside code that no registry serves). After init, register
// answers the callback with a registration id for the app, or onError without app key or secret.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!initialized || appKey == null || appSecret == null) {
            callback.onError(-1, "not initialized, or no app key or secret");
            return;
        }
        callback.onRegister(0, UUID.randomUUID().toString().replace("-", ""));
    }
}
