/*
 * Builds the XML login request for the portal identification web service and decodes its XML reply
 * into the shared User singleton and the local database. build_Xml_Trame wraps login, password, OS
 * id and device id under a GET_PORTAIL_IDENTIFICATION root and returns it as a String.
 * decode_Xml_Trame feeds the reply text to Android's SAX Xml.parse with a fresh
 * GetPortailIdentification_XmlParser, copies the parsed member, address, store and brand data into
 * User, and persists id, email and password only when no error id was read. The parser, document,
 * user and database are static fields shared by every call, and each call replaces them. The call
 * returns a K1_WS_Status carrying the server error id and label, or a local code 101, 102 or 103.
 */
package com.dalsanex.android.mvec.webservices.ws;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.EnseigneInformation;
import com.dalsanex.android.mvec.beans.Marque;
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.webservices.xml.Hcnx_XmlBuilder;
import com.dalsanex.android.webservices.xml.Hcnx_XmlParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**<b>classe :</b> GetPortailIdentification<br>
 * <br><b>Description : </b><br>
 * Classe de construction de la requete xml et d'analyse de la réponce pour le web service GetPortailIdentification.<br>
 */
public class GetPortailIdentification {

    /**
     * Class.toString() prefixes the name with "class ", so every log line is tagged with "class "
     * followed by the fully qualified name; the same string is rebuilt inline in
     * decode_Xml_Trame's logs.
     */
    private static String TAG = GetPortailIdentification.class.toString();
    /**
     * Set from Database.getInstance(context) on each decode_Xml_Trame call with non-empty input;
     * it is read only inside that same call, to store the credentials and to log them back.
     */
    private static Database database;
    /**
     * Holds User.getInstance() during decode, so parsed values land on the singleton that the rest
     * of the app reads, not on a private copy.
     */
    private static User user;

    //---- Declaration des objects xml ----

    //le parser
    private static GetPortailIdentification_XmlParser getPortailIdentification_XmlParser;
    //le xml document
    private static Document document;

    //les elements des tag
    private static Element rootElement,
            elementLogin,
            elementPassword,
            elementIdOs,
            elementIdDevice;

    //tag name
    private static String ROOT_ELEMENT = "GET_PORTAIL_IDENTIFICATION";
    /**
     * Tag names of the request children; build_Xml_Trame appends them in this order (login, pass,
     * OS id, device id) under ROOT_ELEMENT.
     */
    private static String ELEMENT_LOGIN = "LOGIN";
    private static String ELEMENT_PASSWORD = "PASS";
    private static String ELEMENT_ID_OS = "ID_OS";
    private static String ELEMENT_ID_DEVICE = "ID_DEVICE";

    /**
     * SAX content handler for one reply. It tracks the element being read in currentNode and
     * captures that element's text in characters(). It builds EnseigneInformation,
     * MarqueInformation and Marque objects as their container tags open and close. startDocument
     * must run first, because it sets every field to a non-null start value, and a new instance is
     * created for each decode.
     */
    private static class GetPortailIdentification_XmlParser implements Hcnx_XmlParser {

        //current node reader
        private String currentNode;

        /** L'objet ws_status resultat de l'analyse */
        private K1_WS_Status ws_status;

        //----Tags du xml à recuperer ---------------------------------------

        private final String ID_MEMBRE = "ID_MEMBRE";
        /**
         * Member tags: each one's text is copied into the matching String field below and then,
         * after parsing, into the matching User setter.
         */
        private final String NB_PARTICIPATIONS = "NB_PARTICIPATIONS";
        private final String TITRE_MEMBRE = "TITRE_MEMBRE";
        private final String NOM_MEMBRE = "NOM_MEMBRE";
        private final String PRENOM_MEMBRE = "PRENOM_MEMBRE";
        private final String NAISSANCE_MEMBRE = "NAISSANCE_MEMBRE";
        private final String TELEPHONE_MEMBRE = "TELEPHONE_MEMBRE";
        private final String EMAIL_MEMBRE = "EMAIL_MEMBRE";
        private final String PASS_MEMBRE = "PASS_MEMBRE";
        private final String IBAN_MEMBRE = "IBAN_MEMBRE";
        private final String BIC_MEMBRE = "BIC_MEMBRE";
        private final String OPTIN_MEMO_IBANBIC = "OPTIN_MEMO_IBANBIC";
        private final String OPTIN_MAIL_MEMBRE_BON_PLAN = "OPTIN_MAIL_MEMBRE_BON_PLAN";
        private final String OPTIN_SMS_MEMBRE_BON_PLAN = "OPTIN_SMS_MEMBRE_BON_PLAN";
        private final String OPTIN_MAIL_MEMBRE_REMB = "OPTIN_MAIL_MEMBRE_REMB";
        private final String OPTIN_SMS_MEMBRE_REMB = "OPTIN_SMS_MEMBRE_REMB";
        private final String PSEUDO_MEMBRE = "PSEUDO_MEMBRE";
        private final String PHOTO_MEMBRE = "PHOTO_MEMBRE";
        private final String ID_ADRESSE = "ID_ADRESSE";
        private final String RESIDENCE_BATIMENT_ADRESSE = "RESIDENCE_BATIMENT_ADRESSE";
        private final String NUMERO_ADRESSE = "NUMERO_ADRESSE";
        private final String TYPE_VOIE_ADRESSE = "TYPE_VOIE_ADRESSE";
        private final String CP_ADRESSE = "CP_ADRESSE";
        private final String VILLE_ADRESSE = "VILLE_ADRESSE";
        private final String PAYS_ADRESSE = "PAYS_ADRESSE";

