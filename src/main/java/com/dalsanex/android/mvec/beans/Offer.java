/*
 * Holds one promotional operation as plain state, filled field by field through setters. One group
 * of fields is used when operations are shown in a list and a second group when a single operation
 * is shown in detail. The constructor sets every text field to an empty string and the id, type
 * and mode to -1, so an unfilled instance can be told apart from a filled one. The barcode and
 * screen lists start null and only exist once their setters have been called.
 */
package com.dalsanex.android.mvec.beans;

import java.util.ArrayList;

public class Offer {

	/**
	 * Values expected in offerMode; the constructor's -1 matches neither of them, so it marks an
	 * offer whose mode was never set.
	 */
	public static final int MODE_OFFER_NOW = 0;
	public static final int MODE_OFFER_IN_FUTURE = 1;
	
	
	/**
	 * Stays -1 until a caller assigns the real operation id after construction.
	 */
	private int idOperation;
	
	// affichage liste des operations
	private String pathVisuelListeOffreOperation;
	private String titreOperation;
	private String accrocheOperation;
	/**
	 * Start and end of the operation are kept as raw text; nothing here parses or compares them,
	 * so any date format passes through unchanged.
	 */
	private String debutOperation;
	private String finOperation;
	/**
	 * These are kept as ints defaulting to 0, and the setters enforce no range on them.
	 */
	private int favori;
	private int derniersInstant;
	private int nbParticipationRestant;
		
	// affichage une operation
	private String pathPubOperation;
	private String pathTTDureeOperation;
	private String pathVisuelPresentationOperation;
	private String pathVisuelDescriptionOperation;
	private String modaliteOperation;
	private String pathVisuelProduitOperation;
	private String descriptifProduitOperation;
	private String modalitesCompleteOperation;
	/**
	 * Left null by the constructor, unlike the string fields, so callers of getListeGencode and
	 * getListeEcran must handle null until the setters have run.
	 */
	private ArrayList<String> listeGencode;
	private ArrayList<String> listeEcran;
	/**
	 * Both default to -1; type has no named constants here, while offerMode is meant to take
	 * MODE_OFFER_NOW or MODE_OFFER_IN_FUTURE.
	 */
	private int type;
	private int offerMode;
	
	
	public Offer(){
		idOperation = -1;
	
		pathVisuelListeOffreOperation = "";
		titreOperation = "";
		accrocheOperation = "";
		debutOperation = "";
		finOperation = "";
		favori = 0;
		derniersInstant = 0;
		nbParticipationRestant = 0;
		
		pathPubOperation = "";
		pathTTDureeOperation = "";
		pathVisuelPresentationOperation = "";
		pathVisuelDescriptionOperation = "";
		modaliteOperation = "";
		pathVisuelProduitOperation = "";
		descriptifProduitOperation = "";
		modalitesCompleteOperation = "";
		type = -1;
		offerMode = -1;
	}

	public int getIdOperation() {
		return idOperation;
	}

	public void setIdOperation(int idOperation) {
		this.idOperation = idOperation;
	}

	public String getPathVisuelListeOffreOperation() {
		return pathVisuelListeOffreOperation;
	}

	public void setPathVisuelListeOffreOperation(
			String pathVisuelListeOffreOperation) {
		this.pathVisuelListeOffreOperation = pathVisuelListeOffreOperation;
	}

	public String getTitreOperation() {
		return titreOperation;
	}

	public void setTitreOperation(String titreOperation) {
		this.titreOperation = titreOperation;
	}

	public String getAccrocheOperation() {
		return accrocheOperation;
	}

	public void setAccrocheOperation(String accrocheOperation) {
		this.accrocheOperation = accrocheOperation;
	}

	public String getDebutOperation() {
		return debutOperation;
	}

	public void setDebutOperation(String debutOperation) {
		this.debutOperation = debutOperation;
	}

	public String getFinOperation() {
		return finOperation;
	}

	public void setFinOperation(String finOperation) {
		this.finOperation = finOperation;
	}

	public int getFavori() {
		return favori;
	}

	public void setFavori(int favori) {
		this.favori = favori;
	}

	public int getDerniersInstant() {
		return derniersInstant;
	}

	public void setDerniersInstant(int derniersInstant) {
		this.derniersInstant = derniersInstant;
	}

	public int getNbParticipationRestant() {
		return nbParticipationRestant;
	}

	public void setNbParticipationRestant(int nbParticipationRestant) {
		this.nbParticipationRestant = nbParticipationRestant;
	}

	public String getPathPubOperation() {
		return pathPubOperation;
	}

	public void setPathPubOperation(String pathPubOperation) {
		this.pathPubOperation = pathPubOperation;
	}

	public String getPathTTDureeOperation() {
		return pathTTDureeOperation;
	}

	public void setPathTTDureeOperation(String pathTTDureeOperation) {
		this.pathTTDureeOperation = pathTTDureeOperation;
	}

	public String getPathVisuelPresentationOperation() {
		return pathVisuelPresentationOperation;
	}

	public void setPathVisuelPresentationOperation(
			String pathVisuelPresentationOperation) {
		this.pathVisuelPresentationOperation = pathVisuelPresentationOperation;
	}

	public String getPathVisuelDescriptionOperation() {
		return pathVisuelDescriptionOperation;
	}

	public void setPathVisuelDescriptionOperation(
			String pathVisuelDescriptionOperation) {
		this.pathVisuelDescriptionOperation = pathVisuelDescriptionOperation;
	}

	public String getModaliteOperation() {
		return modaliteOperation;
	}

	public void setModaliteOperation(String modaliteOperation) {
		this.modaliteOperation = modaliteOperation;
	}

	public String getPathVisuelProduitOperation() {
		return pathVisuelProduitOperation;
	}

	public void setPathVisuelProduitOperation(String pathVisuelProduitOperation) {
		this.pathVisuelProduitOperation = pathVisuelProduitOperation;
	}

	public String getDescriptifProduitOperation() {
		return descriptifProduitOperation;
	}

	public void setDescriptifProduitOperation(String descriptifProduitOperation) {
		this.descriptifProduitOperation = descriptifProduitOperation;
	}

	public String getModalitesCompleteOperation() {
		return modalitesCompleteOperation;
	}

	public void setModalitesCompleteOperation(String modalitesCompleteOperation) {
		this.modalitesCompleteOperation = modalitesCompleteOperation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOfferMode() {
		return offerMode;
	}

	public void setOfferMode(int offerMode) {
		this.offerMode = offerMode;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes the caller makes show up in
	 * this offer; returns null if setListeGencode was never called.
	 */
	public ArrayList<String> getListeGencode() {
		return listeGencode;
	}

	public ArrayList<String> getListeEcran() {
		return listeEcran;
	}

	public void setListeGencode(ArrayList<String> listeGencode) {
		this.listeGencode = listeGencode;
	}

	public void setListeEcran(ArrayList<String> listeEcran) {
		this.listeEcran = listeEcran;
	}
}
