// Stand-in for the UniMP runtime's splash view interface (host program, not served by any
// registry): the runtime shows getSplashView's view while a mini program starts.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appId, String aid, String otherStartPageData);

    void onCloseSplash(ViewGroup containerLayout);
}
