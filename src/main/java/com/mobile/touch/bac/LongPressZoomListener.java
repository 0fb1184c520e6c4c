package com.mobile.touch.bac;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch on an ImageZoomView: a drag pans the image; a press held for the long-press timeout
 * without moving, then dragged up or down, zooms in or out around the pressed point.
 */
public class LongPressZoomListener implements View.OnTouchListener {

	private enum Mode { UNDEFINED, PAN, ZOOM }

	// A drag over the whole height of the view zooms by this factor.
	private static final float ZOOM_PER_HEIGHT = 20f;

	private final int mScaledTouchSlop;
	private DynamicZoomControl mZoomControl;
	private Mode mMode = Mode.UNDEFINED;
	private float mDownX, mDownY, mX, mY;

	private final Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			mMode = Mode.ZOOM;
		}
	};

	public LongPressZoomListener(Context context) {
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mX = x;
			mDownY = mY = y;
			mMode = Mode.UNDEFINED;
			// The long press sets ZOOM only if no move past the touch slop removes it first.
			v.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a gesture still undecided can become a pan; once ZOOM is set, moving never
			// turns it into a pan.
			if (mMode == Mode.UNDEFINED && Math.hypot(x - mDownX, y - mDownY) >= mScaledTouchSlop) {
				v.removeCallbacks(mLongPressRunnable);
				mMode = Mode.PAN;
			}
			float dx = (x - mX) / v.getWidth();
			float dy = (y - mY) / v.getHeight();
			if (mMode == Mode.ZOOM) {
				// The zoom is centred on the pressed point. A drag up the whole height (dy = -1)
				// zooms by 20; down half the height zooms by 20^-0.5, about 0.22.
				mZoomControl.zoom((float) Math.pow(ZOOM_PER_HEIGHT, -dy), mDownX / v.getWidth(), mDownY / v.getHeight());
			} else if (mMode == Mode.PAN) {
				mZoomControl.pan(-dx, -dy);
			}
			// While undecided, the last point stays at the down point, so the first pan step
			// covers the whole slop distance.
			if (mMode != Mode.UNDEFINED) {
				mX = x;
				mY = y;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture and drop a pending long press.
			v.removeCallbacks(mLongPressRunnable);
			mMode = Mode.UNDEFINED;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
}
