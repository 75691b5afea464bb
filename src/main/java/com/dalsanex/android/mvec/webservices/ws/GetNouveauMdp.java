/*
 * Builds the GET_NOUVEAU_MDP request carrying a member email and decodes the server's reply into a
 * status object. build_Xml_Trame puts the email in an EMAIL_MEMBRE child under the root element
 * and serialises the root. decode_Xml_Trame checks the input, then parses it with a new
 * GetNouveauMdp_XmlParser through Android's SAX parser. That handler sets the status from the
 * ID_ERREUR and LIB_ERREUR text and keeps any EMAIL_MEMBRE text. In debug builds the handler logs
 * every SAX callback it receives.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * WebService : GET_NOUVEAU_MDP
 */
public class GetNouveauMdp {
	
	//objet de parsage XML
	private static GetNouveauMdp_XmlParser getNouveauMdp_XmlParser;
	
    //création d'un document XML
	private static Document document;     
	// nom des données pour la construction de la trame XML
	private static String ROOT_ELEMENT = "GET_NOUVEAU_MDP";
	/**
	 * Element name for the request's only child, whose text is the email passed to
	 * build_Xml_Trame.
	 */
	private static String ELEMENT_EMAIL_MEMB = "EMAIL_MEMBRE";
	
	//rootElement de mon document XML
	private static Element rootElement;
	
	//elementEmailMemb de mon document XML
	private static Element elementEmailMemb;
	
	
	/**
	 * Construction d'une trame XML complete à envoyer au serveur
	 * @param email
	 */
	public static String build_Xml_Trame(String email){
		
		// Stays empty if Hcnx_XmlBuilder returns no document, so the caller gets "" rather than
		// null.
		String s_xml = "";
		
		//création du document
		document = Hcnx_XmlBuilder.createDocument();
		
		if (document != null){
			
			//création de la rootElement
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);

			// création du noeud EMAIL_MEMBRE
			elementEmailMemb = document.createElement(ELEMENT_EMAIL_MEMB);
			elementEmailMemb.setTextContent(email);
			rootElement.appendChild(elementEmailMemb);
			
			// Serialised from the root element, which at this point holds exactly one EMAIL_MEMBRE
			// child.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}

	/**
	 * Décodage d'une trame XML complete à récupérer du serveur
	 * manipulation des données avec XMLParser
	 * retour du status par code à l'application
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		K1_WS_Status ws_status = null;
		
		// vérification de xml_response
		if( ! "".equals(xml_response) && xml_response != null ){
			
			// init du parseur xml
			getNouveauMdp_XmlParser = new GetNouveauMdp_XmlParser();
			
			// init Xml
			try {
				
				// Only the status is read back from the handler once parsing is complete. This
				// decode writes to no shared application data.
				Xml.parse(xml_response, getNouveauMdp_XmlParser);
				
				// mise en place du status de retour
				ws_status = getNouveauMdp_XmlParser.getWs_status();
				
			} catch (SAXException e) { 
				
				// Debug builds log the parse error and return 102 "Sax Error"; other builds return
				// the generic 103 "Http error".
				if(Config.HCNX_DEBUG) {
					Log.i(GetNouveauMdp.class.toString(), "xml parse error : " + e.getMessage());
					ws_status = new K1_WS_Status(102,
							"Sax Error");
				} else {
					ws_status = new K1_WS_Status(103,
							"Http error");
				}
			}
		}else{
			// Covers both null and "" input. Debug builds return 101 "Parameter is null", others
			// 103 "Http error".
			if(Config.HCNX_DEBUG) {
				Log.i(GetNouveauMdp.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101,
						"Parameter is null");

			} else {
				ws_status = new K1_WS_Status(103,
						"Http error");
			}
		}
		
		return ws_status;
	}
	
    /*******************************************************************************
     * class interne permettant le parsage XML
     *******************************************************************************/
	static class GetNouveauMdp_XmlParser implements Hcnx_XmlParser {
			
			// noeud courrant
			private String currentNode;
			
			// status du WebService
			private K1_WS_Status ws_status;
			
			//libeles des noeuds 
			private final String ID_ERROR = "ID_ERREUR";
			private final String LABEL_ERROR = "LIB_ERREUR";
			private final String EMAIL_MEMBRE = "EMAIL_MEMBRE";
			
			// données du WebService
			private int id_error;
			private String label_error;
			/**
			 * Starts as "" and startDocument does not reset it. Because each decode uses a new
			 * handler, a response without EMAIL_MEMBRE text leaves it "".
			 */
			private String email = "";
			
			
			// constructeur
			GetNouveauMdp_XmlParser() {
				super();
			}
			
			@Override
			public void startDocument() throws SAXException {
				
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "StartDocument");
				}
				
				// The default status (-1, "ok") is what decode returns when the reply contains
				// neither ID_ERREUR nor LIB_ERREUR text.
				ws_status = new K1_WS_Status(-1,
						"ok");
			}
			
