package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.Unite;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Classe ayant pour vocation la creation et la lecture de tamme xml associe a 
 * la methode UpdateProduit
 *
 */
public class UpdateProduit {
	
	private final static String TAG = UpdateProduit.class.toString();
	
	/** Document xml */
	private static Document document;
	/** Element racine du document xml */
	private static Element rootElement;
	/** Element ID MEMBRE */
	private static Element elementIdMembre;
	/** Element PASS MEMBRE */
	private static Element elementPassMembre;
	/** Element ID PRODUIT */
	private static Element elementIdProduit;
	/** Element LIBELLE PRODUIT */
	private static Element elementLibelleProduit;
	/** Element QUANTITE */
	private static Element elementQuantite;
	/** Element ID CATEGORIE */
	private static Element elementIdCategorie;
	/** Element ID UNITE */
	private static Element elementIdUnite;
	/** Element RAYE */
	private static Element elementRaye;
	

	/** Nom du noeud racine du document xml */
	private static String ROOT_ELEMENT = "UPDATE_PRODUIT";
	/** Nom du noeud ID MEMBRE */
	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	/** Nom du noeud PASS MEMBRE */
	private static String ELEMENT_PASS_MEMBRE = "PASS_MEMBRE";
	/** Nom du noeud LIBELLE PRODUIT */
	private static String ELEMENT_LIBELLE_PRODUIT = "LIBELLE";
	/** Nom du noeud ID PRODUIT */
	private static String ELEMENT_ID_PRODUIT = "ID_PRODUIT";
	/** Nom du noeud QUANTITE */
	private static String ELEMENT_QUANTITE = "QUANTITE";
	/** Nom du noeud ID CATEGORIE */
	private static String ELEMENT_ID_CATEGORIE = "ID_CATEGORIE";
	/** Nom du noeud ID UNITE */
	private static String ELEMENT_ID_UNITE = "ID_UNITE";
	/** Nom du noeud RAYE */
	private static String ELEMENT_RAYE = "RAYE";
	
	/** Element parser propre a cette methode */
	private static UpdateProduit_XmlParser updateProduct_XmlParser;
	
