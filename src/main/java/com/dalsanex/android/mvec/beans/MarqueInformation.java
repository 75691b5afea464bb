package com.dalsanex.android.mvec.beans;

import java.util.ArrayList;

/**
 * Groups a list of Marque under one category and one colour.
 */
public class MarqueInformation
{
	private String	categorie_marque;
	private String	couleur;
	private ArrayList<Marque> listeMarques;
	
	public MarqueInformation()
	{
		categorie_marque = "";
		couleur = "";
		listeMarques = new ArrayList<Marque>();
	}
	
	/**
	 * The list is kept as passed, not copied, so the caller and this object share it. A null list
	 * makes addMarque throw.
	 */
	public MarqueInformation(String s_categorie_marque, String s_couleur, ArrayList<Marque> l_listeMarques)
	{
		categorie_marque   = s_categorie_marque;
		couleur			   = s_couleur;
		listeMarques 	   = l_listeMarques;
	}
	
	/**
	 * @return the categorie_marque
	 */
	public String getCategorie_marque() {
		return categorie_marque;
	}
	/**
	 * @param categorie_marque the categorie_marque to set
	 */
	public void setCategorie_marque(String categorie_marque) {
		this.categorie_marque = categorie_marque;
	}
	/**
	 * @return the couleur
	 */
	public String getCouleur() {
		return couleur;
	}
	/**
	 * @param couleur the couleur to set
	 */
	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}
	/**
	 * @return the listeMarques
	 */
	public ArrayList<Marque> getListeMarques() {
		return listeMarques;
	}
	/**
	 * @param listeMarques the listeMarques to set
	 */
	public void setListeMarques(ArrayList<Marque> listeMarques) {
		this.listeMarques = listeMarques;
	}
	
	/**
	 * Appends to the list held now. Duplicates are kept.
	 */
	public void addMarque(Marque marque){
		listeMarques.add(marque);
	}
}
