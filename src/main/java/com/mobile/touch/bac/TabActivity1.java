/*
 * Builds the two-tab home screen, with a Physique tab and a Favoris tab. On creation it creates
 * and opens the database through DataBaseHelper, then shows an exam-fraud warning dialog while an
 * alarm sound plays. It then adds a tab hosting FirstScreenActivity, given the physics chapter
 * resource and tab index, and a tab hosting FavouriteActivity. The helper stays open for the
 * activity's lifetime and is closed in onDestroy.
 */
package com.mobile.touch.bac;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TabHost;

import java.io.IOException;

public class TabActivity1 extends TabActivity {
	private static int ID1=R.raw.chapitre_chimie;
	private static int ID2=R.raw.chapitre_physique;
    private static int tab1=0;
    private static int tab2=1;
    private static String MESSAGE="Les t\u00e9l\u00e9phones sont interdits dans les salles d\u2019examen et toute fraude entra\u00eene une interdiction  de pr\u00e9senter le baccalaur\u00e9at pendant 5 ans";
    private static String TITLE_MESSAGE="Interdiction!!";
	public TabHost tabHost; 
	private DataBaseHelper myDbHelper;

	/** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tab1); 
            myDbHelper = new DataBaseHelper(this);
    		try {
    			// createDataBase must run before openDataBase so the database exists before it is
    			// opened; an IOException is only logged, and opening still proceeds.
    			myDbHelper.createDataBase();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		myDbHelper.openDataBase();
    		MediaPlayer mp = MediaPlayer.create(this, R.raw.alarm);
    		try {
    			mp.prepare();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	
    		
    		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(TITLE_MESSAGE);
            alertDialog.setMessage(MESSAGE);
            // The OK handler is empty, so pressing it just dismisses the dialog.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
    		// The alarm sound starts together with the warning dialog; the player is released once
    		// it has played.
    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    			// Releasing in the completion callback frees the player's native resources once
    			// the sound ends, since the local reference is not kept.
    			public void onCompletion(MediaPlayer player) {
    				player.release();
    			}
    		});
    		mp.start();
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
    

            // Tab for First
            
            TabHost.TabSpec TabSpec1 = tabHost.newTabSpec("tab2");
            // setting Title and Icon for the Tab
            
            TabSpec1.setIndicator("  Physique  ", getResources().getDrawable(R.drawable.iconbuttonph));
            // "KEY" carries the physics chapter raw resource id and "KEY1" the tab index 1, which
            // FirstScreenActivity reads to pick its content.
            TabSpec1.setContent(new Intent(this, FirstScreenActivity.class).putExtra("KEY", ID2).putExtra("KEY1", tab2));
         
            
            // Tab for Second 
            TabHost.TabSpec TabSpec2 = tabHost.newTabSpec("tab3");
            TabSpec2.setIndicator("  Favoris  ",getResources().getDrawable(R.drawable.estrellaverde));
            TabSpec2.setContent(new Intent(this, FavouriteActivity.class).putExtra("ola", 1));
            
            

            // Adding all TabSpec to TabHost
            
            tabHost.addTab(TabSpec1);
            
            tabHost.addTab(TabSpec2);
            // Index 0 is the Physique tab, the first one added.
            tabHost.setCurrentTab(0);

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Closes the helper opened in onCreate, pairing with that openDataBase call.
            myDbHelper.close();
        }
        
    }
