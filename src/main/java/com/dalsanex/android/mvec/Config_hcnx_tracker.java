package com.dalsanex.android.mvec;

/**
 * Classe de configuration de Hight Tracker
 *
 */

public class Config_hcnx_tracker {
	
	//******************************Configuration de l'environnement***********************************//

	//Modes
	public static final int MODE_DEV = 1;//Mode développement
	/**
	 * MODE must hold one of these three values, so keep them distinct or a mode check could match
	 * two of them.
	 */
	public static final int MODE_RECETTE = 2;//Mode Recette
	public static final int MODE_PROD = 3;//Mode Production
	
	//Choix du mode
	public static final int MODE = MODE_PROD;
	
	public static final String WS_ENVIRONNEMENT_HCNX_TRACKER = "WS_HCNX_TRACKER";
	
	/**
	 * This is a boxed Boolean, so a condition that reads it unboxes it; that works only while it
	 * stays non-null.
	 */
	public static final Boolean HCNX_TRACKER_DEBUG = false;
	
	/**
	 * There is one URL per mode, paired with it by name only, and only the production URL uses
	 * HTTPS. These fields are not final, so any class can replace them at runtime.
	 */
	public static String url_dev_hcnx_tracker = "http://tracker-dev.example/executerequest.php";
	public static String url_recette_hcnx_tracker = "http://tracker-rec.example/executerequest.php";
	public static String url_prod_hcnx_tracker = "https://tracker.example/executerequest.php";
	
	
	
	
	//**************Login & password pour l'envoi des requetes HTTP à High Tracker*********************//
	public static String STR_LOGIN_HIGH_TRACKER = "YOUR_TRACKER_LOGIN"; 
	public static String STR_PASS_HIGH_TRACKER = "YOUR_TRACKER_PASSWORD"; ;
	
	

	//*******************Dénomination des vues de l'application pour High Tracker*********************//
	
	public static String VIEW_SPLASHSCREEN = "SplashScreen";
	/**
	 * The string values are the view labels for High Tracker. The Java names can be renamed
	 * freely, but changing a text changes the label.
	 */
	public static String VIEW_PORTAL = "Accueil";
	public static String VIEW_ADVERT = "Pub";
	public static String VIEW_INFOS = "Infos";
	public static String VIEW_FAQ = "FAQ";
	
	public static String VIEW_PROFILE = "Profil";
	/**
	 * Sub-screen labels follow the pattern "Section : detail" and start with the parent view's
	 * text.
	 */
	public static String VIEW_PROFILE_LOGIN = "Profil : Connexion";
	public static String VIEW_PROFILE_FORGOTTEN_PASSWORD = "Profil : Mot de Passe oublie";
	public static String VIEW_PROFILE_MODIF_PASSWORD = "Profil : Modifier Mot de Passe";
	public static String VIEW_PROFILE_RESUME = "Profil : Resume";
	public static String VIEW_PROFILE_PERSONAL = "Profil : Infos Personnelles";
	public static String VIEW_PROFILE_BANCKING = "Profil : Infos Bancaires";
	public static String VIEW_PROFILE_HAB = "Profil : Habitudes d'Achats";
	/**
	 * Some labels carry accents and others don't. The file must be compiled with the encoding it
	 * was saved in, or these texts change.
	 */
	public static String VIEW_PROFILE_SUBSCRIPTION = "Profil : Création d'un Compte";
	public static String VIEW_PROFILE_RB_LIST = "Profil : Liste des Remboursements";
	public static String VIEW_PROFILE_RB_DETAIL = "Profil : Détails d'un Remboursement";
	
	
	public static String VIEW_OFFERS_LIST = "Liste des Offres";
	/**
	 * This label differs from VIEW_ADVERT ("Pub"), so an offer's advert and the app advert are
	 * named separately.
	 */
	public static String VIEW_OFFERS_ADD = "Pub de l'offre";
	public static String VIEW_OFFERS_BR = "Offre : Bon de Réduction";
	public static String VIEW_OFFER_DETAIL = "Détails de l'offre";
	public static String VIEW_OFFER_DETAIL_INFOS = "Détails de l'offre : Informations de l'offre";
	public static String VIEW_OFFER_DETAIL_MAP = "Détails de l'offre : Trouver un magasin";
	public static String VIEW_OFFER_DETAIL_STORE = "Détails de l'offre : Fiche Magasin";
	public static String VIEW_OFFER_DETAIL_STORE_POSITION = "Détails de l'offre : Position Magasin";
	public static String VIEW_OFFER_DETAIL_BARCODE = "Détails de l'offre : Verifier le code-barres";
	public static String VIEW_OFFER_DETAIL_SHARE_EMAIL = "Détails de l'offre : Partage Mail";
	public static String VIEW_PARTICIPATION_ELEMENTS = "Participation : Liste des Elements";
	public static String VIEW_PARTICIPATION_STEPS = "Participation : Liste des Etapes";
	public static String VIEW_PARTICIPATION_SCAN = "Participation : Code-barres";
	public static String VIEW_PARTICIPATION_PICTURE = "Participation : Prise de photo";
	public static String VIEW_PARTICIPATION_BANCKING = "Participation : Infos bancaires";
	public static String VIEW_PARTICIPATION_CONFIRM = "Participation : Confirmation";
	
