package com.mobile.touch.bac;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout holding a handle and a content view; a tap on the handle slides the content open or
 * closed. The attribute position tells on which side the panel lies (top, bottom, left or right),
 * handle and content name the two child views. The panel starts closed.
 */
public class Panel extends LinearLayout {

	public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;

	/** Told when the panel starts or ends a slide, and when it is open or closed. */
	public interface OnPanelListener {
		void onPanelChange(Panel panel, boolean opened);
		void onAnimationChange(Panel panel, boolean started);
	}

	private final int position;
	private final int duration;
	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;
	private boolean opened = false;
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		// Defaults: a 750 ms slide, on the bottom side.
		duration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		position = a.getInteger(R.styleable.Panel_position, BOTTOM);
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		a.recycle();
		// Top and bottom panels stack handle and content vertically, along the axis they slide on.
		setOrientation(position == TOP || position == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// The content lies on the panel's side of the handle.
		removeView(handle);
		removeView(content);
		if (position == TOP || position == LEFT) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}
		// The panel starts closed.
		content.setVisibility(GONE);
		// A touch listener, so that the handle keeps the click listener its screen gives it.
		handle.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					toggle();
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
	}

	public View getHandle() {
		return handle;
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	private void toggle() {
		// The state flips at once. Listeners hear the new state only when the slide ends.
		opened = !opened;
		final boolean opening = opened;
		// The content must be visible while sliding, also when closing, so that it is laid out and
		// seen moving.
		content.setVisibility(VISIBLE);
		// The animated value is the share of the content still hidden behind the panel's edge.
		ValueAnimator slide = opening ? ValueAnimator.ofFloat(1, 0) : ValueAnimator.ofFloat(0, 1);
		slide.setDuration(duration);
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animator) {
				float hidden = (Float) animator.getAnimatedValue();
				// Top and left panels hide the content by moving it up or left. A bottom panel
				// halfway through has translationY = 0.5 * height.
				float sign = position == TOP || position == LEFT ? -1 : 1;
				if (position == TOP || position == BOTTOM) {
					content.setTranslationY(sign * hidden * content.getHeight());
				} else {
					content.setTranslationX(sign * hidden * content.getWidth());
				}
			}
		});
		slide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				if (panelListener != null) {
					panelListener.onAnimationChange(Panel.this, true);
				}
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Only a closing slide hides the content again.
				if (!opening) {
					content.setVisibility(GONE);
				}
				if (panelListener != null) {
					panelListener.onAnimationChange(Panel.this, false);
					panelListener.onPanelChange(Panel.this, opening);
				}
			}
		});
		slide.start();
	}
}
