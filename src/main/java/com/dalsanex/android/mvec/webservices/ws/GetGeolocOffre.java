/*
 * Builds the XML request that asks for the stores matching an offer near a position, and decodes
 * the server's reply into a list of Store objects and a status. build_Xml_Trame assembles a DOM
 * tree in static fields and serializes it to a string. decode_Xml_Trame runs the nested SAX
 * handler over the reply, hands the resulting list to the shared Datas object and returns the
 * status the handler collected. Each decode call creates a fresh handler, whose startDocument
 * resets all per-parse state before any element is seen.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Store;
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
 * Web service qui retourne la liste des enseignes éligibles pour une offre donné en fonction de la geoloc.
 * 
 * Trame XML :  
 * <GET_GEOLOC_OFFRE>
 *   <ID_OFFRE>9</ID_OFFRE>
 *   <ID_TYPE_OFFRE>0</ID_TYPE_OFFRE>
 *   <LATITUDE>90909</LATITUDE>
 *   <LONGITUDE>90909</LONGITUDE>
 * </GET_GEOLOC_OFFRE>
 *
 */
public class GetGeolocOffre {

	
	
	//declaration statique des labels du ROOT ELEMENT
	private static String ROOT_ELEMENT			= "GET_GEOLOC_OFFRE";
	/**
	 * Tag names written into the request, appended under the root in the order ID_OFFRE,
	 * ID_TYPE_OFFRE, LATITUDE, LONGITUDE.
	 */
	private static String ELEMENT_ID_OFFRE 		= "ID_OFFRE";
	private static String ELEMENT_ID_TYPE_OFFRE = "ID_TYPE_OFFRE";
	private static String ELEMENT_LATITUDE		= "LATITUDE";
	private static String ELEMENT_LONGITUDE		= "LONGITUDE";
	
	
	/**
	 * The DOM nodes are static and overwritten on every build call, so concurrent calls share
	 * them.
	 */
	private static Document document;
    private static Element rootElement;
    private static Element elementIdOffer;
    private static Element elementIdTypeOffre;
    private static Element elementLatitude;
    private static Element elementLongitude;
    
    /**
     * Assigned from Datas.getInstance() on each decode of a non-empty response.
     */
    private static Datas datas;		//reference vers la classe DATAS
    
    /**
     * Replaced by a new handler on each decode, so no parse state carries over from an earlier
     * response.
     */
    private static GetGeolocOffre_XmlParser getGeolocOffre_XmlParser;	//reference vers la classe XmlParser
	
	/**
     * Construction de la trame XML de la requete
     * 
     * @return Trame XML
     */
    public static String build_Xml_Trame(String id_offer, String id_type_offre, String latitude, String longitude){
    	
    	// When the builder returns no document, the method skips the whole tree and returns an
    	// empty string instead of throwing.
    	document = Hcnx_XmlBuilder.createDocument();
    	
    	if (document != null){
			
			rootElement	 			= document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			
			
			//construction de l'element (id_offre)
			elementIdOffer 	= document.createElement(ELEMENT_ID_OFFRE);
			elementIdOffer.setTextContent(id_offer);
			rootElement.appendChild(elementIdOffer);
			
			elementIdTypeOffre = document.createElement(ELEMENT_ID_TYPE_OFFRE);
			elementIdTypeOffre.setTextContent(id_type_offre);
			rootElement.appendChild(elementIdTypeOffre);
			
			elementLatitude = document.createElement(ELEMENT_LATITUDE);
			elementLatitude.setTextContent(latitude);
			rootElement.appendChild(elementLatitude);
			
			elementLongitude = document.createElement(ELEMENT_LONGITUDE);
			elementLongitude.setTextContent(longitude);
			rootElement.appendChild(elementLongitude);
			
			
			// Only the root element is serialized, and the four values go out as text content
			// exactly as passed, without any validation or conversion.
			return Hcnx_XmlBuilder.xmlToString(rootElement);
    	}
    	
    	// Callers must treat an empty string as a failed build.
    	return "";
    }
    
	
	