	public static String VIEW_SHOPLIST = "Liste de Courses";
	public static String VIEW_SHOPLIST_CONNECTION = "Liste de Courses : Connexion";
	public static String VIEW_SHOPLIST_CATEGORY = "Liste de Courses : Catégorie";
	public static String VIEW_SHOPLIST_QUANTITY = "Liste de Courses : Quantité";
	
	public static String VIEW_TUTORIAL = "Tutoriel";
	
	
	
	//*******************Dénomination des events pour High Tracker************************************//
	
	//Généralités
	public static String EVENT_BACK_BUTTON = "Clique sur le bouton Retour";
	public static String EVENT_EXTERNAL = "Evenement Exterieur";
	
	
	//SplashScreen
	public static String EVENT_SPLASH_LAUNCH = "Lancement de l'application";//App lancée depuis une page d'attente, sans interaction.
	public static String EVENT_SPLASH_LAUNCH_NOTIF = "Lancement de l'application depuis une notification";//App lancée depuis une notification ouverte.
	
	
	//Pub
	public static String EVENT_ADVERT_WAIT = "Attente ";//L'utilisateur a choisi de regarder son écran sur la pub de l'application, à définir dans le code.
	/**
	 * This has the same text as EVENT_ADVERT_OFFER_CROSS, and both WAIT texts are also equal. Only
	 * the screen they are reported from tells them apart.
	 */
	public static String EVENT_ADVERT_CROSS = "Clique sur la croix";//L'utilisateur a choisi de passer la pub de l'application via la croix en haut à droite.
	
	//Infos
	public static String EVENT_INFOS_GO_TO_SHOPLIST = "Roue : Liste de Courses";//Sur infos, roue sur la liste des Courses
	public static String EVENT_INFOS_GO_TO_FAQ = "Roue : FAQ";//Sur infos, roue sur la FAQ
	
