/*
 * build_Xml_Trame turns a member id and password into an XML request string. decode_Xml_Trame
 * takes the reply, runs it through the nested SAX handler, and writes the resulting category list
 * and product count into the Shopping singleton. The handler builds Category objects, each holding
 * a list of Product objects, by tracking the current and previous element names across the SAX
 * callbacks. The result is a K1_WS_Status: the handler's status, which stays (-1, "ok") unless the
 * reply carries ID_ERREUR or LIB_ERREUR, or a local status with code 101, 102 or 103 when the
 * input, the singleton or the parse fails. The request builder keeps its DOM nodes in static
 * fields that each call overwrites.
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

public class SupprProduitsRayes
{
	private static final String TAG = SupprProduitsRayes.class.toString();
	private static final String ROOT_ELEMENT = "SUPPR_PRODUITS_RAYES";
	private static final String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static final String ELEMENT_PASS_MEMRE = "PASS_MEMBRE";
	/**
	 * DOM nodes of the last built request; they are static, so each build_Xml_Trame call replaces
	 * all four.
	 */
	private static Document document;
	private static Element rootElement;
	private static Element elementIdMembre;
	private static Element elementPassMembre;
	/**
	 * Set from Shopping.getInstance() on each decode; it receives the parsed categories and
	 * product count.
	 */
	private static Shopping shopping;
	/**
	 * Handler of the most recent decode, replaced on each call, so parser state from an earlier
	 * reply is not reused.
	 */
	private static SupprProduitsRayes_XmlParser deleteStripedProduct_XmlParser;
	
	/**
	 * Returns the request serialized from its root element, or an empty string when createDocument
	 * yields null. Example: id "42" and password "pw" give a SUPPR_PRODUITS_RAYES root whose
	 * children are ID_MEMBRE holding 42 and PASS_MEMBRE holding pw, in that order.
	 */
	public static String build_Xml_Trame(String id_membre, String pass_membre)
	{
		String s_xml = "";
		document = Hcnx_XmlBuilder.createDocument();
		if(document != null)
		{
			rootElement = document.createElement(ROOT_ELEMENT);
			// Under the DOM standard, setting nodeValue on an Element has no effect, so the root's
			// content comes only from the two children appended below.
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMRE);
			elementPassMembre.setTextContent(pass_membre);
			rootElement.appendChild(elementPassMembre);
			// Both children must be appended before this call, since the string is taken from the
			// tree as it stands.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		return s_xml;
	}

	/**
	 * SAX handler driven by Xml.parse in decode_Xml_Trame. startDocument must run before the other
	 * callbacks, because it creates the status object, the lists and the working objects they
	 * write into.
	 */
	static class SupprProduitsRayes_XmlParser implements Hcnx_XmlParser
	{
		private K1_WS_Status ws_status;
		private ArrayList<Category> categories_list;
		private ArrayList<Product> products_list;
		private Category category;
		private Product product;
		/**
		 * Name of the element whose text is being read; set in startElement and cleared to null in
		 * endElement, so text between tags reaches no field.
		 */
		private String currentNode;
		private String parent;
		/**
		 * Not reset in startDocument; stays null when the reply has no NB_PRODUITS element.
		 */
		private String nb_product;
		private String category_id;
		/**
		 * Accumulates LIBELLE text across characters calls; cleared only in startDocument and when
		 * a PRODUIT or CATEGORIE starts.
		 */
		private String label;
		private String color;
		private String product_quantity;
		private String product_id;
		private String product_unite_id;
		private String product_unite_symbol;
		private String product_raye;
		private int id_error;
		private String label_error;
		
		private final String NB_PRODUITS = "NB_PRODUITS";
		private final String LISTE = "LISTE";
		private final String CATEGORIE = "CATEGORIE";
		private final String LIBELLE = "LIBELLE";
		private final String ID = "ID";
		private final String COULEUR = "COULEUR";
		private final String PRODUITS = "PRODUITS";
		private final String PRODUIT = "PRODUIT";
		private final String ID_PRODUIT = "ID_PRODUIT";
		private final String QUANTITE = "QUANTITE";
		private final String ID_UNITE = "ID_UNITE";
		private final String SYMBOL_UNITE = "SYMBOL_UNITE";
		private final String RAYE = "RAYE";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			// Text is routed by the element currently open. SAX may split one text node over
			// several calls, and every branch except LIBELLE keeps only the chunk of the current
			// call.
			if(ID_ERROR.equals(currentNode))
			{
				try
				{
					// Example: "0" gives 0, while " 5" or "abc" throw NumberFormatException
					// because parseInt accepts no surrounding whitespace or letters, and the code
					// falls back to 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				}
				catch (IndexOutOfBoundsException e)
				{
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				catch (NumberFormatException e)
				{
					id_error = 102;
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NumberFormatException", e);
				}
				// The parsed code replaces the -1 that startDocument put in the handler's status.
				ws_status.setStatus_id(id_error);
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(),  "id_error = "+id_error);
			}
			else if(LABEL_ERROR.equals(currentNode))
			{
				try
				{
					label_error = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				catch (NumberFormatException e)
				{
					label_error = "Sax Error";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NumberFormatException", e);
				}
				// Replaces the "ok" label set in startDocument with the reply's error text.
				ws_status.setStatus_label(label_error);
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "label_error = "+label_error);
			}
			else if(NB_PRODUITS.equals(currentNode))
			{
				try
				{
					nb_product = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					nb_product = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					nb_product = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "nb_product = "+nb_product);
			}
			else if(LIBELLE.equals(currentNode))
			{
				try
				{
					// Appended rather than assigned, so a label split into several chunks is
					// rebuilt. For example, chunks "Fru" then "its" leave label "Fruits"; the
					// setter below runs after each chunk, and the last call passes the full text.
					label += String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					label = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					label = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "label = "+label);
				if(!("".equals(label)))
				{
					// parent names CATEGORIE or PRODUIT only when LIBELLE opens right after them.
					// A LIBELLE placed after another child is still read into label but attached
					// to nothing.
					if(CATEGORIE.equals(parent))
					{
						if(category != null)
						{
							category.setLabel(label);
						}
					}
					else if(PRODUIT.equals(parent))
					{
						if(product != null)
						{
							product.setLabel(label);
						}
					}
				}
			}
			else if(ID.equals(currentNode))
			{
				// ID text always goes to the current category; product identifiers arrive through
				// ID_PRODUIT instead.
				try
				{
					category_id = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					category_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					category_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "id = "+category_id);
				// Empty text leaves the category's identifier as it was.
				if(!("".equals(category_id)))
				{
					if(category != null)
					{
						category.setId_category(category_id);
					}
				}
			}
			else if(COULEUR.equals(currentNode))
			{
				try
				{
					color = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					color = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException  e)
				{
					color = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "color = "+color);
				if(!("".equals(color)))
				{
					if(category != null)
					{
						category.setColor(color);
					}
				}
			}
			else if(ID_PRODUIT.equals(currentNode))
			{
				try
				{
					product_id = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "product_id = "+product_id);
				// Empty text leaves the product's identifier as it was.
				if(!("".equals(product_id)))
				{
					if(product != null)
					{
						product.setId_product(product_id);
					}
				}
			}
			else if(QUANTITE.equals(currentNode))
			{
				try
				{
					product_quantity = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_quantity = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_quantity = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "product_quantity = "+product_quantity);
				if(!("".equals(product_quantity)))
				{
					if(product != null)
					{
						product.setQuantity(product_quantity);
					}
				}
			}
			else if(ID_UNITE.equals(currentNode))
			{
				try
				{
					product_unite_id = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_unite_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_unite_id = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "product_unite_id = "+product_unite_id);
				if(!("".equals(product_unite_id)))
				{
					if(product != null)
					{
						product.setId_unite(product_unite_id);
					}
				}
			}
			else if(SYMBOL_UNITE.equals(currentNode))
			{
				try
				{
					product_unite_symbol = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_unite_symbol = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_unite_symbol = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "product_unite_symbol = "+product_unite_symbol);
				if(!("".equals(product_unite_symbol)))
				{
					if(product != null)
					{
						product.setSymbol_unite(product_unite_symbol);
					}
				}
			}
			else if(RAYE.equals(currentNode))
			{
				try
				{
					product_raye = String.valueOf(ch, start, length);
				}
				catch (IndexOutOfBoundsException e)
				{
					product_raye = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "IndexOutOfBoundsException", e);
				}
				catch (NullPointerException e)
				{
					product_raye = "";
					if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "NullPointerException", e);
				}
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "product_raye = "+product_raye);
				// Only the exact text "1" sets the flag to true. "0", "true" or " 1" set it to
				// false, and an empty value leaves it unchanged.
				if(!("".equals(product_raye)))
				{
					if(product != null)
					{
						// transforme le string en boolean
						if("1".equals(product_raye))
						{
							product.setRaye(true);
						}
						else
						{
							product.setRaye(false);
						}
					}
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			// Text after a closing tag belongs to no field.
			currentNode = null;
			// Closing PRODUIT appends the working product. The next PRODUIT start creates a new
			// Product, so each list entry is a distinct object.
			if(PRODUIT.equals(qName))
			{
				if(products_list != null)
				{
					if(product != null)
					{
						products_list.add(product);
						if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "ajoute le produit : "+product.getLabel());
					}
				}
			}
			else if(PRODUITS.equals(qName))
			{
				// The list is attached by reference. This is why startElement creates a fresh list
				// at each PRODUITS start; otherwise every category would share one list that keeps
				// growing.
				if(category != null)
				{
					if(products_list != null)
					{
						category.setList_product(products_list);
						if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "ajoute la liste de "+products_list.size()+" produit(s) à la catégorie : "+category.getLabel());
					}
				}
			}
			else if(CATEGORIE.equals(qName))
			{
				// Categories are added at their closing tag, after all their LIBELLE, ID, COULEUR
				// and PRODUITS content has been applied.
				if(categories_list != null)
				{
					if(category != null)
					{
						categories_list.add(category);
						if(Config.HCNX_DEBUG) Log.e(SupprProduitsRayes.class.toString(), "ajoute la catégorie "+category.getLabel()+" à la liste de catégories");
					}
				}
			}
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {

		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {

		}

		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		/**
		 * Returns null; the status object built during parsing is read through getWs_status.
		 */
		@Override
		public String getWS_Status() {
			return null;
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
		public void startDocument() throws SAXException {
			// Status kept when the reply has no ID_ERREUR or LIB_ERREUR element: id -1 with label
			// "ok".
			ws_status = new K1_WS_Status(-1, "ok");
			categories_list = new ArrayList<Category>();
			// Placeholders so that text met before any CATEGORIE or PRODUIT tag has an object to
			// write into. They never reach the lists, because each CATEGORIE or PRODUIT start
			// replaces them before its end tag adds them.
			category = new Category();
			products_list = new ArrayList<Product>();
			product = new Product();
			// Empty strings rather than null, so the "".equals checks in characters and the += on
			// label start from a known value.
			label = "";
			category_id = "";
			color = "";
			product_id = "";
			product_quantity = "";
			product_unite_id = "";
			product_unite_symbol = "";
			product_raye = "";
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {

			// parent is the element opened just before this one (null if an element closed in
			// between), not necessarily the enclosing one. A LIBELLE is attached to a category or
			// product only when it is the first child
			// opened right after CATEGORIE or PRODUIT.
			parent = currentNode;
			currentNode = qName;
			if(PRODUITS.equals(currentNode))
			{
				products_list = new ArrayList<Product>();
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "nouvelle instance d'une liste de produits");
			}
			else if(PRODUIT.equals(currentNode))
			{
				product = new Product();
				label = "";
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "nouvelle instance d'un produit");
			}
			else if(LISTE.equals(currentNode))
			{
				// A LISTE start discards the categories gathered so far, so only categories closed
				// after the last LISTE are returned.
				categories_list = new ArrayList<Category>();
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "nouvelle instance d'une liste de catégorie");
			}
			else if(CATEGORIE.equals(currentNode))
			{
				// A new object per CATEGORIE, because the previous one is already held by
				// categories_list.
				category = new Category();
				label = "";
				if(Config.HCNX_DEBUG) Log.i(SupprProduitsRayes.class.toString(), "nouvelle instance d'une catégorie");
			}			
		}

		/**
		 * Read after parsing. Because startDocument creates the list, it is empty rather than null
		 * when the reply has no CATEGORIE.
		 */
		public ArrayList<Category> getCategories_list() {
			return categories_list;
		}

		public String getNb_product() {
			return nb_product;
		}
	}

	/**
	 * Returns the handler's status after a successful parse. Otherwise it builds a local status:
	 * for an empty or null reply, or a missing Shopping instance, 101 "Parameter is null" in debug
	 * builds and 103 "Http error" otherwise; for a SAXException, 102 "Sax Error" in debug and 103
	 * otherwise.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response)
	{
		K1_WS_Status ws_status;
		
		// "".equals(null) is false, so a null reply falls through to the second test without an
		// exception.
		if("".equals(xml_response) || (xml_response == null))
		{
			if(Config.HCNX_DEBUG)
			{
				Log.i(SupprProduitsRayes.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			}
			else
			{
				ws_status = new K1_WS_Status(103, "Http error");
			}
			return ws_status;
		}
		shopping = Shopping.getInstance();
		if(shopping == null)
		{
			if(Config.HCNX_DEBUG)
			{
				Log.i(SupprProduitsRayes.class.toString(), "datas is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			}
			else
			{
				ws_status = new K1_WS_Status(103, "Http error");
			}
			return ws_status;
		}
		deleteStripedProduct_XmlParser = new SupprProduitsRayes_XmlParser();

		try 
		{
			// Xml.parse feeds the whole string to the handler before returning, so the getters
			// below see the final results.
			Xml.parse(xml_response, deleteStripedProduct_XmlParser);
			ArrayList<Category> liste_categories = deleteStripedProduct_XmlParser.getCategories_list();
			String nb_products = deleteStripedProduct_XmlParser.getNb_product();
			if(shopping != null)
			{
				// The parsed categories are passed as the new shopping list. A reply with no
				// categories passes an empty list.
				if(liste_categories != null) shopping.setShopping_list(liste_categories);
				else if(Config.HCNX_DEBUG) Log.i(TAG,  "liste_categories is null");
				// The count is stored only when NB_PRODUITS carried text; otherwise the previous
				// count stays.
				if((nb_products != null) && (!"".equals(nb_products))) shopping.setNb_products(nb_products);
				else if(Config.HCNX_DEBUG) Log.i(TAG,  "nb_products is null or empty");
				if(Config.HCNX_DEBUG)
				{
					if(nb_products != null)
					{
						Log.i(TAG,  "nb_product = "+nb_products);
					}
					if(liste_categories != null)
					{
						for(int i=0 ; i<liste_categories.size(); i++)
						{
							Log.i(TAG,  "***** Categorie "+i);
							Log.i(TAG,  "label = "+liste_categories.get(i).getLabel());
							Log.i(TAG,  "id = "+liste_categories.get(i).getId_category());
							Log.i(TAG,  "couleur = "+liste_categories.get(i).getColor());
							Log.i(TAG,  "produits :");
							ArrayList<Product> product_list = liste_categories.get(i).getList_product();
							if(product_list != null)
							{
								for(int j=0; j<product_list.size(); j++)
								{
									Log.i(TAG,  "* label = "+product_list.get(j).getLabel());
									Log.i(TAG,  "* id produit = "+product_list.get(j).getId_product());
									Log.i(TAG,  "* quantite = "+product_list.get(j).getQuantity());
									Log.i(TAG,  "* id unite = "+product_list.get(j).getId_unite());
									Log.i(TAG,  "* symbol unite = "+product_list.get(j).getSymbol_unite());
									Log.i(TAG,  "* raye = "+product_list.get(j).getRaye());
									Log.i(TAG,  "");
								}
							}
							Log.i(TAG,  "**********************");
						}
					}
				}
			}
			else if(Config.HCNX_DEBUG) Log.i(TAG,  "shopping is null");
			if(shopping != null) shopping.updateNbProduct();
			// Reached only when parsing completes. The status is (-1, "ok") unless the reply
			// carried error elements.
			ws_status = deleteStripedProduct_XmlParser.getWs_status();
		}
		catch (SAXException e)
		{
			// On a parse error Shopping keeps its earlier list and count, since its setters run
			// only after Xml.parse returns.
			if(Config.HCNX_DEBUG) 
			{
				Log.i(SupprProduitsRayes.class.toString(), "xml parse error : "+e.getMessage());
				ws_status = new K1_WS_Status(102, "Sax Error");
			}
			else
			{
				ws_status = new K1_WS_Status(103, "Http error");
			}
		}		
		return ws_status;
	}

}
