/*
 * A single compile-time constant; while it stays false, code gated on it does no debug logging.
 */
package com.dalsanex.android;

public class Config {

	/** Active les logs de debug des librairies communes */
	public static final boolean DEBUG = false;
}
