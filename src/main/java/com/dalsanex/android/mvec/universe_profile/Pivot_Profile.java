/*
 * Hosts the profile screens as child activities inside a tab and swaps the group's content view to
 * whichever child is current. startChildActivity records the current and previous child ids, tags
 * the intent with a "REQUEST_CODE" extra, starts the child through the LocalActivityManager and
 * optionally slides the old and new views. When a child finishes, finishFromChild reads its
 * REQUEST_CODE and optional RESULT_CODE, starts the next child and destroys the finished one.
 * onStart also reacts to the static ActivityCode.code and resets it to 0 after acting on it.
 */
package com.dalsanex.android.mvec.universe_profile;

import static com.dalsanex.android.mvec.Config.HCNX_DEBUG;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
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
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

public class Pivot_Profile extends ActivityGroup implements View.OnTouchListener {
	
	private Animation	animationIn;
	private Animation	animationOut;
	private String		TAG = Pivot_Profile.class.toString();
	
	/**
	 * Id of the child most recently started through startChildActivity; onBackPressed compares it
	 * with "ACTIVITY_PROFILE_MAIN".
	 */
	private String currentActivity;
	/**
	 * Holds the id that was current before the latest startChildActivity call. For example, after
	 * starting main and then login, currentActivity is login and this is main; if login finishes
	 * without a RESULT_CODE, finishFromChild routes to main.
	 */
	private String nextActivity;
	
	// ***************************************************************************************
	// OVERRIDE
	// ***************************************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (HCNX_DEBUG) Log.i(TAG, "OnCreate");
		
		super.onCreate(savedInstanceState);
		// Must come before any content is set, and startChildActivity on the next line calls
		// setContentView, so these two steps cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// First
		startChildActivity("ACTIVITY_PROFILE_MAIN", new Intent(this, Activity_Profile_Main.class), getWindow().getDecorView(), 0);
		
		// Without a parent the tab hookup is skipped, but the main child is already shown.
		Activity A = getParent();
		if (A == null) {
			if (HCNX_DEBUG) Log.i(TAG, "getParent is null");
			return;
		}
		// Get the tabhost
		TabHost tabhost = (TabHost) getParent().findViewById(android.R.id.tabhost);
		if (tabhost == null) {
			if (HCNX_DEBUG) Log.i(TAG, "tabhost = null");
			return;
		}
		
		View childTab = tabhost.getTabWidget().getChildTabViewAt(Tab_Activity_Portal.ID_TAG_MON_COMPTE);
		if (childTab == null) {
			if (HCNX_DEBUG) Log.i(TAG, "childTab = null");
			return;
		}
		
		childTab.setOnTouchListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (HCNX_DEBUG) Log.i(TAG, "OnStart");
		
		// The static code is read on every onStart, not only the first one.
		int code = ActivityCode.code;
		if (HCNX_DEBUG) Log.i(TAG, "code=" + code);
		
		if (code == 102) { // Lancement envoyé par Login si la co a marché
			if (HCNX_DEBUG) Log.i(TAG, "retour Login ok, Lancement de l'activité Profil_Home");
			
			startChildActivity("ACTIVITY_PROFILE_HOME", new Intent(this, Activity_Profile_Home.class), getWindow().getDecorView(), 0);
			
			// Reset so that a later onStart, such as returning from another screen, does not start
			// Home again.
			ActivityCode.code = 0;
		}
		else if (code == 152) { // Lancement envoyé par Logout si la déco a marché
			if (HCNX_DEBUG) Log.i(TAG, "retour Logout ok, Lancement de l'activité Profil_MAIN");
			
			startChildActivity("ACTIVITY_PROFILE_MAIN", new Intent(this, Activity_Profile_Main.class), getWindow().getDecorView(), 0);
			
			ActivityCode.code = 0;
		}


		else if (code == 1401) { // Lancement envoyé par Liste avec entête rembousement
			Intent intent = new Intent(this, Activity_Profile_Remboursements_Liste.class);
			// Launched with startActivity rather than startChildActivity, so currentActivity and
			// nextActivity are left unchanged.
			startActivity(intent);
			ActivityCode.code = 0;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (HCNX_DEBUG) Log.i(TAG, "OnActivityResult");
		
		if (resultCode == RESULT_OK) {
			if (HCNX_DEBUG) Log.i(TAG, "RESULT_OK");
		}
	}
	
