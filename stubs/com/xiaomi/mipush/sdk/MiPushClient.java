// Plain stand-in for Xiaomi's push client (outside code that no registry serves). registerPush
// registers the app with the push service, which answers as the real one does: a "register"
// command result with the app's registration id, broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush appId " + appId + " appKey " + appKey);
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("command", "register")
                .putExtra("commandArguments", UUID.randomUUID().toString().replace("-", ""))
                .putExtra("resultCode", "0"));
    }
}
