/*
 * Checks the chapter screens against the installed database. It covers the tabs TabActivity2
 * derives from a chapter's TRAMA, ThirdScreenActivity's rows and their colours, the dialog each
 * row type opens, and the favourite star's round trip through FavouriteActivity. It also tests
 * DecTrama and ListViewColorAdapter directly. The helpers build intents with Tab, Parte and
 * Capitulo extras and launch the screens through Screens.
 */
package com.mobile.touch.bac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A chapter's tabs, its rows and their dialogs, and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

	// Physique, part 0, chapter 2 (Effet Doppler): TRAMA "1,3,5#Exemples".
	private static final String DOPPLER = "Effet Doppler";
	/**
	 * Row id of the Doppler entry, which favourite() passes to getFavorito.
	 */
	private static final int DOPPLER_ID = 9;

	@Before
	public void install() throws Exception {
		// Runs before each test, so every test works on the shipped database.
		Screens.installDatabase(RuntimeEnvironment.getApplication());
	}

	/**
	 * Leaves the component unset; callers choose the activity with setClass.
	 */
	private static Intent chapter(int tab, int parte, int capitulo) {
		return new Intent().putExtra("Tab", tab).putExtra("Parte", parte).putExtra("Capitulo", capitulo);
	}

	/**
	 * Rows of physique part 0, chapter 2, for the tab that Tab2 names.
	 */
	private static ThirdScreenActivity rows(int tab2) throws Exception {
		return Screens.launch(chapter(1, 0, 2).putExtra("Tab2", tab2).setClass(RuntimeEnvironment.getApplication(), ThirdScreenActivity.class));
	}

	private static Dialog open(Activity screen, int listId, int position) {
		shadowOf((ListView) screen.findViewById(listId)).performItemClick(position);
		// Idling the main looper lets the click's posted work run, so the dialog exists before it
		// is fetched.
		shadowOf(screen.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static int star(Dialog dialog) {
		// The resource the star button's background came from tells which star image is shown.
		return shadowOf(dialog.findViewById(R.id.ib).getBackground()).getCreatedFromResId();
	}

	private static int favourite(int id) {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		Cursor c = db.getFavorito(id);
		c.moveToFirst();
		// Column 0 holds the favourite flag, 1 when marked and 0 when not.
		int flag = c.getInt(0);
		db.close();
		return flag;
	}

	private static List<String> tabs(Intent intent) throws Exception {
		TabActivity2 screen = Screens.launch(intent.setClass(RuntimeEnvironment.getApplication(), TabActivity2.class));
		List<String> labels = new ArrayList<String>();
		for (TabHost.TabSpec spec : Screens.tabs((TabHost) screen.findViewById(android.R.id.tabhost))) {
			Intent content = shadowOf(spec).getContentAsIntent();
			// Every tab must start ThirdScreenActivity for the same chapter; the label pairs the
			// tab's text with its Tab2.
			assertEquals(ThirdScreenActivity.class.getName(), content.getComponent().getClassName());
			assertEquals(intent.getIntExtra("Capitulo", -1), content.getIntExtra("Capitulo", -2));
			labels.add(Screens.label(spec) + ":" + content.getIntExtra("Tab2", -1));
		}
		return labels;
	}

	@Test
	public void theTramaDecidesTheTabs() throws Exception {
		// Cours with Tab2 0 always comes first. TRAMA "1,3,5#Exemples" then adds tabs 1, 3 and 5,
		// with 5 labelled Exemples. The second chapter gets tabs 1 to 4.
		assertEquals(Arrays.asList("Cours:0", "Définitions:1", "Lois:3", "Exemples:5"), tabs(chapter(1, 0, 2)));
		assertEquals(Arrays.asList("Cours:0", "Définitions:1", "Propriétés:2", "Lois:3", "Entrainement:4"), tabs(chapter(1, 1, 0)));
	}

	@Test
	public void coursListsEveryRowAndOtherTabsTheirOwnColouredByTipo() throws Exception {
		ListView cours = rows(0).findViewById(R.id.lv);
		assertEquals(Arrays.asList(DOPPLER, "Décalage Doppler", "Fréquence reçue", "Radar de contrôle routier",
				"Astronomie et décalage vers le rouge"), Screens.rows(cours));
		// Row 0 keeps black text while row 3 is dark blue, colours set per row.
		assertEquals(Color.BLACK, ((TextView) cours.getAdapter().getView(0, null, cours)).getCurrentTextColor());
		assertEquals(Color.rgb(0, 0, 150), ((TextView) cours.getAdapter().getView(3, null, cours)).getCurrentTextColor());
		// Tab2 5 lists only the two rows that belong to Exemples.
		assertEquals(Arrays.asList("Radar de contrôle routier", "Astronomie et décalage vers le rouge"),
				Screens.rows((ListView) rows(5).findViewById(R.id.lv)));
	}

	@Test
	public void eachLayoutTypeOpensItsDialog() throws Exception {
		ThirdScreenActivity screen = rows(0);

		// Row 1 is text only: no zoom view and a hidden help button. btn dismisses the dialog.
		Dialog text = open(screen, R.id.lv, 1);
		assertEquals("Décalage Doppler", shadowOf(text).getTitle());
		assertNotNull(text.findViewById(R.id.laypop));
		assertNull(text.findViewById(R.id.zoomview));
		assertEquals(View.GONE, text.findViewById(R.id.help).getVisibility());
		text.findViewById(R.id.btn).performClick();
		assertFalse(text.isShowing());

		// Row 0 shows its image above the text, and help shows the long-press hint as a toast.
		Dialog imageAbove = open(screen, R.id.lv, 0);
		assertEquals(DOPPLER, shadowOf(imageAbove).getTitle());
		assertTrue(((TextView) imageAbove.findViewById(R.id.tv)).getText().toString().startsWith("Quand la source"));
		assertTrue(indexOf(imageAbove, R.id.zoomview) < indexOf(imageAbove, R.id.tv));
		imageAbove.findViewById(R.id.help).performClick();
		assertEquals("Faites un click long pour zoomer sur l'image", ShadowToast.getTextOfLatestToast());

		// Row 3 puts the image below the text.
		Dialog imageBelow = open(screen, R.id.lv, 3);
		assertEquals("Radar de contrôle routier", shadowOf(imageBelow).getTitle());
		assertTrue(indexOf(imageBelow, R.id.zoomview) > indexOf(imageBelow, R.id.tv));
		assertEquals(View.VISIBLE, imageBelow.findViewById(R.id.help).getVisibility());
	}

	private static int indexOf(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		// The index among the parent's children tells which of two views is drawn first.
		return ((ViewGroup) view.getParent()).indexOfChild(view);
	}

	@Test
	public void theStarMarksAFavouriteThatFavorisListsAndUnmarks() throws Exception {
		Dialog dialog = open(rows(0), R.id.lv, 0);
		// The black star marks an entry that is not a favourite; a click turns it yellow and
		// writes flag 1.
		assertEquals(R.drawable.estrellanegra25, star(dialog));
		dialog.findViewById(R.id.ib).performClick();
		assertEquals(R.drawable.estrellaamarilla25, star(dialog));
		assertEquals(1, favourite(DOPPLER_ID));

		// FavouriteActivity is built directly, not through its tab.
		ActivityController<FavouriteActivity> favoris = Robolectric.buildActivity(FavouriteActivity.class).setup();
		FavouriteActivity screen = favoris.get();
		assertEquals(Arrays.asList(DOPPLER), Screens.rows((ListView) screen.findViewById(R.id.lvf)));
		Dialog again = open(screen, R.id.lvf, 0);
		assertEquals(R.drawable.estrellaamarilla25, star(again));
		again.findViewById(R.id.ib).performClick();
		assertEquals(R.drawable.estrellanegra25, star(again));
		assertEquals(0, favourite(DOPPLER_ID));
		// Closing the dialog after unmarking removes the row from the list.
		again.findViewById(R.id.btn).performClick();
		assertTrue(Screens.rows((ListView) screen.findViewById(R.id.lvf)).isEmpty());

		// Coming back to the tab reloads the list.
		open(rows(0), R.id.lv, 0).findViewById(R.id.ib).performClick();
		// Pausing and resuming reloads the list from the database.
		favoris.pause().resume();
		assertEquals(Arrays.asList(DOPPLER), Screens.rows((ListView) screen.findViewById(R.id.lvf)));
	}

	@Test
	public void decTramaTrimsAndSplitsOnARegex() {
		DecTrama deco = new DecTrama(" 1,3,5#Exemples ");
		// The separator is a regular expression, so a dot must be escaped, and the input is
		// trimmed first.
		assertArrayEquals(new String[] {"1,3,5", "Exemples"}, deco.DecoTrama(" 1,3,5#Exemples ", "#"));
		assertArrayEquals(new String[] {"1", "2"}, deco.DecoTrama("1.2", "\\."));
	}

	@Test
	public void colourAdapterMapsLevelsToColours() {
		List<MenuItem> items = Arrays.asList(new MenuItem("a"), new MenuItem("b"), new MenuItem("c"), new MenuItem("d"), new MenuItem("e"));
		// Levels 4 to 8: 4 gives black, 5 to 7 give darkening blues, and 8 gives 0.
		ListViewColorAdapter adapter = new ListViewColorAdapter(RuntimeEnvironment.getApplication(), R.layout.maincontent, items, Arrays.asList(4, 5, 6, 7, 8));
		assertEquals(Color.BLACK, adapter.getColor(0));
		assertEquals(Color.rgb(0, 0, 150), adapter.getColor(1));
		assertEquals(Color.rgb(0, 0, 200), adapter.getColor(2));
		assertEquals(Color.rgb(0, 0, 255), adapter.getColor(3));
		assertEquals(0, adapter.getColor(4));
	}
}
