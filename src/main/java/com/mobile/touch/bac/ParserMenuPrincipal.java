package com.mobile.touch.bac;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a menu from a raw resource: each element item gives one MenuItem, in file order, with its
 * name and the file name of its icon under assets/images, e.g.
 * &lt;menu&gt;&lt;item name="Mécanique" icon="ph_mecanique.png" /&gt;&lt;/menu&gt;
 */
public class ParserMenuPrincipal {

	private static final String tag = "ParserMenuPrincipal";

	private final List<MenuItem> list = new ArrayList<MenuItem>();

	public List<MenuItem> getList() {
		return list;
	}

	public void parse(InputStream inputStream) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// The file is read as UTF-8, which keeps accented names such as Mécanique.
			parser.setInput(inputStream, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Other elements are skipped. A missing attribute gives a null name or icon.
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					MenuItem menu = new MenuItem(parser.getAttributeValue(null, "name"));
					menu.resourceId = parser.getAttributeValue(null, "icon");
					// Each call appends; nothing here clears the list.
					list.add(menu);
				}
			}
		} catch (Exception e) {
			// A broken menu keeps the items read before the fault.
			Log.e(tag, "Cannot read the menu", e);
		}
	}
}
