/*
 * Holds the application's shared state in one lazily created instance: offer lists,
 * participations, per-offer store lists, form values such as the delivery address, iban_valide and
 * bic, questionnaire data and coordinates. Callers reach it through getInstance, and clear resets
 * most fields before dropping the instance, so the next getInstance builds a new one. Lookups by
 * id (getOffer, setOffer, setFavorite) search liste_offres_modr first and then liste_offres_trade,
 * and they do nothing unless both lists have been set. Store lists are kept as StoresOffer pairs
 * keyed by offer id. They are written through setListStoresOffer and read through getListStore.
 * Getters return the held objects themselves, so changes made through them are shared by every
 * caller.
 */
package com.dalsanex.android.mvec.beans;

import android.util.Log;

import com.dalsanex.android.mvec.Config;

import java.util.ArrayList;

/**
 * Cette classe contient toutes les données de l'application
 */
public class Datas {
    
    // une unique instance de cette classe
    private static Datas datas = null;
    
    private final String TAG = "Datas";
    /**
     * Final and false, so each log call guarded by DEBUG is skipped. The logs in setOffer use
     * Config.HCNX_DEBUG instead and can print independently.
     */
    private final Boolean DEBUG = false;
    
    /**
     * initDatas does not touch this field, so it keeps its value across resets. It goes back to
     * "en" only when clear drops the instance and getInstance builds a new one.
     */
    private String language = "en";
    
    /**
     * The initializer's true never shows. The constructor runs initDatas, which sets this to
     * false, so a fresh instance reports false until setDownloadLists is called.
     */
    private Boolean downloadLists = true;
    /**
     * Null until setListe_participations_offers is called, and initDatas leaves it alone.
     * getOfferParticipation returns null while it is null.
     */
    private ArrayList<Participation> liste_participations_offers;//liste des participations offer
    
    /**
     * Starts true and, unlike downloadLists, is not changed by initDatas.
     */
    private Boolean downloadParticipationsList = true;
    
    private String urlPub;                                // path du tasty pub
    private String dureePub;                            // duree du tasty pub
    
    /**
     * Both offer lists are null after initDatas. getOffer, setOffer and setFavorite need both to
     * be set, even when the id occurs in only one of them.
     */
    private ArrayList<Offer> liste_offres_modr;            // liste des offres en cours
    private ArrayList<Offer> liste_offres_trade;            // liste des offres à venir
    
    // liste des stores pour une offre spécifique
    private ArrayList<StoresOffer> liste_stores_offer = new ArrayList<StoresOffer>();
    
    /**
     * Set only through setIdParticipation. getOfferParticipation takes its own parameter and does
     * not read this field.
     */
    private String idParticipation = "";
    
    private String ean = "";
    /**
     * initDatas swaps this list, and the other list fields it resets, for new objects. A reference
     * obtained earlier through a getter then no longer reflects the stored state.
     */
    private ArrayList<String> listEan = new ArrayList<String>();
    
    private String mqode = "";
    private String picture = "";
    private String sticker = "";
    private String stickers = "";
    private String iban_valide = "";
    private String bic = "";
    private String deliveryAddressFirstName = "";
    private String deliveryAddressLastName = "";
    private String deliveryAddressDwelling = "";
    private String deliveryAddressNumber = "";
    private String deliveryAddressTypeOfStreet = "";
    private String deliveryAddressPostalCode = "";
    private String deliveryAddressCity = "";
    private String deliveryAddressCountry = "";
    private ArrayList<String> goodResponseQCM = new ArrayList<String>();
    private ArrayList<String> goodResponseSondage = new ArrayList<String>();
    private String packageCode = "";
    private String gameCode = "";
    private String ig = "";
    private String article = "";
    
    private String participationValide = "";
    private String valide = "";
    /**
     * Unlike the strings above, this has no initializer and is not reset by initDatas, so
     * getConfirmation returns null until it is set.
     */
    private String confirmation;
    
