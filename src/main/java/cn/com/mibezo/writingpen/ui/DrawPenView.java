/*
 * A drawing pad: touches go to a pen object that collects each stroke and, on lift, paints it into
 * an offscreen ARGB bitmap the size of the view, while onDraw shows that bitmap plus the stroke
 * still in progress. initCanvas must run before any touch, draw or clear, since the bitmap and its
 * canvas are null until then. getBitmapWithBlank passes the bitmap to the pen's cropStroke, which
 * cuts out the area the strokes covered.
 */
package cn.com.mibezo.writingpen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.mibezo.writingpen.model.SignBitmapData;
import cn.com.mibezo.writingpen.utils.BasePenExtend;
import cn.com.mibezo.writingpen.utils.SteelPen;

/**
 * 手写板：手指或手写笔的笔画画在透明的位图上，位图与手写板一样大
 */
public class DrawPenView extends View {
    private BasePenExtend mStokeBrushPen;
    private boolean mIsCanvasDraw;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * 0 is fully transparent, the colour of untouched pixels, so cropStroke treats those pixels as
     * background.
     */
    private int mBackColor = 0;

    public DrawPenView(Context context) {
        this(context, null);
    }

    public DrawPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        // Three density-independent pixels, for example 6 px at density 2; the pen uses this as
        // the base width of each segment.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setAntiAlias(true);
        mStokeBrushPen = new SteelPen(context);
        mStokeBrushPen.setPaint(mPaint);
        // Starts with no recorded bounds, so the first stroke point sets them.
        mStokeBrushPen.clearSaveCor();
    }

    /**
     * 按手写板的大小（已布局时取实际大小，否则取布局参数）建位图
     */
    public void initCanvas() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before layout the layout params are used, and they must then hold fixed sizes;
        // MATCH_PARENT and WRAP_CONTENT are negative, and createBitmap rejects them.
        int width = getWidth() > 0 ? getWidth() : params.width;
        int height = getHeight() > 0 ? getHeight() : params.height;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    public void clearView() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        mIsCanvasDraw = false;
        mStokeBrushPen.clear();
        mStokeBrushPen.clearSaveCor();
        invalidate();
    }

    public boolean getHasDraw() {
        return mIsCanvasDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        mStokeBrushPen.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Eraser touches do not count as drawing, and the flag stays true even if erasing removes
        // every mark.
        if (!mStokeBrushPen.isEraser()) {
            mIsCanvasDraw = true;
        }
        // Finished strokes and eraser marks go into mCanvas, that is, into mBitmap.
        mStokeBrushPen.onTouchEvent(event, mCanvas);
        invalidate();
        // Returning true keeps the rest of the gesture, its moves and lift, coming to this view.
        return true;
    }

    public interface TimeListener {
        void getTime(long time);

        void stopTime();
    }

    /**
     * 获取手写图片：透明背景，四周留blank像素的间隔；没有笔迹时返回null
     *
     * @param blank 笔迹与边界的间隔 单位px
     */
    public SignBitmapData getBitmapWithBlank(int blank) {
        if (mBitmap == null) {
            return null;
        }
        return mStokeBrushPen.cropStroke(mBitmap, blank, mBackColor);
    }
}
