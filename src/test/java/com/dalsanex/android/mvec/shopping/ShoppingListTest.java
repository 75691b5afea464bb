package com.dalsanex.android.mvec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_Home;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_List;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = { ShoppingListTest.RealParent.class, ShoppingListTest.Group.class, ShoppingListTest.Tabs.class })
public class ShoppingListTest {

	private Tab_Activity_Portal portal;
	private Activity list;

	@Before
	public void setUp() throws Exception {
		App.reset();
		portal = App.launch();
	}

	@Test
	public void loginFromTheTabShowsTheList() {
		Activity home = tab(Tab_Activity_Portal.ID_TAG_SHOPPING_LIST);
		assertTrue(home instanceof Activity_Shopping_Home);
		login(home, R.id.shopping_connection_Button_connection);
		App.waitFor(() -> App.current(portal) instanceof Activity_Shopping_List, 5000);
	}

	@Test
	public void loginFromTheAccountTabShowsTheList() {
		// Login opened from the tab's home then left with back
		Activity home = tab(Tab_Activity_Portal.ID_TAG_SHOPPING_LIST);
		home.findViewById(R.id.shopping_connection_Button_connection).performClick();
		Activity_Profile_Login cancelled = App.next(home, Activity_Profile_Login.class);
		cancelled.onBackPressed();
		App.back(home, cancelled, 2000);

		login(tab(Tab_Activity_Portal.ID_TAG_MON_COMPTE), R.id.textView_Compte_Connection_Button_Connecte);
		tab(Tab_Activity_Portal.ID_TAG_SHOPPING_LIST);
		App.waitFor(() -> App.current(portal) instanceof Activity_Shopping_List, 5000);
	}

	private void login(Activity from, int button) {
		from.findViewById(button).performClick();
		Activity_Profile_Login login = App.next(from, Activity_Profile_Login.class);
		((EditText) login.findViewById(R.id.editTextEmail_Compte_Identification)).setText("claire.martin@example.fr");
		((EditText) login.findViewById(R.id.editTextPassword_Compte_Identification)).setText("Claire44");
		login.findViewById(R.id.Compte_Identification_RL_Button_Valide).performClick();
		App.back(from, login, 10000);
		restart(portal);
	}

	// ---- helpers

	private Activity tab(int index) {
		portal.getTabHost().setCurrentTab(index);
		App.idle();
		return App.current(portal);
	}

	/** The portal covered by a full-screen activity and shown again, as the system does. */
	private static void restart(Activity activity) {
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(activity);
		in.callActivityOnStop(activity);
		in.callActivityOnRestart(activity);
		in.callActivityOnStart(activity);
		in.callActivityOnResume(activity);
		App.idle();
	}

	/** Robolectric's ShadowActivity hides the parent of an embedded activity and finishes it alone. */
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(activity, "mParent");
		}

		@Implementation
		protected void finish() {
			if (getParent() == null) super.finish();
			else getParent().finishFromChild(activity);
		}
	}

	@Implements(android.app.ActivityGroup.class)
	public static class Group extends RealParent {
	}

	@Implements(android.app.TabActivity.class)
	public static class Tabs extends RealParent {
	}
}
