package com.dalsanex.android.mvec.webservices;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.webservices.ws.AjoutOffreListe;
import com.dalsanex.android.mvec.webservices.ws.AjoutProduit;
import com.dalsanex.android.mvec.webservices.ws.DisableParticipation;
import com.dalsanex.android.mvec.webservices.ws.GetGeolocOffre;
import com.dalsanex.android.mvec.webservices.ws.GetHabitudesAchats;
import com.dalsanex.android.mvec.webservices.ws.GetListeCourses;
import com.dalsanex.android.mvec.webservices.ws.GetListeOffreDetail;
import com.dalsanex.android.mvec.webservices.ws.GetListeOffres;
import com.dalsanex.android.mvec.webservices.ws.GetMQode;
import com.dalsanex.android.mvec.webservices.ws.GetMessSynchro;
import com.dalsanex.android.mvec.webservices.ws.GetMessageInfo;
import com.dalsanex.android.mvec.webservices.ws.GetNouveauMdp;
import com.dalsanex.android.mvec.webservices.ws.GetParticipationMembre;
import com.dalsanex.android.mvec.webservices.ws.GetPortailIdentification;
import com.dalsanex.android.mvec.webservices.ws.GetPortailPub;
import com.dalsanex.android.mvec.webservices.ws.GetUnites;
import com.dalsanex.android.mvec.webservices.ws.GetValidateIban;
import com.dalsanex.android.mvec.webservices.ws.SetParticipation;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.dalsanex.android.mvec.webservices.ws.ShareOperation;
import com.dalsanex.android.mvec.webservices.ws.SupprOffreListe;
import com.dalsanex.android.mvec.webservices.ws.SupprProduit;
import com.dalsanex.android.mvec.webservices.ws.SupprProduitsRayes;
import com.dalsanex.android.mvec.webservices.ws.UpdateProduit;
import com.dalsanex.android.webservices.communication.Https;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Classe d'interfaçage des WebServices (MQ et K1)
 */
public class WebServices {

	/**
	 * These fields are shared by every method of the class. Each public call overwrites
	 * xml_parameter, xml_response and ws_status, and executeURL replaces nameValuePairs, so a
	 * value left by one call is replaced by the next.
	 */
	private static K1_WS_Status ws_status = null;
	private static List<NameValuePair> nameValuePairs = null;
	private static String xml_parameter = "";
	private static String xml_response = "";

	// ************************************************************************
	// M E T H O D S
	// ************************************************************************

	/**
	 * 
	 * @param xml_parameter
	 *            : flux xml
	 * @param language
	 *            : langage de communication
	 * @param ws_name
	 *            : web services name (mq or k1)
	 * @return flux Xml
	 */
	private static String executeURL(String xml_parameter, String language,
			String ws_name) {

		// This local hides the static field of the same name; the static one is set only by the
		// public methods, from this method's return value. The result is "" when ws_name is
		// neither "WS_MQ" nor "WS_K1" or when anything in the chosen branch throws.
		String xml_response = "";

		// The login and password are the same for every call and every member; member credentials,
		// where needed, travel inside strXML instead.
		String strLogin = "YOUR_WS_LOGIN";
		String strPass = "YOUR_WS_PASSWORD";
		String strIdLangue = language;

		// Calling ExecuteRequest method
		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "strLogin=" + strLogin);

