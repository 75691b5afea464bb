/*
 * Builds the request body for the offer-detail web service and decodes its XML reply into an offer
 * already held by the Datas singleton. build_Xml_Trame wraps an offer id and an offer type id in a
 * GET_LISTE_OFFRE_DETAIL element and returns it as a string. decode_Xml_Trame runs the reply
 * through the nested SAX handler, which fills a fresh Offer and a status from the element text. It
 * then copies each non-empty parsed value onto the stored offer and saves that offer back. The
 * static DOM and parser fields are reassigned on every call and hold only the objects of the
 * latest call.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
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
 * All members are static: the class is used through its two static methods and keeps the objects
 * of its latest call in static fields.
 */
public class GetListeOffreDetail {

	/**
	 * Handler of the latest decode call; it is replaced on each call and read right after parsing
	 * for the offer and the status.
	 */
	private static GetListeOffreDetail_XmlParser	getListeOffreDetail_XmlParser	= null;
	/**
	 * Datas singleton looked up in decode_Xml_Trame; it is assigned even when the offer is then
	 * not found.
	 */
	private static Datas							datas							= null;

	/**
	 * DOM document and root of the latest request; both are reassigned on every build_Xml_Trame
	 * call.
	 */
	private static Document							document						= null;
	private static Element							rootElement						= null;

	/**
	 * Tag names of the request body; the reply is read with the tag names declared in the parser
	 * class below.
	 */
	private static String	ROOT_ELEMENT		= "GET_LISTE_OFFRE_DETAIL";
	private static String	ELEMENT_ID_OFFRE	= "ID_OFFRE";

	private static Element	elementIdOffer		= null;

	private static String	ELEMENT_ID_TYPE_OFFRE	= "ID_TYPE_OFFRE";

	private static Element	elementIdTypeOffre		= null;


	/**
	 * Returns the request XML as produced by Hcnx_XmlBuilder.xmlToString, or "" when no document
	 * can be created. Example: ids "12" and "3" give a GET_LISTE_OFFRE_DETAIL root holding
	 * ID_OFFRE with text 12, then ID_TYPE_OFFRE with text 3, in that order.
	 */
	public static String build_Xml_Trame (String id_offer, String id_type_offre) {
		// Stays empty when createDocument returns null, so callers get "" rather than null.
		String getListe_offre_detail_trame = "";
		document = Hcnx_XmlBuilder.createDocument();

		if (document != null) {
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			// The root is attached first; the two children are then appended in the order the
			// request lists them.
			document.appendChild(rootElement);

			elementIdOffer = document.createElement(ELEMENT_ID_OFFRE);
			elementIdOffer.setTextContent(id_offer);
			rootElement.appendChild(elementIdOffer);

			elementIdTypeOffre = document.createElement(ELEMENT_ID_TYPE_OFFRE);
			elementIdTypeOffre.setTextContent(id_type_offre);
			rootElement.appendChild(elementIdTypeOffre);

			// Only the root element is passed to xmlToString, not the document node.
			getListe_offre_detail_trame = Hcnx_XmlBuilder.xmlToString(rootElement);
		}

		return getListe_offre_detail_trame;
	}


