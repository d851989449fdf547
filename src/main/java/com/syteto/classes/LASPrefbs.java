/*
 * Lazily creates one shared wrapper around the app's default SharedPreferences and stores a single
 * boolean flag through it. The setter and the getter read and write the same key, so callers go
 * through getInstance first.
 */
package com.syteto.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LASPrefbs {
	
	private static LASPrefbs store;
	private SharedPreferences pref;
	
	private String PRE_IS_REVENEW_AD_SHOW="is_revenew_ad";
	
	private LASPrefbs(Context context){
		pref=PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * The first call's context builds the instance, and any context passed on later calls is
	 * ignored.
	 */
	public static LASPrefbs getInstance(Context context) {
		if(store==null) {
			store = new LASPrefbs(context);
		}
		return store;
	}
	
	public void setIsRevenewAd(boolean val) {
		// commit() writes synchronously before returning.
		pref.edit().putBoolean(PRE_IS_REVENEW_AD_SHOW, val).commit();
	}
	
	public boolean getIsRevenewAd() {
		// Returns true until a value has been stored.
		return pref.getBoolean(PRE_IS_REVENEW_AD_SHOW, true);
	}		
}
