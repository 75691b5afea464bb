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

/**
 * Cette classe permet de mettre en forme le flux XML a destination du WS GetListeCourses 
 * et d'analyser la reponse du WS 
 */
public class GetListeCourses {

	private static String TAG = GetListeCourses.class.toString();
	
	// Noeud principal du flux XML
	private static String ROOT_ELEMENT = "GET_LISTE_COURSES"; 
		
	// Id du membre 
	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	
	// Pass du membre
	private static String ELEMENT_PASS_MEMRE = "PASS_MEMBRE";
	
	// Element global du flux XML
	private static Element rootElement;
	
	// element de l'id du membre
	private static Element elementIdMembre;
	
	// element du pass du membre
	private static Element elementPassMembre;
	
	// Le document correpsondant a la trame xml
	private static Document document;
	
	// parser xml
	private static GetListeCourses_XmlParser getListeCourses_XmlParser;
	
	// les donnees de la reponse decodees (liste de course)
	private static Shopping shopping;
	
	
	/**
	 * Construit le flux XML contenant l'id et le pass du membre a envoyer au 
	 * Web service
	 * @return une chaine representant la trame XML a envoyer au WS
	 */
	public static String build_Xml_Trame(String id_membre, String pass_membre){
		
		// The empty string is returned when the document cannot be created.
		String s_xml = "";
		
		// Each call replaces the shared static document and elements, so the returned string
		// reflects only the last call.
		document = Hcnx_XmlBuilder.createDocument();
		
		if(document != null){
			
			// creation element XML
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");

			// l'element root
			document.appendChild(rootElement);

			// id_membre
			elementIdMembre = document.createElement(ELEMENT_ID_MEMBRE);
			// The id is stored as text content, so any markup characters in it are left to the
			// serializer.
			elementIdMembre.setTextContent(id_membre);
			rootElement.appendChild(elementIdMembre);

			// pass_membre
			elementPassMembre = document.createElement(ELEMENT_PASS_MEMRE);
			// The password is placed in the request as plain element text.
			elementPassMembre.setTextContent(pass_membre);
			rootElement.appendChild(elementPassMembre);
			
			// Only rootElement is serialized, not the whole document.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);			
		}
		return(s_xml);
	}
	/**
	 * Methode permettant d'extraire les informations du flux XML en reponse 
	 * du WS GetListeCourses
	 * @param xml_response une chaine representant le flux XML en reponse du WS
	 * @return le status du WS 
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response){
	    
	    // Every branch below assigns a status. For a null or empty input and for a SAX error, the
	    // code depends on Config.HCNX_DEBUG: 101 and 102 in debug builds, 103 otherwise.
	    K1_WS_Status ws_status = null;

	    // Verification du parametre qui ne doit pas etre null ou vide
	    if(!"".equals(xml_response) && xml_response != null){
	        
	    	try{
	    		// recupere une instance de shopping
	    		// cette instance de shopping sera suivant le resultat de la requete, soit une instance vide
	    		// soit une instance complete et remplie avec tous les produits pour chaque categorie
		        shopping = Shopping.getInstance();
		        
		        // si shopping est null, on arrete le traitemet
		        if(shopping != null){
		            
		            // A new parser is created for each call, so no parsing state carries over from
		            // a previous response.
		            getListeCourses_XmlParser = new GetListeCourses_XmlParser();
		            
		            // parsing
		            Xml.parse(xml_response, getListeCourses_XmlParser);
		            
		            // la liste des categories construite par le parser
		            ArrayList<Category> liste_categories = getListeCourses_XmlParser.getCategories_list();
		            
		            // le nb total de produits
		            String nb_products = getListeCourses_XmlParser.getNb_product();
		            
		            if(shopping != null){
		            	
			            // Si la liste des categories est non null, on la transfere a l'instance shopping
			            // sinon on ne fait rien
			            if(liste_categories != null){
			            	// startDocument always creates categories_list, so after a parse that
			            	// gets this far the list is never null. A response without LISTE or
			            	// CATEGORIE replaces the shopping list with an empty one.
			            	shopping.setShopping_list(liste_categories);
			            }
			            else if(Config.HCNX_DEBUG)Log.i(TAG, "liste_categories is null");
			            
			            
			            // Si le nb de produits est non null, on l'associe egalement a l'instance shopping
			            // sinon on ne fait rien
			            if(nb_products != null && !"".equals(nb_products)) shopping.setNb_products(nb_products);
			            else if(Config.HCNX_DEBUG)Log.i(TAG, "nb_products is null or empty");
			            
			            
			            // These lines only log. They do not change shopping or the returned
			            // status.
			            if(Config.HCNX_DEBUG){
				            
				            if(nb_products != null)Log.i(TAG, "nb_product = " + nb_products);
				            
				            if(liste_categories != null){
				            	
				            	for(int i = 0; i < liste_categories.size(); i++){
						            
				            		Log.i(TAG, "***** Categorie " + i);
						            Log.i(TAG, "label = " + liste_categories.get(i).getLabel());
						            Log.i(TAG, "id = " + liste_categories.get(i).getId_category());
						            Log.i(TAG, "couleur = " + liste_categories.get(i).getColor());
						            Log.i(TAG, "produits :");
						            
						            
						            ArrayList<Product> product_list = liste_categories.get(i).getList_product();
						            
						            // A category that had no PRODUITS element may have a null
						            // product list, hence this check.
						            if(product_list != null){
						            	
						            	for(int j = 0; j < product_list.size(); j++){
						            		Log.i(TAG, "* label = " + product_list.get(j).getLabel());
						            		Log.i(TAG, "* id produit = " + product_list.get(j).getId_product());
						            		Log.i(TAG, "* quantite = " + product_list.get(j).getQuantity());
						            		Log.i(TAG, "* id unite = " + product_list.get(j).getId_unite());
						            		Log.i(TAG, "* symbol unite = " + product_list.get(j).getSymbol_unite());		
						            		Log.i(TAG, "* raye = " + product_list.get(j).getRaye());
						            		Log.i(TAG, "");
						            		
						            	}
						            }
						            Log.i(TAG, "**********************");
						            
				            	}
				            }
			            }
		           }
		            else if(Config.HCNX_DEBUG)Log.i(TAG, "shopping is null");

		            // This is -1 "ok" from startDocument unless the response contained ID_ERREUR
		            // or LIB_ERREUR.
		            ws_status = getListeCourses_XmlParser.getWs_status();

		        }
		        else{
		            // pas d'instance realisee du Shopping
		            if(Config.HCNX_DEBUG){
		                Log.i(GetListeCourses.class.toString(), "datas is null");
		                
		                // parameter is null
		                ws_status =  new K1_WS_Status(101, "Parameter is null");
		            }
		            else{

		                // pas d'instance du shopping
		                ws_status = new K1_WS_Status(103, "Http error");
		            }
		        }
	    	}catch (SAXException e){
	    		if(Config.HCNX_DEBUG){
	    			
	    			// erreur de parsing xml
	    			Log.i(GetListeCourses.class.toString(), "xml parse error : " + e.getMessage());
	    			
	    			ws_status = new K1_WS_Status(102, "Sax Error");
	    		}
	    		else {
	    			
	    			// erreur http
	    			ws_status = new K1_WS_Status(103, "Http error");
	    		}
	    	}
	    }
	    else{
	        // le flux xml est null
	        if(Config.HCNX_DEBUG){
	            Log.i(GetListeCourses.class.toString(), "xml_response is null");
	            
	            // parameter is null
	            ws_status =  new K1_WS_Status(101, "Parameter is null");
	        }
	        else{

	            // erreur http
	            ws_status = new K1_WS_Status(103, "Http error");
	        }
	    }
	    return(ws_status);
	}
	/**
	 * Classe statique permettant le parser en flux associe au WS
	 */
	static class GetListeCourses_XmlParser implements Hcnx_XmlParser{
		
