/*
 * Robolectric shadows that let the framework's own tab code run. The empty TabHost and TabSpec
 * shadows override nothing, so the real methods execute. The Activity shadow gives a child its
 * parent back and sends finish() through that parent; TabActivity and ActivityGroup inherit it.
 * The sandbox shadow answers one framework check with false so launches can go ahead.
 */
package com.dalsanex.android.mvec;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabHost, TabActivity and ActivityGroup keep tabs in a list and
 * launch nothing: these shadows replace them, so the real framework code runs the wheel.
 */
public class RealTabs {

	@Implements(android.widget.TabHost.class)
	public static class TabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpec {
	}

	/**
	 * Robolectric's ShadowActivity hides the parent that LocalActivityManager gives a screen in a
	 * group, and its finish() never reaches the group: give back both.
	 */
	@Implements(android.app.Activity.class)
	public static class Activity extends ShadowActivity {
		@RealObject
		private android.app.Activity activity;

		@Implementation
		protected android.app.Activity getParent() {
			// Reads the private mParent field straight from the real activity; it stays null for a
			// screen started outside a group.
			return ReflectionHelpers.getField(activity, "mParent");
		}

		@Implementation
		protected void finish() {
			// A top-level screen finishes as usual; a screen inside a group asks its parent
			// through finishFromChild, so the group learns of it.
			if (getParent() == null)
				super.finish();
			else
				getParent().finishFromChild(activity);
		}
	}

	@Implements(android.app.TabActivity.class)
	public static class TabActivity extends Activity {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroup extends Activity {
	}

	/** The real LocalActivityManager launches through ActivityThread, which asks this of a missing system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no intent started in tests is handled as a sandbox activity.
			return false;
		}
	}
}
