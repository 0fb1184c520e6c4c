/*
 * Shows the URL from the "url" extra in a full-screen WebView with a close button in the top-right
 * corner, and keeps BMA.BMA_IWB_DISPLAYED true while it is open. Network links load in the same
 * WebView; other schemes go to whichever app handles them. Back steps through the page history
 * first, and the close button or a final back clears the flag. Without the extra, it clears the
 * flag and finishes at once.
 */
package com.pellazo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class BMAInternalBrowser extends Activity {

	private Context context;
	private WebView wv = null;
    private BMAInternalBrowser self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getBaseContext();
		Intent myIntent = getIntent();
		if(myIntent.hasExtra("url")) {
	    	BMA.BMA_IWB_DISPLAYED = true;
	    	String url = myIntent.getExtras().getString("url");
	    	
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			RelativeLayout rl = new RelativeLayout(context);
			rl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

	        wv = new WebView(context);
	        wv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	        wv.setWebViewClient(new internalWebBrowserClient());
	        wv.getSettings().setJavaScriptEnabled(true);
	        wv.getSettings().setUserAgentString(BMA.userAgent);
	        wv.getSettings().setBuiltInZoomControls(true);
	        wv.getSettings().setUseWideViewPort(true);
	        wv.setVerticalScrollBarEnabled(false);
	        wv.setInitialScale(1);

            rl.addView(wv);

			Button mButton = new Button(context);
			mButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Top-right rules, and it is added after the WebView, so it is drawn over the page.
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mButton.setLayoutParams(mParams);
			mButton.setOnClickListener(closeListener);
            rl.addView(mButton);

	        setContentView(rl);
	        
	        self.loadUrl(url);
		} else {
	    	BMA.BMA_IWB_DISPLAYED = false;
	        finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			returnValue = true;
		} else {
			// The flag is cleared only when back is about to leave, not while it is stepping back
			// through history.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				BMA.BMA_IWB_DISPLAYED = false;
			}
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private View.OnClickListener closeListener = new View.OnClickListener() {
		public void onClick(View v) {
			BMA.debug("Leaving internal browser");
            BMA.BMA_IWB_DISPLAYED = false;
            finish();
		}
	};
	
	
	private class internalWebBrowserClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True for http and https URLs, which stay inside this WebView.
			if (URLUtil.isNetworkUrl(url)) {
				self.loadUrl(url);
			} else {
				// a phone, mail or store link opens in the app that handles it
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// Always handled here, so the WebView never loads the URL itself.
			return true;
		}
	}
	
	private void loadUrl(String url) {
		wv.loadUrl(url);
		BMA.debug("Loading " + url);
	}
	
}
