/*
 * Keeps one shared shopping list in memory: categories that each hold products, plus the known
 * measurement units and some sync display texts. getInstance creates the single instance on first
 * use. Lookups, additions and removals walk the categories by id, and the two counters scan every
 * product in every category. nb_products is stored rather than computed on read, so
 * updateNbProduct must be called after the list changes for it to be current.
 */
package com.dalsanex.android.mvec.beans;

import android.util.Log;

import com.dalsanex.android.mvec.Config;

import java.util.ArrayList;

public class Shopping {
	
	private static String TAG;
	// attributs
	private static Shopping shopping = null;
	
	private String nb_products;		
	private ArrayList<Category> shopping_list; //categorie
	private ArrayList<Unite> unite_list;//liste pour les unites(gr, mg , ...)
	private String synchro_picto;
	private String synchro_label;
	private String synchro_title;	
	private Boolean bool_alpha;
	
	// constructeur
	private Shopping() {
		initShopping();
	}
	
	// fonctions
	public static Shopping getInstance() {
		// Set before the first construction so that the log in initShopping, reached from the
		// constructor, has a tag; it is reassigned on every call.
		TAG = Shopping.class.toString();
		if (shopping == null) {
			shopping = new Shopping();
		}
		return shopping;
	}
	
	/**
	 * Resets the current instance and then drops it, so the next getInstance builds a fresh one;
	 * any reference taken before clear still points at the reset old object.
	 */
	public void clear() {
		initShopping();
		shopping = null;
	}
	
	/**
	 * Allocates new lists rather than emptying the old ones, so lists obtained earlier through the
	 * getters keep their contents.
	 */
	public void initShopping() {
		if (Config.HCNX_DEBUG) Log.i(TAG, "initShopping");		
		this.nb_products = "0";
		this.shopping_list = new ArrayList<Category>();
		this.unite_list = new ArrayList<Unite>();
		this.synchro_picto = "";
		this.synchro_label = "";
		this.synchro_title = "";
		this.bool_alpha = false;
	}
	
	/**
	 * Donne le produit correspondant à l'id id_product
	 */
	public Product getProduct(String id_product){
		// Returns the first product whose id equals id_product, scanning categories and then
		// products in order; returns null when nothing matches, including when id_product is null.
		if (shopping_list != null){
			for (int i = 0; i < shopping_list.size(); i++){
				for (int j = 0; j < shopping_list.get(i).getList_product().size(); j++) {
					if (((Product) shopping_list.get(i).getList_product().get(j)).getId_product().equals(id_product)) {
						return (Product) shopping_list.get(i).getList_product().get(j);
					}
				}
			}
		}
		return null;
	}
	/**
	 * Ajoute produit a la liste de courses
	 */
	public Boolean addProduct(Product product, String idCategory) {
		// Appends the product to every category whose id equals idCategory and returns true if at
		// least one matched; returns false for null arguments or an unknown category.
		Boolean bool = false;
		if (product == null || idCategory == null) {
			if (Config.HCNX_DEBUG) Log.i(TAG, "product or idCategory is null");
		} else {
			for (int i = 0; i < shopping_list.size(); i++) {
				if(shopping_list.get(i).getId_category().equals(idCategory)) {
					shopping_list.get(i).getList_product().add(product);
					bool = true;
				}
			}
		}
		return bool;
	}
	
	public Boolean removeProduct(String idProduct, String idCategory) {
		// Searches only the categories whose id equals idCategory and returns true if a product
		// with idProduct was removed; nb_products is not updated here.
		Boolean bool = false;
		if (idProduct == null || idCategory == null) {
			if (Config.HCNX_DEBUG) Log.i(TAG, "idProduct or idCategory is null");
		} else {
			for (int i = 0; i < shopping_list.size(); i++) {
				if (shopping_list.get(i).getId_category().equals(idCategory)) {
					for (int j = 0; j < shopping_list.get(i).getList_product().size(); j++) {
						if (((Product) shopping_list.get(i).getList_product().get(j)).getId_product().equals(idProduct)) {
							shopping_list.get(i).getList_product().remove(j);
							bool = true;
						}
					}
				}
			}
		}
		return bool;
	}
	/**
	 * get un id_unite en fonction de sa valeur
	 */
	public String getUnite(String symbol){
		// Returns the id of the first unit whose symbol equals the given symbol, or null when none
		// matches.
		if (unite_list != null){
			for (int i = 0; i < unite_list.size(); i++){
				if (unite_list.get(i).getSymbol().equals(symbol)) {
					return unite_list.get(i).getId_unite();
				}
			}
		}
		return null;
	}
	
	// get/set
	public String getNb_products() {
		return nb_products;
	}

	public void setNb_products(String nb_products) {
		this.nb_products = nb_products;
	}
	
	public ArrayList<Category> getShopping_list() {
		return shopping_list;
	}

	public void setShopping_list(ArrayList<Category> shopping_list) {
		this.shopping_list = shopping_list;
	}
	
	public ArrayList<Unite> getUnite_list() {
		return unite_list;
	}

	public void setUnite_list(ArrayList<Unite> unite_list) {
		this.unite_list = unite_list;
	}

	public String getSynchro_picto() {
		return synchro_picto;
	}

	public void setSynchro_picto(String synchro_picto) {
		this.synchro_picto = synchro_picto;
	}

	public String getSynchro_title() {
		return synchro_title;
	}

	public void setSynchro_title(String synchro_title) {
		this.synchro_title = synchro_title;
	}

	public String getSynchro_label() {
		return synchro_label;
	}

	public void setSynchro_label(String synchro_label) {
		this.synchro_label = synchro_label;
	}

	public Boolean getBool_alpha() {
		return bool_alpha;
	}

	public void setBool_alpha(Boolean bool_alpha) {
		this.bool_alpha = bool_alpha;
	}
	
	// Update du nombre de produits dans la liste de courses
	public void updateNbProduct() {
		// Counts the products whose raye flag is false, meaning not struck off; for example,
		// categories of 3 and 2 products with 1 struck give "4".
		int nb = 0;
		for (int i = 0; i < shopping_list.size(); i++) {
			for (int j = 0; j < shopping_list.get(i).getList_product().size(); j++) {
				Product product = (Product) shopping_list.get(i).getList_product().get(j);
				if (!product.getRaye()) {
					nb++;
				}
			}
		}
		nb_products = String.valueOf(nb);
	}
	
	// Get du nombre de produits raye dans la liste de courses
	public int getNbStriped() {
		// Counts struck products with the same scan; added to updateNbProduct's result, it gives
		// the total product count if nothing changed in between.
		int nb = 0;
		for (int i = 0; i < shopping_list.size(); i++) {
			for (int j = 0; j < shopping_list.get(i).getList_product().size(); j++) {
				Product product = (Product) shopping_list.get(i).getList_product().get(j);
				if (product.getRaye()) {
					nb++;
				}
			}
		}
		return nb;
	}		
}
