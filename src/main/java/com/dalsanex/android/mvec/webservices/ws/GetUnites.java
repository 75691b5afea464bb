/*
 * Builds the request body for the units web service and decodes its XML reply into a list of Unite
 * objects stored on the Shopping singleton. build_Xml_Trame serializes a document with only an
 * empty GET_UNITES root. decode_Xml_Trame runs the nested SAX handler over the reply. The handler
 * opens a Unite at each UNITE start tag, fills its id, label and symbol from the child text, and
 * appends it to its list at the closing tag. After a parse without SAXException, that list
 * replaces Shopping's unit list and the handler's status is returned. Each call overwrites the
 * static fields.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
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

public class GetUnites {
	private static Document document;
	private static Element rootElement;
	private static String TAG =  GetUnites.class.toString();
	private static String ROOT_ELEMENT = "GET_UNITES";
	private static Shopping shopping;
	
	private static GetUnites_XmlParser getUnits_XmlParser;
	//La liste des unites
	private static ArrayList<Unite> unit_list;
	
	public static String build_Xml_Trame(){
		
		document = Hcnx_XmlBuilder.createDocument();
		// When the builder cannot create a document, the method returns an empty string instead of
		// null.
		if (document != null){
			//création de l'élément racine
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			return Hcnx_XmlBuilder.xmlToString(rootElement);
		}else{
			return "";
		}
	}
	
	public static K1_WS_Status decode_Xml_Trame(String xml_response){
		// For a null or empty reply, debug builds log and return 101, and release builds return
		// 103. Nothing is parsed and Shopping is left as it was.
		if ("".equals(xml_response) || xml_response == null){
			if (Config.HCNX_DEBUG){
				Log.i(GetListeCourses.class.toString(), "xml_response is null");
				return new K1_WS_Status(101, "Parameter is null");
			}else{
				return new K1_WS_Status(103, "Http error");
			}
		}else{
			// A new handler is made per call, so its list and status start from the startDocument
			// defaults.
			getUnits_XmlParser = new GetUnites_XmlParser();
			
			try{
				Xml.parse(xml_response, getUnits_XmlParser);
				
				unit_list = getUnits_XmlParser.getUnites();
				
				// Shopping is updated only when both the singleton and the list exist. A parse
				// that throws never reaches this point, so the previous unit list stays in place.
				shopping = Shopping.getInstance();
				if (shopping != null && unit_list != null){
					shopping.setUnite_list(unit_list);
				}
				
				// The status is -1 "ok" unless the reply carried ID_ERREUR or LIB_ERREUR text.
				return getUnits_XmlParser.getWs_status();
			}catch (SAXException e){
				// A malformed reply yields 102 with a log entry in debug builds, or 103 otherwise.
				if (Config.HCNX_DEBUG){
					Log.i(GetListeCourses.class.toString(), "xml parse error : " + e.getMessage());
					return new K1_WS_Status(102, "Sax Error");
				}else{
					return new K1_WS_Status(103, "Http error");
				}
			} 

		}
	}

	static class GetUnites_XmlParser implements Hcnx_XmlParser{
	
		private K1_WS_Status ws_status;
		private String currentNode;
		private int id_error;
		private String label_error;
		private String unite_label;
		private String unite_id;
		private String unite_symbol;
		private final String UNITE = "UNITE";
		private final String LIBELLE_UNITE = "LIBELLE";
		private final String ID_UNITE = "ID";
		private final String SYMBOL_UNITE = "SYMBOL";
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		//L'Unite en cours
		private Unite unit;
		
		//La liste des unites
		private ArrayList<Unite> unit_list;
		
		@Override
		public void startDocument() throws SAXException {
			ws_status = new K1_WS_Status(-1, "ok");
			unit = new Unite();
			unit_list = new ArrayList<Unite>();
			
			unite_label = "";
			unite_id = "";
			unite_symbol = "";
			
		}

		@Override
		public void endDocument() throws SAXException {
			
			
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			currentNode = qName;
			
			// A fresh Unite per UNITE element keeps each unit's fields apart. The previous unit
			// has already been added at its closing tag.
			if (UNITE.equals(currentNode)){
				unit = new Unite();
				if (Config.HCNX_DEBUG)Log.i(TAG, "nouvelle instance d'une unite");
			}
			
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// Clearing currentNode stops text between tags, such as indentation after a closing
			// tag, from being routed to a field.
			currentNode = null;
    
			// End node ex: </UNITE>
			if (UNITE.equals(qName)){
				if (unit_list != null && unit != null){
					unit_list.add(unit);
					if (Config.HCNX_DEBUG)Log.e(TAG, "ajoute l'unite : " + unit.getLabel());
				}
				
			}
			else if (LIBELLE_UNITE.equals(qName)){
				// Label and symbol text accumulate across characters calls, so both are reset at
				// their closing tag. Without the reset, a unit with symbol "g" that follows one
				// with "kg" would get "kgg".
				unite_label = "";
			}
			else if (SYMBOL_UNITE.equals(qName)){
				unite_symbol = "";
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
			
			//le node est l'id_error
			if (ID_ERROR.equals(currentNode)){
				try{
				id_error = Integer.parseInt(String.valueOf(ch, start, length));
				}catch(IndexOutOfBoundsException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
				}catch(NumberFormatException e){
					id_error = 102;
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NumberFormatException", e);
				}
				
				ws_status.setStatus_id(id_error);
				
				if (Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "id_error = " + id_error);
			}
			//le node est le libellé de l'erreur
			else if (LABEL_ERROR.equals(currentNode)){
				try{
					// The error label is replaced by each chunk and written straight into
					// ws_status.
					label_error = String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
				}catch(NumberFormatException e){
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NumberFormatException", e);
				}
				
				ws_status.setStatus_label(label_error);
				
				if (Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "label_error = " + label_error);
			}
			// le node est l'id de l'unite
			else if (ID_UNITE.equals(currentNode)){
				try{
					// The id is replaced by each chunk, not accumulated. It is set on the unit
					// only when non-empty, so a failed read, which gives "", leaves the unit's id
					// unchanged.
					unite_id = String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
						unite_id = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
						unite_id = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
				}
					
				if (Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "unite_id = " + unite_id);
				
				// Ajout de l'id de l'unité en cours
				if (!"".equals(unite_id)){
					unit.setId_unite(unite_id);
				}
			}
			// le node est le libellé de l'unite
			else if (LIBELLE_UNITE.equals(currentNode)){
				try{
					// Chunks are appended, and the unit's label is set to the running text after
					// each one. The chunks "Kilo" and "gramme" call setLabel("Kilo") and then
					// setLabel("Kilogramme"), leaving the full text.
					unite_label += String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
						unite_label = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
						unite_label = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
				}
					
				if (Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "unite_label = " + unite_label);
				
				// Ajout du libelle de l'unité en cours
				if (!"".equals(unite_label)){
					unit.setLabel(unite_label);
				}
			}
			// le node est le symbol de l'unite
			else if (SYMBOL_UNITE.equals(currentNode)){
				try{
					// Accumulates the same way as the label. The running text is reset at the
					// closing SYMBOL tag, so it only ever holds the current unit's symbol.
					unite_symbol += String.valueOf(ch, start, length);
				}catch(IndexOutOfBoundsException e){
						unite_symbol = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "IndexOutOfBoundsException", e);
				}catch(NullPointerException e){
						unite_symbol = "";
						if (Config.HCNX_DEBUG)Log.e(GetListeCourses.class.toString(), "NullPointerException", e);
				}
					
				if (Config.HCNX_DEBUG)Log.i(GetListeCourses.class.toString(), "unite_symbol = " + unite_symbol);
				
				// Ajout du symbole de l'unité en cours
				if (!"".equals(unite_symbol)){
					unit.setSymbol(unite_symbol);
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
		 * Returns null until Xml.parse has called startDocument on this handler.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		@Override
		public String getWS_Status() {
			return null;
		}
		
		/**
		 * Returns an empty list when the reply holds no UNITE elements, and null if no parse has
		 * started.
		 */
		public ArrayList<Unite> getUnites(){
			return unit_list;
		}

	}
	
}