	/**
	 * Decoder la trame XML retourner par le Web Service
	 * @param xml_response : String une trame XML
	 * @return K1_WS_Status : Decompose le message du WebService avec un status_id et un status_label
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response, String id_offer, String id_type_offre){
		
		// Every branch below assigns this before the final return.
		K1_WS_Status k1_ws_status;
		
		
		// "".equals(null) is false, so a null response reaches the second test; both empty and
		// null give 101 in debug builds and 103 otherwise.
		if ("".equals(xml_response) || xml_response == null){
			if (Config.HCNX_DEBUG) {
				Log.i(GetGeolocOffre.class.toString(), "xml_response is null");
				k1_ws_status	= new K1_WS_Status(101, "Parameter is null");
			} else {
				k1_ws_status	= new K1_WS_Status(103, "Http error");
			}
			return 	k1_ws_status;
			
		} else {
			
			// Datas is the global holder that receives the parsed store list.
			datas 				= Datas.getInstance();	//reference vers l'objet datas (global).
			
			if (datas != null){
				

				//parser le XML.
				getGeolocOffre_XmlParser = new GetGeolocOffre_XmlParser();
				try {
					
					// Parsing runs synchronously: the handler's callbacks fire in document order,
					// starting with startDocument, before this call returns.
					Xml.parse(xml_response, getGeolocOffre_XmlParser);
					
					ArrayList<Store> listeStore = getGeolocOffre_XmlParser.getListeStore();
					
					if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "listeStore size : "+listeStore.size()+", id_offer : "+id_offer);
					
					// The list is stored before the status is read, so a reply carrying an
					// ID_ERREUR still replaces the offer's stores, typically with an empty list.
					datas.setListStoresOffer(listeStore, id_offer);
					
					// Stays (-1, "ok") unless the reply contained ID_ERREUR or LIB_ERREUR text.
					k1_ws_status	= getGeolocOffre_XmlParser.getWs_status();
					
				} catch (SAXException e) {
					if (Config.HCNX_DEBUG) {
						Log.i(GetGeolocOffre.class.toString(), "xml parse error : "+e.getMessage());
						k1_ws_status	= new K1_WS_Status(102, "Sax Error");
					} else {
						k1_ws_status	= new K1_WS_Status(103, "Http error");
					}
				}
				
								
				
			} else {
				if (Config.HCNX_DEBUG) {
					Log.i(GetGeolocOffre.class.toString(), "datas is null");
					k1_ws_status	= new K1_WS_Status(101, "Parameter is null");
				} else {
					k1_ws_status	= new K1_WS_Status(103, "Http error");
				}
			}
			
		}

		return k1_ws_status;
	}
	
	
	/**
	 * SAX handler for the reply: tracks the open tag in currentNode, builds one Store per ENSEIGNE
	 * element and records error id and label into ws_status.
	 */
	static class GetGeolocOffre_XmlParser implements Hcnx_XmlParser{

		// identifiant d'un K1_WS_Status, pour avoir acces au code ID_STATUS et au LABEL_STATUS de la requete XML
		private K1_WS_Status ws_status;
		
		//erreur : id et libelle
		private int id_error;
		/**
		 * Last LIB_ERREUR text seen, or "Sax Error" when reading it failed.
		 */
		private String label_error;
		
		//flag de test lors du parsing
		private String currentNode;
		
		//les labels des balises du xml
		private final String ENSEIGNE				= "ENSEIGNE";
		/**
		 * Each constant is compared against the open tag name in characters to choose which Store
		 * field the text feeds.
		 */
		private final String NOM_ENSEIGNE			= "NOM_ENSEIGNE";
		private final String ADR_ENSEIGNE			= "ADR_ENSEIGNE";
		private final String CP_ENSEIGNE			= "CP_ENSEIGNE";
		private final String VILLE_ENSEIGNE			= "VILLE_ENSEIGNE";
		private final String PAYS_ENSEIGNE			= "PAYS_ENSEIGNE";
		private final String TYPE_ENSEIGNE			= "TYPE_ENSEIGNE";
		private final String GROUPE_ENSEIGNE		= "GROUPE_ENSEIGNE";
		private final String ENSEIGNE_ENSEIGNE		= "ENSEIGNE_ENSEIGNE";
		private final String ENSEIGNE_SOUS_ENSEIGNE = "ENSEIGNE_SOUS_ENSEIGNE";
		private final String LATITUDE_ENSEIGNE		= "LATITUDE_ENSEIGNE";
		private final String LONGITUDE_ENSEIGNE		= "LONGITUDE_ENSEIGNE";
		private final String PATH_IMAGE_ENSEIGNE	= "PATH_IMAGE_ENSEIGNE";
		/**
		 * The reply's error tags are ID_ERREUR and LIB_ERREUR, whatever the constant names say.
		 */
		private final String ID_ERROR				= "ID_ERREUR";
		private final String LABEL_ERROR			= "LIB_ERREUR";
		
		
		//Les infos du store courant
		private String nom_enseigne;
		/**
		 * Per-field text buffers; only the name and address append across characters calls, the
		 * others hold the latest chunk.
		 */
		private String adresse_enseigne;
		private String cp_enseigne;
		private String ville_enseigne;
		private String pays_enseigne;
		private String type_enseigne;
		private String groupe_enseigne;
		private String enseigne_enseigne;
		private String enseigne_sous_enseigne;
		private String latitude_enseigne;
		private String longitude_enseigne;
		private String path_image_enseigne;
		
