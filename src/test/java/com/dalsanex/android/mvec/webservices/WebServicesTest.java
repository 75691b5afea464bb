/*
 * Robolectric tests of the web-service layer, checking what each reply leaves in the app's shared
 * singletons. The first test calls getHabitudesAchats after App.server() and reads the brand and
 * store lists stored on the User singleton. The second sends requests to a server that is no
 * longer running and checks both the returned status and the toast on the password screen. The
 * rest pass literal XML replies straight to decode_Xml_Trame methods and read the results back
 * from Datas, User or Shopping.
 */
package com.dalsanex.android.mvec.webservices;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Pass_Forgotten;
import com.dalsanex.android.mvec.webservices.ws.GetGeolocOffre;
import com.dalsanex.android.mvec.webservices.ws.GetListeOffres;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.dalsanex.android.mvec.webservices.ws.UpdateProduit;

import wsreplacement.WsReplacement;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

	@Test
	public void habitudesAchatsFillTheMembersBrandLists() {
		App.server();
		K1_WS_Status status = WebServices.getHabitudesAchats(1, "fr");
		assertEquals(K1_WS_Status.NO_ERROR, status.getStatus_id());

		User user = User.getInstance();
		// The index 1 lookups below depend on the order the reply lists entries, so reordering the
		// served data breaks these assertions.
		assertEquals(4, user.getListeEnseignesInformation().size());
		assertEquals("Halles du Levant", user.getListeEnseignesInformation().get(1).getNom_enseigne());
		assertEquals(3, user.getListeMarquesInformation().size());
		MarqueInformation boissons = user.getListeMarquesInformation().get(1);
		assertEquals("Boissons", boissons.getCategorie_marque());
		assertEquals("#2A9D8F", boissons.getCouleur());
		assertEquals("Brasserie Quillac", boissons.getListeMarques().get(1).getNom_marque());
	}

	@Test
	public void withTheServerDownACallFailsAndTheScreenSaysSo() {
		// Starting and at once stopping a replacement yields a base URL with nothing listening
		// behind it.
		WsReplacement down = WsReplacement.start(0);
		down.stop();
		// Every later call in this test goes to that dead address through the mvec.server
		// property, so failing with ERROR_HTTP is the expected result.
		System.setProperty("mvec.server", down.getBaseUrl());

		assertEquals(K1_WS_Status.ERROR_HTTP, WebServices.getNouveauMdp(1, "fr", "claire.martin@example.fr").getStatus_id());

		Activity_Profile_Pass_Forgotten screen = App.start(Activity_Profile_Pass_Forgotten.class, new Intent());
		((EditText) screen.findViewById(R.id.Compte_Password_Forgotten_EditText_Email)).setText("claire.martin@example.fr");
		screen.findViewById(R.id.Compte_Password_Forgotten_Button_Valide).performClick();
		// The toast may only appear after performClick returns, so the test polls for up to 5000
		// before checking its text instead of asserting at once.
		App.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals(screen.getString(R.string.error_communication), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textAroundAnEscapedCharacterIsKeptWhole() {
		// The parser hands the text before, at and after "&amp;" over in separate pieces
		GetListeOffres.decode_Xml_Trame("<GET_LISTE_OFFRE><OFFRES_EN_COURS><OFFRE><ID_OFFRE>301</ID_OFFRE>"
				+ "<TITRE_OFFRE>Glaces Ben &amp; Léa</TITRE_OFFRE></OFFRE></OFFRES_EN_COURS></GET_LISTE_OFFRE>", "1");
		// The reply holds a single offer, so it is read back at index 0.
		assertEquals("Glaces Ben & Léa", Datas.getInstance().getListe_offres_modr().get(0).getTitreOperation());

		GetGeolocOffre.decode_Xml_Trame("<GET_GEOLOC_OFFRE><ENSEIGNE><NOM_ENSEIGNE>Primeurs &amp; Fils</NOM_ENSEIGNE>"
				+ "<ADR_ENSEIGNE>2 place Royale</ADR_ENSEIGNE></ENSEIGNE></GET_GEOLOC_OFFRE>", "301", "1");
		// Stores are read back under "301", the same offer id passed as the second argument to
		// decode_Xml_Trame.
		assertEquals("Primeurs & Fils", Datas.getInstance().getListStore("301").get(0).getNom_enseigne());
	}

	@Test
	public void anIndentedProfileReplyIsReadAndAnErrorKeepsTheMemberId() {
		User user = User.getInstance();
		// The newlines and indentation between tags must not stop ID_MEMBRE from being read.
		K1_WS_Status status = SetProfileMembre.decode_Xml_Trame("<SET_PROFIL_MEMBRE>\n  <ID_MEMBRE>3</ID_MEMBRE>\n</SET_PROFIL_MEMBRE>");
		assertEquals(K1_WS_Status.NO_ERROR, status.getStatus_id());
		assertEquals("3", user.getIdMemb());

		status = SetProfileMembre.decode_Xml_Trame("<SET_PROFIL_MEMBRE>\n  <ID_ERREUR>5</ID_ERREUR>\n  <LIB_ERREUR>Email</LIB_ERREUR>\n</SET_PROFIL_MEMBRE>");
		// Error id 5 maps to ERROR_ACCOUNT_EXIST, and LIB_ERREUR becomes the status label.
		assertEquals(K1_WS_Status.ERROR_ACCOUNT_EXIST, status.getStatus_id());
		assertEquals("Email", status.getStatus_label());
		// The User singleton still holds "3" from the first reply, which shows that an error reply
		// leaves the stored member id unchanged.
		assertEquals("3", user.getIdMemb());
	}

	@Test
	public void aProductUpdateAppliesItsLabel() {
		// Clearing the list first leaves this category as the only one for the update to search.
		Shopping.getInstance().clear();
		Category category = new Category();
		category.setId_category("2");
		category.setColor("#2A9D8F");
		Product product = new Product();
		product.setId_product("9");
		product.setLabel("Farine");
		category.getList_product().add(product);
		Shopping.getInstance().getShopping_list().add(category);

		UpdateProduit.decode_Xml_Trame("<UPDATE_PRODUIT><ID_PRODUIT>9</ID_PRODUIT></UPDATE_PRODUIT>", "Farine de seigle", "1", "2", "0", "0");
		// The update changes the same Product object that was added above, so reading its label
		// checks the change directly.
		assertEquals("Farine de seigle", product.getLabel());
	}
}
