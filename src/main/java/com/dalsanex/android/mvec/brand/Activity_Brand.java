/*
 * Shows an advert image, loaded from the URL passed in the intent extras, for the duration also
 * passed there, then closes itself. The screen closes in one of two ways: the cross button, or a
 * background timer thread that sleeps in 100 ms steps until _splashTime is reached; both set
 * result 15 and finish. onResume stamps the start time and sets the tracking names, and the close
 * path overwrites buttonName to record how the screen was left. onPause then sends one stat
 * request off the UI thread with those names and the viewed duration.
 */
package com.dalsanex.android.mvec.brand;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.util.lib_common.Hcnx_Bitmap;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Brand extends Activity{
	private static final String TAG = "Activity_Brand";
	/**
	 * Static, so it outlives the instance; it is reset to 0 when the extras lack a valid duration,
	 * but when there are no extras at all it keeps the previous activity's value.
	 */
	protected static int _splashTime = 0;
	private String url_pub;
	private String dure_pub;
	private Thread brandThread;
	private static Handler mHandler = new Handler();
	private static Bitmap bm;
	private ImageView brandImg;	
	private Button btn_cross;

	private final String URL_PUB = "urlPub";
	private final String DUREE_PUB = "dureePub";
	
	/* ************* Gestion du tracker hcnx ********** */		
	private String activityName;
	/**
	 * Reset to EVENT_EXTERNAL in onResume, overwritten by the cross click or the timer's end, and
	 * read by the stat request in onPause, so it reports how the advert was left.
	 */
	private String buttonName;
	private Timestamp beginningTime;
	private Timestamp endTime;
	private Hcnx_Analytics analytics;
	/**
	 * Epoch milliseconds taken in onResume, paired with end in onPause to compute the view
	 * duration.
	 */
	private long beginning;
	private long end;
	private User user;
	private Datas datas;
	private Bundle bundle;
	/* *********************************************** */		

	
	public Activity_Brand(){
		url_pub = "";
		dure_pub = "";
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		if(Config.HCNX_DEBUG)Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);
		TestFlight.passCheckpoint(this.getClass().toString());
		
		
		bundle = getIntent().getExtras();
		if(bundle != null){
			url_pub = bundle.getString(URL_PUB);
			if(Config.HCNX_DEBUG)Log.i(TAG, "urlPub = " + url_pub);
			dure_pub = bundle.getString(DUREE_PUB);
			if(dure_pub != null && !"".equals(dure_pub)){
				try
				{
					// The extra is read as milliseconds, since the timer loop counts in 100 ms
					// steps; one extra second is then added, so "3000" gives a 4000 ms wait.
					_splashTime =  Integer.parseInt(dure_pub) ;
					_splashTime = _splashTime + 1000;
				}catch (NumberFormatException e){
					if(Config.HCNX_DEBUG)Log.i(TAG, "NumberFormatException _splashtime");
					// A non-numeric duration gives 0, so the timer closes the screen at once.
					_splashTime = 0;
				} 
			}else{
				_splashTime = 0;
			}
			if(Config.HCNX_DEBUG)Log.i(TAG, "dureePub = " + _splashTime );;
			
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG, "bundle is null");
		}
		btn_cross = (Button) findViewById(R.id.Cross);
		if(btn_cross != null){
			btn_cross.setOnClickListener(new android.view.View.OnClickListener() 	{					
				public void onClick(View v) {					
					buttonName = Config_hcnx_tracker.EVENT_ADVERT_CROSS;
					if(Config.HCNX_DEBUG)Log.i(TAG, "CLic sur bouton cross");
					// The same result code 15 is used on the timer path, so the caller cannot tell
					// from the code alone which way the advert was closed.
					setResult(15);

					finish();					
				}
			});
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG, "btn_cross is null");
		}
		brandThread = new Thread() {
			@Override
			public void run() {
				try {
					if(Config.HCNX_DEBUG)Log.i(TAG, "start the brand view");
					int waited = 0;
					// Polls in 100 ms steps, so the wait is rounded up to the next multiple of
					// 100: 1050 waits 1100 ms, and 0 skips the loop entirely.
					while (waited < _splashTime) {
						sleep(100);
						waited += 100;
						if(Config.HCNX_DEBUG)Log.i(TAG, "+100ms, waited=" + waited );
					}
				} catch (InterruptedException e) {
					if(Config.HCNX_DEBUG)Log.e(TAG, "InterruptedException", e );
				} finally {
					buttonName = Config_hcnx_tracker.EVENT_ADVERT_WAIT;
					if(Config.HCNX_DEBUG)Log.i(TAG, "close the brand view");
					setResult(15);
					finish();
				}
			}
		};
		brandThread.start();
		brandImg = (ImageView) findViewById(R.id.BrandImg);
		if(brandImg != null){
			// The bitmap is fetched on a separate thread, and only the setImageBitmap call is
			// posted through mHandler, so the view is updated on the handler's looper thread
			// rather than on the loader thread.
			new Thread(new Runnable(){
				public void run(){
					if(url_pub != null && !"".equals(url_pub)){
						bm = Hcnx_Bitmap.getBitmap(Activity_Brand.this,url_pub, bm );
						mHandler.post(new Runnable(){
							public void run(){
								if(Config.HCNX_DEBUG)Log.i(TAG, "click on the cross");
								brandImg.setImageBitmap(bm);
							}
						});
					}
				}
			}).start();
		}

	}
	@Override
	protected void onResume(){
		if(Config.HCNX_DEBUG)Log.i(TAG, "OnPause");
			super.onResume();
			activityName = Config_hcnx_tracker.VIEW_ADVERT;
			buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
			beginningTime =  new Timestamp(System.currentTimeMillis());
			beginning = beginningTime.getTime();
		
	}
	@Override
	public void onBackPressed(){
		if(Config.HCNX_DEBUG)Log.i(TAG, "onBackPressed");;
	}
	@Override
	protected void onPause(){
		if(Config.HCNX_DEBUG)Log.i(TAG, "OnPause");
		super.onPause();
		// The timestamp, the singleton lookups and the stat request all run on a new thread,
		// keeping them off the UI thread.
		new Thread(new Runnable(){
			public void run(){
				endTime =  new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning,end);
				analytics = Hcnx_Analytics.getInstance(Activity_Brand.this);
				user  = User.getInstance();					
				datas = Datas.getInstance();
				try
				{
					// The request is skipped if any singleton is missing, and any exception from
					// it is only logged.
					if(analytics != null && user != null && datas != null){
						analytics.hcnxStatRequest(activityName, buttonName, "", duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
					}
				}catch(Exception e){
					if(Config.HCNX_DEBUG)Log.i(TAG, e.getMessage());
				}
			}
		}).start();

	}  
	@Override
	protected void onDestroy(){
		// Wakes the timer from sleep so it leaves through its finally block instead of sleeping
		// out the remaining time.
		brandThread.interrupt();
		if(Config.HCNX_DEBUG)Log.i(TAG, "interrupt the brand thread");
		if(Config.HCNX_DEBUG)Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
}
