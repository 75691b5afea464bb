/*
 * Abstract getters and setters for a numeric status and its label; subclasses hold the fields and
 * define the codes.
 */
package com.dalsanex.android.webservices.status;

/**
 * Statut retourne par un webservice : un code et son libelle.
 */
public abstract class Hcnx_WS_Status {

	public abstract int getStatus_id();

	public abstract String getStatus_label();

	public abstract void setStatus_id(int status_id);

	public abstract void setStatus_label(String status_label);
}
