/*
 * Builds the empty GET_HABITUDES_ACHATS request and decodes its XML reply into the current User
 * singleton. build_Xml_Trame returns the serialized root element. decode_Xml_Trame runs a fresh
 * SAX handler over the reply through android.util.Xml.parse, then copies the handler's store lists
 * and brand lists onto the user and returns the handler's status. The handler keeps the element
 * being read and per-field text buffers, fills beans as leaf text arrives, and appends each bean
 * to its list when its container tag closes. All outer state is held in static fields, so each
 * call replaces what the previous call left.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.EnseigneInformation;
import com.dalsanex.android.mvec.beans.Marque;
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.User;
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
 * Has only static members; the request document, parser and user fields are overwritten on every
 * build or decode call.
 */
public class GetHabitudesAchats {

	/**
	 * The request is made of this root element alone, with no children or attributes.
	 */
	private static String ROOT_ELEMENT = "GET_HABITUDES_ACHATS" ;
	
	/**
	 * A new handler is assigned here on each decode, so it never carries lists from an earlier
	 * reply.
	 */
	private static GetHabitudesAchats_XmlParser getHabitudesAchats_XmlParser ;
	
	private static Document document ;
	private static Element rootElement ;
	private static User user ;
		
	
	/**
	 * NAME : build_Xml_Trame()
	 * DESCRIPTION : Construction d'une trame XML GET_HABITUDES_ACHATS
	 * @return String
	 */
	public static String build_Xml_Trame()
	{
		// Stays empty when createDocument returns null, so callers get "" rather than null.
		String s_xml = "" ;
		
		document = Hcnx_XmlBuilder.createDocument() ;

		if(document != null) {
			// The root must be created by and appended to this document before serialization.
			rootElement = document.createElement(ROOT_ELEMENT) ;
			document.appendChild(rootElement) ;
			
			// Only the root element is serialized, not the document node.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement) ;
			
		}
		
		return s_xml ;
		
	}
	
	
	/**
	 * NAME : decode_Xml_Trame()
	 * DESCRIPTION : Décoder la trame de réponse XML GET_HABITUDES_ACHATS et stocker les
	 * données dans l'object user courant
	 * @param xml_response
	 * @return K1_WS_Status
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response)
	{
		// Every branch below assigns a status, so null is never returned.
		K1_WS_Status ws_status = null ;
		
		// For a null argument "".equals(null) is false, so evaluation reaches the null test
		// without a NullPointerException.
		if("".equals(xml_response) || xml_response == null) {
			// In debug builds the code tells the cause (101); otherwise every failure here is
			// reported as 103 "Http error".
			if(Config.HCNX_DEBUG) {
				Log.i(GetHabitudesAchats.class.toString(), "xml_response is null") ;
				ws_status = new K1_WS_Status(101, "Parameter is null xml_response is null") ;
			}
			else
				ws_status = new K1_WS_Status(103, "Http error") ;
		}
		else {
			
			// The decoded lists are stored on this shared singleton, so the reply becomes visible
			// to the rest of the app through it.
			user = User.getInstance();
			
			if(user != null) {
				getHabitudesAchats_XmlParser = new GetHabitudesAchats_XmlParser() ;
	    		
	    		try {
					// Xml.parse calls startDocument first, then the element and text callbacks in
					// document order, then endDocument, all before returning.
					Xml.parse(xml_response, getHabitudesAchats_XmlParser) ;
					
					// Reached only when the parse succeeds; after a SAXException the user keeps
					// the lists it had before this call.
					user.setListeEnseignesInformation(getHabitudesAchats_XmlParser.getListeEnseignesInformation());
					user.setListeMarquesInformation(getHabitudesAchats_XmlParser.getListeMarquesInformation());
				
					// Holds -1 "ok" from startDocument unless the reply carried ID_ERREUR or
					// LIB_ERREUR.
					ws_status = getHabitudesAchats_XmlParser.getWs_status() ;
				} catch (SAXException e) {
					// Same debug or release split as above: 102 "Sax Error" when debugging,
					// otherwise 103.
					if(Config.HCNX_DEBUG) {
						Log.i(GetHabitudesAchats.class.toString(), "xml parse error : " + e.getMessage()) ;				
						ws_status = new K1_WS_Status(102, "Sax Error") ;
					}
					else
						ws_status = new K1_WS_Status(103, "Http error") ;
						
				}
			}
			else {
				// No parse is attempted without a user, so no lists change.
				if(Config.HCNX_DEBUG) {
					Log.i(GetHabitudesAchats.class.toString(), "user is null") ;
					ws_status = new K1_WS_Status(101, "Parameter is null user is null") ;
				}
				else 
					ws_status = new K1_WS_Status(103, "Http error") ;
			}
			
    	}
		
		return ws_status ;
	}

	
	/**
	 * NAME : GetHabitudesAchats_XmlParser
	 * DESCRIPTION : Parseur Xml de réponse GET_HABITUDES_ACHATS
	 *
	 */
	private static class GetHabitudesAchats_XmlParser implements Hcnx_XmlParser
	{
		/** Balises XML et noeud courant **/
		private final String ENSEIGNES_INFORMATION = "ENSEIGNES_INFORMATION" ;
		/**
		 * ENSEIGNES_INFORMATION, MARQUES_INFORMATION and LISTE_MARQUE are container tags handled
		 * in startElement and endElement; the other tags are leaves whose text is read in
		 * characters.
		 */
		private final String ID_ENSEIGNE = "ID_ENSEIGNE" ;
		private final String NOM_ENSEIGNE = "NOM_ENSEIGNE" ;
		private final String STATUT_ENSEIGNE = "STATUT_ENSEIGNE" ;
		private final String MARQUES_INFORMATION = "MARQUES_INFORMATION" ;
		private final String CATEGORIE_MARQUE = "CATEGORIE_MARQUE" ;
		private final String COULEUR = "COULEUR" ;
		private final String LISTE_MARQUE = "LISTE_MARQUE" ;
		private final String ID_MARQUE = "ID_MARQUE" ;
		private final String NOM_MARQUE = "NOM_MARQUE" ;
		private final String STATUT_MARQUE = "STATUT_MARQUE" ;
		private final String ID_ERROR = "ID_ERREUR" ;
		private final String LABEL_ERROR = "LIB_ERREUR";
		/**
		 * The name of the most recently opened element. It is cleared in endElement, so text
		 * outside a leaf element is not routed to any field.
		 */
		private String currentNode ;
		
