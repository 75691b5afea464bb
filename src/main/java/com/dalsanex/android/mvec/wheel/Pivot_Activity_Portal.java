/*
 * An ActivityGroup that runs child activities inside its own window through LocalActivityManager.
 * startChildActivity stores each child's id in a REQUEST_CODE extra and shows the child's decor
 * view as the group's content, with an optional slide transition. finishFromChild reads that extra
 * back to destroy the child under the same id, so children must be started through
 * startChildActivity. On creation the group opens the login child, then looks up the enclosing
 * TabHost tab, only logging what it finds. Back presses are swallowed, so Back never closes the
 * group.
 */
package com.dalsanex.android.mvec.wheel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;

/**
 * Pivot Activity of the TabGroup Mon Compte
 * It is used to handle the transition between child activities
 * 
 *
 */
public class Pivot_Activity_Portal extends ActivityGroup {
	private Animation animationOut;
	private Animation animationIn;
	private String currentActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "OnCreate");	
       super.onCreate(savedInstanceState);	       
        // Must come before any content is set, and startChildActivity below sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0: no transition animation
        startChildActivity("ACTIVITY_PROFILE_LOGIN", new Intent(this, Activity_Profile_Login.class), this.getWindow().getDecorView(), 0);
        
		// The parent and tab lookups only log missing pieces; nothing else uses the results.
		Activity parent = getParent();
		if (parent == null) {
			if (Config.HCNX_DEBUG) {
				Log.i(Pivot_Activity_Portal.class.toString(), "getParent is null");
			}
		}
		else {
			TabHost tabhost = (TabHost) getParent().findViewById(android.R.id.tabhost);
			if (tabhost == null) {
				if (Config.HCNX_DEBUG) {
					Log.i(Pivot_Activity_Portal.class.toString(), "tabhost = null");
				}
			}
			else {
				// Looks up the tab at index Tab_Activity_Portal.ID_TAG_MON_COMPTE in the parent's
				// tab widget.
				View childTab = tabhost.getTabWidget().getChildTabViewAt(Tab_Activity_Portal.ID_TAG_MON_COMPTE);
				if (childTab == null) {
					if (Config.HCNX_DEBUG) {
						Log.i(Pivot_Activity_Portal.class.toString(), "childTab = null");
					}		
				}				
			}				
		}
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "OnStart");	
		
		// The shared ActivityCode.code value is read only for logging.
		int code = ActivityCode.code;
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "code=" + code);	
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "onResume");	
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "OnActivityResult");
    	// Results are only logged; no child is started or changed here.
    	if (resultCode == RESULT_OK) {
    		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "RESULT_OK");
    	}

    }
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back does nothing beyond logging.
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "onBackPressed");	
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "currentActivity : " + currentActivity);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops references to the last transition animations and child id when the group is
		// destroyed.
		animationOut = null;
		animationIn = null;
		currentActivity = null;
	}
	
	
    // animation: 1 slides to the left, 2 slides to the right, anything else shows no transition
    public void startChildActivity( String Id, Intent intent, View oldView, int animation ) {
        if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "startChildActivity " + Id);	
		currentActivity = Id;
    	// The id stored here is the key finishFromChild passes back to destroyActivity.
    	intent.putExtra("REQUEST_CODE", Id);
        Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        if ( window != null ) {
            View v = window.getDecorView();
            if ( v != null) {
        		// Mode 2 slides the old view out to the right and the child in from the left; mode
        		// 1 mirrors this. On first creation, oldView is this group's own decor view.
        		if ( animation == 2 ) {
                    animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
        			oldView.startAnimation(animationOut);
                    animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
                    v.startAnimation(animationIn);        			
        		}
        		else if ( animation == 1 ) {
                    animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left);
        			oldView.startAnimation(animationOut);
                    animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
                    v.startAnimation(animationIn);        			
            	}        		
            }
            // The child's decor view becomes the group's whole content, replacing the previous
            // child's view.
            setContentView(v);
        }		
	}

    // Destroys the finishing child inside the group instead of finishing the group
	public void finishFromChild( Activity child ) {
        // Expects the child's intent to carry the REQUEST_CODE extra added by startChildActivity.
        // RESULT_CODE is read only for logging.
        if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "fct finishFromChild");
        
        Intent intent = child.getIntent();
        Bundle b = intent.getExtras();
        String request_code = b.getString("REQUEST_CODE");
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "request_code = " + request_code);
        String result_code = b.getString("RESULT_CODE");
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "result_code = " + result_code);
		
		// Destroys and finishes the child under that id; the group's content view is not replaced
		// here.
		getLocalActivityManager().destroyActivity(request_code, true );
		if (Config.HCNX_DEBUG) Log.i(Pivot_Activity_Portal.class.toString(), "Activity : " + request_code +  " destroyed");
	}
}
