/*
 * Shows the splash layout, records a TestFlight checkpoint named after this class, and starts a
 * SlpashThread built with this activity and 3200, passing it the debug flag. The back button only
 * logs here.
 */
package com.dalsanex.android.mvec.splashscreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.widget.SlpashThread;
import com.testflightapp.lib.TestFlight;

public class Activity_Splashscreen extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if( Config.HCNX_DEBUG )Log.i(Activity_Splashscreen.class.toString(), "onBackPressed");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		TestFlight.passCheckpoint(getClass().toString());
		
		// The thread receives this activity, so whatever happens after the splash is driven from
		// the thread, not from this class.
		SlpashThread sp = new SlpashThread(this, 3200);
		sp.setDebug(Config.HCNX_DEBUG);
		sp.start();	
	}
	
	/**
	 * super.onBackPressed() is never called, so pressing back cannot close the splash screen while
	 * it is shown.
	 */
	@Override
	public void onBackPressed()
	{
		if( Config.HCNX_DEBUG )Log.i(Activity_Splashscreen.class.toString(), "onBackPressed");
	}
	
}