		// Only a mask is logged for the password; the login and language are logged in clear in
		// debug builds.
		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "strPass=***");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "strIdLangue=" + strIdLangue);

		// A fresh list is built on every request. The service expects exactly these four form
		// fields: the fixed login and password, the request XML as the strXML value, and the
		// language passed through unchanged as strIdLangue.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("strLogin", strLogin));
		nameValuePairs.add(new BasicNameValuePair("strPass", strPass));
		nameValuePairs.add(new BasicNameValuePair("strXML", xml_parameter));
		nameValuePairs.add(new BasicNameValuePair("strIdLangue", strIdLangue));

		// WS MessageQuest
		if ("WS_MQ".equals(ws_name)) {

			// The switch value is the literal 3, so only the production URL is ever called. Cases
			// 1 and 2 and the default run only if the literal is edited.
			try {

				// Environnement : 1 = developpement, 2 = recette, 3 = production
				switch (3) {

				// Developpement
				case 1:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url mq dev : "
										+ "https://mq-recette.example:4433/ws.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://mq-recette.example:4433/ws.asmx/ExecuteRequest", nameValuePairs,
							"UTF-8");
					break;

				// Recette
				case 2:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url mq recette : "
										+ "https://mq-recette.example:4433/ws.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://mq-recette.example:4433/ws.asmx/ExecuteRequest",
							nameValuePairs, "UTF-8");
					break;

				// Production
				case 3:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url mq prod : "
										+ "https://mq.example/ws.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://mq.example/ws.asmx/ExecuteRequest", nameValuePairs,
							"UTF-8");
					break;

				// Reached only with a literal outside 1 to 3; no request is sent and the response
				// stays empty.
				default:
					xml_response = "";
					break;

				}

				// On decode la reponse (car html...)
				CharSequence csq = Html.fromHtml(xml_response);
				// fromHtml turns entities such as &lt; and &gt; back into < and >, so the decoders
				// receive XML text. toString drops the span styling. An empty response stays
				// empty.
				xml_response = csq.toString();

			} // try
			catch (Exception e) {

				// Valeur Defaut
				xml_response = "";

				// Aussi on cree l'objet status
				ws_status = new K1_WS_Status(103, "Http error");

				// Any exception in the request or in the HTML decoding ends here: the response
				// becomes "" and ws_status is set to 103 "Http error". The exception itself is
				// logged only in debug builds.
				if (Config.HCNX_DEBUG)
					Log.e(WebServices.class.toString(), "Excpetion", e);

			}

		} // ws_name.equals("WS_MQ") == true

		// K1 WS
		else if ("WS_K1".equals(ws_name)) {

			// Same literal 3 as for MQ: only the production K1 URL is called unless the literal
			// changes.
			try {

				// Environnement : 1 = developpement, 2 = recette, 3 = production
				switch (3) {

				// Developpement
				case 1:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url k1 dev : "
										+ "https://k1-recette.example:4433/ws_mvec.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://k1-recette.example:4433/ws_mvec.asmx/ExecuteRequest", nameValuePairs,
							"UTF-8");
					break;

				// Recette
				case 2:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url recette : "
										+ "https://k1-recette.example:4433/ws_mvec.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://k1-recette.example:4433/ws_mvec.asmx/ExecuteRequest", nameValuePairs,
							"UTF-8");
					break;

				// Production
				case 3:
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(),
								"call url prod : "
										+ "https://k1.example/ws_mvec.asmx/ExecuteRequest");
					xml_response = Https.executePostURL_ssl(
							"https://k1.example/ws_mvec.asmx/ExecuteRequest", nameValuePairs,
							"UTF-8");
					break;

				default:
					xml_response = "";
					break;

				}

				// On decode la reponse (car html...)
				CharSequence csq = Html.fromHtml(xml_response);
				// Same entity decoding as the MQ branch; both services are handled identically
				// apart from the URL.
				xml_response = csq.toString();

			} // try
			catch (Exception e) {

				// Valeur Defaut
				xml_response = "";

				// Aussi on cree l'objet status
				ws_status = new K1_WS_Status(103, "Http error");

				// Same failure handling as the MQ branch: empty response, status 103, and a log
				// line only in debug builds.
				if (Config.HCNX_DEBUG)
					Log.e(WebServices.class.toString(), "Excpetion", e);

			}

		} // ws_name.equals("WS_K1") == true

		// An unknown ws_name skips both branches, sends nothing and leaves ws_status as it was.
		return xml_response;

	} // executeURL()

	/**
	 * 
	 * @param xml
	 *            : xml a patcher ou pas selons besoins (...)
	 * @return xml xml patche si besoin ou xml inchange
	 */
	private static String patchHCD(String xml) {

		// WS Kiozeo : on regarde si doit etre patche ou pas
		if (xml != null && !("".equals(xml))) {

			// On retire l'en-tete xml
			if (xml.contains("?>")) {

				// Each request's XML passes through here before it is sent. When it holds "?>",
				// everything up to and including the last "?>" is dropped, not just the first one.
				// Example: "<?xml version=\"1.0\"?><Req/>" has its last "?>" at index 19, so
				// substring(21) leaves "<Req/>".
				int i = xml.lastIndexOf("?>");
				xml = xml.substring(i + 2);

			} else {

				if (Config.HCNX_DEBUG)
					Log.i(WebServices.class.toString(), "Matches KO");

				// With no "?>" marker, the first 38 characters are removed whatever they are. A
				// 50-character string keeps only its last 12 characters. A string of 38 characters
				// or fewer is returned unchanged.
				if (xml.length() > 38) {

					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(), "Length > 38");

					xml = xml.substring(38);
				} else {
					if (Config.HCNX_DEBUG)
						Log.i(WebServices.class.toString(), "Length < 38");
				}

			}

		} else {
			// A null or empty input becomes "", so callers always receive a non-null string and
			// the request still goes out with an empty strXML.
			xml = "";
		}

		return xml;

	} // patchHCD()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param idParticipation
	 *            : Id de la participation (ou ""si la participation doit etre
	 *            enlevée de l'espace personnel
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status disableParticipation(int ws_mode,
			String language, String idParticipation) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Every public method below follows the same steps: build the request XML for ws_mode
			// 1, strip its header with patchHCD, post it, then decode the reply into ws_status.
			// This one posts to the MQ service.
			xml_parameter = DisableParticipation
					.build_Xml_Trame(idParticipation);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			// Any ws_mode other than 1 still posts a request, only with an empty strXML, and the
			// reply is still decoded.
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_MQ");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"disableParticipation : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		// The literal 1 means the decoder always runs and the default branch is never reached.
		// That default would report 100 in debug builds and 103 in release.
		case 1:
			ws_status = DisableParticipation.decode_Xml_Trame(xml_response,
					idParticipation);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG)
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		// Debug builds call the status getters here, so ws_status must be non-null at this point
		// for them.
		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // disableParticipation()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_offer
	 *            : Id de l'offre
	 * 
	 * @param id_type_offre
	 *            : Id type de l'offre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getGeolocOffre(int ws_mode, String language,
			String id_offer, String id_type_offre, String latitude,
			String longitude) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The coordinates are sent as given, as strings. The decoder receives the offer id and
			// type but not the coordinates. This call posts to K1.
			xml_parameter = GetGeolocOffre.build_Xml_Trame(id_offer,
					id_type_offre, latitude, longitude);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getGeolocOffre : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetGeolocOffre.decode_Xml_Trame(xml_response,
					id_offer, id_type_offre);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getGeolocOffre()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getHabitudesAchats(int ws_mode, String language) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The builder takes no arguments; only the language in strIdLangue varies between
			// calls. Posts to K1.
			xml_parameter = GetHabitudesAchats.build_Xml_Trame();
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getHabitudesAchats : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetHabitudesAchats.decode_Xml_Trame(xml_response);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getHabitudesAchats()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : id membre
	 * 
	 * @param pass_membre
	 *            : mdp membre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getListeCourses(int ws_mode, String language,
			String id_membre, String pass_membre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The member id and password go inside strXML, next to the fixed service login in the
			// form fields. Posts to K1.
			xml_parameter = GetListeCourses.build_Xml_Trame(id_membre,
					pass_membre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getListeCourses : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetListeCourses.decode_Xml_Trame(xml_response);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getListeCourses()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_offer
	 *            : Id de l'offre
	 * 
	 * @param id_type_offre
	 *            : Id type de l'offre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getListeOffreDetail(int ws_mode,
			String language, String id_offer, String id_type_offre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The same offer id and type sent in the request are passed again to the decoder.
			// Posts to K1.
			xml_parameter = GetListeOffreDetail.build_Xml_Trame(id_offer,
					id_type_offre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getListeOffreDetail : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetListeOffreDetail.decode_Xml_Trame(xml_response,
					id_offer, id_type_offre);

			// The null check only adds a log line; the status itself is left unchanged.
			if (ws_status == null) {
				if (Config.HCNX_DEBUG)
					Log.i(WebServices.class.toString(), "ws_status is null");
			}

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getListeOffreDetail()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_memb
	 *            : id membre ou "" falcultatif
	 * 
	 * @param id_type_offre
	 *            : id type d'offre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getListeOffres(int ws_mode, String language,
			String id_memb, String id_type_offre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// id_memb may be "" and is only sent. The decoder receives id_type_offre alone. Posts
			// to K1.
			xml_parameter = GetListeOffres.build_Xml_Trame(id_memb,
					id_type_offre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getListeOffres : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:

			ws_status = GetListeOffres.decode_Xml_Trame(xml_response,
					id_type_offre);
			if (ws_status == null) {
				if (Config.HCNX_DEBUG)
					Log.i(WebServices.class.toString(), "ws_status is null");

			}
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getListeOffres()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getMessageInfo(int ws_mode, String language) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The builder takes no arguments. Posts to K1, and a null result from the decoder is
			// only logged.
			xml_parameter = GetMessageInfo.build_Xml_Trame();
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getMessageInfo : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetMessageInfo.decode_Xml_Trame(xml_response);

			if (ws_status == null) {
				if (Config.HCNX_DEBUG)
					Log.i(WebServices.class.toString(), "ws_status is null");

			}
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getMessageInfo()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : id membre
	 * 
	 * @param id_offre
	 *            : id offre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getMQode(int ws_mode, String language,
			String id_membre, String id_offre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Posts to the MQ service, not K1. The decoder receives only the response, not the
			// member or offer id.
			xml_parameter = GetMQode.build_Xml_Trame(id_membre, id_offre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_MQ");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "getMQode : xml_response="
					+ xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetMQode.decode_Xml_Trame(xml_response);

			if (ws_status == null) {
				if (Config.HCNX_DEBUG)
					Log.i(WebServices.class.toString(), "ws_status is null");

			}
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getMQode()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param email
	 *            : email entré par le membre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getNouveauMdp(int ws_mode, String language,
			String email) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The email is sent as entered. Posts to K1.
			xml_parameter = GetNouveauMdp.build_Xml_Trame(email);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getNouveauMdp : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetNouveauMdp.decode_Xml_Trame(xml_response);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getNouveauMdp()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param login
	 *            : login membre
	 * 
	 * @param password
	 *            : password membre
	 * 
	 * @param id_os
	 *            : id os
	 * 
	 * @param id_device
	 *            : id device
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getPortailIdentfication(int ws_mode,
			String language, Context context, String login, String password,
			String id_os, String id_device) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// context is not part of the request; only the decoder uses it. The member login and
			// password travel in strXML. Posts to K1.
			xml_parameter = GetPortailIdentification.build_Xml_Trame(login,
					password, id_os, id_device);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getPortailIdentfication : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetPortailIdentification.decode_Xml_Trame(context,
					xml_response);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getPortailIdentfication()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_memb
	 *            : id membre
	 * 
	 * @param id_mecanique
	 *            : id mecanique
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getParticipationMembre(int ws_mode,
			String language, String id_memb, int id_mecanique) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// id_mecanique is an int here, unlike the other ids, which are strings. Posts to K1.
			xml_parameter = GetParticipationMembre.build_Xml_Trame(id_memb,
					id_mecanique);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getParticipationMembre : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetParticipationMembre.decode_Xml_Trame(xml_response);
			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getParticipationMembre()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getPortailPub(int ws_mode, String language) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Posts to the MQ service. The builder takes no arguments.
			xml_parameter = GetPortailPub.build_Xml_Trame();
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_MQ");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "getPortailPub : xml_response="
					+ xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetPortailPub.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getPortailPub()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param iban
	 *            : iban entré par le membre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getValidateIban(int ws_mode, String language,
			String iban) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The IBAN is sent as entered, to the MQ service.
			xml_parameter = GetValidateIban.build_Xml_Trame(iban);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_MQ");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getValidateIban : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetValidateIban.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getValidateIban()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param datas
	 *            : donnees de la participation
	 * 
	 * @param screenList
	 *            : liste transmise avec la participation
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status setParticipation(int ws_mode, String language,
			Datas datas, ArrayList<String> screenList) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Both the participation data and screenList go into one request to the MQ service.
			xml_parameter = SetParticipation.build_Xml_Trame(datas,
					screenList);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_MQ");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"setParticipation : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = SetParticipation.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // setParticipation()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param user
	 *            : objet user (representant le membre)
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status setProfilMemb(int ws_mode, String language,
			UserTmp user) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The whole user object is turned into one request; this call posts to K1.
			xml_parameter = SetProfileMembre.build_Xml_Trame(user);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"setProfilMemb : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = SetProfileMembre.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // setProfilMemb()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param email
	 *            : email entré par le membre
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status shareOperation(int ws_mode, String language,
			String email) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The email is sent as entered. Posts to K1.
			xml_parameter = ShareOperation.build_Xml_Trame(email);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.e(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"shareOperation : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = ShareOperation.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // shareOperation()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * 
	 * @param pass_membre
	 *            : de type string
	 * 
	 * @param label
	 *            : cf declaration
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status ajoutProduit(int ws_mode, String language,
			String id_membre, String pass_membre, String label) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// label is passed to the decoder as well as sent, so the decoder gets the same label
			// value that went out. Posts to K1.
			xml_parameter = AjoutProduit.build_Xml_Trame(id_membre,
					pass_membre, label);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ajoutProduit : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = AjoutProduit.decode_Xml_Trame(xml_response, label);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // ajoutProduit()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * 
	 * @param pass_membre
	 *            : de type string
	 * 
	 * @param id_produit
	 *            : cf declaration
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status supprProduit(int ws_mode, String language,
			String id_membre, String pass_membre, String id_produit) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The product id is sent but not passed to the decoder. Posts to K1.
			xml_parameter = SupprProduit.build_Xml_Trame(id_membre,
					pass_membre, id_produit);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"supprProduit : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = SupprProduit.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // supprProduit()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * 
	 * @param pass_membre
	 *            : de type string
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status supprProduitsRayes(int ws_mode, String language,
			String id_membre, String pass_membre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Only the member id and password are sent; no product id is given. Posts to K1.
			xml_parameter = SupprProduitsRayes.build_Xml_Trame(id_membre,
					pass_membre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"supprProduitsRayes : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = SupprProduitsRayes.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // supprProduitsRayes()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * @param pass_membre
	 *            : cf declaration
	 * @param id_produit
	 *            : cf declaration
	 * @param libelle_produit
	 *            : cf declaration
	 * @param quantite
	 *            : cf declaration
	 * @param id_categorie
	 *            : idem
	 * @param id_unite
	 *            : idem
	 * @param raye
	 *            : idem
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status updateProduit(int ws_mode, String language,
			String id_membre, String pass_membre, String id_produit,
			String libelle_produit, String quantite, String id_categorie,
			String id_unite, String raye) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Every field, quantite and raye included, is a string and is sent as given. Posts to
			// K1.
			xml_parameter = UpdateProduit.build_Xml_Trame(id_membre,
					pass_membre, id_produit, libelle_produit, quantite,
					id_categorie, id_unite, raye);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"updateProduit : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			// The decoder receives the sent product values but not the member id, password or
			// product id.
			ws_status = UpdateProduit.decode_Xml_Trame(xml_response,
					libelle_produit, quantite, id_categorie, id_unite, raye);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // updateProduit()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getUnites(int ws_mode, String language) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The builder takes no arguments. Posts to K1.
			xml_parameter = GetUnites.build_Xml_Trame();
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getUnites : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetUnites.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getUnites()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * @param pass_membre
	 *            : cf declaration
	 * @param id_offre
	 *            : cf declaration
	 * @param type_offre
	 *            : cf declaration
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status ajoutOffreListe(int ws_mode, String language,
			String id_membre, String pass_membre, String id_offre,
			String type_offre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Offer id and type are sent with the member credentials; the decoder receives only
			// the response. Posts to K1.
			xml_parameter = AjoutOffreListe.build_Xml_Trame(id_membre,
					pass_membre, id_offre, type_offre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ajoutOffreListe : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = AjoutOffreListe.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // ajoutOffreListe()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * @param id_membre
	 *            : cf declaration
	 * @param pass_membre
	 *            : cf declaration
	 * @param id_offre
	 *            : cf declaration
	 * @param type_offre
	 *            : cf declaration
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status supprOffreListe(int ws_mode, String language,
			String id_membre, String pass_membre, String id_offre,
			String type_offre) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// Same arguments as ajoutOffreListe, sent to the same K1 service; only the request
			// builder and decoder differ.
			xml_parameter = SupprOffreListe.build_Xml_Trame(id_membre,
					pass_membre, id_offre, type_offre);
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"supprOffreListe : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = SupprOffreListe.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // supprOffreListe()

	/**
	 * 
	 * @param ws_mode
	 *            : web services communication mode (1 = xml flux)
	 * @param language
	 *            : communication langage
	 * 
	 * 
	 * @return ws_status : @see K1_WS_Status
	 */
	public static K1_WS_Status getMessSynchro(int ws_mode, String language) {

		// Service xml flux
		switch (ws_mode) {

		// Build xml trame
		case 1:

			// The builder takes no arguments. Posts to K1.
			xml_parameter = GetMessSynchro.build_Xml_Trame();
			xml_parameter = patchHCD(xml_parameter);

			break;

		// Default cannot be
		default:
			xml_parameter = "";
			break;

		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(), "xml_request="
					+ xml_parameter);

		// Execute webservice
		xml_response = executeURL(xml_parameter, language, "WS_K1");

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"getMessSynchro : xml_response=" + xml_response);

		// Select decommunication mode (for now just xml)
		switch (1) {

		case 1:
			ws_status = GetMessSynchro.decode_Xml_Trame(xml_response);

			break;

		// Dont know
		default:

			// Trace
			if (Config.HCNX_DEBUG) {
				ws_status = new K1_WS_Status(100, "Mode decommunication inconnu");
			} else {
				// Sinon
				ws_status = new K1_WS_Status(103, "Http error");
			}

			break;
		}

		if (Config.HCNX_DEBUG)
			Log.i(WebServices.class.toString(),
					"ws_status, id=" + ws_status.getStatus_id() + ", label="
							+ ws_status.getStatus_label());

		return ws_status;

	} // getMessSynchro()

} // class WebServices
