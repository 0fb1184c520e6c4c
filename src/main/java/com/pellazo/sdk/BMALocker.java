/*
 * Shows BMA's lock message centred on screen, with one button that opens BMA.BMA_LOCKER_URL in a
 * viewer app. Back sends the whole task to the background instead of taking the default back
 * handling, so the screen stays on top of its task. BMA_LOCKER_DISPLAYED is set true on creation
 * and is never reset in this class.
 */
package com.pellazo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class BMALocker extends Activity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    BMA.BMA_LOCKER_DISPLAYED = true;
	    context = getBaseContext();
	    
	    LinearLayout layout = new LinearLayout(context);
	    layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    layout.setGravity(Gravity.CENTER);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    
        TextView tv = new TextView(context);
        tv.setText(BMA.BMA_LOCKER_MESSAGE);
        tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
	    
	    Button btn = new Button(context);
	    btn.setText(BMA.BMA_LOCKER_BUTTON);
	    // TableRow.LayoutParams extends LinearLayout's parameters, so the LinearLayout accepts it;
	    // only the 8-pixel top margin differs from the defaults.
	    TableRow.LayoutParams bmaBtn1LP = new TableRow.LayoutParams();
	    bmaBtn1LP.topMargin = 8;
	    btn.setLayoutParams(bmaBtn1LP);
	    btn.setOnClickListener(openUrlListener);
	    layout.addView(btn);
	    
	    setContentView(layout);
	}
	
	private View.OnClickListener openUrlListener = new View.OnClickListener() {
		public void onClick(View v) {
		    BMA.debug("Opening locker url");
			Intent myIntent = new Intent();
			// NEW_TASK is needed because the start goes through the base context, not through an
			// Activity.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.setAction(android.content.Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(BMA.BMA_LOCKER_URL));
			context.startActivity(myIntent);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Moves the whole task to the back even when this activity isn't its root, and skips
			// the default back handling.
			moveTaskToBack(true);
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
}
