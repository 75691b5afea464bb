/*
 * Builds the XML request that adds an offer to the member's shopping list and decodes the XML
 * reply into a Product stored in the Shopping singleton. build_Xml_Trame assembles an
 * AJOUT_OFFRE_LISTE element holding the member id, password, offer id and offer type.
 * decode_Xml_Trame runs the nested SAX handler over the reply, copies the fields it captured into
 * a new Product, adds that product to Shopping under its category, and returns the status the
 * handler built. All state sits in static fields that each call reassigns, so the DOM nodes and
 * parser of one call are kept only until the next call.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * CaddieMobileWS - ENVOI D'UNE OFFRE DANS LA LISTE DE COURSES
 */

public class AjoutOffreListe {
	
	
	/**
	 * These static fields hold the document and elements of the latest build_Xml_Trame call; each
	 * call replaces them before use, so nothing carries over between requests.
	 */
	private static Document document;
	private static Element rootElement, elementIdMembre, elementPassMembre, elementIdOffre, elementTypeOffre;
	private static Shopping shopping;
	
	private static String TAG = AjoutOffreListe.class.toString();
	
	private static String ROOT_ELEMENT = "AJOUT_OFFRE_LISTE",
	 ELEMENT_ID_MEMBRE = "ID_MEMBRE",
	 ELEMENT_PASS_MEMBRE = "PASS_MEMBRE",
	 ELEMENT_ID_OFFRE = "ID_OFFRE",
	 ELEMENT_TYPE_OFFRE = "TYPE_OFFRE";
	 
