/*
 * Hosts a stack of child activities inside one tab. onCreate starts Activity_Offers_List as the
 * root child under the id "ACTIVITY_PROFILE_MAIN", and startChildActivity launches each child
 * through the LocalActivityManager, tags its intent with a REQUEST_CODE extra and makes the
 * child's decor view this group's content, optionally with slide animations. currentActivity and
 * nextActivity record the shown id and the one shown before it. When a child finishes,
 * finishFromChild destroys it by that extra and shows the child named by its RESULT_CODE extra, or
 * else the earlier id; back presses on the root child go to the parent activity.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

public class Pivot_Offers extends ActivityGroup implements View.OnTouchListener
{
    /**
     * Id of the child being shown; onBackPressed compares it with the root id.
     */
    private String currentActivity;
    /**
     * Holds the id that was current before the latest startChildActivity call, used by
     * finishFromChild as the default return target.
     */
    private String nextActivity;
    
    /** AnimationIn */
    private Animation animationIn;
    
    /** AnimationOut */
    private Animation animationOut;
   
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"OnCreate");
		super.onCreate(savedInstanceState);
		
		// Must come before any setContentView, which startChildActivity performs just after, or
		// the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Animation 0 matches neither slide case, so the root appears without animation; the
		// group's own decor view is passed as the old view.
		startChildActivity("ACTIVITY_PROFILE_MAIN", new Intent(this, Activity_Offers_List.class),
				this.getWindow().getDecorView(),0);
		
		Activity A = this.getParent();
		
		if(A == null)
		{
			if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"getParent is null");	
		}
		else
		{
			// Looks up the parent's TabHost to attach this group as touch listener on one tab;
			// each missing link is only logged.
			TabHost tabhost = (TabHost) this.getParent().findViewById(android.R.id.tabhost);
			if(tabhost == null)
			{
				if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"tabhost = null");
			}
			else 
			{
				View childTab = tabhost.getTabWidget().getChildTabViewAt(Tab_Activity_Portal.ID_TAG_MON_COMPTE);
				
				if(childTab == null)
				{
					if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"childTab = null");
				}
				else
				{
					// onTouch returns false, so touches on that tab are not consumed and the tab
					// keeps its normal behaviour.
					childTab.setOnTouchListener(this);
				}
			}
		}
		
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"OnStart");
		
		// ActivityCode.code is read here only for the debug log.
		int code = ActivityCode.code;
		
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"code="+code);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"onResume");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"OnActivityResult");
		
		// Results reaching the group are only logged; nothing is passed on to the children.
		if(resultCode==RESULT_OK)
		{
			if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"RESULT_OK");
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(), "onBackPressed");
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(), "currentActivity : "+currentActivity);
    	
		// Only the root child forwards back to the parent; when another child is current this
		// method does nothing.
		if("ACTIVITY_PROFILE_MAIN".equals(currentActivity))
    	{
			this.getParent().onBackPressed();
    	}
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

	
    public void startChildActivity(String Id, Intent intent,View oldView,int animation) 
    {
    	if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"startChildActivity "+Id);
    	
        // Only one earlier id is kept: after starting A, B then C, nextActivity is B, and after
        // finishFromChild returns to B it still names B, not A.
        nextActivity = currentActivity;
        currentActivity = Id;
        // finishFromChild reads this extra back to know which id to destroy.
        intent.putExtra("REQUEST_CODE", Id);
        Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        
        if (window != null) 
        {
        	View v = window.getDecorView();
       	  
        	if(v!=null)
        	{
        		// Mode 2 slides the old view out to the right and the new one in from the left,
        		// mode 1 does the mirror image, and any other value swaps views without animation.
        		if (animation==2)
        		{
        			// OUT
    				animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right_400);
    				oldView.startAnimation(animationOut);
        			
        			// IN
        			this.animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left_400);
        			v.startAnimation(animationIn);
        		}
        		else if(animation==1)
        		{
        			// OUT
    				animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left_400);
    				oldView.startAnimation(animationOut);
        			
        			// IN
        			this.animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right_400);
        			v.startAnimation(animationIn);
        		}
        	}
        	
            // Replaces the group's content with the child's decor view; when startActivity returns
            // no window the content is left as it was.
            this.setContentView(v);
        }
    }
    
	/**
	 * Replaces the default behaviour, which would finish the group itself, so only the child is
	 * removed while the group stays on screen.
	 */
	@Override
	public void finishFromChild(Activity child)
	{
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"fct finishFromChild");
	
		String request_code;
		String result_code = null;
		
		Intent intent = child.getIntent();
		// Children must have been started through startChildActivity so their intent carries the
		// REQUEST_CODE extra.
		request_code = intent.getExtras().getString("REQUEST_CODE");
		
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"request_code = "+request_code);
		
		result_code = intent.getExtras().getString("RESULT_CODE");
		
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"result_code = "+result_code);
		
		// A child that sets no RESULT_CODE returns to the id recorded in nextActivity.
		if(result_code == null)
		{
			result_code = nextActivity;
		}
        
		// The child is destroyed, then the group shows the child it returns to.
		getLocalActivityManager().destroyActivity(request_code, true);
		if(Config.HCNX_DEBUG)Log.i(Pivot_Offers.class.toString(),"Activity : "+request_code+" destroyed");
		
		// If the target id is null or no activity is registered under it, currentActivity and the
		// content view are left unchanged.
		Activity previous = (result_code == null) ? null : getLocalActivityManager().getActivity(result_code);
		if(previous != null)
		{
			currentActivity = result_code;
			this.setContentView(previous.getWindow().getDecorView());
		}
	}
}
