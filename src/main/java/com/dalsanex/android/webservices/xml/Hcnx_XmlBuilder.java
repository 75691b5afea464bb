/*
 * Creates empty DOM documents and turns an element into a string that starts with a fixed UTF-8
 * declaration. Both methods catch every exception: createDocument then returns null and
 * xmlToString returns an empty string, so callers must check for those results.
 */
package com.dalsanex.android.webservices.xml;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Construction des trames XML envoyees aux webservices.
 */
public class Hcnx_XmlBuilder {

	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** Document vide, ou null en cas d'erreur */
	public static Document createDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			return null;
		}
	}

	/** L'element et ses fils, precedes de l'entete XML de 38 caracteres, sans indentation */
	public static String xmlToString(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The transformer's own declaration is turned off so that XML_HEADER is the only one;
			// without this the output would start with two declarations.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			// The header only names UTF-8; the result is a Java String, and its bytes depend on
			// how the caller encodes it.
			return XML_HEADER + writer.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
