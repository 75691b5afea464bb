/*
 * Runs the portal screen as five tabs (offers, account, FAQ, informations, shopping list) arranged
 * in a ring and steered by a wheel image at the bottom. A swipe or a tap near a bottom corner on
 * the wheel plays a short rotation. When the rotation ends, universeManager() chooses the
 * neighbouring tab from the static rotation flag and sets a slide-out on the tab being left.
 * onNextTabItem then swaps the wheel image and switches tabs after a delay, and onTabChanged adds
 * the matching slide-in. All of this runs through static fields (context, wheel, tabHost,
 * currentUniverse, previous, rotation, handler), so the static universeManager(int, int) can be
 * called from other classes, and onCreate must run first to fill them.
 */
package com.dalsanex.android.mvec.wheel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.universe_faq.Activity_Faq;
import com.dalsanex.android.mvec.universe_informations.Activity_Informations;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_List;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Home;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Main;
import com.dalsanex.android.mvec.universe_profile.Pivot_Profile;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_Home;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_List;
import com.dalsanex.android.mvec.universe_shopping_list.Pivot_Shopping;

/******************************************************************************************/
/**************************** CLASS CHARGEE DE LA ROTATION ********************************/

public class Tab_Activity_Portal extends TabActivity implements Animation.AnimationListener, TabHost.OnTabChangeListener
{
	/********************************************* ATTRIBUTES ****************************************************/
	private Intent intent;
	private TabHost.TabSpec spec;
	/**
	 * Tab tags, also used as the indicator labels. onTabChanged compares its tabId with them, so
	 * the tag given to newTabSpec and these strings must stay the same text.
	 */
	private String TAG_OFFERS = "", TAG_MON_COMPTE = "", TAG_FAQ = "", TAG_INFORMATIONS = "", TAG_SHOPPING_LIST ="";
	/**
	 * Tab indices in the order addTab is called in onCreate, also used as the universe numbers
	 * 0..4 in universeManager and onTabChanged. Changing the addTab order without changing these
	 * would send the wheel to the wrong tab.
	 */
	public static int ID_TAG_OFFERS = 0, ID_TAG_MON_COMPTE = 1,ID_TAG_FAQ = 2, ID_TAG_INFORMATIONS = 3, ID_TAG_SHOPPING_LIST = 4;
	
	/**
	 * This activity, kept statically so the static methods can load animations and reach the
	 * current tab's window.
	 */
	private static Context context;
	private RotateAnimation mInAnimation;
	private static ImageView wheel ;
	/**
	 * currentUniverse is the wheel's selected tab index. previous is set to it by
	 * universeManager() just before a move, so onTabChanged can tell which neighbour the new tab
	 * came from.
	 */
	private static int currentUniverse = 0, previous;
	/**
	 * Rotation centre in pixels, computed once in onCreate from the display size.
	 */
	private int pivotX, pivotY;
	
	// Configurer une position XDpi et YDpi où se trouve le centre de la Roue
	// en Pixels
	
	private float x_current, y_current;
	/**
	 * Raw screen X of the ACTION_DOWN, compared with the ACTION_UP X to get the swipe length.
	 */
	private float x_start ;
	/**
	 * Direction of the pending move: 0 none, 1 left, 2 right. The touch listener sets it before
	 * the rotation starts, and universeManager() reads it after the rotation ends.
	 */
	private static int rotation = 0 ;
	/**
	 * Shared by onAnimationEnd and onNextTabItem to run work after a delay. It is created without
	 * a Looper argument, so it uses the looper of the thread that initialises the class.
	 */
	private static Handler handler = new Handler();
	/**
	 * Filled in onCreate. The delayed runnables and onTabChanged switch tabs through it.
	 */
	private static TabHost tabHost ;
	
