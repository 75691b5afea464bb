package com.dalsanex.android.mvec;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost, TabActivity and ActivityGroup keep tabs in a list and
 * launch nothing: these empty shadows replace them, so the real framework code runs the wheel.
 */
public class RealTabs {

	@Implements(android.widget.TabHost.class)
	public static class TabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpec {
	}

	@Implements(android.app.TabActivity.class)
	public static class TabActivity extends ShadowActivity {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroup extends ShadowActivity {
	}

	/** The real LocalActivityManager launches through ActivityThread, which asks this of a missing system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
