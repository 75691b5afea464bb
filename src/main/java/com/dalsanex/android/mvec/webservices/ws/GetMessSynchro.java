/*
 * Builds the empty GET_MESS_SYNCHRO request XML and decodes its response into a K1_WS_Status,
 * copying the returned picto path, title and label into the Shopping singleton. build_Xml_Trame
 * serialises a lone root element made with Hcnx_XmlBuilder. decode_Xml_Trame feeds the response to
 * the nested SAX handler through Xml.parse and then reads its getters. The document, root element,
 * Shopping reference and parser live in static fields reassigned on every call, so concurrent
 * calls share them. With Config.HCNX_DEBUG off, each failure path reports 103 "Http error" rather
 * than 101 or 102.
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

public class GetMessSynchro {
	
	// xml
	
	private static String 	ROOT_ELEMENT   		= "GET_MESS_SYNCHRO";
	private static Document  document;
	private static Element 	 rootElement;
	private static Shopping	 shopping;

	private static GetMessSynchro_XmlParser getSyncMess_XmlParser;
	private static String 				TAG = GetMessSynchro.class.toString();
	
	/**
	 * build trame XML
	 */
	public static String build_Xml_Trame(){
		// Returns "" if createDocument gives null. The request carries no child elements or
		// parameters.
		String s_xml = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		
		if(document != null){
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		
		return s_xml;
	}
	
	public static K1_WS_Status decode_Xml_Trame(String xml_response){
		K1_WS_Status ws_status = null;
		
		
		// Null reaches this branch as well, since "".equals(null) is false and the second test
		// then matches.
		if ("".equals(xml_response) || xml_response == null) {
			// xml_response = ""
			if(Config.HCNX_DEBUG)	{
				Log.i(TAG, "xml_response is null");
				ws_status 	= new K1_WS_Status(101, "Parameter is null");
			}else{
				ws_status = new K1_WS_Status(103, "Http error");
			}
			 
		}else{
			
			shopping =	Shopping.getInstance();
			
			if(shopping != null){
				// user's datas is ok
				
				// process to parsing
				getSyncMess_XmlParser 	= new GetMessSynchro_XmlParser();
				
				try {
					// Parsing completes before any getter is read. On SAXException none of the
					// three Shopping fields is updated.
					Xml.parse(xml_response, getSyncMess_XmlParser);
					
					String synchro_picto = getSyncMess_XmlParser.getSynchroPicto();
					String synchro_titre = getSyncMess_XmlParser.getSynchroTitre();
					String synchro_label = getSyncMess_XmlParser.getSynchroLabel();
					
					if(Config.HCNX_DEBUG)	Log.i(TAG, "GetMessageSynchro : picto : "	+synchro_picto);
					if(Config.HCNX_DEBUG)	Log.i(TAG, "GetMessageSynchro : titre : "	+synchro_titre);
					if(Config.HCNX_DEBUG)	Log.i(TAG, "GetMessageSynchro : label : "	+synchro_label);
					
					// All three values are stored whatever status the response carries. Fields
					// missing from the response overwrite Shopping with the "" set in
					// startDocument.
					shopping.setSynchro_picto(synchro_picto);
					shopping.setSynchro_title(synchro_titre);
					shopping.setSynchro_label(synchro_label);
					
					// Stays -1 "ok" unless ID_ERREUR or LIB_ERREUR appeared in the response.
					ws_status = getSyncMess_XmlParser.getWs_status();
					
				} catch (SAXException e) {
					if(Config.HCNX_DEBUG)	{
						Log.i(TAG, "xml parse error : "+e.getMessage());
						ws_status = new K1_WS_Status(102, "Sax Error");	
					}else{
						ws_status = new K1_WS_Status(103, "Http error");
					}
				}
				
				
			}else{
				// datas is null
				if(Config.HCNX_DEBUG)	{
					Log.i(TAG, "datas is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				}else{
					ws_status = new K1_WS_Status(103, "Http error");
				}
				
				
			}
			
			
		}
		
		return ws_status;
	}
	
	
	/**
	   * SAX parser for the GET_MESS_SYNCHRO response
	   */
	  static class GetMessSynchro_XmlParser implements Hcnx_XmlParser{

		  	/**
		  	 * Recreated in startDocument, before characters() can call its setters.
		  	 */
		  	private K1_WS_Status ws_status;
		  	
		  	private String synchro_path_picto;
		  	private String synchro_titre;
		  	private String synchro_label;
		  	
			/**
			 * Set on each start tag and cleared on each end tag, so text between a closing tag and
			 * the next opening tag matches no branch.
			 */
			private String currentNode;
			
			private final String SYNCHRO_PATH_PICTO	    		= "PATH_PICTO";
			private final String SYNCHRO_TITRE			  	    = "TITRE";
			private final String SYNCHRO_LIBELLE		    		= "LIBELLE";
			
			
			// error datas
			private final String ID_ERROR 			= "ID_ERREUR";
			private final String LABEL_ERROR 		= "LIB_ERREUR";
			private int id_error;
			private String label_error;
			
		  
		  
			/** 
			 * START DOCUMENT
			 */
			public void startDocument() throws SAXException {
				// neccesary to instanciate K1_WS_Status (used variable)
				ws_status		= new K1_WS_Status(-1, "ok");
				
				// The three text fields must start as "" because characters() appends to them.
				// Left null, the first chunk would be concatenated after the string "null".
				synchro_path_picto		= "";
				synchro_titre		= "";
				synchro_label		= "";
				
				
			}

			public void endDocument() throws SAXException {
				// nothing to do
				
			}

			public void startElement(String uri, String localName, String qName,
					Attributes atts) throws SAXException {
				
				// Keeps the name of the currently open element. characters() matches text against it
				// by exact qName.
				currentNode = qName;
				
				
			}

			public void endElement(String uri, String localName, String qName)
					throws SAXException {

				currentNode = null;
			}

			public void startPrefixMapping(String prefix, String uri) throws SAXException {
				
				
			}

			public void endPrefixMapping(String prefix) throws SAXException {
				
				
			}

			public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
				
				
			}

			public void processingInstruction(String target, String data)
					throws SAXException {
				
				
			}

			public void setDocumentLocator(Locator locator) {
				
				
			}

			public void skippedEntity(String name) throws SAXException {
				
				
			}

			/**
			 * Dispatches each text chunk on currentNode. The error id and label replace their
			 * values on every call, while the three synchro fields append, so a title delivered in
			 * two chunks "Sync" and "hro" ends as "Synchro".
			 */
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				
				if(ID_ERROR.equals(currentNode)){
					
					// get error id
					
					try {
						// Falls back to 102 when the text is not an int. For example, " 7" or "7a"
						// throws NumberFormatException, while "7" sets status id 7.
						id_error = Integer.parseInt(String.valueOf(ch, start, length));
						
					} catch (IndexOutOfBoundsException e) {
						id_error = 102;
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "IndexOutOfBoundsException", e);
						
					}catch (NullPointerException e) {
						id_error = 102;
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NullPointerException", e);
					}catch (NumberFormatException e) {
						id_error = 102;
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NumberFormatException", e);
					}
					
					// Only the id is written here; the label stays "ok" unless LIB_ERREUR is also
					// present.
					ws_status.setStatus_id(id_error);
					if(Config.HCNX_DEBUG)	Log.i(TAG, "id_error = " + id_error);
					
					
				}else if(LABEL_ERROR.equals(currentNode)){
					
					// get label error
					
					try {
						label_error = String.valueOf(ch, start, length);
						
					} catch (IndexOutOfBoundsException e) {
						label_error = "Sax Error";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "IndexOutOfBoundsException", e);
						
					}catch (NullPointerException e) {
						label_error = "Sax Error";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NullPointerException", e);
					}catch (NumberFormatException e) {
						label_error = "Sax Error";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NumberFormatException", e);
					}
					
					// Only the label is written here; the id remains -1 if no ID_ERREUR element
					// arrives.
					ws_status.setStatus_label(label_error);
					if(Config.HCNX_DEBUG)	Log.i(TAG, "label_error = " + label_error);
					
				}else if(SYNCHRO_PATH_PICTO.equals(currentNode)){
					// get synchro picto
					
					try {
						// Appends rather than replaces, so text that the parser splits across
						// several characters() calls is rebuilt in full.
						synchro_path_picto = synchro_path_picto + String.valueOf(ch, start, length);
						
					} catch (IndexOutOfBoundsException e) {
						// On failure the whole value is reset, dropping any chunks already
						// appended for this element.
						synchro_path_picto = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "IndexOutOfBoundsException", e);
						
					}catch (NullPointerException e) {
						synchro_path_picto = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NullPointerException", e);
					}
					
					if(Config.HCNX_DEBUG)	Log.i(TAG, "synchro_path_picto = " + synchro_path_picto);
					
					
				}else if(SYNCHRO_TITRE.equals(currentNode)){
					// get synchro titre
					
					try {
						// Appends like the picto path, since SAX may deliver one element's text in
						// several chunks.
						synchro_titre = synchro_titre + String.valueOf(ch, start, length);
						
					} catch (IndexOutOfBoundsException e) {
						synchro_titre = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "IndexOutOfBoundsException", e);
						
					}catch (NullPointerException e) {
						synchro_titre = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NullPointerException", e);
					}
					
					if(Config.HCNX_DEBUG)	Log.i(TAG, "synchro_titre = " + synchro_titre);
					
					
				}else if(SYNCHRO_LIBELLE.equals(currentNode)){
					// get synchro libelle
					
					try {
						// Appends like the other synchro fields; the result is read through
						// getSynchroLabel after parsing ends.
						synchro_label = synchro_label + String.valueOf(ch, start, length);
						
					} catch (IndexOutOfBoundsException e) {
						synchro_label = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "IndexOutOfBoundsException", e);
						
					}catch (NullPointerException e) {
						synchro_label = "";
						
						if(Config.HCNX_DEBUG)	Log.e(TAG, "NullPointerException", e);
					}
					
					if(Config.HCNX_DEBUG)	Log.i(TAG, "synchro_label = " + synchro_label);
				}
			}
			
			/**
			 * getters
			 */
			public K1_WS_Status getWs_status() {
				// Returns the status built during the last parse, or null if no document has been
				// parsed yet.
				return ws_status;
			}
			
			
			public String getWS_Status(){
				return null;
			}


			public String getSynchroPicto() {
				return synchro_path_picto;
			}


			public String getSynchroTitre() {
				return synchro_titre;
			}


			public String getSynchroLabel() {
				return synchro_label;
			}
			
			
			
	  } 
	
	
}
