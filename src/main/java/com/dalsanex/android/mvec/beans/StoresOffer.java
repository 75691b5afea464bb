/*
 * Links an offer identifier to the list of stores where that offer applies, with the list and the
 * id filled either by the two-argument constructor or by setters.
 */
package com.dalsanex.android.mvec.beans;

import android.util.Log;

import java.util.ArrayList;

public class StoresOffer {

    private final String TAG = "StoresOffer";
    /**
     * Always false, so neither log call in the constructor ever runs.
     */
    private final Boolean DEBUG = false;

    private ArrayList<Store> liste_store = null;
    private String idOffer;

    public StoresOffer() {
        liste_store = new ArrayList<Store>();
        idOffer = "";
    }

    public StoresOffer(ArrayList<Store> liste_store, String idOffer) {

        // With a null list, or a null or empty id, nothing is assigned and both fields stay null,
        // unlike the no-argument constructor, which gives an empty list and "".
        if (liste_store == null || idOffer == null || "".equals(idOffer)) {
            if (DEBUG) Log.i(TAG, "error param");
        } else {
            if (DEBUG) Log.i(TAG, "new storesOffer");
            this.setListe_store(liste_store);
            this.setIdOffer(idOffer);
        }
    }

    public ArrayList<Store> getListe_store() {
        return liste_store;
    }

    public String getIdOffer() {
        return idOffer;
    }

    public void setListe_store(ArrayList<Store> listeStore) {
        liste_store = listeStore;
    }

    public void setIdOffer(String idOffer) {
        this.idOffer = idOffer;
    }

}
