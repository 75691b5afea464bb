/*
 * Holds a title and a URL, both empty at first; the class has setters but no getters.
 */
package com.dalsanex.android.mvec.beans;

/**
 * Lien retourne par une participation.
 */
public class Lien {
	private String titre;
	private String url;

	// constructeur
	public Lien(){
		titre = "";
		url = "";
	}

	// get/set
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
