package com.mobile.touch.bac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host does for the tests and the start: it builds the activities that the app starts. */
public final class Screens {

	private Screens() {}

	/** The tabs added to a TabHost; Robolectric's TabHost records them but starts none. */
	static List<TabHost.TabSpec> tabs(TabHost host) {
		// This reads Robolectric's private field tabSpecs by name, so a rename there breaks it.
		return ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
	}

	static String label(TabHost.TabSpec spec) {
		return shadowOf(spec).getIndicatorLabel().trim();
	}

	/** Builds, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. The cast is unchecked: a wrong T fails in the caller
		// with ClassCastException.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that the app asked to start. */
	static <T extends Activity> T launchNext(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent off the queue and gives null when none is left,
		// which fails in launch.
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Copies the shipped database, as TabActivity1 does on the first start. */
	static void installDatabase(Context context) throws Exception {
		new DataBaseHelper(context).createDataBase();
	}

	/**
	 * Runs the main looper, moving its clock on by the given seconds each round, until what the app
	 * asked for off the UI thread (the ad SDK's requests) has come back and done holds.
	 */
	public static boolean await(BooleanSupplier done, int seconds) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds of real time; the result is the last
		// check of done.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		}
		return done.getAsBoolean();
	}

	/** The texts of a list's rows. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row's text is its item's toString, or "null" for a null item.
			rows.add(String.valueOf(adapter.getItem(i)));
		}
		return rows;
	}
}