	//FAQ
	public static String EVENT_FAQ_GO_TO_INFOS = "Roue : Infos";//Sur FAQ, roue sur Infos
	public static String EVENT_FAQ_GO_TO_ACCOUNT = "Roue : Mon Compte";//Sur FAQ, roue sur Mon compte.
	
	
	//Page d'accueil : Portal
	public static String EVENT_PORTAL_PROFILE = "Clique sur le bouton Mon Profil";//Sur la page d'accueil, CLIC sur le bouton Mon Profil.
	public static String EVENT_PORTAL_INFOS = "Clique sur le bouton Infos";//Sur la page d'accueil, CLIC sur le bouton Infos.
	public static String EVENT_PORTAL_OFFERS = "Clique sur le bouton Mes Offres";//Sur la page d'accueil, CLIC sur le bouton Mes Offres.
	public static String EVENT_PORTAL_SHOPLIST = "Clique sur le bouton Mes Listes de Courses";//Sur la page d'accueil, CLIC sur le bouton Mes Listes de Courses.
	public static String EVENT_PORTAL_COUPON = "Clique sur le bouton Mes Coupons";//Sur la page d'accueil, CLIC sur le bouton COUPON.
	public static String EVENT_PORTAL_FID = "Clique sur le bouton Mes Cartes de Fidelite";//Sur la page d'accueil, CLIC sur le bouton Mes Cartes de Fidelité.
	
	//Mon Profil : Login
	public static String EVENT_LOGIN_PWD = "Clique sur Mot de passe oublié";//Sur Login, CLIC sur mot de passe oublié.
	public static String EVENT_LOGIN_LOGIN = "Clique sur le bouton Je me Connecte";//Sur Login, CLIC sur le bouton Je me Connecte
	public static String EVENT_LOGIN_CREATE_ACCOUNT = "Clique sur le bouton Je m'inscris";//Sur Login, CLIC sur le bouton crée un compte.
	/**
	 * This has the same text as every other "Clique sur le bouton Valider" event, so the label
	 * alone does not identify the screen.
	 */
	public static String EVENT_LOGIN_VALIDATE = "Clique sur le bouton Valider";//Sur Login, CLIC sur le bouton Valider. (Afficher Pour l'instant)
	
	//Mot de passe oublié
	public static String EVENT_PWD_VALIDATE = "Clique sur le bouton Valider";//Sur mot de passe oublié, CLIC sur le bouton Valider.
	
	
	//Liste d'Offres
	public static String EVENT_LIST_OFFERS_CLOSE_APP = "Fermeture de l'application";//On ferme l'application depuis la liste d'offres.
	public static String EVENT_LIST_OFFERS_ITEM = "Clique sur un item de la liste des offres";//De la liste des offres, CLIC sur un item...
	public static String EVENT_LIST_OFFERS_REDUCTION = "Clique sur l'item Bon de Réduction ";//Sur la liste d'offres, CLIC sur l'item Bon de réduction.
	public static String EVENT_LIST_OFFERS_TUTO = "Clique sur Comment faire ?";//Sur la liste d'offres, CLIC sur Tuto.
	/**
	 * The "Roue : ..." texts name the destination, not the source, so several screens share each
	 * of these texts.
	 */
	public static String EVENT_LIST_OFFERS_GO_TO_SHOPLIST = "Roue : Liste de Courses";//Sur la liste d'offres, roue sur Liste de Courses.
	public static String EVENT_LIST_OFFERS_GO_TO_ACCOUNT = "Roue : Mon Compte";//Sur la liste d'offres, roue sur Mon Compte.
	
	//Advert lancée depuis une offre
	public static String EVENT_ADVERT_OFFER_WAIT = "Attente ";//L'utilisateur a choisi de regarder son ecran sur la pub d'une offre, à compléter dans le code
	/**
	 * "Attente " ends with a space so that the value appended in code follows after it.
	 */
	public static String EVENT_ADVERT_OFFER_CROSS = "Clique sur la croix";//L'utilisateur a choisi de passer la pub d'une offre via la croix en haut à droite.
	
	//Popup Bon de Réduction
	public static String EVENT_LIST_OFFER_BR_CREATE = "Clique sur le bouton Je crée un compte";//Sur Bon de Réduction, l'utilisateur clique sur Je crée un compte
	public static String EVENT_LIST_OFFER_BR_CONNECT = "Clique sur le bouton Je me connecte";//Sur Bon de Réduction, l'utilisateur clique sur Je me connecte
	/**
	 * The text "Clique sur le bouton J'y Vais" is also used by EVENT_PARTICIPATION_ELEMENTS_GO.
	 */
	public static String EVENT_LIST_OFFER_BR_GO = "Clique sur le bouton J'y Vais";//Sur Bon de Réduction, l'utilisateur clique sur J'y vais !
	public static String EVENT_LIST_OFFER_BR_YES = "Clique sur le bouton Je dis Oui";//Sur Bon de Réduction, l'utilisateur clique sur Oui
		
