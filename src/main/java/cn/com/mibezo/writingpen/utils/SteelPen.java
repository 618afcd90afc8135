/*
 * Speed-driven width for pen strokes: the longer the step from the previous point, the thinner the
 * target, which is then blended 70/30 with the last width.
 */
package cn.com.mibezo.writingpen.utils;

import android.content.Context;

import cn.com.mibezo.writingpen.model.MotionElement;

/**
 * 钢笔：写得越快越细
 */
public class SteelPen extends BasePenExtend {

    public SteelPen(Context context) {
        super(context);
    }

    @Override
    protected float getStrokeWidth(MotionElement prev, MotionElement cur, float lastWidth, float baseWidth) {
        // 目标粗细在基础粗细的0.5到1.2倍之间，与上一段平滑过渡
        float distance = (float) Math.hypot(cur.x - prev.x, cur.y - prev.y);
        // The factor 1.2 drops by distance / (8 × base), floored at 0.5: base 4 and distance 16
        // give 0.7, so the target is 2.8.
        float target = baseWidth * Math.max(0.5f, 1.2f - distance / (baseWidth * 8));
        return lastWidth * 0.7f + target * 0.3f;
    }
}
