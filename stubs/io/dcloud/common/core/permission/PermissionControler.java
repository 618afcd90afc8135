// Stand-in for the uni-app runtime's permission helper (host program, not served by any
// registry): it hands on to the activity's own permission request.
package io.dcloud.common.core.permission;

import android.app.Activity;

public class PermissionControler {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
