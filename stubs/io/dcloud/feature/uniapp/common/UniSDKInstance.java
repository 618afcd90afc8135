// Stand-in for the uni-app runtime's page instance (host program, not served by any registry):
// it only hands the module the context that the runtime runs it in.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
