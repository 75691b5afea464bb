/*
 * Builds the SHARE_OPERATION request around one member email and turns the server's XML reply into
 * a K1_WS_Status. build_Xml_Trame puts the email into a one-child DOM tree and serializes it.
 * decode_Xml_Trame checks the reply and the Datas instance, runs the nested SAX handler over the
 * reply and returns the status that handler filled in. Failure paths build their own status, with
 * code 101 or 102 when Config.HCNX_DEBUG is set and 103 otherwise.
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

public class ShareOperation {
	
	/**
	 * Static, so each call replaces what the previous one left; every method sets these before
	 * reading them, so nothing carries over between calls.
	 */
	private static Document document;
	private static ShareOperation_XmlParser shareOperation_XmlParser;
	private static Datas datas;
	
	private static Element rootElement;
	private static Element elementEmailMembre;
	
	private static String ROOT_ELEMENT = "SHARE_OPERATION";
	private static String ELEMENT_EMAIL_MEMBRE = "EMAIL_MEMBRE";
	
	/**
	 * Returns the serialized tree: a SHARE_OPERATION root with one EMAIL_MEMBRE child that holds
	 * the argument as text. If createDocument returns null the result stays the empty string, so a
	 * caller should treat "" as no request built.
	 */
	public static String build_Xml_Trame(String email_membre) {
		
		String s_xml = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		if (document != null) {
				
			rootElement = document.createElement(ROOT_ELEMENT);
			document.appendChild(rootElement);
					
			elementEmailMembre = document.createElement(ELEMENT_EMAIL_MEMBRE);
			elementEmailMembre.setTextContent(email_membre);
			rootElement.appendChild(elementEmailMembre);
		
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}
	
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		K1_WS_Status ws_status = null;
		
		// Empty and null replies both take the else branch: "".equals(null) is false, so a null
		// reply fails on the second test instead of throwing.
		if (!"".equals(xml_response) && xml_response != null) {
			// Datas serves only as a gate here; parsing goes ahead only when getInstance returns
			// non-null.
			datas = Datas.getInstance();
			if (datas != null) {
	        	shareOperation_XmlParser = new ShareOperation_XmlParser();
	    		try {
	    			// Xml.parse drives the handler's callbacks before it returns, so the status
	    			// read next holds whatever ID_ERREUR and LIB_ERREUR set, or (-1, "ok") if the
	    			// reply had neither.
	    			Xml.parse(xml_response, shareOperation_XmlParser); 
	    			ws_status = shareOperation_XmlParser.getWs_status();         		
	    		} catch (SAXException e) {
	    			if (Config.HCNX_DEBUG) {
	    				Log.i(ShareOperation.class.toString(), "xml parse error : " + e.getMessage());
	    				ws_status = new K1_WS_Status(102, "Sax Error");
	    			} else {
	    				ws_status = new K1_WS_Status(103, "Http error");
	    			}
	    		}        			  
			} else {	
				if (Config.HCNX_DEBUG) {
					Log.i(ShareOperation.class.toString(), "user is null");
					ws_status = new K1_WS_Status(101, "Parameter is null user is null");
				} else {
					ws_status = new K1_WS_Status(103, "Http error");
				}
			}
    	} else {
    		if (Config.HCNX_DEBUG) {
    			Log.i(ShareOperation.class.toString(), "xml_response is null");
    			ws_status = new K1_WS_Status(101, "Parameter is null xml_response is null");
    		} else {
    			ws_status = new K1_WS_Status(103, "Http error");
    		}
    	}
		
		return ws_status;
	}
	
	/**
	 * SAX handler that keeps the EMAIL_MEMBRE text and copies ID_ERREUR and LIB_ERREUR into the
	 * status it created in startDocument; the remaining callbacks do nothing.
	 */
	private static class ShareOperation_XmlParser implements Hcnx_XmlParser {

		
		private K1_WS_Status ws_status;
		private int id_error;
		private String label_error;
		
		private final String EMAIL_MEMBRE = "EMAIL_MEMBRE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		private String currentNode;
		/**
		 * Collects one element's text over several characters() calls, since SAX may hand a single
		 * text node over in chunks.
		 */
		private final StringBuilder text = new StringBuilder();
		
		private String email;
		
		@Override
		public void setDocumentLocator(Locator locator) {}

		@Override
		public void startDocument() throws SAXException {
			
			email = "";
			ws_status = new K1_WS_Status(-1, "ok");
		}

		@Override
		public void endDocument() throws SAXException {}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			
			// The name is cleared in endElement, and the element's text is gathered from here on.
			currentNode = qName;
			text.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			currentNode = null;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			
			// Each branch appends the chunk to text and reads the whole buffer back, so a split
			// value ends as its full text once the last chunk arrives.
			if (EMAIL_MEMBRE.equals(currentNode)) {
				try {
					email = text.append(ch, start, length).toString();
				} catch (IndexOutOfBoundsException iobe) {
					email = "";
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					email = "";
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "NullPointerException", np);
				}
								
				if (Config.HCNX_DEBUG)
					android.util.Log.i(ShareOperation.class.toString(), "email = " + email);
				
			}else if (ID_ERROR.equals(currentNode)) {
				try {
					// Parses all the text gathered so far: ID_ERREUR "12" delivered as "1" then
					// "2" sets the status id to 1 and then to 12. A non-numeric value such as "x"
					// throws NumberFormatException and becomes 102.
					id_error = Integer.parseInt(text.append(ch, start, length).toString());
				} catch (IndexOutOfBoundsException iobe) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "NullPointerException", np);
				} catch (NumberFormatException nfe) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "NumberFormatException", nfe);
				}
				// Placed after the try, so the fallback 102 reaches the status as well.
				ws_status.setStatus_id(id_error);				
				if (Config.HCNX_DEBUG)
					android.util.Log.i(ShareOperation.class.toString(), "id_error = " + id_error);
				
			} else if (LABEL_ERROR.equals(currentNode)) {
				try {
					label_error = text.append(ch, start, length).toString();
				} catch (IndexOutOfBoundsException iobe) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "NullPointerException", np);
				} catch (NumberFormatException nfe) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						android.util.Log.e(ShareOperation.class.toString(), "NumberFormatException", nfe);
				}
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG)
					android.util.Log.i(ShareOperation.class.toString(), "label_error = " + label_error);
			}
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {}

		@Override
		public void skippedEntity(String name) throws SAXException {}

		/**
		 * The same status object that startDocument created, updated in place by characters();
		 * decode_Xml_Trame reads it here.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		@Override
		public String getWS_Status() {
			return null;
		}
	}
}
