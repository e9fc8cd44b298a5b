/*
 * Image view that zooms with pinch and double tap, pans while zoomed, and passes single taps and
 * long presses on as clicks. Every gesture edits one shared matrix. The first zoom switches from
 * the current scale type to MATRIX, starting from the image matrix that type produced, and reset
 * restores that type. scale holds the zoom relative to that start and is clamped between 1 and 4.
 * After each change, applyMatrix shifts the image so it covers the view wherever it is large
 * enough to.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动、双击放大/还原的 ImageView
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Matrix matrix = new Matrix();
    /**
     * The scale type to return to when a double tap resets the zoom.
     */
    private ScaleType fitType;
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector getting the rest of the gesture, which
                // scroll and double tap depend on.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only while zoomed. At scale 1 they are ignored.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    reset();
                } else {
                    // scale is 1 here, because it never drops below 1, so the image doubles around
                    // the tapped point.
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时自己处理拖动，不让 ViewPager 翻页
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // The event is always consumed, so both detectors see the whole touch stream.
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // 从当前的显示方式开始缩放
            fitType = getScaleType();
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Example: scale 3 and factor 2 give 6, which is clamped to 4, so the matrix is scaled by
        // 4/3 about the focus point.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        applyMatrix();
    }

    private void reset() {
        scale = 1f;
        // The matrix field is left as it is. The next zoom copies it afresh from getImageMatrix,
        // because the scale type is no longer MATRIX.
        if (fitType != null) {
            setScaleType(fitType);
        }
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // Maps the drawable's bounds through the matrix to find where the image now lies in the
        // view.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * 比可见区小时居中，否则不露出空白
     */
    private static float offset(float start, float end, float size) {
        // Smaller than the view: centre it. Example: start 10, end 90 and size 200 give a shift of
        // 50, moving the image to 60..140.
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        // Larger than the view: pull a gap at the start back to 0, or a gap at the end out to the
        // edge, and otherwise leave it.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
