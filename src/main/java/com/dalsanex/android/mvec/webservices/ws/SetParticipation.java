/*
 * Turns the shared participation data into a SET_PARTICIPATION XML request and reads the server's
 * reply back into the same data. build_Xml_Trame takes a list of screen ids and writes one ECRAN
 * entry per id, each holding a value read from Datas. If any screen's required value is missing,
 * it returns an empty string instead of a partial request. decode_Xml_Trame checks the response,
 * feeds it through the nested SAX handler and copies the validation flag and confirmation into the
 * Datas singleton. It returns a K1_WS_Status whose code is -1 unless the reply carries an
 * ID_ERREUR element. The DOM fields are static and are overwritten on every build call.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Lien;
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
 * Holds only static members, so callers use it through its two static entry points without
 * creating an instance.
 */
public class SetParticipation {
	
	/**
	 * A new handler is created on each decode call after the Datas singleton has been checked, so
	 * no parse state carries over from one call to the next.
	 */
	private static SetParticipation_XmlParser setParticipation_XmlParser;
	/**
	 * Filled from Datas.getInstance() in decode_Xml_Trame; build_Xml_Trame uses its own parameter
	 * instead.
	 */
	private static Datas datas;
	
	/**
	 * Tag names of the request; the nested handler keeps its own copies for the response.
	 */
	private static String ROOT_ELEMENT = "SET_PARTICIPATION";
	private static String ELEMENT_ID_PARTICIPATION = "ID_PARTICIPATION";
	private static String ELEMENT_ECRANS = "ECRANS";
	private static String ELEMENT_ECRAN = "ECRAN";
	private static String ELEMENT_ID_ECRAN = "ID_ECRAN";
	private static String ELEMENT_VALEUR_ECRAN = "VALEUR_ECRAN";
	
	/**
	 * Joins the parts of a value that has several parts, such as an IBAN and BIC or the fields of
	 * an address, and items of a list.
	 */
	private static String SEPARATOR_VALEUR_ECRAN = ";";
	
	/**
	 * These DOM references are reassigned on each build call and point into the document built
	 * last.
	 */
	private static Document document;
	private static Element rootElement;
	private static Element elementIdParticipation;
	private static Element elementEcrans;
	private static Element elementEcran;
	private static Element elementIdEcran;
	private static Element elementValeurEcran;
	
