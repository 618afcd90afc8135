// Plain stand-in for Huawei's push client, HMS instance id (outside code that no registry serves).
// getToken answers the push token that the service gives this app, made once per process.
package com.huawei.hms.aaid;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class HmsInstanceId {
    private static String token;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public synchronized String getToken(String appId, String scope) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i("HmsInstanceId", "token of " + context.getPackageName() + " for app " + appId + " scope " + scope);
        return token;
    }
}
