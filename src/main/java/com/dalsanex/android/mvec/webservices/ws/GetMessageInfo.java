/*
 * Builds the GET_MESS_INFO request frame and decodes the server's reply into the Datas singleton
 * plus a status object. build_Xml_Trame makes a DOM document holding only the root element and
 * serialises it. decode_Xml_Trame checks the input and fetches Datas, then runs Android's SAX
 * parser with a new GetMessageInfo_XmlParser. That handler gathers the PATH_LOGO, LIBELLE_TITRE
 * and LIBELLE_MESSAGE text and the ID_ERREUR/LIB_ERREUR status while parsing. Once parsing ends,
 * decode copies the three texts into Datas and returns the handler's status. The document, root
 * element and handler sit in static fields that each call replaces.
 */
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
 * WebService :  GET_MESS_INFO
 *
 */
public class GetMessageInfo {
	
	//instance de singleton Datas
	private static Datas datas;
	
	//objet de parsage XML
	private static GetMessageInfo_XmlParser getMessageInfo_XmlParser;
	
    //création d'un document XML
	private static Document document;     
	/**
	 * Tag name of the request's root element; the request built below consists of this element
	 * alone, with no child data.
	 */
	private static String ROOT_ELEMENT = "GET_MESS_INFO";
	
	//rootElement de mon document XML
	private static Element rootElement;
	
