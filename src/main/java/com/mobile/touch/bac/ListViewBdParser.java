/*
 * Collects MenuItems built from plain strings in call order; BdParser only appends to the list.
 */
package com.mobile.touch.bac;

import java.util.ArrayList;
import java.util.List;

public class ListViewBdParser {
	
	final List<MenuItem> list = new ArrayList<MenuItem>(); 
	
	public List<MenuItem> getList() {
		return list;
	}
	
	public void BdParser(String Input1){
		
		MenuItem menu = new MenuItem(Input1);
							
		list.add(menu);				
				
	}
}
