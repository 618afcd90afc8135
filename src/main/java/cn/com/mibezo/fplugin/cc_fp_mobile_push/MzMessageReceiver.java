/*
 * Receives Meizu push SDK callbacks. When a notification arrives with content, its title and
 * content are packed into a JSON object and sent to Flutter as EVENT_MESSAGE_RECEIVE through
 * CcFpMobilePushPlugin.handler.runMainThread. A click builds the same object but only logs it and
 * does not call savePushData. The registration, tag, alias, unregister and switch-status callbacks
 * do nothing.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.json.JSONObject;

/**
 * 魅族推送消息处理
 */
public class MzMessageReceiver extends MzPushMessageReceiver {
    public static String TAG = "cn.com.mibezo.fplugin.cc_fp_mobile_push.MzMessageReceiver";

    @Override
    public void onNotificationArrived(Context context, MzPushMessage notifyMessage) {
        // The superclass hook runs before the null check, so it sees every message, including ones
        // dropped here.
        super.onNotificationArrived(context, notifyMessage);
        // A message without content is dropped; a title alone is not forwarded.
        if (notifyMessage == null || notifyMessage.getContent() == null) {
            return;
        }
        try {
            JSONObject map = new JSONObject();
            // JSONObject.put with a null title removes the key, so the payload can be just
            // {"content":...}.
            map.put("title", notifyMessage.getTitle());
            map.put("content", notifyMessage.getContent());
            Log.i(TAG, "onNotificationArrived----------:" + map.toString());
            // Flutter receives arrivals under the onReceiveMessage method name.
            CcFpMobilePushPlugin.handler.runMainThread(MyMethodHandler.EVENT_MESSAGE_RECEIVE, map.toString());
        } catch (Exception e) {
            Log.i(TAG, "异常ci：" + e.toString());
            e.printStackTrace();

        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage notifyMessage) {
        super.onNotificationClicked(context, notifyMessage);
        if (notifyMessage == null || notifyMessage.getContent() == null) {
            return;
        }
        try {
            // The map is only logged; Flutter hears nothing of the click from this receiver.
            JSONObject map = new JSONObject();
            map.put("title", notifyMessage.getTitle());
            map.put("content", notifyMessage.getContent());
            Log.d(TAG, "onNotificationClicked-----------:" + map.toString());
        } catch (Exception e) {
            Log.i(TAG, "异常：" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus registerStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }
}
