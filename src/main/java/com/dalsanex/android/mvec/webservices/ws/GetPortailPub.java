/*
 * Builds the request body for the advertising portal web service and decodes its XML reply into
 * the shared Datas singleton. build_Xml_Trame serializes a document that holds only an empty
 * GET_PORTAIL_PUB root. decode_Xml_Trame runs the nested SAX handler over the reply, copies the
 * URL and duration it collected into Datas, and returns the handler's status. Every member is
 * static, and each call overwrites the static document, root and parser fields, so a later call
 * replaces whatever an earlier one left there.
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

public class GetPortailPub {

	private static Document document;
	private static Element rootElement;
	private static String ROOT_ELEMENT = "GET_PORTAIL_PUB";
	
	private static GetPortailPub_XmlParser getPortailPub_XmlParser;
	
	private static Datas datas;
	
	public static String build_Xml_Trame(){
		document = Hcnx_XmlBuilder.createDocument();
		// When the builder cannot create a document, the method returns an empty string rather
		// than null, so callers always get a string.
		if (document != null){
			//création de l'élément racine
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			return Hcnx_XmlBuilder.xmlToString(rootElement);
		}else{
			return "";
		}
	}
	
	public static K1_WS_Status decode_Xml_Trame(String xml_response){
		// Empty or null replies are rejected before any parsing. Debug builds log the problem and
		// return 101, while release builds fold it into the generic 103 code. The same
		// debug/release split is used for the later failures.
		if ("".equals(xml_response) || xml_response == null){
			if (Config.HCNX_DEBUG){
				Log.i(GetPortailPub.class.toString(), "xml_response is null");
				return new K1_WS_Status(101, "Parameter is null");
			}else{
				return new K1_WS_Status(103, "Http error");
			}
		}else{
			
			// Datas is fetched before parsing, so a missing singleton returns early and no parse
			// work is done.
			datas = Datas.getInstance();
			if (datas == null){
				if (Config.HCNX_DEBUG){
					Log.i(GetPortailPub.class.toString(), "datas is null");
					return new K1_WS_Status(101, "Parameter is null");
				}else{
					return new K1_WS_Status(103, "Http error");
				}
			}
			
			// A new handler is made on each call, so its fields start from the defaults set in
			// startDocument.
			getPortailPub_XmlParser = new GetPortailPub_XmlParser();
			try{
				Xml.parse(xml_response, getPortailPub_XmlParser);
				
				// Affectation de urlPub |dureePub
				datas.setUrlPub(getPortailPub_XmlParser.getUrlPub());
				datas.setDureePub(getPortailPub_XmlParser.getDureePub());
				
				// The status is -1 "ok" unless the reply carried ID_ERREUR or LIB_ERREUR text,
				// which overwrites its id and label.
				return getPortailPub_XmlParser.getWs_status();
			}catch (SAXException e){
				// A malformed reply yields 102 with a log entry in debug builds, or 103 otherwise.
				if (Config.HCNX_DEBUG){
					Log.i(GetPortailPub.class.toString(), "xml parse error : " + e.getMessage());
					return new K1_WS_Status(102, "Sax Error");
				}else{
					return new K1_WS_Status(103, "Http error");
				}
			}
			
		}
	}

	/**
	 * SAX handler that remembers the last opened element and routes text by that name. endElement
	 * clears it, so text after a closing tag is not routed to any field.
	 */
	static class GetPortailPub_XmlParser implements Hcnx_XmlParser{

		/**
		 * Created in startDocument and then changed in place by characters, which sets its id and
		 * label.
		 */
		private K1_WS_Status ws_status;
		private String urlPub;
		private String dureePub;
		private String currentNode;
		private int id_error;
		private String label_error;
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		private final String PATH_PORTAIL_PUB  = "PATH_PORTAIL_PUB";
		private final String DUREE_PORTAIL_PUB = "DUREE_PORTAIL_PUB";
		
		@Override
		public void startDocument() throws SAXException {
			// These are the values returned when the reply holds none of the matched elements:
			// status -1 "ok", and an empty URL and duration.
			ws_status = new K1_WS_Status(-1, "ok");
			urlPub = "";
			dureePub = "";
		}

		@Override
		public void endDocument() throws SAXException {
			
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			currentNode = qName;
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			currentNode = null;
			
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			// le node est l'url portailPub
			if (PATH_PORTAIL_PUB.equals(currentNode)){
				try{
					urlPub = urlPub + String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
						urlPub = "Sax Error";
						if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
						urlPub = "Sax Error";
						if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NullPointerException", e);
				}
					
				if (Config.HCNX_DEBUG)Log.i(GetPortailPub.class.toString(), "urlPub = " + urlPub);
			}
			// le node est la dureePub
			else if (DUREE_PORTAIL_PUB.equals(currentNode)){
				try{
					dureePub = String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
						dureePub = "Sax Error";
						if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
						dureePub = "Sax Error";
						if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NullPointerException", e);
				}
					
				if (Config.HCNX_DEBUG)Log.i(GetPortailPub.class.toString(), "dureePub = " + dureePub);
			}		
			
			// le node est l'id_error
			if (ID_ERROR.equals(currentNode)){
				try{
				// Each chunk is parsed on its own. Text "7" sets the status id to 7, while
				// non-numeric text such as "x" falls back to 102.
				id_error = Integer.parseInt(String.valueOf(ch, start, length));
				}catch(IndexOutOfBoundsException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NullPointerException", e);
				}catch(NumberFormatException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NumberFormatException", e);
				}
				
				ws_status.setStatus_id(id_error);
				
				if (Config.HCNX_DEBUG)Log.i(GetPortailPub.class.toString(), "id_error = " + id_error);
			}
			//le node est le libellé de l'erreur
			else if (LABEL_ERROR.equals(currentNode)){
				try{
					// The label is replaced by each chunk and written straight into ws_status.
					label_error = String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NullPointerException", e);
				}catch(NumberFormatException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetPortailPub.class.toString(), "NumberFormatException", e);
				}
				
				ws_status.setStatus_label(label_error);
				
				if (Config.HCNX_DEBUG)Log.i(GetPortailPub.class.toString(), "label_error = " + label_error);
			}
			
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

		@Override
		public String getWS_Status() {
			return null;
		}
		
		/**
		 * Returns null until Xml.parse has called startDocument on this handler.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		public String getUrlPub(){
			return urlPub;
		}
		
		public String getDureePub(){
			return dureePub;
		}
	}
	
	
}