		/**
		 * Unlike the text buffers, this is not reset in startElement; it is overwritten each time
		 * ID_ERREUR text arrives.
		 */
		private int id_error ;
		private String label_error ;
		
		/** WS Resultat **/
		private K1_WS_Status ws_status ;
		/**
		 * Created in startDocument and handed out by reference through the getter, so the user
		 * receives this same list instance.
		 */
		private ArrayList<EnseigneInformation> listeEnseignesInformation;
		/**
		 * The store bean currently being filled; it joins the list only when its
		 * ENSEIGNES_INFORMATION tag closes.
		 */
		private EnseigneInformation enseigneInformation ;
		/**
		 * Text buffers for leaf elements; characters appends to them so that split text chunks
		 * join into one value.
		 */
		private String idEnseigne ;
		private String nomEnseigne ;
		private String statusEnseigne ;
		
		private ArrayList<MarqueInformation> listeMarquesInformation;
		/**
		 * The brand group currently being filled; LISTE_MARQUE entries closed before it are added
		 * to it.
		 */
		private MarqueInformation marqueInformation ;
		private String categorieMarque ;
		private String couleur ;
		
		/**
		 * One brand, created at each LISTE_MARQUE start and added to the most recently created
		 * MarqueInformation at its end, which is the enclosing one when LISTE_MARQUE sits inside
		 * MARQUES_INFORMATION.
		 */
		private Marque marque ;
		private String idMarque ;
		private String nomMarque ;
		private String statutMarque ;
		

		/**
		 * Always returns null; decode_Xml_Trame reads the status through getWs_status instead.
		 */
		@Override
		public String getWS_Status() {
			return null ;
		}

		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			if(Config.HCNX_DEBUG) 
				Log.i(GetHabitudesAchats.class.toString(), "StartElement : uri=" + uri + ", qName=" + qName + ", atts=" + atts.toString()) ;
				
