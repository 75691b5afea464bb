/*
 * Activity that signs in to Facebook and publishes messages, a link, a photo by URL or a photo
 * chosen from the gallery. Each button forwards to an HcnxFacebook helper built in onCreate, and
 * UiLifecycleHelper receives every lifecycle event and activity result so the Facebook session
 * stays in step. A gallery pick comes back through onActivityResult with request code 1; the image
 * is scaled and posted asynchronously to me/photos. PhotoUploadListener then dismisses the
 * helper's dialog on success or error.
 */
package com.dalsanex.android.social_network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.facebook.widget.LoginButton;
import com.dalsanex.android.social_network.facebook.BaseRequestListener;
import com.dalsanex.android.social_network.facebook.HcnxFacebook;
import com.dalsanex.android.social_network.facebook.Utility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;

public class Activity_Facebook extends Activity{
	
	/** VARIABLE **/
	private static final String TAG = "Activity_Facebook";
	/**
	 * Instance flag, unlike the static one in the photo helper; being true, the session and upload
	 * callbacks log their outcomes.
	 */
	private Boolean DEBUG = true;
	
	private Context context;
	private HcnxFacebook hcnxFacebook;
	private UiLifecycleHelper uiHelper;
	private final String message = "Message";
	/**
	 * Read permissions plus publish_stream, handed to HcnxFacebook; the login button asks
	 * separately for publish_actions.
	 */
	private String[] permissions = {"email", "user_about_me", "user_birthday", "user_location", "publish_stream"};
	/**
	 * Application key passed to HcnxFacebook together with the permissions.
	 */
	private String key = "YOUR_FACEBOOK_APP_ID";
	
	/**	LAYOUT **/
	private LoginButton buttonFBNatif;
	private Button buttonPublishMessageContent;
	private Button buttonPublishMessage;
	private Button buttonPublishLink;
	private Button buttonPublishPhoto;
	private Button buttonPublishPhotoFromGallery;
	
	
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Kept so the click listeners and HcnxFacebook can reach this activity as a Context.
		context = this;
		setContentView(R.layout.activity_facebook);
	
		buttonFBNatif = (LoginButton) findViewById(R.id.authButton);
		buttonPublishMessageContent = (Button) findViewById(R.id.buttonpublishMessageContent);
		buttonPublishMessage = (Button) findViewById(R.id.buttonPublishMessage);
		buttonPublishLink = (Button) findViewById(R.id.buttonPublishLink);
		buttonPublishPhoto = (Button) findViewById(R.id.buttonPublishPicture);
		buttonPublishPhotoFromGallery = (Button) findViewById(R.id.buttonPublishPictureFromGallery);
		
		// Must be built before the click listeners run, since every handler calls into it.
		hcnxFacebook = new HcnxFacebook(context, key, permissions);
		
		buttonFBNatif.setPublishPermissions(Arrays.asList("publish_actions"));
		
		// The callback field is a field initializer, so it is already set when onCreate runs even
		// though it is declared further down.
		uiHelper = new UiLifecycleHelper(this, callback);
        // Passing savedInstanceState lets the helper restore the Facebook session after the
        // activity is recreated.
        uiHelper.onCreate(savedInstanceState);
        
