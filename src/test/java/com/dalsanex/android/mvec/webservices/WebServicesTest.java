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
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Pass_Forgotten;

import wsreplacement.WsReplacement;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

	@Test
	public void habitudesAchatsFillTheMembersBrandLists() {
		App.server();
		K1_WS_Status status = WebServices.getHabitudesAchats(1, "fr");
		assertEquals(K1_WS_Status.NO_ERROR, status.getStatus_id());

		User user = User.getInstance();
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
		WsReplacement down = WsReplacement.start(0);
		down.stop();
		System.setProperty("mvec.server", down.getBaseUrl());

		assertEquals(K1_WS_Status.ERROR_HTTP, WebServices.getNouveauMdp(1, "fr", "claire.martin@example.fr").getStatus_id());

		Activity_Profile_Pass_Forgotten screen = App.start(Activity_Profile_Pass_Forgotten.class, new Intent());
		((EditText) screen.findViewById(R.id.Compte_Password_Forgotten_EditText_Email)).setText("claire.martin@example.fr");
		screen.findViewById(R.id.Compte_Password_Forgotten_Button_Valide).performClick();
		App.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals(screen.getString(R.string.error_communication), ShadowToast.getTextOfLatestToast());
	}
}
