/*
 * Builds the tab bar for one part of a chapter from a frame string stored in the database. The
 * "Tab", "Capitulo" and "Parte" extras select the frame through getTrama. The frame is split on
 * "#" into a comma list of tab codes and a comma list of custom tab names, or "x". A Cours tab is
 * always added first. Codes 1 to 4 add tabs with fixed French titles, and codes 5 to 8 add tabs
 * titled from the name list. Every tab hosts ThirdScreenActivity with the same three extras plus
 * "Tab2", which says which tab it is.
 */
package com.mobile.touch.bac;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class TabActivity2 extends TabActivity{
	
	/**
	 * These are the "Tab2" values sent to ThirdScreenActivity: ID0 is the Cours tab, ID1 to ID4
	 * the fixed-title tabs and ID5 to ID8 the named tabs.
	 */
	private static int ID0=0;
	private static int ID1=1;
	private static int ID2=2;
	private static int ID3=3;
	private static int ID4=4;
	private static int ID5=5;
	private static int ID6=6;
	private static int ID7=7;
	private static int ID8=8;

    /**
     * receiver holds the part, recep the tab and cap the chapter; all three stay 0 when the intent
     * has no extras.
     */
    private int receiver;
    private int recep;
    private int cap;
    
    /** Called when the activity is first created. */
		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tab2);
            TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
            Bundle extras = getIntent().getExtras();
            if (extras !=null) {
                receiver = extras.getInt("Parte");
                recep = extras.getInt("Tab");
                cap = extras.getInt("Capitulo");
            }
            DataBaseHelper myDbHelper = new DataBaseHelper(this);
            myDbHelper.openDataBase();
            // getTrama takes tab, chapter, part in that order. moveToFirst positions the cursor on
            // the first row, whose first column is the frame, and the cursor is closed once the
            // string is copied out.
            Cursor d =  myDbHelper.getTrama(recep, cap, receiver);
    		d.moveToFirst();
    		String t = d.getString(0);
    		d.close();
            DecTrama deco = new DecTrama (t);
    	    String[] tabs = deco.DecoTrama(t, "#");
            // Index 0 of the "#" pieces is read as the list of tab codes, and index 1 as the tab
            // names.
            String listab = tabs[0];
    	    String [] result = deco.DecoTrama(listab,",");
    	    String[] nombretabs = null;
    	    // A name part that reads "x" marks a frame with no tab names.
    	    if (!tabs[1].equals("x")) {
    	    	String nombretab=tabs[1];
    	    	nombretabs = deco.DecoTrama(nombretab, ",");
    	    }

            // Tab for First
            TabSpec TabSpec0 = tabHost.newTabSpec("tab0");
            // setting Title and Icon for the Tab
            TabSpec0.setIndicator("      Cours      ");
            // Each tab's intent repeats cap, recep and receiver so its ThirdScreenActivity loads
            // the same part, and only "Tab2" differs between tabs.
            TabSpec0.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID0));
            
            // Tab for Second 
            TabSpec TabSpec1 = tabHost.newTabSpec("tab1");
            TabSpec1.setIndicator("   Définitions   ");
            TabSpec1.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID1));
            TabSpec TabSpec2 = tabHost.newTabSpec("tab2");
            TabSpec2.setIndicator("   Propriétés    ");
            TabSpec2.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID2));
            TabSpec TabSpec3 = tabHost.newTabSpec("tab3");
            TabSpec3.setIndicator("      Lois       ");
            TabSpec3.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID3));
            TabSpec TabSpec4 = tabHost.newTabSpec("tab4");
            TabSpec4.setIndicator("     Entrainement     ");
            TabSpec4.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID4));
            TabSpec TabSpec5 = tabHost.newTabSpec("tab5");
            // Specs 5 to 8 start empty; their title and content are set only when their code
            // appears in the list.
            TabSpec TabSpec6 = tabHost.newTabSpec("tab6");
            TabSpec TabSpec7 = tabHost.newTabSpec("tab7");
            TabSpec TabSpec8 = tabHost.newTabSpec("tab8");
           

            // Adding all TabSpec to TabHost
            
             tabHost.addTab(TabSpec0);
            // Tabs appear in the order their codes are listed after Cours. For example, codes
            // {"3","1"} give Cours, Lois, Définitions. A code matching none of the eight values
            // adds nothing.
            for(int i=0; i<result.length; i++){
            	if(result[i].equals("1"))
            		tabHost.addTab(TabSpec1);
            	if(result[i].equals("2"))
            		tabHost.addTab(TabSpec2);
            	if(result[i].equals("3"))
            		tabHost.addTab(TabSpec3);
            	if(result[i].equals("4"))
            		tabHost.addTab(TabSpec4);
                if(result[i].equals("5")){
                    // The name used is fixed by the code, not by its place in the list: 5 takes
                    // nombretabs[0], 6 takes [1], 7 takes [2] and 8 takes [3]. For example, codes
                    // {"5","7"} with names {"A","B","C"} give tabs titled A and C.
                    TabSpec5.setIndicator(nombretabs[0]);
                    TabSpec5.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID5)); 
                	tabHost.addTab(TabSpec5);  
                }
            	if(result[i].equals("6")){  
                	TabSpec6.setIndicator(nombretabs[1]);
                    TabSpec6.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID6)); 
                	tabHost.addTab(TabSpec6);  
                }

            	if(result[i].equals("7")){
                	TabSpec7.setIndicator(nombretabs[2]);
                    TabSpec7.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID7)); 
                	tabHost.addTab(TabSpec7);  
                }
            	if(result[i].equals("8")){
                	TabSpec8.setIndicator(nombretabs[3]);
                    TabSpec8.setContent(new Intent(this, ThirdScreenActivity.class).putExtra("Capitulo", cap).putExtra("Tab", recep).putExtra("Parte", receiver).putExtra("Tab2", ID8)); 
                	tabHost.addTab(TabSpec8);  
                }
            } 
            // The frame was already copied into t, so the database is no longer needed once the
            // tabs are built.
            myDbHelper.close();  	
        }
    }
