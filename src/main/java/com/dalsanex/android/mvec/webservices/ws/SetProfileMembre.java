/*
 * Builds the XML request that sends a member's profile to the server under a SET_PROFIL_MEMBRE
 * root, and decodes the server's reply. build_Xml_Trame turns a UserTmp into one leaf element per
 * profile field, then an INFORMATIONS block of enseigne and marque entries, and returns the
 * serialized text, or "" when nothing could be built. decode_Xml_Trame feeds the reply to the
 * nested SAX handler, which picks up the ID_MEMBRE, ID_ERREUR and LIB_ERREUR text, then copies the
 * member id into the shared User instance only when the status shows no error. All state lives in
 * static fields (the DOM document, its nodes, the parser and the user), so each call overwrites
 * what the previous call left there. The two methods share none of that state with each other.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.EnseigneInformation;
import com.dalsanex.android.mvec.beans.Marque;
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SetProfileMembre {
	
	/**
	 * Set to the User singleton in decode_Xml_Trame. The UserTmp parameter of build_Xml_Trame has
	 * the same name and shadows this field, so building a request never reads or writes it.
	 */
	private static User user;
	/**
	 * Handler of the latest decode call. A new one is created on every call, so values parsed from
	 * an earlier reply never carry over.
	 */
	private static SetProfilMembre_XmlParser setProfilMembre_XmlParser;
	
	/**
	 * DOM tree of the most recent request, replaced on every build_Xml_Trame call by a fresh
	 * document from Hcnx_XmlBuilder.createDocument.
	 */
	private static Document document;
	
	/**
	 * Tag names of the request. The text of each constant becomes a tag in the output, so changing
	 * one changes the request format; "ID_MEMBRE" is also the tag the reply parser looks for.
	 */
	private static String ROOT_ELEMENT = "SET_PROFIL_MEMBRE";
	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static final String ELEMENT_TITRE_MEMBRE = "TITRE_MEMBRE";
	private static final String ELEMENT_NOM_MEMBRE = "NOM_MEMBRE";
	private static final String ELEMENT_PRENOM_MEMBRE = "PRENOM_MEMBRE";
	private static final String ELEMENT_NAISSANCE_MEMBRE = "NAISSANCE_MEMBRE";
	private static final String ELEMENT_TELEPHONE_MEMBRE = "TELEPHONE_MEMBRE";
	private static final String ELEMENT_EMAIL_MEMBRE = "EMAIL_MEMBRE";
	private static final String ELEMENT_PASS_MEMBRE = "PASS_MEMBRE";
	private static final String ELEMENT_NEW_PASS_MEMBRE = "NEW_PASS_MEMBRE";
	private static final String ELEMENT_IBAN_MEMBRE = "IBAN_MEMBRE";
	private static final String ELEMENT_BIC_MEMBRE = "BIC_MEMBRE";
	private static final String ELEMENT_OPTIN_MEMO_IBANBIC = "OPTIN_MEMO_IBANBIC";
	private static final String ELEMENT_OPTIN_MAIL_MEMBRE_BON_PLAN = "OPTIN_MAIL_MEMBRE_BON_PLAN";
	private static final String ELEMENT_OPTIN_SMS_MEMBRE_BON_PLAN = "OPTIN_SMS_MEMBRE_BON_PLAN";
	private static final String ELEMENT_OPTIN_MAIL_MEMBRE_REMB = "OPTIN_MAIL_MEMBRE_REMB";
	private static final String ELEMENT_OPTIN_SMS_MEMBRE_REMB = "OPTIN_SMS_MEMBRE_REMB";
	private static final String ELEMENT_PSEUDO_MEMBRE = "PSEUDO_MEMBRE";
	private static final String ELEMENT_PHOTO_MEMBRE = "PHOTO_MEMBRE";
	private static final String ELEMENT_ID_ADRESSE = "ID_ADRESSE";
	private static final String ELEMENT_RESIDENCE_BATIMENT_ADRESSE = "RESIDENCE_BATIMENT_ADRESSE";
	private static final String ELEMENT_NUMERO_ADRESSE = "NUMERO_ADRESSE";
	private static final String ELEMENT_TYPE_VOIE_ADRESSE = "TYPE_VOIE_ADRESSE";
	private static final String ELEMENT_CP_ADRESSE = "CP_ADRESSE";
	private static final String ELEMENT_VILLE_ADRESSE = "VILLE_ADRESSE";
	private static final String ELEMENT_PAYS_ADRESSE = "PAYS_ADRESSE";
	private static final String ELEMENT_INFORMATIONS = "INFORMATIONS";
	private static final String ELEMENT_ENSEIGNES_INFORMATION = "ENSEIGNES_INFORMATION";
	private static final String ELEMENT_ID_ENSEIGNE = "ID_ENSEIGNE";
	private static final String ELEMENT_STATUT_ENSEIGNE = "STATUT_ENSEIGNE";
	private static final String ELEMENT_MARQUES_INFORMATION = "MARQUES_INFORMATION";
	private static final String ELEMENT_ID_MARQUE = "ID_MARQUE";
	private static final String ELEMENT_STATUT_MARQUE = "STATUT_MARQUE";
	
	
	/**
	 * Nodes of the latest request. Each is reassigned on every build and read only inside
	 * build_Xml_Trame; inside the loops they point at the nodes of the current iteration.
	 * rootElement is the one that gets serialized.
	 */
	private static Element rootElement;
	private static Element elementIdMembre;
	private static Element elementTitreMembre;
	private static Element elementNomMembre;
	private static Element elementPrenomMembre;
	private static Element elementNaissanceMembre;
	private static Element elementTelephoneMembre;
	private static Element elementEmailMembre;
	private static Element elementPassMembre;
	private static Element elementNewPassMembre;
	private static Element elementIbanMembre;
	private static Element elementBicMembre;
	private static Element elementOptinMemoIbanBic;
	private static Element elementOptinMailMembreBonPlan;
	private static Element elementOptinSmsMembreBonPlan;
	private static Element elementOptinMailMembreRemb;
	private static Element elementOptinSmsMembreRemb;
	private static Element elementPseudoMembre;
	private static Element elementPhotoMembre;
	private static Element elementIdAdresseMembre;
	private static Element elementResBatMembre;
	private static Element elementNumeroMembre;
	private static Element elementTypeVoieMembre;
	private static Element elementCodePostalMembre;
	private static Element elementVilleMembre;
	private static Element elementPaysMembre;
	private static Element elementInformationsMembre;
	private static Element elementEnseignesInformationMembre;
	private static Element elementIdEnseigneMembre;
	private static Element elementStatutEnseigneMembre;
	private static Element elementMarquesInformationMembre;
	private static Element elementIdMarqueMembre;
	private static Element elementStatutMarqueMembre;
	
	
	/**
	 * Returns the serialized request, or "" when user is null or no document could be created, so
	 * an empty string means no request was built.
	 */
	public static String build_Xml_Trame(UserTmp user) {
		String s_xml;
		
		if (user != null) {
			// A null document ends the build at once with "", before any node is created.
			document = Hcnx_XmlBuilder.createDocument();
			if (document != null) {				
				rootElement = document.createElement(ROOT_ELEMENT);
				document.appendChild(rootElement); 
				
				// Each profile field becomes one child of the root whose text is the getter's
				// value, unconverted. The order of these appendChild calls is the order of the
				// tags in the output.
				elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
				elementIdMembre.setTextContent(user.getIdMemb());
				rootElement.appendChild(elementIdMembre);
				
				elementTitreMembre = document.createElement(ELEMENT_TITRE_MEMBRE);
				elementTitreMembre.setTextContent(user.getTitreMemb());
				rootElement.appendChild(elementTitreMembre);
				
				elementNomMembre = document.createElement(ELEMENT_NOM_MEMBRE);
				elementNomMembre.setTextContent(user.getNomMemb());
				rootElement.appendChild(elementNomMembre);
				
				elementPrenomMembre = document.createElement(ELEMENT_PRENOM_MEMBRE);
				elementPrenomMembre.setTextContent(user.getPrenomMemb());
				rootElement.appendChild(elementPrenomMembre);
				
				elementNaissanceMembre = document.createElement(ELEMENT_NAISSANCE_MEMBRE);
				elementNaissanceMembre.setTextContent(user.getNaissanceMemb());
				rootElement.appendChild(elementNaissanceMembre);
				
				elementTelephoneMembre = document.createElement(ELEMENT_TELEPHONE_MEMBRE);
				elementTelephoneMembre.setTextContent(user.getTelephoneMemb());
				rootElement.appendChild(elementTelephoneMembre);
				
				elementEmailMembre = document.createElement(ELEMENT_EMAIL_MEMBRE);
				elementEmailMembre.setTextContent(user.getEmailMemb());
				rootElement.appendChild(elementEmailMembre);
				
				elementPassMembre = document.createElement(ELEMENT_PASS_MEMBRE);
				elementPassMembre.setTextContent(user.getPassMemb());
				rootElement.appendChild(elementPassMembre);
				
				elementNewPassMembre = document.createElement(ELEMENT_NEW_PASS_MEMBRE);
				elementNewPassMembre.setTextContent(user.getNewPassMemb());
				rootElement.appendChild(elementNewPassMembre);
				
				elementIbanMembre = document.createElement(ELEMENT_IBAN_MEMBRE);
				elementIbanMembre.setTextContent(user.getIbanMemb());
				rootElement.appendChild(elementIbanMembre);
				
				elementBicMembre = document.createElement(ELEMENT_BIC_MEMBRE);
				elementBicMembre.setTextContent(user.getBicMemb());
				rootElement.appendChild(elementBicMembre);
				
				// The opt-in flags go out as whatever strings the getters return; no boolean or
				// numeric conversion happens here.
				elementOptinMemoIbanBic = document.createElement(ELEMENT_OPTIN_MEMO_IBANBIC);
				elementOptinMemoIbanBic.setTextContent(user.getOptinIbanBic());
				rootElement.appendChild(elementOptinMemoIbanBic);
				
				elementOptinMailMembreBonPlan = document.createElement(ELEMENT_OPTIN_MAIL_MEMBRE_BON_PLAN);
				elementOptinMailMembreBonPlan.setTextContent(user.getOptinInfoMailMemb());
				rootElement.appendChild(elementOptinMailMembreBonPlan);
				
				elementOptinSmsMembreBonPlan = document.createElement(ELEMENT_OPTIN_SMS_MEMBRE_BON_PLAN);
				elementOptinSmsMembreBonPlan.setTextContent(user.getOptinInfoSmsMemb());
				rootElement.appendChild(elementOptinSmsMembreBonPlan);
				
				elementOptinMailMembreRemb = document.createElement(ELEMENT_OPTIN_MAIL_MEMBRE_REMB);
				elementOptinMailMembreRemb.setTextContent(user.getOptinNotifMailMemb());
				rootElement.appendChild(elementOptinMailMembreRemb);
				
				elementOptinSmsMembreRemb = document.createElement(ELEMENT_OPTIN_SMS_MEMBRE_REMB);
				elementOptinSmsMembreRemb.setTextContent(user.getOptinNotifSmsMemb());
				rootElement.appendChild(elementOptinSmsMembreRemb);
				
				elementPseudoMembre = document.createElement(ELEMENT_PSEUDO_MEMBRE);
				elementPseudoMembre.setTextContent(user.getPseudoMemb());
				rootElement.appendChild(elementPseudoMembre);
				
				elementPhotoMembre = document.createElement(ELEMENT_PHOTO_MEMBRE);
				elementPhotoMembre.setTextContent(user.getPhotoMemb());
				rootElement.appendChild(elementPhotoMembre);
				
				// Address fields follow the member fields as flat siblings under the root, not
				// inside an address wrapper.
				elementIdAdresseMembre = document.createElement(ELEMENT_ID_ADRESSE);
				elementIdAdresseMembre.setTextContent(user.getIdAdresse());
				rootElement.appendChild(elementIdAdresseMembre);
				
				elementResBatMembre = document.createElement(ELEMENT_RESIDENCE_BATIMENT_ADRESSE);
				elementResBatMembre.setTextContent(user.getResidenceBatimentAdresse());
				rootElement.appendChild(elementResBatMembre);
				
				elementNumeroMembre = document.createElement(ELEMENT_NUMERO_ADRESSE);
				elementNumeroMembre.setTextContent(user.getNumeroAdresse());
				rootElement.appendChild(elementNumeroMembre);
				
				elementTypeVoieMembre = document.createElement(ELEMENT_TYPE_VOIE_ADRESSE);
				elementTypeVoieMembre.setTextContent(user.getTypeVoieAdresse());
				rootElement.appendChild(elementTypeVoieMembre);
				
				elementCodePostalMembre = document.createElement(ELEMENT_CP_ADRESSE);
				elementCodePostalMembre.setTextContent(user.getCpAdresse());
				rootElement.appendChild(elementCodePostalMembre);
				
				
				elementVilleMembre = document.createElement(ELEMENT_VILLE_ADRESSE);
				elementVilleMembre.setTextContent(user.getVilleAdresse());
				rootElement.appendChild(elementVilleMembre);
				
				elementPaysMembre = document.createElement(ELEMENT_PAYS_ADRESSE);
				elementPaysMembre.setTextContent(user.getPaysAdresse());
				rootElement.appendChild(elementPaysMembre);
				
				
				// INFORMATIONS is appended even when both lists are empty, so the request then
				// carries an empty INFORMATIONS element.
				elementInformationsMembre = document.createElement(ELEMENT_INFORMATIONS);
				rootElement.appendChild(elementInformationsMembre);
				
				// One ENSEIGNES_INFORMATION block per list entry, each holding ID_ENSEIGNE and
				// STATUT_ENSEIGNE; two entries give two blocks. An entry that is not an
				// EnseigneInformation makes the cast throw ClassCastException.
				for (int i = 0; i < user.getListeEnseignesInformation().size(); i++)
				{					
					elementEnseignesInformationMembre = document.createElement(ELEMENT_ENSEIGNES_INFORMATION);
					elementInformationsMembre.appendChild(elementEnseignesInformationMembre);
					
					elementIdEnseigneMembre = document.createElement(ELEMENT_ID_ENSEIGNE);
					elementIdEnseigneMembre.setTextContent(((EnseigneInformation) user.getListeEnseignesInformation().get(i)).getId_enseigne());
					elementEnseignesInformationMembre.appendChild(elementIdEnseigneMembre);
					
					elementStatutEnseigneMembre = document.createElement(ELEMENT_STATUT_ENSEIGNE);
					elementStatutEnseigneMembre.setTextContent(((EnseigneInformation) user.getListeEnseignesInformation().get(i)).getStatut_enseigne());
					elementEnseignesInformationMembre.appendChild(elementStatutEnseigneMembre);
				}
				
				// The marque groups are flattened: every Marque of every MarqueInformation gets
				// its own MARQUES_INFORMATION sibling, placed after all enseigne blocks. For
				// example, groups holding 3 and 1 marques give 4 blocks, and a group with an empty
				// list adds none.
				for (int j = 0; j < user.getListeMarquesInformation().size(); j++)
				{
					for (int k = 0; k < ((MarqueInformation) user.getListeMarquesInformation().get(j)).getListeMarques().size(); k++)
					{
						elementMarquesInformationMembre = document.createElement(ELEMENT_MARQUES_INFORMATION);
						elementInformationsMembre.appendChild(elementMarquesInformationMembre);
						
						elementIdMarqueMembre = document.createElement(ELEMENT_ID_MARQUE);
						elementIdMarqueMembre.setTextContent(((Marque) ((MarqueInformation) user.getListeMarquesInformation().get(j)).getListeMarques().get(k)).getId_marque());
						elementMarquesInformationMembre.appendChild(elementIdMarqueMembre);
						
						elementStatutMarqueMembre = document.createElement(ELEMENT_STATUT_MARQUE);
						elementStatutMarqueMembre.setTextContent(((Marque) ((MarqueInformation) user.getListeMarquesInformation().get(j)).getListeMarques().get(k)).getStatut_marque());
						elementMarquesInformationMembre.appendChild(elementStatutMarqueMembre);
					}					
				}
				
				// Serialization starts from rootElement, so only nodes reachable from the root end
				// up in the string.
				s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
			}
			else
			{
				s_xml = "";
			}
		}
		else
		{
			s_xml = "";
		}
		
		return s_xml;
	}
	
	/**
	 * Parses the server reply to SET_PROFIL_MEMBRE, copies the returned ID_MEMBRE into the User
	 * singleton when the reply carries no error, and returns the status. Debug builds report 101
	 * for a missing response or user and 102 for a SAX error. Other builds report every such
	 * failure as 103 "Http error".
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		K1_WS_Status ws_status;
		
		// "".equals(null) is false, so a null reply fails the second test instead of throwing
		// here; an empty or null reply goes to the 101/103 branch.
		if (!"".equals(xml_response) && xml_response != null) {
			// The id is written into this singleton on success, so every other holder of
			// User.getInstance() sees the new value.
			user = User.getInstance();
			
			if (user != null) {	
				// A fresh handler per call; its startDocument also resets the id and the status
				// before any element is read.
				setProfilMembre_XmlParser = new SetProfilMembre_XmlParser();
				
				try {
					// Xml.parse runs every handler callback before it returns, so the status and
					// id read next are final for this reply.
					Xml.parse(xml_response, setProfilMembre_XmlParser);
					
					// Only a reply without an error sets the id, so a failed update keeps the
					// shared user's id.
					ws_status = setProfilMembre_XmlParser.getWs_status();	    	
					if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) user.setIdMemb(setProfilMembre_XmlParser.getIdMemb());	
				} catch (org.xml.sax.SAXException e) {
					if (Config.HCNX_DEBUG) {
						Log.i(SetProfileMembre.class.toString(), "xml parse error : " + e.getMessage());
						ws_status = new K1_WS_Status (102, "Sax Error");
					} else {
						ws_status = new K1_WS_Status(103, "Http error");
					}
				}				
					
			} else {
				// No user instance means there is nowhere to store the id; in debug builds this is
				// reported as 101.
				if (Config.HCNX_DEBUG) {
					Log.i(SetProfileMembre.class.toString(), "user is null");
					ws_status = new K1_WS_Status(101, "Parameter is null user is null");
				} else {
					ws_status = new K1_WS_Status(103, "Http error");
				}
			}			
		} else {
			// Covers both a null and an empty reply.
			if (Config.HCNX_DEBUG) {
				Log.i(SetProfileMembre.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null xml_response is null");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
		}
		
		return ws_status;
	}
	
	/**
	 * SAX handler that remembers only the name of the element it is inside and stores text from
	 * the three reply tags it knows. Nested and unknown tags are ignored.
	 */
	private static class SetProfilMembre_XmlParser implements Hcnx_XmlParser
	{
		/**
		 * Tag names expected in the reply; they must match the server's case exactly, since
		 * comparison uses equals.
		 */
		private final String ID_MEMBRE = "ID_MEMBRE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";

		
		/**
		 * Created in startDocument and updated in place by characters when ID_ERREUR or LIB_ERREUR
		 * text arrives.
		 */
		private K1_WS_Status ws_status;
		
		private String idMemb;
		/**
		 * Last values read for ID_ERREUR and LIB_ERREUR. Each is pushed into ws_status as soon as
		 * it is parsed, so these fields only stage the value.
		 */
		private int id_error;
		private String label_error;
		/**
		 * Null outside any element and between a closing tag and the next opening tag.
		 */
		private String currentNode;
		
		/**
		 * Returns null; decode_Xml_Trame reads the status through getWs_status instead.
		 */
		@Override
		public String getWS_Status() {
			return null;
		}

		@Override
		public void startDocument() throws SAXException {
			// Resets before any element: a reply without ID_MEMBRE yields an id of "", and a reply
			// without ID_ERREUR keeps status id -1 with label "ok". The id is copied to the user
			// only if that status id equals K1_WS_Status.NO_ERROR.
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "StartDocument");
			idMemb = "";
			ws_status = new K1_WS_Status(-1, "ok");
		}

		@Override
		public void endDocument() throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "EndDocument");
			
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "StartElement : uri="+uri+", qName="+qName+", atts="+atts.toString());
			// The name stays set until the closing tag, where endElement clears it, so text after a
			// closing tag is not matched against any element.
			currentNode = qName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "EndElement : uri="+uri+", qName="+qName);
			// Clearing the name here is what keeps whitespace between sibling tags from being
			// stored as an id or error.
			currentNode = null;
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "startPrefixMapping : prefix="+prefix+", uri="+uri);
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "endPrefixMapping : prefix="+prefix);
			
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "IgnorableWhitespace : ch="+String.valueOf(ch)+", start="+start+", length="+length);
			
		}

		@Override
		public void processingInstruction(String target, String data)
				throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "processingInstruction : target="+target+", data="+data);
			
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "setDocumentLocator : locator="+locator);
			
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "skippedEntity : name="+name);
		}

		/**
		 * Dispatches text to whichever of the three known tags is open; text inside any other
		 * element is dropped.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "characters : ch="+String.valueOf(ch)+", start="+start+", length="+length);
			
			if (ID_MEMBRE.equals(currentNode)) {
				// String.valueOf(ch, start, length) throws IndexOutOfBoundsException for a range
				// outside the array and NullPointerException for a null array; both leave the id
				// as "".
				try {
					idMemb = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					idMemb = "";
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					idMemb = "";
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "idMemb = "+idMemb);
			} else if (ID_ERROR.equals(currentNode)) {
				
				try {
					// Integer.parseInt accepts only an optional sign and digits. For example "0"
					// gives 0, while " 12" or "E1" throws NumberFormatException and becomes 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "NumberFormatException", e);
				}
				
				// Written straight into the status, so the id decode_Xml_Trame compares against
				// NO_ERROR is the last one parsed.
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "id_error = "+id_error);
			} else if (LABEL_ERROR.equals(currentNode)) {
				try {
					// Text of LIB_ERREUR, or "Sax Error" when the character range cannot be read.
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SetProfileMembre.class.toString(), "NumberFormatException", e);
				}
				
				// Replaces the "ok" label set in startDocument, whatever the status id is.
				ws_status.setStatus_label(label_error);
				
				if (Config.HCNX_DEBUG) Log.i(SetProfileMembre.class.toString(), "label_error = "+label_error);
			}
		}
		
		/**
		 * Valid only after Xml.parse has returned; before the first startDocument it is null.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		/**
		 * Returns "" when the reply had no ID_MEMBRE text, and null only if startDocument never
		 * ran.
		 */
		public String getIdMemb() {
			return idMemb;
		}
		
		
	}	
}