		/**
		 * Created when an ENSEIGNE element opens and added to the list when it closes; field text
		 * is written into it as it arrives.
		 */
		private Store store;
		
		
		//la liste de stores parsé depuis le xml
		private ArrayList<Store> liste_magasin;
		
		/**
		 * Called first by the parser, so every parse starts from a known state.
		 */
		@Override
		public void startDocument() throws SAXException {
			
			// -1 with "ok" is the status reported when the reply has no error elements.
			ws_status 					= new K1_WS_Status(-1, "ok");
			
			nom_enseigne				= "";
			adresse_enseigne			= "";
			cp_enseigne					= "";
			ville_enseigne				= "";
			pays_enseigne				= "";
			type_enseigne				= "";
			groupe_enseigne				= "";
			enseigne_enseigne			= "";
			enseigne_sous_enseigne		= "";
			latitude_enseigne			= "";
			longitude_enseigne			= "";
			path_image_enseigne			= "";
			
			// A new list per parse means getListeStore returns only this reply's stores.
			liste_magasin				= new ArrayList<Store>();
		}

		@Override
		public void endDocument() throws SAXException {
			
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			
			// Matching uses qName only, so tag names must match the constants exactly. The value
			// stays set until the element closes, and characters() dispatches on it.
			currentNode = qName;
			// Name and address are appended to in characters, so they must start empty at each
			// element; the other buffers are overwritten and need no reset.
			nom_enseigne = "";
			adresse_enseigne = "";
			
			// Every ENSEIGNE start replaces the current store, so fields are written to the store
			// of the innermost open ENSEIGNE.
			if (ENSEIGNE.equals(currentNode)) {
				//cree une nouvelle instance de store
				store = new Store();
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "nouvelle instance d'un magasin");
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// Clearing the tag stops text between elements, such as newlines and indentation after
			// NOM_ENSEIGNE closes, from being appended to the previous field.
			currentNode = null;
			if (ENSEIGNE.equals(qName)) {
				// The list is null only if startDocument was never called.
				if (liste_magasin != null){
					liste_magasin.add(store);
				}
				if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "ajoute le magasin : "+store.getEnseigne_enseigne());
				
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
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			// Text may arrive in several chunks per element; each chunk is dispatched here on the
			// tag still open in currentNode.
			if (ID_ERROR.equals(currentNode)){
				// le status ID
				try
				{
					// parseInt does not trim, so text like " 0" or "abc" throws
					// NumberFormatException and the id becomes 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				} catch (java.lang.NumberFormatException e)
				{
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NumberFormatException", e);
				}
				// Whatever value was computed, including the 102 fallback, overwrites the status
				// id.
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "id_error = "+id_error);
	
			} else if (LABEL_ERROR.equals(currentNode)){
				// le status Label
				try
				{
					// Unlike the id, the label is taken as raw text, and a later chunk replaces an
					// earlier one.
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				} catch (java.lang.NumberFormatException e)
				{
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NumberFormatException", e);
				}
				// The label overwrites the "ok" set in startDocument.
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "label_error = "+label_error);
	
			} else if (NOM_ENSEIGNE.equals(currentNode)){
				try
				{
					// Appending joins split text: chunks "Cafe " then "du Port" give "Cafe du
					// Port", and the setter below is called after each chunk, ending with the full
					// value.
					nom_enseigne = nom_enseigne + String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					nom_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					nom_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "nom_enseigne = "+nom_enseigne);
				// Empty text leaves the store's existing value untouched.
				if (!"".equals(nom_enseigne)){
					//setter du store courant
					store.setNom_enseigne(nom_enseigne);
				}
	
			} else if (ADR_ENSEIGNE.equals(currentNode)){
				try
				{
					// Appended like the name, with the buffer reset in startElement for each new
					// element.
					adresse_enseigne = adresse_enseigne + String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					adresse_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					adresse_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "adresse_enseigne = "+adresse_enseigne);
				// The store receives the growing address after each chunk, the last call carrying
				// the whole text.
				if (!"".equals(adresse_enseigne)){
					//setter du store courant
					store.setAdr_enseigne(adresse_enseigne);
				}
	
			} else if (CP_ENSEIGNE.equals(currentNode)){
				try
				{
					// Replaced, not appended, on each chunk; the same holds for every field below.
					cp_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					cp_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					cp_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "cp_enseigne = "+cp_enseigne);
				// As for the other fields, only non-empty text reaches the store.
				if (!"".equals(cp_enseigne)){
					//setter du store courant
					store.setCp_enseigne(cp_enseigne);
				}
	
			} else if (VILLE_ENSEIGNE.equals(currentNode)){
				try
				{
					// The city goes to the store through the same replace-then-set pattern.
					ville_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					ville_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					ville_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "ville_enseigne = "+ville_enseigne);
				if (!"".equals(ville_enseigne)){
					//setter du store courant
					store.setVille_enseigne(ville_enseigne);
				}
	
			} else if (PAYS_ENSEIGNE.equals(currentNode)){
				try
				{
					pays_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					pays_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					pays_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "pays_enseigne = "+pays_enseigne);
				// Country text is set on the current store only when non-empty.
				if (!"".equals(pays_enseigne)){
					//setter du store courant
					store.setPays_enseigne(pays_enseigne);
				}
	
			} else if (GROUPE_ENSEIGNE.equals(currentNode)){
				try
				{
					groupe_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					groupe_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					groupe_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "groupe_enseigne = "+groupe_enseigne);
				// Group text follows the same non-empty rule before reaching the store.
				if (!"".equals(groupe_enseigne)){
					//setter du store courant
					store.setGroupe_enseigne(groupe_enseigne);
				}
	
			} else if (TYPE_ENSEIGNE.equals(currentNode)){
				try
				{
					type_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					type_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					type_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "type_enseigne = "+type_enseigne);
				// Type text reaches the store only when non-empty.
				if (!"".equals(type_enseigne)){
					//setter du store courant
					store.setType_enseigne(type_enseigne);
				}
	
			} else if (ENSEIGNE_ENSEIGNE.equals(currentNode)){
				try
				{
					enseigne_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					enseigne_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					enseigne_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "enseigne_enseigne = "+enseigne_enseigne);
				// This value is the one logged when the store is added in endElement.
				if (!"".equals(enseigne_enseigne)){
					//setter du store courant
					store.setEnseigne_enseigne(enseigne_enseigne);
				}
	
			} else if (ENSEIGNE_SOUS_ENSEIGNE.equals(currentNode)){
				try
				{
					enseigne_sous_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					enseigne_sous_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					enseigne_sous_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "enseigne_sous_enseigne = "+enseigne_sous_enseigne);
				// Sub-brand text is set on the current store only when non-empty.
				if (!"".equals(enseigne_sous_enseigne)){
					//setter du store courant
					store.setEnseigne_sous_enseigne(enseigne_sous_enseigne);
				}
	
			} else if (LATITUDE_ENSEIGNE.equals(currentNode)){
				try
				{
					latitude_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					latitude_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					latitude_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "latitude_enseigne = "+latitude_enseigne);
				// Coordinates stay strings here; nothing in this handler parses them as numbers.
				if (!"".equals(latitude_enseigne)){
					//setter du store courant
					store.setLatitude_enseigne(latitude_enseigne);
				}
	
			} else if (LONGITUDE_ENSEIGNE.equals(currentNode)){
				try
				{
					longitude_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					longitude_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					longitude_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "longitude_enseigne = "+longitude_enseigne);
				// Longitude text is set on the current store only when non-empty, as is latitude.
				if (!"".equals(longitude_enseigne)){
					//setter du store courant
					store.setLongitude_enseigne(longitude_enseigne);
				}
	
			} else if (PATH_IMAGE_ENSEIGNE.equals(currentNode)){
				try
				{
					path_image_enseigne = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e)
				{
					path_image_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e)
				{
					path_image_enseigne = "";
					if (Config.HCNX_DEBUG) Log.e(GetGeolocOffre.class.toString(), "NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetGeolocOffre.class.toString(), "path_image_enseigne = "+path_image_enseigne);
				// The image path is passed to the store exactly as received, without any checks.
				if (!"".equals(path_image_enseigne)){
					//setter du store courant
					store.setPath_img_enseigne(path_image_enseigne);
				}
	
			}
		}

		@Override
		public String getWS_Status() {
			// Always returns null; decode_Xml_Trame reads the status through getWs_status instead.
			return null;
		}
		
		/**
		 * retourne un identifiant d'un W_S_STATUS. ce qui l'on a : le status_id et le status_label de la requete.
		 */
		public K1_WS_Status getWs_status() {
			// Null until startDocument has run; decode_Xml_Trame calls it only after Xml.parse
			// returns normally.
			return ws_status;
		}
		
		/**
		 * Retourne la liste de stores parsé depuis le xml.
		 */
		public ArrayList<Store> getListeStore(){
			// Holds the stores in the order their ENSEIGNE elements closed; null until
			// startDocument has run.
			return liste_magasin;
		}
		
	}
}
