/*
 * Tests the SDK's banner, fullscreen ad, internal browser, click reporting and app locker against
 * AdNetworkStub, a local HTTP server. Each test starts that server, creates the database and sets
 * up a FirstScreenActivity. reset runs both before and after each test: it clears the BMA static
 * flags, which outlive a test, and releases any held answers. The SDK fetches off the UI thread,
 * so a test can hold answers to see the screen before they arrive, and it uses Screens.await to
 * wait for the result. idle advances the main looper's clock for the SDK's own delays.
 */
package com.pellazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.touch.bac.DataBaseHelper;
import com.mobile.touch.bac.FirstScreenActivity;
import com.mobile.touch.bac.R;
import com.mobile.touch.bac.Screens;

import adnetwork.AdNetworkStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The banner, the fullscreen ad, the ad clicks and the app locker. The ads are
 * fetched off the UI thread, so the tests wait for their answers with Screens.await.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private Activity menu;

	@Before
	public void openMenu() throws Exception {
		// Running reset first also undoes whatever an earlier test class may have left in the BMA
		// flags.
		reset();
		AdNetworkStub.start();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// The menu is built only after the server runs, so its ad requests can be answered.
		menu = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
	}

	@After
	public void reset() {
		// A displayed flag left set could stop the next test's ad from showing, so each flag and
		// the display target go back to their starting values.
		BMA.BMA_FS_DISPLAYED = false;
		BMA.BMA_LOCKER_DISPLAYED = false;
		BMA.BMA_APP_LOCKER = false;
		BMA.BMA_DISPLAY_TARGET = BMA.BMA_EXTERNAL;
		// Releasing the latch keeps a test that held answers from leaving server threads blocked
		// for up to 5 s.
		AdNetworkStub.release();
	}

	private static void idle(int seconds) {
		// Advances the looper clock and runs the tasks that fall due; idle(0) runs only what is
		// due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Activity launch(Class<? extends Activity> type, Intent intent) {
		// Robolectric records started activities instead of opening them, so the test checks each
		// intent's target and then builds that activity itself.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void awaitClick(String source) throws InterruptedException {
		// The SDK reports a click to link.php with a query ending in s= and the ad's source, "bn"
		// for the banner and "fs" for the fullscreen ad.
		assertTrue(Screens.await(() -> AdNetworkStub.clicks().stream().anyMatch(q -> q.endsWith("s=" + source)), 0));
	}

	@Test
	public void theBannerShowsTwoSecondsAfterTheMenuAndItsClickOpensTheBrowser() throws Exception {
		LinearLayout pub = menu.findViewById(R.id.pubLayout);
		AdNetworkStub.hold();
		// Two seconds of looper time bring the menu to its banner request, whose answer is held.
		idle(2);
		// the UI thread goes on while the request waits for its answer
		assertNull(pub.findViewById(BMA.BMA_BANNER_ID));
		AdNetworkStub.release();
		assertTrue(Screens.await(() -> pub.findViewById(BMA.BMA_BANNER_ID) != null, 0));
		WebView banner = pub.findViewById(BMA.BMA_BANNER_ID);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains(AdNetworkStub.link("banner")));

		shadowOf(menu).clearNextStartedActivities();
		// Returning true means the WebView doesn't load the link itself; the SDK opens it with an
		// ACTION_VIEW intent and reports the click.
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, AdNetworkStub.link("banner")));
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(AdNetworkStub.link("banner"), browser.getDataString());
		awaitClick("bn");
	}

	@Test
	public void aFailedBannerRequestIsMadeAgainLater() throws Exception {
		// With the server stopped, the first banner request fails.
		AdNetworkStub.stop();
		idle(2);
		// Loops for at most 100 × 50 ms = 5 s while the looper has nothing queued, that is, until
		// the failed request posts back. idle(0) then runs that posted task before the server
		// restarts.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50); // until the failed request has answered the UI thread
		}
		idle(0);
		AdNetworkStub.start();
		LinearLayout pub = menu.findViewById(R.id.pubLayout);
		assertTrue(Screens.await(() -> pub.findViewById(BMA.BMA_BANNER_ID) != null, 3500));
	}

	@Test
	public void theFullscreenAdShowsItsImageAndButtonsFadesAndItsClickOpensTheInternalBrowser() throws Exception {
		// Setting up the menu already started the fullscreen ad, so its intent is the next one
		// queued.
		Intent ad = shadowOf(menu).getNextStartedActivity();
		AdNetworkStub.hold();
		Activity fullscreen = launch(BMAFs.class, ad);
		ViewGroup layout = (ViewGroup) ((ViewGroup) fullscreen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, layout.getChildCount());
		AdNetworkStub.release();
		// The three children are the ad image and its two button images. The image is 480 px high
		// because the server sends a 320 × 480 PNG.
		assertTrue(Screens.await(() -> layout.getChildCount() == 3, 0));
		assertEquals(480, ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap().getHeight());

		// Child 1 opens the ad's link in the internal browser, and the click is reported with
		// source "fs".
		layout.getChildAt(1).performClick();
		Activity browser = launch(BMAInternalBrowser.class, shadowOf(fullscreen).getNextStartedActivity());
		ViewGroup page = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(AdNetworkStub.link("fullscreen"), shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
		awaitClick("fs");
		// Child 1 of the browser page closes the browser.
		page.getChildAt(1).performClick();
		assertTrue(browser.isFinishing());

		// Closing the browser leaves the ad open; 7 s of looper time later the ad has finished by
		// itself.
		assertFalse(fullscreen.isFinishing());
		idle(7);
		assertTrue(fullscreen.isFinishing());
	}

	@Test
	public void aFullscreenAdWithTooFewFieldsClosesItself() throws Exception {
		// 200 zero bytes hold no field separator, so the body parses into too few fields.
		AdNetworkStub.answerNextFullscreen(new byte[200]);
		Activity fullscreen = launch(BMAFs.class, shadowOf(menu).getNextStartedActivity());
		assertTrue(Screens.await(fullscreen::isFinishing, 0));
	}

	@Test
	public void theInternalBrowserHandsOtherLinksOnAndBackLeavesIt() throws Exception {
		String url = AdNetworkStub.link("fullscreen");
		Activity browser = launch(BMAInternalBrowser.class, new Intent(menu, BMAInternalBrowser.class).putExtra("url", url));
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The browser hands this tel: link to the system as an intent and keeps its page on the ad
		// URL.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0102030405"));
		assertEquals("tel:0102030405", shadowOf(browser).getNextStartedActivity().getDataString());
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		// The flag is set while the browser shows, and Back clears it as it leaves.
		assertTrue(BMA.BMA_IWB_DISPLAYED);
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(BMA.BMA_IWB_DISPLAYED);
	}

	@Test
	public void withNoAdTheLockerShowsItsMessageAndOpensItsUrl() throws Exception {
		// With no server there is no ad, so the locker set up next is shown in its place.
		AdNetworkStub.stop();
		String url = AdNetworkStub.link("update");
		BMA.useAppLocker("Cette version n'est plus servie", url, "Mettre à jour");
		shadowOf(menu).clearNextStartedActivities();
		idle(2);
		// The locker is started off the UI thread's answer, so the test waits for an intent to be
		// queued.
		assertTrue(Screens.await(() -> shadowOf(menu).peekNextStartedActivity() != null, 0));
		Activity locker = launch(BMALocker.class, shadowOf(menu).getNextStartedActivity());
		ViewGroup layout = (ViewGroup) ((ViewGroup) locker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Cette version n'est plus servie", ((TextView) layout.getChildAt(0)).getText().toString());
		Button open = (Button) layout.getChildAt(1);
		assertEquals("Mettre à jour", open.getText().toString());
		// The button opens the locker's URL with an ACTION_VIEW intent.
		open.performClick();
		Intent browser = shadowOf(locker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
	}
}
