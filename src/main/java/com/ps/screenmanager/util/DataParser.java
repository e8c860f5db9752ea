/*
 * Extracts the panelistid field from a JSON reply and keeps it as the session key for later
 * getSesKey calls.
 */
package com.ps.screenmanager.util;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	private String sesKey;

	/**
	 * returns seskey.
	 * @param strResult, response value.
	 * @return the parsed session key.
	 */
	public String parseForSesKey(String strResult) {

		
			try {

				
				JSONObject jobj = new JSONObject(strResult);
				
				// Only a successful read overwrites the stored key.
				setSesKey(jobj.getString("panelistid"));

			} catch (JSONException e) {

				e.printStackTrace();
				
				// Malformed JSON or a missing panelistid field yields null, and any key stored
				// earlier is kept.
				return null;
			}
		
		return sesKey;

	}

	/**
	 * Set the session key value.
	 * @param sesKey, The session key value. 
	 */
	public void setSesKey(String sesKey) {
		this.sesKey = sesKey;
	}

	/**
	 * Get the session key value.
	 * @return the session key value.
	 */
	public String getSesKey() {
		return sesKey;
	}

}
