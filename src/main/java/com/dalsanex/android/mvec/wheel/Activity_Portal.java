/*
 * A touch-driven selection wheel. A horizontal swipe of more than 10 pixels, or a tap low on the
 * screen near either side, plays a short 13-degree rotation of the wheel image around a pivot
 * below the lower right of the display. The touch handler stores the turn direction in rotation.
 * When the animation ends, this activity (its listener) posts universeManager, which swaps the
 * wheel drawable and steps currentUniverse. Those two fields are the only state shared between the
 * touch handler and the animation callbacks. Back reports RESULT_CANCELED to the caller.
 */
package com.dalsanex.android.mvec.wheel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.testflightapp.lib.TestFlight;

/**
 * Portal Activity
 *
 */
public class Activity_Portal extends Activity implements Animation.AnimationListener {
    /**
     * Holds the most recently built rotation; each swipe replaces it with a new instance.
     */
    private RotateAnimation mInAnimation;
    private ImageView wheel;
    private int pivotX;
    private int pivotY;
    /**
     * Selected sector: 0 offers, 1 account, 2 FAQ, 3 information, matching the drawables
     * universeManager assigns.
     */
    private int currentUniverse = 0;
    /**
     * Direction of the last turn: 0 none since ACTION_DOWN, 1 left, 2 right; read by
     * universeManager after the animation.
     */
    private int rotation = 0;
    private float x_start;
    private float x_current;
    private float y_current;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wheel);
        TestFlight.passCheckpoint(this.getClass().toString());
        wheel = ((ImageView)findViewById(R.id.ImageViewRotation));
        wheel.setImageResource(R.drawable.roue_mon_compte_on);
        // Starts on sector 1 because the drawable just set is the one universeManager pairs with
        // 1.
        currentUniverse = 1;
        Display display = getWindowManager().getDefaultDisplay();
        // The pivot lies at 4/5 of the width and 6/5 of the height, below the screen bottom; on a
        // 480x800 display it is (384, 960).
        pivotX = (display.getWidth()*4)/5;
        pivotY = (display.getHeight()*6)/5;
        if (wheel != null) {
            wheel.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consumed = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if (Config.HCNX_DEBUG) {Log.i(Activity_Portal.class.toString(), "ACTION_DOWN, x=" + event.getRawX() + ", y=" + event.getRawY());}
                            x_start = event.getRawX();
                            // Cleared on each new touch so a gesture that ends without a turn
                            // leaves 0, which universeManager treats as no change.
                            rotation = 0;
                            consumed = true;
                            break;
                        }
                        // Move events are consumed only so the gesture keeps reaching this
                        // listener until ACTION_UP; nothing is tracked while moving.
                        case MotionEvent.ACTION_MOVE: {
                            consumed = true;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            if (Config.HCNX_DEBUG) {Log.i(Activity_Portal.class.toString(), "ACTION_UP, x=" + event.getRawX() + ", y=" + event.getRawY());}
                            x_current = event.getRawX();
                            y_current = event.getRawY();
                            // Only horizontal distance decides a swipe. For example, a start of
                            // 200 and an end of 260 give 60, which is more than 10, so the wheel
                            // turns right and rotation becomes 2.
                            float delta = x_current - x_start;
                            if (delta > 10) {
                                rotateToTheRight(13, 200, pivotX, pivotY);
                                rotation = 2;
                            } else if (delta < -10) {
                                rotateToTheLeft(-13, 200, pivotX, pivotY);
                                rotation = 1;
                            } else if (y_current > 700) {
                                // A tap near the bottom corners turns the wheel too
                                if (x_current < 100) {
                                    // The thresholds are raw screen pixels: y above 700 with x
                                    // under 100 turns right, x over 380 turns left, and anything
                                    // between does nothing.
                                    rotateToTheRight(13, 200, pivotX, pivotY);
                                    rotation = 2;
                                } else if (x_current > 380) {
                                    rotateToTheLeft(-13, 200, pivotX, pivotY);
                                    rotation = 1;
                                }
                            }
                            // Every ACTION_UP is consumed, including taps that trigger no turn.
                            consumed = true;
                            break;
                        }
                        default:
                            break;
                    }
                    return consumed;
                }
            });
        }
    }

    /**
     * Only logs; the rotation is not set to repeat.
     */
    public void onAnimationRepeat(Animation animation) {
        if (Config.HCNX_DEBUG)
            Log.i(Activity_Portal.class.toString(), "onAnimationRepeat");
    }

    public void onAnimationStart(Animation animation) {
        if (Config.HCNX_DEBUG)
            Log.i(Activity_Portal.class.toString(), "onAnimationStart");
    }

    public void onAnimationEnd(Animation animation) {
        if (Config.HCNX_DEBUG)
            Log.i(Activity_Portal.class.toString(), "onAnimationEnd");
        // universeManager runs 10 ms later on the UI thread, after this callback returns. The
        // rotation does not keep its end state, so the view draws unrotated again and the new
        // drawable shows the next sector.
        handler.postDelayed(new Runnable() {
            public void run() {
                universeManager();
            }
        }, 10);
    }


    /**
     * Builds a fresh animation from 0 to degree around the absolute pivot and registers this
     * activity as listener so onAnimationEnd fires. The caller passes -13, giving a
     * counter-clockwise turn.
     */
    private void rotateToTheLeft(int degree, int duration, int pivotX, int pivotY) {
        if (Config.HCNX_DEBUG)
            Log.i(Activity_Portal.class.toString(), "PivotX:" + pivotX + ", PivotY:" + pivotY + ", degree:" + degree + ", duration:" + duration);
        mInAnimation = new RotateAnimation(0, degree, pivotX, pivotY);
        mInAnimation.setDuration(duration);
        mInAnimation.setAnimationListener(this);
        if (wheel != null) {
            wheel.startAnimation(mInAnimation);
        } else {
            if (Config.HCNX_DEBUG)
                Log.i(Activity_Portal.class.toString(), "image is null");
        }
    }


    /**
     * Same body as rotateToTheLeft; the direction comes only from the sign of degree, +13 here.
     */
    private void rotateToTheRight(int degree, int duration, int pivotX, int pivotY) {
        if (Config.HCNX_DEBUG)
            Log.i(Activity_Portal.class.toString(), "PivotX:" + pivotX + ", PivotY:" + pivotY + ", degree:" + degree + ", duration:" + duration);
        mInAnimation = new RotateAnimation(0, degree, pivotX, pivotY);
        mInAnimation.setDuration(duration);
        mInAnimation.setAnimationListener(this);
        if (wheel != null) {
            wheel.startAnimation(mInAnimation);
        } else {
            if (Config.HCNX_DEBUG)
                Log.i(Activity_Portal.class.toString(), "image is null");
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * A left turn (rotation 1) steps through 1→2→3→0→1 and a right turn (rotation 2) steps the
     * opposite way, 1→0→3→2→1. Sector 4 moves to 0 or 3. Rotation 0 changes nothing.
     */
    private void universeManager() {
        if (wheel != null) {
            if (currentUniverse == 1) {
                if (rotation == 1) {
                    wheel.setImageResource(R.drawable.roue_faq_on);
                    currentUniverse = 2;
                } else if (rotation == 2) {
                    wheel.setImageResource(R.drawable.roue_les_offres_on);
                    currentUniverse = 0;
                }
            } else if (currentUniverse == 0) {
                if (rotation == 1) {
                    wheel.setImageResource(R.drawable.roue_mon_compte_on);
                    currentUniverse = 1;
                } else if (rotation == 2) {
                    wheel.setImageResource(R.drawable.roue_informations_on);
                    currentUniverse = 3;
                }
            } else if (currentUniverse == 2) {
                if (rotation == 1) {
                    wheel.setImageResource(R.drawable.roue_informations_on);
                    currentUniverse = 3;
                } else if (rotation == 2) {
                    wheel.setImageResource(R.drawable.roue_mon_compte_on);
                    currentUniverse = 1;
                }
            } else if (currentUniverse == 3) {
                if (rotation == 1) {
                    wheel.setImageResource(R.drawable.roue_les_offres_on);
                    currentUniverse = 0;
                } else if (rotation == 2) {
                    wheel.setImageResource(R.drawable.roue_faq_on);
                    currentUniverse = 2;
                }
            } else if (currentUniverse == 4) {
                if (rotation == 1) {
                    wheel.setImageResource(R.drawable.roue_les_offres_on);
                    currentUniverse = 0;
                } else if (rotation == 2) {
                    wheel.setImageResource(R.drawable.roue_informations_on);
                    currentUniverse = 3;
                }
            }
        }
    }



}
