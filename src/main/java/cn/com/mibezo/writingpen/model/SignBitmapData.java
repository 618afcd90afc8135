/*
 * Holds a cropped signature bitmap and the pad rectangle, in pixels, that it was cut from;
 * BasePenExtend.cropStroke fills it in.
 */
package cn.com.mibezo.writingpen.model;

import android.graphics.Bitmap;

/**
 * 签名图片：裁剪后的图片和它在画板上的范围
 */
public class SignBitmapData {
    private Bitmap signBitmap;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    public Bitmap getSignBitmap() {
        return signBitmap;
    }

    public void setSignBitmap(Bitmap signBitmap) {
        this.signBitmap = signBitmap;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }
}
