// Stand-in for the Facebook SDK 3 login button (a sign-in service): a click opens or closes the active session.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	private List<String> publishPermissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session s = Session.getActiveSession();
				if (s == null) Session.setActiveSession(s = new Session(getContext()));
				// No login screen is shown, and the publish permissions set below are never asked
				// for.
				if (s.isOpened()) s.close(); else s.open();
			}
		});
	}

	public void setPublishPermissions(List<String> permissions) {
		publishPermissions = permissions;
	}
}
