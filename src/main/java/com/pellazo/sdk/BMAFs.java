/*
 * Shows a fullscreen ad fetched from the ad server and then closes itself. onCreate builds an
 * empty transparent layout and starts a background thread that runs requestFullscreen. That method
 * downloads the payload through getUrlContentData, which also stores the response's Content-Type
 * in a static field that is read back on the UI thread. An HTML answer is shown in a WebView;
 * anything else is cut at a separator string into an image, a flag, a link, a hash and optional
 * button images. Either way a fade-out starts after four seconds and onAnimationEnd finishes the
 * activity, while taps go through click, which tracks the tap and opens the stored target URL.
 */
package com.pellazo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class BMAFs extends Activity implements AnimationListener {

	/**
	 * Byte marker between the fields of a non-HTML payload; parseFsData searches the payload for
	 * its bytes.
	 */
	private static final String separator = "123!*$%321";
	/**
	 * Read buffer shared by every download; getUrlContentData is static synchronized, so its calls
	 * never use it at the same time.
	 */
	private static byte[] buffer = new byte[512];
	/**
	 * Overwritten by each getUrlContentData call, so after a download it holds that response's
	 * Content-Type header value.
	 */
	private static String ContentType = "image/png";

	private RelativeLayout mainLayout;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Lets anonymous inner classes reach the activity as listener and caller.
	 */
	private BMAFs self = this;
	/**
	 * Stays null until parseFsData builds the image view, and quitFs dereferences it, so quitFs is
	 * only posted from that view.
	 */
	private ImageView fsImage = null;
	private Bitmap buttonTop;
	private Bitmap buttonBot;
	/**
	 * Fields parsed from the payload; bmaFsUrl is kept so the WebView can use it as its base URL.
	 */
	private String iwv = "";
	private String link = "";
	private String hash = "";
	private String bmaFsUrl = "";

	/**
	 * Fades the image's parent, mainLayout, from fully opaque to transparent over two seconds,
	 * with the activity as listener so that onAnimationEnd ends it.
	 */
	private Runnable quitFs = new Runnable() {
		public void run() {
			Animation anim = new AlphaAnimation(1, 0);
			anim.setDuration(2000);
			anim.setAnimationListener(self);
			((View) fsImage.getParent()).startAnimation(anim);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getBaseContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		self.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(mainLayout);
	
		// The request blocks, so it runs off the UI thread; its answer is shown on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				requestFullscreen();
			}
		}).start();
    	// Set as soon as creation is done and cleared again in onStop.
    	BMA.BMA_FS_DISPLAYED = true;
	}

	private void requestFullscreen() {
		// reg is 1 only while the app isn't registered yet; it is sent with an empty hash, and the
		// host comes from the bma.host system property or the default shown.
		int reg = 0;
		if(!BMA.BMA_APP_REGISTERED) {
			reg = 1;
		}
		// URL,Appkey,UDID,XS,Version,hash,Registration
        bmaFsUrl = String.format("%s/adfs.php?appid=%s&udid=%s&xs=%s&v=%s&hash=%s&reg=%d",
                                 System.getProperty("bma.host", "http://network.adserver.example/iphone"), BMA.BMAAPPKEY, BMA.BMA_UDID,BMA.mkControlKey(), BMA.BMA_VERSION,"",reg);
		BMA.debug(bmaFsUrl);
		
        try {
			// Blocks until the whole body is read, and throws ApiException on a non-200 status or
			// an I/O failure, which is handled below by finishing.
			final byte[] dataFs = getUrlContentData(bmaFsUrl);
			
			// Registration is recorded only after a successful download, so a failed request sends
			// reg=1 again next time.
			if(!BMA.BMA_APP_REGISTERED) {
				BMA.BMA_APP_REGISTERED = true;
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("bma_app_registered", BMA.BMA_APP_REGISTERED);
				editor.commit();
			}
			
			// The payload is turned into views here because views may only be touched on the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// A body of 120 bytes or fewer counts as no ad; an empty 0-byte body, for
					// example, takes the else branch.
					if(dataFs.length > 120) {
						if (ContentType.equals("text/html")) {
							useWebView(new String(dataFs));
						}else {
							parseFsData(dataFs);
						}
					} else {
						BMA.debug("no fs");
						
						// With the locker flag set, BMALocker is started and this activity is not
						// finished in that branch.
						if(BMA.BMA_APP_LOCKER) {
							BMA.debug("app should be locked");
							Intent myIntent = new Intent();
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							myIntent.setClass(context, BMALocker.class);
							context.startActivity(myIntent);
						}else {
							self.finish();
						}
					}
				}
			});
		} catch (BMA.ApiException e) {
			e.printStackTrace();
			self.finish();
		}
	}

	/**
	 * Shows an HTML ad: the base URL lets relative references resolve against the ad server, links
	 * go to fsWebBrowserClient, and a fade of the whole layout starts four seconds later.
	 */
	private void useWebView(String dataFs) {
		WebView wv = new WebView(context);
		wv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setUserAgentString(BMA.userAgent);
		wv.setWebViewClient(new fsWebBrowserClient());
		wv.setVerticalScrollBarEnabled(false);
		wv.setInitialScale(1);
		
		wv.loadDataWithBaseURL(bmaFsUrl, dataFs, "text/html", null, null);
		
		// Created on the UI thread, since this runs from the runOnUiThread block, so the delayed
		// fade runs there too.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Animation anim = new AlphaAnimation(1, 0);
				anim.setDuration(2000);
				anim.setAnimationListener(self);
				mainLayout.startAnimation(anim);
			}
		}, 4000);
		
		mainLayout.addView(wv);
	}

	/**
	 * The image is the bytes before the first separator, and each later field lies between two
	 * separators. With 10-byte separators at offsets 500, 513, 540 and 560, iwv is bytes 510 to
	 * 512, link is bytes 523 to 539 and hash is bytes 550 to 559.
	 */
	private void parseFsData(byte[] dataFs) {
		byte[] sep = separator.getBytes();
		boolean match = false;
		ArrayList<Integer> offsetList = new ArrayList<Integer>();
		
		// Start positions stop before length minus the separator length, which keeps every
		// compared index inside the array.
		for (int i=0; i < (dataFs.length - sep.length); i++) {
			for (int s=0; s < sep.length; s++) {
				// Reset at every start position; the inner loop stops at the first mismatching
				// byte.
				match = false;
				if(dataFs[i+s] == sep[s]) {
					match = true; 
				} else {
					match = false;
					break;
				}
			}
			if(match) {
				offsetList.add(i);
			}
		}
		
		// The four-field layout needs four separator offsets, so fewer than that ends the
		// activity.
		if(offsetList.size() < 4) {
			// too few fields to read: no fs
			BMA.debug("no fs");
			self.finish();
			return;
		}
		
		// With five or more separators, fields two and three are button images, and the hash runs
		// from the fifth separator to the end of the data, taking in any later separators.
		if(offsetList.size() >= 5) {
			// if there are 5 offsets: use buttons
			BMA.debug("FS use buttons");
			iwv = new String(dataFs, offsetList.get(0)+sep.length, offsetList.get(1)-offsetList.get(0)-sep.length);
			link = new String(dataFs, offsetList.get(1)+sep.length, offsetList.get(2)-offsetList.get(1)-sep.length);
			hash = new String(dataFs, offsetList.get(4)+sep.length, dataFs.length-offsetList.get(4)-sep.length);
			// decodeByteArray gives null for bytes that don't decode, and a null button is simply
			// not added below.
			buttonTop = BitmapFactory.decodeByteArray(dataFs, offsetList.get(2)+sep.length, offsetList.get(3)-offsetList.get(2)-sep.length);
			buttonBot = BitmapFactory.decodeByteArray(dataFs, offsetList.get(3)+sep.length, offsetList.get(4)-offsetList.get(3)-sep.length);
		} else {
			// ...otherwhise don't
			BMA.debug("FS does not use buttons");
			iwv = new String(dataFs, offsetList.get(0)+sep.length, offsetList.get(1)-offsetList.get(0)-sep.length);
			link = new String(dataFs, offsetList.get(1)+sep.length, offsetList.get(2)-offsetList.get(1)-sep.length);
			hash = new String(dataFs, offsetList.get(2)+sep.length, offsetList.get(3)-offsetList.get(2)-sep.length);
		}
		
		BMA.debug("iwv: " + iwv);
		BMA.debug("link: " + link);
		BMA.debug("hash: " + hash);
		
		// Stored globally so that click can open it later.
		BMA.BMA_TARGET_URL = link;
		// Any iwv containing "1.1" switches to the internal browser; otherwise the display target
		// keeps its current value.
		if(iwv.contains("1.1")) {
			BMA.debug("Use Internal Web Browser");
			BMA.BMA_DISPLAY_TARGET = BMA.BMA_INTERNAL;
		}
		
		Bitmap bmp = BitmapFactory.decodeByteArray(dataFs, 0, offsetList.get(0));
		fsImage = new ImageView(context);
		fsImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		fsImage.setScaleType(ScaleType.FIT_XY);
		// quitFs runs on the UI thread four seconds after this call, on the view whose parent it
		// fades.
		fsImage.postDelayed(quitFs, 4000);
		fsImage.setImageBitmap(bmp);
		mainLayout.addView(fsImage);
		
		// Both button images are only set in the five-separator branch, so the four-field layout
		// shows the image alone.
		if(buttonTop != null) {
	        Button topBtn = new Button(context);
	    	topBtn.setBackgroundDrawable(new BitmapDrawable(buttonTop));
	        // Plain parameters with no alignment rules put this button at the top of the
	        // RelativeLayout.
	        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        topBtn.setLayoutParams(params);
	        topBtn.setVisibility(View.VISIBLE);
	        topBtn.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
	            	click();
	            }
	        });
	        mainLayout.addView(topBtn);
		}
        
		if(buttonBot != null) {
			Button botBtn = new Button(context);
			botBtn.setBackgroundDrawable(new BitmapDrawable(buttonBot));
	        RelativeLayout.LayoutParams parambottom = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        // Pins the second button to the bottom edge of the layout.
	        parambottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        botBtn.setLayoutParams(parambottom);
	        botBtn.setGravity(Gravity.BOTTOM);
	        botBtn.setVisibility(View.VISIBLE);
	        botBtn.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
	            	click();
	            }
	        });
	        mainLayout.addView(botBtn);
		}
	}

	/**
	 * Sends a GET with the prepared User-Agent and returns the whole body as bytes. Calls are
	 * serialised by the class lock, since they share the static buffer and the static content
	 * type.
	 */
	protected static synchronized byte[] getUrlContentData(String url) throws BMA.ApiException {
		if (BMA.userAgent == null) {
			throw new BMA.ApiException("User-Agent string must be prepared");
		}

		// Create client and set our specific user-agent string
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		BMA.debug("User-Agent: " + BMA.userAgent);
		request.setHeader(HTTP.USER_AGENT, BMA.userAgent);

		try {
			HttpResponse response = client.execute(request);

			// Check if server response is valid
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				throw new BMA.ApiException("Invalid response from server: " + status.toString());
			}

			// Pull content stream from response
			HttpEntity entity = response.getEntity();
			// The header value is kept exactly as sent, so "text/html; charset=UTF-8" does not
			// equal "text/html" in requestFullscreen.
			ContentType = entity.getContentType().getValue();
			
			BMA.debug("Content-Type: '" + ContentType + "'");
			
			InputStream inputStream = entity.getContent();

			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int readBytes = 0;
			while ((readBytes = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, readBytes);
			}

			// Return result from buffered stream
			return content.toByteArray();
		} catch (IOException e) {
			throw new BMA.ApiException("Problem communicating with API", e);
		} finally {
			// Runs on every path, including after the return above and after both throws.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * NEW_TASK is needed because the activity is started from the base context, not from an
	 * Activity.
	 */
	private void openBrowser(String url) {
		Intent myIntent = new Intent();
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.setAction(android.content.Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(url));
		context.startActivity(myIntent);
	}
	
	/**
	 * The "url" extra is what BMAInternalBrowser reads to decide whether to show anything.
	 */
	private void openInternalBrowser(String url) {
		Intent myIntent = new Intent();
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.putExtra("url", url);
		myIntent.setClass(context, BMAInternalBrowser.class);
		context.startActivity(myIntent);
	}
	
	/**
	 * Turns any navigation inside the HTML ad into a click; returning true keeps the WebView from
	 * loading the URL itself.
	 */
	private class fsWebBrowserClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		BMA.BMA_TARGET_URL = url;
		self.click();
		return true;
		}
	}

	/**
	 * Sends the tracking request with s=fs through BMA.trackTask, then opens the target URL in the
	 * chosen browser; any other display target opens nothing.
	 */
	protected void click() {
    	String bmaTrackUrl = String.format("%s/link.php?appid=%s&udid=%s&xs=%s&v=%s&s=%s", System.getProperty("bma.host", "http://network.adserver.example/iphone"), BMA.BMAAPPKEY, BMA.BMA_UDID, BMA.mkControlKey(),BMA.BMA_VERSION,"fs");
		new BMA.trackTask().execute(bmaTrackUrl);
		
        switch (BMA.BMA_DISPLAY_TARGET) {
            case BMA.BMA_EXTERNAL:
                self.openBrowser(BMA.BMA_TARGET_URL);
                break;
            case BMA.BMA_INTERNAL:
                self.openInternalBrowser(BMA.BMA_TARGET_URL);
                break;
        }
	}
	
	@Override
	protected void onStop() {
		BMA.BMA_FS_DISPLAYED = false;
		super.onStop();
	}

	/**
	 * The view is hidden because an AlphaAnimation without fill-after puts it back at full opacity
	 * when it ends.
	 */
	public void onAnimationEnd(Animation arg0) {
		BMA.debug("Fading animation ended");
		mainLayout.setVisibility(View.GONE);
		self.finish();
	}

	public void onAnimationRepeat(Animation arg0) {}

	public void onAnimationStart(Animation arg0) {
		BMA.debug("Start fading animation");
	}

}
