package com.dalsanex.android.mvec.webservices;

import com.dalsanex.android.webservices.status.Hcnx_WS_Status;

/**
 * Status returned by every web service task. It keeps its own code and label and overrides the
 * base accessors to use them.
 */
public class K1_WS_Status extends Hcnx_WS_Status {

	
	//-------------------------------------------------
	// webservices error 
	//-------------------------------------------------
	public static final int NO_ERROR=-1;
	public static final int ERROR_NO_RESULT=1; // no answer from the requested service
	
	
	//-------------------------------------------------
	// specific errors
	//-------------------------------------------------
	public static final int ERROR_ACCOUNT_EXIST=5; // account exist for the creation
	public static final int ERROR_EMAIL_UNKNOWN=10; // email_id unknown
	public static final int ERROR_PARTICIPATION=7;//(For user that declare their presence when the number of recompenses are not sufficient)
	
	
	
	/** work mode unknown */
	public static final int ERROR_WS_MODE=100;
	/** xml reading error */
	public static final int ERROR_SAX=102;
	/** http access error */
	public static final int ERROR_HTTP=103;
	/** parameters error */
	public static final int ERROR_PARAMETERS=101;
	/** type offre error */
	public static final int ERROR_TYPE_OFFER=104;
	
	
	public static final String LABEL_ERROR_NO_RESULT="Aucun resultat";
	public static final String LABEL_ERROR_SAX="Sax Error";
	public static final String LABEL_ERROR_HTTP="Http error";
	/**
	 * The tasks use this only in debug builds, when a singleton or argument is null.
	 */
	public static final String LABEL_ERROR_PARAMETERS="Parameter is null";
	public static final String LABEL_ERROR_TYPE_OFFER="erreur type offre";
	public static final String LABEL_NO_ERROR="ok";
	public static final String LABEL_ERROR_WS_MODE="Mode decommunication inconnu";
	public static final String LABEL_ERROR_ACCOUNT_EXIST="email et/ou pseudo li\u00e9 a un compte";
	
	private int status;
	private String label;
	
	public K1_WS_Status() {
		super();
	}	
	
	public K1_WS_Status(int status, String label) {
		super();
		this.status=status;
		this.label=label;
	}
	
	
	@Override
	public int getStatus_id() {
		return this.status;
	}

	@Override
	public String getStatus_label() {
		return this.label;
	}

	@Override
	public void setStatus_id(int status_id) {
		this.status=status_id;
	}

	@Override
	public void setStatus_label(String status_label) {
		this.label=status_label;
	}

}
