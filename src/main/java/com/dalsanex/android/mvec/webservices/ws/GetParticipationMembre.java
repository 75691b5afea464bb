/*
 * Builds the XML request that asks for a member's participations and turns the XML reply into a
 * list of Participation objects stored in the shared Datas singleton. build_Xml_Trame assembles a
 * small DOM tree and serializes it, and decode_Xml_Trame runs the reply through the nested SAX
 * handler and returns the resulting status. The handler remembers the open element, gathers its
 * text while characters() runs, and copies that text onto the current Participation when the
 * closing tag arrives. The static fields hold the last built document and the last parser between
 * calls, and each call replaces them.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Participation;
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
 * Has only static members and is never instantiated; each build replaces the stored document and
 * elements, and each decode replaces the stored parser.
 */
public class GetParticipationMembre {

	private static Document document;
	private static Datas datas;
	private static GetParticipationMembre_XmlParser getParticipationMembre_XmlParser;

	private static Element rootElement;
	private static Element elementIdMemb;
	private static Element elementIdMecanique;

	private static String ROOT_ELEMENT = "GET_PARTICIPATION_MEMBRE";
	private static String ID_MEMBRE = "ID_MEMBRE";
	private static String ID_MECANIQUE = "ID_MECANIQUE";

	/**
	 * Returns the serialized GET_PARTICIPATION_MEMBRE request, or an empty string when
	 * createDocument returns null. For id_memb "42" and id_mecanique 7, the root holds ID_MEMBRE
	 * with text 42 followed by ID_MECANIQUE with text 7, in that order.
	 */
	public static String build_Xml_Trame(String id_memb, int id_mecanique) {

		String s_xml = "";

		document = Hcnx_XmlBuilder.createDocument();

		if (document != null) {

			rootElement = document.createElement(ROOT_ELEMENT);

			rootElement.setNodeValue(" ");

			document.appendChild(rootElement);

			elementIdMemb = document.createElement(ID_MEMBRE);
			elementIdMemb.setTextContent(id_memb);
			rootElement.appendChild(elementIdMemb);

			elementIdMecanique = document.createElement(ID_MECANIQUE);
			// Concatenating with an empty string turns the int into its decimal text, so 7 becomes
			// "7".
			elementIdMecanique.setTextContent(id_mecanique + "");
			rootElement.appendChild(elementIdMecanique);

			// The root element is serialized rather than the document, so the exact output text
			// depends on xmlToString.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);

		}
		return s_xml;

	}

	/**
	 * Every failure path maps to 101 or 102 when Config.HCNX_DEBUG is set, and to 103 "Http error"
	 * otherwise. On success the status comes from the parser: -1 "ok" unless the reply carries
	 * ID_ERREUR or LIB_ERREUR text.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {

		K1_WS_Status ws_status;

		// "".equals(null) is false, so a null reply reaches the null test without a
		// NullPointerException.
		if ("".equals(xml_response) || xml_response == null) {
			if (Config.HCNX_DEBUG) {
				Log.i(GetParticipationMembre.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
		} else {
			// replaceAll treats the first argument as a regex, and this pattern has no special
			// characters. Each literal "&#x0D;" sequence therefore becomes a line feed before
			// parsing, which affects any field text that contains one.
			String s = xml_response.replaceAll("&#x0D;", "\n");

			datas = Datas.getInstance();

			if (datas != null) {

				getParticipationMembre_XmlParser = new GetParticipationMembre_XmlParser();

				try {
					// Xml.parse drives the handler synchronously, so the list and status are
					// complete when it returns.
					Xml.parse(s, getParticipationMembre_XmlParser);

					// The list is null when the reply had no PARTICIPATIONS element, and Datas
					// then receives null.
					datas.setListe_participations_offers(getParticipationMembre_XmlParser.getListeParticipation());

					ws_status = getParticipationMembre_XmlParser.getWs_status();

				} catch (SAXException e) {

					if (Config.HCNX_DEBUG) {
						Log.i(GetParticipationMembre.class.toString(), "xml parse error : " + e.getMessage());
						ws_status = new K1_WS_Status(102, "Sax Error");
					} else {
						ws_status = new K1_WS_Status(103, "Http error");
					}

				}

			} else {
				if (Config.HCNX_DEBUG) {
					Log.i(GetParticipationMembre.class.toString(), "datas is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				} else {
					ws_status = new K1_WS_Status(103, "Http error");
				}

			}
		}
		return ws_status;
	}

	/**
	 * One instance is created per decode call; its fields carry state from one SAX callback to the
	 * next during that single parse.
	 */
	static class GetParticipationMembre_XmlParser implements Hcnx_XmlParser {

		private String currentNode;

		/**
		 * Set to -1 "ok" in startDocument; the ID_ERREUR and LIB_ERREUR text overwrites its id and
		 * label.
		 */
		private K1_WS_Status ws_status;