	/** Shopping management */
	private static Shopping shopping;
	/** Category list */
	private static ArrayList<Category> category_list;
	/** Product list */
	private static ArrayList<Product> product_list;
	/** Unite list */
	private static ArrayList<Unite> unite_list;
	/** Category color */
	private static String category_color;
	
	
	/**
	 * Methode parsant le xml response de la methode UpdateProduit et 
	 * effectuant les actions necessaires (mise a jour d'un produit de la liste 
	 * des produits connus sur le device).
	 * @param xml_response Le xml response a parser
	 * @param libelle Le libelle du produit
	 * @param quantity La quantite du produit
	 * @param id_category L'id de la categorie du produit
	 * @param id_unit L'id de l'unite de mesure du produit
	 * @param raye Boolean raye
	 * @return K1_WS_Status
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response, String libelle, String quantity, String id_category, String id_unit, String raye) {
							
		// Rejects a missing or empty response, label, quantity or striped flag. The category and
		// unit ids are not checked here. Debug builds return 101 and other builds return 103, so
		// the caller sees a different code for the same input depending on Config.HCNX_DEBUG.
		if("".equals(xml_response) || xml_response == null || libelle == null || "".equals(libelle) || quantity == null || "".equals(quantity) || raye == null || "".equals(raye)) {
			if(Config.HCNX_DEBUG) {
				Log.i(UpdateProduit.class.toString(), "xml_response is null");
				return new K1_WS_Status(101, "Parameter is null");
			}
			return new K1_WS_Status(103, "Http error");
		}
		
		// recuperation de la shopping list
		// on verifie d'abord que la liste n'ait pas ete videe 
		shopping = Shopping.getInstance();
		// The same debug/release split applies when the shopping singleton is unavailable. In that
		// case nothing is parsed.
		if(shopping == null) {
			if(Config.HCNX_DEBUG) {
				Log.i(UpdateProduit.class.toString(), "datas is null");
				return new K1_WS_Status(101, "Parameter is null");
			}
			return new K1_WS_Status(103, "Http error");
		}
		
		// traitement XML
		updateProduct_XmlParser = new UpdateProduit_XmlParser();
		
		try {			
			// Parsing runs before any local change. A SAXException here leaves the shopping lists
			// untouched.
			android.util.Xml.parse(xml_response, updateProduct_XmlParser);
			
			// on recupere l'id produit
			// si vide, pas de modification a effectuer coté client
			final String id_product = updateProduct_XmlParser.getIdProduit();
			
			if(Config.HCNX_DEBUG) Log.i(TAG, "TEST, id_product : " + id_product);
			
			// The product id comes only from the ID_PRODUIT node, and the parser resets it to ""
			// at document start. A response without that node therefore changes nothing locally,
			// but its status is still returned.
			if(id_product != null && !"".equals(id_product)) {
				// recuperation de la shopping list
				// on verifie d'abord que la liste n'ait pas ete videe 
				shopping = Shopping.getInstance();
				if(shopping == null) {
					if(Config.HCNX_DEBUG) Log.i(TAG, "shopping is null");
				}
				else {
					
					category_list = shopping.getShopping_list();
					unite_list = shopping.getUnite_list();
					// on verifie que les listes n'ont pas ete videes
					if(category_list == null || unite_list == null) {
						if(Config.HCNX_DEBUG) Log.i(TAG, "category_list is null or unite_list is null");
					}
					else {
						// The outer loop does not stop after a match. A product moved to a later
						// category is visited again there, and since its category id then matches,
						// it is only updated in place and not moved a second time.
						for(int i=0; i<category_list.size(); i++) {
							product_list = category_list.get(i).getList_product();
							category_color = category_list.get(i).getColor();
							
							// A category with no product list or no colour is skipped, so its
							// products are never updated.
							if(product_list == null || category_color == null || "".equals(category_color)) {
								
								if(Config.HCNX_DEBUG) Log.i(TAG, "product_list is null or category_color is null");
								
							}
							else {
							
								// on scan la liste des produits et on cherche l'id produit,
								// on s'arrete au premier produit trouve dans la categorie
								for(int j=0; j<product_list.size(); j++) {
									if(product_list.get(j).getId_product().equals(id_product)) {
										if(Config.HCNX_DEBUG) Log.i(TAG, "product found");
										// on met a jour la couleur
										product_list.get(j).setColor(category_color);
										if(Config.HCNX_DEBUG) Log.i(TAG, "update color : " + category_color);
										
										// on met a jour le raye
										if("1".equals(raye)) {
											product_list.get(j).setRaye(true);
										}
										else {
											product_list.get(j).setRaye(false);
										}
										if(Config.HCNX_DEBUG) Log.i(TAG, "update striped : " + raye);
											
										// on met a jour le libelle
										product_list.get(j).setLabel(libelle);
										
										// on met a jour la quantity
										product_list.get(j).setQuantity(quantity);
										if(Config.HCNX_DEBUG) Log.i(TAG, "update quantity : " + quantity);
										
										// on met a jour le symbole de mesure
										product_list.get(j).setId_unite(id_unit);
										if(Config.HCNX_DEBUG) Log.i(TAG, "update id_unit : " + id_unit);
										// An id_unit of "0" means no unit, and the symbol is
										// cleared. For any other id, every matching unit
										// overwrites the symbol, so the last match wins. If none
										// matches, the previous symbol is kept.
										if(!"0".equals(id_unit)) {
											for(int k=0; k<unite_list.size(); k++) {
												if(unite_list.get(k).getId_unite().equals(id_unit)) {
													product_list.get(j).setSymbol_unite(unite_list.get(k).getSymbol());
													if(Config.HCNX_DEBUG) Log.i(TAG, "update symbol : " + unite_list.get(k).getSymbol());
												}
											}
										}
										else {
											product_list.get(j).setSymbol_unite("");
											if(Config.HCNX_DEBUG)Log.i(TAG, "update symbol : "); 
										}
										
										// on met a jour l'id categorie
										product_list.get(j).setId_category(id_category);
										if(Config.HCNX_DEBUG) Log.i(TAG, "update id_category: " + id_category);
													
										// si l'id categorie du produit modifie est differente de celle que le produit
										// avait avant d'etre mis a jour, il nous faut le dissocier de cette categorie
										if(!id_category.equals(category_list.get(i).getId_category())) {
											// on supprime le produit de la liste
											Product product = product_list.remove(j);
											
											// on parcourt la liste des categories a la recherche
											// de la categorie de destination
											if(product != null) {
												// The product has already been removed from category
												// i at this point. It is appended to every category
												// whose id equals id_category.
												for(int k=0; k<category_list.size(); k++) {
													
													if(category_list.get(k).getId_category().equals(id_category)) {
														
														// recuperation de la liste des produits de la categorie k
														ArrayList<Product> prod_list_tmp = category_list.get(k).getList_product();
														// ajout du produit precedement supprimer
														prod_list_tmp.add(product);
														// mise a jour de la liste des produits 
														category_list.get(k).setList_product(prod_list_tmp);
													}
												}
											}
										} // fin de la modification de la categorie dans le cas
											//ou elle est differente que celle du produit avant modification
										category_list.get(i).setList_product(product_list);
										// Stopping here matters because product_list may have just
										// lost element j. Continuing the index loop would skip the
										// element that shifted into j.
										break;
									} // fin du bloc le produit modifie est trouve coté client
									
								}	// fin de la boucle de recherche du produit
									// parmis les produits de la categorie
							}
						} // fin de la boucle sur les categories
												
						// on met a jour la liste des categories dans shopping
						shopping.setShopping_list(category_list);
						// This runs after every successful parse with a product id, even when no
						// product matched.
						shopping.updateNbProduct();
					}
				}
			}
					
			// The local update above does not depend on this status. The product is modified
			// whenever an id is returned, whatever ID_ERREUR says.
			return updateProduct_XmlParser.getWs_status();

		} catch (SAXException e) {
			// A malformed response gives 102 in debug builds and 103 otherwise, matching the split
			// used for parameter errors.
			if(Config.HCNX_DEBUG) {
				Log.i(UpdateProduit.class.toString(), "xml parse error : " + e.getMessage());
				return new K1_WS_Status(102, "Sax Error");
			}
			else {
				return new K1_WS_Status(103, "Http error");
			}
		}		 
	}
	
	/**
	 * Methode utilise pour construire le tamme xml pour la methode update produit
	 * @param id_membre Id du membre
	 * @param pass_membre Mot de passe du membre
	 * @param product_id Id produit
	 * @param libelle Libelle produit
	 * @param quantity Quantite produit
	 * @param id_category Id categorie du produit
	 * @param id_unite Id unite du produit
	 * @param raye Boolean raye du produit
	 * @return Une chaine de caractere correspondant au xml a envoyer en parametre
	 * a la methode UpdateProduit pour effectuer la mise a jour
	 */
	public static String build_Xml_Trame(String id_membre, String pass_membre, String product_id, String libelle, String quantity, String id_category, String id_unite, String raye) {
		String s_xml;
		document = Hcnx_XmlBuilder.createDocument();
		if(document != null) {
			// create root element
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			// append root element
			document.appendChild(rootElement);
			
			// create id membre
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			// Node order follows the call order below. Each value is set as text content, so
			// characters such as '<' or '&' in the label or password are escaped by the serializer
			// rather than breaking the frame.
			elementIdMembre.setTextContent(id_membre);
			// append element id membre
			rootElement.appendChild(elementIdMembre);
			
			// create pass membre
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMBRE);
			elementPassMembre.setTextContent(pass_membre);
			// append element pass membre
			rootElement.appendChild(elementPassMembre);
			
			// create produit id
			elementIdProduit = document.createElement(ELEMENT_ID_PRODUIT);
			elementIdProduit.setTextContent(product_id);
			// append element produit id
			rootElement.appendChild(elementIdProduit);
			
			// create produit libelle
			elementLibelleProduit = document.createElement(ELEMENT_LIBELLE_PRODUIT);
			elementLibelleProduit.setTextContent(libelle);
			// append element produit libelle
			rootElement.appendChild(elementLibelleProduit);
			
			// create quantite
			elementQuantite = document.createElement(ELEMENT_QUANTITE);
			elementQuantite.setTextContent(quantity);
			// append element quantite
			rootElement.appendChild(elementQuantite);
			
			// create id categorie
			elementIdCategorie = document.createElement(ELEMENT_ID_CATEGORIE);
			elementIdCategorie.setTextContent(id_category);
			// append element id categorie
			rootElement.appendChild(elementIdCategorie);
			
			// create id unite
			elementIdUnite = document.createElement(ELEMENT_ID_UNITE);
 			elementIdUnite.setTextContent(id_unite);
			// append element id unite
 			rootElement.appendChild(elementIdUnite);
 			
 			// create raye
 			elementRaye = document.createElement(ELEMENT_RAYE);
 			elementRaye.setTextContent(raye);
 			// append element raye
 			rootElement.appendChild(elementRaye);
 			
 			// get xml string
 			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		else {
			// An empty string is the only failure signal when the XML document cannot be created,
			// so callers must treat "" as "nothing to send".
			s_xml = "";
		}
		return s_xml;
	}
	
	
	/**
	 * Element parser propre a la methode UpdateProduit
	 *
	 */
	static class UpdateProduit_XmlParser implements Hcnx_XmlParser {