	/**
	 * Parser of the latest decode_Xml_Trame call; a new instance is created for each decode.
	 */
	private static AjoutOffreListe_XmlParser addOfferList_XmlParser;

	
	/**
	 * ENVOI D'UNE OFFRE DANS LA LISTE DE COURSES 
	 * 
	 * Arguments
	 * 	String id_membre : id de l'utilisateur courant
	 *  String pass_membre : mot de passe de l'utilisateur courant
	 *  String id_offre : id de l'offre a ajouter a la liste de courses
	 *  String type_offre : type de l'offre a ajouter a la liste de courses
	 * 
	 * 
	 * Retour
	 * 	String correspondant a la trame xml.
	 */
	public static String build_Xml_Trame (String id_membre, String pass_membre, String id_offre, String type_offre)
	{
		
		// Stays empty when Hcnx_XmlBuilder.createDocument returns null, so callers then receive ""
		// instead of a request.
		String s_xml="";
		
		document = Hcnx_XmlBuilder.createDocument();
		
		if (document != null)
		{
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
	        // Children are appended in the order ID_MEMBRE, PASS_MEMBRE, ID_OFFRE, TYPE_OFFRE; for
	        // example, arguments "42", "pw", "7", "2" give an AJOUT_OFFRE_LISTE root whose four
	        // children carry those texts in that order.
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
	 * 
	 * Decodage de la trame XML
	 * 
	 * Arguments
	 * 	String xml_response : la trame xml a decoder.
	 * 
	 * 
	 * Retour
	 * 	K1_WS_Status
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response)
	{
		// Trame : Decodage
		
		K1_WS_Status ws_status;
		
		// A null or empty reply skips parsing. The debug flag picks the returned code: 101
		// "Parameter is null" in debug builds and 103 "Http error" otherwise. A missing Shopping
		// instance uses the same split, and a SAX failure uses 102 in debug builds.
		if (xml_response != null && !("".equals(xml_response)))
        {
			
			shopping = Shopping.getInstance();
			
			if (shopping != null)
	    	{
		        addOfferList_XmlParser = new AjoutOffreListe_XmlParser();
			        
		        try {
		        		
					// Xml.parse drives the handler synchronously, so once it returns, the getters
					// below hold the values captured from the reply.
					Xml.parse(xml_response, addOfferList_XmlParser);
					
					// startDocument sets every captured field to an empty string, so after a parse
					// these getters return "" for a missing tag rather than null, and each null
					// check below passes.
					String idProduct = addOfferList_XmlParser.getProduct_id();
					String labelProduct = addOfferList_XmlParser.getProduct_label();
					String idCategory = addOfferList_XmlParser.getCategory_id();
					String quantity = addOfferList_XmlParser.getQuantite();
					String symbolUnite = addOfferList_XmlParser.getSymbol_unite();
					String idUnite = addOfferList_XmlParser.getId_unite();
					String striped = addOfferList_XmlParser.getStriped();
					
					
					Product product = new Product();
					if (idProduct!=null) product.setId_product(idProduct);
					if (labelProduct!=null) product.setLabel(labelProduct);
					if (idCategory!=null) product.setId_category(idCategory);
					if (quantity!=null) product.setQuantity(quantity);
					if (symbolUnite!=null) product.setSymbol_unite(symbolUnite);
					if (idUnite!=null) product.setId_unite(idUnite);
					// Only the exact text "1" marks the product as struck through; "0", "" or any
					// other value sets it to false.
					if (striped!=null) 
					{
						if ("1".equals(striped)) product.setRaye(true);
						else product.setRaye(false);
					}
					
			    		   
					// Ajout du produit dans la liste de courses
						    		   
					Boolean result = false;
				    		   
					// Only this branch adds the product and recalculates the shopping count;
					// result stays false when the category is null and is only logged.
					if (idCategory != null) 
					{
						result = shopping.addProduct(product, idCategory);
						shopping.updateNbProduct();
						
					}
					if (Config.HCNX_DEBUG) Log.i(TAG,"produit ajout\u00e9? " + result);
				    		   
					// The returned status is the handler's own object: status id -1 with label
					// "ok" unless the reply held ID_ERREUR or LIB_ERREUR, which overwrite its id
					// and label.
					ws_status = addOfferList_XmlParser.getWs_status();
		    		        
		        } catch (SAXException e) {
					if (Config.HCNX_DEBUG)
			        {
			        	Log.i(TAG,"xml parse error : "+e.getMessage());
			        	ws_status = new K1_WS_Status(102, "Sax Error");
			        }
					else ws_status = new K1_WS_Status(103, "Http error");
				}
	    	
		        
	    	}
			else
			{
				if (Config.HCNX_DEBUG)
				{
					Log.i(TAG,"datas is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				}
				else ws_status = new K1_WS_Status(103, "Http error");
			}
			
		}
        else 
	      {
        	if (Config.HCNX_DEBUG)
			{
        		Log.i(TAG,"xml_response is null");
        		ws_status = new K1_WS_Status(101, "Parameter is null");
			}
        	else ws_status = new K1_WS_Status(103, "Http error");
	      }
		
		return ws_status;
		
	}
	
	
	/*
	 * Classe pour Parser la trame XML de réponse  
	 */
	
	static class AjoutOffreListe_XmlParser implements Hcnx_XmlParser 
	{
		
		private K1_WS_Status ws_status;
		/**
		 * currentNode is the qualified name of the element whose text is being read, or null after
		 * an end tag.
		 */
		private String currentNode, product_id, product_label, category_id, quantite, symbol_unite, id_unite, striped;
		private int id_error;
		private String label_error;
		
		private final String
		ID_PRODUIT = "ID_PRODUIT",
		LIBELLE_PRODUIT = "LIBELLE",
		ID_CATEGORIE = "ID_CATEGORIE",
		QUANTITE = "QUANTITE",
		SYMBOL_UNITE = "SYMBOL_UNITE",
		ID_UNITE = "ID_UNITE",
		RAYE ="RAYE",
		ID_ERROR = "ID_ERREUR",
		LABEL_ERROR = "LIB_ERREUR";
		
		
		
		AjoutOffreListe_XmlParser ()
		{
			
		}
		
		

		public void startDocument() throws SAXException {
			
			// Resets the status and every captured field at the start of each parse; these empty
			// strings are also the base that LIBELLE text is appended to.
			ws_status = new K1_WS_Status(-1, "ok");
			
			product_id = "";
			product_label = "";
			category_id = "";
			quantite = "";
			symbol_unite = "";
			id_unite = "";
			striped = "";
	    	
			
		}
	    
		public void endDocument() throws SAXException {
			
		}
	
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			
			// Elements are matched by qualified name; nesting is not tracked, so the open element
			// is simply the one named by the most recent start tag.
			currentNode = qName;
			
			
		}
	    
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// Clearing the node on any end tag makes text after a closing tag, such as
			// indentation, fall through every branch of characters.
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
		 * A parser may deliver one element's text in several calls; only the LIBELLE branch
		 * concatenates them, while every other branch keeps just the text of the latest call.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			/*
			 * En fonction du noeud en cours, simuler le comportement de recuperation (donnees valides versus erreur)
			 */
			
			if (ID_ERROR.equals(currentNode))
	    	{
				try 
				{
					// Integer.parseInt does not trim, so "12" gives 12, but " 12" or "abc" throws
					// NumberFormatException and the status id becomes 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					id_error = 102;
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					id_error = 102;
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				catch(NumberFormatException e)
				{
					id_error = 102;
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NumberFormatException",e);
				}
				
				// Overwrites the -1 set in startDocument, so any ID_ERREUR element decides the
				// status id the caller sees.
				ws_status.setStatus_id(id_error);
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"id_error = " +id_error);
			
	    	}
			else if (LABEL_ERROR.equals(currentNode))
	    	{
				try 
				{
					label_error = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				catch(NumberFormatException e)
				{
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NumberFormatException",e);
				}
				
				ws_status.setStatus_label(label_error);
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"label_error = " +label_error);
	    		
	    	}
			else if (ID_PRODUIT.equals(currentNode))
			{
				try 
				{
					product_id = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					product_id = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					product_id = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"product_id = " +product_id);
			}
			else if (LIBELLE_PRODUIT.equals(currentNode))
			{
				try 
				{
					// For example, chunks "Pain " and "complet" delivered in two calls give "Pain
					// complet"; the concatenation starts from the empty string set in
					// startDocument.
					product_label = product_label + String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					product_label = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					product_label = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"product_label = " +product_label);
			}
			else if (ID_CATEGORIE.equals(currentNode))
			{
				try 
				{
					category_id = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					category_id = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					category_id = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"id = " +category_id);
			}
			else if (QUANTITE.equals(currentNode))
			{
				try 
				{
					quantite = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					quantite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					quantite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"quantite = " +quantite);
			}
			else if (SYMBOL_UNITE.equals(currentNode))
			{
				try 
				{
					symbol_unite = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					symbol_unite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					symbol_unite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"symbol_unite = " +symbol_unite);
			}
			else if (ID_UNITE.equals(currentNode))
			{
				try 
				{
					id_unite = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					id_unite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					id_unite = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"id_unite = " +id_unite);
			}
			else if (RAYE.equals(currentNode))
			{
				try 
				{
					// Kept as raw text; decode_Xml_Trame turns it into a boolean by comparing it
					// with "1".
					striped = String.valueOf(ch, start, length);
					
				} 
				catch(IndexOutOfBoundsException e)
				{
					striped = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"IndexOutOfBoundsException",e);
				}
				catch(NullPointerException e)
				{
					striped = "";
					
					if (Config.HCNX_DEBUG) Log.e(TAG,"NullPointerException",e);
				}
				
				if (Config.HCNX_DEBUG) Log.i(TAG,"striped = " +striped);
			}
			
	    		
		}
		
		/**
		 * Returns the status built during the last parse, or null before any parse has started.
		 */
		public K1_WS_Status getWs_status() {
			
			return ws_status;
			
		}
		
		public String getWS_Status()
		{
			return null;
			
		}
		
		public String getProduct_id() 
		{
			return product_id;
		}
		
		public String getProduct_label() 
		{
			return product_label;
		}
		
		public String getCategory_id() 
		{
			return category_id;
		}
		
		public String getQuantite() 
		{
			return quantite;
		}
		
		public String getSymbol_unite() 
		{
			return symbol_unite;
		}
		
		public String getId_unite() 
		{
			return id_unite;
		}
		
		public String getStriped() 
		{
			return striped;
		}
		
	}

}
