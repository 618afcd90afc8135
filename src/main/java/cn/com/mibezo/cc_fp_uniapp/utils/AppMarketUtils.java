package cn.com.mibezo.cc_fp_uniapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场跳转
 */
public class AppMarketUtils {

    /**
     * 打开应用市场中包名对应的应用详情页
     */
    public static void gotoMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no installed app handles market URIs.
        context.startActivity(intent);
    }
}
