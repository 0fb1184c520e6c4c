/*
 * Runs the app from the splash screen under Robolectric and prints what each screen shows, rather
 * than asserting. It covers the splash's next activity, the tab screen's warning dialog, every
 * tab's list rows and, for the menu tab, the banner and the fullscreen ad. Screens.launch builds
 * each activity the app asked for, because Robolectric starts none itself.
 */
package com.mobile.touch.bac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.pellazo.sdk.BMA;

import adnetwork.AdNetworkStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: runs the app from its launcher activity under Robolectric, which plays the host, and
 * prints what each screen shows. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AdNetworkStub.start();
		// Every media source reports a 1000 ms length and prepares without delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// A real wait, made before the splash's requested activity is read.
		Thread.sleep(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash -> " + next.getComponent().getShortClassName());

		TabActivity1 tabs = Screens.launch(next);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(warning).getTitle() + " / " + shadowOf(warning).getMessage());

		for (TabHost.TabSpec spec : Screens.tabs(tabs.tabHost)) {
			System.out.println("Tab: " + Screens.label(spec));
			Activity content = Screens.launch(shadowOf(spec).getContentAsIntent());
			// The favourites tab holds its list under lvf; every other tab uses lv.
			ListView list = content.findViewById(content instanceof FavouriteActivity ? R.id.lvf : R.id.lv);
			for (String row : Screens.rows(list)) {
				System.out.println("  " + row);
			}
			if (content instanceof FirstScreenActivity) {
				// Moves the main looper's clock on 2 seconds before looking for the banner.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				View pub = content.findViewById(R.id.pubLayout);
				// With 0 seconds the looper runs without its clock moving, for up to 100 rounds of
				// 50 ms.
				Screens.await(() -> pub.findViewById(BMA.BMA_BANNER_ID) != null, 0);
				WebView banner = pub.findViewById(BMA.BMA_BANNER_ID);
				System.out.println("  Banner: " + shadowOf(banner).getLastLoadDataWithBaseURL().data);
				Activity fullscreen = Screens.launchNext(content);
				// Waits until the fullscreen screen's link field, read by reflection, is no longer
				// the empty string.
				Screens.await(() -> !"".equals(ReflectionHelpers.getField(fullscreen, "link")), 0);
				System.out.println("  Fullscreen ad: " + ReflectionHelpers.getField(fullscreen, "link"));
			}
		}
		AdNetworkStub.stop();
	}
}
