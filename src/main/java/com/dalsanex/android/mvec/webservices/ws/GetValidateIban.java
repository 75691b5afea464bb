/*
 * Builds the XML request that asks a web service whether an IBAN is valid, and decodes the XML
 * reply. build_Xml_Trame wraps the IBAN in a GET_VALIDITE_IBAN root with one IBAN child and
 * serializes it. decode_Xml_Trame runs a SAX handler over the reply, stores the VALIDE text in the
 * Datas instance, and returns a K1_WS_Status built from any ID_ERREUR and LIB_ERREUR values. The
 * document, elements and parser are held in static fields, so each call replaces what the previous
 * call left there.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class GetValidateIban
{
	/**
	 * A fresh handler replaces this on each decode, so no parse result carries over from one reply
	 * to the next.
	 */
	private static GetValidateIban_XmlParser getValidateIban_XmlParser;
	
	private static Document document ;
	private static String ROOT_ELEMENT = "GET_VALIDITE_IBAN";
	private static String ELEMENT_IBAN = "IBAN";

	private static Element rootElement;
	private static Element elementIban;

	/**
	 * Set in decode_Xml_Trame from Datas.getInstance(), and it receives the parsed validity value.
	 */
	private static Datas datas;
	
	/**
	 * Construit la requete xml pour valider un iban
	 * 
	 * @param iban
	 * @return xml request
	 */
	public static String build_Xml_Trame(String iban) 
	{
		// Stays empty when no DOM document can be created, so callers get "" rather than null.
		String s_xml = "";

		document = Hcnx_XmlBuilder.createDocument();

		if (document != null) 
		{
			rootElement = document.createElement(ROOT_ELEMENT);
			document.appendChild(rootElement);

			elementIban = document.createElement(ELEMENT_IBAN);
			elementIban.setTextContent(iban);
			rootElement.appendChild(elementIban);
						
			// Serialization starts from the root element, so the text holds GET_VALIDITE_IBAN with
			// its single IBAN child.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);

		}

		return s_xml;
	}
	
	/**
	 * Lit le xml resultat
	 * 
	 * @param xml_response
	 * @return K1_WS_status
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response)
	{
		K1_WS_Status ws_status = null;

		// This rejects both empty and null replies. "".equals(null) is false, so a null reply
		// still reaches the null test and falls to the else branch.
		if (!"".equals(xml_response) && xml_response != null)
		{
			datas = Datas.getInstance();
			
			if (datas != null)
			{
				getValidateIban_XmlParser = new GetValidateIban_XmlParser();
				
				try
				{
					// Runs the handler callbacks synchronously, and the handler's fields are read
					// only after parse returns.
					Xml.parse(xml_response, getValidateIban_XmlParser);
					
					// The validity text is stored whether or not the reply carried an error code.
					// It is "" when no VALIDE text appeared, because startDocument resets it.
					datas.setValide(getValidateIban_XmlParser.getValide());
					
					ws_status = getValidateIban_XmlParser.getWs_status();
					
				} catch (SAXException e)
				{
					// Debug builds return specific codes: 102 for a parse error and 101 for
					// missing input or data. Release builds map each of these failures to 103.
					if (Config.HCNX_DEBUG)
					{
						Log.i(GetValidateIban.class.toString(), "xml parse error : " + e.getMessage());
						ws_status = new K1_WS_Status(102, "Sax Error");
					} 
					else
					{
						ws_status = new K1_WS_Status(103, "Http error");
					}

				}
			} 
			else
			{
				if (Config.HCNX_DEBUG) 
				{
					Log.i(GetValidateIban.class.toString(), "user is null");
					ws_status = new K1_WS_Status(101, "Parameter is null user is null");
				} 
				else
				{
					ws_status = new K1_WS_Status(103, "Http error");
				}
			}
		} 
		else 
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null xml_response is null");
			} 
			else 
			{
				ws_status = new K1_WS_Status(103, "Http error");
			}
		}
		
		return ws_status;
	}
	
	
	/**
	 * SAX handler that files text by the element currently open: VALIDE text into valide,
	 * ID_ERREUR text as the integer status id, and LIB_ERREUR text as the status label. Its other
	 * callbacks only log in debug builds.
	 */
	private static class GetValidateIban_XmlParser implements Hcnx_XmlParser
	{
		private final String VALIDATE_IBAN = "VALIDE";

		private final String ID_ERROR = "ID_ERREUR";

		private final String LABEL_ERROR = "LIB_ERREUR";

		/**
		 * Null after each end tag until the next start tag, so text between elements matches no
		 * branch in characters and is dropped.
		 */
		private String currentNode;

		private K1_WS_Status ws_status;

		private int id_error;

		private String label_error;
		
		private String valide;

		public void startDocument() throws SAXException
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "StartDocument");
			}

			valide = "";

			// The status starts as -1 with "ok" and changes only if ID_ERREUR or LIB_ERREUR text
			// arrives, so a reply with neither returns this default.
			ws_status = new K1_WS_Status(-1, "ok");
		}

		public void endDocument() throws SAXException 
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "EndDocument");
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "StartElement : uri=" + uri + ", qName=" + qName + ", atts=" + atts.toString());
			}

			// Keeps the last opened element name until its end tag, so any text reported
			// before then goes to that element's field.
			currentNode = qName;
		}

		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "EndElement : uri=" + uri + ", qName=" + qName);
			}

			currentNode = null;
		}

		public void startPrefixMapping(String prefix, String uri) throws SAXException
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "startPrefixMapping : prefix=" + prefix + ", uri=" + uri);
			}
		}

		public void endPrefixMapping(String prefix) throws SAXException
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "endPrefixMapping : prefix=" + prefix);
			}
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException 
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "IgnorableWhitespace : ch=" + String.valueOf(ch) + ", start=" + start + ", length=" + length);
			}
		}

		public void processingInstruction(String target, String data) throws SAXException 
		{
			if (Config.HCNX_DEBUG) 
			{
				Log.i(GetValidateIban.class.toString(), "processingInstruction : target=" + target + ", data=" + data);
			}
		}

		public void setDocumentLocator(Locator locator)
		{
			if (Config.HCNX_DEBUG) 
			{
				Log.i(GetValidateIban.class.toString(), "setDocumentLocator : locator=" + locator);
			}
		}

		public void skippedEntity(String name) throws SAXException 
		{
			if (Config.HCNX_DEBUG) 
			{
				Log.i(GetValidateIban.class.toString(), "skippedEntity : name=" + name);
			}
		}

		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(GetValidateIban.class.toString(), "characters : ch=" + String.valueOf(ch) + ", start=" + start + ", length=" + length);
			}

			// Each branch copies only the length characters that begin at start, because the rest
			// of ch belongs to the parser's buffer.
			if (VALIDATE_IBAN.equals(currentNode)) 
			{
				try 
				{
					valide = String.valueOf(ch, start, length);
				} 
				catch (IndexOutOfBoundsException e) 
				{
					valide = "";

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "IndexOutOfBoundsException", e);
					}
				} 
				catch (NullPointerException e) 
				{
					valide = "";

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG)
				{
					Log.i(GetValidateIban.class.toString(), "valide = " + valide);
				}
			} 
			else if (ID_ERROR.equals(currentNode)) 
			{
				try 
				{
					// A non-numeric code such as "abc" throws NumberFormatException and becomes
					// 102, the same id decode uses for a parse error.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} 
				catch (IndexOutOfBoundsException e) 
				{
					id_error = 102;

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "IndexOutOfBoundsException", e);
					}
				} 
				catch (NullPointerException e) 
				{
					id_error = 102;

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "NullPointerException", e);
					}
				} 
				catch (NumberFormatException e) 
				{
					id_error = 102;

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "NumberFormatException", e);
					}
				}

				// Written on every text chunk inside ID_ERREUR, so the status id holds the last
				// value parsed there.
				ws_status.setStatus_id(id_error);

				if (Config.HCNX_DEBUG)
				{
					Log.i(GetValidateIban.class.toString(), "id_error = " + id_error);
				}
			} 
			else if (LABEL_ERROR.equals(currentNode))
			{
				try 
				{
					label_error = String.valueOf(ch, start, length);
				} 
				catch (IndexOutOfBoundsException e) 
				{
					// This fallback label matches the "Sax Error" text that decode_Xml_Trame uses
					// for a parse failure in debug builds.
					label_error = "Sax Error";

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "IndexOutOfBoundsException", e);
					}
				} 
				catch (NullPointerException e) 
				{
					label_error = "Sax Error";

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "NullPointerException", e);
					}
				} 
				catch (NumberFormatException e) 
				{
					label_error = "Sax Error";

					if (Config.HCNX_DEBUG)
					{
						Log.e(GetValidateIban.class.toString(), "NumberFormatException", e);
					}
				}

				ws_status.setStatus_label(label_error);

				if (Config.HCNX_DEBUG)
				{
					Log.i(GetValidateIban.class.toString(), "label_error = " + label_error);
				}
			}
		}

		/**
		 * Returns null, and decode_Xml_Trame reads the status through getWs_status instead.
		 */
		public String getWS_Status() 
		{
			return null;
		}

		public K1_WS_Status getWs_status() 
		{
			return ws_status;
		}

		/**
		 * Holds "" when the reply had no VALIDE text or its characters could not be copied.
		 */
		public String getValide() 
		{
			return valide;
		}
	}
}