    /**
     * These three message fields and liste_liens have no initializer and are not reset by
     * initDatas, so they stay null until their setters run.
     */
    private String messageInfoPathLogo;
    private String messageInfoLibelleTitre ;
    private String messageInfoLibelleMessage; 
    
    // liste des liens
     private ArrayList<Lien> liste_liens;
    
    private ArrayList<Questionnaire> liste_questionnaire = new ArrayList<Questionnaire>();
    
    /**
     * Both coordinates read 0.0 until they are set, and again after initDatas.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    
    
    /**
     * constructeur
     */
    private Datas(){
        // Running initDatas here means its values win over the field initializers. For example,
        // downloadLists ends up false.
        initDatas();
    }
    
    
    /**
     * getInstance permet d'accéder à la classe Datas
     */
    public static Datas getInstance(){
        // Creates the single instance on the first call and returns the same object on later
        // calls, until clear sets the static reference back to null.
        if(null == datas){
            // pas d'instance, il faut la creer
            datas = new Datas();
        }
            return datas;
    }
        
        
    public void clear() {
        // Resets first, so a caller still holding the old instance sees emptied fields. It then
        // drops the static reference, so the next getInstance builds a fresh object with its own
        // defaults.
        initDatas();
        datas = null;
    }
    
    
    /**
     * Offer lists go back to null, the store, EAN, response and questionnaire lists to new empty
     * lists, strings to "" and coordinates to 0.0. language, liste_participations_offers,
     * downloadParticipationsList, confirmation, the messageInfo fields and liste_liens are left as
     * they are.
     */
    public void initDatas(){
        urlPub = "";
        dureePub = "";
        liste_offres_modr = null;
        liste_offres_trade = null;
        liste_stores_offer = new ArrayList<StoresOffer>();
        // Set to false here, not to the initializer's true.
        downloadLists = false;
        idParticipation  = "";
        
        ean = "";
        listEan = new ArrayList<String>();
        
        mqode = "";
        picture = "";
        sticker = "";
        stickers = "";
        iban_valide = "";
        bic = "";
        deliveryAddressFirstName = "";
        deliveryAddressLastName = "";
        deliveryAddressDwelling = "";
        deliveryAddressNumber = "";
        deliveryAddressTypeOfStreet = "";
        deliveryAddressPostalCode = "";
        deliveryAddressCity = "";
        deliveryAddressCountry = "";
        goodResponseQCM = new ArrayList<String>();
        goodResponseSondage = new ArrayList<String>();
        packageCode = "";
        gameCode = "";
        ig = "";
        article = "";
        
        participationValide = "";
        valide = "";
        
        liste_questionnaire = new ArrayList<Questionnaire>();
        
        latitude = 0.0;
        longitude = 0.0;
    }
    
    
    /**
     * getOffer retourne l'offre en cours ou à venir par rapport à
     * son id. Null si n'existe pas
     */
    public Offer getOffer(String idOffer){
        // Stays null when the id is null or empty, when either offer list is null, or when no
        // entry matches.
        Offer offer = null;
        // "".equals runs first and returns false for null, so a null id reaches the null check
        // instead of throwing.
        if(!"".equals(idOffer) && (null != idOffer)){
            if(DEBUG)Log.i(TAG, "id Offre recherché : " + idOffer);
            if(null != liste_offres_modr){
                if(null != liste_offres_trade ){
                     // parcours la liste des offres en cours jusqu'à trouver une correspondance
                     for(int i = 0; i < liste_offres_modr.size(); i++){
                         // faire une comparaison d'id
                         if(DEBUG)Log.i(TAG, "Offre en cours numéro : " + i + ", id Opération : " + liste_offres_modr.get(i).getIdOperation());
                         // Ids are compared as text through String.valueOf, so "42" matches an
                         // idOperation of 42 but "042" or " 42" does not. The loop has no break,
                         // so the last match in the list wins.
                         if(idOffer.equals(String.valueOf(liste_offres_modr.get(i).getIdOperation()))){
                             offer = liste_offres_modr.get(i);
                         }
                     }
                     // liste_offres_trade is searched only when liste_offres_modr gave nothing, so
                     // an id present in both lists yields the modr entry.
                     if(offer == null){
                         // parcours la liste des offres à venir jusqu'à trouver une correspondance
                         for(int i = 0; i < liste_offres_trade.size(); i++){
                             // faire une comparaison d'id
                             if(DEBUG)Log.i(TAG, "Offre à venir numéro : " + i + ", id Opération : " + liste_offres_trade.get(i).getIdOperation());
                             if(idOffer.equals(String.valueOf(liste_offres_trade.get(i).getIdOperation()))){
                                 offer = liste_offres_trade.get(i);
                             }
                         }
                     }
                     else{
                         if(DEBUG)Log.i(TAG, "offer is not null");
                     }
                }
                else{
                    if(DEBUG)Log.i(TAG, "liste_offres_a_venir is null");
                }
            }
            else{
                // A null liste_offres_modr ends the search even if liste_offres_trade holds the
                // id.
                if(DEBUG)Log.i(TAG, "liste_offres_en_cours is null");
            }
        }
        
        return offer;
    }
    
    
    /**
     * Copies the given offer's properties onto the stored offer with the same idOperation instead
     * of replacing it, so callers holding the stored object see the new values. Nothing is added
     * when no id matches.
     */
    public void setOffer(Offer offer){
        if(null == offer){
            if(DEBUG)Log.i(TAG, "offer is null");
        }
        // if not null
        else{
            // vérifie que les listes ne sont pas null
            if(null != liste_offres_modr){
                // Copying happens only when both lists are non-null and the offer's id is not -1.
                // Otherwise the call ends with only a log.
                if(null != liste_offres_trade ){
                    // verification que les offres ont bien un id, pb si id = -1
                    if(-1 != offer.getIdOperation()){
                        // parcours la liste des offres en cours jusqu'à trouver une correspondance
                        for(int i = 0; i < liste_offres_modr.size(); i++){
                            // faire une comparaison d'id
                            if(offer.getIdOperation() == liste_offres_modr.get(i).getIdOperation()){
                                // Only the properties listed here are copied. The stored object
                                // itself stays in the list.
                                liste_offres_modr.get(i).setAccrocheOperation(offer.getAccrocheOperation());
                                liste_offres_modr.get(i).setDebutOperation(offer.getDebutOperation());
                                liste_offres_modr.get(i).setDerniersInstant(offer.getDerniersInstant());
                                liste_offres_modr.get(i).setDescriptifProduitOperation(offer.getDescriptifProduitOperation());
                                liste_offres_modr.get(i).setFavori(offer.getFavori());
                                liste_offres_modr.get(i).setFinOperation(offer.getFinOperation());
                                liste_offres_modr.get(i).setListeEcran(offer.getListeEcran());
                                liste_offres_modr.get(i).setListeGencode(offer.getListeGencode());
                                liste_offres_modr.get(i).setModaliteOperation(offer.getModaliteOperation());
                                liste_offres_modr.get(i).setModalitesCompleteOperation(offer.getModalitesCompleteOperation());
                                liste_offres_modr.get(i).setNbParticipationRestant(offer.getNbParticipationRestant());
                                liste_offres_modr.get(i).setOfferMode(offer.getOfferMode());
                                liste_offres_modr.get(i).setPathPubOperation(offer.getPathPubOperation());
                                liste_offres_modr.get(i).setPathTTDureeOperation(offer.getPathTTDureeOperation());
                                liste_offres_modr.get(i).setPathVisuelDescriptionOperation(offer.getPathVisuelDescriptionOperation());
                                liste_offres_modr.get(i).setPathVisuelListeOffreOperation(offer.getPathVisuelListeOffreOperation());
                                liste_offres_modr.get(i).setPathVisuelPresentationOperation(offer.getPathVisuelPresentationOperation());
                                liste_offres_modr.get(i).setPathVisuelProduitOperation(offer.getPathVisuelProduitOperation());
                                liste_offres_modr.get(i).setTitreOperation(offer.getTitreOperation());
                                liste_offres_modr.get(i).setType(offer.getType());
                                if(Config.HCNX_DEBUG) Log.i(TAG, "set Offer ok");
                                // Returns at the first match, so only one offer is updated and
                                // liste_offres_trade is not searched. For example, with id 7 in
                                // both lists, only the modr entry changes.
                                return;
                            }
                        }
                        // parcours la liste des offres à venir jusqu'à trouver une correspondance
                        for(int i = 0; i < liste_offres_trade.size(); i++){
                            // faire une comparaison d'id
                            if(offer.getIdOperation() == liste_offres_trade.get(i).getIdOperation()){
                                // Reached only when no liste_offres_modr entry had the id. The
                                // same set of properties is copied as above.
                                liste_offres_trade.get(i).setAccrocheOperation(offer.getAccrocheOperation());
                                liste_offres_trade.get(i).setDebutOperation(offer.getDebutOperation());
                                liste_offres_trade.get(i).setDerniersInstant(offer.getDerniersInstant());
                                liste_offres_trade.get(i).setDescriptifProduitOperation(offer.getDescriptifProduitOperation());
                                liste_offres_trade.get(i).setFavori(offer.getFavori());
                                liste_offres_trade.get(i).setFinOperation(offer.getFinOperation());
                                liste_offres_trade.get(i).setListeEcran(offer.getListeEcran());
                                liste_offres_trade.get(i).setListeGencode(offer.getListeGencode());
                                liste_offres_trade.get(i).setModaliteOperation(offer.getModaliteOperation());
                                liste_offres_trade.get(i).setModalitesCompleteOperation(offer.getModalitesCompleteOperation());
                                liste_offres_trade.get(i).setNbParticipationRestant(offer.getNbParticipationRestant());
                                liste_offres_trade.get(i).setOfferMode(offer.getOfferMode());
                                liste_offres_trade.get(i).setPathPubOperation(offer.getPathPubOperation());
                                liste_offres_trade.get(i).setPathTTDureeOperation(offer.getPathTTDureeOperation());
                                liste_offres_trade.get(i).setPathVisuelDescriptionOperation(offer.getPathVisuelDescriptionOperation());
                                liste_offres_trade.get(i).setPathVisuelListeOffreOperation(offer.getPathVisuelListeOffreOperation());
                                liste_offres_trade.get(i).setPathVisuelPresentationOperation(offer.getPathVisuelPresentationOperation());
                                liste_offres_trade.get(i).setPathVisuelProduitOperation(offer.getPathVisuelProduitOperation());
                                liste_offres_trade.get(i).setTitreOperation(offer.getTitreOperation());
                                liste_offres_trade.get(i).setType(offer.getType());
                                if(Config.HCNX_DEBUG) Log.i(TAG, "set Trade ok");
                                // The first match in liste_offres_trade ends the call. With no
                                // match in either list, the method ends without changing anything.
                                return;
                            }
                        }
                    }
                    else{
                        if(Config.HCNX_DEBUG) Log.i(TAG, "idOperation = -1");
                    }
                }
                else{
                    if(DEBUG)Log.i(TAG, "liste_offres_a_venir is null");
                }
            }
            else{
                if(DEBUG)Log.i(TAG, "liste_offres_en_cours is null");
            }
        }
    }
    
    
    /**
     * setFavorite met à jour le fLag favorite à 1 ou 0 (l'offre est mise en favorite ou remise à "normal") pour l'offre id_offre
     */
    public Boolean setFavorite(String idOffer, Boolean favori){
        // Becomes true once any entry is updated, and is the return value. false also covers a
        // null or empty id and a null list.
        Boolean flag = false;
        if(!"".equals(idOffer) && (null != idOffer)){
            if(DEBUG)Log.i(TAG, "id Offre a mettre en favori : " + idOffer);
            if(null != liste_offres_modr){
                if(null != liste_offres_trade ){
                    // parcours la liste des offres en cours jusqu'à trouver une correspondance
                    for(int i = 0; i < liste_offres_modr.size(); i++){
                        // faire une comparaison d'id
                        if(DEBUG)Log.i(TAG, "Offre en cours numéro : " + i + ", id Opération : " + liste_offres_modr.get(i).getIdOperation());
                        // Unlike setOffer, this loop does not stop at the first match, so every
                        // liste_offres_modr entry with the id gets the flag. favori is unboxed, so
                        // it must not be null.
                        if(idOffer.equals(String.valueOf(liste_offres_modr.get(i).getIdOperation()))){
                            // true is stored as 1 and false as 0 in the offer's favori value.
                            if(favori){
                                liste_offres_modr.get(i).setFavori(1);
                            }
                            else{
                                liste_offres_modr.get(i).setFavori(0);
                            }
                            flag = true;
                        }
                    }
                    // liste_offres_trade is tried only if nothing in liste_offres_modr matched.
                    if(!flag){
                        // parcours la liste des offres à venir jusqu'à trouver une correspondance
                        for(int i = 0; i < liste_offres_trade.size(); i++){
                            // faire une comparaison d'id
                            if(DEBUG)Log.i(TAG, "Offre à venir numéro : " + i + ", id Opération : " + liste_offres_trade.get(i).getIdOperation());
                            if(idOffer.equals(String.valueOf(liste_offres_trade.get(i).getIdOperation()))){
                                if(favori){
                                    liste_offres_trade.get(i).setFavori(1);
                                }
                                else{
                                    liste_offres_trade.get(i).setFavori(0);
                                }
                                flag = true;
                            }
                        }
                    }
                }
                else{
                    if(DEBUG)Log.i(TAG, "liste_offres_a_venir is null");
                }
            }
            else{
                if(DEBUG)Log.i(TAG, "liste_offres_en_cours is null");
            }
        }
        else{
            if(DEBUG)Log.i(TAG, "idOffer is null");
        }
        
        return flag;
    }
    
    
    /**
     * getOfferParticipation retourne la participation de l'offre en cours par rapport à
     * son id. Null si n'existe pas
     */
    public Participation getOfferParticipation(String idParticipation){
        // Null when the id is null or empty, when liste_participations_offers is null, or when
        // nothing matches.
        Participation participation = null;
        if(!"".equals(idParticipation) && (null != idParticipation)){
            if(DEBUG)Log.i(TAG, "id Participation recherché : " + idParticipation);
            
            if(null != liste_participations_offers){
                // parcours la liste des offres jusqu'à trouver une correspondance
                for(int i = 0; i < liste_participations_offers.size(); i++){
                    if(DEBUG)Log.i(TAG, "Participation numéro : " + i + ", id Participation : " + liste_participations_offers.get(i).getIdParticipation());
                    // Compared through String.valueOf as in getOffer, and without a break, so the
                    // last matching participation is returned.
                    if(idParticipation.equals(String.valueOf(liste_participations_offers.get(i).getIdParticipation()))){
                        participation = liste_participations_offers.get(i);
                    }
                }
            }
            else{
                if(DEBUG)Log.i(TAG, "liste_participation_offers is null");
            }
        }
        
        return participation;
    }
    
    
    /**
     * getListStore retourne la liste des stores par rapport à
     * un id d'offre spécifique. Null si n'existe pas (null)
     */
    public ArrayList<Store> getListStore(String idOffer){
        // Null when idOffer is null or empty or when no StoresOffer has that id. Otherwise the
        // list held by the last matching pair is returned as is.
        ArrayList<Store> liste = null;
        // vérification de "validité" des paramètres
        if((null != idOffer) && (!"".equals(idOffer))){
            if(null != liste_stores_offer){
                for(int i = 0; i < liste_stores_offer.size(); i++){
                    // Matched with idOffer.equals on the stored id, not through String.valueOf as
                    // in getOffer.
                    if(idOffer.equals(liste_stores_offer.get(i).getIdOffer())){
                        liste = liste_stores_offer.get(i).getListe_store();
                    }
                }
            }
            else{
                if(DEBUG)Log.i(TAG, "liste_stores_offer is null");
            }
        }
        else{
            if(DEBUG)Log.i(TAG, "erreur param : idOffer");
        }
        
        return liste;
    }
    
    
    /**
     * setListStoresOffer ajoute ou met à jour la liste des stores pour
     * un id d'offre spécifique
     */
    public void setListStoresOffer(ArrayList<Store> liste_store, String idOffer){
        // vérification de "validité" des paramètres
        if((null != liste_store) && (null != idOffer) && (!"".equals(idOffer))){
            // crée le nouveau StoreOffer
            StoresOffer storesOffer = new StoresOffer(liste_store, idOffer);
            
            // ajoute ce couple liste, id offre si pas encore fait
            if(null == getListStore(idOffer)){
                if(DEBUG)Log.i(TAG, "la liste de store n'est pas encore ajoutée pour cette offre");
                // getListStore found no list for this id, so the new pair is appended.
                liste_stores_offer.add(storesOffer);
            }
            else{
                // An existing pair is updated in place rather than replaced, so the StoresOffer
                // built above is not used on this path.
                if(DEBUG)Log.i(TAG, "la liste de store est deja ajoutée pour cette offre, MAJ, taille de liste offre a MAJ : " + liste_stores_offer.size());
                // met à jour la liste de store existante pour cette offre
                if(liste_stores_offer.size() < 1){
                    liste_stores_offer.add(storesOffer);
                }
                else{
                    // Every pair with this id gets the new list. For example, calling twice with
                    // idOffer "5" leaves one pair for "5" holding the second list.
                    for (int i = 0; i < liste_stores_offer.size(); i++) {
                        if(idOffer.equals(liste_stores_offer.get(i).getIdOffer())){
                            liste_stores_offer.get(i).setListe_store(liste_store);
                            if(DEBUG)Log.i(TAG, "Update liste stores for idOffer = " + idOffer);
                        }
                    }
                }
            }
        }
        else{
            // A null liste_store, or a null or empty idOffer, leaves the stored pairs unchanged.
            if(DEBUG)Log.i(TAG, "erreur param : liste_store or idOffer");
        }
    }
    
    
    /**
     * urlPub and dureePub are stored as given, with no conversion here, and initDatas clears both
     * to empty strings.
     */
    public String getUrlPub() {
        return urlPub;
    }
    
