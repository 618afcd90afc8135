/*
 * Maps the device brand to one of the vendor strings that CcFpMobilePushPlugin passes to its
 * handler.
 */
package cn.com.mibezo.fplugin.cc_fp_mobile_push;

import android.os.Build;

class Constant {
    public static final String PHONE_XIAOMI = "xiaomi";
    public static final String PHONE_HUAWEI = "huawei";
    public static final String PHONE_HUAWEI_HONOR = "honor";
    public static final String PHONE_OTHER = "other";
    public static final String PHONE_REDMI = "redmi";
    public static final String PHONE_MEIZU = "meizu";
    public static final String PHONE_VIVO = "vivo";
    public static final String PHONE_OPPO = "oppo";

    /**
     * 获取手机厂商
     */
    public static String getPhoneProducer() {
        // Matches by substring on the lowercased brand, and the first hit in this order wins.
        // PHONE_HUAWEI_HONOR folds into PHONE_HUAWEI and PHONE_REDMI into PHONE_XIAOMI, so those
        // two are only matched, never returned. For example, a BRAND of "HONOR" lowercases to
        // "honor" and returns PHONE_HUAWEI. An unmatched brand returns PHONE_OTHER.
        String brand = Build.BRAND.toLowerCase();
        if (brand.contains(PHONE_HUAWEI) || brand.contains(PHONE_HUAWEI_HONOR)) {
            return PHONE_HUAWEI;
        }
        if (brand.contains(PHONE_XIAOMI) || brand.contains(PHONE_REDMI)) {
            return PHONE_XIAOMI;
        }
        if (brand.contains(PHONE_OPPO)) {
            return PHONE_OPPO;
        }
        if (brand.contains(PHONE_MEIZU)) {
            return PHONE_MEIZU;
        }
        if(brand.contains(PHONE_VIVO)){
            return PHONE_VIVO;
        }
        return PHONE_OTHER;
    }
}
