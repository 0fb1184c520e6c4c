package com.mobile.touch.bac;

import java.util.Observable;
import java.util.Observer;

/**
 * Zooms and pans a ZoomState, keeping the zoom between 1 and 16 and the image over the view:
 * while the image fits the view along an axis it stays centred there, otherwise its edges go no
 * further in than the view's.
 */
public class DynamicZoomControl implements Observer {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 16f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = new AspectQuotient();

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		// The old quotient stops calling back, so only the current one can trigger limitPan.
		mAspectQuotient.deleteObserver(this);
		mAspectQuotient = aspectQuotient;
		mAspectQuotient.addObserver(this);
	}

	/**
	 * Multiplies the zoom by f around the point (x, y) of the view, given in fractions of its width
	 * and height, so that the image point under it stays there.
	 */
	public void zoom(float f, float x, float y) {
		float quotient = mAspectQuotient.get();
		float zoomX = mState.getZoomX(quotient);
		float zoomY = mState.getZoomY(quotient);
		// The zoom is clamped to 1..16; at zoom 12, f = 2 gives 16, not 24.
		mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));
		// The touched image point is pan + (x - 0.5) / zoomX, so pan shifts by the change of that
		// offset. At x = 1, zoomX 1 to 2: pan 0.5 + 0.5 * (1 - 0.5) = 0.75, and the right edge
		// still shows image point 1.
		mState.setPanX(mState.getPanX() + (x - 0.5f) * (1f / zoomX - 1f / mState.getZoomX(quotient)));
		mState.setPanY(mState.getPanY() + (y - 0.5f) * (1f / zoomY - 1f / mState.getZoomY(quotient)));
		limitPan();
	}

	/** Moves the view over the image by (dx, dy), in fractions of the view's width and height. */
	public void pan(float dx, float dy) {
		float quotient = mAspectQuotient.get();
		// Dividing by the zoom turns view fractions into image fractions: at zoom 2, a drag of
		// half the view moves the pan by a quarter.
		mState.setPanX(mState.getPanX() + dx / mState.getZoomX(quotient));
		mState.setPanY(mState.getPanY() + dy / mState.getZoomY(quotient));
		limitPan();
	}

	private void limitPan() {
		float quotient = mAspectQuotient.get();
		mState.setPanX(limit(mState.getPanX(), mState.getZoomX(quotient)));
		mState.setPanY(limit(mState.getPanY(), mState.getZoomY(quotient)));
		// Observers are called only if some setter above marked a change.
		mState.notifyObservers();
	}

	private static float limit(float pan, float zoom) {
		// Half of the image's share that the view shows.
		float half = 0.5f / zoom;
		// When the view shows the whole image along this axis, the image is centred there. At zoom
		// 2, half is 0.25 and the pan stays within 0.25..0.75.
		if (half >= 0.5f) {
			return 0.5f;
		}
		return Math.max(half, Math.min(1f - half, pan));
	}

	/** The view's shape changed: the pan is brought back within the new bounds. */
	public void update(Observable observable, Object data) {
		limitPan();
	}
}
