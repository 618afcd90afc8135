package com.mibezo.uniapp.ccfile.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, around the point between them, from the
 * fitted size up to five times.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 5f;

    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale <= 1f) {
                    scale = 1f;
                    zoomMatrix.reset();
                }
                applyZoom();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /** The fitted, centred image, then the zoom on top of it. */
    private void applyZoom() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        Matrix m = new Matrix();
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        m.setScale(fit, fit);
        m.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }
}