	@Override
	public void onBackPressed() {
		if (HCNX_DEBUG) Log.i(TAG, "onBackPressed");
		
		if (HCNX_DEBUG) Log.i(TAG, "currentActivity : " + currentActivity);
		
		// Lancement dans l'activité main
		if ("ACTIVITY_PROFILE_MAIN".equals(currentActivity)) {
			getParent().onBackPressed();
			
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the tab still handles it normally.
		return false;
	}
	
	/**
	 * Id serves both as the LocalActivityManager key and as the REQUEST_CODE extra. Direction 1
	 * slides the old view out to the left and the new view in from the right; 2 does the reverse;
	 * any other value shows the new view without animation.
	 */
	public void startChildActivity(String Id, Intent intent, View oldView, int direction) {
		if (HCNX_DEBUG) Log.i(TAG, "startChildActivity " + Id);
		
		// Mise à jour des paramètres de transition d'activities
		nextActivity = currentActivity;
		currentActivity = Id;
		
		// This extra is how finishFromChild later learns which child finished.
		intent.putExtra("REQUEST_CODE", Id);
		// CLEAR_TOP asks the manager to restart a running child with the same id instead of
		// reusing it.
		Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		
		if (window != null) {
			// We got the new view
			View v = window.getDecorView();
			if (v != null) {
				// Detect the animation type and execute it
				if (direction == 2) {
					animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right_400);
					oldView.startAnimation(animationOut);
					animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left_400);
					v.startAnimation(animationIn);
				}
				else if (direction == 1) {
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
		if (HCNX_DEBUG) Log.i(TAG, "fct finishFromChild");
		
		Intent intent = child.getIntent();
		
		// Recuperation du REQUEST_CODE qui donne le fils qu'on a lancé
		String request_code = intent.getExtras().getString("REQUEST_CODE");
		if (HCNX_DEBUG) Log.i(TAG, "request_code = " + request_code);
		
		// Recuperation du RESULT_CODE qui donne le fils qu'on doit lancer
		String result_code = intent.getExtras().getString("RESULT_CODE");
		if (HCNX_DEBUG) Log.i(TAG, "result_code = " + result_code);
		
		// With no explicit RESULT_CODE, the finishing child routes back to the previously current
		// child.
		if (result_code == null) {
			result_code = nextActivity;
		}
		
		// Captured before the next child starts so that it can be animated out.
		View childView = child.getWindow().getDecorView();
		
		// Suivant le REQUEST_CODE, on peut lancer les différents result_code
		if ("ACTIVITY_PROFILE_MAIN".equals(request_code)) {
			if ("ACTIVITY_PROFILE_LOGIN".equals(result_code)) {
				intent = new Intent(this, Activity_Profile_Login.class);
				startChildActivity("ACTIVITY_PROFILE_LOGIN", intent, childView, 1);
				
			}
			
			else if ("ACTIVITY_PROFILE_HOME".equals(result_code)) {
				intent = new Intent(this, Activity_Profile_Home.class);
				startChildActivity("ACTIVITY_PROFILE_HOME", intent, childView, 0);
			}
		}
		
		else if ("ACTIVITY_PROFILE_LOGIN".equals(request_code)) {
			
			if ("ACTIVITY_PROFILE_MAIN".equals(result_code)) {
				intent = new Intent(this, Activity_Profile_Main.class);
				startChildActivity("ACTIVITY_PROFILE_MAIN", intent, childView, 2);
			}
		}
		
		else if ("ACTIVITY_PROFILE_HOME".equals(request_code)) {
			
			if ("ACTIVITY_PROFILE_MAIN".equals(result_code)) {
				intent = new Intent(this, Activity_Profile_Main.class);
				startChildActivity("ACTIVITY_PROFILE_MAIN", intent, childView, 2);
				// Called only on the home-to-main transition, after main is shown.
				Tab_Activity_Portal.universeManager(1, 0);
			}
			
		}
		
		LocalActivityManager localActivityManager = getLocalActivityManager();
		if (localActivityManager != null) {
			// Destroyed by its REQUEST_CODE key only after the next child has replaced it on
			// screen.
			localActivityManager.destroyActivity(request_code, true);
		}
		
		if (HCNX_DEBUG) Log.i(TAG, "Activity : " + request_code + " destroyed");
	}
}
