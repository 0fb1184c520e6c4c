package com.mobile.touch.bac;

import java.util.Observable;

/**
 * The image's aspect ratio divided by its view's: above 1 the image is the wider of the two and
 * fits the view's width, below 1 it fits the view's height.
 */
public class AspectQuotient extends Observable {

	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
		// A 400x300 image in a 200x300 view gives (4/3)/(2/3) = 2, so it fits the view's width.
		float quotient = (imageWidth / imageHeight) / (viewWidth / viewHeight);
		// Only a real change marks it changed, so a later notifyObservers wakes observers only
		// when the quotient moved.
		if (quotient != mAspectQuotient) {
			mAspectQuotient = quotient;
			setChanged();
		}
	}
}
