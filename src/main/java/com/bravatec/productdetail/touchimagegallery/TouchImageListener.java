/*
 * Turns touches on a TouchImageView into pan, pinch-zoom, tap and double-tap changes to its
 * drawMatrix, working directly on the view's package-private fields. touchMode goes to 1 on DOWN
 * (drag) and to 2 on a second finger more than 10 px away (pinch); it returns to 0 on UP or
 * POINTER_UP. The view's translate, computeOverflow and updateEdgeFlags keep the image within
 * bounds and refresh the edge flags that GalleryViewPager reads. On release, velocity and
 * flingFactor are left for the view's onDraw to carry on as a fling.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchImageListener implements View.OnTouchListener {
    final TouchImageView view;

    TouchImageListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        MotionEventWrapper eventWrapper = MotionEventWrapper.create(event);
        // Refreshes transX and transY from the matrix before any branch reads them.
        this.view.loadMatrixValues();
        int action = eventWrapper.event.getAction() & MotionEvent.ACTION_MASK;
        PointF point = new PointF(eventWrapper.event.getX(), eventWrapper.event.getY());
        float dx;
        float dy;
        long now;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.view.released = false;
                // prevMatrix keeps a copy of the matrix at gesture start; only this listener
                // writes it.
                this.view.prevMatrix.set(this.view.drawMatrix);
                this.view.lastTouch.set(eventWrapper.event.getX(), eventWrapper.event.getY());
                this.view.downPoint.set(this.view.lastTouch);
                this.view.touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                this.view.released = true;
                this.view.touchMode = 0;
                // A tap is a release less than 10 px from the down point on each axis; anything
                // longer is treated as a drag end.
                int tapDistanceX = (int) Math.abs(eventWrapper.event.getX() - this.view.downPoint.x);
                int tapDistanceY = (int) Math.abs(eventWrapper.event.getY() - this.view.downPoint.y);
                if (tapDistanceX < 10 && tapDistanceY < 10) {
                    this.view.performClick();
                    now = System.currentTimeMillis();
                    // a second tap within 600 ms toggles between 1x and 3x zoom
                    if (now - this.view.lastTapTime <= 600) {
                        if (this.view.currentZoom == 1.0f) {
                            // Zoom-in scales by 3/currentZoom around the tapped point, so from 1x
                            // the factor is 3; zoom-out uses 1/currentZoom around the view centre,
                            // so from 3x it is 1/3.
                            this.view.drawMatrix.postScale(3.0f / this.view.currentZoom, 3.0f / this.view.currentZoom, this.view.downPoint.x, this.view.downPoint.y);
                            this.view.currentZoom = 3.0f;
                        } else {
                            this.view.drawMatrix.postScale(1.0f / this.view.currentZoom, 1.0f / this.view.currentZoom, this.view.viewWidth / 2.0f, this.view.viewHeight / 2.0f);
                            this.view.currentZoom = 1.0f;
                        }
                        // Overflow must be recomputed for the new zoom before translate clamps
                        // against it; lastTapTime is then zeroed so a third tap does not count as
                        // another double tap.
                        this.view.computeOverflow();
                        this.view.translate(0.0f, 0.0f);
                        this.view.lastTapTime = 0;
                    } else {
                        this.view.lastTapTime = now;
                    }
                    // At 1x, transX should equal the letterbox offset, and overflowX/2 is minus
                    // that offset. Example: offsetX 60 gives overflowX -120, so a transX of 75 is
                    // moved by -15 back to 60. Shifts under 0.5 px are skipped.
                    if (this.view.currentZoom == 1.0f) {
                        if (Math.abs(this.view.transX + (this.view.overflowX / 2.0f)) > 0.5f) {
                            this.view.drawMatrix.postTranslate(-(this.view.transX + (this.view.overflowX / 2.0f)), 0.0f);
                        }
                        if (Math.abs(this.view.transY + (this.view.overflowY / 2.0f)) > 0.5f) {
                            this.view.drawMatrix.postTranslate(0.0f, -(this.view.transY + (this.view.overflowY / 2.0f)));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.view.released = false;
                if (this.view.touchMode == 1) {
                    dx = point.x - this.view.lastTouch.x;
                    dy = point.y - this.view.lastTouch.y;
                    now = System.currentTimeMillis();
                    // flingFactor is the move distance per elapsed millisecond, times 0.9; e.g. a
                    // 20 px move 10 ms after the last one gives 1.8. The first move after a long
                    // pause gives a value near zero.
                    this.view.flingFactor = (float) Math.sqrt(Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d)) / (now - this.view.lastFlingTime) * 0.9f;
                    this.view.lastFlingTime = now;
                    this.view.translate(dx, dy);
                    // The last move delta is the fling direction that onDraw multiplies by
                    // flingFactor after release.
                    this.view.velocity.set(dx, dy);
                    this.view.lastTouch.set(point.x, point.y);
                    break;
                }
                if (this.view.touchMode == 2) {
                    dx = eventWrapper.getX(0) - eventWrapper.getX(1);
                    dy = eventWrapper.getY(0) - eventWrapper.getY(1);
                    float spacing = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
                    // A spacing change is applied only when it is between 10 and 50 px from the
                    // last accepted spacing; prevDistance changes only on accepted steps, so small
                    // jitter and large jumps are both skipped.
                    if (event.getPointerCount() >= 2 && 10.0f <= Math.abs(this.view.prevDistance - spacing) && Math.abs(this.view.prevDistance - spacing) <= 50.0f) {
                        float distance = spacing / this.view.prevDistance;
                        this.view.prevDistance = spacing;
                        float previousZoom = this.view.currentZoom;
                        // Zoom is clamped to the range 1 to 3, and the scale factor is reset so
                        // the result lands exactly on the limit. Example: at 2.5 a ratio of 1.4
                        // would give 3.5, so zoom becomes 3 and the factor 3/2.5 = 1.2.
                        this.view.currentZoom = this.view.currentZoom * distance;
                        if (this.view.currentZoom > 3.0f) {
                            this.view.currentZoom = 3.0f;
                            distance = 3.0f / previousZoom;
                        } else if (this.view.currentZoom < 1.0f) {
                            this.view.currentZoom = 1.0f;
                            distance = 1.0f / previousZoom;
                        }
                        this.view.computeOverflow();
                        // While the zoomed image still fits inside the view on either axis, it
                        // scales about the view centre and is re-centred when it shrinks, using
                        // the same rule as the tap re-centring above.
                        if (this.view.fitWidth * this.view.currentZoom <= this.view.viewWidth || this.view.fitHeight * this.view.currentZoom <= this.view.viewHeight) {
                            this.view.drawMatrix.postScale(distance, distance, this.view.viewWidth / 2.0f, this.view.viewHeight / 2.0f);
                            if (distance < 1.0f) {
                                this.view.loadMatrixValues();
                                if (distance < 1.0f) {
                                    if (Math.abs(this.view.transX + (this.view.overflowX / 2.0f)) > 0.5f) {
                                        this.view.drawMatrix.postTranslate(-(this.view.transX + (this.view.overflowX / 2.0f)), 0.0f);
                                    }
                                    if (Math.abs(this.view.transY + (this.view.overflowY / 2.0f)) > 0.5f) {
                                        this.view.drawMatrix.postTranslate(0.0f, -(this.view.transY + (this.view.overflowY / 2.0f)));
                                    }
                                }
                            }
                        } else {
                            // Once the image overflows on both axes, it scales about the midpoint
                            // of the two fingers. When it shrinks, translation is pulled back into
                            // the range -overflow to 0 so no gap shows at an edge.
                            float xsum = (eventWrapper.getX(0) + eventWrapper.getX(1)) / 2.0f;
                            PointF pointF = new PointF(xsum, (eventWrapper.getY(0) + eventWrapper.getY(1)) / 2.0f);
                            this.view.drawMatrix.postScale(distance, distance, pointF.x, pointF.y);
                            this.view.loadMatrixValues();
                            if (distance < 1.0f) {
                                if (this.view.transX < (-this.view.overflowX)) {
                                    this.view.drawMatrix.postTranslate(-(this.view.transX + this.view.overflowX), 0.0f);
                                } else if (this.view.transX > 0.0f) {
                                    dy = -this.view.transX;
                                    this.view.drawMatrix.postTranslate(dy, 0.0f);
                                }
                                if (this.view.transY < (-this.view.overflowY)) {
                                    this.view.drawMatrix.postTranslate(0.0f, -(this.view.transY + this.view.overflowY));
                                } else if (this.view.transY > 0.0f) {
                                    dy = -this.view.transY;
                                    this.view.drawMatrix.postTranslate(0.0f, dy);
                                }
                            }
                        }
                        // Edge flags must follow each zoom step, or GalleryViewPager would decide
                        // swipes on stale positions.
                        this.view.updateEdgeFlags();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dx = eventWrapper.getX(0) - eventWrapper.getX(1);
                dy = eventWrapper.getY(0) - eventWrapper.getY(1);
                this.view.prevDistance = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
                // Two fingers 10 px apart or less never start a pinch; this also keeps the later
                // spacing/prevDistance ratio from dividing by a near-zero value.
                if (this.view.prevDistance > 10.0f) {
                    this.view.prevMatrix.set(this.view.drawMatrix);
                    this.view.midPoint.set((eventWrapper.getX(0) + eventWrapper.getX(1)) / 2.0f, (eventWrapper.getY(0) + eventWrapper.getY(1)) / 2.0f);
                    this.view.touchMode = 2;
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends the gesture entirely: the remaining finger
                // does not pan until a new DOWN, and the zeroed flingFactor means no fling
                // follows.
                this.view.touchMode = 0;
                this.view.flingFactor = 0.0f;
                this.view.prevMatrix.set(this.view.drawMatrix);
                dx = eventWrapper.getX(0) - eventWrapper.getX(1);
                dy = eventWrapper.getY(0) - eventWrapper.getY(1);
                this.view.prevDistance = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
                break;
            default:
                break;
        }
        this.view.setImageMatrix(this.view.drawMatrix);
        this.view.invalidate();
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }
}