		private int id_error;
		private String label_error;

		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";

		private final String PARTICIPATIONS = "PARTICIPATIONS";
		private final String PARTICIPATION = "PARTICIPATION";

		private final String ID_OFFRE = "ID_OFFRE";
		private final String ID_PARTICIPATION = "ID_PARTICIPATION";
		private final String TITRE_OFFRE = "TITRE_OFFRE";

		private final String ACCROCHE_OFFRE = "ACCROCHE_OFFRE";
		private final String ID_STATUT_PARTICIPATION = "ID_STATUT_PARTICIPATION";
		private final String STATUT_PARTICIPATION = "STATUT_PARTICIPATION";
		private final String DETAIL_PARTICIPATION = "DETAIL_PARTICIPATION";
		private final String IBAN = "IBAN";
		private String iban;
		private final String PATH_LOGO_OFFRE = "PATH_LOGO_OFFRE";
		private String pathLogoOffre;

		/**
		 * Unlike the appended text fields, these three ids are overwritten by each characters
		 * call, so only the last chunk of text remains. They are also not cleared after their
		 * closing tag.
		 */
		private String idOffre;
		private String idParticipation;
		private String titreOffre;

		/**
		 * These are appended to across characters calls and set back to "" once their closing tag
		 * has copied them.
		 */
		private String accrocheOffre;
		private String idStatutParticipation;
		private String statutParticipation;
		private String detailParticipation;

		/**
		 * The Participation currently being filled; it is created at the PARTICIPATION start tag
		 * and added to the list at its end tag.
		 */
		private Participation participation;

		/**
		 * Created only at the PARTICIPATIONS start tag, so it stays null for a reply without that
		 * element.
		 */
		private ArrayList<Participation> listeParticipation;

		/**
		 * Resetting to "" matters for the appended fields, because concatenating onto null would
		 * put the text "null" in front of the first chunk.
		 */
		@Override
		public void startDocument() throws SAXException {
			ws_status = new K1_WS_Status(-1, "ok");

			idOffre = "";
			idParticipation = "";
			titreOffre = "";
			accrocheOffre = "";
			idStatutParticipation = "";
			statutParticipation = "";
			detailParticipation = "";
			iban = "";
			pathLogoOffre = "";
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			// Cleared in endElement, so characters() routes text by the open element and ignores
			// text that follows a closing tag.
			currentNode = qName;

			// A second PARTICIPATIONS element starts a new list, and the participations gathered
			// before it are dropped.
			if (PARTICIPATIONS.equals(qName)) {
				listeParticipation = new ArrayList<Participation>();
			} else if (PARTICIPATION.equals(qName)) {
				// Each PARTICIPATION gets a fresh object; its fields are filled in as the child
				// end tags arrive.
				participation = new Participation();
			}

		}

		@Override
		public void skippedEntity(String name) throws SAXException {
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			// The branches below test qName, so clearing currentNode first does not change which
			// branch runs.
			currentNode = null;

			// Without an open PARTICIPATIONS list, the finished participation is not stored
			// anywhere.
			if (PARTICIPATION.equals(qName)) {
				if (listeParticipation != null) {
					listeParticipation.add(participation);
				}
			} else if (ID_OFFRE.equals(qName)) {
				// The participation null check skips field elements that appear before any
				// PARTICIPATION has started.
				if (participation != null && idOffre != null) {
					participation.setIdOffer(idOffre);
				}
			} else if (ID_PARTICIPATION.equals(qName)) {
				if (participation != null && idParticipation != null) {
					participation.setIdParticipation(idParticipation);
				}
			} else if (TITRE_OFFRE.equals(qName)) {
				if (participation != null && titreOffre != null) {
					participation.setTitreOffre(titreOffre);
				}
				// Clearing here keeps the next participation's title from starting with this one's
				// text.
				titreOffre = "";
			} else if (ACCROCHE_OFFRE.equals(qName)) {
				if (participation != null && accrocheOffre != null) {
					participation.setAccrocheOffre(accrocheOffre);
				}
				accrocheOffre = "";
			} else if (ID_STATUT_PARTICIPATION.equals(qName)) {
				if (participation != null && idStatutParticipation != null) {
					participation.setIdStatutParticipation(idStatutParticipation);
				}
			} else if (STATUT_PARTICIPATION.equals(qName)) {
				if (participation != null && statutParticipation != null) {
					participation.setStatutParticipation(statutParticipation);
				}
				statutParticipation = "";
			} else if (DETAIL_PARTICIPATION.equals(qName)) {
				// Here the reset happens only when a participation is open, unlike the other
				// appended fields.
				if (participation != null) {
					if (detailParticipation != null) {
						participation.setDetailParticipation(detailParticipation);
					}
					detailParticipation = "";
				}
			} else if (IBAN.equals(qName)) {
				if (participation != null && iban != null) {
					participation.setIban(iban);
				}
				iban = "";
			} else if (PATH_LOGO_OFFRE.equals(qName)) {
				if (participation != null && pathLogoOffre != null) {
					// PATH_LOGO_OFFRE text is stored through setPathLogoParticipation.
					participation.setPathLogoParticipation(pathLogoOffre);
				}
				pathLogoOffre = "";
			}

		}

