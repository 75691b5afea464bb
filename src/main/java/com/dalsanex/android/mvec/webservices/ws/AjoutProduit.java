/*
 * Builds the XML request that adds a product by label for a member, and decodes the server's reply
 * into a status while filing the new product in the shared shopping list. build_Xml_Trame puts the
 * member id, password and product label under one AJOUT_PRODUIT root and returns the document as a
 * string. decode_Xml_Trame runs a SAX parser over the reply to collect the product id, the
 * category id and any error code and label. It then builds a Product with quantity "1" and unit
 * "0" and appends it to the matching category of the Shopping singleton. Every DOM node, the
 * parser and the list references sit in static fields that each call overwrites.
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

public class AjoutProduit {

	private static String TAG = AjoutProduit.class.toString();
	
	private static String ROOT_ELEMENT = "AJOUT_PRODUIT";
	private static Element rootElement;

	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static Element elementIdMembre;

	private static String ELEMENT_PASS_MEMBRE = "PASS_MEMBRE";
	private static Element elementPassMembre;

	private static String ELEMENT_LIBELLE_PRODUIT = "LIBELLE_PRODUIT";
	private static Element elementLibelleProduit;

	private static Document document;
	private static AjoutProduit_XmlParser addProduct_XmlParser;

	private static ArrayList<Category> category_list;
	private static ArrayList<Product> product_list;
	private static Shopping shopping;

	/**
	 * Returns "" when Hcnx_XmlBuilder.createDocument yields null, so callers must check for an
	 * empty string before sending anything.
	 */
	public static String build_Xml_Trame(String id_membre,
			String pass_membre, String libelle_produit) {

		String s_xml = "";

		document = Hcnx_XmlBuilder.createDocument();
		
		// * si le document a été créé
		if (document != null) {
			
			// * on crée la racine
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			// * on crée le noeud ID_MEMBRE
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);
			
			// * on crée le noeud PASS_MEMBRE
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMBRE);
			elementPassMembre.setTextContent(pass_membre);
			rootElement.appendChild(elementPassMembre);
			
			// * on crée le noeud LIBELLE_PRODUIT
			elementLibelleProduit = document
					.createElement(ELEMENT_LIBELLE_PRODUIT);
			elementLibelleProduit.setTextContent(libelle_produit);
			rootElement.appendChild(elementLibelleProduit);
			
			// * on crée le flux xml sous forme de string
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);

		}

		return s_xml;

	}

	/**
	 * label is neither sent nor parsed; it only becomes the new product's label. Codes 101
	 * (missing argument) and 102 (parse problem or missing id) appear only when Config.HCNX_DEBUG
	 * is true; otherwise every failure path reports 103 "Http error". On success the status comes
	 * from the parser.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response, String label) {

		K1_WS_Status ws_status;
		
		// * si xml_response ou label est vide
		if ("".equals(xml_response) || xml_response == null
				|| label == null || "".equals(label)) {
			if (Config.HCNX_DEBUG) {
				Log.i(AjoutProduit.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101,
						"Parameter is null");
			} else {
				ws_status = new K1_WS_Status(103,
						"Http error");
			}
		} else {
			
			// * si il n y a pas d'erreur
			// * on crée un parseur xml
			addProduct_XmlParser = new AjoutProduit_XmlParser();

			try {
				
				// * on parse le xml
				Xml.parse(xml_response, addProduct_XmlParser);

				String idProduit;
				String idCategory;

				idProduit = addProduct_XmlParser.getIdProduit();

				if (Config.HCNX_DEBUG) {
					Log.i(TAG, "TEST, id_product : " + idProduit);
				}

				// A reply with no ID element leaves product_id at the "" set in startDocument, so
				// it lands here and no product is created.
				if (idProduit == null || "".equals(idProduit)) {
					if (Config.HCNX_DEBUG) {
						Log.i(TAG, "idProduct is null");
						ws_status = new K1_WS_Status(102,
								"Sax Error");
					} else {
						ws_status = new K1_WS_Status(103,
								"Http error");
					}
				} else {
					Product product = new Product();
					product.setLabel(label);
					product.setId_product(idProduit);
					product.setQuantity("1");
					product.setId_unite("0");

					idCategory = addProduct_XmlParser.getIdCategory();

					if (Config.HCNX_DEBUG) {
						Log.i(TAG, "TEST, id_category : " + idCategory);
					}

					// This is checked only after the product is built; when the category id is
					// missing, the product is dropped and the shopping list is left untouched.
					if (idCategory == null || "".equals(idCategory)) {
						if (Config.HCNX_DEBUG) {
							Log.i(TAG, "idCategory is null");
							ws_status = new K1_WS_Status(102, "Sax Error");
						} else {
							ws_status = new K1_WS_Status(103,"Http error");
						}
					} else {
						// The shopping list is updated before the parser's status is read, so the
						// product is filed even when the reply also carries ID_ERREUR, and the
						// returned status then carries that error code.
						shopping = Shopping.getInstance();

						if (shopping != null && product != null
								&& idCategory != null) {

							// Categories are compared by calling equals on their own id, so every
							// category checked here needs a non-null id.
							category_list = shopping.getShopping_list();

							if (category_list != null) {

								// Only the first matching category whose product list is non-null
								// receives the product. A match with a null list is skipped and
								// the search goes on. If nothing matches, the product is not
								// stored, but the list is still written back and recounted below.
								for (int i = 0; i < category_list.size(); i++) {
									
									if (category_list.get(i).getId_category()
											.equals(idCategory)) {
										product_list = category_list.get(i)
												.getList_product();

										if (product_list != null) {
											product_list.add(product);
											category_list.get(i).setList_product(
													product_list);
											break;
										}
									}
								}

								shopping.setShopping_list(category_list);
								// Runs whenever a category list exists, even when no category
								// matched the id.
								shopping.updateNbProduct();
							}
						}
						
						// * on récupere le ws_status
						ws_status = addProduct_XmlParser.getWs_status();
						
					}
				}
			} catch (SAXException e) {
				if (Config.HCNX_DEBUG) {
					Log.i(AjoutProduit.class.toString(), "xml parse error : "
							+ e.getMessage());
					ws_status = new K1_WS_Status(102,
							"Sax Error");
				} else {
					ws_status = new K1_WS_Status(103,
							"Http error");
				}
			}
		}

		return ws_status;
	}

	
	/**
	 * classe interne qui représente le parseur xml 
	 *
	 */
	static class AjoutProduit_XmlParser implements Hcnx_XmlParser {

		/**
		 * Holds the name of the last opened element. endElement clears it, so text that
		 * follows a closing tag is not matched against any element.
		 */
		private String currentNode;

		/**
		 * Element names matched in characters: ID holds the product id and ID_CATEGORIE the
		 * category id.
		 */
		private final String ID = "ID";
		private final String ID_CATEGORIE = "ID_CATEGORIE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";

		private int id_error;
		private String label_error;
		
		private String product_id;
		private String category_id;
		
		// * On cree un objet ws_status, afin d'y mettre les differents champs remplis (id_error, label_error)
		private K1_WS_Status ws_status;
		
		/**
		 * The status stays -1 "ok" unless the reply has ID_ERREUR or LIB_ERREUR. The ids start at
		 * "" so an absent element reads as empty rather than null.
		 */
		@Override
		public void startDocument() throws SAXException {
			// * on instancie l'objet ws_status avec des valeurs par defaut
			ws_status = new K1_WS_Status(-1, "ok");
			product_id = "";
			category_id = "";
		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			// qName is the name as written, prefix included, so a prefixed tag such as ns:ID would
			// not match "ID".
			currentNode = qName;
		}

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

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// The ID_ERREUR text is parsed as an int. "7" gives status id 7. "abc" or " 7" throws
			// NumberFormatException (parseInt does not trim), so the id becomes 102.
			if (ID_ERROR.equals(currentNode)) {
				try {
					id_error = Integer.parseInt(String.valueOf(ch, start,
							length));
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NullPointerException", e);
					}
				} catch (NumberFormatException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NumberFormatException", e);
					}
				}
				// The status id is set even after a failed parse, so the fallback 102 is what the
				// caller receives.
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) {
					Log.i(AjoutProduit.class.toString(), "id_error = "
							+ id_error);
				}
			} else if (LABEL_ERROR.equals(currentNode)) {
				try {
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NullPointerException", e);
					}
				} catch (NumberFormatException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NumberFormatException", e);
					}
				}
				// The LIB_ERREUR text replaces the default "ok" label; on failure the label
				// becomes "Sax Error".
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG) {
					Log.i(AjoutProduit.class.toString(),
							"label_error = " + label_error);
				}
			} else if (ID.equals(currentNode)) {
				try {
					// The ID text becomes product_id; it falls back to "" on failure, which
					// decode_Xml_Trame treats as a missing id.
					product_id = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					product_id = "";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					product_id = "";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NullPointerException", e);
					}
				}
				if (Config.HCNX_DEBUG) {
					Log.i(AjoutProduit.class.toString(), "product_id = "
							+ product_id);
				}
			} else if (ID_CATEGORIE.equals(currentNode)) {
				try {
					category_id = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					category_id = "";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					category_id = "";
					if (Config.HCNX_DEBUG) {
						Log.e(AjoutProduit.class.toString(),
								"NullPointerException", e);
					}
				}
				if (Config.HCNX_DEBUG) {
					Log.i(AjoutProduit.class.toString(), "category_id = "
							+ category_id);
				}
			}
		}

		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		/**
		 * The status object is read through getWs_status. This interface method returns null, and
		 * decode_Xml_Trame does not call it.
		 */
		@Override
		public String getWS_Status() {
			return null;
		}

		/**
		 * Returns "" when the reply had no ID element, which is the case decode_Xml_Trame tests
		 * for.
		 */
		public String getIdProduit() {
			return product_id;
		}

		public String getIdCategory() {
			return category_id;
		}
	}
}
