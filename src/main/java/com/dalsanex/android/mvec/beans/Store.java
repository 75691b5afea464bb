/*
 * Describes one shop location: name, address parts, chain grouping, coordinates, image path, mode
 * and distance, all held as text, plus a numeric store id. Every string starts empty, so getters
 * return "" rather than null until a setter stores something else.
 */
package com.dalsanex.android.mvec.beans;

public class Store {
	
	private String  nom_enseigne;
	private String 	adr_enseigne;
	private String  cp_enseigne;
	private String  ville_enseigne;
	private String  pays_enseigne;
	private String  type_enseigne;
	private String  groupe_enseigne;
	private String  enseigne_enseigne;
	/**
	 * Set at its declaration instead of in the constructor, which gives it the same empty default
	 * as the other strings.
	 */
	private String  enseigne_sous_enseigne = "";
	/**
	 * Coordinates are strings and nothing here parses them, so converting them to numbers, and
	 * handling a failed conversion, is left to the caller.
	 */
	private String  latitude_enseigne;
	private String  longitude_enseigne;
	private String  path_img_enseigne;
	/**
	 * This class has no fixed set of values for mode or distance; whatever text the caller passes
	 * is stored as is.
	 */
	private String  mode;
	private String  distance;
	/**
	 * The constructor does not set it, so it keeps Java's default of 0 until setStoreId is called.
	 */
	private int	storeId;
	
	public Store(){
		nom_enseigne   	  	   = "";
		adr_enseigne	       = "";
		cp_enseigne			   = "";
		ville_enseigne 		   = "";
		pays_enseigne		   = "";
		type_enseigne		   = "";
		groupe_enseigne		   = "";
		enseigne_enseigne      = "";
		latitude_enseigne      = "";
		longitude_enseigne     = "";
		path_img_enseigne	   = "";
		mode				   = "";
		distance			   = "";
	}

	public String getNom_enseigne() {
		return nom_enseigne;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getAdr_enseigne() {
		return adr_enseigne;
	}

	public String getCp_enseigne() {
		return cp_enseigne;
	}

	public String getVille_enseigne() {
		return ville_enseigne;
	}

	public String getPays_enseigne() {
		return pays_enseigne;
	}

	public String getType_enseigne() {
		return type_enseigne;
	}

	public String getGroupe_enseigne() {
		return groupe_enseigne;
	}

	public String getEnseigne_enseigne() {
		return enseigne_enseigne;
	}

	public String getLatitude_enseigne() {
		return latitude_enseigne;
	}

	public String getLongitude_enseigne() {
		return longitude_enseigne;
	}

	public String getPath_img_enseigne() {
		return path_img_enseigne;
	}

	public void setNom_enseigne(String nomEnseigne) {
		nom_enseigne = nomEnseigne;
	}

	public void setAdr_enseigne(String adrEnseigne) {
		adr_enseigne = adrEnseigne;
	}

	public void setCp_enseigne(String cpEnseigne) {
		cp_enseigne = cpEnseigne;
	}

	public void setVille_enseigne(String villeEnseigne) {
		ville_enseigne = villeEnseigne;
	}

	public void setPays_enseigne(String paysEnseigne) {
		pays_enseigne = paysEnseigne;
	}

	public void setType_enseigne(String typeEnseigne) {
		type_enseigne = typeEnseigne;
	}

	public void setGroupe_enseigne(String groupeEnseigne) {
		groupe_enseigne = groupeEnseigne;
	}

	public void setEnseigne_enseigne(String enseigneEnseigne) {
		enseigne_enseigne = enseigneEnseigne;
	}

	public void setLatitude_enseigne(String latitudeEnseigne) {
		latitude_enseigne = latitudeEnseigne;
	}

	public void setLongitude_enseigne(String longitudeEnseigne) {
		longitude_enseigne = longitudeEnseigne;
	}

	public void setPath_img_enseigne(String pathImgEnseigne) {
		path_img_enseigne = pathImgEnseigne;
	}

	public String getEnseigne_sous_enseigne() {
		return enseigne_sous_enseigne;
	}

	public void setEnseigne_sous_enseigne(String enseigne_sous_enseigne) {
		this.enseigne_sous_enseigne = enseigne_sous_enseigne;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
}
