// Plain stand-in for Meizu's push client (outside code that no registry serves). register hands the
// app's id and key to the push service; its status answer is not part of this stand-in.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Log.i("PushManager", "register " + context.getPackageName() + " appId " + appId + " appKey " + appKey);
    }
}