		/** Status web service */
		private K1_WS_Status ws_status;
		private String currentNode;
		private int id_error;
		private String label_error;
		private String product_id;
		/** Constante id error */
		private final String ID_ERROR = "ID_ERREUR";
		/** Constante label error */
		private final String LABEL_ERROR = "LIB_ERREUR";
		/** Constante id produit */
		private final String ID_PRODUIT = "ID_PRODUIT";
				
		UpdateProduit_XmlParser() {
		}

		@Override
		public void startDocument() throws SAXException {
			// Every parse starts from status -1 "ok" and an empty product id. A response without
			// ID_ERREUR therefore reports -1.
			ws_status = new K1_WS_Status(-1, "ok");
			product_id = "";
		}

		@Override
		public void endDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			// Only the name of the most recently opened element is tracked. The text callbacks
			// below use it to decide which field receives the characters.
			currentNode = qName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {		
			currentNode = null;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			if(ID_ERROR.equals(currentNode)) {
				try {
					String tmp = String.valueOf(ch, start, length);
					id_error = Integer.parseInt(tmp);
				} catch (IndexOutOfBoundsException e) {
					// A non-numeric or unreadable error id is recorded as 102, the same code used
					// for SAX errors.
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "IndexOutOfBoundsException", e );
				} catch (NullPointerException e) {
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "NullPointerException", e );
				} catch(NumberFormatException e) {
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "NumberFormatException", e );
				}
				
