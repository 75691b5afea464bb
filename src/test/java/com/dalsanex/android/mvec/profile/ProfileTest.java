/*
 * Drives the account tab of the wheel from start to finish under Robolectric, against a
 * web-service replacement started fresh for each test. setUp points Https at that server through a
 * system property and clears the stored user. It then walks from Activity_Main through the splash
 * and brand screens until the portal is reached. Tests click real views, type into EditTexts and
 * check toasts, result codes, the User and Datas singletons and the database. Screens opened over
 * the wheel go through full and shown, which hide the portal while the screen runs and show it
 * again once the screen finishes, so the portal is paused and resumed around that screen. Changes
 * meant to reach the server are confirmed by signing in again with App.login and reading the User
 * singleton.
 */
package com.dalsanex.android.mvec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.participation.Activity_Valide_IbanBic;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.universe_informations.Activity_Informations;
import com.dalsanex.android.mvec.universe_profile.*;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.dalsanex.android.webservices.communication.Https;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import wsreplacement.WsReplacement;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * CLAIRE is the account most tests sign in with, using the password "Claire44". IBAN is the
	 * accepted IBAN; the one rejected in bankDetails differs from it only in its last digit.
	 */
	private static final String CLAIRE = "claire.martin@example.fr", IBAN = "FR7630006000011234567890189";

	/**
	 * Started in setUp and stopped in tearDown, so data one test changes on it is not seen by the
	 * next.
	 */
	private WsReplacement server;
	/**
	 * The root activity: the splash, brand and portal screens are reached through it, and signing
	 * out returns to it.
	 */
	private Activity_Main main;
	/**
	 * Reassigned after a sign-out, because main then opens a new portal that tab(), full and shown
	 * must use.
	 */
	private Tab_Activity_Portal portal;

	/** The wheel reached from the app's start, against a fresh replacement (its data is changed by the jobs). */
	@Before
	public void setUp() throws Exception {
		App.reset();
		App.server();
		server = WsReplacement.start(0);
		// Set before Activity_Main starts, so every request from the first screen onward goes to
		// this replacement.
		System.setProperty(Https.SERVER_PROPERTY, server.getBaseUrl());
		// Stores "0" and two empty strings as the user before the app starts, so a sign-in left by
		// an earlier test does not carry over.
		Database.getInstance(RuntimeEnvironment.getApplication()).updateUser("0", "", "");
		main = App.start(Activity_Main.class, new Intent());
		// Waits up to 10 s for the splash screen started from main to finish and control to return
		// to main.
		App.back(main, App.next(main, Activity_Splashscreen.class), 10000);
		Activity_Brand brand = App.next(main, Activity_Brand.class);
		// Closing the brand screen with its cross is what lets main go on to the portal, read on
		// the next line.
		brand.findViewById(R.id.Cross).performClick();
		App.back(main, brand, 5000);
		portal = App.next(main, Tab_Activity_Portal.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logIn() {
		Activity account = tab();
		assertTrue(account instanceof Activity_Profile_Main);
		Activity_Profile_Login login = full(account, R.id.textView_Compte_Connection_Button_Connecte, Activity_Profile_Login.class);
		// Three rejected attempts, each recognised by its toast: an empty email, an email without
		// a domain, then a known email with a wrong password.
		logIn(login, "", "x", R.string.error_email_pass_vides);
		logIn(login, "claire.martin", "x", R.string.error_email_format);
		logIn(login, CLAIRE, "wrong", R.string.error_email_pass);
		// Clears the offers so the later assertNotNull shows that this sign-in loaded them again.
		Datas.getInstance().setListe_offres_modr(null);
		// The email field still holds CLAIRE from the last failed attempt, so only the password is
		// retyped.
		type(login, R.id.editTextPassword_Compte_Identification, "Claire44");
		login.findViewById(R.id.Compte_Identification_RL_Button_Valide).performClick();
		shown(login);
		assertTrue(User.getInstance().isConnected());
		assertEquals(CLAIRE, Database.getInstance(portal).selectEmail());
		assertNotNull(Datas.getInstance().getListe_offres_modr());
		assertTrue(App.current(portal) instanceof Activity_Profile_Home);
	}

	/** Main's own check when the member signed in from another tab (after a visit to Login). */
	@Test
	public void signedInElsewhere() {
		Activity login = full(tab(), R.id.textView_Compte_Connection_Button_Connecte, Activity_Profile_Login.class);
		login.findViewById(R.id.Compte_Identification_RL_Button_Return).performClick();
		shown(login);
		// Signs in without going through the account tab's screens, so Activity_Profile_Main must
		// detect the sign-in by itself.
		App.login(portal, CLAIRE, "Claire44");
		// Switching to another tab and then back through tab() reselects the account tab, which is
		// when the check runs.
		portal.getTabHost().setCurrentTab(Tab_Activity_Portal.ID_TAG_OFFERS);
		assertTrue(tab() instanceof Activity_Profile_Home);
	}

	@Test
	public void logOut() {
		Activity home = home();
		// The sign-out button asks for confirmation; the assertions below show that the negative
		// button is the one that signs out.
		home.findViewById(R.id.Compte_Connecte_RL_Encart_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle();
		// Signing out finishes the portal and returns to main, so the portal is fetched again
		// before tab() is used.
		App.back(main, portal, 5000);
		assertFalse(User.getInstance().isConnected());
		assertEquals("", User.getInstance().getTitreMemb());
		assertEquals("", Database.getInstance(portal).selectEmail());
		portal = App.next(main, Tab_Activity_Portal.class);
		assertTrue(tab() instanceof Activity_Profile_Main);
	}

	@Test
	public void createAccount() {
		Activity_Profile_Subscription sub = full(tab(), R.id.textView_Compte_Connection_Button_Inscris, Activity_Profile_Subscription.class);
		sub.findViewById(R.id.Compte_Inscription_TV_Read_CGU).performClick();
		// The terms link starts Activity_Informations for a result; its intent is read from main's
		// shadow and carries 1600 in the "requestCode" extra.
		Intent cgu = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Informations.class.getName(), cgu.getComponent().getClassName());
		assertEquals(1600, cgu.getIntExtra("requestCode", 0));

		// Parallel to values: the field at ids[i] receives values[i].
		int[] ids = { R.id.Compte_Inscription_ET_Nom, R.id.Compte_Inscription_ET_Prenom, R.id.Compte_Inscription_ET_Pseudo,
				R.id.Compte_Inscription_ET_Email, R.id.Compte_Inscription_ET_Mobile, R.id.Compte_Inscription_ET_Cp,
				R.id.Compte_Inscription_ET_Ville, R.id.Compte_Inscription_ET_Pays, R.id.Compte_Inscription_ET_Pass1,
				R.id.Compte_Inscription_ET_Pass2 };
		String[] values = { "Durand", "Léa", "lead", "lea.durand@example.fr", "0611223344", "44000", "Nantes", "France", "Lea1", "Lea1" };
		for (int i = 0; i < ids.length; i++)
			type(sub, ids[i], values[i]);
		int ok = R.id.Compte_Inscription_Button_Valide;
		// Every field is filled but no civility is chosen, so required fields are still reported.
		// Clicking Mme clears that error, and the next click then shows the email-format error.
		says(sub, ok, R.string.error_champs_requis);
		sub.findViewById(R.id.Compte_Inscription_IV_Mme).performClick();
		// From here each step fixes the field reported by the last toast and breaks the next one,
		// so the validation order is checked: email, password confirmation, mobile, terms,
		// existing account.
		type(sub, R.id.Compte_Inscription_ET_Email, "lea.durand@example");
		says(sub, ok, R.string.error_email_format);
		type(sub, R.id.Compte_Inscription_ET_Email, CLAIRE);
		type(sub, R.id.Compte_Inscription_ET_Pass2, "Lea2");
		says(sub, ok, R.string.error_confirm_pass);
		type(sub, R.id.Compte_Inscription_ET_Pass2, "Lea1");
		// A 9-digit number is rejected; the international form with spaces, on the next step, is
		// accepted.
		type(sub, R.id.Compte_Inscription_ET_Mobile, "061122334");
		says(sub, ok, R.string.error_mobile);
		type(sub, R.id.Compte_Inscription_ET_Mobile, "+33 6 11 22 33 44");
		says(sub, ok, R.string.Compte_Modification_Alert_CGU);
		sub.findViewById(R.id.Compte_Inscription_IV_CGU).performClick();
		// CLAIRE's email already has an account on the replacement, so the account is only created
		// after switching to a new email.
		says(sub, ok, R.string.error_account_exist);
		type(sub, R.id.Compte_Inscription_ET_Email, "lea.durand@example.fr");
		says(sub, ok, R.string.error_account_created);
		shown(sub);
		// The screen finishes with result 701, and the new member gets id "3" and is signed in.
		assertEquals(701, shadowOf(sub).getResultCode());
		assertEquals("3", User.getInstance().getIdMemb());
		assertTrue(User.getInstance().isConnected());
		// Each recorded tracker event is an array: one must carry the account-creation label at
		// index 1 and the new id at index 2.
		assertTrue(GoogleAnalyticsTracker.getInstance().getEvents().stream().anyMatch(e -> "Création compte".equals(e[1]) && "3".equals(e[2])));
		// the new member's screens then send the new member
		Activity habits = full(App.current(portal), R.id.Compte_Connection_RL_Button_Habitudes_Achats, Activity_Profile_Habitudes_Achats.class);
		// Flips the first row's switch (child 1 of the row). The save only succeeds if the habits
		// screen sends the newly created member.
		switchOf(((ViewGroup) habits.findViewById(R.id.HabitudesAchats_Content)).getChildAt(0)).performClick();
		says(habits, R.id.Compte_Modification_Button_Valide, R.string.update_profile_ok);
	}

	@Test
	public void editPersonalInformation() {
		Activity info = full(home(), R.id.Compte_Connection_RL_Button_Infos_Persos, Activity_Profile_Peronnal_Info.class);
		// An emptied name must be refused before any request is sent.
		type(info, R.id.editTextNom_Compte_Modification, "");
		says(info, R.id.Compte_Modification_Button_Valide, R.string.error_champs_requis);
		type(info, R.id.editTextNom_Compte_Modification, "Martin-Leroy");
		type(info, R.id.editTextVille_Compte_Modification, "Rezé");
		says(info, R.id.Compte_Modification_Button_Valide, R.string.update_profile_ok);
		shown(info);
		Activity home = App.current(portal);
		// Home's banner shows the first name followed by the new surname, so Home picked up the
		// change when shown again.
		assertEquals("Claire Martin-Leroy", text(home, R.id.textView_Compte_Connecte_Encart_Nom));
		// Signing in again reloads the User from the replacement, which proves that the city was
		// saved on the server, not only in memory.
		App.login(portal, CLAIRE, "Claire44");
		assertEquals("Rezé", User.getInstance().getVilleAdresse());
	}

	@Test
	public void bankDetails() {
		Activity banc = full(home(), R.id.Compte_Connection_RL_Button_Infos_Bancaires, Activity_Profile_Banc_Info.class);
		int ok = R.id.Compte_Infos_Banc_Button_Valide, box = R.id.Compte_Infos_Banc_ImageView_checkbox;
		// Ticking the box alone gives the Compte_Infos_Banc_msg toast. It is unticked again before
		// the details are typed.
		banc.findViewById(box).performClick();
		says(banc, ok, R.string.Compte_Infos_Banc_msg);
		banc.findViewById(box).performClick();
		// The last digit differs from IBAN, which breaks the IBAN checksum and gives error_iban.
		type(banc, R.id.Compte_Infos_Banc_EditText_Iban, "FR7630006000011234567890188");
		says(banc, ok, R.string.error_iban);
		type(banc, R.id.Compte_Infos_Banc_EditText_Iban, IBAN);
		// The space inside the BIC makes it rejected; the same letters without the space are
		// accepted.
		type(banc, R.id.Compte_Infos_Banc_EditText_Bic, "AGRI FRPP");
		says(banc, ok, R.string.error_bic);
		type(banc, R.id.Compte_Infos_Banc_EditText_Bic, "AGRIFRPP");
		banc.findViewById(ok).performClick();
		shown(banc);
		// 301 is the result this screen sets after a successful save.
		assertEquals(301, shadowOf(banc).getResultCode());
		App.login(portal, CLAIRE, "Claire44");
		assertEquals(IBAN, User.getInstance().getIbanMemb());
		assertEquals("AGRIFRPP", User.getInstance().getBicMemb());
	}

	/** The participation flow's bank step (a member without bank details) opens this screen and reads what it hands back. */
	@Test
	public void bankDetailsForAParticipation() {
		// Signs in a member who has no bank details, so the participation step opens the bank
		// screen.
		App.login(portal, "julien.roux@example.fr", "Julien85");
		Activity step = App.start(Activity_Valide_IbanBic.class, new Intent());
		Activity banc = App.next(step, Activity_Profile_Banc_Info.class);
		// The delete button is hidden when the screen is opened from this step.
		assertEquals(View.GONE, banc.findViewById(R.id.button_Infos_Banc_Supp).getVisibility());
		type(banc, R.id.Compte_Infos_Banc_EditText_Iban, IBAN);
		type(banc, R.id.Compte_Infos_Banc_EditText_Bic, "AGRIFRPP");
		banc.findViewById(R.id.Compte_Infos_Banc_Button_Valide).performClick();
		App.back(step, banc, 5000);
		assertEquals(IBAN, text(step, R.id.Participation_Valider_TV_Iban_Numero));
		assertEquals("AGRIFRPP", text(step, R.id.Participation_Valider_TV_Bic_Numero));
		// The details are only handed back to the step. The member's stored IBAN stays empty, so
		// this path saved nothing to the account.
		assertEquals("", User.getInstance().getIbanMemb());
	}

	@Test
	public void shoppingHabits() {
		Activity habits = full(home(), R.id.Compte_Connection_RL_Button_Habitudes_Achats, Activity_Profile_Habitudes_Achats.class);
		ViewGroup rows = (ViewGroup) habits.findViewById(R.id.HabitudesAchats_Content);
		// Each of the four rows is a ViewGroup whose child 1 is its switch (see switchOf).
		assertEquals(4, rows.getChildCount());
		switchOf(rows.getChildAt(1)).performClick();
		habits.findViewById(R.id.Habitudes_Achats_RL_Mes_Marques).performClick();
		// After Mes marques is opened, child 1 of the first row holds its brand rows; each brand
		// row has its label at child 0 and its switch at child 1.
		ViewGroup breakfast = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals("Moulin Bréhat", ((TextView) ((ViewGroup) breakfast.getChildAt(0)).getChildAt(0)).getText().toString());
		switchOf(breakfast.getChildAt(0)).performClick();
		switchOf(breakfast.getChildAt(1)).performClick();
		habits.findViewById(R.id.Compte_Modification_Button_Valide).performClick();
		shown(habits);
		App.login(portal, CLAIRE, "Claire44");
		User user = User.getInstance();
		// Each switch flips the stored status. The second store ends at "1"; the first brand ends
		// at "0" and the second at "1".
		assertEquals("1", user.getListeEnseignesInformation().get(1).getStatut_enseigne());
		assertEquals("0", user.getListeMarquesInformation().get(0).getListeMarques().get(0).getStatut_marque());
		assertEquals("1", user.getListeMarquesInformation().get(0).getListeMarques().get(1).getStatut_marque());
	}

	@Test
	public void changePassword() {
		Activity info = full(home(), R.id.Compte_Connection_RL_Button_Infos_Persos, Activity_Profile_Peronnal_Info.class);
		info.findViewById(R.id.button_Compte_Modification_changePass).performClick();
		Activity pass = App.next(info, Activity_Profile_Modif_Pass.class);
		int ok = R.id.Compte_Modify_Password_Button_Valide;
		// Both fields are empty at this point, so the required-fields toast comes first.
		says(pass, ok, R.string.error_champs_requis);
		type(pass, R.id.Compte_Modify_Password_EditText_1, "Claire45");
		type(pass, R.id.Compte_Modify_Password_EditText_2, "Claire46");
		says(pass, ok, R.string.error_confirm_pass);
		type(pass, R.id.Compte_Modify_Password_EditText_2, "Claire45");
		says(pass, ok, R.string.update_profile_ok);
		App.back(info, pass, 5000);
		// The stored password changes as soon as the change is accepted, before the personal-info
		// screen is saved.
		assertEquals("Claire45", Database.getInstance(portal).selectPassword());
		// an unconfirmed password is not sent by a later save
		info.findViewById(R.id.button_Compte_Modification_changePass).performClick();
		pass = App.next(info, Activity_Profile_Modif_Pass.class);
		type(pass, R.id.Compte_Modify_Password_EditText_1, "Claire47");
		type(pass, R.id.Compte_Modify_Password_EditText_2, "Claire48");
		says(pass, ok, R.string.error_confirm_pass);
		pass.findViewById(R.id.Compte_Modify_Password_Button_Return).performClick();
		App.back(info, pass, 5000);
		says(info, R.id.Compte_Modification_Button_Valide, R.string.update_profile_ok);
		App.login(portal, CLAIRE, "Claire45");
	}

	/** Signed out, she signs in again with the password the server mailed her: her screens send her new sign-in. */
	@Test
	public void signInAgainAfterSignOut() {
		Activity info = full(home(), R.id.Compte_Connection_RL_Button_Infos_Persos, Activity_Profile_Peronnal_Info.class);
		// Leaves the info screen with Return so that Home is shown again and its sign-out button
		// can be reached.
		info.findViewById(R.id.Compte_Modification_Button_Return).performClick();
		shown(info);
		App.current(portal).findViewById(R.id.Compte_Connecte_RL_Encart_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.back(main, portal, 5000);
		portal = App.next(main, Tab_Activity_Portal.class);
		Activity_Profile_Login login = full(tab(), R.id.textView_Compte_Connection_Button_Connecte, Activity_Profile_Login.class);
		login.findViewById(R.id.Compte_Identification_RL_Forgotten_Password).performClick();
		Activity forgot = App.next(login, Activity_Profile_Pass_Forgotten.class);
		type(forgot, R.id.Compte_Password_Forgotten_EditText_Email, CLAIRE);
		// The replacement's reset mail is read from standard output. System.out is swapped for
		// this buffer only during the click and put back in finally, even if the toast check
		// fails.
		PrintStream out = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		System.setOut(new PrintStream(mail, true));
		try {
			says(forgot, R.id.Compte_Password_Forgotten_Button_Valide, R.string.get_password_ok);
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* cross line breaks, and the group keeps the first run of non-space
		// characters after "new password ". For example, "...new password Xy9z\n..." gives "Xy9z".
		// If the phrase is absent, the whole output is left unchanged.
		String pass = mail.toString().replaceAll("(?s).*new password (\\S+).*", "$1");
		App.back(login, forgot, 5000);
		type(login, R.id.editTextEmail_Compte_Identification, CLAIRE);
		type(login, R.id.editTextPassword_Compte_Identification, pass);
		login.findViewById(R.id.Compte_Identification_RL_Button_Valide).performClick();
		shown(login);
		// The personal-info save after this sign-in must use the mailed password; signing in with
		// it again on the last lines proves that the city reached the server.
		info = full(App.current(portal), R.id.Compte_Connection_RL_Button_Infos_Persos, Activity_Profile_Peronnal_Info.class);
		type(info, R.id.editTextCp_Compte_Modification, "44400");
		type(info, R.id.editTextVille_Compte_Modification, "Rezé");
		says(info, R.id.Compte_Modification_Button_Valide, R.string.update_profile_ok);
		shown(info);
		// The name was not retyped, so the banner keeps the original first name and surname.
		assertEquals("Claire Martin", text(App.current(portal), R.id.textView_Compte_Connecte_Encart_Nom));
		App.login(portal, CLAIRE, pass);
		assertEquals("Rezé", User.getInstance().getVilleAdresse());
	}

	@Test
	public void forgottenPassword() {
		Activity_Profile_Login login = full(tab(), R.id.textView_Compte_Connection_Button_Connecte, Activity_Profile_Login.class);
		login.findViewById(R.id.Compte_Identification_RL_Forgotten_Password).performClick();
		Activity forgot = App.next(login, Activity_Profile_Pass_Forgotten.class);
		int ok = R.id.Compte_Password_Forgotten_Button_Valide;
		// The first address has no domain, the second is well formed but unknown, and the third is
		// a known member.
		type(forgot, R.id.Compte_Password_Forgotten_EditText_Email, "julien.roux");
		says(forgot, ok, R.string.error_email_format);
		type(forgot, R.id.Compte_Password_Forgotten_EditText_Email, "julie.roux@example.fr");
		says(forgot, ok, R.string.get_password_ko_account_email_error);
		type(forgot, R.id.Compte_Password_Forgotten_EditText_Email, "julien.roux@example.fr");
		says(forgot, ok, R.string.get_password_ok);
		App.waitFor(forgot::isFinishing, 5000);
		// The screen finishes by itself after success, with result 501.
		assertEquals(501, shadowOf(forgot).getResultCode());
	}

	@Test
	public void refunds() {
		Activity home = home();
		home.findViewById(R.id.Compte_Connection_RL_Button_Remboursement).performClick();
		// The list is opened by hand from the intent the click recorded; see refundList.
		Activity_Profile_Remboursements_Liste list = refundList();
		ListAdapter adapter = rows(list);
		assertEquals(4, adapter.getCount());
		// Rows are built straight from the adapter: row 2 is the refused claim and row 1 is in
		// progress.
		View refused = adapter.getView(2, null, null);
		assertEquals("Savon Lumen", text(refused, R.id.Mes_Remboursements_Item_TV_Nom_Produit));
		assertEquals("Refusée", text(refused, R.id.Mes_Remboursements_Item_Cartouche_TV_Icone_En_Cours));
		assertEquals("En cours de traitement", text(adapter.getView(1, null, null), R.id.Mes_Remboursements_Item_Cartouche_TV_Icone_En_Cours));
		refused.performClick();
		Activity detail = App.next(list, Activity_Profile_Remboursements_Detail.class);
		assertEquals("Savon Lumen", text(detail, R.id.Mes_Remboursements_Details_TV_Titre));
		assertEquals("Participation refusée.", text(detail, R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Votre_Virement));
		TextView more = (TextView) detail.findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_Suite);
		assertEquals("\nLe ticket de caisse est illisible.", more.getText().toString());
		// The extra reason text must use the same typeface as the title.
		assertEquals(((TextView) detail.findViewById(R.id.Mes_Remboursements_Details_TV_Titre)).getTypeface(), more.getTypeface());
		// The button with this id is only offered on finished claims. On the refused one it
		// removes the claim: the list closes and is reopened with 3 rows, and Home's badge then
		// reads "2".
		detail.findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_Button_Desactive_Notifs).performClick();
		App.back(list, detail, 5000);
		shown(list);
		// shown waited for the old list to finish, and the portal started a new one, which
		// refundList reads and opens again.
		assertEquals(3, rows(refundList()).getCount());
		assertEquals("2", text(App.current(portal), R.id.textView_Compte_Connection_Cartouche));
	}

	@Test
	public void refundDetailFollowsItsStatus() {
		home().findViewById(R.id.Compte_Connection_RL_Button_Remboursement).performClick();
		Activity_Profile_Remboursements_Liste list = refundList();
		int archive = R.id.Mes_Remboursements_Details_Contenu_Effectue_Button_Desactive_Notifs;
		// Row 1 is still running, so its detail hides the archive button. Row 3 is paid, so it
		// shows the button and the IBAN the money went to.
		rows(list).getView(1, null, null).performClick();
		Activity running = App.next(list, Activity_Profile_Remboursements_Detail.class);
		assertEquals(View.GONE, running.findViewById(archive).getVisibility());
		assertEquals("Participation reçue.\nRemboursement sous six semaines.", text(running, R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Votre_Virement));
		rows(list).getView(3, null, null).performClick();
		Activity paid = App.next(list, Activity_Profile_Remboursements_Detail.class);
		assertEquals(View.VISIBLE, paid.findViewById(archive).getVisibility());
		assertEquals(paid.getString(R.string.iban) + " : FR7617569000410412785531049", text(paid, R.id.Mes_Remboursements_Details_Contenu_Effectue_Suite));
	}

	@Test
	public void memberPhoto() {
		ImageView photo = (ImageView) home().findViewById(R.id.Image_View_Perso);
		// The photo is loaded asynchronously, so the test waits for a bitmap before reading its
		// width (4 px).
		App.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable, 3000);
		assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	// ---- helpers

	private Activity tab() {
		// idle lets the tab's activity be created and resumed before App.current reads it.
		portal.getTabHost().setCurrentTab(Tab_Activity_Portal.ID_TAG_MON_COMPTE);
		App.idle();
		return App.current(portal);
	}

	/** Claire signed in, the account tab open on Home. */
	private Activity home() {
		App.login(portal, CLAIRE, "Claire44");
		Activity home = tab();
		// On failure, the message names the activity that was found instead.
		assertTrue(String.valueOf(home), home instanceof Activity_Profile_Home);
		return home;
	}

	/** The screen a click starts over the wheel; the wheel is hidden meanwhile, as the system does. */
	private <T extends Activity> T full(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		T screen = App.next(from, type);
		App.hide(portal);
		return screen;
	}

	/** Waits for the screen over the wheel to finish, then shows the wheel again. */
	private void shown(Activity screen) {
		// Uses a 10 s limit because some screens finish only after a server reply.
		App.waitFor(screen::isFinishing, 10000);
		App.show(portal);
	}

	private Activity_Profile_Remboursements_Liste refundList() {
		// Robolectric only records started activities, so the intent the click sent through the
		// portal is read here and the list is started by hand with App.start.
		Intent intent = shadowOf((Activity) portal).getNextStartedActivity();
		assertEquals(Activity_Profile_Remboursements_Liste.class.getName(), intent.getComponent().getClassName());
		Activity_Profile_Remboursements_Liste list = App.start(Activity_Profile_Remboursements_Liste.class, intent);
		App.hide(portal);
		// The adapter is set only once the list has loaded, so rows returns null until then.
		App.waitFor(() -> rows(list) != null, 5000);
		return list;
	}

	private static ListAdapter rows(Activity list) {
		return ((ListView) list.findViewById(R.id.Mes_Remboursements_Liste_Contenu_RL_Liste_Detail)).getAdapter();
	}

	/**
	 * Types both fields and expects the given toast. Fields keep their text between calls.
	 */
	private static void logIn(Activity login, String email, String pass, int message) {
		type(login, R.id.editTextEmail_Compte_Identification, email);
		type(login, R.id.editTextPassword_Compte_Identification, pass);
		says(login, R.id.Compte_Identification_RL_Button_Valide, message);
	}

	/** Clicks, then waits for the message to be the latest toast. */
	private static void says(Activity screen, int button, int message) {
		// Clears old toasts so an identical toast from an earlier click cannot match. The latest
		// dialog is recorded so that a dialog opened by this click, such as a progress dialog,
		// must be dismissed before the wait ends.
		ShadowToast.reset();
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(button).performClick();
		String expected = RuntimeEnvironment.getApplication().getString(message);
		try {
			App.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())
					&& (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()), 10000);
		} catch (AssertionError e) {
			// On timeout, compares the texts first so the failure reports the toast actually
			// shown, then rethrows the timeout.
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
			throw e;
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Accepts an Activity or a View as the place to look; any other type would fail the View cast.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * A switch row keeps its label at child 0 and its switch at child 1.
	 */
	private static View switchOf(View row) {
		return ((ViewGroup) row).getChildAt(1);
	}
}
