/*
 * Builds the placeholder view the mini-program SDK shows while a mini program starts. It inflates
 * spin_loading into a FrameLayout and sizes the loading_nav_bar row to status bar plus title bar
 * height; onCloseSplash removes that view.
 */
package cn.com.mibezo.cc_fp_uniapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.dcloud.common.util.ReflectUtils;
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * 自定义启动占位图
 */
public class MySplashView implements IDCUniMPAppSplashView {

    /**
     * Holds the last view built, so onCloseSplash removes that one.
     */
    FrameLayout splashView;
    @Override
    public View getSplashView(Context context, String appId, String aid, String otherStartPageData) {
        // Returns 0 when the system has no status_bar_height dimen, and the bar then adds no
        // height.
        int resId = ReflectUtils.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = ReflectUtils.getApplicationContext().getResources().getDimensionPixelSize(resId);
        }
        // Converts 44dp to pixels rounded to nearest; for example, density 3 gives 132 + 0.5 =
        // 132.5, which truncates to 132.
        int titleBarHeight = (int) (44 * ReflectUtils.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        splashView = new FrameLayout(context);
        // 加载你自定义的页面布局
        View view = View.inflate(context, R.layout.spin_loading, null);
        splashView.addView(view);
        LinearLayout llTitleContainer = splashView.findViewById(R.id.loading_nav_bar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + titleBarHeight);
        llTitleContainer.setLayoutParams(layoutParams);

        return splashView;
    }


    @Override
    public void onCloseSplash(ViewGroup containerLayout) {
        if (null != containerLayout) {
            containerLayout.removeView(splashView);
        }
    }
}
