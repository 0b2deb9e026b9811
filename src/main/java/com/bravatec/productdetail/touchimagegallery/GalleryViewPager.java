/*
 * ViewPager for a gallery of zoomable images that decides, for each touch event, whether a page
 * swipe or the current TouchImageView gets the gesture. Both onInterceptTouchEvent and
 * onTouchEvent use the same rule. The base pager handles the event when the image is at minimum
 * zoom, or when it is pinned at its left or right edge and the finger moves past that edge.
 * Otherwise false is returned, so the image can pan. touchImage must be assigned before touches
 * arrive, since both handlers read its zoom and edge flags.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    /**
     * Set from outside to the image on the current page; its atLeftEdge and atRightEdge flags are
     * read directly here.
     */
    public TouchImageView touchImage;
    /**
     * Position of the first pointer at ACTION_DOWN; MOVE and UP deltas are measured from it, so a
     * DOWN must come before them.
     */
    private PointF lastPoint;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns {dx, dy} from the down point to pointer 0 for MOVE and UP, and null for DOWN and any
     * other action. Example: down at (300, 500), move to (260, 510) gives {-40, 10}.
     */
    private float[] computeDelta(MotionEvent motionEvent) {
        float x;
        float y;
        // Masking strips the pointer-index bits, so multi-touch events match the base
        // action codes.
        int inAction = MotionEvent.ACTION_MASK & ((motionEvent.getAction()));
        switch (inAction) {
            case MotionEvent.ACTION_DOWN:
                this.lastPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                break;
            case MotionEvent.ACTION_MOVE:
                PointF to = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                x = to.x - this.lastPoint.x;
                y = to.y - this.lastPoint.y;
                return new float[]{x, y};
            case MotionEvent.ACTION_UP:
                PointF to1 = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                x = to1.x - this.lastPoint.x;
                y = to1.y - this.lastPoint.y;
                return new float[]{x, y};
            default:
                return null;
        }
        return null;
    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent touchEvent) {
        int inAction = MotionEvent.ACTION_MASK & touchEvent.getAction();
        switch (inAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The base pager always sees the release, whatever the branch below decides, and
                // then may see it a second time if a branch returns super's result.
                super.onInterceptTouchEvent(touchEvent);
                break;
        }
        float[] deltaXY = computeDelta(touchEvent);
        // At minimum zoom the image cannot pan, so every gesture is left to the pager.
        if (this.touchImage.isAtMinZoom()) {
            return super.onInterceptTouchEvent(touchEvent);
        } else if (deltaXY != null && this.touchImage.atRightEdge && deltaXY[0] < 0.0f) {
            return super.onInterceptTouchEvent(touchEvent);
        } else if (deltaXY != null && this.touchImage.atLeftEdge && deltaXY[0] > 0.0f) {
            return super.onInterceptTouchEvent(touchEvent);
        } else if (deltaXY == null && (this.touchImage.atLeftEdge || this.touchImage.atRightEdge)) {
            return super.onInterceptTouchEvent(touchEvent);
        } else {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        int inAction = MotionEvent.ACTION_MASK & touchEvent.getAction();
        switch (inAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Same order as in onInterceptTouchEvent: the release reaches the base pager
                // before the branch decision.
                super.onTouchEvent(touchEvent);
                break;
        }
        float[] deltaXY = computeDelta(touchEvent);
        if (this.touchImage.isAtMinZoom()) {
            return super.onTouchEvent(touchEvent);
        } else if (deltaXY != null && this.touchImage.atRightEdge && deltaXY[0] < 0.0f) {
            return super.onTouchEvent(touchEvent);
        } else if (deltaXY != null && this.touchImage.atLeftEdge && deltaXY[0] > 0.0f) {
            return super.onTouchEvent(touchEvent);
        } else if (deltaXY == null && (this.touchImage.atLeftEdge || this.touchImage.atRightEdge)) {
            return super.onTouchEvent(touchEvent);
        } else {
            return false;
        }
    }
}
