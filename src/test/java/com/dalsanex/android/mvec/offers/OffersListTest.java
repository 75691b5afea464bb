package com.dalsanex.android.mvec.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_List;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.dalsanex.android.webservices.communication.Https;

/** The offers tab: its list, as the wheel shows it, against the web-service replacement. */
@RunWith(RobolectricTestRunner.class)
public class OffersListTest {

	static final List<String> ROWS = Arrays.asList("Offres de remboursement", "Café Moulin Bréhat | Yaourts Laiterie des Brumes",
			"Jus Verger du Val | Savon Lumen", "Réductions en caisse", "Bière Brasserie Quillac | Pâtes Oriel");

	private Tab_Activity_Portal portal;
	private Activity_Offers_List list;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		App.reset();
		portal = App.launch();
		list = (Activity_Offers_List) App.current(portal);
		lv = (ListView) list.findViewById(R.id.Les_Offres_Liste_RL_RL_liste_LV_modr);
		waitForList();
	}

	@Test
	public void listShowsBannerAndBothSectionsWithDaysLogosAndFavourites() {
		assertEquals("6 offres disponibles", text(lv, R.id.Les_Offres_Liste_RL_RL_liste_titre2));
		View banner = list.findViewById(R.id.Les_Offres_Liste_RL_Information);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Nouveau", text(banner, R.id.Les_Offres_Liste_RL_Information_RL_TV));
		list.findViewById(R.id.Les_Offres_Liste_RL_Information_RL_IV_croix).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		View row = row(1);
		assertEquals("71jrs", text(row, R.id.Les_Offres_Liste_Item_Left_LL_TV)); // ends in 70 days: the last day counts
		assertEquals("2 € remboursés pour 2 packs", text(row, R.id.Les_Offres_Liste_Item_Right_Reduction));
		App.waitFor(() -> ((ImageView) row(1).findViewById(R.id.Les_Offres_Liste_Item_Left_Logo)).getDrawable() != null, 5000);
		assertEquals(R.drawable.shopping_list_favorite_off, favourite(row(1), R.id.Les_Offres_Liste_Item_Left_favorite));
	}

	@Test
	public void rowsShowOpenAndReportTheirOwnOffersWhileScrolling() {
		List<String> seen = new ArrayList<>();
		lv.setSelection(0);
		App.idle();
		for (int step = 0; step < 60 && seen.size() < ROWS.size(); step++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				int pos = lv.getFirstVisiblePosition() + i - 1;
				if (pos < 0 || pos >= ROWS.size())
					continue;
				View row = lv.getChildAt(i);
				assertEquals("row " + pos, ROWS.get(pos), shown(row));
				if (seen.contains(ROWS.get(pos)))
					continue;
				seen.add(ROWS.get(pos));
				row.performClick();
				View right = row.findViewById(R.id.Les_Offres_Liste_Item_Right_Background);
				if (right == null) {
					assertEquals("-1", Activity_Offers_List.eventDatas);
					continue;
				}
				String left = (String) row.findViewById(R.id.Les_Offres_Liste_Item_Left_Titre).getTag();
				assertEquals("row " + pos, left, Activity_Offers_List.eventDatas);
				tap(right);
				Intent detail = shadowOf(list).getNextStartedActivity();
				assertEquals(Activity_Offers_Detail.class.getName(), detail.getComponent().getClassName());
				assertEquals(row.findViewById(R.id.Les_Offres_Liste_Item_Right_Titre).getTag(), detail.getStringExtra("OfferId"));
				assertEquals(pos < 3 ? 1 : 4, detail.getIntExtra("OffreType", 0));
			}
			lv.scrollListBy(30);
			App.idle();
		}
		assertEquals(ROWS, seen);
	}

	@Test
	public void listReloadsWhenFlaggedAndIsRedrawnOnReturn() {
		App.login(list, "claire.martin@example.fr", "Claire44");
		WebServices.ajoutOffreListe(1, "fr", User.getInstance().getIdMemb(), User.getInstance().getPassMemb(), "102", "1");
		try {
			// not flagged: the cache is drawn again
			pauseResume();
			assertEquals(R.drawable.shopping_list_favorite_off, favourite(row(1), R.id.Les_Offres_Liste_Item_Right_favorite));

			// a failed download keeps the flag and tells the member; the next return retries
			String server = System.getProperty(Https.SERVER_PROPERTY);
			System.setProperty(Https.SERVER_PROPERTY, "http://127.0.0.1:1");
			Datas.getInstance().setDownloadLists(true);
			pauseResume();
			App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			assertEquals(list.getString(R.string.error_communication), ShadowToast.getTextOfLatestToast());
			System.setProperty(Https.SERVER_PROPERTY, server);
			assertEquals(true, Datas.getInstance().getDownloadLists());
			pauseResume();
			waitForList();
			App.waitFor(() -> !Datas.getInstance().getDownloadLists(), 10000);
			assertEquals(R.drawable.shopping_list_favorite_on, favourite(row(1), R.id.Les_Offres_Liste_Item_Right_favorite));
		} finally {
			WebServices.supprOffreListe(1, "fr", User.getInstance().getIdMemb(), User.getInstance().getPassMemb(), "102", "1");
		}
	}

	@Test
	public void commentFaireOpensTheTutorial() {
		row(0).findViewById(R.id.Les_Offres_Liste_LL_comment_faire).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(Activity_Tutorial.class.getName(), started.getComponent().getClassName());
		assertNull(started.getExtras());
	}

	private void waitForList() {
		App.waitFor(() -> list.findViewById(R.id.Les_Offres_Liste_RL_RL_liste).getVisibility() == View.VISIBLE && lv.getChildCount() > 1, 10000);
	}

	/** The wheel left and shown again, as when a screen it started closes. */
	private void pauseResume() {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(portal);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(portal);
		App.idle();
	}

	/** The view of adapter row pos, scrolled into view. */
	private View row(int pos) {
		lv.setSelection(pos + 1);
		App.idle();
		return lv.getChildAt(pos + 1 - lv.getFirstVisiblePosition());
	}

	private static String shown(View row) {
		TextView title = (TextView) row.findViewById(R.id.Les_Offres_Liste_RL_TV_liste_titre);
		if (title != null)
			return title.getText().toString();
		return text(row, R.id.Les_Offres_Liste_Item_Left_Titre) + " | " + text(row, R.id.Les_Offres_Liste_Item_Right_Titre);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int favourite(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
