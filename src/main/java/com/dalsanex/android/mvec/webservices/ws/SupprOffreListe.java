/*
 * Builds the SUPPR_OFFRE_LISTE request for one offer of one member and applies the server's XML
 * reply to the Shopping instance. build_Xml_Trame writes the member id, password, offer id and
 * offer type as child elements and serializes the tree. decode_Xml_Trame runs the nested SAX
 * handler over the reply. When the reply names both a product and a category and the error id is
 * still -1, it removes that product from Shopping and recounts before returning the handler's
 * status. Failure paths return 101 or 102 in debug builds and 103 otherwise.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SupprOffreListe {
	
	private static String TAG = SupprOffreListe.class.toString();
	
	/**
	 * Static and overwritten on every call; each method sets these before reading them, so nothing
	 * carries over between calls.
	 */
	private static Document document;
	private static SupprOffreListe_XmlParser deleteOfferList_XmlParser;
	private static Shopping shopping;
	
	private static Element rootElement;
	private static Element elementIdMembre;
	private static Element elementPassMembre;
	private static Element elementIdOffre;
	private static Element elementTypeOffre;
	
	private static String ROOT_ELEMENT = "SUPPR_OFFRE_LISTE";
	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static String ELEMENT_PASS_MEMBRE = "PASS_MEMBRE";
	private static String ELEMENT_ID_OFFRE = "ID_OFFRE";
	private static String ELEMENT_TYPE_OFFRE = "TYPE_OFFRE";

	/**
	 * Children appear in append order: ID_MEMBRE, PASS_MEMBRE, ID_OFFRE, TYPE_OFFRE, each holding
	 * its argument as text. The result stays "" when createDocument returns null.
	 */
	public static String build_Xml_Trame(String id_membre,
									String pass_membre,
									String id_offre,
									String type_offre) {
		
		String s_xml = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		if (document != null) {
						
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
					
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);
		
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMBRE);
			elementPassMembre.setTextContent(pass_membre);
			rootElement.appendChild(elementPassMembre);
			
			elementIdOffre = document.createElement(ELEMENT_ID_OFFRE);
			elementIdOffre.setTextContent(id_offre);
			rootElement.appendChild(elementIdOffre);
			
			elementTypeOffre = document.createElement(ELEMENT_TYPE_OFFRE);
			elementTypeOffre.setTextContent(type_offre);
			rootElement.appendChild(elementTypeOffre);
			
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}

	/**
	 * The returned status comes only from the reply's error elements; whether removeProduct
	 * removed anything is logged in debug builds but never returned.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		K1_WS_Status ws_status = null;
		
		// Null and empty replies both take the else branch: "".equals(null) is false, so a null
		// reply fails on the second test instead of throwing.
		if (!"".equals(xml_response) && xml_response != null) {
			// Shopping must exist before parsing, because a successful reply is applied to it
			// right after.
			shopping = Shopping.getInstance();
			if (shopping != null) {
	        	deleteOfferList_XmlParser = new SupprOffreListe_XmlParser();
	    		try {
	    			// A SAXException here skips everything below in the try, so a malformed reply
	    			// changes nothing in Shopping.
	    			Xml.parse(xml_response, deleteOfferList_XmlParser);
	    			// Product and category start as "" in startDocument. If the reply lacks
	    			// ID_PRODUIT or ID_CATEGORIE, nothing is removed.
	    			String idProduct = deleteOfferList_XmlParser.getIdProduit();
	    			String idCategory = deleteOfferList_XmlParser.getIdCategorie();
	    			Boolean removed = false;
	    			// removeProduct runs only when both ids are present and the reply carries
	    			// no ID_ERREUR.
	    			if(idCategory != null && idCategory.length() > 0 && idProduct != null
	    					&& idProduct.length() > 0 && deleteOfferList_XmlParser.id_error == -1){
	    				// An ID_ERREUR whose text is "-1" also passes the check, while one that
	    				// fails to parse becomes 102 and blocks it. updateNbProduct runs whenever
	    				// removal was tried, whether or not removeProduct reported success.
	    				removed = shopping.removeProduct(idProduct, idCategory);
	    				shopping.updateNbProduct();
	    			}
	    			if(Config.HCNX_DEBUG){
	    				Log.i(TAG, "produit supprimé? "+removed);
	    			}
	    			ws_status = deleteOfferList_XmlParser.getWs_status();  
					
	    		} catch (SAXException e) {
	    			if (Config.HCNX_DEBUG) {
	    				Log.i(SupprOffreListe.class.toString(), "xml parse error : " + e.getMessage());
	    				ws_status = new K1_WS_Status(102, "Sax Error");
	    			} else {
	    				ws_status = new K1_WS_Status(103, "Http error");
	    			}
	    		}        			  
			} else {	
				if (Config.HCNX_DEBUG) {
					Log.i(SupprOffreListe.class.toString(), "datas is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				} else {
					ws_status = new K1_WS_Status(103, "Http error");
				}
			}
    	} else {
    		if (Config.HCNX_DEBUG) {
    			Log.i(SupprOffreListe.class.toString(), "xml_response is null");
    			ws_status = new K1_WS_Status(101, "Parameter is null");
    		} else {
    			ws_status = new K1_WS_Status(103, "Http error");
    		}
    	}
		
		return ws_status;
	}
	
	/**
	 * SAX handler, visible in the package, that keeps ID_PRODUIT and ID_CATEGORIE and copies
	 * ID_ERREUR and LIB_ERREUR into its status; decode_Xml_Trame also reads its id_error field
	 * directly.
	 */
	static class SupprOffreListe_XmlParser implements Hcnx_XmlParser {

		private K1_WS_Status ws_status;
		private int id_error;
		private String label_error;
		private String product_id;
		private String category_id;
		
		private final String ID_PRODUIT = "ID_PRODUIT";
		private final String ID_CATEGORIE = "ID_CATEGORIE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		/**
		 * Null before the first element and after each closing tag; characters() ignores text
		 * while it is null or names an element it does not handle.
		 */
		private String currentNode;
		
		@Override
		public String getWS_Status() {
			// decode_Xml_Trame uses getWs_status instead of this method.
			return null;
		}

		@Override
		public void setDocumentLocator(Locator locator) {}

		@Override
		public void startDocument() throws SAXException {
			// Defaults for a reply without those elements: id_error -1 lets the removal check in
			// decode_Xml_Trame pass, while the empty ids make it fail until ID_PRODUIT and
			// ID_CATEGORIE are read.
			ws_status = new K1_WS_Status(-1, "ok");
			id_error = -1;
			product_id = "";
			category_id = "";
		}

		@Override
		public void endDocument() throws SAXException {}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			// The name stays set until the closing tag, where endElement clears it.
			currentNode = qName;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			currentNode = null;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			
			// Each branch keeps only the current chunk, because String.valueOf copies just length
			// chars from start. If SAX splits a value over several calls, the field ends as its
			// last piece, so "12" delivered as "1" then "2" leaves id_error at 2.
			if (ID_ERROR.equals(currentNode)) {
				try {
					// A non-numeric value such as "x" throws NumberFormatException and falls back
					// to 102, which also stops the product removal in decode_Xml_Trame.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException iobe) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NullPointerException", np);
				} catch (NumberFormatException nfe) {
					id_error = 102;
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NumberFormatException", nfe);
				}
				// After the try, so the fallback 102 reaches the status too.
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG)
					Log.i(SupprOffreListe.class.toString(), "id_error = " + id_error);
			} else if (LABEL_ERROR.equals(currentNode)) {
				try {
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException iobe) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NullPointerException", np);
				} catch (NumberFormatException nfe) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NumberFormatException", nfe);
				}
				// Set even when the fallback "Sax Error" was chosen.
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG)
					Log.i(SupprOffreListe.class.toString(), "label_error = " + label_error);
			} else if(ID_PRODUIT.equals(currentNode)){
				try {
					product_id = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException iobe) {
					product_id = "";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					product_id = "";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NullPointerException", np);
				}
				if (Config.HCNX_DEBUG)
					Log.i(SupprOffreListe.class.toString(), "product_id = " + product_id);
			} else if(ID_CATEGORIE.equals(currentNode)){
				try {
					category_id = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException iobe) {
					// An empty id on failure makes decode_Xml_Trame skip the removal.
					category_id = "";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "IndexOutOfBoundsException", iobe);
				} catch (NullPointerException np) {
					category_id = "";
					if (Config.HCNX_DEBUG)
						Log.e(SupprOffreListe.class.toString(), "NullPointerException", np);
				}
				if (Config.HCNX_DEBUG)
					Log.i(SupprOffreListe.class.toString(), "category_id = " + category_id);
			}
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {}

		@Override
		public void skippedEntity(String name) throws SAXException {}

		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		/**
		 * Empty, not null, when the reply had no ID_PRODUIT, since startDocument sets it to "".
		 */
		public String getIdProduit(){
			return product_id;
		}
		
		/**
		 * Same rule as getIdProduit, for ID_CATEGORIE.
		 */
		public String getIdCategorie(){
			return category_id;
		}
	}
}