	    // status du WS
	    private K1_WS_Status ws_status;

	    // nombre total de produits dans la liste
	    private String nb_product;
	    
	    // parent du noeud courant
	    private String parent;
	    
	    // le noeud courant
	    private String currentNode;
	    
	    // liste de categories a remplir
	    private ArrayList<Category> categories_list;
	    
	    // categorie a remplir
	    private Category category;
	    
	    //label de la categorie a remplir
	    private String label;
	    
	    // id de la categorie a remplir
	    private String category_id;
	    
	    // couleur de la categorie a remplir
	    private String color;
	    
	    // liste de produits d'une categorie
	    private ArrayList<Product> products_list;
	    
	    // produit a remplir
	    private Product product;
	    
	    // id du produit a remplir
	    private String product_id;
	    
	    // quantite du produit a remplir
	    private String product_quantity;
	    
	    // id unite du produit a remplir
	    private String product_unite_id;
	    
	    // symbol unite du produit a remplir
	    private String product_unite_symbol;
	    
	    // raye, coche a remplir pour le produit 
	    private String product_raye;
	    
	    // identifiant de l'erreur
	    private int id_error;
	    
	    // label de l'erreur
	    private String label_error;
	    
	    // expression du noeud 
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
		public void startDocument() throws SAXException {
	        // instanciations
	        ws_status = new K1_WS_Status(-1, "ok");
	        // These first instances let endElement add to non-null objects even when the response
	        // has no LISTE, CATEGORIE, PRODUITS or PRODUIT opening tag.
	        categories_list = new ArrayList<Category>();
	        category = new Category();
	        products_list = new ArrayList<Product>();
	        product = new Product();

	        // initialisation
	        label = "";
	        category_id = "";
	        color= "";
	        product_id = "";
	        product_quantity = "";
	        product_unite_id = "";
	        product_unite_symbol = "";
	        product_raye = "";
		}
		@Override
		public void endDocument() throws SAXException {
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
	           // parent is the element opened just before this one while it is still open, and null
	           // once it has closed, since endElement clears currentNode. A LIBELLE is therefore attached
	           // only when it is the first child opened after CATEGORIE or PRODUIT.
	           parent = currentNode;
	            currentNode = qName;
	            
	            // si c'est le noeud PRODUITS
	            if(PRODUITS.equals(currentNode)){
	                
	                // Each PRODUITS gets a fresh list, so categories do not share one product
	                // list.
	                products_list = new ArrayList<Product>();
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "nouvelle instance d'une liste de produits");
	            }
	            // si c'est le noeud PRODUIT
	            else if(PRODUIT.equals(currentNode)){
	            	
	                product = new Product();
	                label = "";
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "nouvelle instance d'un produit");
	            }
	            // si c'est le noeud LISTE
	            else if(LISTE.equals(currentNode)){
	                
	                categories_list = new ArrayList<Category>();
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "nouvelle instance d'une liste de cat\u00e9gorie");
	            }
	            // si c'est le noeud CATEGORIE
	            else if(CATEGORIE.equals(currentNode)){
	                
	                category = new Category();
	                label = "";
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "nouvelle instance d'une cat\u00e9gorie");
	            }
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
	            currentNode = null;
	            // noeud PRODUIT
	            if(PRODUIT.equals(qName)){
	                
	                // si l'instance des produits et l'instance du produit ne sont pas null
	                // on ajoute un produit a la liste des produits 
	                if(products_list != null && product != null){
	                    
	                    // ajoute un produit a la liste de produits
	                    products_list.add(product);
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "ajoute le produit : " + product.getLabel());
	                }
	            }
	            // noeud PRODUITS
	            else if(PRODUITS.equals(qName)){
	                
	                // si l'instance categorie et la liste des produits ne sont pas null
	                // on ajoute la liste de produits a la categorie
	                if(category != null && products_list != null){
	                    
	                    // associe une liste de produits a une categorie
	                    category.setList_product(products_list);
	                    // The category keeps a reference to products_list, not a copy of it. Any
	                    // PRODUIT closed after this, before the next PRODUITS opens, is still
	                    // added to this category's list.
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "ajoute la liste de " + products_list.size() + " produit(s) \u00e0 la cat\u00e9gorie : " + category.getLabel());
	                }
	            }
	            // noeud CATEGORIE
	            else if(CATEGORIE.equals(qName)){
	                
	                // si la liste des categories et l'instance categorie ne sont pas null
	                // on ajoute une categorie a la liste de categories
	                if(categories_list != null && category != null){
	                    
	                    // ajoute une categorie a la liste des categories
	                    categories_list.add(category);
	                    // The category is added when it closes, after its LIBELLE, ID, COULEUR and
	                    // PRODUITS have been applied.
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "ajoute la cat\u00e9gorie " + category.getLabel() + " \u00e0 la liste de cat\u00e9gories");
	                }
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
		public void characters(char[] ch, int start, int length)
				throws SAXException {
	            // noeud ID_ERREUR
	            if(ID_ERROR.equals(currentNode)){
	                
	                try{
	                    
	                    // recupere l'id erreur
	                    id_error = Integer.parseInt(String.valueOf(ch , start , length));
	                }catch(IndexOutOfBoundsException e){
	                    // An ID_ERREUR that is not an integer becomes 102, the same code used for
	                    // a SAX error. For example, "abc" gives status 102.
	                    id_error = 102;
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                    id_error = 102;
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }catch(NumberFormatException e){
	                    id_error = 102;
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NumberFormatException", e);
	                }
	                // The status id is written even when parsing failed, so the status then
	                // carries 102.
	                ws_status.setStatus_id(id_error);
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "id_error = " + id_error);
	            }
	            // noeud LIB_ERREUR
	            else if(LABEL_ERROR.equals(currentNode)){
	                
	                try{
	                    
	                    // recupere le libelle erreur 
	                    label_error = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                    label_error = "Sax Error";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	label_error = "Sax Error";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }catch(NumberFormatException e){
	                	label_error = "Sax Error";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NumberFormatException", e);
	                }
	                // Whatever LIB_ERREUR text arrives replaces the default "ok" label.
	                ws_status.setStatus_label(label_error);
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "label_error = " + label_error);
	            }
	            // noeud NB_PRODUITS
	            else if(NB_PRODUITS.equals(currentNode)){
	                
	                // nombre total de produits dans la liste
	                try{
	                    // The count is kept as the raw string, not converted to a number.
	                    nb_product = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                    nb_product = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	nb_product = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "nb_product = " + nb_product);
	            }
	            // noeud LIBELLE
	            else if(LIBELLE.equals(currentNode)){
	                
	                // recupere le label
	                try{
	                    // Text is appended rather than assigned because SAX may deliver one text
	                    // node in several characters() calls. startElement resets label to "" at
	                    // each PRODUIT and CATEGORIE, so a label never carries over to the next
	                    // item. For example, "Fro" then "mage" gives "Fromage".
	                    label +=String.valueOf(ch , start , length);
	                   
	                }catch(IndexOutOfBoundsException e){
	                    label = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	label = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "label = " + label);
	                
	                // An empty label never overwrites a label already set on the category or
	                // product.
	                if(!"".equals(label)){
	                    // si le parent est une categorie on ajoute le libelle a la categorie courante
	                    if(CATEGORIE.equals(parent)){
	                        
	                        if(category != null)category.setLabel(label);
	                    }
	                    // si le parent est un produit on ajoute le libelle au produit courant
	                    else if(PRODUIT.equals(parent)){
	                        
	                        if(product != null)product.setLabel(label);
	                    }
	                }
	            }
	            // noeud ID
	            else if(ID.equals(currentNode)){
	                
	                // recupere l'id de la categorie
	                try{
	                    category_id = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                	category_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	category_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "id = " + category_id);
	                
	                // si category_id n'est pas vide, on l'ajoute a la categorie courante
	                if(!"".equals(category_id) && category != null){
	                    
	                    category.setId_category(category_id);
	                }
	            }
	            // noeud COULEUR
	            else if(COULEUR.equals(currentNode)){
	                
	                // recupere la couleur de la categorie
	                try{
	                    color = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                    color = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	color = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "color = " + color);
	                
	                // si color n'est pas vide et que la categorie courante n'est pas null, on associe
	                // la couleur a la categorie courante
	                if(!"".equals(color) && category != null){
	                    
	                    category.setColor(color);
	                }
	            }
	            // noeud ID_PRODUIT
	            else if(ID_PRODUIT.equals(currentNode)){
	                
	                // recupere l'id du produit
	                try{
	                    product_id = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                    product_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	product_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "product_id = " + product_id);
	                
	                // si l'id du produit n'est pas vide et le produit courant n'est pas null,
	                // on associe l'id du produit au produit courant
	                if(!"".equals(product_id) && product != null){
	                    
	                    product.setId_product(product_id);
	                }
	            }
	            // noeud QUANTITE
	            else if(QUANTITE.equals(currentNode)){
	                
	                // recupere la quantite
	                try{
	                    product_quantity = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                	product_quantity = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	product_quantity = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "product_quantity = " + product_quantity);
	                
	                // si la quantite n'est pas vide on associe cette quantite au produit
	                if(!"".equals(product_quantity) && product != null){
	                    
	                    product.setQuantity(product_quantity);
	                }
	            }
	            // noeud ID_UNITE
	            else if(ID_UNITE.equals(currentNode)){
	                
	                // recupere l'id de l'unite
	                try{
	                    product_unite_id = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                	product_unite_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	product_unite_id = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "product_unite_id = " + product_unite_id);
	                
	                // si l'id de l'unite n'est pas vide, on l'associe au produit
	                if(!"".equals(product_unite_id) && product != null){
	                    
	                    product.setId_unite(product_unite_id);
	                }
	            }
	            // noeud SYMBOL_UNITE
	            else if(SYMBOL_UNITE.equals(currentNode)){
	                
	                // recupere le symbol de l'unite
	                try{
	                    product_unite_symbol = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                	product_unite_symbol = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	product_unite_symbol = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "product_unite_symbol = " + product_unite_symbol);
	                
	                // si le symbol de l'unite n'est pas vide, on l'associe au produit
	                if(!"".equals(product_unite_symbol) && product != null){
	                    
	                    product.setSymbol_unite(product_unite_symbol);
	                }
	            }
	            // noeud RAYE
	            else if(RAYE.equals(currentNode)){
	                
	                // recupere RAYE (le coche)
	                try{
	                    product_raye = String.valueOf(ch , start , length);
	                }catch(IndexOutOfBoundsException e){
	                	product_raye = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
	                }catch(NullPointerException e){
	                	product_raye = "";
	                    if(Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
	                }
	                if(Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "product_raye = " + product_raye);
	                
	                // si le coche n'est pas vide, on l'associe au produit
	                if(!"".equals(product_raye) && product != null){
	                    
	                    // raye en true
	                    if("1".equals(product_raye)){
	                    	product.setRaye(true);
	                    }
	                    // raye en false
	                    else{
	                    	product.setRaye(false);
	                    }
	                }
	            }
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
		 * Retourne le status du WS
		 * @return le status du WS
		 */
	    public K1_WS_Status getWs_status() {
	        return ws_status;
	    }
		/**
		 * This always returns null. decode_Xml_Trame reads the status through getWs_status
		 * instead.
		 */
		@Override
		public String getWS_Status() {
			return null;
		}
		
		/**
		 * retourne la liste de categories construite par le parser
		 * @return une liste de categories
		 */
	    public ArrayList<Category> getCategories_list() {
	        // Never null once parsing has started, since startDocument and LISTE both assign a new
	        // list.
	        return categories_list;
	    }
	    
	    /**
	     * retourne le nb total de produits dans le shopping
	     * @return une chaine representant le nb total de produits
	     */
	    public String getNb_product() {
	        // This is null when no NB_PRODUITS text was read, because a new parser is created for
	        // each decode.
	        return nb_product;
	    }
	}
}
