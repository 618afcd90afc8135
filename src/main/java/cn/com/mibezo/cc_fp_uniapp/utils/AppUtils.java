/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is not installed.
 */
package cn.com.mibezo.cc_fp_uniapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用安装检测
 */
public class AppUtils {

    /**
     * 包名对应的应用是否已安装
     */
    public static boolean isPackageExist(Context context, String packageName) {
        // A null or empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 ask only for basic info, because success alone decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测应用是否已安装（同 isPackageExist）
     */
    public static boolean checkPackage(Context context, String packageName) {
        return isPackageExist(context, packageName);
    }
}
