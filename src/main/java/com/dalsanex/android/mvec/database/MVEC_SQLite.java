/*
 * Creates the USER table when the database file is first made. onUpgrade does nothing, so raising
 * the version number keeps the existing schema and rows as they are.
 */
package com.dalsanex.android.mvec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base MVEC : la table USER garde le membre connecte sur une seule ligne (ID 0).
 */
public class MVEC_SQLite extends SQLiteOpenHelper {

	/**
	 * INTEGER PRIMARY KEY makes ID the SQLite rowid, so a plain insert of a second row with ID 0
	 * is rejected.
	 */
	private static final String CREATE_USER = "CREATE TABLE USER (ID INTEGER PRIMARY KEY, CON_ID TEXT, EMAIL TEXT, PASSWORD TEXT);";

	public MVEC_SQLite(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
