/*
 * Handwriting input view built on an EditText: strokes go through a pen object into a
 * display-sized offscreen bitmap, and onDraw paints that bitmap, then the pen's live drawing, then
 * the EditText's own content. setPenSetting rebuilds the paint and, through setCanvasCode, may
 * swap in a SteelPen or BrushPen; the chosen code sits in a static field that every instance
 * shares. Touches are taken from a stylus, or from any pointer in eraser mode, and a listener
 * hears when the pen goes down, moves and lifts. getBitmapWithBlank crops the drawn area with a
 * margin for export.
 */
package cn.com.mibezo.writingpen.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.mibezo.writingpen.model.SignBitmapData;
import cn.com.mibezo.writingpen.utils.BasePenExtend;
import cn.com.mibezo.writingpen.utils.BrushPen;
import cn.com.mibezo.writingpen.utils.SteelPen;

class DrawTextView extends AppCompatEditText {
    private static final String TAG = "DrawPenView";
    /**
     * Current pen; setCanvasCode can replace it, so a reference taken earlier goes stale after
     * setPenSetting or clearView.
     */
    private BasePenExtend mStokeBrushPen;
    /**
     * Set by the first accepted stylus touch and reset by clearView; eraser touches never set it.
     */
    private boolean mIsCanvasDraw;

    private Paint mPaint;
    private Bitmap mBitmap;
    private Context mContext;
    /**
     * Value a pixel must differ from to count as ink in getBitmapWithBlank; 0 is fully
     * transparent, which is what the cleared bitmap holds.
     */
    private int mBackColor = 0;

    /**
     * Pen settings start at zero, so until setPenSetting runs the paint has colour 0 and width 0,
     * and penType 0 makes the constructor request code 0, which clears on the first onDraw.
     */
    private int penColor;
    private float penWidth;
    private int penType;
    /**
     * This is static, so the last setCanvasCode call on any instance decides how every
     * DrawTextView draws, until a draw with code 0 has cleared once and set it to 1.
     */
    public static int mCanvasCode = 1;
    private Canvas mCanvas;

