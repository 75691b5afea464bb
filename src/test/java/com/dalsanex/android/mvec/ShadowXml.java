/*
 * Replaces android.util.Xml.parse(String, ContentHandler): the JDK SAX parser reads the string
 * through a StringReader and feeds its events to the caller's handler.
 */
package com.dalsanex.android.mvec;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Robolectric has no native expat for android.util.Xml.parse: hand the text to the JDK's SAX parser. */
@Implements(android.util.Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws SAXException {
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// SAXExceptions pass through unchanged; any other failure, such as parser setup or
			// reading, is wrapped, so callers only ever see SAXException.
			if (e instanceof SAXException)
				throw (SAXException) e;
			throw new SAXException(e);
		}
	}
}
