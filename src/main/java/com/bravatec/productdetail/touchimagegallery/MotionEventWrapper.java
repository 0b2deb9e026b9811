package com.bravatec.productdetail.touchimagegallery;

import android.view.MotionEvent;

/**
 * Wrapper class to access MotionEvent methods for
 * compatible behavior.
 */
public class MotionEventWrapper {
	final MotionEvent event;

	MotionEventWrapper(final MotionEvent event) {
		this.event = event;
	}

	/**
	 * Create a wrapper to access MotionEvent methods for
	 * compatible behavior.
	 *
	 * @param event an event.
	 * @return a wrapper for the supplied event.
	 */
	public static MotionEventWrapper create(final MotionEvent event) {
		try {
			// Building the V5 wrapper throws VerifyError where its class cannot be loaded, and the
			// fallback handles single-pointer access only.
			return new MotionPointers(event);
		} catch (final VerifyError e) {
			// We're on a device that doesn't support v5.
			return new MotionEventWrapper(event);
		}
	}

	private static void checkPointerIndex(final int pointerIndex) {
		// Only pointer index 0 is valid here, because the calls below read the primary pointer
		// only.
		if (pointerIndex > 0) {
			throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
		}
	}

	public float getX(final int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getX();
	}

	public float getY(final int pointerIndex) {
		checkPointerIndex(pointerIndex);
		return event.getY();
	}
}
