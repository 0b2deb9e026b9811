/*
 * Forwards pointer-indexed getX and getY to the wrapped MotionEvent, so callers can read any
 * pointer by its index.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.view.MotionEvent;

public final class MotionPointers extends MotionEventWrapper {
    MotionPointers(MotionEvent event) {
        super(event);
    }

    @Override
    public final float getX(int pointerIndex) {
        return this.event.getX(pointerIndex);
    }

    @Override
    public final float getY(int pointerIndex) {
        return this.event.getY(pointerIndex);
    }
}