        /**
         * Container tag: each occurrence opens a new EnseigneInformation that its ID_ENSEIGNE,
         * NOM_ENSEIGNE and STATUT_ENSEIGNE children fill, and it is added to the list when the tag
         * closes.
         */
        private final String ENSEIGNES_INFORMATION = "ENSEIGNES_INFORMATION";
        private final String ID_ENSEIGNE = "ID_ENSEIGNE";
        private final String NOM_ENSEIGNE = "NOM_ENSEIGNE";
        private final String STATUT_ENSEIGNE = "STATUT_ENSEIGNE";

        /**
         * Container tag for a brand group: CATEGORIE_MARQUE and COULEUR fill the current
         * MarqueInformation, and nested LISTE_MARQUE elements add Marque entries to it.
         */
        private final String MARQUES_INFORMATION = "MARQUES_INFORMATION";
        private final String CATEGORIE_MARQUE = "CATEGORIE_MARQUE";
        private final String COULEUR = "COULEUR";

        /**
         * Despite the name, each LISTE_MARQUE element holds a single brand (ID_MARQUE, NOM_MARQUE,
         * STATUT_MARQUE) and yields one Marque added to the enclosing MarqueInformation.
         */
        private final String LISTE_MARQUE = "LISTE_MARQUE";
        private final String ID_MARQUE = "ID_MARQUE";
        private final String NOM_MARQUE = "NOM_MARQUE";
        private final String STATUT_MARQUE = "STATUT_MARQUE";

        /**
         * Error tags: the server's error id is parsed as an int into id_error, and the label is
         * copied as text; both are also pushed into ws_status as they arrive.
         */
        private final String ID_ERROR = "ID_ERREUR";
        private final String LABEL_ERROR = "LIB_ERREUR";

        //====================================================================================================

        //---- Attributs contenant les valeurs du xml ----

        private String idMemb;
        /**
         * Scratch values for the member and address fields; each starts as "" in startDocument, so
         * a tag missing from the reply yields "" instead of null in User.
         */
        private String nbParticipations;
        private String titreMemb;
        private String nomMemb;
        private String prenomMemb;
        private String naissanceMemb;
        private String telephoneMemb;
        private String emailMemb;
        private String passMemb;
        private String ibanMemb;
        private String bicMemb;
        private String optinIbanBic;
        private String optinMailMembBonPlan;
        private String optinSmsMembBonPlan;
        private String optinMailMembRemb;
        private String optinSmsMembRemb;
        private String pseudoMemb;
        private String photoMemb;
        private String IdAdresse;
        private String residenceBatimentAdresse;
        private String numeroAdresse;
        private String typeVoieAdresse;
        private String cpAdresse;
        private String villeAdresse;
        private String paysAdresse;
        /**
         * Receives one EnseigneInformation per closed ENSEIGNES_INFORMATION tag, in document
         * order; an empty list means the reply had no such tag.
         */
        private ArrayList<EnseigneInformation> listeEnseignesInformation;
        /**
         * The store object currently being filled; replaced on each ENSEIGNES_INFORMATION start
         * tag, so child values always go to the newest one.
         */
        private EnseigneInformation enseigneInformation;
        private String idEnseigne;
        private String nomEnseigne;
        private String statusEnseigne;
        /**
         * Receives one MarqueInformation per closed MARQUES_INFORMATION tag, each already holding
         * the Marque entries added while it was open.
         */
        private ArrayList<MarqueInformation> listeMarquesInformation;
        private MarqueInformation marqueInformation;
        private String categorieMarque;
        private String couleur;
        /**
         * The brand currently being filled; replaced on each LISTE_MARQUE start tag and handed to
         * marqueInformation when that tag closes.
         */
        private Marque marque;
        private String idMarque;
        private String nomMarque;
        private String statutMarque;
        /**
         * Stays at -1 unless an ID_ERREUR tag is read; decode_Xml_Trame treats -1 as success,
         * which decides whether credentials are stored and the user is marked connected.
         */
        private int id_error;
        private String label_error;