    public String getDureePub() {
        return dureePub;
    }

    public void setUrlPub(String url_pub) {
        this.urlPub = url_pub;
    }
    
    public void setDureePub(String duree_pub) {
        this.dureePub = duree_pub;
    }

    /**
     * Returns the stored list itself, so entries a caller changes or adds are what getOffer,
     * setOffer and setFavorite then search.
     */
    public ArrayList<Offer> getListe_offres_modr() {
        return liste_offres_modr;
    }

    public ArrayList<Offer> getListe_offres_trade() {
        return liste_offres_trade;
    }

    /**
     * Setting either list to null makes the id-based lookups above find nothing in both lists.
     */
    public void setListe_offres_modr(ArrayList<Offer> listeOffresEnCours) {
        liste_offres_modr = listeOffresEnCours;
    }

    public void setListe_offres_trade(ArrayList<Offer> listeOffresAVenir) {
        liste_offres_trade = listeOffresAVenir;
    }

    /**
     * The participation list is also returned as the stored object, and it stays set across
     * initDatas.
     */
    public ArrayList<Participation> getListe_participations_offers() {
        return liste_participations_offers;
    }

    public void setListe_participations_offers(ArrayList<Participation> listeParticipationsOffers) {
        liste_participations_offers = listeParticipationsOffers;
    }

