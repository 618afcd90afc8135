// Plain stand-in for Xiaomi's push message receiver (outside code that no registry serves). The push
// service broadcasts to the app's subclass, and onReceive hands each broadcast to its callback.
// Extras, all strings: RECEIVE_MESSAGE carries a command result (command, commandArguments
// comma-separated, resultCode) or a message (content; notified "true" for a clicked notification,
// else a pass-through message); MESSAGE_ARRIVED carries a shown notification (content).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            String arguments = intent.getStringExtra("commandArguments");
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    arguments == null ? null : Arrays.asList(arguments.split(",")),
                    Long.parseLong(intent.getStringExtra("resultCode")));
            onCommandResult(context, message);
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if ("true".equals(intent.getStringExtra("notified"))) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
