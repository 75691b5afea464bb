/*
 * Hosts the shopping tab as an activity group that switches between two child screens, the sign-in
 * home screen and the shopping list, under fixed string ids. startChildActivity launches a child
 * through the local activity manager, tags its intent with its id as REQUEST_CODE, animates the
 * swap and shows the child's window as this group's content. Meanwhile currentActivity and
 * nextActivity track the shown id and the previously shown id. When a child finishes,
 * finishFromChild reads its REQUEST_CODE and RESULT_CODE, starts the other child and destroys the
 * finished one. onStart also switches to the list when the shared ActivityCode.code is 102.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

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

public class Pivot_Shopping extends ActivityGroup implements View.OnTouchListener{

	// DECLARATION ATTRIBUTS
	private String 						TAG = Pivot_Shopping.class.toString();

	private Animation 					animationOut;
	private Animation 					animationIn;

	private String						currentActivity;
	/**
	 * Holds the id that was shown before the last startChildActivity call; finishFromChild falls
	 * back to it when a child gives no RESULT_CODE.
	 */
	private String						nextActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "OnCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The home screen is the first child; animation 0 means the content is swapped with no
		// animation.
		startChildActivity("ACTIVITY_SHOPPING_HOME", new Intent(this, Activity_Shopping_Home.class), getWindow().getDecorView(), 0);

		Activity parent =  getParent();
		if(parent==null){
			if(Config.HCNX_DEBUG)Log.i(TAG, "getParent is null");
		}
		else{
			TabHost tabhost = (TabHost) getParent().findViewById(android.R.id.tabhost);
	   		if(tabhost == null){
	   			if(Config.HCNX_DEBUG)Log.i(TAG, "tabhost = null");
	   		}
	   		else{
	   			// The group's tab is looked up in the parent's tab widget at index
	   			// Tab_Activity_Portal.ID_TAG_SHOPPING_LIST; a missing parent, tab host or tab is
	   			// only logged.
	   			View childTab = tabhost.getTabWidget().getChildTabViewAt(Tab_Activity_Portal.ID_TAG_SHOPPING_LIST);
	   			
	   			if(childTab == null){
					if(Config.HCNX_DEBUG)Log.i(TAG, "childTab = null");
				}
				else{
					childTab.setOnTouchListener(this);
					
				}
	   		}
		}

	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if(Config.HCNX_DEBUG)Log.i(TAG, "OnStart");
		
		// ActivityCode.code is a static value shared across screens; 102 switches to the list, and
		// resetting it to 0 keeps later starts of this group from switching again.
		int code = ActivityCode.code;
		 
		if(Config.HCNX_DEBUG)Log.i(TAG, "code="+code);
		 
		if(code == 102)
		{
			if(Config.HCNX_DEBUG)Log.i(TAG, "retour Login ok, Lancement de l'activité Shopping List");
			 
			startChildActivity("ACTIVITY_SHOPPING_LIST", new Intent(this, Activity_Shopping_List.class), getWindow().getDecorView(), 0);
	
			ActivityCode.code = 0;
		}
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(Config.HCNX_DEBUG)Log.i(TAG, "onResume");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Config.HCNX_DEBUG)Log.i(TAG, "OnActivityResult");
		if (resultCode == RESULT_OK) {
			if(Config.HCNX_DEBUG)Log.i(TAG, "RESULT_OK");
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if(Config.HCNX_DEBUG)Log.i(TAG, "onBackPressed");
		
		boolean	shouldFinish = false;
		
		if(Config.HCNX_DEBUG)Log.i(TAG, "currentActivity : " + currentActivity);

		shouldFinish = "ACTIVITY_SHOPPING_HOME".equals(currentActivity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the tab handles it as usual.
		return false;
	}

	public void startChildActivity(String id, Intent intent, View oldView, int animation) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "startChildActivity "+ id);
		
		// Example: after the first home start, currentActivity is home and nextActivity is null;
		// starting the list then makes nextActivity home and currentActivity list.
		nextActivity = currentActivity; 
		currentActivity = id;
		
		// finishFromChild reads this extra back to tell which child finished.
		if (intent != null) intent.putExtra("REQUEST_CODE", id);
		
		Window w = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (w != null){
			View v = w.getDecorView();
			// Animation 2 slides the old view out to the right and the new one in from the left, 1
			// does the reverse, and any other value only swaps the content.
			if (v != null) {

				// 2 : animation retour, 1 : animation avant
				if (animation == 2) {
					animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right_400);
					oldView.startAnimation(animationOut);
					animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left_400);
					v.startAnimation(animationIn);
				} else if (animation == 1) {
					animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left_400);
					oldView.startAnimation(animationOut);
					animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right_400);
					v.startAnimation(animationIn);
				}
			}
			setContentView(v);
		}
	}

	@Override
	public void finishFromChild(Activity child) {

		if(Config.HCNX_DEBUG) Log.i(TAG, "fct finishFromChild");

		Intent 	in = child.getIntent();
		// Every child started through startChildActivity carries REQUEST_CODE, so its extras are
		// present here.
		String 	request_code = in.getExtras().getString("REQUEST_CODE");
		
		if(Config.HCNX_DEBUG) Log.i(TAG, "request_code = " + request_code);
		
		String result_code = in.getExtras().getString("RESULT_CODE");
		
		if(Config.HCNX_DEBUG) Log.i(TAG, "result_code = " + result_code);
		
		// A child that finishes without RESULT_CODE returns to the previously shown screen. For
		// example, a list started after home that finishes with no result gets home as its result,
		// so case 2 restarts home with the back animation.
		if(result_code == null){
			result_code = nextActivity;
		}
		
		View outView = child.getWindow().getDecorView();

		if("ACTIVITY_SHOPPING_HOME".equals(request_code)) {

		
			//Cas 1 : Shopping_Home - Shopping_List
			if("ACTIVITY_SHOPPING_LIST".equals(result_code)){
				Intent intent = new Intent(this, Activity_Shopping_List.class);
				startChildActivity("ACTIVITY_SHOPPING_LIST", intent, outView, 0);
			}
		}

		else if("ACTIVITY_SHOPPING_LIST".equals(request_code)) {


			//Cas 2 : Shopping_List - Shopping_Home
			if("ACTIVITY_SHOPPING_HOME".equals(result_code)){
				Intent intent = new Intent(this, Activity_Shopping_Home.class);
				startChildActivity("ACTIVITY_SHOPPING_HOME", intent, outView, 2);
			}

		}

		// The finished child is destroyed after the next one has been started, by the id it was
		// started under.
		getLocalActivityManager().destroyActivity(request_code, true);
		
		if(Config.HCNX_DEBUG) Log.i(TAG, "Activity : " + request_code + " destroyed");
	}
}
