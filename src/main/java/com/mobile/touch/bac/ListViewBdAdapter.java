/*
 * Array adapter that draws each MenuItem's name in one fixed text colour, inflating maincontent
 * rows only when no recycled row is given. Count and items come from the list passed to the
 * constructor, held by reference rather than copied into a new list.
 */
package com.mobile.touch.bac;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewBdAdapter extends ArrayAdapter<MenuItem> {
	 
	private static final String tag = "MenuArrayAdapter";
 
	private Context context;
	private TextView itemName;
	
	/**
	 * ARGB colour int passed straight to setTextColor; -1, as passed from the search screen, is
	 * 0xFFFFFFFF, opaque white.
	 */
	private int color;
	
	private List<MenuItem> menuitems = new ArrayList<MenuItem>();
 
	public ListViewBdAdapter(Context context, int textViewResourceId, List<MenuItem> objects, int tcolor) {
		super(context, textViewResourceId, objects);
		this.context = context;
		menuitems = objects;
		color=tcolor;
	}
	
	@Override
	public int getCount() {
		return this.menuitems.size();
	}
 
	@Override
	public MenuItem getItem(int index) {
		return this.menuitems.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A recycled convertView is reused; only a null one causes inflation.
	    View row = convertView;
	    if (row == null) {
	        Log.d(tag, "Starting XML Row Inflation ... ");
	        LayoutInflater inflater = (LayoutInflater) getContext()
	        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.maincontent, parent, false);
	        Log.d(tag, "Successfully completed XML Row Inflation!");
	    }
	    MenuItem menu = getItem(position);
	    // The text view is looked up on every call, so reused rows get the current item's name and
	    // colour.
	    itemName = (TextView) row.findViewById(R.id.item_text);
	    
	    itemName.setTextColor(color);
	    itemName.setText(menu.name);
	     
	    return row;
	}
}
