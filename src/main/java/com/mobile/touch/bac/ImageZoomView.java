/*
 * Draws a bitmap inside a rectangle worked out from a ZoomState and from an AspectQuotient that
 * the view owns. setImage and onLayout recompute the quotient from the bitmap and view sizes and
 * tell its observers, so a DynamicZoomControl handed getAspectQuotient can bring its pan back
 * within bounds. Each notified change of the observed ZoomState reaches update, which asks for a
 * redraw.
 */
package com.mobile.touch.bac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws an image as its ZoomState says, and draws again whenever that state changes.
 */
public class ImageZoomView extends View implements Observer {

	/**
	 * Filtering smooths the bitmap when it is drawn scaled up or down.
	 */
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRectDst = new RectF();
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Detaching from the previous state stops its changes from redrawing this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAspectQuotient();
	}

	private void updateAspectQuotient() {
		// Before the first layout the size is 0 and the quotient would divide by zero. Observers
		// hear only when the quotient changed: a 400x800 view and an 800x400 bitmap give 2 / 0.5 =
		// 4.
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
			mAspectQuotient.notifyObservers();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null) {
			return;
		}
		float quotient = mAspectQuotient.get();
		// With quotient 4, zoom 1 and pan 0.5 in that view, zoomX is 1 and zoomY is 0.25, so the
		// image is 400x200 with left 0 and top 400 - 100 = 300, centred vertically.
		float width = getWidth() * mState.getZoomX(quotient);
		float height = getHeight() * mState.getZoomY(quotient);
		float left = getWidth() / 2f - mState.getPanX() * width;
		float top = getHeight() / 2f - mState.getPanY() * height;
		mRectDst.set(left, top, left + width, top + height);
		// A null source rectangle draws the whole bitmap into mRectDst.
		canvas.drawBitmap(mBitmap, null, mRectDst, mPaint);
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}
}
