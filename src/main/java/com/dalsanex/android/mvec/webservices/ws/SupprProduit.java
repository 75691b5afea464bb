/*
 * Builds the XML request that asks the server to delete a product for a member, and decodes the
 * server's reply. build_Xml_Trame puts the member id, password and product id under a
 * SUPPR_PRODUIT root. decode_Xml_Trame runs the reply through the nested SAX handler, which
 * collects an error id, an error label and a product id. When a product id comes back, that
 * product is removed from the categories of the Shopping singleton and updateNbProduct is called,
 * then the handler's status is returned. Working state sits in static fields that each call
 * overwrites.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SupprProduit
{
	private static String 						TAG = SupprProduit.class.toString();
	/**
	 * Filled in by decode_Xml_Trame on each call to point at the cart singleton and the lists
	 * being walked.
	 */
	private static Shopping 					shopping;
	private static ArrayList<Category> 			category_list;
	private static ArrayList<Product>			product_list;
	
	/**
	 * Replaced by a new handler on every non-empty decode, so one reply's status or id never
	 * carries over to the next.
	 */
	private static SupprProduit_XmlParser 		deleteProduct_XmlParser;
		
	// Xml Constants		
	private static String						ROOT_ELEMENT = "SUPPR_PRODUIT";		
	private static String						ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static String						ELEMENT_PASS_MEMBRE = "PASS_MEMBRE";
	private static String						ELEMENT_ID_PRODUIT = "ID_PRODUIT";
	
	/**
	 * Rebuilt on every build_Xml_Trame call; only the serialized string leaves the method.
	 */
	private static Document 					document;
	private static Element 						rootElement;
	private static Element 						elementIdMembre;	
	private static Element						elementPassMembre;
	private static Element						elementIdProduit;
		
	/**
	 * Returns the request as a string, with ID_MEMBRE, PASS_MEMBRE and ID_PRODUIT children in that
	 * order under SUPPR_PRODUIT, or an empty string when createDocument returns null.
	 */
	public static String build_Xml_Trame(String id_membre, String pass_membre, String id_produit)
	{
		// Members	 
		String xml_trame = "";
		
	 	// XML Build	
		document = Hcnx_XmlBuilder.createDocument();
		if (document != null)
	 	{
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			// Building elements 
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);			
			
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMBRE);
			elementPassMembre.setTextContent(pass_membre);
			rootElement.appendChild(elementPassMembre);
			
			elementIdProduit  = document.createElement(ELEMENT_ID_PRODUIT);
			elementIdProduit.setTextContent(id_produit);
			rootElement.appendChild(elementIdProduit);
			 						
			// XML Structure 
			xml_trame = Hcnx_XmlBuilder.xmlToString(rootElement); 
	 	}
		
		return xml_trame;
	}
	
	
	/**
	 * Turns the server reply into a status and, as a side effect, removes the confirmed product
	 * from the cart. Codes chosen here are 101 for a null or empty reply and 102 for a SAX failure
	 * in debug builds, and 103 for both cases otherwise. Any other status comes from the handler.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response)
	{
		K1_WS_Status ws_status;
		// "".equals is evaluated first and returns false for null, so the null test after it is
		// reached without throwing.
		if (("".equals(xml_response)) || (xml_response == null)) 
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(SupprProduit.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			}
			else
			{
				ws_status = new K1_WS_Status(103, "Http error");
			}
		}
		else
		{
			// XML Parse
			deleteProduct_XmlParser = new SupprProduit_XmlParser();
			try
			{				
				// Parses the whole reply synchronously, so the handler's fields are complete when
				// this returns; a SAXException skips the cart update entirely.
				Xml.parse(xml_response, deleteProduct_XmlParser);
				String idProduct = deleteProduct_XmlParser.getIdProduit();
				if(Config.HCNX_DEBUG) Log.i(TAG, "TEST, id_product : " + idProduct);
				// The handler sets product_id to an empty string in startDocument, so after a
				// parse this is empty rather than null when the reply has no ID_PRODUIT text.
				if(idProduct!=null)
				{
					// on récupère l'objet Shopping
					shopping = Shopping.getInstance();
					if(shopping!=null)
					{
						category_list = shopping.getShopping_list();
						if(category_list!=null)
						{
							// A match in one category does not stop this outer loop, so the id is
							// removed once from every category that holds it.
							for(int i=0; i<category_list.size(); i++)
							{
								product_list = category_list.get(i).getList_product();
								if(product_list!=null)
								{
									for(int j=0; j<product_list.size(); j++)
									{
										if(idProduct.equals(product_list.get(j).getId_product()))
										{
											// Stopping right after remove keeps the scan off
											// shifted indexes: in [A, B, C] with id B, index 1 is
											// removed, leaving [A, C], and this category's scan
											// ends. The same list object is then set back on the
											// category.
											product_list.remove(j);
											category_list.get(i).setList_product(product_list);
											break;
										}
									}
								}
								else
								{
									if (Config.HCNX_DEBUG) Log.i(TAG, "product_list is null");
								}
							}
							// Runs even when no product matched, so the list is stored and
							// updateNbProduct called after every reply that carries an id.
							shopping.setShopping_list(category_list);
							shopping.updateNbProduct();
							
						}
						else
						{
							if (Config.HCNX_DEBUG) Log.i(TAG, "category_list is null");
						}
					}
					else
					{
						if (Config.HCNX_DEBUG) Log.i(TAG, "shopping is null");
					}
				}
				else
				{
					if (Config.HCNX_DEBUG) Log.i(TAG, "idProduct is null");
				}
				// The removal above does not look at the status code, so a reply holding both
				// ID_ERREUR and ID_PRODUIT still changes the cart before this status is returned.
				ws_status = deleteProduct_XmlParser.getWs_status();
			} 
			catch (SAXException e) 
			{
				if (Config.HCNX_DEBUG)
				{
					if (Config.HCNX_DEBUG) Log.i(SupprProduit.class.toString(), "xml parse error : " + e.getMessage());
					ws_status = new K1_WS_Status(102, "Sax Error");
				}
				else 
				{
					ws_status = new K1_WS_Status(103, "Http error");
				}				
			}
		}
		return ws_status;
	}
	
	
	/**
	 * Keeps only the text of ID_ERREUR, LIB_ERREUR and ID_PRODUIT elements; currentNode routes
	 * each characters call to the field for the element that is open.
	 */
	static class  SupprProduit_XmlParser implements Hcnx_XmlParser
	{		
		// SaxParser variables
		private K1_WS_Status 			ws_status;
		private String 					currentNode;
		private int 					id_error;
		private String 					label_error;
		private String					product_id;
		
		// SaxParser Constantes
		private final String 			ID_PRODUIT 	= "ID_PRODUIT";
		private final String 			ID_ERROR 		= "ID_ERREUR";
		private final String 			LABEL_ERROR 	= "LIB_ERREUR";		
		

		@Override
		public void startDocument() throws SAXException 
		{
			// The status starts as -1 with label "ok" and changes only if the reply contains
			// ID_ERREUR or LIB_ERREUR text.
			ws_status = new K1_WS_Status(-1, "ok");
			product_id = "";
		}
		
		@Override
		public void endDocument() throws SAXException {}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException 
		{
			// currentNode is cleared in endElement, so text outside an element is not routed.
			currentNode = qName;				
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			currentNode = null;
		}
		
		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {}
		
		@Override
		public void endPrefixMapping(String prefix) throws SAXException {}
		
		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}
		
		@Override
		public void processingInstruction(String target, String data) throws SAXException {}
		
		@Override
		public void setDocumentLocator(Locator locator) {}
		
		@Override
		public void skippedEntity(String name) throws SAXException {}
		
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException 
		{			
			// id_error
			if (ID_ERROR.equals(currentNode)) 
			{
				try
				{
					// A non-numeric error text such as "abc" raises NumberFormatException and is
					// recorded as 102, the same code decode_Xml_Trame uses for a SAX failure in
					// debug builds.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				}
				catch (IndexOutOfBoundsException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "NullPointerException", e);
				}
				catch (NumberFormatException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "NumberFormatException", e);
				}
				// Status Object 
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) Log.i(SupprProduit.class.toString(), "id_error = " + id_error);
			}
			
			// label_error
			else if (LABEL_ERROR.equals(currentNode)) 
			{
				try
				{
					// The label is stored as sent, including any surrounding whitespace inside the
					// element.
					label_error = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "NullPointerException", e);
				}
				catch (NumberFormatException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "NumberFormatException", e);
				}
				// Status Object 
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG) Log.i(SupprProduit.class.toString(), "label_error = " + label_error);
			}		
			// product_id
			else if (ID_PRODUIT.equals(currentNode)) 
			{
				try
				{
					// Whitespace inside the element is kept, so "<ID_PRODUIT> 12 </ID_PRODUIT>"
					// yields " 12 ", which must equal a product id exactly to match in
					// decode_Xml_Trame.
					product_id = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_id = "";
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_id = "";
					if (Config.HCNX_DEBUG) Log.e(SupprProduit.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(SupprProduit.class.toString(), "product_id = " + product_id);
			}
		}
		
		/**
		 * Required by Hcnx_XmlParser; decode_Xml_Trame reads the status object through
		 * getWs_status instead.
		 */
		@Override
		public String getWS_Status()
		{
			return null;
		}
		
		public K1_WS_Status getWs_status() 
		{
			return ws_status;
		}
		
		/**
		 * Empty when the reply had no ID_PRODUIT text; null only if read before any parse started.
		 */
		public String getIdProduit() 
		{
			return product_id;
		}
		
	}
}