	/**
	 * Decodes a reply for the offer idOffer and returns a status. A null or empty reply, or a
	 * missing Datas, gives 101 "Parameter is null" in debug builds and 103 "Http error" otherwise.
	 * An unknown offer gives 101 in all builds. A SAX failure gives 102 "Sax Error" in debug and
	 * 103 otherwise. A parsed reply gives the parser's status, which starts as -1 "ok" and takes
	 * the ID_ERREUR and LIB_ERREUR values when present.
	 */
	public static K1_WS_Status decode_Xml_Trame (String xml_response, String idOffer, String id_type_offre) {
		K1_WS_Status ws_status;

		// The null check comes second but still guards the replaceAll, since "".equals(null) is
		// false, so null passes the first test and then fails the second.
		if (!"".equals(xml_response) && xml_response != null) {
			// Each literal "&#x0D;" (the XML character reference for a carriage return) is turned
			// into a newline before parsing, so multi-line text reaches the offer with "\n" line
			// breaks.
			String xml_response_tmp = xml_response.replaceAll("&#x0D;", "\n");
			datas = Datas.getInstance();

			if (datas != null) {
				// The offer must already exist in Datas, because the reply only enriches it. An
				// unknown id stops here with 101 and no parse.
				Offer offer = datas.getOffer(idOffer);

				if (offer != null) {
					// A new handler is created per call, so startDocument state and the parsed
					// Offer start fresh.
					getListeOffreDetail_XmlParser = new GetListeOffreDetail_XmlParser();
					try {
						Xml.parse(xml_response_tmp, getListeOffreDetail_XmlParser);
						// Null when the reply had no OPERATION element; in that case nothing is
						// copied and only the status is returned.
						Offer offer_tmp = getListeOffreDetail_XmlParser.getOffer();

						if (offer_tmp != null && offer != null) {
							if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(), "********** Offer **************");

							if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(), "id = " + idOffer);

							// Each string field below follows one rule: a non-null, non-empty
							// parsed value replaces the stored one, otherwise the stored value is
							// kept. For example, a reply without TITRE_OFFRE leaves the stored
							// title unchanged.
							String pathVisuelPresentationOperation_tmp = offer_tmp
																.getPathVisuelPresentationOperation();
							if (pathVisuelPresentationOperation_tmp != null && !"".equals(pathVisuelPresentationOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelPresentationOperation = " + pathVisuelPresentationOperation_tmp);
								offer.setPathVisuelPresentationOperation(pathVisuelPresentationOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelPresentationOperation is null or empty");
							}

							String pathVisuelDescriptionOperation_tmp = offer_tmp
																.getPathVisuelDescriptionOperation();
							if (pathVisuelDescriptionOperation_tmp != null && !"".equals(pathVisuelDescriptionOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelDescriptionOperation = " + pathVisuelDescriptionOperation_tmp);
								offer.setPathVisuelDescriptionOperation(pathVisuelDescriptionOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelDescriptionOperation is null or empty");
							}

							// The parser fills this value from the PATH_LOGO_OFFRE element.
							String pathVisuelListeOffreOperation_tmp = offer_tmp
																.getPathVisuelListeOffreOperation();
							if (pathVisuelListeOffreOperation_tmp != null && !"".equals(pathVisuelListeOffreOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelListeOffreOperation = " + pathVisuelListeOffreOperation_tmp);
								offer.setPathVisuelListeOffreOperation(pathVisuelListeOffreOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelListeOffreOperation is null or empty");
							}

							String titre_offer_tmp = offer_tmp.getTitreOperation();
							if (titre_offer_tmp != null && !"".equals(titre_offer_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(), "titre = " + titre_offer_tmp);
								offer.setTitreOperation(titre_offer_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"titreOperation is null or empty");
							}

							String accroche_offer_tmp = offer_tmp.getAccrocheOperation();
							if (accroche_offer_tmp != null && !"".equals(accroche_offer_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"accroche = " + accroche_offer_tmp);
								offer.setAccrocheOperation(accroche_offer_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"accrocheOperation is null or empty");
							}

							String modalite_offer_tmp = offer_tmp.getModaliteOperation();
							if (modalite_offer_tmp != null && !"".equals(modalite_offer_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"modaliteOperation = " + modalite_offer_tmp);
								offer.setModaliteOperation(modalite_offer_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"modaliteOperation is null or empty");
							}

							String pathVisuelProduitOperation_tmp = offer_tmp
																.getPathVisuelProduitOperation();
							if (pathVisuelProduitOperation_tmp != null && !"".equals(pathVisuelProduitOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelProduitOperation = " + pathVisuelProduitOperation_tmp);
								offer.setPathVisuelProduitOperation(pathVisuelProduitOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"pathVisuelProduitOperation is null or empty");
							}

							String descriptifProduitOperation_tmp = offer_tmp
																.getDescriptifProduitOperation();
							if (descriptifProduitOperation_tmp != null && !"".equals(descriptifProduitOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"descriptifProduitOperation = " + descriptifProduitOperation_tmp);
								offer.setDescriptifProduitOperation(descriptifProduitOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"descriptifProduitOperation is null or empty");
							}

							String modalitesCompleteOperation_tmp = offer_tmp
																.getModalitesCompleteOperation();
							if (modalitesCompleteOperation_tmp != null && !"".equals(modalitesCompleteOperation_tmp)) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"modalitesCompleteOperation = " + modalitesCompleteOperation_tmp);
								offer.setModalitesCompleteOperation(modalitesCompleteOperation_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"modalitesCompleteOperation is null or empty");
							}

							// Copied without an emptiness check, so whatever count the parsed
							// offer holds replaces the stored count.
							int nbParticipationRestant_tmp = offer_tmp.getNbParticipationRestant();
							if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"nbParticipationRestant = " + nbParticipationRestant_tmp);
							offer.setNbParticipationRestant(nbParticipationRestant_tmp);

							// The lists follow the same keep-unless-present rule: an empty parsed
							// list leaves the stored list in place.
							ArrayList<String> listeGencode_tmp = offer_tmp.getListeGencode();
							if (listeGencode_tmp != null && listeGencode_tmp.size() > 0) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"nb dans listeGencode = " + listeGencode_tmp.size());
								offer.setListeGencode(listeGencode_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"listeGencode is null or empty");
							}

							ArrayList<String> listeEcran_tmp = offer_tmp.getListeEcran();
							if (listeEcran_tmp != null && listeEcran_tmp.size() > 0) {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"nb dans listeEcran = " + listeEcran_tmp.size());
								offer.setListeEcran(listeEcran_tmp);
							} else {
								if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
										"listeEcran is null or empty");
							}

							// Writes the updated offer back to Datas; this is reached only when
							// the reply held an OPERATION element.
							datas.setOffer(offer);
						}

						// Read after any successful parse, with or without an offer, so a reply
						// carrying only ID_ERREUR and LIB_ERREUR still reports them.
						ws_status = getListeOffreDetail_XmlParser.getWs_status();
					} catch (SAXException e) {
						// A parse error happens before any copying, so the stored offer is left
						// untouched; only the status code differs between debug and release
						// builds.
						if (Config.HCNX_DEBUG) {
							Log.i(GetListeOffreDetail.class.toString(), "xml parse error : " + e.getMessage());
							ws_status = new K1_WS_Status(102, "Sax Error");
						}
						else {
							ws_status = new K1_WS_Status(103, "Http error");
						}
					}
				} else {
					if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(), "GetListeOffre : offer is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				}
			} else {
				if (Config.HCNX_DEBUG) {
					Log.i(GetListeOffreDetail.class.toString(), "datas is null");
					ws_status = new K1_WS_Status(101, "Parameter is null");
				}
				else {
					ws_status = new K1_WS_Status(103, "Http error");
				}
			}
		} else {
			if (Config.HCNX_DEBUG) {
				Log.i(GetListeOffreDetail.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			}
			else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
		}
		return ws_status;
	}