	/********************************************* METHODS ****************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.tab_activity_portal);
    	
    	// Assigned before any tab is built, because newTabSpec and onTabChanged both depend on
    	// these values.
    	this.TAG_OFFERS = "Les Offres" ;
    	this.TAG_MON_COMPTE = "Mon Compte" ;
    	this.TAG_FAQ = "F.A.Q" ;
    	this.TAG_INFORMATIONS = "Informations" ;
    	this.TAG_SHOPPING_LIST	= "Liste de course";
    	
    	// Publishes this instance to the static fields that the static universe methods use.
    	Tab_Activity_Portal.context = this;
    	Tab_Activity_Portal.tabHost = getTabHost();
    	
        if (tabHost != null)
        {	
        	// Tab for Les Offres
        	intent = new Intent().setClass(this, Activity_Offers_List.class);
       		// Each spec uses its tag as both identity and label. The five addTab calls fix the
       		// indices 0..4 that ID_TAG_* refer to.
       		spec = tabHost.newTabSpec(this.TAG_OFFERS).setIndicator(this.TAG_OFFERS, this.getResources().getDrawable(R.drawable.splashcreen)).setContent(intent);
            tabHost.addTab(spec); 
            
        	// Tab for Mon Compte
        	intent = new Intent().setClass(this, Pivot_Profile.class);
       		spec = tabHost.newTabSpec(this.TAG_MON_COMPTE).setIndicator(this.TAG_MON_COMPTE, this.getResources().getDrawable(R.drawable.splashcreen)).setContent(intent);
            tabHost.addTab(spec);
            
        	// Tab for Faq
        	intent = new Intent().setClass(this, Activity_Faq.class);
       		spec = tabHost.newTabSpec(this.TAG_FAQ).setIndicator(this.TAG_FAQ, this.getResources().getDrawable(R.drawable.splashcreen)).setContent(intent);
            tabHost.addTab(spec);
            
        	// Tab for Informations
        	intent = new Intent().setClass(this, Activity_Informations.class);
       		spec = tabHost.newTabSpec(this.TAG_INFORMATIONS).setIndicator(this.TAG_INFORMATIONS, this.getResources().getDrawable(R.drawable.splashcreen)).setContent(intent);
            tabHost.addTab(spec);
            
        	// Tab for Shopping List
        	intent = new Intent().setClass(this, Pivot_Shopping.class);
            spec = tabHost.newTabSpec(this.TAG_SHOPPING_LIST).setIndicator(this.TAG_SHOPPING_LIST, this.getResources().getDrawable(R.drawable.splashcreen)).setContent(intent);
            tabHost.addTab(spec);
            
            
            // Manage the default Tab choosen !
            tabHost.setCurrentTab(ID_TAG_INFORMATIONS);
            // With the call just above, this selects each tab in turn so every tab's content is
            // built once, then lands on Offers (index 0). That matches currentUniverse = 0 and the
            // Offers wheel image set below. The change listener is registered only after this
            // sequence, so none of these switches runs onTabChanged.
            tabHost.setCurrentTab(ID_TAG_FAQ);
            tabHost.setCurrentTab(ID_TAG_MON_COMPTE);
            tabHost.setCurrentTab(ID_TAG_SHOPPING_LIST);
            tabHost.setCurrentTab(ID_TAG_OFFERS);
            
            // Manage the TabHost change !
            tabHost.setOnTabChangedListener(this);
        }
        
        
        // Manage the rotation with the UP/Down/RIGHT/LEFT !
        wheel = (ImageView)findViewById(R.id.ImageViewRotation) ;
		// Start image and universe for the Offers tab that onCreate selects last.
		wheel.setImageResource(R.drawable.roue_les_offres_on);
		currentUniverse = 0 ;
    		
		// The pivot sits right of centre and below the display's bottom edge, which makes the
		// wheel turn along a wide arc. For a 480x800 display: 480*4/5 = 384 and 800*6/5 = 960.
		// RotateAnimation reads these as pixel offsets from the wheel view's own top-left corner.
		Display display = getWindowManager().getDefaultDisplay();
		this.pivotX = display.getWidth() * 4 / 5;
		this.pivotY = display.getHeight() * 6 / 5;
    	
        // Handles touches on the wheel. A horizontal drag of more than 10 px, or a tap in a bottom
        // corner, chooses a direction. The listener records it in rotation and starts the matching
        // rotation.
        if (Tab_Activity_Portal.wheel != null)
        {
	        // Detection Up Down, RIGHT/LEFT
        	Tab_Activity_Portal.wheel.setOnTouchListener(new View.OnTouchListener() 
	        {			
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Stays false for any action other than DOWN, UP and MOVE.
					boolean response = false ;
					
					switch ( event.getAction() )
					{
						case MotionEvent.ACTION_DOWN :
							if (Config.HCNX_DEBUG == true)
								Log.i(Activity_Portal.class.toString(), "ACTION_DOWN, x=" + event.getRawX() + 
								", y=" + event.getRawY() );
							
							// Raw coordinates are screen-based, so the swipe length does not
							// depend on where the wheel view is placed.
							x_start = event.getRawX() ;
							// Clears any earlier direction, so a touch that ends without a move
							// leaves 0 and universeManager() would not change tabs for it.
							Tab_Activity_Portal.rotation = 0 ;
							
				            response = true ;
							break ;
							
						case MotionEvent.ACTION_UP :
							if (Config.HCNX_DEBUG == true)
								Log.i(Activity_Portal.class.toString(), "ACTION_UP, x=" + event.getRawX() + 
								", y=" + event.getRawY() );
							
				            // y_current is needed only for the bottom-corner tap test below.
				            x_current = event.getRawX() ;
				            y_current = event.getRawY() ;
				            
				            // Worked example: DOWN at x=200 and UP at x=240 gives delta=40 > 10.
				            // The wheel turns +13 degrees, which is clockwise, and rotation=2
				            // (right) moves from Offers (0) to Liste de course (4). An UP at x=150
				            // gives delta=-50, so the wheel turns -13 degrees with rotation=1, and
				            // Offers goes to Mon Compte (1).
				            float delta = x_current - x_start ;
				            
				            int direction = 0 ;
				            // rotation is set before the rotation starts because onAnimationEnd
				            // reads it when the rotation finishes.
				            if (delta > 10 )
				            {
					            direction = 13 ;
					            Tab_Activity_Portal.rotation = 2 ;
					            rotateToTheRight(direction, 200, pivotX, pivotY);
					        }
				            else if (delta < -10 )
				            {
					            direction = -13 ;
					            Tab_Activity_Portal.rotation = 1 ;
					            rotateToTheLeft(direction, 200, pivotX, pivotY);
				            }
				            else if (y_current > 700)
				            {
				            	// Near-still touches (|delta| <= 10) count only below raw y=700.
				            	// Then x<100 turns right and x>380 turns left, in absolute pixels
				            	// not scaled to the display. A tap at (200, 750) matches neither
				            	// test: no animation starts and no tab changes.
				            	if (x_current < 100)
					            {
						            direction = 13 ;
						            Tab_Activity_Portal.rotation = 2 ;
						            rotateToTheRight(direction, 200, pivotX, pivotY);
						        }
					            else if (x_current > 380 )
					            {
						            direction = -13 ;
						            Tab_Activity_Portal.rotation = 1 ;
						            rotateToTheLeft(direction, 200, pivotX, pivotY);
					            }
				            }
				            
				            // UP is consumed whether or not a move was chosen.
				            response = true ;
							break ;
							
						// MOVE is consumed so the view keeps receiving the gesture until
						// ACTION_UP, but the swipe is only measured at UP.
						case MotionEvent.ACTION_MOVE :
							
							response = true ;
							break ;
					}
					
					// Returning true for ACTION_DOWN is what makes the later UP events arrive at
					// this listener.
					return response ;
				}
			});
        }
	}
	
	/*****************************************************************************************/
	/***************************** IMPLEMENTATION DU ANIMATEUR *******************************/
	