    public DrawPenView.TimeListener mGetTimeListner;

    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParameter(context, attrs);
    }

    public DrawTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initParameter(context, attrs);
    }

    public DrawTextView(Context context) {

        super(context);

        initParameter(context, null);
    }

    /**
     * The context must be an Activity because it is cast to one to read the display size; the
     * bitmap covers the whole display, not the view's bounds.
     */
    private void initParameter(Context context, AttributeSet attrs) {
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);

        // A pen must exist before initPaint, which hands it the paint before setCanvasCode may
        // replace it.
        mStokeBrushPen = new SteelPen(context);
        mStokeBrushPen.clearSaveCor();
        initPaint();
        initCanvas();
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setColor(penColor);
        mPaint.setStrokeWidth(penWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setAlpha(255);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeMiter(1.0f);

        mStokeBrushPen.setPaint(mPaint);

        setCanvasCode(penType);
    }

    private void initCanvas() {
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);      //清屏背景的颜色
    }

    public void clearView() {
        // CLEAR mode makes drawPaint set every bitmap pixel to 0; the mode is removed right after
        // so later strokes and onDraw's bitmap blit blend normally.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(mPaint);
        mPaint.setXfermode(null);
        mIsCanvasDraw = false;
        mStokeBrushPen.clear();
        mStokeBrushPen.clearSaveCor();
        // initPaint ends in setCanvasCode, so for pen types 1 and 2 a fresh pen object replaces
        // the one just cleared.
        initPaint();
        invalidate();
    }

    public void setEraseMode(boolean isEraserMode) {
        mStokeBrushPen.setEraser(isEraserMode);
    }

    public void setEraseWidth(float width) {
        mStokeBrushPen.setEraseWidth(width);
    }

    public boolean isEraseMode() {
        return mStokeBrushPen.isEraser();
    }

    public boolean getHasDraw() {
        return mIsCanvasDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Committed strokes go down first, so the live pen drawing and the text from super.onDraw
        // land on top.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        switch (mCanvasCode) {
            case 0:
                // Code 0 wipes the bitmap and the pen state once; later redraws draw the pen, as
                // codes 1 and 2 do.
                clearView();
                mCanvasCode = 1;
                break;
            case 1:
            case 2:
                mStokeBrushPen.draw(canvas);
                break;
            default:
                Log.e(TAG, "onDraw" + Integer.toString(mCanvasCode));
                break;
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In eraser mode any pointer type is accepted and works straight on the bitmap, skipping
        // the stylus check and the listener calls.
        if (mStokeBrushPen.isEraser()) {
            mStokeBrushPen.onTouchEvent(event, mCanvas);
            invalidate();
            return true;
        }

        Log.d(TAG, "DrawTextView touch event");

        int index = event.getActionIndex();
        // Non-stylus pointers get false, so this view does not consume finger input;
        // getActionIndex picks the pointer that caused the event.
        if (event.getToolType(index) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        this.mIsCanvasDraw = true;
        // The pen receives a copy that is recycled at the end, so changes it makes to the event
        // cannot reach the original.
        MotionEvent cevent = MotionEvent.obtain(event);
        mStokeBrushPen.onTouchEvent(cevent, mCanvas);

        switch (cevent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //落笔，停止计时
                if (mGetTimeListner != null) {
                    mGetTimeListner.stopTime();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //手指正在接触面板
                if (mGetTimeListner != null) {
                    mGetTimeListner.stopTime();
                }
                break;
            case MotionEvent.ACTION_UP:
                long timeTmp = System.currentTimeMillis();
                //抬笔，开始计时
                if (mGetTimeListner != null) {
                    mGetTimeListner.getTime(timeTmp);
                }
                break;
        }
        cevent.recycle();
        invalidate();
        return true;
    }

    /**
     * The code is stored in the shared static field first, so an unknown code still reaches
     * onDraw, where it is logged and no pen is drawn. Codes 1 and 2 discard the current pen for a
     * new SteelPen or BrushPen; 0 and any other value keep it.
     */
    public void setCanvasCode(int code) {
        mCanvasCode = code;
        switch (code) {
            case 0:
                break;
            case 1: {
                mStokeBrushPen = new SteelPen(mContext);
                break;
            }
            case 2: {
                mStokeBrushPen = new BrushPen(mContext);
                break;
            }
        }
        if (mStokeBrushPen.isNull()) {
            mStokeBrushPen.setPaint(mPaint);

        }
        invalidate();
    }

    public interface TimeListener {
        void getTime(long time);

        void stopTime();
    }

    /**
     * 获取手写文件 透明背景 左右间隔 动态调整
     *
     * @param blank 文字与边界的间隔 单位px
     */
    public SignBitmapData getBitmapWithBlank(int blank) {
        // Crops mBitmap to the pen's recorded bounds widened by blank on each side. For minX 100,
        // maxX 500 and blank 10 on a 1080-wide bitmap, left is 90 and right 510, a crop 420 px
        // wide; with maxX 1075, right stops at 1079.
        SignBitmapData signBitmapData;
        if (mBitmap != null) {
            signBitmapData = new SignBitmapData();
            // Right is clamped to width-1 and bottom to height-1.
            int bitmapHeight = mBitmap.getHeight();
            int bitmapWidth = mBitmap.getWidth();
            int left = (mStokeBrushPen.minX - blank > 0 ? (int) mStokeBrushPen.minX - blank : 0);
            int top = (mStokeBrushPen.minY - blank > 0 ? (int) mStokeBrushPen.minY - blank : 0);
            int right = (mStokeBrushPen.maxX + blank > bitmapWidth - 1 ? bitmapWidth - 1 : (int) mStokeBrushPen.maxX + blank);
            int bottom = (mStokeBrushPen.maxY + blank > bitmapHeight - 1 ? bitmapHeight - 1 : (int) mStokeBrushPen.maxY + blank);
            Bitmap newBitmap = Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);

            // Rows are scanned top to bottom and the scan stops at the first pixel that differs
            // from mBackColor; only a crop that is entirely background gives null.
            boolean xIsTrans = true;
            int width = newBitmap.getWidth();
            int[] x = new int[width];
            for (int y = 0; y < newBitmap.getHeight(); y++) {
                newBitmap.getPixels(x, 0, newBitmap.getWidth(), 0, y, newBitmap.getWidth(), 1);
                for (int aX : x) {
                    if (aX != mBackColor) {
                        xIsTrans = false;
                        break;
                    }
                }
                if (!xIsTrans) {
                    break;
                }
            }

            if (!xIsTrans) {
                signBitmapData.setSignBitmap(newBitmap);
                signBitmapData.setMinX(left);
                signBitmapData.setMaxX(right);
                signBitmapData.setMinY(top);
                signBitmapData.setMaxY(bottom);
            } else {
                // A blank crop returns before clearSaveCor, so the recorded bounds are kept.
                return null;
            }
        } else {
            return null;
        }
        // The pen's saved bounds are reset only after a successful export.
        mStokeBrushPen.clearSaveCor();
        return signBitmapData;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setGetTimeListener(DrawPenView.TimeListener listener) {
        this.mGetTimeListner = listener;
    }

    /**
     * Every call reruns initPaint, so with type 1 or 2 the pen object is replaced each time.
     */
    public void setPenSetting(float penWidth, int pencolor, int penType) {
        this.penWidth = penWidth;
        this.penColor = pencolor;
        this.penType = penType;
        initPaint();
    }
}
