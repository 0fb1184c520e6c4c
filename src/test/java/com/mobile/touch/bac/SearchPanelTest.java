/*
 * Robolectric tests of the menu screen as the Physique tab opens it: its sliding panel, its title
 * search and its info button. Before each test the database is installed and a fresh
 * FirstScreenActivity is launched, so no test sees another's panel state or started intents. The
 * tests drive the views with real touch events and clicks, then check visibility, the result rows
 * and the intents the screen starts. tapHandle and search hold the event sequences that more than
 * one test repeats.
 */
package com.mobile.touch.bac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The sliding panel, the search in it and the info button. */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

	private FirstScreenActivity menu;

	@Before
	public void openMenu() throws Exception {
		Screens.installDatabase(RuntimeEnvironment.getApplication());
		// KEY and KEY1 carry the same values TabActivity1 gives its Physique tab, so this is the
		// menu a user reaches from that tab.
		menu = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), FirstScreenActivity.class)
				.putExtra("KEY", R.raw.chapitre_physique).putExtra("KEY1", 1));
		// Without this, anything the screen starts while opening would be the first intent
		// getNextStartedActivity returns, and the placeholder test's null check would fail.
		shadowOf(menu).clearNextStartedActivities();
	}

	/**
	 * A down and an up at (5, 5), 50 ms apart, form a tap. Idling the main looper for a second
	 * then runs the panel's posted work, so visibility and translation are settled when they are
	 * checked.
	 */
	private void tapHandle() {
		View handle = ((Panel) menu.findViewById(R.id.leftPanel1)).getHandle();
		long now = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(menu.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The results are read straight after the click, so the list must be filled during the click
	 * itself.
	 */
	private ListView search(String words) {
		((EditText) menu.findViewById(R.id.et1)).setText(words);
		menu.findViewById(R.id.btn1).performClick();
		return menu.findViewById(R.id.lv1);
	}

	@Test
	public void theHandleSlidesThePanelAndTogglesTheInfoButton() {
		View content = menu.findViewById(R.id.panelContent);
		assertEquals(View.GONE, content.getVisibility());
		tapHandle();
		assertEquals(View.VISIBLE, content.getVisibility());
		// A translation of 0 means the content has slid fully into place.
		assertEquals(0f, content.getTranslationX(), 0);
		// The info button is hidden only while the panel is open and comes back when it closes.
		assertEquals(View.GONE, menu.findViewById(R.id.btn2).getVisibility());
		tapHandle();
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn2).getVisibility());
	}

	@Test
	public void aSearchListsTheMatchingTitlesAndOpensTheChapter() {
		ListView results = search("loi de Newton");
		assertEquals(Arrays.asList("Deuxième loi de Newton", "Troisième loi de Newton"), Screens.rows(results));
		// Position 1 is "Troisième loi de Newton", which opens tab 1, part 1, chapter 0 and inner
		// tab 3.
		shadowOf(results).performItemClick(1);
		Intent chapter = shadowOf(menu).getNextStartedActivity();
		assertEquals(TabActivity2.class.getName(), chapter.getComponent().getClassName());
		assertEquals(1, chapter.getIntExtra("Tab", -1));
		assertEquals(1, chapter.getIntExtra("Parte", -1));
		assertEquals(0, chapter.getIntExtra("Capitulo", -1));
		assertEquals(3, chapter.getIntExtra("Tab2", -1));
	}

	@Test
	public void anEmptyOrUnmatchedSearchShowsThePlaceholderThatOpensNothing() {
		for (String words : new String[] {"", "xyzzy"}) {
			ListView results = search(words);
			assertEquals(Collections.singletonList("Aucun résultat trouvé"), Screens.rows(results));
			shadowOf(results).performItemClick(0);
			// The placeholder row must not start anything, whether the query was empty or matched
			// nothing.
			assertNull(shadowOf(menu).getNextStartedActivity());
		}
	}

	@Test
	public void theInfoButtonOpensTheInformationScreen() {
		menu.findViewById(R.id.btn2).performClick();
		Intent info = shadowOf(menu).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), info.getComponent().getClassName());
		// duracion is what makes SplashScreenActivity act as the ten-second information screen.
		assertEquals(10000, info.getIntExtra("duracion", 0));
	}
}
