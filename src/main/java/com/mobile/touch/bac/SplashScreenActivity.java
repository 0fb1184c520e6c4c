/*
 * Shows a full-screen background for a set delay, then either moves on to the tab screen or simply
 * closes. The delay in milliseconds comes from the "duracion" extra and defaults to 2500. The same
 * value picks the background (10000 shows the information image) and decides what the timer does
 * when it fires: 2500 starts TabActivity1 and finishes, and any other value only finishes.
 */
package com.mobile.touch.bac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {
	
	private LinearLayout layoutsplash;
	private int receiver = 2500;
	Intent intent = new Intent();

    /** Called when the activity is first created. */
	@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.splashscreen);
      
       layoutsplash = (LinearLayout) findViewById(R.id.layoutsplash);
       
       Bundle extras = getIntent().getExtras();
       if (extras !=null) {
       // If extras exist but hold no "duracion" key, getInt yields 0, so the task runs at once and
       // only finishes.
       receiver = extras.getInt("duracion");
       }
       if (receiver == 10000){
    	   layoutsplash.setBackgroundResource(R.drawable.informacion);
       }
       else{
          layoutsplash.setBackgroundResource(R.drawable.fondo);
       }
 
       Timer timer = new Timer ();
       TimerTask task = new TimerTask() {
           @Override
           public void run() {
        	   if (receiver == 2500){
        		     intent.setClass(SplashScreenActivity.this, TabActivity1.class);
        			 startActivity(intent);
        			 SplashScreenActivity.this.finish();
        	   }
        	   else{
        		   SplashScreenActivity.this.finish();
        	   }

           }           
       };
       // The task runs on the Timer's own thread after receiver milliseconds. finish() ends this
       // screen so Back does not return to it.
       timer.schedule (task,receiver); 

    }
   
	
}