	/**
	 * Construction d'une trame XML complete à envoyer au serveur
	 */
	public static String build_Xml_Trame(){
		
		// Returned unchanged when Hcnx_XmlBuilder cannot create a document, so callers get an
		// empty string rather than null in that case.
		String s_xml = "";
	
		//création du document
		document = Hcnx_XmlBuilder.createDocument();
		
		if (document != null){
			
			//création de la rootElement
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
		
			// Serialisation starts from the root element, so the frame carries only the empty
			// GET_MESS_INFO tag.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}

	/**
	 * Décodage d'une trame XML complete à récupérer du serveur
	 * manipulation des données avec XmlParser
	 * retour à l'application du statut par code
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		// Every branch below replaces this null, either with the parser's status on success or
		// with a 101, 102 or 103 status built here.
		K1_WS_Status ws_status = null;
		
		// vérification de xml_response
		if( ! "".equals(xml_response) && xml_response != null ){
			
			// instance de singleton
			datas = Datas.getInstance();
			// vérification de datas
			if(datas != null){ 
				
				// A new handler per response, so text gathered during an earlier decode cannot
				// leak into this one.
				getMessageInfo_XmlParser = new GetMessageInfo_XmlParser();
				// init Xml parser
				try {
					
					// The parse must finish before the getters are read, because startDocument is
					// what sets the fields to "" and the status to (-1, "ok"). A SAXException
					// skips the Datas setters, so Datas keeps its previous message values.
					Xml.parse(xml_response, getMessageInfo_XmlParser);
					
					// mise en place des données dans datas
					datas.setMessageInfoPathLogo(getMessageInfo_XmlParser.getPathLogo());
					datas.setMessageInfoLibelleTitre(getMessageInfo_XmlParser.getLibelleTitre());
					datas.setMessageInfoLibelleMessage(getMessageInfo_XmlParser.getLibelleMessage());
					
					// mise en place du status de retour
					ws_status = getMessageInfo_XmlParser.getWs_status();
					
				} catch (SAXException e) {
					
					// Debug builds log the cause and report 102 "Sax Error". Other builds report
					// the generic 103 "Http error", the same code used by the two null branches
					// below.
					if(Config.HCNX_DEBUG) {
						Log.i(GetMessageInfo.class.toString(), "xml parse error : " + e.getMessage());
						ws_status = new K1_WS_Status(102,
								"Sax Error");
					} else {
						ws_status = new K1_WS_Status(103,
								"Http error");
					}
				}
				
			} else {
				// Reached when Datas.getInstance() returns null; the response is then not parsed
				// at all.
				if(Config.HCNX_DEBUG) {
					Log.i(GetMessageInfo.class.toString(), "datas is null");
					ws_status = new K1_WS_Status(101,
							"Parameter is null");
				} else {
					ws_status = new K1_WS_Status(103,
						"Http error");
				}
			}
		} else {
			// Reached for null or empty input. "".equals(null) is false, so a null response passes
			// the first test and is caught by the null check that follows.
			if(Config.HCNX_DEBUG) {
				Log.i(GetMessageInfo.class.toString(), "xml_response is null");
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
     * 
     * class interne permettant le parsage XML
     * 
     *******************************************************************************/
	
	static class GetMessageInfo_XmlParser 
		implements Hcnx_XmlParser {

		// noeud courrant
		private String currentNode;
		
		// status du WebService
		private K1_WS_Status ws_status;
		
		// données du WebService
		private String pathLogo; 
		private String libelleTitre;
		private String libelleMessage;
		
		// libelle des différents noeuds 
		private final String PATH_LOGO = "PATH_LOGO";
		private final String LIBELLE_TITRE = "LIBELLE_TITRE";
		private final String LIBELLE_MESSAGE = "LIBELLE_MESSAGE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		// données du WEbService
		private int id_error;
		/**
		 * Last ID_ERREUR and LIB_ERREUR values read; each is copied into ws_status as soon as it
		 * is parsed.
		 */
		private String label_error;
	
		
		// constructeur
		GetMessageInfo_XmlParser() {
			super();
		}

		/**
		 * Runs before any other content callback. The resets let the += in characters start from
		 * "", and the status stays (-1, "ok") unless ID_ERREUR or LIB_ERREUR text is seen.
		 */
		@Override
		public void startDocument() throws SAXException {
			
			ws_status = new K1_WS_Status(-1,
					"ok");
			
			pathLogo = "";
			libelleTitre = "";
			libelleMessage = "";
		}

		@Override
		public void endDocument() throws SAXException {
			
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			// on recup le nom du noeud courrant
			currentNode = qName;
		}

		/**
		 * Clearing the node name means whitespace or text after a closing tag is not added to the
		 * field of the element just closed.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			currentNode = null;
			
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException {
			
		}

		@Override
		public void processingInstruction(String target, String data)
				throws SAXException {
			
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			
		}

		/**
		 * SAX may split one element's text over several calls, so the three message fields are
		 * appended. For example, "Bonjour" delivered as "Bon" then "jour" gives "Bonjour".
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			//récup du path du logo
			if (PATH_LOGO.equals(currentNode)) {
				
				// String.valueOf(ch, start, length) throws IndexOutOfBoundsException when the
				// range falls outside ch, and NullPointerException when ch is null. Either way the
				// field becomes "Sax Error", parsing goes on, and later chunks are appended after
				// that text.
				try {
					this.pathLogo += String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					this.pathLogo = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"IndexOutOfBoundsException", e);

				} catch (NullPointerException e) {
					this.pathLogo = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"NullPointerException", e);
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(),
							"pathLogo = " + this.pathLogo);
				}
			//récup du titre du Message Information
			} else if (LIBELLE_TITRE.equals(currentNode)) {
				
				try {
					this.libelleTitre += String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					this.libelleTitre = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"IndexOutOfBoundsException", e);

				} catch (NullPointerException e) {
					this.libelleTitre = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"NullPointerException", e);
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(),
							"libelleTitre = " + this.libelleTitre);
				}
			//récup du Message Information
			} else if (LIBELLE_MESSAGE.equals(currentNode)) {
				
				try {
					this.libelleMessage += String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					this.libelleMessage = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"IndexOutOfBoundsException", e);

				} catch (NullPointerException e) {
					this.libelleMessage = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(GetPortailIdentification.class.toString(),
								"NullPointerException", e);
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(),
							"libelleMessage = " + this.libelleMessage);
				}
			}
			
			// récup du status
			if (ID_ERROR.equals(currentNode)) {
				
				// Integer.parseInt does not trim, so "0" gives 0 but " 0" throws
				// NumberFormatException and the id becomes 102. The id reaches ws_status right
				// away, overriding the default -1.
				try {
					this.id_error = Integer.parseInt(String.valueOf(ch, start, length));
					
				} catch (IndexOutOfBoundsException e) {
					this.id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					
				} catch (NullPointerException e) {
					this.id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					
				} catch (NumberFormatException e){
					this.id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NumberFormatException", e);
				}
				// insertion de l'id récupéré dans K1_WS_Status
				ws_status.setStatus_id(this.id_error);
				if(Config.HCNX_DEBUG) { 
					Log.i(GetPortailIdentification.class.toString(), "id_error = " + this.id_error);
				}
			} else if (LABEL_ERROR.equals(currentNode)) {
				
				try {
					this.label_error = String.valueOf(ch, start, length);
					
				} catch (IndexOutOfBoundsException e) {
					this.label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					
				} catch (NullPointerException e) {
					this.label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
				}
				// The label is assigned, not appended, so each chunk replaces what the status held
				// before.
				ws_status.setStatus_label(this.label_error);
				if(Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "label_error = " + this.label_error);
				}
			}
			
		}
		
		/* 
		 * Accesseurs 
		 */
	
		@Override
		public String getWS_Status() {
			// The status object is exposed through getWs_status below; this interface method
			// returns null.
			return null;
		}
		
		/**
		 * Before Xml.parse has called startDocument this is null.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		public String getPathLogo() {
			return pathLogo;
		}

		public String getLibelleTitre() {
			return libelleTitre;
		}

		public String getLibelleMessage() {
			return libelleMessage;
		}
		
	}
}
