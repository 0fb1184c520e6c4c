/*
 * Array adapter that colours each row's name from a parallel list of integer levels, looked up by
 * the row's position. Rows are inflated from maincontent only when no recycled view is given.
 */
package com.mobile.touch.bac;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewColorAdapter extends ArrayAdapter<MenuItem> {
	 
	private static final String tag = "MenuArrayAdapter";
 
	private Context context;
	private TextView itemName;
	
	private List<MenuItem> menuitems = new ArrayList<MenuItem>();
	/**
	 * Parallel to menuitems: entry i colours row i, so it needs at least as many entries as there
	 * are rows.
	 */
	private List<Integer> color = new ArrayList<Integer>();
 
	public ListViewColorAdapter(Context context, int textViewResourceId, List<MenuItem> objects, List<Integer> listColor) {
		super(context, textViewResourceId, objects);
		this.context = context;
		menuitems = objects;
		color=listColor;
	}
	
	@Override
	public int getCount() {
		return this.menuitems.size();
	}
 
	@Override
	public MenuItem getItem(int index) {
		return this.menuitems.get(index);
	}
	
	/**
	 * Maps a level to a colour: below 5 is black, 5, 6 and 7 are blue with blue channel 150, 200
	 * and 255; e.g. level 6 gives rgb(0, 0, 200). Levels above 7 keep 0, which as an ARGB int is
	 * fully transparent.
	 */
	public int getColor(int index){
		int RealColor=0;
		int IndexColor=color.get(index);
		
		if(IndexColor<5)
			RealColor=Color.BLACK;
		if(IndexColor==5)
			RealColor=Color.rgb(0, 0, 150);
		if(IndexColor==6)
			RealColor=Color.rgb(0, 0, 200);
		if(IndexColor==7)
			RealColor=Color.rgb(0, 0, 255);
		
		return RealColor;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    if (row == null) {
	        Log.d(tag, "Starting XML Row Inflation ... ");
	        LayoutInflater inflater = (LayoutInflater) getContext()
	        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.maincontent, parent, false);
	        Log.d(tag, "Successfully completed XML Row Inflation!");
	    }
	    MenuItem menu = getItem(position);
	    itemName = (TextView) row.findViewById(R.id.item_text);
	    
	    // The colour is chosen by the row's position, not by anything stored in the MenuItem.
	    itemName.setTextColor(getColor(position));
	    itemName.setText(menu.name);
	    
	    
	     
	    return row;
	}
	
	
}
