/*
 * Feeds every touch to a ScaleGestureDetector that zooms an image Matrix around the pinch focus,
 * then pans the same matrix with one-finger moves while zoomed. scale tracks the total zoom, both
 * to clamp each pinch step and to tell the parent whether to keep out of the gesture.
 */
package com.dravelor.xiaqihui.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView zoomed with two fingers (1x to 4x) and moved with one while zoomed.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    /**
     * The one matrix both gestures post to; at the first pinch it is seeded from the image's own
     * matrix.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Product of all applied pinch factors, kept within 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays between 1 and 4: at scale 3 a detector factor of
                // 1.5 becomes min(4/3, 1.5) = 1.33, ending at 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                scale *= factor;
                // Until the first pinch the view uses its layout scale type; copying
                // getImageMatrix keeps the picture in place when switching to MATRIX.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs first so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, so a pan that starts after a pinch measures from the
                // latest point and does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // While zoomed the image keeps the gesture; at 1x the pager may take it.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
