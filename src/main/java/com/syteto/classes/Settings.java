/*
 * Lazily creates one shared wrapper over the default SharedPreferences that stores a boolean
 * choice and an integer counter. Each setter commits immediately, and each getter supplies a
 * default when nothing has been stored yet.
 */
package com.syteto.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	private static Settings store;
	private SharedPreferences pref;

	private String PRE_No_THANKS="is_false";
	private String PRE_APP_OPEN_COUNTER="app_open_counter";
	
	private Settings(Context context){
		pref=PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Only the first call's context is used to build the instance.
	 */
	public static Settings getInstance(Context context) {
		if(store==null) {
			store = new Settings(context);
		}
		return store;
	}
	
	public void setNoThanks(boolean val) {
		pref.edit().putBoolean(PRE_No_THANKS, val).commit();
	}
	
	public boolean getNoThanks() {
		// Defaults to false when unset.
		return pref.getBoolean(PRE_No_THANKS, false);
	}		
	
	public void setAppOpenCounter(int val) {
		pref.edit().putInt(PRE_APP_OPEN_COUNTER, val).commit();
	}
	
	public int getAppOpenCounter() {
		// Defaults to 1, not 0, when unset, so a first read before any write yields 1.
		return pref.getInt(PRE_APP_OPEN_COUNTER, 1);
	}	
}