        //====================================================================================================

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startDocument()
         */
        @Override
        public void startDocument() throws SAXException {
            // Resets every captured value before parsing. The PASS_MEMBRE, PHOTO_MEMBRE and
            // NOM_MARQUE handlers append with +=, so they need a non-null "" start, or the first
            // append would begin with the text "null".
            this.idMemb = "";
            this.nbParticipations = "";
            this.titreMemb = "";
            this.nomMemb = "";
            this.prenomMemb = "";
            this.naissanceMemb = "";
            this.telephoneMemb = "";
            this.emailMemb = "";
            this.passMemb = "";
            this.ibanMemb = "";
            this.bicMemb = "";
            this.optinIbanBic = "";
            this.optinMailMembBonPlan = "";
            this.optinSmsMembBonPlan = "";
            this.optinMailMembRemb = "";
            this.optinSmsMembRemb = "";
            this.pseudoMemb = "";
            this.photoMemb = "";
            this.IdAdresse = "";
            this.residenceBatimentAdresse = "";
            this.numeroAdresse = "";
            this.typeVoieAdresse = "";
            this.cpAdresse = "";
            this.villeAdresse = "";
            this.paysAdresse = "";
            // The lists and current beans are created up front, so a child tag met before its
            // container, for example ID_ENSEIGNE with no enclosing ENSEIGNES_INFORMATION, writes
            // into a throwaway object and does not throw a NullPointerException.
            this.listeEnseignesInformation = new ArrayList<EnseigneInformation>();
            this.enseigneInformation = new EnseigneInformation();
            this.idEnseigne = "";
            this.nomEnseigne = "";
            this.statusEnseigne = "";
            this.listeMarquesInformation = new ArrayList<MarqueInformation>();
            this.marqueInformation = new MarqueInformation();
            this.categorieMarque = "";
            this.couleur = "";
            this.marque = new Marque();
            this.idMarque = "";
            this.nomMarque = "";
            this.statutMarque = "";
            // -1 is the "no error received" marker compared against in decode_Xml_Trame.
            this.id_error = -1;
            // Default status (-1, "ok") is what the caller gets when the reply has no error tags;
            // ID_ERREUR and LIB_ERREUR overwrite its id and label in characters().
            this.ws_status = new K1_WS_Status(-1, "ok");
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endDocument()
         */
        @Override
        public void endDocument() throws SAXException {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
         */
        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
         */
        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {

            //stoquage du noeud en cours
            currentNode = qName;

            // A new bean is started at the opening tag, so children of the second store do not
            // overwrite the first one, which is already in the list. Without this, every list
            // entry would be the same object.
            if (ENSEIGNES_INFORMATION.equals(currentNode)) {
                enseigneInformation = new EnseigneInformation();
            }

            // Same pattern for brand groups: a fresh MarqueInformation per group, so Marque
            // entries from one group are not mixed into the previous one.
            if (MARQUES_INFORMATION.equals(currentNode)) {
                marqueInformation = new MarqueInformation();
            }

            // A fresh Marque per LISTE_MARQUE element; the ID_MARQUE, NOM_MARQUE and STATUT_MARQUE
            // handlers write into this instance until the tag closes.
            if (LISTE_MARQUE.equals(currentNode)) {
                marque = new Marque();
            }
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // The store is added only when its tag closes, after all its children have been read;
            // the list keeps this same reference.
            if (ENSEIGNES_INFORMATION.equals(qName)) {
                listeEnseignesInformation.add(enseigneInformation);
            }

            // Closing a brand group adds it with all Marque entries gathered since its start tag.
            if (MARQUES_INFORMATION.equals(qName)) {
                listeMarquesInformation.add(marqueInformation);
            }

            // Attaches the finished brand to the group that is currently open. This relies on
            // LISTE_MARQUE being nested inside MARQUES_INFORMATION; otherwise it goes to the
            // object created in startDocument or to the last group.
            if (LISTE_MARQUE.equals(qName)) {
                marqueInformation.addMarque(marque);
            }

            // NOM_MARQUE text is gathered with +=, so it is cleared at the closing tag. Otherwise
            // the second brand's name would be appended to the first one's, for example "AB"
            // followed by "CD" giving "ABCD".
            if (NOM_MARQUE.equals(qName)) {
                nomMarque = "";
            }

            // Clearing currentNode stops whitespace or text that follows a closing tag from being
            // taken as that element's value, since characters() matches only on currentNode.
            currentNode = "";
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#characters(char[], int, int)
         */
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {

            // SAX may call characters() several times for one element. Each member field here is
            // assigned with =, so it holds the last chunk delivered, whereas the += fields further
            // down concatenate every chunk.
            if (ID_MEMBRE.equals(currentNode)) {
                try {
                    // String.valueOf(char[], int, int) throws IndexOutOfBoundsException for a bad
                    // start or length and NullPointerException for a null array; both cases below
                    // fall back to "" and log only in debug builds.
                    idMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    idMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    idMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // Debug logging prints each captured member value as it is read.
                if(Config.HCNX_DEBUG) Log.i(TAG, "idMemb = "+idMemb);
            }

            if (NB_PARTICIPATIONS.equals(currentNode)) {
                try {
                    nbParticipations = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    nbParticipations = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    nbParticipations = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "nbParticipations = "+nbParticipations);
            }

            if (TITRE_MEMBRE.equals(currentNode)) {
                try {
                    titreMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    titreMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    titreMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "titreMemb = "+titreMemb);
            }

            if (NOM_MEMBRE.equals(currentNode)) {
                try {
                    nomMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    nomMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    nomMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "nomMemb = "+nomMemb);
            }

            if (PRENOM_MEMBRE.equals(currentNode)) {
                try {
                    prenomMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    prenomMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    prenomMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "prenomMemb = "+prenomMemb);
            }

            if (NAISSANCE_MEMBRE.equals(currentNode)) {
                try {
                    naissanceMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    naissanceMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    naissanceMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "naissanceMemb = "+naissanceMemb);
            }

            if (TELEPHONE_MEMBRE.equals(currentNode)) {
                try {
                    telephoneMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    telephoneMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    telephoneMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "telephoneMemb = "+telephoneMemb);
            }

            if (EMAIL_MEMBRE.equals(currentNode)) {
                try {
                    emailMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    emailMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    emailMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "emailMemb = "+emailMemb);
            }

            if (PASS_MEMBRE.equals(currentNode)) {
                try {
                    // Appends rather than replaces, so a password split across several
                    // characters() calls is joined. The field is cleared only in startDocument, so
                    // a second PASS_MEMBRE element in the same reply would be appended to the
                    // first.
                    passMemb += String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    passMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    passMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // Unlike the other fields, the password value itself is not written to the log;
                // only its arrival is.
                if(Config.HCNX_DEBUG) Log.i(TAG, "passMemb received");
            }

            if (IBAN_MEMBRE.equals(currentNode)) {
                try {
                    ibanMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    ibanMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    ibanMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "ibanMemb = "+ibanMemb);
            }

            if (BIC_MEMBRE.equals(currentNode)) {
                try {
                    bicMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    bicMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    bicMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "bicMemb = "+bicMemb);
            }

            if (OPTIN_MEMO_IBANBIC.equals(currentNode)) {
                try {
                    optinIbanBic = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    optinIbanBic = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    optinIbanBic = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "optinIbanBic = "+optinIbanBic);
            }

            if (OPTIN_MAIL_MEMBRE_BON_PLAN.equals(currentNode)) {
                try {
                    optinMailMembBonPlan = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    optinMailMembBonPlan = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    optinMailMembBonPlan = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "optinMailMembBonPlan = "+optinMailMembBonPlan);
            }

            if (OPTIN_SMS_MEMBRE_BON_PLAN.equals(currentNode)) {
                try {
                    optinSmsMembBonPlan = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    optinSmsMembBonPlan = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    optinSmsMembBonPlan = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "optinSmsMembBonPlan = "+optinSmsMembBonPlan);
            }

            if (OPTIN_MAIL_MEMBRE_REMB.equals(currentNode)) {
                try {
                    optinMailMembRemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    optinMailMembRemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    optinMailMembRemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "optinMailMembRemb = "+optinMailMembRemb);
            }

            if (OPTIN_SMS_MEMBRE_REMB.equals(currentNode)) {
                try {
                    optinSmsMembRemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    optinSmsMembRemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    optinSmsMembRemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "optinSmsMembRemb = "+optinSmsMembRemb);
            }

            if (PSEUDO_MEMBRE.equals(currentNode)) {
                try {
                    pseudoMemb = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    pseudoMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    pseudoMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "pseudoMemb = "+pseudoMemb);
            }

            if (PHOTO_MEMBRE.equals(currentNode)) {
                try {
                    // Appends every chunk, so long photo content delivered in pieces arrives
                    // whole. Like the password, it is cleared only when a new document starts.
                    photoMemb += String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    photoMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    photoMemb = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "photoMemb = "+photoMemb);
            }

            if (ID_ADRESSE.equals(currentNode)) {
                try {
                    IdAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    IdAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    IdAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "IdAdresse = "+IdAdresse);
            }

            if (RESIDENCE_BATIMENT_ADRESSE.equals(currentNode)) {
                try {
                    residenceBatimentAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    residenceBatimentAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    residenceBatimentAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "residenceBatimentAdresse = "+residenceBatimentAdresse);
            }

            if (NUMERO_ADRESSE.equals(currentNode)) {
                try {
                    numeroAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    numeroAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    numeroAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "numeroAdresse = "+numeroAdresse);
            }

            if (TYPE_VOIE_ADRESSE.equals(currentNode)) {
                try {
                    typeVoieAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    typeVoieAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    typeVoieAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "typeVoieAdresse = "+typeVoieAdresse);
            }

            if (CP_ADRESSE.equals(currentNode)) {
                try {
                    cpAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    cpAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    cpAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "cpAdresse = "+cpAdresse);
            }

            if (VILLE_ADRESSE.equals(currentNode)) {
                try {
                    villeAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    villeAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    villeAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "villeAdresse = "+villeAdresse);
            }

            if (PAYS_ADRESSE.equals(currentNode)) {
                try {
                    paysAdresse = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    paysAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    paysAdresse = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(Config.HCNX_DEBUG) Log.i(TAG, "paysAdresse = "+paysAdresse);
            }

            if (ID_ENSEIGNE.equals(currentNode)) {
                try {
                    idEnseigne = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    idEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    idEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // The null check comes second, but "".equals(null) is false, so null still reaches
                // it and is rejected. Only non-empty text is copied into the current store, so an
                // empty chunk never wipes a value already set.
                if(!"".equals(idEnseigne) && idEnseigne != null) enseigneInformation.setId_enseigne(idEnseigne);
                if(Config.HCNX_DEBUG) Log.i(TAG, "idEnseigne = "+idEnseigne);
            }

            if (NOM_ENSEIGNE.equals(currentNode)) {
                try {
                    nomEnseigne = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    nomEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    nomEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(!"".equals(nomEnseigne) && nomEnseigne != null) enseigneInformation.setNom_enseigne(nomEnseigne);
                if(Config.HCNX_DEBUG) Log.i(TAG, "nomEnseigne = "+nomEnseigne);
            }

            if (STATUT_ENSEIGNE.equals(currentNode)) {
                try {
                    statusEnseigne = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    statusEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    statusEnseigne = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(!"".equals(statusEnseigne) && statusEnseigne != null) enseigneInformation.setStatut_enseigne(statusEnseigne);
                if(Config.HCNX_DEBUG) Log.i(TAG, "statusEnseigne = "+statusEnseigne);
            }

            if (CATEGORIE_MARQUE.equals(currentNode)) {
                try {
                    categorieMarque = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    categorieMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    categorieMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // The category goes to the brand group currently open; the same non-empty rule
                // applies, so an empty chunk keeps any earlier category.
                if(!"".equals(categorieMarque) && categorieMarque != null) marqueInformation.setCategorie_marque(categorieMarque);
                if(Config.HCNX_DEBUG) Log.i(TAG, "categorieMarque = "+categorieMarque);
            }

            if (COULEUR.equals(currentNode)) {
                try {
                    couleur = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    couleur = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    couleur = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(!"".equals(couleur) && couleur != null) marqueInformation.setCouleur(couleur);
                if(Config.HCNX_DEBUG) Log.i(TAG, "couleur = "+couleur);
            }

            if (ID_MARQUE.equals(currentNode)) {
                try {
                    idMarque = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    idMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    idMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // The brand id goes to the Marque created by the latest LISTE_MARQUE start tag.
                if(!"".equals(idMarque) && idMarque != null) marque.setId_marque(idMarque);
                if(Config.HCNX_DEBUG) Log.i(TAG, "idMarque = "+idMarque);
            }

            if (NOM_MARQUE.equals(currentNode)) {
                try {
                    // Appends so a name split by the parser, for example "Caf", "é" and " Co" in
                    // three calls, becomes "Café Co"; endElement resets it to "" before the next
                    // brand.
                    nomMarque += String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    nomMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    nomMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                // The setter runs after each chunk with the text joined so far, so for the example
                // above it receives "Caf", then "Café", then "Café Co", and the last call leaves
                // the full name on the Marque.
                if(!"".equals(nomMarque) && nomMarque != null) marque.setNom_marque(nomMarque);
                if(Config.HCNX_DEBUG) Log.i(TAG, "nomMarque = "+nomMarque);
            }

            if (STATUT_MARQUE.equals(currentNode)) {
                try {
                    statutMarque = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    statutMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    statutMarque = "";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                if(!"".equals(statutMarque) && statutMarque != null) marque.setStatut_marque(statutMarque);
                if(Config.HCNX_DEBUG) Log.i(TAG, "statutMarque = "+statutMarque);
            }

            // Recuperation des informations d'erreurs
            if (ID_ERROR.equals(currentNode)) {
                try {
                    // The error id must be a base-10 integer; text such as " 5" with a space or a
                    // split chunk like "1" then "2" is parsed one call at a time, and whatever the
                    // last call holds wins.
                    id_error = Integer.parseInt(String.valueOf(ch, start, length));
                }catch (IndexOutOfBoundsException e) {
                    // 102 is the same code decode_Xml_Trame uses for "Sax Error", so a malformed
                    // error id is reported like a parse failure. It is not -1, so credentials are
                    // not stored.
                    id_error = 102;
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    id_error = 102;
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                catch (NumberFormatException e) {
                    id_error = 102;
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NumberFormatException",e);

                }
                // The status object is updated directly as the id is read, so the caller gets it
                // without any extra step after parsing.
                ws_status.setStatus_id(id_error);
                if(Config.HCNX_DEBUG) Log.i(TAG, "id_error = "+id_error);
            }
            // The label text replaces the default "ok" label; if reading the chunk fails, "Sax
            // Error" is used instead.
            if (LABEL_ERROR.equals(currentNode)) {
                try {
                    label_error = String.valueOf(ch, start, length);
                }catch (IndexOutOfBoundsException e) {
                    label_error = "Sax Error";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "IndexOutOfBoundsException",e);
                }catch (NullPointerException e) {
                    label_error = "Sax Error";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NullPointerException",e);
                }
                catch (NumberFormatException e) {
                    label_error = "Sax Error";
                    if(Config.HCNX_DEBUG) Log.e(TAG, "NumberFormatException",e);

                }
                // Pushes the label into the same status object whose id was set from ID_ERREUR, so
                // the caller receives both together.
                ws_status.setStatus_label(label_error);
                if(Config.HCNX_DEBUG) Log.i(TAG, "label_error = "+label_error);

            }
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
         */
        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
         */
        @Override
        public void processingInstruction(String target, String data) throws SAXException {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
         */
        @Override
        public void setDocumentLocator(Locator locator) {
        }

        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
         */
        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        /* (non-Javadoc)
         * @see com.dalsanex.android.webservices.xml.Hcnx_XmlParser#getWS_Status()
         */
        @Override
        public String getWS_Status() {
            return null;
        }

        /**
         * The status built during parsing: (-1, "ok") unless error tags were read. This is what
         * decode_Xml_Trame returns after a parse that completes.
         */
        public K1_WS_Status getWs_status(){
            return ws_status;
        }

        /**
         * The getters below return the values captured during the last parse; before startDocument
         * has run they return null.
         */
        public String getIdMemb() {
            return idMemb;
        }

        public String getNbParticipations() {
            return nbParticipations;
        }

        public String getTitreMemb() {
            return titreMemb;
        }

        public String getNomMemb() {
            return nomMemb;
        }

        public String getPrenomMemb() {
            return prenomMemb;
        }

        public String getNaissanceMemb() {
            return naissanceMemb;
        }

        public String getTelephoneMemb() {
            return telephoneMemb;
        }

        public String getEmailMemb() {
            return emailMemb;
        }

        public String getPassMemb() {
            return passMemb;
        }

        public String getIbanMemb() {
            return ibanMemb;
        }

        public String getBicMemb() {
            return bicMemb;
        }

        public String getOptinIbanBic() {
            return optinIbanBic;
        }

        public String getOptinMailMembBonPlan() {
            return optinMailMembBonPlan;
        }

        public String getOptinSmsMembBonPlan() {
            return optinSmsMembBonPlan;
        }

        public String getOptinMailMembRemb() {
            return optinMailMembRemb;
        }

        public String getOptinSmsMembRemb() {
            return optinSmsMembRemb;
        }

        public String getPseudoMemb() {
            return pseudoMemb;
        }

        public String getPhotoMemb() {
            return photoMemb;
        }

        public String getIdAdresse() {
            return IdAdresse;
        }

        public String getResidenceBatimentAdresse() {
            return residenceBatimentAdresse;
        }

        public String getNumeroAdresse() {
            return numeroAdresse;
        }

        public String getTypeVoieAdresse() {
            return typeVoieAdresse;
        }

        public String getCpAdresse() {
            return cpAdresse;
        }

        public String getVilleAdresse() {
            return villeAdresse;
        }

        public String getPaysAdresse() {
            return paysAdresse;
        }

        /**
         * Returns the live list, not a copy, and decode_Xml_Trame passes this same reference to
         * User.
         */
        public ArrayList<EnseigneInformation> getListeEnseignesInformation() {
            return listeEnseignesInformation;
        }

        /**
         * decode_Xml_Trame also calls size() on this list in debug logging, which is why
         * startDocument must have created it.
         */
        public ArrayList<MarqueInformation> getListeMarquesInformation() {
            return listeMarquesInformation;
        }
    }

    /**
     * méthode de construction du document xml et le convertir en String
     *
     * @param login    : le login du client
     * @param password : le password du client
     * @param id_os    : l'id du systeme d'exploitation
     * @param id_device    : l'id du device
     * @return le document de la requete sous forme de String
     */
    public static String build_Xml_Trame(String login, String password, String id_os, String id_device)
    {

        // An empty result is returned when Hcnx_XmlBuilder cannot create a document, so the caller
        // gets "" rather than null.
        String s_xml = "";

        //construction du document xml
        document = Hcnx_XmlBuilder.createDocument();

        // Every element is created and attached only when a document exists; the else branch keeps
        // the empty result.
        if(document != null)
        {
            //ajout du root element
            rootElement = document.createElement(ROOT_ELEMENT);

            // The root must be attached to the document before its children are appended under it.
            document.appendChild(rootElement);

            //ajout de l'element login
            elementLogin = document.createElement(ELEMENT_LOGIN);
            // setTextContent stores the raw value as text, so characters such as < or & in a login
            // or password are escaped when serialised, not read as markup.
            elementLogin.setTextContent(login);
            rootElement.appendChild(elementLogin);

            //ajout de l'element pass
            elementPassword = document.createElement(ELEMENT_PASSWORD);
            elementPassword.setTextContent(password);
            rootElement.appendChild(elementPassword);

            //ajout de l'element id_os
            elementIdOs = document.createElement(ELEMENT_ID_OS);
            elementIdOs.setTextContent(id_os);
            rootElement.appendChild(elementIdOs);

            //ajout de l'element id_device
            elementIdDevice = document.createElement(ELEMENT_ID_DEVICE);
            elementIdDevice.setTextContent(id_device);
            rootElement.appendChild(elementIdDevice);

            //Transformation en String du xml
            s_xml = Hcnx_XmlBuilder.xmlToString(rootElement);

        }
        else
        {
            // Repeats the initial value; without a document there is nothing to serialise.
            s_xml = "";
        }
        // The XML string has the root with four children in this order: LOGIN, PASS, ID_OS,
        // ID_DEVICE.
        return s_xml;
    }

    /**
     * méthode d'analyse du xml de reception
     *
     * @param context : le context utilisé pour la base de donnée
     * @param xml_response : le document xml à analyser sous forme de String
     * @return le status de analyse : Object K1_WS_Status
     */
    public static K1_WS_Status decode_Xml_Trame(Context context , String xml_response)
    {
        // Assigned on every path below, whether the status comes from the parser or from a local
        // failure code.
        K1_WS_Status ws_status;

        //verifier si le xml en reception n'est pas null
        if(!"".equals(xml_response) && xml_response != null)
        {
            //instanciation de l'objet User
            user = User.getInstance();
            //instanciation de la base de donnée
            database = Database.getInstance(context);

            //s'assurer que le user et la base de donnée ne sont pas null
            if(user != null && database != null)
            {
                //instanciation du parser de la reponse
                getPortailIdentification_XmlParser = new GetPortailIdentification_XmlParser();

                // Only SAXException is caught here; the parser's own field handlers already absorb
                // index, null and number errors, so a reply with bad values still completes.
                try{
                    //parsing du xml
                    Xml.parse(xml_response,getPortailIdentification_XmlParser);

                    //set des attributs de l'objet user par les attributs de réponce
                    user.setIdMemb(getPortailIdentification_XmlParser.getIdMemb());
                    user.setNbParticipations(getPortailIdentification_XmlParser.getNbParticipations());
                    user.setTitreMemb(getPortailIdentification_XmlParser.getTitreMemb());
                    user.setNomMemb(getPortailIdentification_XmlParser.getNomMemb());
                    user.setPrenomMemb(getPortailIdentification_XmlParser.getPrenomMemb());
                    user.setNaissanceMemb(getPortailIdentification_XmlParser.getNaissanceMemb());
                    user.setTelephoneMemb(getPortailIdentification_XmlParser.getTelephoneMemb());
                    user.setEmailMemb(getPortailIdentification_XmlParser.getEmailMemb());
                    user.setPassMemb(getPortailIdentification_XmlParser.getPassMemb());
                    user.setIbanMemb(getPortailIdentification_XmlParser.getIbanMemb());
                    user.setBicMemb(getPortailIdentification_XmlParser.getBicMemb());
                    user.setOptinIbanBic(getPortailIdentification_XmlParser.getOptinIbanBic());
                    // The bon plan opt-ins go to the Info setters and the remb opt-ins go to the
                    // Notif setters.
                    user.setOptinInfoSmsMemb(getPortailIdentification_XmlParser.getOptinSmsMembBonPlan());
                    user.setOptinInfoMailMemb(getPortailIdentification_XmlParser.getOptinMailMembBonPlan());
                    user.setOptinNotifSmsMemb(getPortailIdentification_XmlParser.getOptinSmsMembRemb());
                    user.setOptinNotifMailMemb(getPortailIdentification_XmlParser.getOptinMailMembRemb());
                    user.setPseudoMemb(getPortailIdentification_XmlParser.getPseudoMemb());
                    user.setPhotoMemb(getPortailIdentification_XmlParser.getPhotoMemb());
                    user.setIdAdresse(getPortailIdentification_XmlParser.getIdAdresse());
                    user.setResidenceBatimentAdresse(getPortailIdentification_XmlParser.getResidenceBatimentAdresse());
                    user.setNumeroAdresse(getPortailIdentification_XmlParser.getNumeroAdresse());
                    user.setTypeVoieAdresse(getPortailIdentification_XmlParser.getTypeVoieAdresse());
                    user.setCpAdresse(getPortailIdentification_XmlParser.getCpAdresse());
                    user.setVilleAdresse(getPortailIdentification_XmlParser.getVilleAdresse());
                    user.setPaysAdresse(getPortailIdentification_XmlParser.getPaysAdresse());
                    // Hands User the parser's own list references; a later decode creates a new
                    // parser with new lists, so the lists already set on User are not modified by
                    // it.
                    user.setListeEnseignesInformation(getPortailIdentification_XmlParser.getListeEnseignesInformation());
                    user.setListeMarquesInformation(getPortailIdentification_XmlParser.getListeMarquesInformation());

                    //enregistrement de l'id user, email et mot de passe dans la base de donnée
                    if (getPortailIdentification_XmlParser.id_error == -1) {
                        // Runs only when no ID_ERREUR was read, or it held -1. For example, a
                        // reply with ID_ERREUR 5 still fills the User fields above but leaves the
                        // stored credentials and the connected flag unchanged.
                        database.updateUser(getPortailIdentification_XmlParser.getIdMemb(),getPortailIdentification_XmlParser.getEmailMemb(),getPortailIdentification_XmlParser.getPassMemb());
                        //desormais connected
                        user.setConnected(true);
                    }

                    // These reads query the database even when the update above was skipped, so
                    // after a failed login they show the previously stored values.
                    if(Config.HCNX_DEBUG) Log.i(TAG, "email : "+database.selectEmail());
                    if(Config.HCNX_DEBUG) Log.i(TAG, "id : "+database.selectIdMemb());
                    if(Config.HCNX_DEBUG) Log.i(TAG, "pass stored");
                    // Safe to call size() here because startDocument always creates the list
                    // before any parsing callback.
                    if(Config.HCNX_DEBUG) Log.i(GetPortailIdentification.class.toString(), "nb marques : "+getPortailIdentification_XmlParser.getListeMarquesInformation().size());

                    //on recuper l'objet ws_status
                    ws_status = getPortailIdentification_XmlParser.getWs_status();

                } catch (SAXException e)
                {
                    if(Config.HCNX_DEBUG)
                    {
                        Log.i(GetPortailIdentification.class.toString(), "xml parse error : "+e.getMessage());
                        // The 102 "Sax Error" status is built only in debug builds; release builds
                        // report 103 "Http error" for a malformed reply, the same code used for
                        // the other failures.
                        ws_status = new K1_WS_Status(102, "Sax Error");
                    }
                    else
                    {
                        // Release builds hide the cause and return one generic code for every
                        // local failure.
                        ws_status = new K1_WS_Status(103, "Http error");
                    }
                }
            }
            else
            {
                if(Config.HCNX_DEBUG)
                {
                    Log.i(GetPortailIdentification.class.toString(), "user is null");
                    // Reached when User.getInstance() or Database.getInstance(context) returned
                    // null; nothing is parsed and User is left untouched.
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
            if(Config.HCNX_DEBUG) {
                Log.i(GetPortailIdentification.class.toString(), "xml_response is null");
                // Covers both an empty and a null response: "".equals(null) is false, so a null
                // string reaches the null test, fails it, and lands here.
                ws_status = new K1_WS_Status(101, "Parameter is null xml_response is null");
            }
            else
            {
                ws_status = new K1_WS_Status(103, "Http error");
            }
        }
        // Holds the parser status on success, or a local code: 101 for a null or empty parameter,
        // 102 for a parse error (debug builds only), and 103 for any failure in release builds.
        return ws_status;
    }
}
