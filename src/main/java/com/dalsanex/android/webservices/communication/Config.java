/*
 * Holds constants for this package: a log tag, a debug switch and two timeout values.
 */
package com.dalsanex.android.webservices.communication;

public class Config
{
	
	public static final String TAG="HCNX LIB WEBSERVICES COMMUNICATION";
	public static final Boolean DEBUG=false;
	public static final int CONNECTION_TIMEOUT=77000;
	public static final int SOCKET_TIMEOUT=77000;
}
