// Plain stand-in for the msec security SDK's Flutter entry (outside code that no registry serves):
// MsecTools looks up initialized(Context) reflectively.
package com.msec.net.flutter;

import android.content.Context;

public class FlutterProxy {
    private static Context context;

    public static void initialized(Context applicationContext) {
        context = applicationContext;
    }
}