	//Détail d'une offre  
	public static String EVENT_DETAIL_OFFER_PARTICIPATE = "Clique sur le bouton J'en Profite";//Sur Détails d'une offre, l'utilisateur clique sur J'en profite
	public static String EVENT_DETAIL_OFFER_INFOS = "Clique sur le bouton Plus d'infos";//Sur Détails d'une offre, l'utilisateur clique sur Plus d'infos.
	public static String EVENT_DETAIL_OFFER_BARCODE = "Clique sur le bouton Vérifier le code-barres";//Sur Détails d'une offre, l'utilisateur clique sur Vérifier le code-barres.
	public static String EVENT_DETAIL_OFFER_STORE = "Clique sur le bouton Trouver un magasin";//Sur Détails d'une offre, l'utilisateur clique sur Trouver un magasin.
	public static String EVENT_DETAIL_OFFER_SHARE_FACEBBOK = "Partage Facebook";//Sur Détails d'une offre, l'utilisateur clique sur le logo Facebook pour partager
	public static String EVENT_DETAIL_OFFER_SHARE_TWITTER = "Partage Twitter";//Sur Détails d'une offre, l'utilisateur clique sur le logo Twitter pour partager
	public static String EVENT_DETAIL_OFFER_SHARE_EMAIL = "Partage Email";//Sur Détails d'une offre, l'utilisateur clique sur le logo Email pour partager
	
	public static String EVENT_SHARE_EMAIL_VALIDATE = "Clique sur le bouton Valider";//Sur Partage Mail, clic sur Valider pour lancer le partage
	
	//Carte à l'affiche et Map
	public static String EVENT_MAP_ITEM_STORE = "Clique sur un item Magasin";//Sur Carte à l'affiche, clic sur un Magasin.
	
	//Fiche Magasin Simple
	public static String EVENT_STORE_PLAN = "Clique sur le bouton Afficher sur le Plan";//Sur Fiche Magasin, clic sur Afficher sur le plan.
	public static String EVENT_STORE_ROUTE = "Clique sur le bouton Calculer l'itinéraire";//Sur Fiche Magasin, clic sur Calculer l'itinéraire.
	
	//Code-barres
	public static String EVENT_BARCODE_OK = "Code-barres OK";//L'utilisateur a scanné le code-barre d'un produit
	public static String EVENT_BARCODE_KO = "Code-barres KO";//Le cam n'a pas fonctionné, pas d'ap ou problème de sécurité
	
	//Participation
	public static String EVENT_PARTICIPATION_VALID = "Clique sur le bouton Retour à la liste de Offres";//L'utilisateur a cliqué sur le bouton Retour à la liste des Offres sur la page de validation.
	public static String EVENT_PARTICIPATION_ELEMENTS_GO = "Clique sur le bouton J'y Vais";//L'utilisateur a cliqué sur le bouton J'y Vais sur la page d'éléments de participation.
	/**
	 * This ends with ": " so the step appended in code reads "... Etape suivante : 2".
	 */
	public static String EVENT_PARTICIPATION_STEPS_NEXT = "Clique sur le bouton Etape suivante : ";//L'utlisateur a cliqué sur le bouton Etape Suivante sur lapage d'étapes, à compléter dans le code, Etape spéciale si tutoriel
	public static String EVENT_PARTICIPATION_STEPS_VALIDATE = "Clique sur le bouton Valider";//L'utilisateur est sur une page de participation qui n'est ni scan ni AP, il clique sur valider pour envoyer les datas.
	
