/*
 * Exercises the shopping tab of the wheel under Robolectric, on a tall screen so that whole lists
 * are laid out at once. Each test resets the app, launches the portal and signs a member in. It
 * then waits until listShown finds the list screen in the tab with an adapter, which also stores
 * that screen in list. Rows are found after forcing a measure and layout, and taps, swipes and
 * pulls are sent to the ListView as raw MotionEvents. Changes "from another device" go straight to
 * the replacement over HTTP through send, so the list only shows them after a reload.
 */
package com.dalsanex.android.mvec.shopping;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Subscription;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_Category;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_Home;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_List;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_Quantity;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

/** The shopping tab of the wheel, against the web-service replacement (Julien's list is the one changed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShoppingListTest {

	/**
	 * Each member is {email, password, member id}. send puts the id into ID_MEMBRE and the
	 * password into PASS_MEMBRE.
	 */
	private static final String[] CLAIRE = { "claire.martin@example.fr", "Claire44", "1" }, JULIEN = { "julien.roux@example.fr", "Julien85", "2" };
	private static final int SHOPPING = Tab_Activity_Portal.ID_TAG_SHOPPING_LIST;

	private Tab_Activity_Portal portal;
	/**
	 * Set only by listShown; row, product, categoryOf, select and swipe read whatever screen it
	 * last stored.
	 */
	private Activity list;

	@Before
	public void setUp() throws Exception {
		App.reset();
		portal = App.launch();
	}

	@Test
	public void loginFromTheTabShowsTheList() {
		Activity home = tab(SHOPPING);
		assertTrue(home instanceof Activity_Shopping_Home);
		// Signs in through the login screen opened by the shopping home's own button; login then
		// hides and shows the portal so the tab reacts.
		login(home, R.id.shopping_connection_Button_connection);
		App.waitFor(this::listShown, 5000);
	}

	@Test
	public void accountCreatedFromTheTabShowsTheList() {
		Activity home = tab(SHOPPING);
		home.findViewById(R.id.shopping_connection_Button_subscription).performClick();
		Activity_Profile_Subscription sub = App.next(home, Activity_Profile_Subscription.class);
		int[] ids = { R.id.Compte_Inscription_ET_Nom, R.id.Compte_Inscription_ET_Prenom, R.id.Compte_Inscription_ET_Pseudo, R.id.Compte_Inscription_ET_Email,
				R.id.Compte_Inscription_ET_Mobile, R.id.Compte_Inscription_ET_Cp, R.id.Compte_Inscription_ET_Ville, R.id.Compte_Inscription_ET_Pays,
				R.id.Compte_Inscription_ET_Pass1, R.id.Compte_Inscription_ET_Pass2 };
		String[] values = { "Petit", "Léa", "leap", "lea.petit@example.fr", "0612345678", "44000", "Nantes", "France", "Lea2024", "Lea2024" };
		for (int i = 0; i < ids.length; i++) ((EditText) sub.findViewById(ids[i])).setText(values[i]);
		sub.findViewById(R.id.Compte_Inscription_IV_Mme).performClick();
		sub.findViewById(R.id.Compte_Inscription_IV_CGU).performClick();
		sub.findViewById(R.id.Compte_Inscription_Button_Valide).performClick();
		// Waits up to 10 s for the subscription screen to finish. The portal is then hidden and
		// shown so the tab resumes and replaces its home with the list.
		App.back(home, sub, 10000);
		App.hide(portal);
		App.show(portal);
		App.waitFor(this::listShown, 5000);
		// The new account's list is empty, and the title uses the singular form.
		assertEquals("0 produit", text(list, R.id.Shopping_List_TextView_Title));
	}

	@Test
	public void loginFromTheAccountTabShowsTheList() {
		// a login first opened from the tab's home and left with back
		Activity home = tab(SHOPPING);
		// Opens the login and cancels it with back first, so the later sign-in from the account
		// tab must still lead to the list.
		home.findViewById(R.id.shopping_connection_Button_connection).performClick();
		Activity_Profile_Login cancelled = App.next(home, Activity_Profile_Login.class);
		cancelled.onBackPressed();
		App.back(home, cancelled, 2000);

		login(tab(Tab_Activity_Portal.ID_TAG_MON_COMPTE), R.id.textView_Compte_Connection_Button_Connecte);
		tab(SHOPPING);
		App.waitFor(this::listShown, 5000);
	}

	@Test
	public void listShowsCategoriesProductsCountAndPullReloadsIt() throws Exception {
		open(CLAIRE);
		assertEquals(0xFF43A047, ((ColorDrawable) row("Fruits et légumes").findViewById(R.id.Shopping_List_LinearLayout_instructions_off).getBackground()).getColor());
		assertEquals("1", text(row("Pommes"), R.id.Shopping_List_RelativeLayout_TextView_quantity_off));
		assertEquals("kg", text(row("Pommes"), R.id.Shopping_List_RelativeLayout_TextView_unite_off));
		assertEquals(View.VISIBLE, row("Beurre doux").findViewById(R.id.Shopping_List_ImageView_delete).getVisibility());
		// The title counts products only; the category rows are not included.
		assertEquals("3 produits", text(list, R.id.Shopping_List_TextView_Title));

		// another device adds a product; a pull shows it and the synchronisation message
		add(CLAIRE, "Citrons");
		// A product added remotely is absent until the list reloads.
		assertNull(row("Citrons"));
		ListView lv = list.findViewById(android.R.id.list);
		// The pull starts 5 px inside the second visible row. It moves down in ten steps of 60 px
		// and is released 600 px lower.
		int y = lv.getChildAt(1).getTop() + 5;
		touch(lv, MotionEvent.ACTION_DOWN, 100, y);
		for (int i = 1; i <= 10; i++) touch(lv, MotionEvent.ACTION_MOVE, 100, y + 60 * i);
		touch(lv, MotionEvent.ACTION_UP, 100, y + 600);
		App.waitFor(() -> row("Citrons") != null && text(list, R.id.pull_to_refresh_updated_at).equals("Synchronisation Tirez pour mettre à jour votre liste"), 5000);
		assertEquals("4 produits", text(list, R.id.Shopping_List_TextView_Title));
		// Removes the product again so that the CLAIRE list keeps its 3 products for other tests.
		send(CLAIRE, "SUPPR_PRODUIT", "ID_PRODUIT", product("Citrons").getId_product());
	}

	@Test
	public void refusedListShowsTheServerStatus() {
		App.login(portal, JULIEN[0], JULIEN[1]);
		// Changes only the local password, so the replacement refuses the list request and the
		// toast shows its status and message.
		User.getInstance().setPassMemb("changed elsewhere");
		assertTrue(tab(SHOPPING) instanceof Activity_Shopping_List);
		App.waitFor(() -> "1 Identifiant ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	@Test
	public void addProduct() {
		open(JULIEN);
		// Tapping the add row opens the editor. An empty label is refused with a toast and sends
		// nothing.
		list.findViewById(R.id.Shopping_List_LinearLayout_instructions_off).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on).getVisibility());
		list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button).performClick();
		assertEquals(list.getString(R.string.shopping_list_add_product_toast_empty), ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_EditText)).setText("Lessive");
		list.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button).performClick();
		App.waitFor(() -> row("Lessive") != null, 5000);
		// The category is not chosen here; the new product is found under the category that the
		// list assigns to it.
		assertEquals("Hygiène et entretien", categoryOf("Lessive"));
	}

	@Test
	public void swipeCrossesOutAndRestores() throws Exception {
		add(JULIEN, "Eau gazeuse");
		open(JULIEN);
		// Stored before any swipe so the changes below can be compared with it.
		String count = text(list, R.id.Shopping_List_TextView_Title);
		// no swipe while a product is open
		select("Eau gazeuse", 0);
		swipe("Eau gazeuse");
		App.idle();
		assertEquals(View.GONE, row("Eau gazeuse").findViewById(R.id.Shopping_List_ImageView_delete).getVisibility());
		select("Eau gazeuse", 0);

		// The first swipe crosses the product out: the title changes, and both the row's delete
		// icon and the delete-crossed-out button appear. A second swipe restores the original
		// title.
		swipe("Eau gazeuse");
		App.waitFor(() -> !count.equals(text(list, R.id.Shopping_List_TextView_Title)), 5000);
		assertEquals(View.VISIBLE, row("Eau gazeuse").findViewById(R.id.Shopping_List_ImageView_delete).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.Shopping_List_Button_Delete_Raye).getVisibility());
		swipe("Eau gazeuse");
		App.waitFor(() -> count.equals(text(list, R.id.Shopping_List_TextView_Title)), 5000);
		assertEquals(View.GONE, row("Eau gazeuse").findViewById(R.id.Shopping_List_ImageView_delete).getVisibility());
	}

	@Test
	public void quantityAndUnit() throws Exception {
		add(JULIEN, "Farine");
		open(JULIEN);
		// The pad shows units from the list loaded here, so it must not be opened before they
		// arrive.
		App.waitFor(() -> !Shopping.getInstance().getUnite_list().isEmpty(), 5000);
		select("Farine", R.id.Shopping_List_LinearLayout_product_on_Button_Quantity);
		Activity_Shopping_Quantity q = started(Activity_Shopping_Quantity.class);
		assertEquals("1", text(q, R.id.Shopping_Quantity_EditText_product_quantity));
		// After these four keys, the pad shows the units (checked next), and the row later shows
		// the quantity 35.
		for (int id : new int[] { R.id.Shopping_Quantity_LL_pad_row_4_col_3, R.id.Shopping_Quantity_LL_pad_row_1_col_3, R.id.Shopping_Quantity_LL_pad_row_2_col_2,
				R.id.Shopping_Quantity_LL_pad_row_4_col_1 })
			q.findViewById(id).performClick();
		// the pad now shows the units of GET_UNITES
		assertEquals("kilogramme", text(q, R.id.Shopping_Quantity_LL_pad_row_1_col_1));
		q.findViewById(R.id.Shopping_Quantity_LL_pad_row_1_col_2).performClick();
		// Picks the unit at row 1, column 2, which the row then shows as "g", and validates with
		// the button bearing this id.
		q.findViewById(R.id.button_Infos_Banc_Supp).performClick();
		App.waitFor(q::isFinishing, 5000);
		assertEquals("35", text(row("Farine"), R.id.Shopping_List_RelativeLayout_TextView_quantity_off));
		assertEquals("g", text(row("Farine"), R.id.Shopping_List_RelativeLayout_TextView_unite_off));
	}

	@Test
	public void changeCategory() throws Exception {
		add(JULIEN, "Sirop de menthe");
		open(JULIEN);
		select("Sirop de menthe", R.id.Shopping_List_LinearLayout_product_on_Button_Category);
		Activity_Shopping_Category c = started(Activity_Shopping_Category.class);
		ListView lv = c.findViewById(R.id.Shopping_Category_ListView);
		// The product's current category is checked. Clicking the parent row of another category's
		// check selects that category.
		assertEquals(View.VISIBLE, check(lv, "Boissons").getVisibility());
		((View) check(lv, "Divers").getParent()).performClick();
		assertEquals(View.VISIBLE, check(lv, "Divers").getVisibility());
		// rows drawn again keep the new check
		((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		assertEquals(View.GONE, check(lv, "Boissons").getVisibility());
		assertEquals(View.VISIBLE, check(lv, "Divers").getVisibility());
		c.findViewById(R.id.Shopping_Category_Button_Validate).performClick();
		App.waitFor(c::isFinishing, 5000);
		assertEquals("Divers", categoryOf("Sirop de menthe"));
	}

	@Test
	public void deleteOneAndDeleteCrossedOut() throws Exception {
		// Added remotely before the list opens, so the three products are in the first load.
		for (String label : new String[] { "Jambon", "Poulet", "Saumon" }) add(JULIEN, label);
		open(JULIEN);
		select("Jambon", R.id.Shopping_List_LinearLayout_product_on_Button_Supp);
		App.waitFor(() -> row("Jambon") == null, 5000);
		swipe("Poulet");
		// Waits on the product's crossed-out flag in the adapter, not on the row views.
		App.waitFor(() -> product("Poulet").getRaye(), 5000);
		swipe("Saumon");
		App.waitFor(() -> product("Saumon").getRaye(), 5000);
		list.findViewById(R.id.Shopping_List_Button_Delete_Raye).performClick();
		App.waitFor(() -> row("Poulet") == null && row("Saumon") == null, 5000);
		assertEquals(View.GONE, list.findViewById(R.id.Shopping_List_Button_Delete_Raye).getVisibility());
	}

	@Test
	public void offerAddedFromItsDetailShowsInTheList() {
		open(JULIEN);
		// Reads the count from the first word of the title: "3 produits" gives 3.
		int count = Integer.parseInt(text(list, R.id.Shopping_List_TextView_Title).split(" ")[0]);
		offerButton();
		assertEquals(list.getString(R.string.shopping_list_offer_added), ShadowToast.getTextOfLatestToast());
		assertEquals("Hygiène et entretien", categoryOf("Savon Lumen"));
		// count + 1 is summed before the string is appended: with count 3 this reads "4 produit",
		// which also matches "4 produits".
		assertTrue(text(list, R.id.Shopping_List_TextView_Title).startsWith(count + 1 + " produit"));
		// The same button on the same offer now removes the product that the first call added.
		offerButton();
		assertEquals(list.getString(R.string.shopping_list_offer_removed), ShadowToast.getTextOfLatestToast());
		assertNull(row("Savon Lumen"));
		assertTrue(text(list, R.id.Shopping_List_TextView_Title).startsWith(count + " produit"));
	}

	// ---- helpers

	private Activity tab(int index) {
		portal.getTabHost().setCurrentTab(index);
		App.idle();
		return App.current(portal);
	}

	/** The list screen is shown in the tab with the list received. */
	private boolean listShown() {
		// Stores the current tab activity in list even when the check fails, so the last screen
		// seen stays available.
		list = App.current(portal);
		return list instanceof Activity_Shopping_List && ((ListView) list.findViewById(android.R.id.list)).getAdapter() != null;
	}

	private void open(String[] member) {
		App.login(portal, member[0], member[1]);
		tab(SHOPPING);
		App.waitFor(this::listShown, 5000);
	}

	/** Claire signs in with the login screen opened by this button. */
	private void login(Activity from, int button) {
		from.findViewById(button).performClick();
		Activity_Profile_Login login = App.next(from, Activity_Profile_Login.class);
		((EditText) login.findViewById(R.id.editTextEmail_Compte_Identification)).setText(CLAIRE[0]);
		((EditText) login.findViewById(R.id.editTextPassword_Compte_Identification)).setText(CLAIRE[1]);
		login.findViewById(R.id.Compte_Identification_RL_Button_Valide).performClick();
		// Waits up to 10 s for the login to finish and return to from. The portal is then hidden
		// and shown so the current tab resumes with the member signed in.
		App.back(from, login, 10000);
		App.hide(portal);
		App.show(portal);
	}

	/** Opens the detail of the offer "Savon Lumen" over the wheel, taps its list button and closes it. */
	private void offerButton() {
		// The offer is only available once the offers have loaded; the detail is opened with
		// OffreType 1.
		App.waitFor(() -> Datas.getInstance().getOffer("104") != null, 5000);
		Intent intent = new Intent(portal, Activity_Offers_Detail.class).putExtra("OfferId", "104").putExtra("OffreType", 1);
		Activity_Offers_Detail detail = App.start(Activity_Offers_Detail.class, intent);
		// Cleared so the wait below ends only on this click's toast.
		ShadowToast.reset();
		detail.findViewById(R.id.Offre_Description_Bouton_Liste).performClick();
		App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		// Finishing the detail by hand and hiding and showing the portal makes the list resume and
		// show the change.
		detail.finish();
		App.hide(portal);
		App.show(portal);
	}

	/** The row (product or category) that shows this label, or null. */
	private View row(String label) {
		ListView lv = list.findViewById(android.R.id.list);
		// Measures and lays out the ListView at its current size, so its children reflect adapter
		// changes without waiting for a frame. Only rows laid out on screen are searched.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			// Rows without a tag are skipped. A match is either a product label or a category
			// label; text returns null when the row lacks that view.
			if (r.getTag() != null && (label.equals(text(r, R.id.Shopping_List_RelativeLayout_TextView_product_off))
					|| label.equals(text(r, R.id.Shopping_List_LinearLayout_instructions_off_TextView))))
				return r;
		}
		return null;
	}

	private Product product(String label) {
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Product p = (Product) lv.getAdapter().getItem(i);
			// In the adapter, type 0 items are products and type 1 items are category headers;
			// other items are ignored.
			if (p != null && p.getType() == 0 && label.equals(p.getLabel())) return p;
		}
		return null;
	}

	private String categoryOf(String label) {
		String category = null;
		ListView lv = list.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Product p = (Product) lv.getAdapter().getItem(i);
			// Walks the adapter in order and remembers the last header seen. For [header A, X,
			// header B, Y], Y gives B. The result is null if the product is absent or no header
			// comes before it.
			if (p != null && p.getType() == 1) category = p.getLabel();
			if (p != null && p.getType() == 0 && label.equals(p.getLabel())) return category;
		}
		return null;
	}

	/** Taps the product, which opens its row, then the row's button (0: none). */
	private void select(String label, int button) {
		ListView lv = list.findViewById(android.R.id.list);
		View r = row(label);
		// A down and an up at the same point, 10 px below the row's top, make a tap on the row.
		// The button is clicked only after that tap has opened the row.
		touch(lv, MotionEvent.ACTION_DOWN, 50, r.getTop() + 10);
		touch(lv, MotionEvent.ACTION_UP, 50, r.getTop() + 10);
		if (button != 0) r.findViewById(button).performClick();
	}

	private void swipe(String label) {
		ListView lv = list.findViewById(android.R.id.list);
		int y = row(label).getTop() + 10;
		// A horizontal move from x 20 to x 220 in two 100-px steps at a fixed height, which is
		// read as a swipe on that row.
		touch(lv, MotionEvent.ACTION_DOWN, 20, y);
		touch(lv, MotionEvent.ACTION_MOVE, 120, y);
		touch(lv, MotionEvent.ACTION_MOVE, 220, y);
		touch(lv, MotionEvent.ACTION_UP, 220, y);
	}

	private static void touch(View v, int action, float x, float y) {
		// Gives the down and event times the same current uptime and no meta state. The event is
		// recycled after dispatch because it came from obtain.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		// Returns null when the view is absent, which row relies on to test both label views.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** The activity the list started (not for result), created and resumed. */
	private static <T extends Activity> T started(Class<T> type) {
		// Reads from the application's shadow rather than the portal's, because these screens are
		// started from the list or the quantity screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return App.start(type, intent);
	}

	/** The check mark of a category row of the category screen. */
	private static View check(ListView lv, String category) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		for (int i = 0; i < lv.getChildCount(); i++)
			if (category.equals(text(lv.getChildAt(i), R.id.Shopping_Category_Item_TextView)))
				return lv.getChildAt(i).findViewById(R.id.Shopping_Category_Item_Coche);
		// Fails with the category name when no laid-out row shows it.
		throw new AssertionError(category);
	}

	private static void add(String[] member, String label) throws Exception {
		send(member, "AJOUT_PRODUIT", "LIBELLE_PRODUIT", label);
	}

	/** A request to the replacement from another device of the member. */
	private static void send(String[] member, String op, String name, String value) throws Exception {
		// Builds the request as
		// <op><ID_MEMBRE>id</ID_MEMBRE><PASS_MEMBRE>password</PASS_MEMBRE><name>value</name></op>
		// from the member array.
		String xml = "<" + op + "><ID_MEMBRE>" + member[2] + "</ID_MEMBRE><PASS_MEMBRE>" + member[1] + "</PASS_MEMBRE><" + name + ">" + value + "</" + name + "></" + op + ">";
		HttpURLConnection c = (HttpURLConnection) new URL(App.server().getBaseUrl() + "/ws_mvec.asmx/ExecuteRequest").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// Posted as the form field strXML, URL-encoded in UTF-8, the same way for every
			// operation.
			o.write(("strXML=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code waits for the reply; any status other than 200 fails the test
		// before it goes on.
		assertEquals(200, c.getResponseCode());
	}
}
