/*
 * Two screen queries: whether the configuration's size class is large or bigger, and the
 * navigation bar height when the bar takes room from the app's window.
 */
package cn.com.mibezo.writingpen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 是否平板：屏幕尺寸为large或以上
     */
    public static boolean isPad(Context context) {
        // Masking keeps only the size bits of screenLayout, so the ordered size constants can be
        // compared with >=.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 导航栏占用屏幕时返回它的高度，否则返回0
     */
    public static int getNavigationBarHeightIfRoom(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Real metrics span the whole display; if the usable area is no smaller in either
        // direction, no bar takes room.
        if (real.heightPixels <= usable.heightPixels && real.widthPixels <= usable.widthPixels) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing platform dimen gives identifier 0, which falls back to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
