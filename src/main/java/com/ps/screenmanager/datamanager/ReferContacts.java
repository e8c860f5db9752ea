/*
 * Builds a referral request from the stored session key and the caller's addresses, sends it
 * through ApiCalls to the portal server and reduces the JSON reply to a count. Any JSON failure,
 * whether in building the request or in reading the reply, is logged and ends in 0. A caller
 * therefore sees 0 both for a refusal and for an unreadable reply.
 */
package com.ps.screenmanager.datamanager;

import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersApplication;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends e-mail addresses to the server as referral invitations. The call blocks, so it runs off
 * the UI thread.
 */
public class ReferContacts {

	/**
	 * Sends {"postvalues":{"seskey":..,"device_type":"2","refertype":referType,"emails":[..]}} and
	 * returns how many addresses the server accepted: the reply's "count" when "success" is true,
	 * otherwise 0.
	 */
	public int referContacts(int referType, ArrayList<String> emails) {
		PreferencesUtil preferencesUtil = new PreferencesUtil(IdeaShiftersApplication.getAppContext());
		// Starts empty so the log line in the catch still has something to print when the failure
		// comes before any reply exists.
		String responseString = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("seskey", preferencesUtil.retrieveDataFromPref(AppConstants.MPORTAL_SESKEY));
			jsonObj.put("device_type", AppConstants.DEVICE_TYPE);
			jsonObj.put("refertype", referType);
			jsonObj.put("emails", new JSONArray(emails));
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// The JSON is wrapped by hand in a postvalues object and sent as the single form field
			// "data".
			data.add(new BasicNameValuePair("data", "{\"postvalues\":" + jsonObj.toString() + "}"));
			responseString = new ApiCalls(IdeaShiftersApplication.getAppContext())
					.Apicallmethod("referFriends", AppConstants.MPORTAL_SERVER, data);
			JSONObject jsonObject = new JSONObject(responseString);
			// getBoolean and getInt throw JSONException when the key is missing or cannot be read
			// as that type, which sends control to the catch.
			if (jsonObject.getBoolean("success")) {
				return jsonObject.getInt("count");
			}
		} catch (JSONException e) {
			Log.d("ReferContacts", "Bad reply: " + responseString);
		}
		return 0;
	}
}
