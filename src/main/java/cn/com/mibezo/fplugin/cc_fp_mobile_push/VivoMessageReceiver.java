/*
 * Receives vivo push callbacks: a new registration ID is wrapped with the shared handler's
 * producer into {"token":...,"producer":...} and sent to Flutter as EVENT_TOKEN, while a
 * notification click is only logged.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import o4.b_2;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    private static final String TAG = "VivoMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, b_2 message) {
        Log.d(TAG, message.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", regId);
            jsonObject.put("producer", CcFpMobilePushPlugin.handler.producer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the exception is printed and the object is still sent with whatever keys
        // were set.
        CcFpMobilePushPlugin.handler.runMainThread(MyMethodHandler.EVENT_TOKEN, jsonObject.toString());
    }
}
