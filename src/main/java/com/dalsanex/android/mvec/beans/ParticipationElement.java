/*
 * One labelled line of a participation view, with an index and a flag telling which image, if any,
 * to show beside it.
 */
package com.dalsanex.android.mvec.beans;

public class ParticipationElement {
	
	/**
	 * Allowed values of displayImg. The default constructor uses index -1 with NO_IMAGE, and the
	 * three-argument constructor stores img without checking it against these values.
	 */
	public final static int IMAGE_OK = 0;
	public final static int IMAGE_KO = 1;
	public final static int NO_IMAGE = -1;
	
	private int index;
	private String label;
	private int displayImg;
	
	public ParticipationElement(){
		
		this.index = -1;
		this.label = "";
		this.displayImg = NO_IMAGE;
		
	}
	
	public ParticipationElement(int i_index, String s_label, int img){
		
		this.index = i_index;
		this.label = s_label;
		this.displayImg = img;
		
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getDisplayImg() {
		return displayImg;
	}

	public void setDisplayImg(int displayImg) {
		this.displayImg = displayImg;
	}

}
