/*
 * Sleeps for a given time on its own thread, then sets the result of its context, which must be an
 * Activity, to OK and finishes it.
 */
package com.dalsanex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class SlpashThread extends Thread
{
    private int _splashTime;
    private Context _context;
    private Boolean DEBUG=false;
	
	public SlpashThread(Context context, int splashTime)
	{
		super();
		this._splashTime=splashTime;
		this._context=context;
		DEBUG=false;
	}
	
	public void setDebug(Boolean bool)
	{
		DEBUG=bool;
	}
	
	@Override
	public void run()
	{
		try
		{
			int waited=0;
			if(DEBUG)Log.i(SlpashThread.class.toString(), "start the splascreen view");
			// Splash screen pause time
			while(waited<_splashTime)
			{
				// Waits in 100 ms steps, so a splash time of 250 waits 300 ms.
				sleep(100);
				waited+=100;
				if(DEBUG)Log.i(SlpashThread.class.toString(), "+100ms, waited="+waited);
			}
		}
		catch(InterruptedException e)
		{
			if(DEBUG)Log.e(SlpashThread.class.toString(), "InterruptedException",e);
		}
		finally
		{
			// This also runs after an interrupt, so the Activity closes early.
			if(DEBUG)Log.i(SlpashThread.class.toString(), "close the splascreen view");
			((Activity) _context).setResult(Activity.RESULT_OK);
			((Activity) _context).finish();
		}
	}
}
