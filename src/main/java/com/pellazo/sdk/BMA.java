/*
 * Shows a rotating HTML ad banner inside a host LinearLayout and can launch fullscreen ad and
 * locker screens. getBanner posts bannerLoop on the container's handler. The loop starts a worker
 * thread running requestBanner, which fetches HTML through getUrlContent using a daily control
 * key, then posts bannerDisplay back to the UI thread. displayBanner builds or reuses a WebView,
 * loads the HTML, animates the container height through unshrink/shrink and resizeBannerAnim, and
 * reschedules the loop. Most settings are static and shared by all instances, and the constructor
 * must run before any request because it prepares the User-Agent and UDID.
 */
package com.pellazo.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BMA implements Animation.AnimationListener {

	private static final String TAG = "BMA";
	public static final String BMA_VERSION = "0.0.8";
	/**
	 * Base for the ad and link endpoints, read once at class load from the "bma.host" system
	 * property when that property is set.
	 */
	protected static final String BMA_HOST = System.getProperty("bma.host", "http://network.adnetwork.example/iphone");
	/**
	 * Filled by prepareUserAgent with the package name and version name.
	 */
	protected static final String BMA_TEMPLATE_USER_AGENT = "%1$s/%2$s (Linux; Android)";
	/**
	 * Fixed view id for the banner WebView, so displayBanner can tell through findViewById whether
	 * the view is still attached to the container.
	 */
	public static final int BMA_BANNER_ID = 2457;
	
	private Context context;
	protected static final int BMA_EXTERNAL = 0, BMA_INTERNAL = 1;
	/**
	 * Picks the browser that click opens; displayBanner switches it to internal when a banner
	 * carries the IWV meta tag, and this class never switches it back.
	 */
	protected static int BMA_DISPLAY_TARGET = BMA_EXTERNAL;
	protected static String BMAAPPKEY = "demoBMA",
					BMA_TARGET_URL = "http://www.adnetwork.example",
					BMA_UDID = "";
	private static boolean BMA_DEBUG = false;
	
	/**
	 * The fullscreen interval is in milliseconds (15*60*1000 = 900000), the banner interval in
	 * seconds (120), converted to milliseconds where posted.
	 */
	private static long BMA_FS_RATE = 15*60*1000,
				BMA_BANNER_RATE = 2*60;
	
	private static boolean BMA_BANNER_ANIMATED = true,				
							BMA_BANNER_CREATED = false;
									
	protected static boolean BMA_ROTATE_FS = false,
					BMA_FS_DISPLAYED = false;
	
	/**
	 * DISPLAYED turns the request flag exp to 0 once the banner has opened; EXPANDED tells
	 * onAnimationEnd to schedule a collapse.
	 */
	private static boolean BMA_BANNER_DISPLAYED = false,
					BMA_BANNER_NOTXT = false,
					BMA_BANNER_REVERSED = false,
					BMA_BANNER_EXPANDED = false;
	
	/**
	 * Extra height in dp added to both banner heights, also applied as the container's top margin,
	 * or its bottom margin when reversed.
	 */
	private static int BMA_BANNER_MARGIN = 0;
	protected static boolean BMA_IWB_DISPLAYED = false,
			BMA_APP_REGISTERED = false,
			BMA_APP_LOCKER	= false;
	protected static String BMA_LOCKER_URL = "",
			BMA_LOCKER_MESSAGE = "",
			BMA_LOCKER_BUTTON = "";
	protected static boolean BMA_LOCKER_DISPLAYED = false;
	
	/**
	 * Stays null until prepareUserAgent succeeds, and getUrlContent refuses to send requests while
	 * it is null.
	 */
	protected static String userAgent = null;
	final protected static int HTTP_STATUS_OK = 200;
	/**
	 * Read buffer shared across calls; it is only used inside the synchronized static
	 * getUrlContent, so only one request at a time writes to it.
	 */
	private static byte[] buffer = new byte[512];
	
	/**
	 * Written on the worker thread by requestBanner and read on the UI thread by bannerDisplay; it
	 * holds "" after a failed fetch.
	 */
	private String bannerHTML = "";
	private LinearLayout bannerContainer = null;
	private WebView bannerView = null;
	
	private BMA self = this;
	/**
	 * Epoch milliseconds of the last fullscreen launch, loaded from preferences; 0 means none has
	 * been shown.
	 */
	private long BMA_FS_LAST_DISPLAY = 0;
	private SharedPreferences prefs;
	
	/**
	 * Always runs on the container's handler. While a fullscreen ad shows, it polls every 2
	 * seconds instead of fetching. While the locker is displayed it does not reschedule, so the
	 * loop stops until getBanner posts it again.
	 */
	private Runnable bannerLoop = new Runnable(){
		@Override public void run() {
			if (!BMA_LOCKER_DISPLAYED){
				if (BMA_FS_DISPLAYED){
					bannerContainer.postDelayed(bannerLoop, 2000); // check for banner every 2 secconds if FS is running
				}else {
					new Thread(bannerRequest).start(); // the request blocks, so it runs off the UI thread
				}
			}
		}
	};

	private Runnable bannerRequest = new Runnable(){
		@Override public void run() {
			self.requestBanner();
		}
	};

	private Runnable bannerDisplay = new Runnable(){
		@Override public void run() {
			self.displayBanner(bannerHTML);
		}
	};

	/**
	 * Posted 4000 ms after an expand animation ends, to collapse the banner again.
	 */
	private Runnable bannerShrink = new Runnable(){
		@Override public void run() {
			self.shrink();
		}
	};
	
	/**
	 * Resetting BMA_BANNER_DISPLAYED makes a new instance request with exp=1 and animate open
	 * again. prepareUserAgent and getUDID must run here, before getBanner, or every fetch fails.
	 */
	public BMA(String appkey, Context ctx){
		context = ctx;
		BMA_BANNER_DISPLAYED = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		BMA_FS_LAST_DISPLAY = prefs.getLong("bma_fs_last_display", 0);
		BMA_APP_REGISTERED = prefs.getBoolean("bma_app_registered", false);
		BMA.debug(String.format("Starting BMA SDK v%s", BMA_VERSION));
		BMA.setBMAAppKey(appkey);	
		BMA.debug("Application Key: "+BMA.BMAAPPKEY);
		prepareUserAgent(ctx);
		self.getUDID();
	}
	
	private void getUDID() {
		ContentResolver cr = context.getContentResolver();
		// If the secure ID is null, String.format writes "null", giving "android-null".
		BMA.BMA_UDID = String.format("android-%s", Settings.Secure.getString(cr,Settings.Secure.ANDROID_ID));
		BMA.debug("UDID: "+BMA.BMA_UDID);
	}
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context given to the constructor need not be
	 * an Activity.
	 */
	private void openBrowser(String target){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(target));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	/**
	 * Hands the target to the internal browser activity in the "url" extra.
	 */
	private void openInternalBrowser(String target){		
		Intent i = new Intent();		
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("url", target);
		i.setClass(context, com.pellazo.sdk.BMAInternalBrowser.class);
		context.startActivity(i);
	}
	
	/**
	 * Returns the MD5 of "appkey/udid/yyyyMMdd" as 32 lowercase hex characters, or "" if MD5 is
	 * unavailable. The date comes from the device clock in the default time zone, so the key
	 * changes once a day and BMA_UDID should already be set.
	 */
	protected static String mkControlKey() {
		String cc = "";
		Date d = new Date ();	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
	    String date = sdf.format(d); 
	    String s = String.format("%s/%s/%s", BMA.BMAAPPKEY, BMA.BMA_UDID, date);	   	    
	    MessageDigest digest = null;
	    
	    try{
	    	digest = java.security.MessageDigest.getInstance("MD5");
	    	digest.update(s.getBytes());
	    	byte[] messageDigest = digest.digest();
	    	
	    	StringBuffer hexString = new StringBuffer();
	    	
		    for (int i = 0; i < messageDigest.length; i++) {
		        	// Masking maps the signed byte to 0..255: byte -1 gives "ff", and 0x0A gives
		        	// "a", which the loop pads to "0a".
		        	String h = Integer.toHexString(0xFF & messageDigest[i]);
		            while (h.length() < 2)
		                h = "0" + h;
		            hexString.append(h);
		    }
		    
		    cc = hexString.toString();
		    
	    } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
	    }
		return cc;
	}
	
	/**
	 * Called from the WebView client after it has stored the tapped URL in BMA_TARGET_URL. The
	 * tracking request runs in the background, while the browser opens at once.
	 */
	protected void click(){
		final String BMA_TRACK_URL = String.format("%s/link.php?appid=%s&udid=%s&xs=%s&v=%s&s=bn", BMA.BMA_HOST, BMA.BMAAPPKEY, BMA.BMA_UDID, BMA.mkControlKey(), BMA_VERSION);
		BMA.debug("Click");
		new BMA.trackTask().execute(BMA_TRACK_URL);

		switch(BMA.BMA_DISPLAY_TARGET){
		case BMA_EXTERNAL:
			self.openBrowser(BMA.BMA_TARGET_URL); break;
		case BMA_INTERNAL:
			self.openInternalBrowser(BMA.BMA_TARGET_URL); break;
		}
	}
	
	/**
	 * Runs on the worker thread and touches the UI only through post. With defaults, an
	 * unregistered app sends rev=0&exp=1&reg=1&notxt=0, and once a banner has opened and
	 * registration is stored it sends exp=0&reg=0.
	 */
	private String requestBanner(){
		String html = null;
		int exp = 1, 
			notxt=0,
			rev = 0,
			reg = 1;
		
		if(BMA_BANNER_DISPLAYED) exp = 0;
		if(BMA_BANNER_NOTXT) notxt = 1;
		if(BMA_BANNER_REVERSED) rev = 1;
		if(BMA_APP_REGISTERED) reg = 0; else reg = 1;
		
		final String BMA_BANNER_URL = String.format("%s/ad.php?appid=%s&udid=%s&xs=%s&v=%s&rev=%d&exp=%d&reg=%d&notxt=%d", 
															BMA.BMA_HOST, 
															BMA.BMAAPPKEY, 
															BMA.BMA_UDID, 
															BMA.mkControlKey(), 
															BMA_VERSION, 
															rev, exp, reg, notxt);
		BMA.debug(BMA_BANNER_URL);
		try{
			bannerHTML = BMA.getUrlContent(BMA_BANNER_URL);
			// Registration is stored only after the first successful fetch, so reg=1 is sent until
			// the server has once answered 200.
			if(!BMA_APP_REGISTERED){ 
				BMA_APP_REGISTERED = true;
				SharedPreferences.Editor pe = prefs.edit();
				pe.putBoolean("bma_app_registered", BMA_APP_REGISTERED);
				pe.commit();
			}
			html = bannerHTML;	
		}catch(ApiException e){
			e.printStackTrace();
			// Empty HTML makes displayBanner take its "no banner" path, which schedules a retry.
			bannerHTML = "";
		}
		// Posted on success and failure alike, which is what keeps the refresh loop alive.
		bannerContainer.post(bannerDisplay);
		return html;
	}
	
	public static void prepareUserAgent(Context context) {
		try {
			
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			userAgent = String.format(BMA_TEMPLATE_USER_AGENT, info.packageName, info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			BMA.debug("Couldn't find package information in PackageManager");
		}
	}
	
	/**
	 * The synchronized static method lets only one request run at a time. A non-200 status or an
	 * IOException becomes an ApiException, the finally block shuts down the connection manager on
	 * every path, and the body is decoded with the platform default charset.
	 */
	protected synchronized static String getUrlContent(String url) throws BMA.ApiException {
		
		if (BMA.userAgent == null) {
			throw new BMA.ApiException("User-Agent string must be prepared");
		}
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		BMA.debug("User-Agent: "+BMA.userAgent);
		request.setHeader("User-Agent", BMA.userAgent);
		
		try {
			
			HttpResponse response = client.execute(request);
			StatusLine status = response.getStatusLine();
			
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				throw new BMA.ApiException("Invalid response from server: " + status.toString());
			}
			
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int readBytes = 0;
			
			while ((readBytes = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, readBytes);
			}
			
			return new String(content.toByteArray());
			
		} catch (IOException e) {
			throw new BMA.ApiException("Problem communicating with API", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Runs on the UI thread. Non-empty HTML is shown; empty HTML leads to a retry after
	 * BMA_BANNER_RATE and, when the locker is enabled, to the locker screen.
	 */
	private void displayBanner(String html){
		if ((bannerContainer != null) && (html.length() != 0)){
			BMA.debug("Banner HTML loaded");
			BMA.debug("BMA_BANNER_CREATED "+BMA_BANNER_CREATED);
			BMA.debug("bannerView ID "+BMA_BANNER_ID);
			
			// The view is rebuilt when it was never created, when the field is null, or when it is
			// no longer inside the container, for example after a layout rebuild. shrink runs
			// first so the container starts collapsed.
			if ((!BMA_BANNER_CREATED) || (bannerView == null) || (bannerContainer.findViewById(BMA_BANNER_ID) == null)){
				self.shrink();
				BMA.debug("Creating banner");
				bannerView = new WebView(context);
				bannerView.setId(BMA_BANNER_ID);
				bannerView.setPadding(0,0,0,0);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bannerContainer.setPadding(0, 0, 0, 0);
				
				if(BMA_BANNER_MARGIN > 0){
					// The cast assumes the container's parent is a LinearLayout.
					LinearLayout.LayoutParams container = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
					if(BMA_BANNER_REVERSED) container.setMargins(0, 0, 0, BMA_BANNER_MARGIN);
					else container.setMargins(0, BMA_BANNER_MARGIN, 0, 0);					
					bannerContainer.setLayoutParams(container);
				}
				
				bannerView.setLayoutParams(params);
				bannerView.setVerticalScrollBarEnabled(false);
				bannerView.setHorizontalScrollBarEnabled(false);
						
				// Set webView client
				WebSettings settings = bannerView.getSettings();
				settings.setJavaScriptEnabled(true);	
				bannerView.setWebViewClient(new internalWebViewClient());
			
				bannerContainer.addView(bannerView);
				BMA_BANNER_CREATED = true;	
			}
			
			if (bannerView != null){
				
				// An exact string match; once found, the internal browser is used for every later
				// click.
				if(html.contains("<meta name=\"IWV\" content=\"1\" />")){
					BMA.debug("Use Internal Web Browser");
					BMA_DISPLAY_TARGET = BMA_INTERNAL;
				}
				
	
				bannerView.loadDataWithBaseURL("BMA", html, "text/html", "utf-8", null);
				bannerContainer.invalidate(); 
				
				BMA.debug("BMA_BANNER_ANIMATED "+BMA_BANNER_ANIMATED);
				BMA.debug("BMA_BANNER_DISPLAYED "+BMA_BANNER_DISPLAYED);
				
				// Only the first display per process-wide DISPLAYED flag animates open; later
				// refreshes go through shrink, which animates down while the banner is displayed.
				if (BMA_BANNER_ANIMATED && !BMA_BANNER_DISPLAYED) {
					BMA.debug("Displaying banner");
					self.unshrink();
				}else {
					self.shrink();
				}
				
				// Schedules the next refresh; the default 120 seconds posts at 120000 ms.
				bannerContainer.postDelayed(bannerLoop, (BMA_BANNER_RATE * 1000));	
			}
		}else {
			BMA.debug("no banner");
			bannerContainer.postDelayed(bannerLoop, (BMA_BANNER_RATE * 1000)); // a failed fetch is tried again
			// The locker opens on each empty fetch once useAppLocker has been called.
			if (BMA_APP_LOCKER){
				BMA.debug("app should be locked");
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, com.pellazo.sdk.BMALocker.class);
				context.startActivity(i);
			}
		}
	}
	
	/**
	 * Does nothing in no-text mode. If the banner is displayed or expanded, it animates to 25 +
	 * margin dp; with margin 0 and density 2.0 that is 50 px. Otherwise it sets the height
	 * straight to 0, which hides the container before the first banner.
	 */
	private void shrink(){
		if (!BMA_BANNER_NOTXT){
			BMA.debug("Shrink");
			int h = 0;
			
			if (BMA_BANNER_DISPLAYED || (BMA_BANNER_EXPANDED && bannerView != null)) {
				BMA_BANNER_EXPANDED = false;
				h = 25 + BMA_BANNER_MARGIN;
				
				Animation bannerAnim = new resizeBannerAnim((int) (h * context.getResources().getDisplayMetrics().density), false);
				bannerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
				bannerAnim.setDuration(4000);
				bannerAnim.setAnimationListener(this);
			
				bannerContainer.invalidate();
				bannerContainer.startAnimation(bannerAnim);
				BMA.debug("target height: "+h);
				
			}else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
				if (params.height != h){
					params.height = h;
					bannerContainer.setLayoutParams(params);
					BMA.debug("target height: "+h);
				}
			}		
		}		
	}
	
	/**
	 * The target is 75 + margin dp, or 50 + margin in no-text mode; with margin 10 and density 1.5
	 * that is (int)127.5 = 127 px.
	 */
	private void unshrink(){
		BMA.debug("Unshrink");
		BMA_BANNER_EXPANDED= true;
		int h = 75 + BMA_BANNER_MARGIN;
		if(BMA_BANNER_NOTXT) h = 50 + BMA_BANNER_MARGIN;
		
		Animation bannerAnim = new resizeBannerAnim((int) (h * context.getResources().getDisplayMetrics().density),true);
		bannerAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		bannerAnim.setDuration(4000);
		bannerAnim.setAnimationListener(this);
		
		bannerContainer.invalidate();
		bannerContainer.startAnimation(bannerAnim);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
		// The height starts at 1 so the animation grows from nearly closed; the animation reads
		// the layout params on each frame, so it sees this value.
		params.height = 1;
		bannerContainer.setLayoutParams(params);
		BMA_BANNER_DISPLAYED = true;
		BMA.debug("target height: "+((int) (h * context.getResources().getDisplayMetrics().density)));
	}
	
	private void displayFullscreen(){
		Date d = new Date();
		long t = d.getTime();
		
		BMA.debug("FS last display: "+(t-BMA_FS_LAST_DISPLAY));
		BMA.debug("FS rate: "+BMA_FS_RATE);
		
		// Example with the default rate: a call 600000 ms after the last launch is skipped, and
		// one at 900000 ms or later launches the screen.
		if ((BMA_FS_LAST_DISPLAY == 0) ||  (((t-BMA_FS_LAST_DISPLAY) >= BMA_FS_RATE))){
			BMA_FS_LAST_DISPLAY = t;
			// The timestamp is saved before the activity starts, so the interval also holds across
			// process restarts.
			SharedPreferences.Editor pe = prefs.edit();		
			pe.putLong("bma_fs_last_display", BMA_FS_LAST_DISPLAY);
			pe.commit();
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, com.pellazo.sdk.BMAFs.class);
			
			context.startActivity(i);
		}
	}
	
	/********************************** STATICS *********************************************/
	
	protected static void debug(String message){
		if(BMA.BMA_DEBUG) Log.i(BMA.TAG, message);
	}
	
	public static void enableVerboseMode(boolean bln){
		BMA_DEBUG = bln;
	}
	
	public static void setBMAAppKey(String bmaak){		
		BMAAPPKEY = bmaak;
	}
	
	public static void setFsRate(long r){
		// Takes seconds, and ignores values of 600 or less; 1200 becomes 1200000 ms.
		if (r > 10*60){
			BMA_FS_RATE = r*1000;
		}
	}

	/********************************** PUBLIC  *********************************************/
	
	public void getFullscreen(){
		self.displayFullscreen();
	}
	
	public static void reverseBanner(){
		// Only sets the flag; nothing in this class clears it.
		BMA_BANNER_REVERSED = true;
	}
	
	/********************************** BANNER STUPS ****************************************/
	
	public static void setBannerTimeout(long seconds){
		// Takes seconds, and ignores values of 30 or less.
		if (seconds > 30){
			BMA_BANNER_RATE = seconds;
		}
	}
	public static void setBannerMargin(int marge){
		BMA_BANNER_MARGIN = marge;
	}
	
	public static void setBannerNoText(boolean b){
		BMA_BANNER_NOTXT = b;
	}
		
	public static void setBannerAnimated(boolean b){
		BMA_BANNER_ANIMATED = b;
	}	
	
	/**
	 * The locker text and URL are kept in static fields, and setting the flag enables the launch
	 * on an empty fetch.
	 */
	public static void useAppLocker(String message, String url, String button){
		BMA_APP_LOCKER = true;
		BMA_LOCKER_URL = url;
		BMA_LOCKER_MESSAGE = message;
		BMA_LOCKER_BUTTON = button;
	}
	
	/*************************************** BANNER STUFF ****************************************/
	
	public void getBanner(LinearLayout bannerContainer){
		this.bannerContainer = bannerContainer;
		// The first fetch starts 2 seconds after this call. The container must already have
		// LinearLayout layout params, because later steps cast them.
		this.bannerContainer.postDelayed(bannerLoop, 2000); // get first banner
	}
	
	/**
	 * Scrolls the WebView to its bottom; it runs on each animation frame and at animation end
	 * unless the banner is reversed.
	 */
	class bannerScrollDown implements Runnable {
	      @Override public void run() {
	    	  if (bannerView != null){
	    		  bannerView.pageDown(true);
	    	  }
	      }
	}
	
	public static class ApiException extends Exception {
		private static final long serialVersionUID = -6055659733254682277L;
		public ApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
		}
		public ApiException(String detailMessage) {
            super(detailMessage);
		}
	}
	
	/**
	 * Fire-and-forget: the response is discarded, and failures are logged only in verbose mode.
	 */
	protected static class trackTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			BMA.debug("Traker url: "+params[0]);
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(params[0]);
			request.setHeader("User-Agent", BMA.userAgent);
			try {
				client.execute(request);
			} catch (Exception e) {
				BMA.debug("Error on tracking click");
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}		
	}
	
	private class internalWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 BMA.BMA_TARGET_URL = url;
			 self.click();
			 return true;
		}
	}
	
	/**
	 * Each frame moves the height toward the target by height*interpolatedTime/π, so a 150 px
	 * target at time 0.5 steps by (int)23.87 = 23 px. Once the height reaches or passes the
	 * target, it is clamped to the target.
	 */
	protected class resizeBannerAnim extends Animation {
		
		private int height;
		private boolean expand = false;
		
		public resizeBannerAnim(int height, boolean expand) {
			this.height = height;
			this.expand = expand;
			BMA.debug("new anim "+height+" "+expand);
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bannerContainer.getLayoutParams();
			
			if (!expand){
				if (params.height > height){
					params.height -= (int)(height * interpolatedTime / Math.PI);
				}else {
					params.height = height;
				}
			}else {
				if ( params.height < height){
					params.height += (int)(height * interpolatedTime / Math.PI);
				}else {
					params.height = height;
				}
			}
			
			BMA.debug("Set banner height to " + params.height);
			bannerContainer.setLayoutParams(params);
			
			if (!BMA_BANNER_REVERSED){
				new bannerScrollDown().run();
			}
			// Cancelling as soon as the target is reached ends the animation early rather than
			// letting it run its full 4000 ms.
			if (params.height == height){
				BMA.debug("force anim stop");
				cancel();
			}
		}
		
	    @Override
	    public boolean willChangeBounds() {
	        return true;
	    }

	    @Override
	    public boolean willChangeTransformationMatrix() {
	        return false;
	    }
	}
	
	/********************************** BANNER ANNIMATION ***********************************/

	@Override
	public void onAnimationEnd(Animation anim) {
		if (!BMA_BANNER_REVERSED){new bannerScrollDown().run();}
		BMA.debug("Banner animation ended");
		// Only after an expand is a collapse scheduled, 4 seconds later; shrink clears EXPANDED,
		// so its own end schedules nothing.
		if(BMA_BANNER_EXPANDED){
			bannerView.postDelayed(bannerShrink, 4000);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	public void onAnimationCancel(Animation anim) {
		anim.reset();
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		BMA.debug("Banner annimation started");
	}
}
