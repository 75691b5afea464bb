/*
 * Measurement unit with a display label, an identifier and a symbol; Shopping.getUnite finds the
 * identifier by matching the symbol.
 */
package com.dalsanex.android.mvec.beans;

public class Unite {
		private String label;
		private String id_unite;
		private String symbol;
		
		
		// constructeur
		public Unite(){
			// All three fields start as empty strings rather than null.
			label = "";
			id_unite = "";
			symbol = "";
		}
		
		// get/set
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getId_unite() {
			return id_unite;
		}
		public void setId_unite(String id_unite) {
			this.id_unite = id_unite;
		}
		public String getSymbol() {
			return symbol;
		}
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
}
