/*
 * Library log tag and DEBUG switch; DEBUG false silences guarded logs.
 */
package com.dalsanex.android.util.lib_common;

public class Config {

	public static final Boolean DEBUG = false;
	public static final String TAG = "Lib Common";
}