	/**
	 * SAX handler that keeps the name of the open element in currentNode and routes each text
	 * chunk by that name, either into a scratch field or straight onto the Offer created at the
	 * OPERATION start tag. Field elements are therefore expected after OPERATION opens. Status,
	 * scratch values and lists are reset in startDocument, and decode_Xml_Trame creates a new
	 * handler for each parse.
	 */
	static class GetListeOffreDetail_XmlParser implements Hcnx_XmlParser {

		/**
		 * Set to -1 "ok" in startDocument; ID_ERREUR and LIB_ERREUR text overwrite its id and
		 * label.
		 */
		private K1_WS_Status	ws_status		= null;
		private Offer					offer			= null;
		/**
		 * Name of the element whose text is being read, or "" between a closing tag and the next
		 * opening tag.
		 */
		private String					currentNode			= "";

		/**
		 * Scratch values for one parse. The ones fed by += gather split text chunks; the others
		 * hold the latest chunk only.
		 */
		private String	path_presentation_offre			= "";
		private String	path_description_offre			= "";
		private String	path_logo						= "";
		private String	title							= "";
		private String	accroche						= "";
		private String	modalite_offre					= "";
		private String	path_produit_offre				= "";
		private String	descriptif_offre				= "";
		private String	modalites_complete_offre		= "";
		private int		nb_participation_restant		= 0;
		/**
		 * Collected codes and screen ids; the lists are created in startDocument and handed to the
		 * offer as each GENCOD or ID_ECRAN element closes.
		 */
		private ArrayList<String>	liste_gencode		= null;
		private String	gencod							= "";
		private ArrayList<String>	liste_ecran			= null;
		private String	id_ecran						= null;
		/**
		 * Set to 102 when the ID_ERREUR text is not an int, for example "E1".
		 */
		private int id_error 			= 0;
		private String label_error 		= "";

