/*
 * Holds one shopping-list row; the same class serves both products and category headers, told
 * apart by type. All strings start empty and type starts at 0, so a new Product is a plain
 * product. Quantity is kept as text, so nothing here checks it is numeric.
 */
package com.dalsanex.android.mvec.beans;

/**
 * Produit de la liste de courses. type 0 : un produit, type 1 : l'entete d'une categorie (id_product porte alors sa couleur).
 */
public class Product {
	private String label;
	/**
	 * Read this field according to type: a header row puts its colour here instead of a product
	 * id.
	 */
	private String id_product;
	private String quantity;
	private String id_unite;
	private String symbol_unite;
	private String color;
	private String id_category;
	private boolean raye;
	/**
	 * setType accepts any int; only 0 and 1 carry meaning according to the class comment.
	 */
	private int type;

	// constructeur
	public Product(){
		label = "";
		id_product = "";
		quantity = "";
		id_unite = "";
		symbol_unite = "";
		color = "";
		id_category = "";
		raye = false;
		type = 0;
	}

	// get/set
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getId_product() {
		return id_product;
	}
	public void setId_product(String id_product) {
		this.id_product = id_product;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getId_unite() {
		return id_unite;
	}
	public void setId_unite(String id_unite) {
		this.id_unite = id_unite;
	}
	public String getSymbol_unite() {
		return symbol_unite;
	}
	public void setSymbol_unite(String symbol_unite) {
		this.symbol_unite = symbol_unite;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getId_category() {
		return id_category;
	}
	public void setId_category(String id_category) {
		this.id_category = id_category;
	}
	public boolean getRaye() {
		return raye;
	}
	public void setRaye(boolean raye) {
		this.raye = raye;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
