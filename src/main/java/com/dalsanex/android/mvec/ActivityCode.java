/*
 * A mutable static int that screens set and read; Activity_Main reopens the wheel when it is 152.
 */
package com.dalsanex.android.mvec;

/**
 * Code partage entre les ecrans : 102 connecte, 152 deconnecte, 1401 remboursements, 0 aucun.
 */
public class ActivityCode {

	public static int code = 0;
}