		/**
		 * Element names expected in the reply.
		 */
		final private String	OPERATION						= "OPERATION";
		final private String	PATH_PRESENTATION_OFFRE			= "PATH_PRESENTATION_OFFRE";
		final private String	PATH_DESCRIPTION_OFFRE			= "PATH_DESCRIPTION_OFFRE";
		final private String	PATH_LOGO_OFFRE					= "PATH_LOGO_OFFRE";
		final private String	TITRE_OFFRE						= "TITRE_OFFRE";
		final private String	ACCROCHE_OFFRE					= "ACCROCHE_OFFRE";
		final private String	MODALITES_OFFRE					= "MODALITES_OFFRE";
		final private String	PATH_PRODUIT_OFFRE				= "PATH_PRODUIT_OFFRE";
		final private String	DESCRIPTIF_PRODUIT_OFFRE		= "DESCRIPTIF_PRODUIT_OFFRE";
		final private String	MODALITES_COMPLETE_OFFRE		= "MODALITES_COMPLETE_OFFRE";
		final private String	NB_PARTICIPATION_RESTANT		= "NB_PARTICIPATION_RESTANT";
		final private String	GENCOD							= "GENCOD";
		final private String	ID_ECRAN						= "ID_ECRAN";
			/**
			 * Error element names whose text goes into ws_status.
			 */
			final private String	ID_ERROR				= "ID_ERREUR";
			final private String	LABEL_ERROR				= "LIB_ERREUR";


		@Override
		public void startDocument() throws SAXException {
			// Reset at each document start so that parsing begins from empty values. The lists are
			// new objects, so a list handed to an earlier offer is not changed later.
			ws_status = new K1_WS_Status(-1, "ok");

			path_presentation_offre = "";
			path_description_offre = "";
			path_logo = "";
			title = "";
			accroche = "";
			modalite_offre = "";
			path_produit_offre = "";
			descriptif_offre = "";
			modalites_complete_offre = "";
			nb_participation_restant = 0;
			liste_gencode = new ArrayList<String>();
			gencod = "";
			liste_ecran = new ArrayList<String>();
			id_ecran = "";
		}


		@Override
		public void endDocument() throws SAXException {}


		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// currentNode is cleared at the end of endElement, so text that follows a closing tag
			// is not routed to the element just closed.
			currentNode = qName;

