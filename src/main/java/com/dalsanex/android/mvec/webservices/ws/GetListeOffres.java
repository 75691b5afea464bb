/*
 * Builds the XML request for a member's list of offers of one type, and turns the server's XML
 * reply into Offer objects kept in the Datas singleton. build_Xml_Trame puts a GET_LISTE_OFFRE
 * root with the member id and offer type into a new DOM document and serializes that root.
 * decode_Xml_Trame runs the reply through the nested SAX handler, which builds offers found under
 * OFFRES_EN_COURS and copies any ID_ERREUR/LIB_ERREUR into a K1_WS_Status. The decoder then tags
 * and stores that list for offer types 1 and 4 only. The DOM nodes, the Datas reference and the
 * parser sit in static fields, so each call replaces what the previous call left there.
 */
package com.dalsanex.android.mvec.webservices.ws;

import static com.dalsanex.android.mvec.Config.HCNX_DEBUG;

import android.util.Log;
import android.util.Xml;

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

public class GetListeOffres
{
	/**
	 * Class.toString() prefixes the name with "class ", so log lines carry that prefix.
	 */
	private static String TAG = GetListeOffres.class.toString();
	
	private static String ROOT_ELEMENT = "GET_LISTE_OFFRE";
	
	private static String ELEMENT_ID_MEMBRE = "ID_MEMBRE";
	private static String ELEMENT_ID_TYPE_OFFRE = "ID_TYPE_OFFRE";
	
	/**
	 * Set by decode_Xml_Trame from Datas.getInstance() inside its null test, then used to store
	 * the parsed list.
	 */
	private static Datas datas;
	/**
	 * Recreated on every build_Xml_Trame call; the element fields below are overwritten the same
	 * way.
	 */
	private static Document document;
	private static Element rootElement;
	
	private static Element elementIdMemb;
	private static Element elementIdTypeOffre;
	