			@Override
			public void endDocument() throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "EndDocument");
				}
			}
			
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes atts) throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"StartElement : uri=" + uri + ", qName=" + qName + ", atts=" + atts.toString());
				}
				// on recup le nom du noeud courrant
				currentNode = qName;
				// Resetting at each LIB_ERREUR opening lets characters append chunks without
				// carrying text over from an earlier label.
				if (LABEL_ERROR.equals(qName)) {
					label_error = "";
				}
			}
			
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "EndElement : uri=" + uri + ", qName=" + qName);
				}
				// le noeud est fermé : le texte qui suit ne lui appartient plus
				currentNode = null;
			}
			
			@Override
			public void startPrefixMapping(String prefix, String uri)
					throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "startPrefixMapping : prefix=" + prefix + ", uri=" + uri);
				}
			}
			
			@Override
			public void endPrefixMapping(String prefix) throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "endPrefixMapping : prefix=" + prefix);
				}
			}
			
			@Override
			public void ignorableWhitespace(char[] ch, int start, int length)
					throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"IgnorableWhitespace : ch=" + String.valueOf(ch) 
							+ ", start=" + start + ", length=" + length);
				}
			}
			
			@Override
			public void processingInstruction(String target, String data)
					throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"processingInstruction : target=" + target + ", data=" + data);
				}
			}
			
			@Override
			public void setDocumentLocator(Locator locator) {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"setDocumentLocator : locator=" + locator);
				}
			}
			
			@Override
			public void skippedEntity(String name) throws SAXException {
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"skippedEntity : name=" + name);
				}
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				// The debug line prints the whole ch buffer, not only the start/length range that
				// belongs to this callback.
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), 
							"characters : ch=" + String.valueOf(ch) 
							+ ", start=" + start + ", length=" + length);
				}
				
				// email 
				if (EMAIL_MEMBRE.equals(currentNode)) {
					
					// The email is assigned, so if its text arrives in several chunks only the
					// last one is kept.
					try {
						email = String.valueOf(ch, start, length);
	
					} catch (IndexOutOfBoundsException e) {
						email = "Sax Error";
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
	
					} catch (NullPointerException e) {
						email = "Sax Error";
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
					if(Config.HCNX_DEBUG) {
						Log.i(GetPortailIdentification.class.toString(), "email = " + email);
					}
				}
				
				// recup du status
				if (ID_ERROR.equals(currentNode)) {
					
					try {
						// The chunk must be a bare integer. For example, "12" gives 12, while "12
						// " or "" throws NumberFormatException and sets 102.
						id_error = Integer.parseInt(String.valueOf(ch, start, length));
						
					} catch (IndexOutOfBoundsException e) {
						id_error = 102;
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
						
					} catch (NullPointerException e) {
						id_error = 102;
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
						
					} catch (NumberFormatException e){
						id_error = 102;
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NumberFormatException", e);
					}
					// insertion de l'id récupéré dans K1_WS_Status
					ws_status.setStatus_id(id_error);
					if(Config.HCNX_DEBUG) { 
						Log.i(GetPortailIdentification.class.toString(), "id_error = " + id_error);
					}
				} else if (LABEL_ERROR.equals(currentNode)) {
					
					try {
						// Chunks accumulate, so "Email " followed by "inconnu" gives "Email
						// inconnu".
						label_error = label_error + String.valueOf(ch, start, length);
						
					} catch (IndexOutOfBoundsException e) {
						label_error = "Sax Error";
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
						
					} catch (NullPointerException e) {
						label_error = "Sax Error";
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
						
					} catch (NumberFormatException e){
						label_error = "Sax Error";
						if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NumberFormatException", e);
					}
					// The status label is rewritten after each chunk and so ends with the full
					// accumulated text.
					ws_status.setStatus_label(label_error);
					if(Config.HCNX_DEBUG) {
						Log.i(GetPortailIdentification.class.toString(), "label_error = " + label_error);
					}
				}
			}
			
			/* 
			 * Accesseurs 
			 */
			
			@Override
			public String getWS_Status() {
				// Callers read the status through getWs_status; this interface method returns
				// null.
				return null;
			}

			public K1_WS_Status getWs_status() {
				return ws_status;
			}

			public String getEmail() {
				return email;
			}
			
		}
}
