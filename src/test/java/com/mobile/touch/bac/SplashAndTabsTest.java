/*
 * Tests the splash screen in both of its modes, the main tab screen and the database install. The
 * splash timers run on wall-clock time from onCreate, so the timing tests sleep for real. Each
 * deadline is bracketed: the earlier check is measured from before create and the later one from
 * after it, so the time create takes can't push either check across the real delay. The tab test
 * checks the database copy, the warning dialog and both tabs' intents. The last test checks that a
 * second createDataBase keeps a database that is already installed.
 */
package com.mobile.touch.bac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The splash, the main tabs with the database and the warning, the info screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndTabsTest {

	/** The screens' timers run in real time from onCreate. */
	private static void sleepUntil(long time) throws InterruptedException {
		// Math.max stops a negative wait once the deadline has passed, because Thread.sleep
		// rejects negative times.
		Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
	}

	@Test
	public void splashOpensTheTabsAfterItsDelay() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
		long created = System.currentTimeMillis();
		// One activity serves both modes, and its background tells them apart: fondo here,
		// informacion when duracion is given.
		assertEquals(R.drawable.fondo, shadowOf(splash.findViewById(R.id.layoutsplash).getBackground()).getCreatedFromResId());
		sleepUntil(start + 2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// No start at 2 s from before create, and a start by 3 s after create, put the splash
		// delay between those two times.
		sleepUntil(created + 3000);
		assertEquals(TabActivity1.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The splash finishes itself once it has started the tabs.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void informationScreenShowsTenSecondsThenCloses() throws Exception {
		Intent info = new Intent().putExtra("duracion", 10000);
		long start = System.currentTimeMillis();
		SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class, info).create().get();
		long created = System.currentTimeMillis();
		assertEquals(R.drawable.informacion, shadowOf(screen.findViewById(R.id.layoutsplash).getBackground()).getCreatedFromResId());
		// Still open at 9.5 s and finished by 10.5 s brackets the 10000 ms duracion.
		sleepUntil(start + 9500);
		assertFalse(screen.isFinishing());
		sleepUntil(created + 10500);
		assertTrue(screen.isFinishing());
		// Unlike the splash, the information screen starts nothing when it closes.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void tabsCopyTheDatabaseWarnAndOfferPhysiqueAndFavoris() {
		// Robolectric's media player shadow needs media info for every data source it is given.
		// This provides a 1000 ms entry with no preparation delay for any source, so setting up
		// the tab screen doesn't fail on its player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		TabActivity1 tabs = Robolectric.setupActivity(TabActivity1.class);

		// Opening the copy read-only lets the test inspect the file without changing it.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(tabs.getDatabasePath("Bacalaureat").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = copy.rawQuery("SELECT COUNT(*) FROM Content WHERE MATERIA = 1", null);
		c.moveToFirst();
		// A row count above zero for subject 1 shows the copy holds content, not just an empty
		// schema.
		assertTrue(c.getInt(0) > 0);
		copy.close();

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals("Interdiction!!", shadowOf(warning).getTitle());

		List<TabHost.TabSpec> specs = Screens.tabs(tabs.tabHost);
		assertEquals("Physique", Screens.label(specs.get(0)));
		// The Physique tab hosts FirstScreenActivity with the same KEY and KEY1 extras that
		// SearchPanelTest launches it with.
		Intent physique = shadowOf(specs.get(0)).getContentAsIntent();
		assertEquals(FirstScreenActivity.class.getName(), physique.getComponent().getClassName());
		assertEquals(R.raw.chapitre_physique, physique.getIntExtra("KEY", 0));
		assertEquals(1, physique.getIntExtra("KEY1", 0));
		assertEquals("Favoris", Screens.label(specs.get(1)));
		assertEquals(FavouriteActivity.class.getName(), shadowOf(specs.get(1)).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void anInstalledDatabaseIsKeptOnTheNextStart() throws Exception {
		Screens.installDatabase(RuntimeEnvironment.getApplication());
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// The favourite is written into the installed file. Reading back the same 1 after a second
		// createDataBase shows that call left the existing file in place.
		db.setFavorito(1, 1);
		db.close();
		// The check goes through a new helper, while the read below reopens the first one.
		assertTrue(new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase());
		db.openDataBase();
		Cursor c = db.getFavorito(1);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
	}
}
