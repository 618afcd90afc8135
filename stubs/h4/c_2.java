// Plain stand-in for vivo's push client (outside code that no registry serves), under the name that
// the project imports. b gives the client of the app; c initialises it from the app's meta-data
// com.vivo.push.app_id and com.vivo.push.api_key (q4.i_2 when either is missing); d turns push on
// and reports state 0, after which the service broadcasts com.vivo.pushclient.action.RECEIVE with
// the app's regId to its receiver; not initialised, d reports state 1.
package h4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

import q4.i_2;

public class c_2 {
    private static c_2 client;
    private final Context context;
    private boolean initialized;

    private c_2(Context context) {
        this.context = context;
    }

    public static synchronized c_2 b(Context context) {
        if (client == null || client.context != context.getApplicationContext()) {
            client = new c_2(context.getApplicationContext());
        }
        return client;
    }

    public void c() throws i_2 {
        Bundle meta;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new i_2(e.toString());
        }
        if (meta == null || meta.get("com.vivo.push.app_id") == null || meta.get("com.vivo.push.api_key") == null) {
            throw new i_2("com.vivo.push.app_id or com.vivo.push.api_key missing in meta-data");
        }
        initialized = true;
    }

    public void d(a_2 listener) {
        listener.onStateChanged(initialized ? 0 : 1);
        if (initialized) {
            context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName())
                    .putExtra("regId", UUID.randomUUID().toString().replace("-", "")));
        }
    }
}
