/*
 * Turns a bitmap into one Base64 line of its PNG bytes, built in memory; PNG is lossless, so the
 * quality value 100 has no effect.
 */
package cn.com.mibezo.writingpen.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageTools {

    /**
     * 图片转为PNG的base64字符串（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
