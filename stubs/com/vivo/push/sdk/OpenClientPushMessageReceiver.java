// Plain stand-in for vivo's push message receiver (outside code that no registry serves). The push
// service broadcasts com.vivo.pushclient.action.RECEIVE to the app's subclass with the string extra
// regId (the app's registration id) or, for a clicked notification, title and content.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import o4.b_2;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else {
            onNotificationMessageClicked(context, new b_2(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public void onNotificationMessageClicked(Context context, b_2 message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