	//Participation Scan
	public static String EVENT_PARTICIPATION_STEP_SCAN = "Clique sur le bouton Scanner mon Produit";//L'utilisateur a cliqué sur le bouton scanner produits sur la page de scan pour participation
	
	//Participation AP
	public static String EVENT_PARTICIPATION_STEP_PHOTO = "Clique sur le bouton Prendre mon ticket en Photo";//L'utilisateur a cliqué sur le bouton Prendre mon ticket en Photo
	public static String EVENT_PARTICIPATION_STEP_PHOTO2 = "Clique sur le bouton Reprendre ma Photo";//L'utilisateur a cliqué sur reprendre ma photo
	public static String EVENT_PARTICIPATION_STEP_SEND = "Clique sur le bouton Envoyer";//L'utilisateur a cliqué sur le bouton Envoyer.
	
	//Participation : Prise de Photo
	public static String EVENT_PARTICIPATION_PICTURE = "Clique sur le bouton OK";//L'utilisateur a cliqué sur le bouton OK sur la page de prise de photo pendant la participation.
	
	//PArticipation : Infos bancaires
	public static String EVENT_PARTICIPATION_BANCKING_VALID = "Clique sur le bouton Je valide ma demande";//L'utilisateur a cliqué sur le bouton Je valide ma demande.
	/**
	 * This is logged on arrival when no banking details exist, not on a click.
	 */
	public static String EVENT_PARTICIPATION_BANCKING_EMPTY = "Coordonnées bancaires vides";//L'utilisateur arrive sur la page des infos bancaires et aucune coordonnées bancaires ne sont renseignées
	public static String EVENT_PARTICIPATION_BANCKING_MODIFICATION = "Modifications Coordonnées bancaires";//L'utilisateur a cliqué sur le lien modifier mes coordonnées bancaires
	
	//Remboursement
	public static String EVENT_REMBOURSEMENT_LIST = "Clique sur un item remboursement";//Clic sur un item dans la liste des remboursements
	public static String EVENT_REMBOURSEMENT_DETAIL_DISABLE = "Clique sur le bouton Désactiver les Notifications";//Remboursements Implémenter la désactivation des notifications
	
	//FAQ
	public static String EVENT_PROFILE_GO_TO_FAQ = "Roue : FAQ";//L'utilisateur clique sur la roue de navigation pour aller sur la FAQ
	public static String EVENT_PROFILE_GO_TO_OFFERS_LIST = "Roue : Les Offres";//L'utilisateur clique sur la roue de navigation pour aller sur la liste des Offres
	
	//MotPasseOublié
	public static String EVENT_PROFILE_FORGOTTEN_PASS = "Clique sur le bouton Valider";//L'utilisateur clique sur le bouton Valider sur la page du mot de passe oublié.
	
	//ModifMotDePasse
	public static String EVENT_PROFILE_MODIF_PASS = "Clique sur le bouton Valider";//L'utilisateur clique sur le bouton Valider sur la page de modification du mot de passse
	
	//InfosBancaire
	public static String EVENT_PROFILE_BACKING_SAVE = "Clique sur le bouton Valider";//L'utilisateur clique sur le bouton Valider sur la page de saisie des infos bancaires
	public static String EVENT_PROFILE_BACKING_DELETE = "Clique sur le bouton Supprimer infos bancaires";//L'utilisateur supprime ses coordonnées bancaires
	
	//InfosPerso
	public static String EVENT_PROFILE_PERSONNAL_SAVE = "Clique sur le bouton Valider";//L'utilisateur clique sur le bouton Valider sur la page de saisie des infos personnelles
	public static String EVENT_PROFILE_PERSONNAL_READ_CGU = "Clique sur Lire les CGU";//L'utilisateur clique sur le lien Lire les cgu sur le profil, page des infos perso.
	public static String EVENT_PROFILE_PERSONNAL_PASS = "Clique sur le bouton Modifier Mon Mot de Passe";//L'utilisateur clique sur le bouton pour modifier son mot de passe.
	
