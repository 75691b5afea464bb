/*
 * Edits the shopping list held by the Shopping singleton, a list of categories that each hold a
 * product list, and mirrors each change to the server through an async task. addProduct appends a
 * product to the category with a matching id and sends its label; deleteProduct removes products
 * with a given id and sends that id. debugList logs the whole list in debug builds. The static
 * fields are scratch state that each call overwrites.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import android.content.Context;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.webservices.async_task.AjoutProduit_AsyncTask;
import com.dalsanex.android.mvec.webservices.async_task.SuppProduit_AsyncTask;

import java.util.ArrayList;

public class ShoppingController{

	private static final String 			TAG = ShoppingController.class.toString();
	
	private static Shopping					shopping = null;
	private static ArrayList<Category>		category_list = null;
	private static ArrayList<Product>		product_list = null;
	private static Product 					product = null;
	
	//COMMANDS
	
	/**
	 * Ajout d'un produit
	 * @param context
	 * @param product : un produit
	 * @param category_id : id de la catégorie
	 */
	public static void addProduct(Context context,Product product, String category_id){
		
		shopping = Shopping.getInstance();
		
		// A null shopping instance, product or category id returns with no change and no server
		// call.
		if(shopping!=null && product!=null && category_id!=null){
			
			category_list = shopping.getShopping_list();
			
			if(category_list!=null){
				
				for(int i=0;i<category_list.size();i++){
					
					// Only the first category with this id and a non-null product list gets the
					// product; a matching category whose list is null is passed over and the
					// search goes on.
					if(category_list.get(i).getId_category().equals(category_id)){
						product_list = category_list.get(i).getList_product();
						
						if(product_list!=null){
							product_list.add(product);
							category_list.get(i).setList_product(product_list);
							break;
						}
					}	
				}
				shopping.setShopping_list(category_list);
			}else return;
			
			// The server task runs once the category list exists, whether or not a category
			// matched.
			new AjoutProduit_AsyncTask(context).execute(product.getLabel());
			
		}else return;
	}
	
	public static void updateProduct(Product product){
		
	}
	
	public static Product deleteProduct(Context context, String id_product){
		
		shopping = Shopping.getInstance();
		// Reset on each call, so a call that removes nothing returns null.
		product = null;
		
		if(shopping!=null && id_product!= null){
			
			category_list = shopping.getShopping_list();
			
			if(category_list!=null){
				for(int i=0;i<category_list.size();i++){
					
					product_list = category_list.get(i).getList_product();
					
					// Within each category only the first product with this id is removed before
					// moving on to the next category; if several categories hold it, the returned
					// product is the last one removed.
					for(int j=0;j<product_list.size();j++){
						if(id_product.equals(product_list.get(j).getId_product())){
							
							product = product_list.remove(j);
							
							category_list.get(i).setList_product(product_list);
							
							break;
						}
					}
					
				}
				shopping.setShopping_list(category_list);
			}else return product;
			
			// The server delete is sent with the id once the category list exists, whether or not
			// anything was removed locally.
			new SuppProduit_AsyncTask(context).execute(id_product);
		}else return product;
		
		return product;
	}
	
	public static void deleteStripedProducts(){
		
	}
	
	/**
	 * Affiche dans le terminal l'intégralité de la liste de course
	 */
	public static void debugList(){
		
		shopping = Shopping.getInstance();
		
		if(shopping!=null){
			category_list = shopping.getShopping_list();
			
			if(category_list!=null){
				for(int i=0;i<category_list.size();i++){
					
					if(Config.HCNX_DEBUG)Log.i(TAG, "category : " 		+ category_list.get(i).getLabel());
					if(Config.HCNX_DEBUG)Log.i(TAG, "id_c : " 			+ category_list.get(i).getId_category());
					if(Config.HCNX_DEBUG)Log.i(TAG, "color_c : " 		+ category_list.get(i).getColor());
					if(Config.HCNX_DEBUG)Log.i(TAG, "nb_product_c : " 	+ category_list.get(i).getList_product().size());
									
					product_list = category_list.get(i).getList_product();
					
					for(int j=0;j<product_list.size();j++){
						
						if(Config.HCNX_DEBUG)Log.i(TAG, "product : " 		+ product_list.get(j).getLabel());
						if(Config.HCNX_DEBUG)Log.i(TAG, "id_p : " 			+ product_list.get(j).getId_product());
						if(Config.HCNX_DEBUG)Log.i(TAG, "color_p : " 		+ product_list.get(j).getColor());
						if(Config.HCNX_DEBUG)Log.i(TAG, "quantity : " 		+ product_list.get(j).getQuantity());
						if(Config.HCNX_DEBUG)Log.i(TAG, "unite : " 		+ product_list.get(j).getSymbol_unite());
						if(Config.HCNX_DEBUG)Log.i(TAG, "id_u : " 			+ product_list.get(j).getId_unite());
						if(Config.HCNX_DEBUG)Log.i(TAG, "raye : " 			+ product_list.get(j).getRaye());
					}
				}
			}
		}
	}
}
