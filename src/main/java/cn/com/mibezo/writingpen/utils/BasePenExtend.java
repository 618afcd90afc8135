/*
 * A base pen that gathers one stroke's touch points, including batched history, and widens a
 * bounding box of point centres as it goes. On lift or cancel it paints the stroke segment by
 * segment into the given canvas, with each segment's width taken from the subclass's
 * getStrokeWidth. In eraser mode each new point instead clears a round line from the previous
 * point directly on the canvas, draws no preview and leaves the bounds alone. cropStroke later
 * cuts the bitmap to those bounds plus a margin and resets them once it returns an image.
 */
package cn.com.mibezo.writingpen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import cn.com.mibezo.writingpen.model.MotionElement;
import cn.com.mibezo.writingpen.model.SignBitmapData;

import java.util.ArrayList;

/**
 * 笔的基类：收集一笔的触点，抬笔时画到画布上，并记录画过的范围（minX、minY、maxX、maxY）。
 * 每一段的粗细由子类决定。
 */
public abstract class BasePenExtend {
    /**
     * Bounds of point centres, meaningful only once mHasCor is set; stroke width is not included,
     * so the crop margin must cover half the line width.
     */
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    protected Context mContext;
    protected Paint mPaint;
    /**
     * Points of the stroke in progress; cleared on down and after the stroke is painted.
     */
    private final ArrayList<MotionElement> mPoints = new ArrayList<>();
    private boolean mHasCor;
    private boolean mIsEraser;
    /**
     * Eraser line width in pixels when setEraseWidth has not been called.
     */
    private float mEraseWidth = 40;

    public BasePenExtend(Context context) {
        mContext = context;
    }

    /**
     * 清除记录的范围
     */
    public void clearSaveCor() {
        minX = minY = maxX = maxY = 0;
        mHasCor = false;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    public boolean isNull() {
        return mPaint == null;
    }

    /**
     * 丢弃还没画完的一笔
     */
    public void clear() {
        mPoints.clear();
    }

    public void setEraser(boolean isEraser) {
        mIsEraser = isEraser;
    }

    public void setEraseWidth(float width) {
        mEraseWidth = width;
    }

    public boolean isEraser() {
        return mIsEraser;
    }

    /**
     * 画正在写的一笔
     */
    public void draw(Canvas canvas) {
        // In eraser mode the preview is skipped, since erasing has already happened on the canvas
        // point by point.
        if (!mIsEraser) {
            drawStroke(canvas);
        }
    }

    /**
     * 收集触点；抬笔时把这一笔画到canvas上。橡皮擦模式直接在canvas上擦除。
     */
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPoints.clear();
        }
        int toolType = event.getToolType(0);
        // Batched intermediate positions come first, oldest first, so the stroke keeps every
        // sampled point; only the first pointer is read.
        for (int h = 0; h < event.getHistorySize(); h++) {
            addPoint(new MotionElement(event.getHistoricalX(h), event.getHistoricalY(h),
                    event.getHistoricalPressure(h), toolType), canvas);
        }
        addPoint(new MotionElement(event.getX(), event.getY(), event.getPressure(), toolType), canvas);
        // On lift or cancel the stroke is painted into the canvas passed in and then dropped, so
        // the live preview ends.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            draw(canvas);
            mPoints.clear();
        }
        return true;
    }

    /**
     * 按记录的范围裁剪bitmap，四周留blank像素的间隔（不超出bitmap）；裁剪后全是backColor时返回null。
     * 返回图片时清除记录的范围。
     */
    public SignBitmapData cropStroke(Bitmap bitmap, int blank, int backColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a bitmap 400 wide with minX 50, maxX 300 and blank 20, left is 30 and right is 320;
        // with maxX 390, right is clamped to 399. The width right - left leaves out the last
        // column, and the height likewise leaves out the last row.
        int left = (minX - blank > 0 ? (int) minX - blank : 0);
        int top = (minY - blank > 0 ? (int) minY - blank : 0);
        int right = (maxX + blank > width - 1 ? width - 1 : (int) maxX + blank);
        int bottom = (maxY + blank > height - 1 ? height - 1 : (int) maxY + blank);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);

        int[] row = new int[newBitmap.getWidth()];
        // Rows are scanned until the first pixel that differs from backColor; if every pixel
        // matches, null is returned and the bounds are kept.
        for (int y = 0; y < newBitmap.getHeight(); y++) {
            newBitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int pixel : row) {
                if (pixel != backColor) {
                    SignBitmapData signBitmapData = new SignBitmapData();
                    signBitmapData.setSignBitmap(newBitmap);
                    signBitmapData.setMinX(left);
                    signBitmapData.setMaxX(right);
                    signBitmapData.setMinY(top);
                    signBitmapData.setMaxY(bottom);
                    // The bounds are reset only after an image has been returned.
                    clearSaveCor();
                    return signBitmapData;
                }
            }
        }
        return null;
    }

    private void addPoint(MotionElement point, Canvas canvas) {
        if (mIsEraser) {
            // The first point of an erase stroke clears nothing; each later point clears a round
            // line from the previous point.
            if (!mPoints.isEmpty()) {
                MotionElement last = mPoints.get(mPoints.size() - 1);
                Paint eraser = new Paint();
                eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraser.setStrokeWidth(mEraseWidth);
                eraser.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(last.x, last.y, point.x, point.y, eraser);
            }
        } else if (!mHasCor) {
            // The first drawn point after a reset seeds all four bounds.
            minX = maxX = point.x;
            minY = maxY = point.y;
            mHasCor = true;
        } else {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        // Points are stored in both modes, so each erase segment starts at the previous point.
        mPoints.add(point);
    }

    private void drawStroke(Canvas canvas) {
        if (mPoints.isEmpty() || mPaint == null) {
            return;
        }
        // A copy, so the per-segment widths do not change the shared paint.
        Paint paint = new Paint(mPaint);
        float baseWidth = mPaint.getStrokeWidth();
        float width = baseWidth;
        MotionElement prev = mPoints.get(0);
        // The first point is drawn as a dot, so a tap without movement still leaves a mark.
        canvas.drawPoint(prev.x, prev.y, paint);
        for (int i = 1; i < mPoints.size(); i++) {
            MotionElement cur = mPoints.get(i);
            // Each segment's width is computed from the previous segment's width, starting at the
            // base width.
            width = getStrokeWidth(prev, cur, width, baseWidth);
            paint.setStrokeWidth(width);
            canvas.drawLine(prev.x, prev.y, cur.x, cur.y, paint);
            prev = cur;
        }
    }

    /**
     * 从prev到cur这一段的粗细
     */
    protected abstract float getStrokeWidth(MotionElement prev, MotionElement cur, float lastWidth, float baseWidth);
}
