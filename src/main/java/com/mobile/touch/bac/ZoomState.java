package com.mobile.touch.bac;

import java.util.Observable;

/**
 * Pan and zoom of an image in its view. Pan is the point of the image, in fractions of its width
 * and height, that shows at the centre of the view; zoom 1 shows the whole image. Observers are
 * told on notifyObservers after a change.
 */
public class ZoomState extends Observable {

	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	/** Width of the drawn image in view widths, for an image-to-view aspect quotient. */
	public float getZoomX(float aspectQuotient) {
		// With quotient 2 (a wider image) at zoom 1, zoomX is 1 and zoomY 0.5: full width, half
		// height.
		return mZoom * Math.min(1f, aspectQuotient);
	}

	/** Height of the drawn image in view heights, for an image-to-view aspect quotient. */
	public float getZoomY(float aspectQuotient) {
		return mZoom * Math.min(1f, 1f / aspectQuotient);
	}

	public void setPanX(float panX) {
		// The setters mark a change only when the value really differs.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
