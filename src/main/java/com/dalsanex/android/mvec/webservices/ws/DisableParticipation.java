package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Builds the SET_PARTICIPATION_ARCHIVE request for one participation and turns the reply into a
 * K1_WS_Status.
 */
public class DisableParticipation {
	
	// * constantes root element
	private static String ROOT_ELEMENT = "SET_PARTICIPATION_ARCHIVE";
	// * root element object
	private static Element rootElement;
	
	// * constantes element id_participation
	private static String ELEMENT_ID_PARTICIPATION = "ID_PARTICIPATION";
	// * element id_participation Object
	private static Element elementIdParticipation;

	// * le document xml
	private static Document document;
	// * le parser xml
	private static DisableParticipation_XmlParser disableParticipation_XmlParser;
	
	// * la classe qui va mapper les données 
	private static Datas datas;
	
	
	/**
	 * fonction statique qui construit la string xml en vue de l'envoi de la requete au web service
	 * @param idParticipation : id de la participation
	 * @return le flux xml en string prêt à être envoyé au serveur
	 */
	public static String build_Xml_Trame(String idParticipation) {
		// Stays empty if no document could be created, so the caller then receives an empty
		// request string.
		String s_xml = "";
				
		// * initialisation du document
		document = Hcnx_XmlBuilder.createDocument();
		// * on a bien un document
		if (document != null) {
			// * on cree la racine
			rootElement = document.createElement(ROOT_ELEMENT);
			// * on rajout le node value
			rootElement.setNodeValue(" ");
			// * on ajoute la racine au document
			document.appendChild(rootElement);
				
			// * on rajoute le element id_participation
			elementIdParticipation = document.createElement(ELEMENT_ID_PARTICIPATION);
			// A null id yields an empty ID_PARTICIPATION element, since DOM treats null text
			// content as empty.
			elementIdParticipation.setTextContent(idParticipation);
			rootElement.appendChild(elementIdParticipation);

			// * On cree la string xml
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		return s_xml;
	}
	
	
	/**
	 * fonction statique qui parse le flux xml reçu et remplis le ws_status. La recuperation des resultat se fait
	 * dans la classe parseur, qui est parsé via Xml.parse.
	 * @param xml_response : le flux xml recu au retour
	 * @param idParticipation : l'id de la participation
	 * @return le ws_status remplis suivant le resultat
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response, String idParticipation) {
		K1_WS_Status ws_status;
		
		// * on verifie que xml_response est bien rempli
		if ("".equals(xml_response) || xml_response == null){
			if (Config.HCNX_DEBUG) {
				Log.i(DisableParticipation.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
		} else {
			// * on recupere datas
			datas = Datas.getInstance();
			// * si datas pas null
			if (datas != null) {
				// * on cree le parseur
				disableParticipation_XmlParser = new DisableParticipation_XmlParser();
	
				try {
					// * on parse le xml
					Xml.parse(xml_response, disableParticipation_XmlParser);
					// The status is whatever the parser collected: -1 "ok" unless the reply
					// contains ID_ERREUR or LIB_ERREUR.
					ws_status = disableParticipation_XmlParser.getWs_status();
				} catch (SAXException e) {
						// Debug builds report a parse failure as 102, release builds as the
						// generic 103.
						if (Config.HCNX_DEBUG) {
							Log.i(DisableParticipation.class.toString(), "xml parse error : " + e.getMessage());
							ws_status = new K1_WS_Status(102,"Sax Error");
						} else {
							ws_status = new K1_WS_Status(103,"Http error");
						}
					} 
				} else {
					// Datas is only checked for presence; without an instance the reply is never
					// parsed.
					if (Config.HCNX_DEBUG) {
						Log.i(DisableParticipation.class.toString(), "datas is null");
						ws_status = new K1_WS_Status(101, "Parameter is null");
					}else{
						ws_status = new K1_WS_Status(103,"Http error");
					}
				}
		}
		
		
				
		return ws_status;
	}
	
	
	/**
	 * classe interne qui implemente hcnx_xmlparser et va parser le flux recu en reponse
	 *
	 */
	static class DisableParticipation_XmlParser implements Hcnx_XmlParser{

		/**
		 * Set on each start tag and cleared on end tags, so text after a closing tag is not read
		 * against any element.
		 */
		private String currentNode;
		
		// * les constantes relatives au retour
		private final String ID_PARTICIPATION = "ID_PARTICIPATION";		
		private final String ID_ERROR  = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		
		// * les variables en lien avec les elements du flux de reponse
		private String id_participation;
		
		// * les variables en lien avec le retour d'erreur
		private int id_error;
		private String label_error;
		
		
		
		// * l'objet ws_status
		private K1_WS_Status ws_status;
		
		
		/**
		 * Resets the status and the id at the start of every parse, so a reused parser carries
		 * nothing over from a previous reply.
		 */
		public void startDocument() throws SAXException {
			// * on instancie l'objet ws_status avec des valeurs par defaut
			ws_status = new K1_WS_Status(-1, "ok");
			// * on initialise la valeur de id_participation
			id_participation = "";
		}

		
		public void endDocument() throws SAXException {			
		}
		
		
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			// * on indique le currentNode 
			currentNode = qName;
			if (Config.HCNX_DEBUG) Log.i(DisableParticipation.class.toString(), "participation d\u00c3\u00a9sactiv\u00c3\u00a9e");
		}

		
		public void endElement(String uri, String localName, String qName) throws SAXException {
			currentNode = null;
		}

		
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}

		
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		}

		
		public void processingInstruction(String target, String data) throws SAXException {		
		}

		
		public void setDocumentLocator(Locator locator) {
			
		}

		
		public void skippedEntity(String name) throws SAXException {
		}


		/**
		 * on parcourt les elements un à un en passant sur le currentNode
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			
			if (ID_PARTICIPATION.equals(currentNode)) {	
				try{
					id_participation = String.valueOf(ch, start, length);
				} catch(IndexOutOfBoundsException e) {
					id_participation = "";
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "IndexOutOfBoundsException", e);
				} catch(NullPointerException e) {
					id_participation = "";
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(DisableParticipation.class.toString(), "id_participation = "+id_participation);
			} else if (ID_ERROR.equals(currentNode)) {	
				try {
					// A non-numeric code such as "E5" is stored as 102, so the reply still yields
					// a status code.
					id_error=Integer.parseInt(String.valueOf(ch,start,length));
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e){
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "NumberFormatException", e);
				}
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) Log.i(DisableParticipation.class.toString(), "id_error = "+id_error);
			}	else if (LABEL_ERROR.equals(currentNode)){
				try {
					label_error = String.valueOf(ch,start,length);
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(DisableParticipation.class.toString(), "NumberFormatException", e);
				}
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG) Log.i(DisableParticipation.class.toString(), "label_error = "+label_error);
			} 
		}
		
		/**
		 * fonction qui recupere le ws_status
		 * @return le ws_status
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}


		/**
		 * Required by Hcnx_XmlParser and always null here; decode_Xml_Trame reads getWs_status
		 * instead.
		 */
		@Override
		public String getWS_Status() {
			return null;
		}
		
		/**
		 * Returns the ID_PARTICIPATION text of the reply, or an empty string when that node is
		 * absent.
		 */
		public String getId_participation(){
			return id_participation;
		}
	}// fin de la classe parseur int
}
