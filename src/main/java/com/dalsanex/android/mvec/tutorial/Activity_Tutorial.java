/*
 * Runs the tutorial screen: a Hcnx_ViewPager of slides from PlaceSlidesFragmentAdapter, linked to
 * an IconPageIndicator, with left/right arrow buttons that step through the pages and hide at
 * either end. The "first_launch" intent extra decides whether the screen can be left with back; on
 * first launch the back button is hidden and back is ignored, so only skip leaves. onResume stamps
 * the start time and resets buttonName; onPause sends one stat request on a background thread with
 * the view duration, buttonName, user id, notification token and coordinates. The back and skip
 * handlers set buttonName before finish(), so the report that follows names the way the screen was
 * left.
 */
package com.dalsanex.android.mvec.tutorial;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.database.Database;
import com.testflightapp.lib.TestFlight;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.sql.Timestamp;

public class Activity_Tutorial extends FragmentActivity {
	
	
	private static String TAG = Activity_Tutorial.class.toString();
	/**
	 * Stays false when the intent or its extras are missing, which makes the back button and back
	 * key active.
	 */
	private Boolean first_launch = false;
	private Bundle bundle;
	private Intent intent;
	private Button 	btn_arrow_left,
					btn_arrow_right,
					btn_back,
					btn_skip_tuto;
	private TextView tv_title;
	private Datas datas;
	private User user;
	private Database database;
	
	private Typeface tf_medium;
	
	private Hcnx_ViewPager mPager;
	private PageIndicator mIndicator;
	private PlaceSlidesFragmentAdapter mAdapter;
	
	private Hcnx_Analytics analytics;
	
	private long beginning;
	private Timestamp beginningTime;
	private long end;
	private Timestamp endTime;
	private String activityName;
	/**
	 * Reset to EVENT_EXTERNAL on every resume; the back and skip handlers overwrite it just before
	 * finish() so the following onPause report carries that event instead.
	 */
	private String buttonName;
	private String eventDatas = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		
		TestFlight.passCheckpoint(getClass().toString());
		
		initComponents();

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();		
		
		String user_id = database.selectIdMemb();
		
		// If setIdMemb throws NumberFormatException for the stored id, "0" is stored instead so
		// the report still has a member id.
		if( user_id != null && user != null )
		{
			try 
			{
				user.setIdMemb(user_id);
			} catch (NumberFormatException e) 
			{
				user.setIdMemb("0");
			}
		}
		
		activityName = Config_hcnx_tracker.VIEW_TUTORIAL;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		
		// Start of the measured view time; paired with end in onPause, so each resume/pause cycle
		// is reported separately.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}
	
