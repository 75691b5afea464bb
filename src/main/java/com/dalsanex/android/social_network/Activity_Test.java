/*
 * Entry screen with four buttons: one opens the Facebook activity, and the others send a fixed
 * message through the SMS, email and Twitter helpers built in onCreate. The helpers must exist
 * before the listeners are attached, because each click calls them directly.
 */
package com.dalsanex.android.social_network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalsanex.android.social_network.email.HcnxEmail;
import com.dalsanex.android.social_network.sms.HcnxSms;
import com.dalsanex.android.social_network.twitter.HcnxTwitter;

public class Activity_Test extends Activity {
	
	/** VARIABLES **/
	private Context context;
	/**
	 * hcnxSms, hcnxEmail and hcnxTwitter are created in onCreate; the buttons forward clicks to these helpers.
	 */
	private HcnxSms hcnxSms;
	private HcnxEmail hcnxEmail;
	private HcnxTwitter hcnxTwitter;
	
	/**
	 * Fixed subject and body used by the SMS and email buttons.
	 */
	private final String subject = "Sujet Test";
	private final String message = "Message Test";
	
	/** LAYOUT **/
	private Button buttonFB;
	private Button buttonTW;
	private Button buttonSMS;
	private Button buttonEMAIL;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.main);
 
        // findViewById returns null for an id missing from the layout, which is why each actionBtn
        // method checks its button.
        buttonFB = (Button) findViewById(R.id.buttonFB);
        buttonTW = (Button) findViewById(R.id.buttonTW);
        buttonSMS = (Button) findViewById(R.id.buttonSMS);
        buttonEMAIL = (Button) findViewById(R.id.buttonEmail);
        
        hcnxSms = new HcnxSms(context);
        hcnxEmail = new HcnxEmail(context);
        hcnxTwitter = new HcnxTwitter(context);
        
        actionBtnFB();
        actionBtnTW();
        actionBtnSMS();
        actionBtnEMAIL();
    }


	/**
	 * actionBtnFB
	 */
	private void actionBtnFB() {
		if(buttonFB != null){
			buttonFB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Facebook is handled in its own activity, where its session lifecycle is
					// managed.
					Intent intent = new Intent(Activity_Test.this, Activity_Facebook.class);
					startActivity(intent);
				}
			});
		}
	}
 

    /**
     * actionBtnTW
     */
    private void actionBtnTW() {
		if(buttonTW != null){
			buttonTW.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes a literal equal to the message field rather than the field itself.
					hcnxTwitter.publishMessage("Message Test");
				}
			});
		}
	}
    
    
    /**
     * actionBtnSMS
     */
    private void actionBtnSMS() {
		if(buttonSMS != null){
			buttonSMS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hcnxSms.publishMessage(message);
				}
			});
		}
	}
    
    
    /**
     * actionBtnEMAIL
     */
    private void actionBtnEMAIL() {
		if(buttonEMAIL != null){
			buttonEMAIL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Email is the only channel that also receives the subject.
					hcnxEmail.publishMessage(subject, message);
				}
			});
		}
	}
    
    
    /**
     * actionBtnSkyrock
     */
    private void actionBtnSkyrock() {
		if(buttonEMAIL != null){
			buttonEMAIL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hcnxEmail.publishMessage(subject, message);
				}
			});
		}
	}
    
}
