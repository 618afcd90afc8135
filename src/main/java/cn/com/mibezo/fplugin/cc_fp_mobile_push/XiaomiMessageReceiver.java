/*
 * Receives Xiaomi MiPush callbacks and forwards them through CcFpMobilePushPlugin.handler. An
 * arriving notification's content is URL-decoded, must parse as JSON, and is sent to Flutter as
 * EVENT_MESSAGE_RECEIVE. A click decodes the content the same way and hands it to savePushData,
 * which stores it for getPushData. A successful register command result supplies the token, which
 * goes out as EVENT_TOKEN with the producer. Pass-through messages and onReceiveRegisterResult are
 * ignored.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用小米推送的信息处理
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d("XiaomiMessageReceiver", "onNotificationMessageArrived");
        JSONObject jsonObject = null;
        if (message == null || message.getContent() == null) {
            return;
        }
        try {
            // Content is URL-decoded as UTF-8 first, so a payload such as %7B...%7D becomes plain
            // JSON; any '+' also turns into a space.
            String content = URLDecoder.decode(message.getContent(), "UTF-8");
            if (content == null) {
                return;
            }
            Log.d("XiaomiMessageReceiver", content);
            // Parsing and then reserializing means content that is not a JSON object throws; the
            // exception is printed and no event is sent.
            jsonObject = new JSONObject(content);
            CcFpMobilePushPlugin.handler.runMainThread(MyMethodHandler.EVENT_MESSAGE_RECEIVE, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d("XiaomiMessageReceiver", "onNotificationMessageClicked");
        if (message == null || message.getContent() == null) {
            return;
        }
        try {
            String content = URLDecoder.decode(message.getContent(), "UTF-8");
            Log.d("XiaomiMessageReceiver", content);
            // The return value is not used; savePushData updates pushData only when messageType is
            // present and non-empty.
            CcFpMobilePushPlugin.handler.savePushData(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // The pattern uses hh, a 12-hour clock with no AM/PM marker.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none, is taken as the token.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only a register command with result code 0 counts as success; any other result sends
            // nothing.
            if (message.getResultCode() == 0L) {
                //成功获取到token时，向Flutter传递消息
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null cmdArg1 removes the key, so the payload becomes {"producer":...}
                    // alone.
                    jsonObject.put("token",cmdArg1);
                    jsonObject.put("producer",CcFpMobilePushPlugin.handler.producer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CcFpMobilePushPlugin.handler.runMainThread(MyMethodHandler.EVENT_TOKEN, jsonObject.toString());
            }
        }
    }
}