			// Every start tag empties all buffers, so the text of one leaf cannot carry into the
			// next; e.g. NOM_MARQUE after ID_MARQUE starts from "".
			currentNode = qName ;
			idEnseigne = nomEnseigne = statusEnseigne = "" ;
			categorieMarque = couleur = "" ;
			idMarque = nomMarque = statutMarque = label_error = "" ;
			
			// Only container tags create beans; leaf tags reuse the bean opened by their enclosing
			// container.
			if(ENSEIGNES_INFORMATION.equals(currentNode))
				enseigneInformation = new EnseigneInformation();
			else if(MARQUES_INFORMATION.equals(currentNode))
				marqueInformation = new MarqueInformation();
			else if(LISTE_MARQUE.equals(currentNode))
				marque = new Marque() ;
		}


		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if(Config.HCNX_DEBUG) 
				Log.i(GetHabitudesAchats.class.toString(), "EndElement : uri=" + uri + ", qName=" + qName) ;
			currentNode = null ;
			
			// Lists receive a bean only when its container closes, so a reply cut off inside a
			// container leaves that bean out.
			if(ENSEIGNES_INFORMATION.equals(qName))
				listeEnseignesInformation.add(enseigneInformation) ;
			else if (MARQUES_INFORMATION.equals(qName))
				listeMarquesInformation.add(marqueInformation) ;
			else if (LISTE_MARQUE.equals(qName))
				marqueInformation.addMarque(marque) ;
				
		}


		@Override
		public void startDocument() throws SAXException {
			if(Config.HCNX_DEBUG) 
				Log.i(GetHabitudesAchats.class.toString(), "StartDocument") ;
			
			/** Initialisation des listes et de l'object WSStatus **/
			listeEnseignesInformation = new ArrayList<EnseigneInformation>();
			// Placeholder beans let characters call setters even if a leaf comes before any
			// container; such values are never added to a list.
			enseigneInformation = new EnseigneInformation() ;
			idEnseigne = "" ;
			nomEnseigne = "" ;
			statusEnseigne = "" ;
			
			listeMarquesInformation = new ArrayList<MarqueInformation>();
			marqueInformation = new MarqueInformation() ;
			categorieMarque = "" ;
			couleur = "" ;
			
			marque = new Marque() ;
			idMarque = "" ;
			nomMarque = "" ;
			statutMarque = "" ;
			
			// The default status; it changes only if error elements appear in the reply.
			ws_status = new K1_WS_Status(-1, "ok") ;
		}


		@Override
		public void endDocument() throws SAXException {
			// Nothing is finalized here; the lists are already complete when the last container
			// closes.
			if(Config.HCNX_DEBUG) 
				Log.i(GetHabitudesAchats.class.toString(), "EndDocument") ;			
		}


		@Override
		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
			// This callback and the ones below only log in debug builds and have no effect on the
			// result.
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "startPrefixMapping : prefix=" + prefix + ", uri=" + uri) ;
		}


		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "endPrefixMapping : prefix=" + prefix) ;
		}


		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException {
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "IgnorableWhitespace : ch=" + String.valueOf(ch) + ", start=" + start + ", length=" + length) ;
		}


		@Override
		public void processingInstruction(String target, String data)
				throws SAXException {
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "processingInstruction : target=" + target + ", data=" + data) ;
		}


		@Override
		public void setDocumentLocator(Locator locator) {
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "setDocumentLocator : locator=" + locator) ;
		}


		@Override
		public void skippedEntity(String name) throws SAXException {
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "skippedEntity : name=" + name) ;
		}

		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// The routing is chosen by currentNode, which is non-null only between a start tag and
			// the next end tag.
			if(Config.HCNX_DEBUG)
				Log.i(GetHabitudesAchats.class.toString(), "characters : ch=" + String.valueOf(ch) + ", start=" + start + ", length=" + length) ;
			
			// Chunks of one element's text are concatenated as delivered, with no trimming.
			// Empty text leaves the bean field unchanged.
			if(ID_ENSEIGNE.equals(currentNode)) {
				// String.valueOf(char[], int, int) throws IndexOutOfBoundsException for a bad
				// range and NullPointerException for a null array; either resets the buffer to "".
				try {
					idEnseigne += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					idEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					idEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				// The setter runs after every chunk with the text so far, so the last call holds
				// the full value: chunks "AB" then "C" set "AB", then "ABC".
				if(!"".equals(idEnseigne) && idEnseigne != null)
					enseigneInformation.setId_enseigne(idEnseigne);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "idEnseigne = " + idEnseigne) ;
			}
			else if (NOM_ENSEIGNE.equals(currentNode)) {
				try {
					nomEnseigne += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					nomEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					nomEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				if(!"".equals(nomEnseigne) && nomEnseigne != null)
					enseigneInformation.setNom_enseigne(nomEnseigne);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "nomEnseigne = " + nomEnseigne) ;
			}
			else if(STATUT_ENSEIGNE.equals(currentNode)) {
				try {
					statusEnseigne += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					statusEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					statusEnseigne = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				if(!"".equals(statusEnseigne) && statusEnseigne != null)
					enseigneInformation.setStatut_enseigne(statusEnseigne);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "statusEnseigne = " + statusEnseigne) ;
			}
			else if(CATEGORIE_MARQUE.equals(currentNode)) {
				try {
					categorieMarque += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					categorieMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					categorieMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				// Category and colour go on the brand group, not on a single brand.
				if(!"".equals(categorieMarque) && categorieMarque != null)
					marqueInformation.setCategorie_marque(categorieMarque);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "categorieMarque = " + categorieMarque) ;				
			}
			else if(COULEUR.equals(currentNode)) {
				try {
					couleur += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					couleur = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					couleur = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				if(!"".equals(couleur) && couleur != null)
					marqueInformation.setCouleur(couleur);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "couleur = " + couleur) ;				
			}
			else if(ID_MARQUE.equals(currentNode)) {
				try {
					idMarque += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					idMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					idMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				// Brand fields go on the current Marque, which is only attached to its group when
				// LISTE_MARQUE closes.
				if(!"".equals(idMarque) && idMarque != null)
					marque.setId_marque(idMarque);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "idMarque = " + idMarque) ;				
			}
			else if(NOM_MARQUE.equals(currentNode)) {
				try {
					nomMarque += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					nomMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					nomMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				if(!"".equals(nomMarque) && nomMarque != null)
					marque.setNom_marque(nomMarque);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "nomMarque = " + nomMarque) ;				
			}
			else if(STATUT_MARQUE.equals(currentNode)) {
				try {
					statutMarque += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					statutMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					statutMarque = "" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				}
				
				if(!"".equals(statutMarque) && statutMarque != null)
					marque.setStatut_marque(statutMarque);
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "statutMarque = " + statutMarque) ;				
			}
			else if(ID_ERROR.equals(currentNode)) {
				try {
					// Each chunk is parsed on its own, not accumulated; text that is not a bare
					// integer, such as " 5" with a space, leaves 102.
					id_error = Integer.parseInt(String.valueOf(ch, start, length)) ;
				} catch (IndexOutOfBoundsException e) {
					id_error = 102 ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					id_error = 102 ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e) {
					id_error = 102 ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NumberFormatException", e);
				}
				
				// ws_status is non-null here because startDocument always runs before any
				// characters callback.
				ws_status.setStatus_id(id_error) ;
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "id_error = " + id_error) ;
			}
			else if(LABEL_ERROR.equals(currentNode)) {
				try {
					// Accumulated like the leaf fields; on a bad range or null array the label
					// becomes "Sax Error".
					label_error += String.valueOf(ch, start, length) ;
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					label_error = "Sax Error" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NullPointerException", e);
				} catch (NumberFormatException e) {
					label_error = "Sax Error" ;
					if(Config.HCNX_DEBUG)
						Log.e(GetHabitudesAchats.class.toString(), "NumberFormatException", e);
				}
				
				// Set after every chunk, so the status ends with the full label text.
				ws_status.setStatus_label(label_error) ;
				
				if(Config.HCNX_DEBUG)
					Log.i(GetHabitudesAchats.class.toString(), "label_error = " + label_error) ;
			}
		}


		/**
		 * Read after Xml.parse returns; before any parse it is null.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}


		/**
		 * Returns the live list built during the parse, not a copy.
		 */
		public ArrayList<EnseigneInformation> getListeEnseignesInformation() {
			return listeEnseignesInformation;
		}


		/**
		 * Each entry holds the brands added from its LISTE_MARQUE children.
		 */
		public ArrayList<MarqueInformation> getListeMarquesInformation() {
			return listeMarquesInformation;
		}

		
		
	}
}
