/*
 * Builds the GET_MQODE request XML from a member id and an offer id. It also decodes the matching
 * response into a K1_WS_Status and copies the returned MQODE and ID_PARTICIPATION values into the
 * Datas singleton. build_Xml_Trame creates a DOM document through Hcnx_XmlBuilder and serialises
 * its root. decode_Xml_Trame runs the private SAX handler over the response with Xml.parse and
 * then reads the handler's getters. The document, elements, Datas reference and parser are static
 * fields reassigned on every call, so calls made at the same time from different threads share
 * them. When Config.HCNX_DEBUG is off, every failure path reports code 103 "Http error" instead of
 * the specific 101 or 102 code.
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

public class GetMQode {
	
	// XML builder
	private static String 		ROOT_ELEMENT   	= "GET_MQODE";
	private static String 		ELEMENT_ID_MEMBRE 	= "ID_MEMBRE";
	private static String 		ELEMENT_ID_OFFRE 	= "ID_OFFRE";
	
	private static Document 	document;
	private static Element 		rootElement;
	private static Element 		elementIdMembre;
	private static Element 		elementIdOffre;
	
	
	private static Datas 		datas;
	
	private static GetMQode_XmlParser 	getMQode_XmlParser;

	/**
	 * Returns "" when Hcnx_XmlBuilder.createDocument gives null; otherwise returns the serialised
	 * GET_MQODE element with ID_MEMBRE and then ID_OFFRE as its children, in that order.
	 */
	public static String build_Xml_Trame(String id_membre, String id_offre){
		String s_xml = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		
		if(document != null){
			rootElement = document.createElement(ROOT_ELEMENT);
			document.appendChild(rootElement);
			
			
			// element #ID_MEMBRE
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);
			
			
			// element #ID_OFFRE
			elementIdOffre = document.createElement(ELEMENT_ID_OFFRE);
			elementIdOffre.setTextContent(id_offre);
			rootElement.appendChild(elementIdOffre);
			

			// Only the root element is serialised rather than the Document, so the string holds
			// what xmlToString produces for GET_MQODE and its two children.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}
	
	public static K1_WS_Status decode_Xml_Trame(String xml_response){
		
		K1_WS_Status 	ws_status = null;
		
		// The empty-string test runs first but cannot throw on null, because "".equals(null) is
		// false; null then falls through to the == null test and takes this branch too.
		if ("".equals(xml_response) || xml_response == null) {
			// xml_response = ""
			if(Config.HCNX_DEBUG){
				Log.i(GetMQode.class.toString(), "xml_response is null");
				ws_status 	= new K1_WS_Status(101, "Parameter is null xml_response is null");
			}else{
				ws_status = new K1_WS_Status(103, "Http error");
			}
			 
		}else{
			// xml_response is non empty
			
			// get datas
			datas = 	Datas.getInstance();
			
			if (datas != null) {
				// datas exists
				
				// process to parsing
				getMQode_XmlParser 	= new GetMQode_XmlParser();
				try {
					// Xml.parse drives the handler's callbacks synchronously, so the getters below
					// are only read after the whole response has been parsed. A SAXException skips
					// the Datas updates entirely.
					Xml.parse(xml_response, getMQode_XmlParser);
					
					// store user's datas
					datas.setMqode(getMQode_XmlParser.getMqode());
					// Both values are stored even when the response reports an error. A response
					// without these elements overwrites the previous values in Datas with the ""
					// set in startDocument.
					datas.setIdParticipation(getMQode_XmlParser.getIdParticipation());
					
					ws_status = getMQode_XmlParser.getWs_status();
					
				} catch (SAXException e) {
					if(Config.HCNX_DEBUG){
						Log.i(GetMQode.class.toString(), "xml parse error : "+e.getMessage());
						ws_status = new K1_WS_Status(102, "Sax Error");
					}else{
						ws_status = new K1_WS_Status(103, "Http error");
					}
				}
				
				
			}else{
				// datas is null
				if(Config.HCNX_DEBUG){
					Log.i(GetMQode.class.toString(), "user is null");
					ws_status = new K1_WS_Status(101, "Parameter is null user is null");
				}else{
					ws_status = new K1_WS_Status(103, "Http error");
				}
				
			}
			
		}
		
		return ws_status;
	}
	
	
	/** SAX parser for the GET_MQODE response */
	
	private static class GetMQode_XmlParser implements Hcnx_XmlParser{
		
		/**
		 * Created fresh in startDocument. characters() writes the error id and label into it, so
		 * it must exist before any element text arrives.
		 */
		private K1_WS_Status ws_status;
		
		private String mqode;
		private String idParticipation;
		
		/**
		 * Null outside any element's start/end pair, which makes characters() ignore text that
		 * falls between sibling elements.
		 */
		private String currentNode;

		private final String MQODE	    		= "MQODE";
		private final String ID_PARTICIPATION  	= "ID_PARTICIPATION";
		private final String ID_ERROR 			= "ID_ERREUR";
		private final String LABEL_ERROR 		= "LIB_ERREUR";
		
		// error datas
		private int id_error;
		private String label_error;
		
		
		public void startDocument() throws SAXException {
			
			// init opts
			mqode 			= "";
			idParticipation = "";
		
			ws_status		= new K1_WS_Status(-1, "ok");

		}

		public void endDocument() throws SAXException {
			// nothing to do
			
		}

		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			
			// Keeps the name of the open element until it closes. characters() routes text by this name,
			// compared exactly and case-sensitively against qName.
			currentNode = qName;
			
			
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Clearing the name means text after a closing tag, such as indentation before the
			// next sibling, is not written into the element just closed.
			currentNode = null;

		
		}

		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			
			
		}

		public void endPrefixMapping(String prefix) throws SAXException {
			
			
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			
			
		}

		public void processingInstruction(String target, String data)
				throws SAXException {
			
			
		}

		public void setDocumentLocator(Locator locator) {
			
			
		}

		public void skippedEntity(String name) throws SAXException {
			
			
		}

		/**
		 * Routes each text chunk by currentNode. MQODE and ID_PARTICIPATION text is stored as is,
		 * ID_ERREUR text is parsed as an int, and LIB_ERREUR text becomes the status label. Any
		 * other element name is ignored.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			
			// the current element contain #MQODE
			if (MQODE.equals(currentNode)) {
				
				try {
					mqode = String.valueOf(ch, start, length);
					
				} catch (IndexOutOfBoundsException e) {
					mqode = "";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "IndexOutOfBoundsException", e);
					
				}catch (NullPointerException e) {
					mqode = "";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG)	Log.i(GetMQode.class.toString(), "mqode = " + mqode);
			}
			
			
			// the current element contain #ID_PARTICIPATION
			if (ID_PARTICIPATION.equals(currentNode)) {
				
				try {
					idParticipation = String.valueOf(ch, start, length);
					
				} catch (IndexOutOfBoundsException e) {
					idParticipation = "";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "IndexOutOfBoundsException", e);
					
				}catch (NullPointerException e) {
					idParticipation = "";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NullPointerException", e);
				}
				
				if(Config.HCNX_DEBUG)	Log.i(GetMQode.class.toString(), "idParticipation = " + idParticipation);
			}
			
			
			
			// the current element contain  #ID_ERROR
			else if (ID_ERROR.equals(currentNode)){
				
				// get error id
				
				try {
					// A non-numeric value falls back to 102. For example, "42" sets status id 42,
					// while "4x" throws NumberFormatException and sets 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
					
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "IndexOutOfBoundsException", e);
					
				}catch (NullPointerException e) {
					id_error = 102;
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NullPointerException", e);
				}catch (NumberFormatException e) {
					id_error = 102;
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NumberFormatException", e);
				}
				
				// Only the id changes here. The label stays "ok" unless a LIB_ERREUR element is
				// also present, so a response with only ID_ERREUR 5 yields status 5 with label
				// "ok".
				ws_status.setStatus_id(id_error);
				if(Config.HCNX_DEBUG)	Log.i(GetMQode.class.toString(), "id_error = " + id_error);
				
				
			}
			
			// the current element contain #LABEL_ERROR
			else if (LABEL_ERROR.equals(currentNode)) {
				
				// get the error label
				
				try {
					label_error = String.valueOf(ch, start, length);
					
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "IndexOutOfBoundsException", e);
					
				}catch (NullPointerException e) {
					label_error = "Sax Error";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NullPointerException", e);
				}catch (NumberFormatException e) {
					label_error = "Sax Error";
					
					if(Config.HCNX_DEBUG)	Log.e(GetMQode.class.toString(), "NumberFormatException", e);
				}
				
				// Sets only the label; the id remains -1 when the response has no ID_ERREUR
				// element.
				ws_status.setStatus_label(label_error);
				if(Config.HCNX_DEBUG)	Log.i(GetMQode.class.toString(), "label_error = " + label_error);
				
			}
			
			
		}
		
		public String getWS_Status() {
			return null;
		}
		
		/**
		 * getters
		 */
		
		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		public String getMqode() {
			return mqode;
		}

		public String getIdParticipation() {
			return idParticipation;
		}
		
		
		
	}
	
	
}
