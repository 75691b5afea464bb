/*
 * Holds three strings for an enseigne (id_enseigne, nom_enseigne and statut_enseigne), filled
 * through the constructor or setters and read through getters.
 */
package com.dalsanex.android.mvec.beans;

public class EnseigneInformation {

	private String id_enseigne = "";
	private String nom_enseigne = "";
	private String statut_enseigne = "";
	
	/**
	 * Leaves all three fields as empty strings.
	 */
	public EnseigneInformation(){}
	
	/**
	 * Assigns the arguments as given, so null arguments replace the empty-string defaults with
	 * null.
	 */
	public EnseigneInformation(
			String s_id_enseigne,
			String s_nom_enseigne,
			String s_statut_enseigne
			){
		
		id_enseigne = s_id_enseigne;
		nom_enseigne = s_nom_enseigne;
		statut_enseigne = s_statut_enseigne;
	}

	public String getId_enseigne() {
		return id_enseigne;
	}

	public void setId_enseigne(String id_enseigne) {
		this.id_enseigne = id_enseigne;
	}

	public String getNom_enseigne() {
		return nom_enseigne;
	}

	public void setNom_enseigne(String nom_enseigne) {
		this.nom_enseigne = nom_enseigne;
	}

	public String getStatut_enseigne() {
		return statut_enseigne;
	}

	public void setStatut_enseigne(String statut_enseigne) {
		this.statut_enseigne = statut_enseigne;
	}
	
	
}