	//Resume
	public static String EVENT_PROFILE_RESUME_LOGOUT = "Clique sur le bouton Déconnexion";//L'utilisateur clique sur le bouton Déconnexion sur la page de résumé de son profil
	public static String EVENT_PROFILE_RESUME_RB = "Clique sur le bouton Mes Remboursements";//L'utilisateur clique sur le bouton Mes remboursement sur la page de résumé du profil.
	public static String EVENT_PROFILE_RESUME_PERSONAL_INFOS = "Clique sur le bouton Mes Infos Personnelles";//L'utilisateur clique sur le bouton Mes Infos Perso sur la page de résumé du profil.
	public static String EVENT_PROFILE_RESUME_BANCKING_INFOS = "Clique sur le bouton Mes Infos Bancaires";//L'utilisateur clique sur le bouton Mon infos Bancaires sur la page du résumé du profil.
	public static String EVENT_PROFILE_RESUME_HABS = "Clique sur le bouton Mes Habitudes d'Achats";//L'utilisateur clique sur le bouton Mes habitudes d'achats sur la page de résumé de profil.
	
	//Déconnexion
	public static String EVENT_PROFILE_LOGOUT_YES = "Deconnexion OK";
	public static String EVENT_PROFILE_LOGOUT_NO = "Deconnexion KO";
	
	//Fermeture de l'application
	public static String EVENT_APP_END_OK = "Fermeture de l'application";//L'application s'est correctement fermée.
	/**
	 * EVENT_APP_END_OK has the same text as EVENT_LIST_OFFERS_CLOSE_APP, so both closings share
	 * one label.
	 */
	public static String EVENT_APP_END_KO = "Fermeture de l'application KO";//Un problème a été recontré lors de la fermeture de l'application
	
	//Liste DE courses
	public static String EVENT_SHOPLIST_BUTTON_CATEGORY = "Clique sur le bouton Catégorie"; // sur ld C liste de courses n cree le bouton catégories
	public static String EVENT_SHOPLIST_BUTTON_QUANTITY = "Clique sur le bouton Quantité";// sur ld C liste de courses n cree le bouton quantité
	
	public static String EVENT_SHOPLIST_GO_TO_OFFERS = "Roue : Les Offres";//Sur la liste de Courses, roue sur Les Offres.
	public static String EVENT_SHOPLIST_GO_TO_INFOS = "Roue : Infos";//Sur la liste de Courses, roue sur Infos.
	
	//Liste DE courses SANS COMPTE
	public static String EVENT_SHOPLIST_CONNECTION_CONNECT = "Clique sur le bouton Je me connecte";
	public static String EVENT_SHOPLIST_CONNECTION_CREATE = "Clique sur le bouton Je crée un compte";
	/**
	 * These repeat the texts of the logged-in shopping list and of the reduction popup buttons.
	 * Only the screen they come from separates visits made with and without an account.
	 */
	public static String EVENT_SHOPLIST_CONNECTION_GO_TO_OFFERS = "Roue : Les Offres";
	public static String EVENT_SHOPLIST_CONNECTION_GO_TO_INFOS = "Roue : Infos";
	
	//Catégories
	
	public static String EVENT_SHOPLIST_CATEGORY_VALIDATE = "Clique sur le bouton Valider";//Sur catégories, clic sur valider pour fixer la catégorie
	
	//Quantité
	public static String EVENT_SHOPLIST_QUANTITY_VALIDATE = "Clique sur le bouton Valider";//Sur ma quantité, clic sur valider pour fixer la quantité
	
	//Tutoriel
	
	public static String EVENT_TUTORIAL_SKIP_TUTO = "Clique sur le bouton passer le tutoriel";//Tuto, clic sur le bouton passer le tutoriel
}
