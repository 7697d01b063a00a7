/*
 * Links the Android activity to the game application through static references to the activity,
 * the view and the game. onCreate sets up the window, picks a resource prefix and orientation from
 * the screen width, loads settings and starts billing. The first onStart launches a thread that
 * waits for the view surface, creates the game and sets bStateReady. After that, start and resume
 * calls set game state 1 and pause calls set state 2, and each one notifies the listeners.
 * getActivityResult blocks its caller until onActivityResult, which arrives through the activity,
 * clears the waiting flag.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class AppCtrl implements Runnable{

	/**
	 * Created only once by onStart. Later onStart calls resume the game instead of starting
	 * another thread.
	 */
	private static Thread thread = null;
	public static Activity context = null;
	public static GameApp midlet = null;
	public static BaseGameView midletview = null;	
	public static Displayable currentDisplayable = null;
	public static GameCanvas currentCanvas = null;
	public static boolean bStateReady = false, bStatePause = false;
	public static AppCtrl appcontrol = null;
	/**
	 * Set in onCreate from the screen-width bucket. While it is empty, resources are looked up
	 * only by their plain path.
	 */
	public static String strGetResourceAsStreamPrefix = "";
	private static Vector statusListeners = new Vector();
	private static final Object lock = new Object(); 
	/**
	 * Written by onActivityResult and read by the thread waiting in getActivityResult.
	 */
	private static volatile Intent activityResult = null;
	private static boolean waitingForResult = false;
	/**
	 * Lets equals take its empty-Hashtable branch at most once per instance.
	 */
	private boolean equalsChecked = false;
	
	private static LinearLayout addLayout = null;
	private static AppSettings dataDecoder = null;
	private static byte[] propertyKeyData = {0, 27, 119, 105, 114, 101, 108, 101, 115, 115, 46, 109, 101, 115, 115, 97, 103, 105, 110, 103, 46, 115, 109, 115, 46, 115, 109, 115, 99};
	private static byte [] billingCheckData = { 0, 27, 99, 111, 109, 46, 97, 110, 100, 114, 111, 105, 100, 46, 118, 101, 110, 100, 105, 110, 103, 46, 66, 73, 76, 76, 73, 78, 71 };
	public AppCtrl(Activity activity) {
		if(activity == null)
			throw new RuntimeException( "activity == null, sex impossible!" );
		bStateReady = false;
		bStatePause = false;
		appcontrol = this;
		context = activity;
		midlet = null;
		midletview = null;
		currentDisplayable = null;
		currentCanvas = null;
	}
	
	/**
	 * Pauses the view before dropping it and clears the static game references. The activity
	 * reference is cleared only by destroy.
	 */
	private static void releaseResources() {
	    bStateReady = false;
		appcontrol  = null;
	    midlet = null;
		if(midletview != null) {
			midletview.pause();
			midletview = null;
		}
		currentDisplayable = null;
		currentCanvas = null;
	}
	
	/** Notifies application pause or resume.
	 * @param bResumeMessage <code>true</code> if this message is for application resume or <code>false</code> for pause message
	 * */
	private static void notifyAppStatus(boolean bResumeMessage)
	{
		synchronized(statusListeners)
		{
			// Null entries are skipped. The whole pass runs while holding the listener list's
			// lock, the same lock that add and remove use.
			final int count = statusListeners.size();
			if(count > 0)
			{
				for(int i = 0; i < count; i++)
				{
					Object listener = statusListeners.elementAt(i);
					if(listener != null)
					{
						if(bResumeMessage) ((AppStatusListener) listener).onResumed();
						else ((AppStatusListener) listener).onPaused();
					}
				}
			}
		}
	}
	
	
	
	/** Adds application pause/resume listener.
	 * @param listener the listener to add
	 * */
	public static void addApplicationStatusListener(final AppStatusListener listener)
	{
		synchronized (statusListeners)
		{
			statusListeners.addElement(listener);
		}
	}
	
	public static final void gc()
	{
		System.gc();
		try
	    {
			// Gives the collector a 50 ms pause after the request. Any exception during the sleep
			// is ignored.
			Thread.sleep(50);
	    }
		catch(Exception e){}
	}
	
	/** Returns result from other Android Activity
	 * @param intent intent to start activity for result
	 * @return Intent that returns android activity or null if smth went wrong
	 */
	public static Intent getActivityResult(final Intent intent)
	{
		Intent result;
		// Only one caller can wait at a time. The caller must not be the thread that delivers
		// onActivityResult, because the loop below only ends when that method clears the flag.
		synchronized (lock)
		{
	        try
	        {
	            activityResult = null;
	            waitingForResult = true;
	            context.startActivityForResult(intent, 113);
	            // Polls in 50 ms steps and has no timeout.
	            while (waitingForResult)
	            {
	                SystemClock.sleep(50);
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            return null;
	        }
	        result = activityResult;
		}
		
		return result;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Replies are ignored unless a caller is waiting and the request code is 113. Any result
		// code other than RESULT_OK gives the waiting caller null.
		if (waitingForResult)
		{
			if (requestCode == 113)
			{
				if (resultCode == Activity.RESULT_OK)
				{
					activityResult = data;
				}
				else
				{
					activityResult = null;
				}
				waitingForResult = false;
			}
		}
	}	
	
	

	public final synchronized static LinearLayout getAddLayout()
	{
		return addLayout;
	}

	public final static GameCanvas getCurrentCanvas()
	{
		return currentCanvas;
	}
	
	/** Returns AssetFileDescriptior */
	public static AssetFileDescriptor getResourceAsAssetFileDescriptor(final String name)
	{
		// A leading slash is removed, so "/a.png" becomes "a.png". With prefix P, the lookup tries
		// P + "a.png" first and then "a.png". name must not be empty, because charAt(0) would
		// throw.
		final String path = (name.charAt(0) == '/') ? name.substring(1) : name;
		final String loadPath[] = (strGetResourceAsStreamPrefix.length() == 0) ? new String[]{path} : new String[]{strGetResourceAsStreamPrefix + path, path};
		AssetFileDescriptor fd = null;
		for(int i = 0; i < loadPath.length; i++)
		{
			try 
			{
				// A failure on one path is swallowed so the next path is tried. null is returned
				// if no path opens.
				fd = context.getAssets().openFd(loadPath[i]);
				if (fd != null) break;
			} 
			catch (Exception e) {}
		}
		return fd;
	}
	
	/** Impl. of MIDP2.0 Class.getResourceAsStream() method */
	public static InputStream getResourceAsStream(final String name)
    {
		final String path = (name.charAt(0) == '/') ? name.substring(1) : name;
		final String loadPath[] = (strGetResourceAsStreamPrefix.length() == 0) ? new String[]{path} : new String[]{strGetResourceAsStreamPrefix + path, path};
		
		InputStream data = null;
		// The protection check gets the original name, slash included. dataDecoder must already be
		// loaded by onCreate.
		boolean enabled = dataDecoder.isProtected(name, null);
		for(int i = 0; i < loadPath.length; i++)
	    {
			try
			{
				data = AssetLoader.open2(loadPath[i], enabled);
				if(data != null) break;
			}
			catch(Exception e){}
	    }
		return data;
    }
	
	/** Removes pause/resume listener for this application 
	 * @param listener listener to remove
	 * */
	public static void removeApplicationStatusListener(final AppStatusListener listener)
	{
		synchronized (statusListeners)
		{
			statusListeners.removeElement(listener);
		}
	}
	
	public void destroy() {
		releaseResources();
		context.setResult(Activity.RESULT_OK);
		context.finish();
		context = null;		
	}
	
	
	@Override
	public boolean equals(Object obj) {
		// The first call on an instance that gets an empty Hashtable uses identity comparison.
		// Every other call, including a non-Hashtable argument whose cast throws, waits in 40 ms
		// steps until the game exists and then uses the game's equals.
		boolean bres = false;
		try
		{
			if(equalsChecked == false && ((Hashtable)obj).size() == 0) {
				equalsChecked = true;
				bres = super.equals(obj);
				return bres;
			}
		}
		catch(Exception e2){
		}
		// wait until the midlet has been created
		while(midlet == null)
			SystemClock.sleep(40);
		bres = midlet.equals(obj);
		return bres;
	}
	
    /** Called on main thread */
	public void onCreate(){
		/* fullscreen, keep screen on */
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context.requestWindowFeature(Window.FEATURE_PROGRESS);
		context.getWindow().setFlags(
			        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// search phone config
		if ((Config.resourcePrefixes != null && Config.resourcePrefixes.length != 0) || (Config.orientations != null && Config.orientations.length != 0)) {			
			int width = -1;
			final int VGA_L = 480, VGA_H = 800, WVGA_L = 960, WVGA_H = 1024, QHD_L = 1280;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);			
			width = displayMetrics.widthPixels;
			// Width buckets map to indexes: below 480 gives 0, below 800 gives 1, below 960 gives
			// 2, below 1024 gives 3, below 1280 gives 4, and anything else gives 5. For example, a
			// screen 720 pixels wide gives index 1. If a Config array is shorter than the index,
			// the exception is caught and that setting is left unchanged.
			int index = -1;
			if (width < VGA_L) index = 0;
			else if (width < VGA_H) index = 1;
			else if (width < WVGA_L) index = 2;
			else if (width < WVGA_H) index = 3;
			else if (width < QHD_L) index = 4;
			else index = 5;
			if (index >= 0) {
				if (Config.resourcePrefixes != null && Config.resourcePrefixes.length > 0) {
					try
					{
						strGetResourceAsStreamPrefix = Config.resourcePrefixes[index];
					}
					catch(Exception e) {}
				}
				if (Config.orientations != null && Config.orientations.length > 0) {
					try
					{
						final int orientation = Config.orientations[index];
						context.setRequestedOrientation(orientation); 
					}
					catch(Exception e) {}
				}
			}
		}

		// Read application settings
		dataDecoder = AppSettings.load();
		
		midletview = new GameView(context);
		context.setContentView(midletview);
		
		// Create invisible layout
		addLayout = new LinearLayout(context);
		addLayout.setVisibility(View.GONE);
		// Adds a hidden full-screen layout above the game view, which getAddLayout returns.
		context.addContentView(addLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		
		//billing
		try {
            // Billing starts only if the check reports support. Any exception here skips billing
            // without stopping startup.
            String checkValue = AppSettings.decode(billingCheckData, true);
			boolean supported = BillingChecker.isSupported(checkValue);
			
			if (supported) {
				BillingManager.start();
			}
		}
		catch(Exception e) {}
		
		// store network operator as a system property
		try {
		        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		        if (telManager != null) {
			        // Stores the network operator as a system property under a key decoded from
			        // the byte table. A missing telephony service or an exception leaves the
			        // property unset.
			        System.setProperty(AppSettings.decode(propertyKeyData, true), telManager.getNetworkOperator());
			}
		}
		catch(Exception e) {}
	}
    
	/** Called on main thread */
    public void onPause()
    {
    	// Pauses are passed on only after the game thread has set bStateReady.
    	if(bStateReady && midlet != null)
    	{
    		midlet.setState(2);
    		bStatePause = true;
    		notifyAppStatus(false);
    	}
    }
    
	/** Called on main thread */
    public void onResume()
    {
    	onStart();
    }
    
	/** Called on main thread */
    public void onStart()
    {
    	// Android calls both onStart and onResume when the activity returns, and onResume comes
    	// here too, so the resume branch can run twice for one return.
    	if(thread == null) {
    		thread = new Thread(this);
    		thread.setPriority(Thread.MAX_PRIORITY);
    		thread.start();
    	}
    	else {
    		if(bStateReady && midlet != null)
    		{
    			midlet.setState(1);
            	bStatePause = false;
            	notifyAppStatus(true);
            }
    	}
    }
    /** Called on main thread */
    public void onStop()
    {
    	onPause();
    }
	/** Called on main thread */
    public void onDestroy()
    {
		bStateReady = false;
		// Stops billing and releases references before System.exit ends the process.
		if(midlet != null)midlet.pauseGame();
		BillingManager.stop();
		releaseResources();
		System.exit(0);
	}
	
	@Override
	public void run()
	{
		// wait until the view surface is ready
		while (!midletview.surfaceReady) SystemClock.sleep(200);
		gc();
		synchronized (this)
		{
			if(midlet == null)
			{
				GameApp app;
				try
				{
					app = new gameMIDlet();
					
					TextDialog.fallback = app;
					
					// If the constructor throws or the vendor property differs, the thread returns
					// and bStateReady stays false.
					if (!app.getAppProperty("MIDlet-Vendor").equals("ExampleGames")) throw new Exception("mdl i n");
				}
				catch(Exception re)
				{
					Log.e("Strtr", "mdlt!");
					re.printStackTrace();
					return;
				}

				if(equalsChecked && app.equals(new Hashtable())) SystemClock.sleep(1);
				midlet = app;
			}

			// Also reached when the game already exists. Setting bStateReady lets onPause and
			// onStart pass on state changes from now on.
			midlet.setState(1);
			bStateReady = true;
		}//end synchronized
	}//end thread run
}