        // Each of these checks its button for null, so a layout lacking one of the ids just leaves
        // that action unbound.
        actionBtnPublishMessageContent();
        actionBtnPublishMessage();
        actionBtnPublishLink();
        actionBtnPublishPhoto();
        actionBtnPublishPhotoFromGallery();
	}
	
	
	/**
	 * actionBtnPublishMessageContent
	 */
	private void actionBtnPublishMessageContent() {
		if(buttonPublishMessageContent != null){
			buttonPublishMessageContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Publishes the fixed message with an image URL, description and title;
						// checked exceptions are only printed, so a failed publish does not end
						// the activity.
						hcnxFacebook.publishMessageWithComment(message, "http://www.facebookmobileweb.com/hackbook/img/facebook_icon_large.png",  "description" ,  "titre");
					} catch (AndroidException e1) {
						e1.printStackTrace();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * actionBtnPublishMessage
	 */
	private void actionBtnPublishMessage() {
		if(buttonPublishMessage != null){
			buttonPublishMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Same as above, plus a link target as the last argument.
						hcnxFacebook.publishMessage(message, "http://www.facebookmobileweb.com/hackbook/img/facebook_icon_large.png",  "desc" ,  "title", "http://www.example.com");
					} catch (AndroidException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * actionBtnPublishLink
	 */
	private void actionBtnPublishLink() {
		if(buttonPublishLink != null){
			buttonPublishLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The link is passed without a scheme.
						hcnxFacebook.publishLink("www.example.com");
					} catch (AndroidException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * actionBtnPublishPhoto
	 */
	private void actionBtnPublishPhoto() {
		if(buttonPublishPhoto != null){
			buttonPublishPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Publishes a picture given by a remote URL rather than a local file.
						hcnxFacebook.publishPicture("http://images.sample-site.example/profile_picture.jpg");
					} catch (AndroidException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * actionBtnPublishPhotoFromGallery
	 */
	private void actionBtnPublishPhotoFromGallery() {
		if(buttonPublishPhotoFromGallery != null){
			buttonPublishPhotoFromGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The picked image returns through onActivityResult, which uploads it.
						hcnxFacebook.publishPhotoFromGallery();
					} catch (NullPointerException e1) {
						e1.printStackTrace();
					} catch (AndroidException e1) {
						e1.printStackTrace();
					}
				}
			});
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the helper first so login results are handled, whatever request
		// code the switch below deals with.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			// Request code 1 is handled as a gallery pick; all other codes are left to the helper
			// alone.
			case 1:	// photo chosen from the gallery
				if (resultCode == RESULT_OK) {
					Uri photoUri = data.getData();
					if (photoUri != null) {
						Bundle params = new Bundle();
						try {
							// If scaling throws, the error is printed and the request is still
							// sent with no photo bytes.
							params.putByteArray("photo", Utility.scaleImage(context, photoUri));
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The caption is set to null, so the photo is posted without text.
						params.putString("caption", null);

						// Post the Photo
						AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(hcnxFacebook.getFacebook());
						// Runs the upload asynchronously through the helper's Facebook object; the
						// outcome arrives in PhotoUploadListener.
						mAsyncRunner.request("me/photos", params, "POST", new PhotoUploadListener(), null);

					} 
					else {
						Toast.makeText(context, "Error selecting image from the gallery.", Toast.LENGTH_SHORT).show();
						// On a missing Uri or a cancelled pick the helper's dialog is closed here,
						// since no upload will arrive to close it.
						hcnxFacebook.getDialog().dismiss();
					}
				} else {
					Toast.makeText(context, "No image selected for upload.", Toast.LENGTH_SHORT).show();
					hcnxFacebook.getDialog().dismiss();
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// For scenarios where the main activity is launched and user
        // session is not null, the session state change notification
        // may not be triggered. Trigger it if it's open/closed.
        Session session = Session.getActiveSession();
        if (session != null &&
               (session.isOpened() || session.isClosed()) ) {
            // Passing a null exception takes the same path as the session callback.
            onSessionStateChange(session, session.getState(), null);
        }
		
		// The helper is resumed after the state check above.
		uiHelper.onResume();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Pause, destroy and save-state are forwarded so the helper tracks this activity's
        // lifecycle.
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    
    
	
	/**	AUTRE **/

    /**
     * callback of the Facebook session state
     */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Routes every session change to the same handler that onResume triggers by hand.
            onSessionStateChange(session, state, exception);
        }
    };

    /**
	 * onSessionStateChange
	 * @param session
	 * @param state
	 * @param exception
	 */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Only logs; open and closed states change nothing else in this activity.
        if (state.isOpened()) {
            if(DEBUG) Log.i(TAG, "Logged in...");
        } else if (state.isClosed()) {
            if(DEBUG) Log.i(TAG, "Logged out...");
        }
    }
    
    
    /**
     * Closes the helper's progress dialog once the photo upload ends, whether it succeeded or
     * failed.
     */
    public class PhotoUploadListener extends BaseRequestListener {

        @Override
        public void onComplete(String response, final Object state) {
        	
        	// Both checks guard the dismissal; when either object is absent the outcome is only
        	// logged.
        	if(hcnxFacebook != null){
        		if(hcnxFacebook.getDialog() != null){
        			hcnxFacebook.getDialog().dismiss();
        			if(DEBUG) Log.i(TAG, "Photo posted");
        		}else{
        			if(DEBUG) Log.i(TAG, "hcnxFacebook.getDialog() is null");
        		}
        	}
        	else{
        		 if(DEBUG) Log.i(TAG, "hcnxFacebook is null");
        	}
        }

        @Override
        public void onFacebookError(FacebookError e) {
        	// Errors follow the same path as success: the dialog is closed and only the message is
        	// logged.
        	if(hcnxFacebook != null){
        		if(hcnxFacebook.getDialog() != null){
        			hcnxFacebook.getDialog().dismiss();
        			if(DEBUG) Log.i(TAG, "Facebook Error: " + e.getMessage());
        		}else{
        			if(DEBUG) Log.i(TAG, "hcnxFacebook.getDialog() is null");
        		}
        	}
        	else{
        		 if(DEBUG) Log.i(TAG, "hcnxFacebook is null");
        	}
        }
    }
	
}
