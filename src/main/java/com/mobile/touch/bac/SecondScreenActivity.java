/*
 * Lists the chapters of one part. It reads Parte and Tab from the intent, picks the raw menu file
 * from PARTS, parses it with ParserMenuPrincipal and shows the items in a list. A tap starts
 * TabActivity2 with the same Tab and Parte, plus the tapped row as Capitulo. Only Tab 1 changes
 * the background and the text colour.
 */
package com.mobile.touch.bac;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Chapters of one part, read from raw part&lt;Parte+1&gt;_&lt;subject&gt;; a tap opens the chapter's tabs.
 */
public class SecondScreenActivity extends Activity {

	// Rows follow the subject code "Tab" (0 chimie, 1 physique), columns the part.
	private static final int[][] PARTS = {
		{R.raw.part1_chimie, R.raw.part2_chimie, R.raw.part3_chimie, R.raw.part4_chimie},
		{R.raw.part1_physique, R.raw.part2_physique, R.raw.part3_physique, R.raw.part4_physique}};

	/**
	 * Without extras both stay 0, which picks the first chimie part.
	 */
	private int parte;
	private int tab;
	/**
	 * Red stays the text colour for every subject except Tab 1.
	 */
	private int textColor = Color.RED;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			parte = extra.getInt("Parte");
			tab = extra.getInt("Tab");
		}
		if (tab == 1) {
			findViewById(R.id.laysec).setBackgroundResource(R.drawable.fondoph);
			textColor = getResources().getColor(R.color.firstscreencolor);
		}

		ParserMenuPrincipal parserMenuPrincipal = new ParserMenuPrincipal();
		// The parser logs and swallows faults, so a broken file shows only the rows read before
		// the fault.
		parserMenuPrincipal.parse(getResources().openRawResource(PARTS[tab][parte]));
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/acmesai.TTF");

		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new MenuPrincipalArrayAdapter(getApplicationContext(), R.layout.part,
				parserMenuPrincipal.getList(), tf, textColor));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the item's order in the menu file, since the parser adds
				// items in file order.
				startActivity(new Intent(SecondScreenActivity.this, TabActivity2.class)
						.putExtra("Tab", tab).putExtra("Parte", parte).putExtra("Capitulo", position));
			}
		});
	}
}
