/*
 * Splits a string into fields on a delimiter after trimming its outer whitespace.
 */
package com.mobile.touch.bac;

public class DecTrama {
String Trama;
/**
 * Constructor
 * @param tram
 */
	
	public DecTrama (String tram){
		this.Trama= tram;
	}
	
	public String[] DecoTrama (String trama,String delimitador){
		// The delimiter is a regex and trailing empty fields are dropped, so "a;b;;" gives two.
		String [] det = trama.trim().split(delimitador);
		
		return det;
	}
}