    /**
     * Reads false on a fresh instance, because the constructor's initDatas overrides the
     * initializer.
     */
    public Boolean getDownloadLists() {
        return downloadLists;
    }

    public void setDownloadLists(Boolean downloadLists) {
        this.downloadLists = downloadLists;
    }
    
    public Boolean getDownloadParticipationsList() {
        return downloadParticipationsList;
    }

    public void setDownloadParticipationsList(Boolean downloadParticipationsList) {
        this.downloadParticipationsList = downloadParticipationsList;
    }
    
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * mqode, picture, sticker and stickers are separate strings with no link between sticker and
     * stickers. initDatas empties each of them.
     */
    public String getMqode() {
        return mqode;
    }

    public void setMqode(String mqode) {
        this.mqode = mqode;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public String getIdParticipation() {
        return idParticipation;
    }

    public void setIdParticipation(String idParticipation) {
        this.idParticipation = idParticipation;
    }

    public String getIg() {
        return ig;
    }

    public void setIg(String ig) {
        this.ig = ig;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    /**
     * Stored as given, with no check of the value. initDatas resets it and bic to empty strings.
     */
    public String getIban_valide() {
        return iban_valide;
    }

    public void setIban_valide(String ibanValide) {
        iban_valide = ibanValide;
    }

    public String getValide() {
        return valide;
    }

    public void setValide(String valide) {
        this.valide = valide;
    }

    
    public String getBic() {
        return bic;
    }


    
    public void setBic(String bic) {
        this.bic = bic;
    }


    
    /**
     * Each delivery address part is kept as its own string, stored as given by its setter and
     * cleared to "" by initDatas.
     */
    public String getDeliveryAddressFirstName() {
        return deliveryAddressFirstName;
    }


    
    public void setDeliveryAddressFirstName(String deliveryAddressFirstName) {
        this.deliveryAddressFirstName = deliveryAddressFirstName;
    }


    
    public String getDeliveryAddressLastName() {
        return deliveryAddressLastName;
    }


    
    public void setDeliveryAddressLastName(String deliveryAddressLastName) {
        this.deliveryAddressLastName = deliveryAddressLastName;
    }


    
    public String getDeliveryAddressDwelling() {
        return deliveryAddressDwelling;
    }


    
    public void setDeliveryAddressDwelling(String deliveryAddressDwelling) {
        this.deliveryAddressDwelling = deliveryAddressDwelling;
    }


    
    public String getDeliveryAddressNumber() {
        return deliveryAddressNumber;
    }


    
    public void setDeliveryAddressNumber(String deliveryAddressNumber) {
        this.deliveryAddressNumber = deliveryAddressNumber;
    }
    
    
    /**
     * @return the deliveryAddressTypeOfStreet
     */
    public String getDeliveryAddressTypeOfStreet() {
        return deliveryAddressTypeOfStreet;
    }


    
    /**
     * @param deliveryAddressTypeOfStreet the deliveryAddressTypeOfStreet to set
     */
    public void setDeliveryAddressTypeOfStreet(String deliveryAddressTypeOfStreet) {
        this.deliveryAddressTypeOfStreet = deliveryAddressTypeOfStreet;
    }


    public String getDeliveryAddressPostalCode() {
        return deliveryAddressPostalCode;
    }


    
    public void setDeliveryAddressPostalCode(String deliveryAddressPostalCode) {
        this.deliveryAddressPostalCode = deliveryAddressPostalCode;
    }


    
    public String getDeliveryAddressCity() {
        return deliveryAddressCity;
    }


    
    public void setDeliveryAddressCity(String deliveryAddressCity) {
        this.deliveryAddressCity = deliveryAddressCity;
    }


    
    public String getDeliveryAddressCountry() {
        return deliveryAddressCountry;
    }


    
    public void setDeliveryAddressCountry(String deliveryAddressCountry) {
        this.deliveryAddressCountry = deliveryAddressCountry;
    }

    
    /**
     * participationValide and valide are plain strings, both emptied by initDatas. Nothing in this
     * class sets them from the participation lookups.
     */
    public String getParticipationValide() {
        return participationValide;
    }

    
    public void setParticipationValide(String participationValide) {
        this.participationValide = participationValide;
    }

    
    /**
     * Returns null rather than an empty string until setConfirmation is called.
     */
    public String getConfirmation() {
        return confirmation;
    }

    
    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }


    
    /**
     * @return the liste_Liens
     */
    public ArrayList<Lien> getListeLiens() {
        return liste_liens;
    }


    
    /**
     * @param liste_Liens the liste_Liens to set
     */
    public void setListeLiens(ArrayList<Lien> liste_Liens) {
        this.liste_liens = liste_Liens;
    }


    /**
     * @return the liste_questionnaire
     */
    public ArrayList<Questionnaire> getListe_questionnaire() {
        // Returns the stored list. initDatas swaps it for a new empty list, so a caller holding
        // the old list keeps the old entries.
        return liste_questionnaire;
    }


    
    /**
     * @param listeQuestionnaire the liste_questionnaire to set
     */
    public void setListe_questionnaire(ArrayList<Questionnaire> listeQuestionnaire) {
        liste_questionnaire = listeQuestionnaire;
    }


    
    /**
     * The stored list is returned, and setListEan replaces it with whatever is passed, null
     * included.
     */
    public ArrayList<String> getListEan() {
        return listEan;
    }


    
    public void setListEan(ArrayList<String> listEan) {
        this.listEan = listEan;
    }


    
    public String getEan() {
        return ean;
    }


    
    public void setEan(String ean) {
        this.ean = ean;
    }


    
    /**
     * goodResponseQCM and goodResponseSondage are returned and replaced as whole lists, and
     * initDatas gives each a new empty list.
     */
    public ArrayList<String> getGoodResponseQCM() {
        return goodResponseQCM;
    }


    
    public void setGoodResponseQCM(ArrayList<String> goodResponseQCM) {
        this.goodResponseQCM = goodResponseQCM;
    }


    
    public ArrayList<String> getGoodResponseSondage() {
        return goodResponseSondage;
    }


    
    public void setGoodResponseSondage(ArrayList<String> goodResponseSondage) {
        this.goodResponseSondage = goodResponseSondage;
    }


    
    /**
     * packageCode, gameCode, ig and article are emptied by initDatas and otherwise change only
     * through their setters.
     */
    public String getPackageCode() {
        return packageCode;
    }


    
    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }


    
    public String getGameCode() {
        return gameCode;
    }


    
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }


    
    /**
     * An old message stays set until it is overwritten or clear drops the instance, because
     * initDatas does not reset these fields.
     */
    public String getMessageInfoPathLogo() {
        return messageInfoPathLogo;
    }


    
    public void setMessageInfoPathLogo(String messageInfoPathLogo) {
        this.messageInfoPathLogo = messageInfoPathLogo;
    }


    
    public String getMessageInfoLibelleTitre() {
        return messageInfoLibelleTitre;
    }


    
    public void setMessageInfoLibelleTitre(String messageInfoLibelleTitre) {
        this.messageInfoLibelleTitre = messageInfoLibelleTitre;
    }


    
    public String getMessageInfoLibelleMessage() {
        return messageInfoLibelleMessage;
    }


    
    public void setMessageInfoLibelleMessage(String messageInfoLibelleMessage) {
        this.messageInfoLibelleMessage = messageInfoLibelleMessage;
    }


    
    /**
     * The field is a boxed Double, so a setter can store null. initDatas turns it back into 0.0.
     */
    public Double getLatitude() {
        return latitude;
    }


    
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }


    
    public Double getLongitude() {
        return longitude;
    }


    
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

     
}