		@Override
		public void endDocument() throws SAXException {
		}

		/**
		 * SAX may deliver one element's text in several calls. The open element held in
		 * currentNode decides which field receives each chunk, and whitespace between tags is
		 * ignored because currentNode is null there.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			if (ID_ERROR.equals(currentNode)) {
				try {
					// Each chunk is parsed on its own, so "5" gives 5 and "abc" gives 102. If "12"
					// arrived as "1" and then "2", the status would end up as 2.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				} catch (NumberFormatException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NumberFormatException", e);
					}
				}

				// This replaces the initial -1, so any ID_ERREUR text, even a failed parse, marks
				// the status as an error.
				ws_status.setStatus_id(id_error);

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "id_error = " + id_error);
				}

			} else if (LABEL_ERROR.equals(currentNode)) {

				try {
					// Only the latest chunk is kept, so a label split across calls keeps just its
					// last part.
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				} catch (NumberFormatException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NumberFormatException", e);
					}
				}

				ws_status.setStatus_label(label_error);

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "label_error = " + label_error);
				}

			} else if (ID_OFFRE.equals(currentNode)) {
				try {
					idOffre = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					idOffre = "";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					idOffre = "";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				// The offer id is copied onto the participation as soon as its text arrives, and
				// then again at the ID_OFFRE closing tag.
				if (!"".equals(idOffre) && idOffre != null) {
					participation.setIdOffer(idOffre);
				}
				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "idOffre = " + idOffre);
				}

			} else if (ID_PARTICIPATION.equals(currentNode)) {

				try {
					idParticipation = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					idParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					idParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "idParticipation = " + idParticipation);
				}

			} else if (TITRE_OFFRE.equals(currentNode)) {

				try {
					// The title is appended so that text split across several calls stays whole;
					// the closing tag copies it and clears it.
					titreOffre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					titreOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					titreOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "titreOffre = " + titreOffre);
				}
			} else if (ACCROCHE_OFFRE.equals(currentNode)) {

				try {
					// The appended tagline is copied at the ACCROCHE_OFFRE closing tag and then
					// cleared.
					accrocheOffre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					accrocheOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					accrocheOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "accrocheOffre = " + accrocheOffre);
				}
			} else if (ID_STATUT_PARTICIPATION.equals(currentNode)) {

				try {
					// The status id is overwritten by each chunk, like the other ids, rather than
					// appended.
					idStatutParticipation = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					idStatutParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					idStatutParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "idStatutParticipation = " + idStatutParticipation);
				}

			} else if (STATUT_PARTICIPATION.equals(currentNode)) {

				try {
					// The appended status text is copied at the STATUT_PARTICIPATION closing tag
					// and then cleared.
					statutParticipation += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					statutParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					statutParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "statutParticipation = " + statutParticipation);
				}
			} else if (DETAIL_PARTICIPATION.equals(currentNode)) {

				// the detail text may arrive in several chunks, so it is accumulated
				try {
					detailParticipation += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					detailParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					detailParticipation = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "detailParticipation = " + detailParticipation);
				}

			} else if (IBAN.equals(currentNode)) {

				try {
					// The IBAN text is appended chunk by chunk and copied onto the participation
					// at its closing tag.
					iban += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					iban = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					iban = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "iban = " + iban);
				}

			} else if (PATH_LOGO_OFFRE.equals(currentNode)) {

				try {
					// The logo path is appended the same way, so a path split across calls is
					// rebuilt whole before the closing tag copies it.
					pathLogoOffre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					pathLogoOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					pathLogoOffre = "Sax Error";
					if (Config.HCNX_DEBUG) {
						Log.e(GetPortailIdentification.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(GetPortailIdentification.class.toString(), "pathLogoOffre = " + pathLogoOffre);
				}

			}

		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		/**
		 * decode_Xml_Trame reads this after Xml.parse returns, so it reflects the whole reply.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}

		/**
		 * Returns the list built during the parse, or null if the reply had no PARTICIPATIONS
		 * element.
		 */
		public ArrayList<Participation> getListeParticipation() {
			return listeParticipation;
		}

		/**
		 * This interface method returns null; decode_Xml_Trame reads the status through
		 * getWs_status instead.
		 */
		@Override
		public String getWS_Status() {
			return null;
		}

	}

}
