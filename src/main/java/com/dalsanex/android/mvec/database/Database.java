/*
 * Stores one user record, the row with ID 0 in table USER holding CON_ID, EMAIL and PASSWORD, in
 * the SQLite database "MVEC" through a lazily created singleton. Every public method opens the
 * shared static handle, runs one query or update, and closes it again. Each update method first
 * calls initUser to insert the ID-0 row with default values, then updates columns of that row. The
 * select methods return an empty string when the row is missing or any error occurs.
 */
package com.dalsanex.android.mvec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalsanex.android.mvec.Config;

public class Database {
	
	/**
	 * Assigned only in the constructor, so it stays null until the first getInstance call.
	 */
	private static String TAG;

	/**
	 * Overwritten on every getInstance call, while the helper keeps the context from the first
	 * call.
	 */
	public static Context mContext;

	private static final int DATA_BASE_VERSION = 1;
	private static final String DATA_BASE_NAME = "MVEC";

	private static Database myBdd = null;
	/**
	 * One handle shared by all methods; each method opens it, uses it and closes it before
	 * returning.
	 */
	private static SQLiteDatabase bdd; 
	private static MVEC_SQLite mvec_sqlite;
	
	private Database(Context context){
		mvec_sqlite = new MVEC_SQLite(context,DATA_BASE_NAME, null, DATA_BASE_VERSION);
		TAG = Database.class.toString();
	}
	
	/**
	 * The first call builds the helper with name "MVEC" and version 1; later calls return the same
	 * instance and only replace mContext.
	 */
	public static Database getInstance(Context context){
		mContext = context;
		if (myBdd == null){
			myBdd = new Database(context);
			if(Config.HCNX_DEBUG)Log.i(TAG, "création objet DataBase");
		}
		return myBdd;
	}
	/**
	 * A SQLiteException from the helper propagates to the caller's catch block, which closes the
	 * handle.
	 */
	private void openWritableDatabase() throws SQLiteException{
		if(mvec_sqlite != null){
			bdd = mvec_sqlite.getWritableDatabase();	
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG, "mvec_SQLite is null");
		}					 
	}
	private static void openReadableDatabase() throws SQLiteException{
		if(mvec_sqlite != null){
			bdd = mvec_sqlite.getReadableDatabase();
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG, "merciqui_SQLite is null");
		}
	}
	private static void close(){
		if(bdd != null){
			bdd.close();	
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG, "bdd is null");
		}
	}

	/**
	 * Initialise la base de données pour 
	 * les utilisateurs.
	 */
	private void initUser(){
		// Seeds the ID-0 row with CON_ID "0" and an empty email and password; failures are
		// swallowed, so the caller's update still runs afterwards.
		try{
			openWritableDatabase();
			ContentValues values = new ContentValues();
			if(bdd != null){
				values.put("ID", 0);
				values.put("CON_ID", "0");
				values.put("EMAIL", "");
				values.put("PASSWORD", "");
				bdd.insert("USER", null, values);
				close();	
			}else{
				if(Config.HCNX_DEBUG)Log.i(TAG, "bdd is null");
			}
		}catch(Exception e){
			close();
		}
	}
	/**
	 * Retourne l'identifiant associé à l'instance
	 * de l'application.
	 * @return identifiant de l'utilisateur
	 */
	public String selectIdMemb(){
		String idMemb = "";
		Cursor c = null; 
		try{
			openReadableDatabase();
			// The projection fixes the column order, so index 1 is CON_ID, 2 is EMAIL and 3 is
			// PASSWORD; the filter selects the ID-0 row.
			c = bdd.query(
					"USER",  
					new String[] {"ID", "CON_ID", "EMAIL", "PASSWORD"} , 
					"ID LIKE \"0\"",  
					null, 
					null, 
					null, 
					null
			);
			// With no row, the cursor and database are closed here and again just below, and the
			// result stays "".
			if(c.getCount() == 0){
				c.close();
				close();
			}else{
				c.moveToFirst();
				// Only the first matching row is read.
				idMemb = c.getString(1);
			}
			c.close();
			close();
		}catch(Exception e){
			if(c != null)c.close();
			close();
		}
		return idMemb;
	}
	/**
	 * Associe un identifiant à l'instance
	 * de l'application.
	 * @param id L'identifiant
	 */
	public void updateIdMemb(String id){
		// The row is seeded first so the update has a row to match; an update matching no row
		// changes nothing.
		initUser();
		try{
			openWritableDatabase();
			ContentValues valeurs = new ContentValues();
			valeurs.put("CON_ID", id);
			bdd.update("USER", valeurs, "ID LIKE \"0\"", null);
			close();	
		}catch(Exception e){
			close();
		}
	}

	public String selectEmail(){
		String email = "";
		Cursor c = null;
		try{
			openReadableDatabase();
			c = bdd.query(
					"USER",  
					new String[] {"ID", "CON_ID", "EMAIL", "PASSWORD"} , 
					"ID LIKE \"0\"",  
					null, 
					null, 
					null, 
					null
			);
			if(c.getCount() == 0){
				c.close();
				close();
			}else{
				c.moveToFirst();
				// Column index 2 is EMAIL in the projection above.
				email = c.getString(2);
			}
			c.close();
			close();
		}catch(Exception e){
			if(c != null)c.close();
			close();
		}
		return email;
	}
	/**
	 * Associe un email à l'instance
	 * de l'application.
	 * @param email L'email
	 */
	public void updateEmail(String email){

		initUser();
		try{
			openWritableDatabase();
			ContentValues valeurs = new ContentValues();
			valeurs.put("EMAIL", email);
			bdd.update("USER", valeurs, "ID LIKE \"0\"", null);
			close();
		}catch(Exception e){
			close();
		}
	}
	public String selectPassword(){
		String password = "";
		Cursor c = null;
		try{
			openReadableDatabase();
			c = bdd.query(
					"USER",  
					new String[] {"ID", "CON_ID", "EMAIL", "PASSWORD"} , 
					"ID LIKE \"0\"",  
					null, 
					null, 
					null, 
					null
			);
			if(c.getCount() == 0){
				c.close();
				close();
			}else{
				c.moveToFirst();
				// Column index 3 is PASSWORD in the projection above.
				password = c.getString(3);
			}
			c.close();
			close();
		}catch(Exception e){
			if(c != null)c.close();
			close();
		}
		return password;
	}
	/**
	 * Associe un mot de passe à l'instance
	 * de l'application.
	 * @param password Le mot de passe
	 */
	public void updatePassword(String password){
		initUser();
		try{
			openWritableDatabase();
			ContentValues valeurs = new ContentValues();
			valeurs.put("PASSWORD", password);
			bdd.update("USER", valeurs, "ID LIKE \"0\"", null);
			close();	
		}catch(Exception e){
			close();
		}
	}
	/**
	 * Writes all three columns in a single update of the ID-0 row.
	 */
	public void updateUser(String idmemb, String email, String password){
		initUser();
		try{
			openWritableDatabase();
			ContentValues valeurs = new ContentValues();
			valeurs.put("CON_ID", idmemb);
			valeurs.put("EMAIL", email);
			valeurs.put("PASSWORD", password);
			bdd.update("USER", valeurs, "ID LIKE \"0\"", null);
			close();	
		}catch(Exception e){
			close();
		}
	}

}
