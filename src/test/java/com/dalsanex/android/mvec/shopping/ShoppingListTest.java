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
import com.dalsanex.android.mvec.beans.Product;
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

	@Test
	public void listShowsCategoriesProductsCountAndPullReloadsIt() throws Exception {
		open(CLAIRE);
		View fruits = row("Fruits et légumes");
		assertEquals(0xFF43A047, ((ColorDrawable) fruits.findViewById(R.id.Shopping_List_LinearLayout_instructions_off).getBackground()).getColor());
		View apples = row("Pommes");
		assertEquals("1", text(apples, R.id.Shopping_List_RelativeLayout_TextView_quantity_off));
		assertEquals("kg", text(apples, R.id.Shopping_List_RelativeLayout_TextView_unite_off));
		assertEquals(View.VISIBLE, row("Beurre doux").findViewById(R.id.Shopping_List_ImageView_delete).getVisibility());
		assertEquals("3 produits", text(list, R.id.Shopping_List_TextView_Title));

		// another device adds a product; a pull shows it and the synchronisation message
		otherDevice("<AJOUT_PRODUIT><ID_MEMBRE>1</ID_MEMBRE><PASS_MEMBRE>Claire44</PASS_MEMBRE><LIBELLE_PRODUIT>Citrons</LIBELLE_PRODUIT></AJOUT_PRODUIT>");
		assertNull(row("Citrons"));
		ListView lv = list.findViewById(android.R.id.list);
		int y = lv.getChildAt(1).getTop() + 5;
		touch(lv, MotionEvent.ACTION_DOWN, 100, y);
		for (int i = 1; i <= 10; i++) touch(lv, MotionEvent.ACTION_MOVE, 100, y + 60 * i);
		touch(lv, MotionEvent.ACTION_UP, 100, y + 600);
		App.waitFor(() -> row("Citrons") != null && text(list, R.id.pull_to_refresh_updated_at).contains("Tirez pour mettre à jour votre liste"), 5000);
		assertEquals("4 produits", text(list, R.id.Shopping_List_TextView_Title));
		otherDevice("<SUPPR_PRODUIT><ID_MEMBRE>1</ID_MEMBRE><PASS_MEMBRE>Claire44</PASS_MEMBRE><ID_PRODUIT>" + product("Citrons") + "</ID_PRODUIT></SUPPR_PRODUIT>");
	}

	@Test
	public void addProduct() {
		open(JULIEN);
		list.findViewById(R.id.Shopping_List_LinearLayout_instructions_off).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on).getVisibility());
		list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button).performClick();
		assertEquals(list.getString(R.string.shopping_list_add_product_toast_empty), ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_EditText)).setText("Lessive");
		list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button).performClick();
		App.waitFor(() -> row("Lessive") != null, 5000);
		assertEquals("Hygiène et entretien", categoryOf("Lessive"));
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

	private static final String[] CLAIRE = { "claire.martin@example.fr", "Claire44" }, JULIEN = { "julien.roux@example.fr", "Julien85" };

	/** Signs the member in and shows the shopping tab with the list loaded. */
	private void open(String[] member) {
		App.login(portal, member[0], member[1]);
		User.getInstance().setConnected(true);
		tab(Tab_Activity_Portal.ID_TAG_SHOPPING_LIST);
		App.waitFor(() -> App.current(portal) instanceof Activity_Shopping_List
				&& App.current(portal).findViewById(R.id.HcnxProgressBar).getVisibility() == View.GONE, 5000);
		list = App.current(portal);
	}

	/** The list row (product or category) that shows this label, or null. */
	private View row(String label) {
		ListView lv = list.findViewById(android.R.id.list);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			if (r.getTag() != null && (label.equals(text(r, R.id.Shopping_List_RelativeLayout_TextView_product_off)) || label.equals(text(r, R.id.Shopping_List_LinearLayout_instructions_off_TextView))))
				return r;
		}
		return null;
	}

	private String categoryOf(String label) {
		String category = null;
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Product p = (Product) lv.getAdapter().getItem(i);
			if (p != null && p.getType() == 1) category = p.getLabel();
			if (p != null && p.getType() == 0 && label.equals(p.getLabel())) return category;
		}
		return null;
	}

	private String product(String label) {
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Product p = (Product) lv.getAdapter().getItem(i);
			if (p != null && p.getType() == 0 && label.equals(p.getLabel())) return p.getId_product();
		}
		return null;
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Sends a request to the replacement as another device would. */
	private static void otherDevice(String xml) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(App.server().getBaseUrl() + "/ws_mvec.asmx/ExecuteRequest").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("strXML=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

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
