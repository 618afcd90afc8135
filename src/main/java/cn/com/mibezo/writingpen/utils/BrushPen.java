/*
 * Brush stroke width that follows pen pressure: the target is the base width times 1.5 × pressure,
 * clamped to 0.3–1.5 of the base, then smoothed.
 */
package cn.com.mibezo.writingpen.utils;

import android.content.Context;

import cn.com.mibezo.writingpen.model.MotionElement;

/**
 * 毛笔：按得越重越粗
 */
public class BrushPen extends BasePenExtend {

    public BrushPen(Context context) {
        super(context);
    }

    @Override
    protected float getStrokeWidth(MotionElement prev, MotionElement cur, float lastWidth, float baseWidth) {
        // 目标粗细在基础粗细的0.3到1.5倍之间，与上一段平滑过渡
        float target = baseWidth * Math.min(1.5f, Math.max(0.3f, cur.pressure * 1.5f));
        // Half-and-half blend: with base 10, last width 10 and pressure 0.5, the target is 7.5 and
        // the returned width 8.75.
        return lastWidth * 0.5f + target * 0.5f;
    }
}
