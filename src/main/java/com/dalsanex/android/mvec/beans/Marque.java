/*
 * Holds a brand's id, name and status as plain strings. All three are empty after construction, so
 * the getters return non-null until a setter stores null. The status is kept as text, not as a
 * boolean.
 */
package com.dalsanex.android.mvec.beans;

/**
 * Marque des habitudes d'achats, statut "1" choisie, "0" sinon.
 */
public class Marque {
	private String id_marque;
	private String nom_marque;
	private String statut_marque;

	// constructeur
	public Marque(){
		id_marque = "";
		nom_marque = "";
		statut_marque = "";
	}

	// get/set
	public String getId_marque() {
		return id_marque;
	}
	public void setId_marque(String id_marque) {
		this.id_marque = id_marque;
	}
	public String getNom_marque() {
		return nom_marque;
	}
	public void setNom_marque(String nom_marque) {
		this.nom_marque = nom_marque;
	}
	public String getStatut_marque() {
		return statut_marque;
	}
	public void setStatut_marque(String statut_marque) {
		this.statut_marque = statut_marque;
	}
}
