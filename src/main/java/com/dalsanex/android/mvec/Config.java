package com.dalsanex.android.mvec;

import java.util.regex.Pattern;

/**
 * Configuration de l'application
 */
public class Config {

	/** Active les logs de debug (et les codes d'erreur de debug des webservices) */
	public static final boolean HCNX_DEBUG = false;

	/** Adresse email */
	public static final Pattern PATTERN_EMAIL = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	/** Numero de telephone (10 chiffres, ou +33 suivi de 9 chiffres), espaces, points et tirets admis */
	public static final Pattern PATTERN_TEL = Pattern.compile("(0|\\+33[ .\\-]?)[1-9]([ .\\-]?[0-9]{2}){4}");

	/** BIC : 4 lettres (banque), 2 lettres (pays), 2 caracteres (lieu), 3 caracteres optionnels (agence) */
	public static final Pattern PATTERN_BIC = Pattern.compile("[a-zA-Z]{6}[a-zA-Z0-9]{2}([a-zA-Z0-9]{3})?");
}
