/*
 * Checks the course menu of FirstScreenActivity, for physique and for an intent without extras,
 * and its steps on to SecondScreenActivity and TabActivity2. It also tests ParserMenuPrincipal on
 * small inline XML. Each test installs the shipped database first, and menu() drops the fullscreen
 * ad from the started activities, so launchNext gets the part screen.
 */
package com.mobile.touch.bac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The course menu of a subject and the chapters of a part. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void install() throws Exception {
		// Runs before each test.
		Screens.installDatabase(RuntimeEnvironment.getApplication());
	}

	/** The menu screen, with the fullscreen ad that it asks for left out of the started activities. */
	private static FirstScreenActivity menu(Intent intent) throws Exception {
		FirstScreenActivity menu = Screens.launch(intent.setClass(RuntimeEnvironment.getApplication(), FirstScreenActivity.class));
		// Drops the fullscreen ad the menu asks for, so the next started activity is the one a row
		// tap starts.
		shadowOf(menu).clearNextStartedActivities();
		return menu;
	}

	@Test
	public void physiqueMenuListsThePartsAndLeadsToTheChapters() throws Exception {
		// KEY names the raw menu file; KEY1 1 selects physique.
		FirstScreenActivity menu = menu(new Intent().putExtra("KEY", R.raw.chapitre_physique).putExtra("KEY1", 1));
		assertEquals(R.drawable.fondoph, shadowOf(menu.findViewById(R.id.mainview).getBackground()).getCreatedFromResId());
		ListView parts = menu.findViewById(R.id.lv);
		assertEquals(Arrays.asList("Ondes et particules", "Mécanique", "Électricité", "Physique moderne"), Screens.rows(parts));

		View row = parts.getAdapter().getView(1, null, parts);
		TextView text = row.findViewById(R.id.item_text);
		assertEquals(menu.getResources().getColor(R.color.firstscreencolor), text.getCurrentTextColor());
		ImageView icon = row.findViewById(R.id.item_icon);
		// One pixel of the loaded icon shows the bitmap came from the image file the menu names.
		assertEquals(0xFF1565C0, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16));

		// Tapping row 1 starts SecondScreenActivity for Parte 1, Mécanique.
		shadowOf(parts).performItemClick(1);
		SecondScreenActivity part = Screens.launchNext(menu);
		assertEquals(R.drawable.fondoph, shadowOf(part.findViewById(R.id.laysec).getBackground()).getCreatedFromResId());
		ListView chapters = part.findViewById(R.id.lv);
		assertEquals(Arrays.asList("Lois de Newton", "Mouvements dans un champ uniforme", "Satellites et planètes"), Screens.rows(chapters));

		// Chapter 2 of that part goes on with Tab 1, Parte 1 and Capitulo 2.
		shadowOf(chapters).performItemClick(2);
		Intent chapter = shadowOf(part).getNextStartedActivity();
		assertEquals(TabActivity2.class.getName(), chapter.getComponent().getClassName());
		assertEquals(1, chapter.getIntExtra("Tab", -1));
		assertEquals(1, chapter.getIntExtra("Parte", -1));
		assertEquals(2, chapter.getIntExtra("Capitulo", -1));
	}

	@Test
	public void withoutKeyTheMenuFallsBackToChimie() throws Exception {
		// Without extras the menu falls back to chimie, with red text.
		FirstScreenActivity menu = menu(new Intent());
		ListView parts = menu.findViewById(R.id.lv);
		assertEquals(Arrays.asList("Cinétique chimique", "Équilibres chimiques", "Chimie organique", "Piles et électrolyse"), Screens.rows(parts));
		TextView text = parts.getAdapter().getView(0, null, parts).findViewById(R.id.item_text);
		assertEquals(Color.RED, text.getCurrentTextColor());

		shadowOf(parts).performItemClick(3);
		Activity part = Screens.launchNext(menu);
		// No background is set, since only Tab 1 sets laysec's background.
		assertNull(part.findViewById(R.id.laysec).getBackground());
		assertEquals(Arrays.asList("Piles électrochimiques", "Électrolyse"), Screens.rows(part.findViewById(R.id.lv)));
	}

	@Test
	public void parserKeepsTheItemsInOrderAndWhatCameBeforeAFault() {
		// The title element is skipped, and an item without icon gets a null resourceId.
		List<MenuItem> items = parse("<menu><item name=\"A\" icon=\"a.png\"/><title>t</title><item name=\"B\"/></menu>");
		assertEquals(2, items.size());
		assertEquals("A", items.get(0).name);
		assertEquals("a.png", items.get(0).resourceId);
		assertEquals("B", items.get(1).name);
		assertNull(items.get(1).resourceId);

		// Truncated XML makes the parser fail after the first item; the caught fault leaves that
		// one item.
		items = parse("<menu><item name=\"A\" icon=\"a.png\"/><item name=");
		assertEquals(1, items.size());
	}

	private static List<MenuItem> parse(String xml) {
		// A fresh parser each time, since its list only grows.
		ParserMenuPrincipal parser = new ParserMenuPrincipal();
		parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return parser.getList();
	}
}