	/**
	 * Builds the SET_PARTICIPATION request for the given screens.
	 * Returns an empty string when a required value of a screen is missing.
	 */
	public static String build_Xml_Trame(Datas datas, ArrayList<String> screenList) {
		
		// Stays empty when the DOM builder cannot create a document, so callers get an empty
		// string for both failure cases.
		String xml_trame = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		
		if (document != null) {
			
			rootElement = document.createElement(ROOT_ELEMENT);
			document.appendChild(rootElement);
			
			// Element ID_PARTICIPATION
			elementIdParticipation = document.createElement(ELEMENT_ID_PARTICIPATION);
			// The participation id goes first under the root, before the ECRANS list.
			elementIdParticipation.setTextContent(datas.getIdParticipation());			
			rootElement.appendChild(elementIdParticipation);			
			
			// Element ECRANS
			elementEcrans = document.createElement(ELEMENT_ECRANS);
			rootElement.appendChild(elementEcrans);
			
			// Screens are written in list order; a duplicate id yields a second ECRAN entry with
			// the same value.
			for (int i = 0; i < screenList.size(); i++) {
				
				String id_ecran = screenList.get(i);
				
				// Element ECRAN
				elementEcran = document.createElement(ELEMENT_ECRAN);			
				elementEcrans.appendChild(elementEcran);
				
				// Element ID_ECRAN
				elementIdEcran = document.createElement(ELEMENT_ID_ECRAN);
				elementIdEcran.setTextContent(id_ecran);
				elementEcran.appendChild(elementIdEcran);
				
				// Element VALEUR_ECRAN
				elementValeurEcran = document.createElement(ELEMENT_VALEUR_ECRAN);
				
				// Starts empty so that the list cases below can append to it, and so that ids
				// without a data source send an empty VALEUR_ECRAN.
				String valeur_ecran = "";
				
				// 1 - ID_ECRAN_EAN
				if ("1".equals(id_ecran)) {
					
					if ( datas.getEan()==null ||
					     ("").equals(datas.getEan()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getEan() is null");
						}
						
						// Returning here drops the whole document, so one missing screen value
						// means no request at all.
						return "";
					
					} else {
						
						valeur_ecran = datas.getEan();
					}
				}
				// 2 - ID_ECRAN_EAN_SCAN
				else if ("2".equals(id_ecran)) {
					
					// Only a null list counts as missing here; an empty list is accepted and gives
					// an empty value.
					if ( datas.getListEan() == null ) {
						
						if ( Config.HCNX_DEBUG ) {
							Log.i(SetParticipation.class.toString(), "datas.getListEan() is null");
						}
						
						return "";
					
					} else {

						// Empty entries are skipped. A separator follows each kept entry except
						// the one at the last index, so ["a", "", "b"] gives "a;b".
						for (int j=0; j<datas.getListEan().size(); j++) {
							
							if (!"".equals(datas.getListEan().get(j))) {
								valeur_ecran += datas.getListEan().get(j);
								
								if ( j != datas.getListEan().size() - 1 ) {
									valeur_ecran += SEPARATOR_VALEUR_ECRAN;
								}
							}
						}
					}
				}
				// 3 - ID_ECRAN_MQODE
				else if ("3".equals(id_ecran)) {
					
					if ( datas.getMqode() == null || 
							("").equals(datas.getMqode()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getMqode() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getMqode();
					}
				}
				// 4 - ID_ECRAN_PICTURE1
				else if ("4".equals(id_ecran)) {
					
					if ( datas.getPicture() == null || 
							("").equals(datas.getPicture()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getPicture() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getPicture();
					}					
				}
				// 5 - ID_ECRAN_STICKER1
				else if ("5".equals(id_ecran)) {
					
					if ( datas.getSticker() == null || 
							("").equals(datas.getSticker()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getSticker() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getSticker();
					}					
				}
				// 6 - ID_ECRAN_STICKERS
				else if ("6".equals(id_ecran)) {
					
					if ( datas.getStickers() == null || 
							("").equals(datas.getStickers()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getStickers() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getStickers();
					}					
				}
				// 7 - ID_ECRAN_RIB
				else if ("7".equals(id_ecran)) {
					
					// The IBAN is checked first and the BIC after it, and both must be non-empty;
					// the value becomes "iban;bic".
					if ( datas.getIban_valide() == null ||
					     ("").equals(datas.getIban_valide()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getIban_valide() is null");
						}
						
						return "";
					
					} else {
						
						if ( datas.getBic() == null || 
								("").equals(datas.getBic()) ) {
							
							if (Config.HCNX_DEBUG) {
								Log.i(SetParticipation.class.toString(), "datas.getBic() is null");
							}
							
							return "";
						
						} else {
						
							valeur_ecran = datas.getIban_valide() + SEPARATOR_VALEUR_ECRAN + datas.getBic();
						}						
					}					
				}
				// 8 - ID_ECRAN_ADRESSE
				else if ("8".equals(id_ecran)) {
					
					// All eight address fields must be non-null before any of them is checked for
					// emptiness or concatenated.
					if ( datas.getDeliveryAddressFirstName() == null
							|| datas.getDeliveryAddressLastName() == null
							|| datas.getDeliveryAddressDwelling() == null
							|| datas.getDeliveryAddressNumber() == null
							|| datas.getDeliveryAddressTypeOfStreet() == null
							|| datas.getDeliveryAddressPostalCode() == null
							|| datas.getDeliveryAddressCity() == null
							|| datas.getDeliveryAddressCountry() == null ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "pb addresse null");
						}
						
						return "";
					
					} else {
						
						// Because && binds tighter than ||, dwelling and street type fail only
						// when both are empty; either one alone may be empty. The street number is
						// never checked for emptiness.
						if ( ("").equals(datas.getDeliveryAddressFirstName())
								|| ("").equals(datas.getDeliveryAddressLastName())
								|| ("").equals(datas.getDeliveryAddressPostalCode())
								|| ("").equals(datas.getDeliveryAddressCity())
								|| ("").equals(datas.getDeliveryAddressCountry())
								|| ("").equals(datas.getDeliveryAddressDwelling()) && ("").equals(datas.getDeliveryAddressTypeOfStreet())) {
							
							if (Config.HCNX_DEBUG) {
								Log.i(SetParticipation.class.toString(), "pb addresse vide");
							}
							
							return "";
						
						} else {
						
							// The fields are joined in a fixed order that the receiver splits by
							// position, so an empty part still keeps its slot: a blank number
							// gives "...;dwelling;;type;...".
							valeur_ecran = datas.getDeliveryAddressFirstName()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressLastName()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressDwelling()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressNumber()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressTypeOfStreet()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressPostalCode()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressCity()
									     + SEPARATOR_VALEUR_ECRAN
									     + datas.getDeliveryAddressCountry();
						}
					}			  		
				}
				// 9 - ID_ECRAN_QCM
				else if ("9".equals(id_ecran)) {
					
					if ( datas.getGoodResponseQCM() == null ) {
						
						if ( Config.HCNX_DEBUG ) {
							Log.i(SetParticipation.class.toString(), "datas.getGoodResponseQCM() is null");
						}
						
						return "";
					
					} else {

						// Builds the value the same way as the scanned-EAN list, from the stored
						// QCM answers.
						for (int j=0; j<datas.getGoodResponseQCM().size(); j++) {
							
							if (!"".equals(datas.getGoodResponseQCM().get(j))) {
								valeur_ecran += datas.getGoodResponseQCM().get(j);
								
								if ( j != datas.getGoodResponseQCM().size() - 1 ) {
									valeur_ecran += SEPARATOR_VALEUR_ECRAN;
								}
							}
						}
					}					
				}
				// 10 - ID_ECRAN_SONDAGE
				else if ("10".equals(id_ecran)) {
				
					if ( datas.getGoodResponseSondage() == null ) {
						
						if ( Config.HCNX_DEBUG ) {
							Log.i(SetParticipation.class.toString(), "datas.getGoodResponseSondage() is null");
						}
						
						return "";
					
					} else {

						// Builds the value the same way as the scanned-EAN list, from the stored
						// survey answers.
						for (int j=0; j<datas.getGoodResponseSondage().size(); j++) {
							
							if (!"".equals(datas.getGoodResponseSondage().get(j))) {
								valeur_ecran += datas.getGoodResponseSondage().get(j);
								
								if ( j != datas.getGoodResponseSondage().size() - 1 ) {
									valeur_ecran += SEPARATOR_VALEUR_ECRAN;
								}
							}
						}						
					}					
				}
				// 11 - ID_ECRAN_PACKAGE_CODE
				else if ("11".equals(id_ecran)) {
	
					if ( datas.getPackageCode() == null || 
							("").equals(datas.getPackageCode()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getPackageCode() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getPackageCode();
					}					
				}
				// 12 - ID_ECRAN_GAME_CODE
				else if ("12".equals(id_ecran)) {
	
					if ( datas.getGameCode() == null || 
							("").equals(datas.getGameCode()) ) {
						
						if (Config.HCNX_DEBUG) {
							Log.i(SetParticipation.class.toString(), "datas.getGameCode() is null");
						}
						
						return "";
					
					} else {
	
						valeur_ecran = datas.getGameCode();
					}					
				}
				else if ("13".equals(id_ecran)) {
					
					// Screen 13 carries no value of its own, yet it still gets an ECRAN entry with
					// an empty VALEUR_ECRAN, just like any unrecognised id.
					valeur_ecran = "";
					
				} else {
					
					valeur_ecran = "";
				}
				
				if (Config.HCNX_DEBUG) {
					Log.i(SetParticipation.class.toString(), "valeur_ecran=" + valeur_ecran);
				}
				
				// The value element is appended to the ECRAN only after the branch succeeds, so
				// that ID_ECRAN always comes before VALEUR_ECRAN.
				elementValeurEcran.setTextContent(valeur_ecran);
				elementValeurEcran.setNodeValue(valeur_ecran);
				elementEcran.appendChild(elementValeurEcran);
			}
			
			// Only reached when every screen in the list passed its checks.
			xml_trame = Hcnx_XmlBuilder.xmlToString(rootElement);
			
		} else {
			xml_trame = "";
		}
		
		return xml_trame;
	}
		
	/**
	 * Maps an empty or null response and a missing Datas singleton to 101 when debug is on and 103
	 * when it is off. A SAX failure maps to 102 with debug and 103 without; otherwise the status
	 * comes from the handler.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response) {
		
		K1_WS_Status ws_status;
		
		// controle de xml_response
		if ( "".equals(xml_response)
				|| xml_response == null ) {
			
			if (Config.HCNX_DEBUG) {
				Log.i(SetParticipation.class.toString(), "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
						
			return ws_status;
		}
		
		// controle de datas
		datas = Datas.getInstance();
		
		// The handler is created only once Datas is known to exist, because it reads the same
		// singleton in its constructor.
		if (datas != null) {
		
			setParticipation_XmlParser = new SetParticipation_XmlParser();
		}
		else {
			
			if (Config.HCNX_DEBUG) {
				Log.i(SetParticipation.class.toString(), "datas is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
						
			return ws_status;
		}
		
		// parse dans setParticipation_XmlParser
		try {
			// Runs the SAX callbacks synchronously, so the handler's fields are complete when this
			// call returns.
			Xml.parse(xml_response, setParticipation_XmlParser);
			
			// Copies the values again after parsing, so that Datas gets them even if the reply has
			// no closing SET_PARTICIPATION tag, where the handler would otherwise set them.
			datas.setParticipationValide(setParticipation_XmlParser.getParticipationValide());
			datas.setConfirmation(setParticipation_XmlParser.getConfirmation());
			
			// Stays -1 with label "ok" unless the reply contained ID_ERREUR or LIB_ERREUR, which
			// overwrite the code and label separately.
			ws_status = setParticipation_XmlParser.getWs_status();
						
		} catch (SAXException e) {
			
			if (Config.HCNX_DEBUG) {
				Log.i(SetParticipation.class.toString(), "xml parse error : " + e.getMessage());
			    ws_status = new K1_WS_Status(102, "Sax Error");
			} else {
				ws_status = new K1_WS_Status(103, "Http error");
			}
			
			return ws_status;
		}
		
		return ws_status;
	}
	
	
	/**
	 * Classe concretisant Hcnx_XmlParser pour le web service setParticipation.
	 *
	 */
	static class SetParticipation_XmlParser implements Hcnx_XmlParser {
		
		/** Constantes **/
		private final String SET_PARTICIPATION = "SET_PARTICIPATION";
		/**
		 * Tags read from the response: the VALIDE flag and CONFIRMATION text, a LIENS list of LIEN
		 * entries with TITRE and URL, and error fields.
		 */
		private final String VALIDE = "VALIDE";
		private final String CONFIRMATION = "CONFIRMATION";
			
		private final String LIENS = "LIENS";
		private final String LIEN = "LIEN";
		private final String TITRE = "TITRE";
		private final String URL = "URL";
		
		private final String ID_ERROR = "ID_ERREUR";				
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		/** Attributs **/
		private Datas datas;
		/**
		 * Created when LIENS opens; each finished LIEN is added to it. It stays null if the reply
		 * has no LIENS element, and the null is then passed to Datas.
		 */
		private ArrayList<Lien> liste_lien;
		private Lien lien;
		/**
		 * Name of the element opened last; characters() uses it to decide which field gets the
		 * text. It is cleared on every closing tag, so text between elements is ignored.
		 */
		private String currentNode;
		private String valide;	
		private String confirmation;
		private String titre;
		private String url;
		private int id_error;
		private String label_error;
		private K1_WS_Status ws_status;
				
		/** Constructeurs **/
		SetParticipation_XmlParser() {
			// The handler writes into the same singleton that decode_Xml_Trame checked just before
			// creating it.
			datas = Datas.getInstance();
				
		}
		
		/** Methodes surchargees **/
		@Override
		public void endDocument() throws SAXException {		}

		@Override
		public void startDocument() throws SAXException {
			// Resets the status and text fields at the start of each document, so -1/"ok" holds
			// unless an error element appears.
			ws_status = new K1_WS_Status(-1 , "ok");
					
			valide = "";
			confirmation = "";
			titre = "";
			url = "";
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			
			// An error id that is not an integer, or text that cannot be read, turns into code 102
			// instead of aborting the parse.
			if (ID_ERROR.equals(currentNode) ) {
				
				try {
					// A value split across several characters() calls is parsed piece by piece,
					// and the last piece decides the code.
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
					
				} catch (IndexOutOfBoundsException e) {
					id_error = 102;
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);						
					} 
				} catch (NullPointerException e) {
					id_error = 102;
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);						
					}					
				} catch (NumberFormatException e) {
					id_error = 102;
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NumberFormatException", e);						
					}					
				}
				
				// on met a jour le status de retour de cette WS
				ws_status.setStatus_id(id_error);
				
				if (Config.HCNX_DEBUG) {
					Log.e(SetParticipation.class.toString(), "id_error = " + id_error);
				}
				
			} else if (LABEL_ERROR.equals(currentNode)) {
								
				// labels
				try {
					// Each call replaces the previous label, as it does for VALIDE, CONFIRMATION
					// and TITRE below.
					label_error = String.valueOf(ch, start, length);
					
				} catch (IndexOutOfBoundsException e) {
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);						
					} 
				} catch (NullPointerException e) {
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);						
					}					
				} catch (NumberFormatException e) {
					label_error = "Sax Error";
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NumberFormatException", e);						
					}					
				}
				
				// on met a jour le status de retour de cette WS
				ws_status.setStatus_label(label_error);
				
				if (Config.HCNX_DEBUG) {
					Log.e(SetParticipation.class.toString(), "label_error = " + label_error);
				}				
			} else if (VALIDE.equals(currentNode)) {
				
				try {
					 valide = String.valueOf(ch, start, length);					
				
				} catch (IndexOutOfBoundsException e) {
					valide = "";
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);						
					}				
				} catch (NullPointerException e) {
					valide = "";
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);						
					}				
				} 
				
				if (Config.HCNX_DEBUG) {
					Log.e(SetParticipation.class.toString(), "valide = " + valide);
				}
			} else if (CONFIRMATION.equals(currentNode)) {

				try {
					confirmation = String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					confirmation = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					confirmation = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);
					}
				}

				if (Config.HCNX_DEBUG) {
					Log.i(SetParticipation.class.toString(), "confirmation = " + confirmation);
				}
				
			} else if (TITRE.equals(currentNode)) {

				try {
					titre = String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					titre = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					titre = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);
					}
				}

				// A TITRE outside a LIEN has no Lien to attach to; its text is then only kept in
				// the titre field.
				if ( lien != null ) {
					lien.setTitre(titre);
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "titre = " + titre);
					}
				} else if ( Config.HCNX_DEBUG ) {
					Log.e(SetParticipation.class.toString(), "lien is null");
				}
			} else if (URL.equals(currentNode)) {

				try {
					// URL text is appended rather than replaced, so chunks from several calls join
					// up; url is reset to "" when each LIEN opens, which keeps one link's URL from
					// running into the next.
					url += String.valueOf(ch, start, length);

				} catch (IndexOutOfBoundsException e) {
					url = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "IndexOutOfBoundsException", e);
					}
				} catch (NullPointerException e) {
					url = "";

					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "NullPointerException", e);
					}
				}

				if ( lien != null ) {
					// The Lien is updated after every chunk with the URL built so far, so it ends
					// up holding the full URL.
					lien.setUrl(url);
					
					if (Config.HCNX_DEBUG) {
						Log.e(SetParticipation.class.toString(), "titre = " + titre);
					}
				} else if ( Config.HCNX_DEBUG ) {
					Log.e(SetParticipation.class.toString(), "lien is null");
				}
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			
			// The qualified name is what gets matched, so the tags are expected without a
			// namespace prefix.
			currentNode = qName;
			
			if ( LIENS.equals(qName) ) {	

				liste_lien = new ArrayList<Lien>();
							
			} else if ( LIEN.equals(qName) ) {
				
				// A new Lien is created for each entry and the URL buffer is cleared with it; a
				// TITRE from an earlier link is not cleared.
				lien = new Lien();
				url = "";
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			
			if (Config.HCNX_DEBUG) {
				Log.i(SetParticipation.class.toString(), "EndElement : uri=" + uri + ", qName=" + qName);
			}	
			
			// Clearing here means the trailing whitespace after a closing tag does not overwrite
			// the field just read.
			currentNode = "";
			
			if ( LIEN.equals(qName) ) {
				
				if ( lien != null) {
				
				    // Assumes an enclosing LIENS element has already created the list.
				    liste_lien.add(lien);
				    
				} else if ( Config.HCNX_DEBUG ) {
					Log.i(SetParticipation.class.toString(), "lien is null");
				}
				
			} else if ( SET_PARTICIPATION.equals(qName) ) {
				
				// Closing the root pushes the collected values and the link list into Datas;
				// decode_Xml_Trame then sets the flag and confirmation again.
				if ( datas != null ) {
					
					datas.setParticipationValide(valide);
					datas.setConfirmation(confirmation);
					
					datas.setListeLiens(liste_lien);
					
				} else if ( Config.HCNX_DEBUG ) {
					Log.i(SetParticipation.class.toString(), "datas is null");
				}				
			}			
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException {
			
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			
		}

		@Override
		public void processingInstruction(String target, String data) throws SAXException {
			
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			
		}

		@Override
		public void skippedEntity(String name) throws SAXException {
			
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			
		}

		// Accesseurs
		
		public K1_WS_Status getWs_status() {
			// The status that decode_Xml_Trame returns.
			return ws_status;
		}
		
		@Override
		public String getWS_Status() {
			// The interface's string status is not used by this handler; callers read getWs_status
			// instead.
			return null;
		}

		public String getConfirmation() {
			return confirmation;
		}

		/**
		 * Returns the last text seen in VALIDE, or "" if the element never appeared.
		 */
		public String getParticipationValide() {
			return valide;
		}

		public String getUrl() {
			return url;
		}

		public String getTitre() {
			return titre;
		}
	}
}
