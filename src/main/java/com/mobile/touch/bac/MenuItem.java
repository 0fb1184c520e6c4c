/*
 * Holds one list label; toString returns the name, which ArrayAdapter displays by default.
 */
package com.mobile.touch.bac;

public class MenuItem {
	
	public String name;
	public String resourceId;
	
	public MenuItem(){}
	
	public MenuItem(String name)
	 {
	  super();
	  this.name = name;
	 }

	 @Override
	 public String toString(){
	  return name;
	 }
}