				// The status id is overwritten on each callback for this node, so the last value
				// parsed is the one returned.
				ws_status.setStatus_id(id_error);
				if(Config.HCNX_DEBUG) Log.i(UpdateProduit.class.toString(), "id_error = " + id_error);
				
			}
			else if(LABEL_ERROR.equals(currentNode)) {
				try {
					label_error= String.valueOf(ch, start, length);					
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "IndexOutOfBoundsException", e );
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "NullPointerException", e );
				} catch(NumberFormatException e) {
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "NumberFormatException", e );
				}
				// The label replaces the default "ok" text of the status.
				ws_status.setStatus_label(label_error);
				if(Config.HCNX_DEBUG) Log.i(UpdateProduit.class.toString(), "label_error = " + label_error);
				
			} else if (ID_PRODUIT.equals(currentNode)) {
				try {
					// An empty node leaves product_id as "", which decode_Xml_Trame treats as "no
					// local update".
					product_id= String.valueOf(ch, start, length);					
				} catch (IndexOutOfBoundsException e) {
					product_id = "";
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "IndexOutOfBoundsException", e );
				} catch (NullPointerException e) {
					product_id = "";
					if(Config.HCNX_DEBUG) Log.e(UpdateProduit.class.toString(), "NullPointerException", e );
				}
				if(Config.HCNX_DEBUG) Log.i(UpdateProduit.class.toString(), "product_id = " + product_id);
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

		/**
		 * This is the status that decode_Xml_Trame returns. It is null until a parse has started.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		
		/**
		 * methode non utilisee 
		 * @return null
		 */
		@Override
		public String getWS_Status() {			
			// Always returns null. Callers need getWs_status for the parsed status.
			return null;
		}
		
		/**
		 * Methode renvoyant l'id produit du produit modifie
		 * @return L'id produit
		 */
		public String getIdProduit() {
			return product_id;
		}
	}
}
