/*
 * Carries one user participation in an offer: its status text, the bank account reference entered
 * for it and a logo path, all held as strings and filled through setters. The constructor and the
 * field initializer set every string to empty and type to -1. No getter returns null unless a
 * setter stored null.
 */
package com.dalsanex.android.mvec.beans;

public class Participation {
	
	/**
	 * The offer identifier is held as a String here, while Offer stores its own id as an int, so
	 * code linking the two must convert between them.
	 */
	private String idOffer;
	private String idParticipation;
	private String titreOffre;
	private String accrocheOffre;
	
	/**
	 * The status is kept both as an identifier and as display text; the two are set independently,
	 * and nothing in this class keeps them consistent.
	 */
	private String idStatutParticipation;
	private String statutParticipation;
	private String detailParticipation;
	
	private String iban;
	private String pathLogoParticipation = "";
	/**
	 * -1 marks a participation whose type was never set.
	 */
	private int type;
	
	public Participation(){
		
		this.idOffer = "";
		this.idParticipation = "";
		this.titreOffre = "";
		this.accrocheOffre = "";
		
		this.idStatutParticipation = "";
		this.statutParticipation = "";
		this.detailParticipation = "";
		this.iban = "";
		this.type = -1;
	}

	public String getIdOffer() {
		return idOffer;
	}

	public void setIdOffer(String idOffer) {
		this.idOffer = idOffer;
	}

	public String getIdParticipation() {
		return idParticipation;
	}

	public void setIdParticipation(String idParticipation) {
		this.idParticipation = idParticipation;
	}

	public String getTitreOffre() {
		return titreOffre;
	}

	public void setTitreOffre(String titreOffre) {
		this.titreOffre = titreOffre;
	}

	public String getAccrocheOffre() {
		return accrocheOffre;
	}

	public void setAccrocheOffre(String accrocheOffre) {
		this.accrocheOffre = accrocheOffre;
	}

	public String getIdStatutParticipation() {
		return idStatutParticipation;
	}

	public void setIdStatutParticipation(String idStatutParticipation) {
		this.idStatutParticipation = idStatutParticipation;
	}

	public String getStatutParticipation() {
		return statutParticipation;
	}

	public void setStatutParticipation(String statutParticipation) {
		this.statutParticipation = statutParticipation;
	}

	public String getDetailParticipation() {
		return detailParticipation;
	}

	public void setDetailParticipation(String detailParticipation) {
		this.detailParticipation = detailParticipation;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getPathLogoParticipation() {
		return pathLogoParticipation;
	}

	public void setPathLogoParticipation(String pathLogoParticipation) {
		this.pathLogoParticipation = pathLogoParticipation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
