/*
 * Holds one shopping-list section: its id, label, colour and products. The constructor sets every
 * string to empty and the list to a new empty list, so the getters return non-null values until a
 * setter stores null.
 */
package com.dalsanex.android.mvec.beans;

import java.util.ArrayList;

/**
 * Rayon de la liste de courses, couleur au format "#RRGGBB".
 */
public class Category {
	private String id_category;
	private String label;
	private String color;
	private ArrayList<Product> list_product;

	// constructeur
	public Category(){
		id_category = "";
		label = "";
		color = "";
		list_product = new ArrayList<Product>();
	}

	// get/set
	public String getId_category() {
		return id_category;
	}
	public void setId_category(String id_category) {
		this.id_category = id_category;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * Returns the live list, not a copy, so adding a product to it changes this category.
	 */
	public ArrayList<Product> getList_product() {
		return list_product;
	}
	public void setList_product(ArrayList<Product> list_product) {
		this.list_product = list_product;
	}
}
