/*
 * A SAX handler that also reports the status of the reply it parsed.
 */
package com.dalsanex.android.webservices.xml;

import org.xml.sax.ContentHandler;

/**
 * Parser SAX d'une reponse de webservice.
 */
public interface Hcnx_XmlParser extends ContentHandler {

	public String getWS_Status();
}
