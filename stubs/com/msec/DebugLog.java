// Plain stand-in for the msec security SDK's debug log (outside code that no registry serves).
package com.msec;

import android.util.Log;

public class DebugLog {
    public static void logIfDebug(int code) {
        Log.d("msec", "code " + code);
    }
}