			// OPERATION starts a new Offer that the field branches in characters write into. The
			// Offer returned is the one from the last OPERATION start tag.
			if (OPERATION.equals(currentNode)) {
				offer = new Offer();
				if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(), "nouvelle instance d'une offer");
			} else if (GENCOD.equals(currentNode)) {
				gencod = "";
				if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(), "init gencod");
			} else if (ID_ECRAN.equals(currentNode)) {
				id_ecran = "";
				if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(), "init id_ecran");
			}
		}


		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Tests currentNode rather than qName, so this runs only when no child element closed
			// in between and cleared it.
			if (GENCOD.equals(currentNode)) {
				// Empty codes are skipped. The whole list is set on the offer again after each
				// code, so after <GENCOD>A</GENCOD><GENCOD>B</GENCOD> the offer holds [A, B].
				if (!"".equals(gencod)) liste_gencode.add(gencod);
				if (offer != null) offer.setListeGencode(liste_gencode);
				gencod = "";
				if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(), "init gencod");
			} else if (ID_ECRAN.equals(currentNode)) {
				// ID_ECRAN values were already added in characters, so here the list is only
				// handed to the offer.
				if (offer != null) offer.setListeEcran(liste_ecran);
				id_ecran = "";
				if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(), "init id_ecran");
			}
			currentNode = "";
		}


		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {}


		@Override
		public void endPrefixMapping(String prefix) throws SAXException {}


		@Override
		public void ignorableWhitespace(char ch[], int start, int length)
				throws SAXException {}


		@Override
		public void processingInstruction(String target, String data)
				throws SAXException {}


		@Override
		public void setDocumentLocator(Locator locator) {}


		@Override
		public void skippedEntity(String name) throws SAXException {}


		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Routes each text chunk by currentNode. Text outside a known element, such as
			// whitespace after a closing tag has cleared currentNode, is ignored.
			if (ID_ERROR.equals(currentNode)) {
				try {
					// Example: text "5" sets status id 5, and text "abc" throws
					// NumberFormatException and sets 102. The status id is updated in every case.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				} catch (NumberFormatException e) {
					id_error = 102;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NumberFormatException", e);
				}
				ws_status.setStatus_id(id_error);
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"id_error = " + id_error);
			} else if (LABEL_ERROR.equals(currentNode)) {
				try {
					// Each call replaces the label with the text of that chunk.
					label_error = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				} catch (NumberFormatException e) {
					label_error = "Sax Error";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NumberFormatException", e);
				}
				ws_status.setStatus_label(label_error);
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"label_error = " + label_error);
			} else if (PATH_PRESENTATION_OFFRE.equals(currentNode)) {
				try {
					// Assigned, not appended: each chunk replaces the value, so the offer receives
					// the last chunk of the element. The description path, logo path, title and
					// accroche branches work the same way.
					path_presentation_offre = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					path_presentation_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					path_presentation_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"path_presentation_offre = " + path_presentation_offre);
				
				// Only non-empty text is written to the offer, the instance created at the
				// OPERATION start tag.
				if (!"".equals(path_presentation_offre)) {
					offer.setPathVisuelPresentationOperation(path_presentation_offre);
				}
			} else if (PATH_DESCRIPTION_OFFRE.equals(currentNode)) {
				try {
					path_description_offre = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					path_description_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					path_description_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"path_description_offre = " + path_description_offre);
				
				if (!"".equals(path_description_offre)) {
					offer.setPathVisuelDescriptionOperation(path_description_offre);
				}
			} else if (PATH_LOGO_OFFRE.equals(currentNode)) {
				try {
					path_logo = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					path_logo = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					path_logo = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"path_logo = " + path_logo);
				
				if (!"".equals(path_logo)) {
					// The logo path is stored as the offer's list-view visual.
					offer.setPathVisuelListeOffreOperation(path_logo);
				}
			} else if (TITRE_OFFRE.equals(currentNode)) {
				try {
					title = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					title = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					title = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"title = " + title);
				
				if (!"".equals(title)) {
					offer.setTitreOperation(title);
				}
			} else if (ACCROCHE_OFFRE.equals(currentNode)) {
				try {
					accroche = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					accroche = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					accroche = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"accroche = " + accroche);
				
				if (!"".equals(accroche)) {
					offer.setAccrocheOperation(accroche);
				}
			} else if (MODALITES_OFFRE.equals(currentNode)) {
				try {
					// Appended rather than assigned, so a MODALITES_OFFRE text split over several
					// characters calls, for example around the newlines made from &#x0D;, ends up
					// whole. The offer is updated with the growing text on each call.
					modalite_offre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					modalite_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					modalite_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"modalite_offre = " + modalite_offre);
				
				if (!"".equals(modalite_offre)) {
					offer.setModaliteOperation(modalite_offre);
				}
			} else if (PATH_PRODUIT_OFFRE.equals(currentNode)) {
				try {
					// Appended as with MODALITES_OFFRE; the buffer is cleared only in
					// startDocument.
					path_produit_offre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					path_produit_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					path_produit_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"path_produit_offre = " + path_produit_offre);
				
				if (!"".equals(path_produit_offre)) {
					offer.setPathVisuelProduitOperation(path_produit_offre);
				}
			} else if (DESCRIPTIF_PRODUIT_OFFRE.equals(currentNode)) {
				try {
					// Appended, so a long multi-line product description split into chunks reaches
					// the offer in full.
					descriptif_offre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					descriptif_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					descriptif_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"descriptif_offre = " + descriptif_offre);
				
				if (!"".equals(descriptif_offre)) {
					offer.setDescriptifProduitOperation(descriptif_offre);
				}
			} else if (MODALITES_COMPLETE_OFFRE.equals(currentNode)) {
				try {
					// Appended, so the full terms text is joined across chunks before it reaches
					// the offer.
					modalites_complete_offre += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					modalites_complete_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					modalites_complete_offre = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"modalites_complete_offre = " + modalites_complete_offre);
				
				if (!"".equals(modalites_complete_offre)) {
					offer.setModalitesCompleteOperation(modalites_complete_offre);
				}
			} else if (NB_PARTICIPATION_RESTANT.equals(currentNode)) {
				try {
					// Example: "7" stores 7; empty or non-numeric text throws
					// NumberFormatException and stores 0.
					nb_participation_restant = Integer.parseInt(String.valueOf(ch, start, length));
				} catch (IndexOutOfBoundsException e) {
					nb_participation_restant = 0;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					nb_participation_restant = 0;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				} catch (NumberFormatException e) {
					nb_participation_restant = 0;
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NumberFormatException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"nb_participation_restant = " + nb_participation_restant);
				
				if (!"".equals(nb_participation_restant)) {
					offer.setNbParticipationRestant(nb_participation_restant);
				}
			} else if (GENCOD.equals(currentNode)) {
				try {
					gencod += String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					gencod = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					gencod = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"gencod = " + gencod);
				
				// Chunks are joined here; the whole non-empty code is added as one list entry when
				// GENCOD closes.
			} else if (ID_ECRAN.equals(currentNode)) {
				try {
					// Each call gives one entry, and a non-empty chunk is added to liste_ecran
					// straight away rather than at the end tag.
					id_ecran = String.valueOf(ch, start, length);
				} catch (IndexOutOfBoundsException e) {
					id_ecran = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"IndexOutOfBoundsException", e);
				} catch (NullPointerException e) {
					id_ecran = "";
					if (Config.HCNX_DEBUG) Log.e(GetListeOffreDetail.class.toString(),
							"NullPointerException", e);
				}
				if (Config.HCNX_DEBUG) Log.i(GetListeOffreDetail.class.toString(),
									"id_ecran = " + id_ecran);
				
				if (!"".equals(id_ecran)) {
					liste_ecran.add(id_ecran);
				}
			}
		}

		/**
		 * Status built during the last parse; null before any parse has started.
		 */
		public K1_WS_Status getWs_status() {
			return ws_status;
		}
		
		
		@Override
		public String getWS_Status() {
			return null;
		}


		/**
		 * Offer from the last OPERATION start tag, or null when the reply had none.
		 */
		public Offer getOffer() {
			return offer;
		}

	}

}
