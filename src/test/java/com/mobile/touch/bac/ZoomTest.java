/*
 * Tests the zoomable image in a content dialog of ThirdScreenActivity, and the limits
 * DynamicZoomControl puts on zoom and pan. The first test opens the dialog from the list and takes
 * the control from the activity by reflection. It then sends synthetic touches to the view: a
 * plain drag pans, and a long press followed by a drag zooms. The second test drives the control
 * on its own with an AspectQuotient. It checks that zoom stays between 1 and 16, that pan keeps
 * the view inside the image, and that a wider image changes the vertical limit.
 */
package com.mobile.touch.bac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The zoomable image of a content dialog. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	/**
	 * Each event has the same down time and event time. Any waiting, such as for a long press,
	 * comes from idling the looper between calls.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void longPressThenDragZoomsAndDragPans() throws Exception {
		Screens.installDatabase(RuntimeEnvironment.getApplication());
		ThirdScreenActivity screen = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ThirdScreenActivity.class)
				.putExtra("Tab", 1).putExtra("Parte", 0).putExtra("Capitulo", 2).putExtra("Tab2", 0));
		// The row click posts work that opens the dialog, and idling the looper runs it before the
		// dialog is fetched.
		shadowOf((ListView) screen.findViewById(R.id.lv)).performItemClick(0);
		shadowOf(screen.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageZoomView view = dialog.findViewById(R.id.zoomview);
		// The test reads the control's ZoomState instead of pixels to see the effect of each
		// gesture.
		ZoomState state = ((DynamicZoomControl) ReflectionHelpers.getField(screen, "mZoomControl")).getZoomState();

		Bitmap image = ReflectionHelpers.getField(view, "mBitmap");
		assertEquals(200, image.getWidth());
		assertEquals(0xFFC62828, image.getPixel(100, 60));
		// The starting state is zoom 1 with pan centred at 0.5 on both axes.
		assertEquals(1f, state.getZoom(), 0);
		assertEquals(0.5f, state.getPanX(), 0);
		assertEquals(0.5f, state.getPanY(), 0);
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		// Positive centres show the view has been laid out, so the touches land inside it.
		assertTrue(cx > 0 && cy > 0);

		// A drag while the whole image shows keeps it centred.
		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx - 60, cy);
		touch(view, MotionEvent.ACTION_UP, cx - 60, cy);
		// At zoom 1 the whole image is visible, so pan is clamped back to the centre.
		assertEquals(0.5f, state.getPanX(), 0);

		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		// Idling past the long-press timeout between down and move switches the gesture from pan
		// to zoom; moving 40 px up then zooms in beyond 1.5.
		shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		touch(view, MotionEvent.ACTION_MOVE, cx, cy - 40);
		touch(view, MotionEvent.ACTION_UP, cx, cy - 40);
		float zoom = state.getZoom();
		assertTrue(zoom > 1.5f);
		// The zoom happens around the view's centre, so horizontal pan stays at 0.5.
		assertEquals(0.5f, state.getPanX(), 1e-4);

		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx - 30, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx - 40, cy);
		// A plain drag of 40 px to the left in two moves pans toward the right side of the image,
		// raising panX without touching the zoom.
		touch(view, MotionEvent.ACTION_UP, cx - 40, cy);
		assertEquals(zoom, state.getZoom(), 0);
		assertTrue(state.getPanX() > 0.5f);
	}

	@Test
	public void zoomAndPanStayWithinBounds() {
		DynamicZoomControl control = new DynamicZoomControl();
		AspectQuotient square = new AspectQuotient();
		control.setAspectQuotient(square);
		ZoomState state = control.getZoomState();

		control.zoom(100f, 0.5f, 0.5f);
		// A zoom factor of 100 is clamped at the upper limit of 16.
		assertEquals(16f, state.getZoom(), 0);
		control.pan(50f, -50f);
		// At zoom 16 half the visible width is 0.5 / 16 = 0.03125, so a large pan stops with panX
		// at 0.96875 and panY at 0.03125.
		assertEquals(1f - 0.5f / 16f, state.getPanX(), 1e-6);
		assertEquals(0.5f / 16f, state.getPanY(), 1e-6);
		control.zoom(0.001f, 0.5f, 0.5f);
		// Zooming back below 1 clamps to 1, and pan is pulled back to 0.5, the only position where
		// the whole image shows.
		assertEquals(1f, state.getZoom(), 0);
		assertEquals(0.5f, state.getPanX(), 0);

		// Zooming around a point keeps the image point under it: at zoom 2 around the left edge,
		// the image's left edge stays at the view's left edge.
		control.zoom(2f, 0f, 0.5f);
		// At zoom 2 half the visible width is 0.25, so keeping x = 0 on the left edge puts panX at
		// 0.25.
		assertEquals(0.25f, state.getPanX(), 1e-6);

		// An image twice as wide as the view's shape fills the width and leaves room above and below.
		square.updateAspectQuotient(100, 100, 200, 100);
		// The control picks up the new quotient only after observers are notified.
		square.notifyObservers();
		control.zoom(1.5f, 0.5f, 0.5f);
		// The zoom goes from the 2 left by the step above to 2 × 1.5 = 3.
		assertEquals(3f, state.getZoom(), 1e-6);
		control.pan(0f, 1f);
		// With the image twice as wide as the view's shape, zoom 3 gives a vertical factor of 1.5.
		// Half the visible height is then 0.5 / 1.5, so panY stops at 2/3.
		assertEquals(1f - 0.5f / 1.5f, state.getPanY(), 1e-6);
	}
}
