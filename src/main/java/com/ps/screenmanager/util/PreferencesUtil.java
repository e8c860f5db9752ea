/*
 * Stores and reads string values in the app's default shared preferences, the same store from
 * which HandleSessionExpird reads the saved credentials.
 */
package com.ps.screenmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The PreferencesUtil class used to Save and retrieve data from SharedPreferences
 */
public class PreferencesUtil {

	private SharedPreferences.Editor loginPrefEditor = null;
	private SharedPreferences loginPreference =null;

	public PreferencesUtil(Context context) {

		loginPreference = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * Save data to preferences
	 *  prefKey The preference kay
	 *  prefValue The preference values
	 */
	public void saveDatatoPref(String prefKey, String prefValue) {

		loginPrefEditor = loginPreference.edit();
		loginPrefEditor.putString(prefKey, prefValue);
		// commit writes synchronously before returning, so a read that follows sees the value; its
		// success flag is ignored.
		loginPrefEditor.commit();

	}

	/**
	 * Retrieve data from preference using key
	 *  prefKey The key
	 *  @return preference value
	 */
	public String retrieveDataFromPref(String prefKey) {
		String preferenceValue = null;
		if (loginPreference != null) {
			// Missing keys give null rather than an empty string.
			preferenceValue = loginPreference.getString(prefKey, null);
		}

		return preferenceValue;

	}

}