	/**
	 * Replaced by a fresh handler on every decode that reaches the parsing branch.
	 */
	private static GetListeOffres_XmlParser getListeOffres_XmlParser;
	
	
	/**
	 * Returns "" when Hcnx_XmlBuilder.createDocument() gives null. Otherwise, for example, ("42",
	 * "1") yields a GET_LISTE_OFFRE root holding ID_MEMBRE "42" then ID_TYPE_OFFRE "1", in that
	 * order.
	 */
	public static String build_Xml_Trame(String id_memb, String id_type_offre)
	{
		String s_xml = "";
		
		document = Hcnx_XmlBuilder.createDocument();
		
		if(document!=null)
		{
			//creation element racine.
			rootElement = document.createElement(ROOT_ELEMENT);
			rootElement.setNodeValue(" ");
			document.appendChild(rootElement);
			
			// ### creation element id membre ###
			elementIdMemb = document.createElement(ELEMENT_ID_MEMBRE);
			// The id is written as given, with no check on its content.
			elementIdMemb.setTextContent(id_memb);
			rootElement.appendChild(elementIdMemb);
			
			// ### creation element id type offre ###
			elementIdTypeOffre = document.createElement(ELEMENT_ID_TYPE_OFFRE);
			elementIdTypeOffre.setTextContent(id_type_offre);
			rootElement.appendChild(elementIdTypeOffre);
			
			// Only the root element is passed to the serializer, not the document node.
			s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);
		}
		return s_xml;
	}
	
	/**
	 * Local failures return 101 (empty or null reply, or no Datas) or 102 (SAX error) when
	 * HCNX_DEBUG is set, and 103 "Http error" otherwise. A parsed reply returns the handler's
	 * status instead.
	 */
	public static K1_WS_Status decode_Xml_Trame(String xml_response, String id_type_offre)
	{
		K1_WS_Status ws_status ;
		
		// si le parametre xml_response est vide(ou null).
		if("".equals(xml_response) || xml_response==null)
		{
			// "".equals(null) is false, so a null reply passes the first test and is caught by the
			// second one.
			if(HCNX_DEBUG)
			{
				Log.i(TAG, "xml_response is null");
				ws_status = new K1_WS_Status(101, "Parameter is null");
			}
			else
				ws_status = new K1_WS_Status(103, "Http error");
			
		}
		// si les données ne sont pas disponibles.
		else if((datas = Datas.getInstance())==null)
		{
			if(HCNX_DEBUG)
			{
				Log.i(TAG, "datas is null");
				ws_status = new K1_WS_Status(101, "Parameter is null user is null");
			}
			else
				ws_status = new K1_WS_Status(103, "Http error");
		}
		else
		{
			// A new handler per call means nothing parsed from an earlier reply reaches this one.
			getListeOffres_XmlParser = new GetListeOffres_XmlParser();
			
			try 
			{
				// The handler callbacks run synchronously inside this call, so the list and status
				// are complete when it returns. Only SAXException is caught here.
				Xml.parse(xml_response, getListeOffres_XmlParser);
				
				// The type is matched as an exact string: "1" matches, but "01" or " 1" does not.
				// Types 2, 3 and any other value parse the reply but store no list.
				if(String.valueOf(1).equals(id_type_offre))
				{
					ArrayList<Offer> liste = getListeOffres_XmlParser.getListe_offre_en_cours();
					for (int i = 0; i < liste.size(); i++)
					{
						// Each offer is stamped with type 1 before the list goes into
						// liste_offres_modr.
						liste.get(i).setType(1);
					}
					datas.setListe_offres_modr(liste);
				}
				else if(String.valueOf(2).equals(id_type_offre))
				{
					// aucune liste n'est conservée pour ce type d'offre.
					
				}
				else if(String.valueOf(3).equals(id_type_offre))
				{
					// aucune liste n'est conservée pour ce type d'offre.
					
				}
				else if(String.valueOf(4).equals(id_type_offre))
				{
					ArrayList<Offer> liste = getListeOffres_XmlParser.getListe_offre_en_cours();
					for (int i = 0; i < liste.size(); i++)
					{
						liste.get(i).setType(4);
					}
					
					datas.setListe_offres_trade(getListeOffres_XmlParser.getListe_offre_en_cours());
				}
				
				// The status comes from the reply whatever the type, so an ID_ERREUR is reported
				// even when a list was stored.
				ws_status = getListeOffres_XmlParser.getWs_status();
			}
			catch (SAXException e)
			{
				if(HCNX_DEBUG)
				{
					Log.i(TAG, "xml parse error : " + e.getMessage());
					ws_status = new K1_WS_Status(102, "Sax Error");
				}
				else
					ws_status = new K1_WS_Status(103, "Http error");
			}
		}
		return ws_status;
	}
	
	/**
	 * SAX handler that tracks the current section (offresType) and the open element (currentNode).
	 * It creates an Offer when an OFFRE starts inside OFFRES_EN_COURS, fills it from characters(),
	 * and appends it when that OFFRE ends.
	 */
	static class GetListeOffres_XmlParser implements Hcnx_XmlParser 
	{
		/**
		 * Starts each parse as -1 "ok" and keeps that value unless ID_ERREUR or LIB_ERREUR text
		 * arrives.
		 */
		private K1_WS_Status ws_status;
		
		private final String OFFRES_EN_COURS = "OFFRES_EN_COURS";
		private final String OFFRES_A_VENIR = "OFFRES_A_VENIR";
				
		private final String OFFRE = "OFFRE";
		private final String ID_OFFRE = "ID_OFFRE";
		private final String PATH_LOGO_OFFRE = "PATH_LOGO_OFFRE";
		private final String TITRE_OFFRE = "TITRE_OFFRE";
		private final String ACCROCHE_OFFRE = "ACCROCHE_OFFRE";
		private final String DEBUT_OFFRE = "DEBUT_OFFRE";
		private final String FIN_OFFRE = "FIN_OFFRE";
		private final String FAVORI = "FAVORI";
		private final String DERNIERS_INSTANT = "DERNIERS_INSTANT";
		private final String PATH_PUB = "PATH_PUB";
		private final String DUREE_AFFICHAGE_PUB = "DUREE_AFFICHAGE_PUB";
			
		private final String ID_ERROR = "ID_ERREUR";
		private final String LABEL_ERROR = "LIB_ERREUR";
		
		private int id_error;
		private String label_error;
		
		/**
		 * Set only when a section tag opens and never cleared at its end tag. It stays
		 * OFFRES_EN_COURS until an OFFRES_A_VENIR tag opens.
		 */
		private String offresType;
		/**
		 * Scratch values for the offer being read. The path, title and date strings are appended
		 * across text chunks and emptied at their end tags.
		 */
		private int idOffre;
		private String path_logo; 
		private String title; 
		private String accroche;
		private String debut_offre;
		private String fin_offre;
		private int favori;
		private int derniers_instant;
		private String pub_offre;
		private String duree_pub_offre;
		
		private Offer offer;
		private ArrayList<Offer> liste_offre;
		
		private String currentNode;
		
		public K1_WS_Status getWs_status() 
		{
			return ws_status;
		}
		
		/**
		 * Null until startDocument has run, then the list of current offers in document order.
		 */
		public ArrayList<Offer> getListe_offre_en_cours()
		{
			return liste_offre;
		}

		@Override
		public void startDocument() throws SAXException 
		{
			// A reply with no error elements therefore leaves the status at -1 "ok".
			ws_status = new K1_WS_Status(-1, "ok");
			
			idOffre = -1;
			path_logo = ""; 
			title = ""; 
			accroche = "";
			debut_offre = "";
			fin_offre = "";
			favori = -1;
			derniers_instant = -1;
			pub_offre = "";
			duree_pub_offre = "";
				
			liste_offre = new ArrayList<Offer>();
		}

		@Override
		public void endDocument() throws SAXException 
		{
			
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException 
		{
			// currentNode is set at every start tag and cleared at the end tag, so
			// characters() routes only text inside the most recently opened element.
			currentNode = qName;
			
			// Section tags only switch offresType. They create no Offer themselves.
			if(OFFRES_EN_COURS.equals(qName))
			{
				offresType = OFFRES_EN_COURS;
				if(HCNX_DEBUG)
					Log.e(TAG, "offresType = "+OFFRES_EN_COURS);
			}
			else if(OFFRES_A_VENIR.equals(qName))
			{
				offresType = OFFRES_A_VENIR;
				if(HCNX_DEBUG)
					Log.e(TAG, "offresType = "+OFFRES_A_VENIR);
			}
			
			// Offers under OFFRES_A_VENIR get no Offer object, and their text is ignored by
			// characters().
			if(OFFRE.equals(currentNode) && OFFRES_EN_COURS.equals(offresType))
			{
				offer = new Offer();
				if(HCNX_DEBUG)
					Log.i(TAG, "nouvelle instance d'une offer");
			}
			
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException 
		{
			// Clearing the open element stops whitespace after a closing tag from being appended
			// to the field that just closed.
			currentNode = null;
			if(OFFRE.equals(qName) && OFFRES_EN_COURS.equals(offresType))
			{
				// The Offer filled by characters() since the matching OFFRE start tag is appended
				// here.
				liste_offre.add(offer);
				if(HCNX_DEBUG)
					Log.i(TAG, "ajout de l'offre à la liste des offres en cours");
			}
			else if(DEBUT_OFFRE.equals(qName))
			{
				// The appended fields must be emptied here, or the next offer's date would be
				// added to this one's. Values filled by plain assignment need no reset.
				debut_offre = "";
			}
			else if(FIN_OFFRE.equals(qName))
			{
				fin_offre = "";
			}
			else if(PATH_LOGO_OFFRE.equals(qName))
			{
				path_logo = "";
			}
			else if(TITRE_OFFRE.equals(qName))
			{
				title = "";
			}
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)
				throws SAXException 
		{
			
		}

		@Override
		public void endPrefixMapping(String prefix) throws SAXException 
		{
			
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length)
				throws SAXException
		{
			
		}

		@Override
		public void processingInstruction(String target, String data)
				throws SAXException
		{
			
		}

		@Override
		public void setDocumentLocator(Locator locator) 
		{
			
		}

		@Override
		public void skippedEntity(String name) throws SAXException
		{
			
		}

		/**
		 * The status object is read through getWs_status; this interface method returns null.
		 */
		@Override
		public String getWS_Status() 
		{
			return null;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			// si le noeud est l'id erreur.
			if(ID_ERROR.equals(currentNode))
			{
				// An ID_ERREUR that cannot be parsed becomes 102, and that value is written into
				// the status.
				try
				{
					id_error = Integer.parseInt(String.valueOf(ch, start, length));
				}
				catch(IndexOutOfBoundsException ouche)
				{
					id_error = 102;
					if(HCNX_DEBUG)
						Log.e(TAG, "IndexOutOfBoundsException", ouche);
				}
				catch(NullPointerException oups)
				{
					id_error = 102;
					if(HCNX_DEBUG)
						Log.e(TAG, "NullPointerException", oups);
				}
				catch(NumberFormatException oups)
				{
					id_error = 102;
					if(HCNX_DEBUG)
						Log.e(TAG, "NumberFormatException", oups);
				}
				
				ws_status.setStatus_id(id_error);
				
				if(HCNX_DEBUG)
					Log.i(TAG, "id_error = "+id_error);
			}
			
			// si le noeud est le libellé erreur.
			else if(LABEL_ERROR.equals(currentNode))
			{
				try
				{
					// The label is assigned, not appended, so only the last text chunk delivered
					// for LIB_ERREUR remains.
					label_error = String.valueOf(ch, start, length);
				}
				catch(IndexOutOfBoundsException ouche)
				{
					label_error = "Sax Error";
					if(HCNX_DEBUG)
						Log.e(TAG, "IndexOutOfBoundsException", ouche);
				}
				catch(NullPointerException oups)
				{
					label_error = "Sax Error";
					if(HCNX_DEBUG)
						Log.e(TAG, "NullPointerException", oups);
				}
				catch(NumberFormatException oups)
				{
					label_error = "Sax Error";
					if(HCNX_DEBUG) 
						Log.e(TAG, "NumberFormatException", oups);
				}
				
				ws_status.setStatus_label(label_error);
				
				if(HCNX_DEBUG)
					Log.i(TAG, "label_error = "+label_error);
			}
			
			else if(OFFRES_EN_COURS.equals(offresType))
			{
				// The offer fields below are written to the Offer created at the latest OFFRE
				// start tag in this section.
				if(ID_OFFRE.equals(currentNode))
				{
					try
					{
						idOffre = Integer.parseInt(String.valueOf(ch, start, length));
					}
					catch(IndexOutOfBoundsException ouche)
					{
						idOffre = -1;
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						idOffre = -1;
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					catch(NumberFormatException oups)
					{
						idOffre = -1;
						if(HCNX_DEBUG)
							Log.e(TAG, "NumberFormatException", oups);
					}
					if(HCNX_DEBUG)
						Log.i(TAG, "idOffre = "+idOffre);
					
					// -1 marks unparsable text. For example "abc" leaves the Offer's id as it was.
					if (idOffre != -1) 
					{
						offer.setIdOperation(idOffre);
					}
				}
				else if(PATH_LOGO_OFFRE.equals(currentNode))
				{
					try
					{
						path_logo += String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						path_logo = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						path_logo = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
										
					if(HCNX_DEBUG)
						Log.i(TAG, "path_logo = "+path_logo);
					
					if (!"".equals(path_logo))
					{
						offer.setPathVisuelListeOffreOperation(path_logo);
					}
				}
				else if(TITRE_OFFRE.equals(currentNode))
				{
					try
					{
						// The title is appended across chunks the same way, and is reset at its
						// end tag.
						title += String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						title = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						title = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG)
						Log.i(TAG, "title = "+title);
					
					if (!"".equals(title))
					{
						offer.setTitreOperation(title);
					}
					
				}
				else if(ACCROCHE_OFFRE.equals(currentNode))
				{
					try
					{
						// Assigned, not appended, so a teaser split across chunks keeps only its
						// last chunk.
						accroche = String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						accroche = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						accroche = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG)
						Log.i(TAG, "accroche = "+accroche);
					
					if (!"".equals(accroche))
					{
						offer.setAccrocheOperation(accroche);
					}
				}
				else if(DEBUT_OFFRE.equals(currentNode))
				{
					try
					{
						// Appended across chunks and reset when DEBUT_OFFRE closes.
						debut_offre += String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						debut_offre = "";
						if(HCNX_DEBUG) 
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						debut_offre = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG) 
						Log.i(TAG, "debut_offre = "+debut_offre);
					
					if (!"".equals(debut_offre))
					{
						offer.setDebutOperation(debut_offre);
					}
				}
				else if(FIN_OFFRE.equals(currentNode))
				{
					try
					{
						// Appended like the start date, and emptied at the FIN_OFFRE end tag.
						fin_offre += String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						fin_offre = "";
						if(HCNX_DEBUG) 
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						fin_offre = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG) 
						Log.i(TAG, "fin_offre = "+fin_offre);
					
					if (!"".equals(fin_offre))
					{
						offer.setFinOperation(fin_offre);
					}
				}
				else if(FAVORI.equals(currentNode))
				{
					try
					{
						favori = Integer.parseInt(String.valueOf(ch, start, length));
					}
					catch(IndexOutOfBoundsException ouche)
					{
						favori = -1;
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						favori = -1;
						if(HCNX_DEBUG) 
							Log.e(TAG, "NullPointerException", oups);
					}
					catch(NumberFormatException oups)
					{
						favori = -1;
						if(HCNX_DEBUG) 
							Log.e(TAG, "NumberFormatException", oups);
					}
					if(HCNX_DEBUG) 
						Log.i(TAG, "favori = "+favori);
					
					// A favourite flag the server actually sends as -1 looks the same as a parse
					// failure, so it is not stored.
					if (favori != -1)
					{
						offer.setFavori(favori);
					}
				}
				else if(DERNIERS_INSTANT.equals(currentNode))
				{
					try
					{
						derniers_instant = Integer.parseInt(String.valueOf(ch, start, length));
					}
					catch(IndexOutOfBoundsException ouche)
					{
						derniers_instant = -1;
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						derniers_instant = -1;
						if(HCNX_DEBUG) 
							Log.e(TAG, "NullPointerException", oups);
					}
					catch(NumberFormatException oups)
					{
						derniers_instant = -1;
						if(HCNX_DEBUG) 
							Log.e(TAG, "NumberFormatException", oups);
					}
					if(HCNX_DEBUG) 
						Log.i(TAG, "derniers_instant = "+derniers_instant);
					
					// Same -1 rule as favori: unparsable text leaves the Offer's value as it was.
					if (derniers_instant != -1)
					{
						offer.setDerniersInstant(derniers_instant);
					}
				}
				else if(PATH_PUB.equals(currentNode))
				{
					try
					{
						// Assigned, not appended, so only the last chunk is kept.
						pub_offre = String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						pub_offre = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						pub_offre = "";
						if(HCNX_DEBUG) 
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG) 
						Log.i(TAG, "pub_offre = "+pub_offre);
					
					if (!"".equals(pub_offre))
					{
						offer.setPathPubOperation(pub_offre);
					}
				}
				else if(DUREE_AFFICHAGE_PUB.equals(currentNode))
				{
					try
					{
						duree_pub_offre = String.valueOf(ch, start, length);
					}
					catch(IndexOutOfBoundsException ouche)
					{
						duree_pub_offre = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "IndexOutOfBoundsException", ouche);
					}
					catch(NullPointerException oups)
					{
						duree_pub_offre = "";
						if(HCNX_DEBUG)
							Log.e(TAG, "NullPointerException", oups);
					}
					if(HCNX_DEBUG)
						Log.i(TAG, "duree_pub_offre = "+duree_pub_offre);
					
					if (!"".equals(duree_pub_offre))
					{
						// The display duration is passed as text, without parsing, to
						// setPathTTDureeOperation.
						offer.setPathTTDureeOperation(duree_pub_offre);
					}
				}
			}
			
		}
		
	}
	
}