	// Gère la répétition de l'animation de la roue !
	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		if (Config.HCNX_DEBUG == true)
			Log.i(Activity_Portal.class.toString(), "onAnimationRepeat");
	}
	
	// Gère le début de l'animation de la roue !
	@Override
	public void onAnimationStart(Animation animation) 
	{
		if (Config.HCNX_DEBUG == true)
			Log.i(Activity_Portal.class.toString(), "onAnimationStart");
	}
	
	// Gère la fin de l'animation de la roue !
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Called for each rotation started by rotateToTheLeft or rotateToTheRight, since both
		// register this activity as listener.
		if (Config.HCNX_DEBUG == true)
			Log.i(Activity_Portal.class.toString(), "onAnimationEnd");
		
		// The tab change runs 10 ms later on the handler rather than inside the callback. It reads
		// the rotation value that the touch listener set.
		Tab_Activity_Portal.handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				universeManager();
			}
		}, 10 ) ;
	}
	
	/*****************************************************************************************/
	/********************************** LES MOUVEMENTS DE ROTATION ***************************/
	private void rotateToTheLeft(int degree, int duration, int pivotx, int pivoty)
    {
		// Turns the wheel by degree (-13 from the touch listener) over duration ms around the
		// given pivot. No fill-after is set, so the wheel returns to its resting angle when the
		// rotation ends. The image swap in onNextTabItem then shows the new selection.
		if (Config.HCNX_DEBUG == true)
			Log.i(Activity_Portal.class.toString(), "PivotX:" + pivotx + ", PivotY:" + pivoty +  ", degree:" + degree +", duration:" + duration);
		
    	// A new animation is built on each call and replaces mInAnimation. This activity is its
    	// listener, which chains the move into onAnimationEnd.
    	mInAnimation = new RotateAnimation(0.0f, degree, pivotx, pivoty) ;
    	mInAnimation.setDuration(duration) ;
    	mInAnimation.setAnimationListener(this) ;
    	
    	if (wheel != null)
    		wheel.startAnimation(mInAnimation) ;
		else if (Config.HCNX_DEBUG == true)
    		Log.i(Activity_Portal.class.toString(), "image is null") ;
    }
       
    /**
     * Same as rotateToTheLeft; only the sign of the degree passed by the touch listener differs
     * (+13 here).
     */
    private void rotateToTheRight(int degree, int duration, int pivotx, int pivoty)
    {    
    	if (Config.HCNX_DEBUG == true)
    		Log.i(Activity_Portal.class.toString(), "PivotX:" + pivotx + ", PivotY:" + pivoty +  ", degree:" + degree +", duration:" + duration);
    	
    	mInAnimation = new RotateAnimation(0.0f, degree, pivotx, pivoty) ;
    	mInAnimation.setDuration(duration) ;
    	mInAnimation.setAnimationListener(this) ;
    	
    	if (wheel != null)
    		wheel.startAnimation(mInAnimation) ;
		else if (Config.HCNX_DEBUG == true)
    		Log.i(Activity_Portal.class.toString(), "image is null") ;
    }
   
    /*****************************************************************************************/
	/************************************** GERER LA TOUCHE BACK *****************************/   
    /**
     *  On Back Pressed
     */
    @Override
    public void onBackPressed() 
    {
    	// Set before super.onBackPressed() finishes the activity, so the caller receives
    	// RESULT_CANCELED.
    	setResult(RESULT_CANCELED);
    	super.onBackPressed();
    }

    /*****************************************************************************************/
	/*********************** METTRE EN ANIMATION LES TABS CONTENTS ***************************/ 
    @Override
	/**
	 * @param tabId The ID of Tab.
	 */
    public void onTabChanged(String tabId)
    {
    	// On Tab Changed
    	if (Config.HCNX_DEBUG == true)
    		Log.i(Tab_Activity_Portal.class.toString(), "Previous : " + previous) ;
    	
    	if (Config.HCNX_DEBUG == true)
    		Log.i(Tab_Activity_Portal.class.toString(), "Tab Id : " + tabId) ;
    	
    	// Both slide-ins are loaded on every change. Arriving from the lower-index neighbour (a
    	// left move) slides the new tab in from the right; arriving from the higher-index
    	// neighbour (a right move) slides it in from the left.
    	Animation I_L = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
    	Animation I_R = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
    	
    	// previous still holds the tab being left, because universeManager() sets it before
    	// onNextTabItem's delayed setCurrentTab runs.
    	if( tabId != null )
        {
	    	// Mon Compte: index 0 (Offers) and index 2 (FAQ) are its ring neighbours.
	    	if( TAG_MON_COMPTE .equals(tabId) )
	    	{
	    		if (previous == 0)
	    		{
	    			// This tab hosts Pivot_Profile, so its layout is looked up through
	    			// currentView(), which reaches the child activity's window.
	    			RelativeLayout tabLayoutIn = (RelativeLayout)currentView().findViewById(R.id.mon_compte);
	        		if (tabLayoutIn != null)
	        			tabLayoutIn.setAnimation(I_R);
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_OFFERS") ;
	    		}
	    		else if (previous == 2)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout)currentView().findViewById(R.id.mon_compte);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_L);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_COMPTE, Anim IN_Left,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_FAQ") ;
	    		}
	    		else
	    		{
	    			// When previous is not a ring neighbour, the same tab is selected again and no
	    			// slide-in is set.
	    			tabHost.setCurrentTab(ID_TAG_MON_COMPTE);
	    		}
	    	}
	    	else if( TAG_FAQ .equals(tabId) )
	    	{
	    		if (previous == 1)
	    		{
	    			// FAQ, Informations and Offers find their layout directly in the tab's content
	    			// view from the TabHost.
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.faq);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_R);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_FAQ, Anim IN_Right,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, IN UNIVERSE_FAQ") ;
	    		}
	    		else if (previous == 3)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.faq);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_L);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_COMPTE, Anim IN_Left,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_FAQ") ;
	    		}
	    		else
	    		{
	    			tabHost.setCurrentTab(ID_TAG_FAQ);
	    		}
	    	}
	    	else if( TAG_INFORMATIONS .equals(tabId) )
	    	{
	    		if (previous == 2)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.informations);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_R);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_FAQ, Anim IN_Right,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, IN UNIVERSE_FAQ") ;	    			
	    		}
	    		else if (previous == 4)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.informations);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_L);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_COMPTE, Anim IN_Left,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_FAQ") ;
	    		}
	    		else
	    		{
	    			tabHost.setCurrentTab(ID_TAG_INFORMATIONS);
	    		}
	    	}
	    	else if( TAG_OFFERS .equals(tabId) )
	    	{
	    		// Offers closes the ring: index 4 comes before it and index 1 after it.
	    		if (previous == 4)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.les_offres);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_R);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_COURSES, Anim IN_Right,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, IN UNIVERSE_COURSES") ;	    			
	    		}
	    		else if (previous == 1)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) Tab_Activity_Portal.tabHost.getCurrentView().findViewById(R.id.les_offres);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_L);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_COMPTE, Anim IN_Left,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_FAQ") ;
	    		}
	    		else
	    		{
	    			tabHost.setCurrentTab(ID_TAG_OFFERS);
	    		}
	    	}
	    	else if( TAG_SHOPPING_LIST .equals(tabId) )
	    	{
	    		if (previous == 3)
	    		{
	    			// Like Mon Compte, this tab hosts a Pivot class, so the lookup goes through
	    			// currentView().
	    			RelativeLayout tabLayoutIn = (RelativeLayout) currentView().findViewById(R.id.shopping);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_R);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_INFORMATIONS, Anim IN_Right,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, IN UNIVERSE_INFORMATIONS") ;	    			
	    		}
	    		else if (previous == 0)
	    		{
	    			RelativeLayout tabLayoutIn = (RelativeLayout) currentView().findViewById(R.id.shopping);
	        		if (tabLayoutIn != null)
	        		{
	        			tabLayoutIn.setAnimation(I_L);
	        			if (Config.HCNX_DEBUG == true)
	                		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn IN UNIVERSE_OFFRES, Anim IN_Left,") ;
	        		}
	        		else if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutIn is null, OUT UNIVERSE_OFFRES") ;
	    		}
	    		else
	    		{
	    			tabHost.setCurrentTab(ID_TAG_SHOPPING_LIST);
	    		}
	    	}	    	
        }
    	else
    		if (Config.HCNX_DEBUG == true)
    			Log.i(Tab_Activity_Portal.class.toString(), "tabId is null") ;    		 
    }		
	
	/*****************************************************************************************/
	/**************************** GERER AUTOMATIQUEMENT LES MOUVEMENTS D'UNIVERS *************/
	// Change the universe !
	public static void universeManager(int current, int next)
	{
		//Mon Compte
		if (current == 1)
		{
			//Les Offres
			if (next == 0 )
			{
				// Entry point for other classes to trigger a move without the wheel animation. It
				// sets rotation and currentUniverse for the given pair and runs the move at once.
				// Only ring neighbours are handled, with the same directions as the touch path.
				// Example: current=1, next=0 sets rotation=2, and the move goes from Mon Compte to
				// Offers. A pair that is not adjacent, such as (0, 2), does nothing.
				Tab_Activity_Portal.rotation = 2 ;
				Tab_Activity_Portal.currentUniverse = 1 ;
				universeManager();
			}
			// F.A.Q
			else if (next == 2 )
			{
				Tab_Activity_Portal.rotation = 1 ;
				Tab_Activity_Portal.currentUniverse = 1 ;
				universeManager();
			}
		}
		// Les Offres
		else if (current == 0)
		{
			// Mon Compte
			if (next == 1 )
			{
				Tab_Activity_Portal.rotation = 1 ;
				Tab_Activity_Portal.currentUniverse = 0 ;
				universeManager();
			}
			// Liste de Course
			else if (next == 4 )
			{
				Tab_Activity_Portal.rotation = 2 ;
				Tab_Activity_Portal.currentUniverse = 0 ;
				universeManager();
			}
		}
		// Informations
		else if (current == 3)
		{
			// Liste de Course
			if (next == 4 )
			{
				Tab_Activity_Portal.rotation = 1 ;
				Tab_Activity_Portal.currentUniverse = 3 ;
				universeManager();
			}
			// F.A.Q
			else if (next == 2 )
			{
				Tab_Activity_Portal.rotation = 2 ;
				Tab_Activity_Portal.currentUniverse = 3 ;
				universeManager();
			}
		}
		// F.A.Q
		else if (current == 2)
		{
			// Informations
			if (next == 3 )
			{
				Tab_Activity_Portal.rotation = 1 ;
				Tab_Activity_Portal.currentUniverse = 2 ;
				universeManager();
			}
			// Mon Compte
			else if (next == 1 )
			{
				Tab_Activity_Portal.rotation = 2 ;
				Tab_Activity_Portal.currentUniverse = 2 ;
				universeManager();
			}
		}
		// Liste de course
		else if (current == 4)
		{
			// Les Offres
			if (next == 0 )
			{
				Tab_Activity_Portal.rotation = 1 ;
				Tab_Activity_Portal.currentUniverse = 4 ;
				universeManager();
			}
			// Informations
			else if (next == 3 )
			{
				Tab_Activity_Portal.rotation = 2 ;
				Tab_Activity_Portal.currentUniverse = 4 ;
				universeManager();
			}
		}
	}
	
	// Change the universe (UP/Down/Right/Left) !
	private static void universeManager()
	{
		// Saved first, because onNextTabItem overwrites currentUniverse and onTabChanged later
		// needs the origin.
		Tab_Activity_Portal.previous = Tab_Activity_Portal.currentUniverse ;
		if ( Config.HCNX_DEBUG == true )
			Log.i(Tab_Activity_Portal.class.toString(), "currentUniverse=" + Tab_Activity_Portal.previous) ;
    	
    	// The slide-out for the leaving tab: to the left for a left move, to the right for a right
    	// move.
    	Animation O_L = AnimationUtils.loadAnimation(Tab_Activity_Portal.context, R.anim.slide_out_to_left);
    	Animation O_R = AnimationUtils.loadAnimation(Tab_Activity_Portal.context, R.anim.slide_out_to_right);
    	
    	// The ring runs 0, 1, 2, 3, 4 and back to 0. A left move (rotation 1) goes to the next
    	// index mod 5, and a right move (rotation 2) goes to the previous index mod 5. If rotation
    	// is 0, no branch runs and nothing changes.
    	if( Tab_Activity_Portal.wheel != null )
		{			
    		//currentUniverse = 0 : LES OFFRES
    		//currentUniverse = 1 : MON COMPTE
    		//currentUniverse = 2 : Faq
    		//currentUniverse = 3 : Informations
    		//currentUniverse = 4 : Liste de Course
    		
    		// Mon Compte
			if ( Tab_Activity_Portal.previous == 1 )
			{								
				if ( Tab_Activity_Portal.rotation == 1 )			// ROTATION TO THE LEFT
				{
					// Before leaving, each branch stores the tracker event naming this move in the
					// static buttonName of the universe being left. Both profile screens are set
					// because either may be showing in that tab.
					Activity_Profile_Main.buttonName = Config_hcnx_tracker.EVENT_PROFILE_GO_TO_FAQ;
					Activity_Profile_Home.buttonName = Config_hcnx_tracker.EVENT_PROFILE_GO_TO_FAQ;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_faq_on, 2, Tab_Activity_Portal.ID_TAG_FAQ, R.id.mon_compte, O_L);
				}
				else if ( Tab_Activity_Portal.rotation == 2 )		// ROTATION TO THE RIGHT
				{
					Activity_Profile_Main.buttonName = Config_hcnx_tracker.EVENT_PROFILE_GO_TO_OFFERS_LIST;
					Activity_Profile_Home.buttonName = Config_hcnx_tracker.EVENT_PROFILE_GO_TO_OFFERS_LIST;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_les_offres_on, 0, Tab_Activity_Portal.ID_TAG_OFFERS, R.id.mon_compte, O_R);
				}
			}
			
			// Les Offres
			else if ( Tab_Activity_Portal.previous == 0 )
			{				
				// Offers: left goes to Mon Compte (1); right wraps back to Liste de course (4).
				if ( Tab_Activity_Portal.rotation == 1 )			// ROTATION TO THE LEFT
				{
					Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_GO_TO_ACCOUNT;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_mon_compte_on, 1, Tab_Activity_Portal.ID_TAG_MON_COMPTE, R.id.les_offres, O_L);
				}
				else if ( Tab_Activity_Portal.rotation == 2 )		// ROTATION TO THE RIGHT
				{
					Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_GO_TO_SHOPLIST;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_courses_on, 4, Tab_Activity_Portal.ID_TAG_SHOPPING_LIST, R.id.les_offres, O_R);
				}
			}
			
			// Faq
			else if ( Tab_Activity_Portal.previous == 2 )
			{
				if ( Tab_Activity_Portal.rotation == 1 )			// ROTATION TO THE LEFT
				{
					Activity_Faq.buttonName = Config_hcnx_tracker.EVENT_FAQ_GO_TO_INFOS;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_informations_on, 3, Tab_Activity_Portal.ID_TAG_INFORMATIONS, R.id.faq, O_L);
				}
				else if ( Tab_Activity_Portal.rotation == 2 )		// ROTATION TO THE RIGHT
				{
					Activity_Faq.buttonName = Config_hcnx_tracker.EVENT_FAQ_GO_TO_ACCOUNT;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_mon_compte_on, 1, Tab_Activity_Portal.ID_TAG_MON_COMPTE, R.id.faq, O_R);
				}
			}
			
			// Informations
			else if ( Tab_Activity_Portal.previous == 3 )
			{
				if ( Tab_Activity_Portal.rotation == 1 )			// ROTATION TO THE LEFT
				{
					Activity_Informations.buttonName = Config_hcnx_tracker.EVENT_INFOS_GO_TO_SHOPLIST;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_courses_on, 4, Tab_Activity_Portal.ID_TAG_SHOPPING_LIST, R.id.informations, O_L);
				}
				else if ( Tab_Activity_Portal.rotation == 2 )		// ROTATION TO THE RIGHT
				{
					Activity_Informations.buttonName = Config_hcnx_tracker.EVENT_INFOS_GO_TO_FAQ;
					
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_faq_on, 2, Tab_Activity_Portal.ID_TAG_FAQ, R.id.informations, O_R);
				}
			}
			
			// Liste de course
			else if ( Tab_Activity_Portal.previous == 4 )
			{
				if ( Tab_Activity_Portal.rotation == 1 )			// ROTATION TO THE LEFT
				{
					Activity_Shopping_Home.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_CONNECTION_GO_TO_OFFERS;
					Activity_Shopping_List.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_GO_TO_OFFERS;
					// Left from index 4 wraps to Offers (0). Both shopping screens get the event
					// here, as in the right branch.
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_les_offres_on, 0, Tab_Activity_Portal.ID_TAG_OFFERS, R.id.shopping, O_L);
				}
				else if ( Tab_Activity_Portal.rotation == 2 )		// ROTATION TO THE RIGHT
				{
					Activity_Shopping_List.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_GO_TO_INFOS;
					Activity_Shopping_Home.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_CONNECTION_GO_TO_INFOS;
					Tab_Activity_Portal.onNextTabItem(R.drawable.roue_informations_on, 3, Tab_Activity_Portal.ID_TAG_INFORMATIONS, R.id.shopping, O_R);
				}
			}
		}
	}
	
	// The window shown in the current tab. A Pivot tab shows its child's window, whose views
	// findViewById does not reach from the tab's view.
	private static View currentView()
	{
		// Starts from this TabActivity and descends through nested ActivityGroups for as long as
		// each reports a current child activity.
		Activity activity = (Activity) Tab_Activity_Portal.context;
		while (activity instanceof ActivityGroup && ((ActivityGroup) activity).getCurrentActivity() != null)
			activity = ((ActivityGroup) activity).getCurrentActivity();
		return activity.getWindow().getDecorView();
	}
	
	// Manage the NEXT Tab item in the TabHost !
	private static void onNextTabItem(int nextItemDrawable, int nextItem, int nextItemTag, int currentIdLayout, Animation currentAnimationLayout)
	{
		// All three arguments are needed. A zero drawable or layout id, or a null animation, drops
		// the move without changing the image, the universe or the tab.
		if ( ( nextItemDrawable != 0 ) && ( currentIdLayout != 0 ) && ( currentAnimationLayout != null ) )
		{
			if ( Tab_Activity_Portal.wheel != null )
			{
			
				//Changement de l'image sur la Roue
				Tab_Activity_Portal.wheel.setImageResource(nextItemDrawable);
				// currentUniverse now names the destination, while the TabHost still shows the old
				// tab until the delayed switch below runs.
				if ( Config.HCNX_DEBUG == true )
	        		Log.i(Tab_Activity_Portal.class.toString(), "wheel new Image ressource Ok") ;
					
				// Changement de restant de l'univers courant
				Tab_Activity_Portal.currentUniverse = nextItem ;
				if ( Config.HCNX_DEBUG == true )
	        		Log.i(Tab_Activity_Portal.class.toString(), "currentUniverse=" + Tab_Activity_Portal.currentUniverse) ;
					
				// Mise en Animation de l'univers courant
				RelativeLayout tabLayoutOut = (RelativeLayout) currentView().findViewById(currentIdLayout);
					
				// The layout is found in the still-visible old tab. If it is missing, the move
				// goes on without a slide-out.
				if (tabLayoutOut != null)
				{
	        		tabLayoutOut.setAnimation(currentAnimationLayout);
	        		if (Config.HCNX_DEBUG == true)
	            		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutOut is not null, Animation ok") ;
	        	}
	        	else if (Config.HCNX_DEBUG == true)
	        		Log.i(Tab_Activity_Portal.class.toString(), "tabLayoutOut is null") ;
					
		        //Changement de Tab
		        if (Tab_Activity_Portal.handler != null)
		        {
		        	// The switch waits 150 ms so the slide-out just set has time to show before
		        	// the new tab replaces it.
		        	Tab_Activity_Portal.handler.postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							if (Tab_Activity_Portal.tabHost != null)
							{
								if (Config.HCNX_DEBUG == true)
								{
									Log.i(Tab_Activity_Portal.class.toString(), "nextItemTag : " + nextItemTag) ;
								}
								
								// nextItemTag is a tab index (an ID_TAG_* value), not a tag
								// string. This switch fires onTabChanged, which adds the slide-in.
								Tab_Activity_Portal.tabHost.setCurrentTab(nextItemTag);
								
								if (Config.HCNX_DEBUG == true)
								{
									Log.i(Tab_Activity_Portal.class.toString(), "set a new current Tab : " + nextItemTag) ;
								}
							}
							else if (Config.HCNX_DEBUG == true)
								Log.i(Tab_Activity_Portal.class.toString(), "tabHost is null") ;
						}
					}, 150 ) ;
		        }
		        else if (Config.HCNX_DEBUG == true)
					Log.i(Tab_Activity_Portal.class.toString(), "handler is null") ;
			}
			else if (Config.HCNX_DEBUG == true)
				Log.i(Tab_Activity_Portal.class.toString(), "param(s) is null") ;
		}
		else if (Config.HCNX_DEBUG == true)
			Log.i(Tab_Activity_Portal.class.toString(), "param(s) is null") ;
	}
}