	@Override
	protected void onPause()
	{
		if( Config.HCNX_DEBUG )Log.i(TAG, "onPause");
		super.onPause();
		
		// The request runs on its own thread so onPause returns at once; the thread reads
		// activityName, buttonName and beginning when it runs, not when it was created.
		new Thread(new Runnable() {
		    public void run() 
		    {
		        endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				
				// end is taken inside the thread, so the duration also counts the delay before the
				// thread starts.
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				
				try
				{

					if( analytics != null )
					{
						if( user != null )
						{
							if( datas != null )
							{
								// The request is skipped with only a debug log when analytics,
								// user or datas is null.
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							}
							else
							{
								if( Config.HCNX_DEBUG )Log.i(TAG, "datas is null");	
							}
						}
						else
						{
							if( Config.HCNX_DEBUG )Log.i(TAG, "user is null");	
						}
					}
					else
					{
						if( Config.HCNX_DEBUG )Log.i(TAG, "analytics is null");	
					}
				}
				catch( Exception e )
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, e.getMessage());	
				}
		    }
		}).start();
		
		
	}
	
	@Override
	public void onBackPressed()
	{
		// Back only works when first_launch is false; on a first launch the key is ignored
		// entirely, because super.onBackPressed() is never called.
		if( first_launch != null )
		{
			if( first_launch == false )
			{
				buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
				
				// Result code 20 is the same one the back button and skip button return, so the
				// caller cannot tell these exits apart by code.
				setResult(20);
				finish();

				// Called right after finish() so the 500-named fade animations replace the default
				// exit transition.
				overridePendingTransition(R.anim.fadein_0500, R.anim.fadeout_0500);
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or true");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or true");
		}
		
	}
	
	/**
	 * Order matters: initBundle must run before getXmlElements and clickOnBackButton, which both
	 * read first_launch, and getXmlElements must run before the pager and click setup, which use
	 * the views it finds.
	 */
	private void initComponents()
	{
		user = User.getInstance();
		database = Database.getInstance(this);
		datas = Datas.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		initBundle();
		getXmlElements();
		initViewPager();
		clickOnLeftArrow();
		clickOnRightArrow();
		clickOnBackButton();
		clickOnSkipTutorial();
		
		setFonts();
	}
	
	private void initBundle()
	{
		intent = getIntent();
		
		if( intent != null )
		{
			bundle = intent.getExtras();
			
			if( bundle != null )
			{
				// getBoolean returns false when the key is absent, so a bundle without
				// "first_launch" behaves like a normal, non-first launch.
				first_launch = bundle.getBoolean("first_launch");
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "bundle is null");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "intent is null");
		}
	}
	
	private void getXmlElements()
	{
		mPager = (Hcnx_ViewPager)findViewById(R.id.Tutorial_Pager);
		btn_arrow_left = (Button)findViewById(R.id.Tutorial_Button_Arrow_Previous);
		btn_arrow_right = (Button)findViewById(R.id.Tutorial_Button_Arrow_Next);
		btn_back = (Button)findViewById(R.id.Tutorial_Bouton_Retour);
		btn_skip_tuto = (Button)findViewById(R.id.Tutorial_Button_Skip_Tutorial);
		mIndicator = (IconPageIndicator)findViewById(R.id.Tutorial_Indicator);
		
		if( first_launch != null )
		{
			if( first_launch == true )
			{
				// 8 is View.GONE, so on first launch the back button takes no space;
				// clickOnBackButton also leaves it without a listener.
				if( btn_back != null) btn_back.setVisibility(8);
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or false");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or false");
		}
		
	}
	
	private void setFonts()
	{
		if( btn_skip_tuto != null ) btn_skip_tuto.setTypeface(tf_medium);
		if( tv_title != null ) tv_title.setTypeface(tf_medium);
	}

	private void initViewPager()
	{
		mAdapter = new PlaceSlidesFragmentAdapter(getSupportFragmentManager());
		
		if( mPager != null && mAdapter != null )
		{
			mPager.setAdapter(mAdapter);
		    
			if( mIndicator != null )
			{
				// Binds the indicator to the pager starting at page 0; the change listener is set
				// on the indicator, so it hears page selections from the pager.
				mIndicator.setViewPager(mPager,0);
				mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			    {
					
					
					// Shows or hides the arrows at the ends: with 4 pages, position 0 hides the
					// left arrow (8 is GONE, 0 is VISIBLE) and position 3, which equals
					// getCount()-1, hides the right arrow; any middle page shows both.
					@Override
					public void onPageSelected(int position) 
					{
						// First page : left arrow hidden
						if( position == 0 )
						{
							if( btn_arrow_left != null ) btn_arrow_left.setVisibility(8);
						}
						else
						{
							if( btn_arrow_left != null ) btn_arrow_left.setVisibility(0);
						}
						
						if( mAdapter != null )
						{
							// Last page : right arrow hidden
							if( position == (mAdapter.getCount()-1) )
							{
								if( btn_arrow_right != null ) btn_arrow_right.setVisibility(8);
							}
							else
							{
								if( btn_arrow_right != null ) btn_arrow_right.setVisibility(0);
							}
						}
						else
						{
							if( Config.HCNX_DEBUG )Log.i(TAG, "mAdapter is null");
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) 
					{
					}
				});
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "mIndicator is null");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "mPager or mAdapter is null");
		}
	}
		
	private void goToPreviousItem()
	{
		if( mPager != null )
		{
			if( mAdapter != null )
			{			
				// At page 0 nothing happens, so the pager index never goes below zero.
				if( mPager.getCurrentItem() > 0 )
				{
					mPager.setCurrentItem(mPager.getCurrentItem()-1);  
				}
				else
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "item position = 0");
				}
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "mAdapter is null");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "mPager is null");
		}
	}
	
	private void clickOnLeftArrow()
	{
		if( btn_arrow_left != null )
		{
			btn_arrow_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "clickOnLeftArrow");
					goToPreviousItem();
				}
			});
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "btn_arrow_left is null");
		}
	}
	
	private void goToNextItem()
	{
		if( mPager != null )
		{
			if( mAdapter != null )
			{
				int size = mAdapter.getCount();
				
				// Moves forward one page while the current index is below the adapter count.
				if( mPager.getCurrentItem() < size )
				{
					mPager.setCurrentItem(mPager.getCurrentItem()+1);  
				}
				else
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "item position = max");
				}
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "mAdapter is null");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "mPager is null");
		}
	}
	
	private void clickOnRightArrow()
	{
		if( btn_arrow_right != null )
		{
			btn_arrow_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "clickOnRightArrow");
					goToNextItem();
				}
			});
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "btn_arrow_right is null");
		}
	}
	
	private void clickOnBackButton()
	{
		// The listener is attached only when first_launch is false, matching getXmlElements, which
		// hides this button on a first launch.
		if( first_launch != null )
		{
			if( first_launch == false )
			{
				if( btn_back != null )
				{
					btn_back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							if( Config.HCNX_DEBUG )Log.i(TAG, "btn_back");
							
							buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

							setResult(20);
							finish();

							overridePendingTransition(R.anim.fadein_0500, R.anim.fadeout_0500);
						}
					});
				}
				else
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "btn_back is null");
				}
			}
			else
			{
				if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or true");
			}
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "first_launch is null or true");
		}
	}
	
	private void clickOnSkipTutorial()
	{
		if( btn_skip_tuto != null )
		{
			btn_skip_tuto.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if( Config.HCNX_DEBUG )Log.i(TAG, "btn_back");
					
					// Skip works in every launch mode, and it is the only way out on a first
					// launch because back is ignored there.
					buttonName = Config_hcnx_tracker.EVENT_TUTORIAL_SKIP_TUTO;

					setResult(20);
					finish();

					overridePendingTransition(R.anim.fadein_0500, R.anim.fadeout_0500);
				}
			});
		}
		else
		{
			if( Config.HCNX_DEBUG )Log.i(TAG, "btn_back is null");
		}
		
	}
}
