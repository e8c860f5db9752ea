/*
 * Sends the device's registration token to the server along with account details read from
 * preferences, then uses the reply to store a Facebook id. updateDeviceToken builds a JSON object
 * and wraps it under "postvalues". It sends that as a single "data" form pair through
 * updateDeviceTokenTask and waits on get() for the result. The reply string goes to
 * checkForFBLogin, which writes "facebookID" to preferences only when both "success" and
 * "facebook" are true.
 */
package com.ps.screenmanager.datamanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.IdeaShiftersUtil;
import com.ps.screenmanager.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceToken {
	private  Context context;
	private ApiCalls myApicalls;
	private PreferencesUtil preferencesUtil;
	/**
	 * Both helpers are built from the given context. Build them before calling updateDeviceToken,
	 * because the task and the reply handler use them.
	 */
	public UpdateDeviceToken(Context context) {
		myApicalls = new ApiCalls(context);
		preferencesUtil = new PreferencesUtil(context);
	}

	/**
	 * regId becomes the "token" value. Every other value is read from preferences when this call
	 * runs, so it picks up whatever was saved most recently.
	 */
	public void updateDeviceToken(String regId) {
		String facebookId = preferencesUtil.retrieveDataFromPref(AppConstants.FACEBOOK_ID);
		// The stored password goes through IdeaShiftersUtil.encrptedPassword before it is sent.
		// The raw stored value is never put in the request.
		String passWord = IdeaShiftersUtil.encrptedPassword(preferencesUtil
				.retrieveDataFromPref(AppConstants.KENESIS_PASSWORD));
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("token", regId);
			jsonObj.put(
					"seskey",
					preferencesUtil.retrieveDataFromPref(AppConstants.MPORTAL_SESKEY));
			jsonObj.put(
					"user_emailid",
					preferencesUtil.retrieveDataFromPref(AppConstants.KENESIS_EMAIL_USER));
			jsonObj.put("password", passWord);
			jsonObj.put("device_type", AppConstants.DEVICE_TYPE);
			// The same stored email is sent under three keys: "user_emailid", "userEmail" and
			// "userName".
			jsonObj.put(
					"userEmail",
					preferencesUtil.retrieveDataFromPref(AppConstants.KENESIS_EMAIL_USER));
			jsonObj.put(
					"userName",
					preferencesUtil.retrieveDataFromPref(AppConstants.KENESIS_EMAIL_USER));
			// The Facebook keys are added only when a non-empty Facebook id is stored. Otherwise
			// "facebookId" and "facebookEmail" are left out of the request.
			if(null!=facebookId && facebookId.length()>0){
				jsonObj.put("facebookId",facebookId);
				jsonObj.put("facebookEmail",preferencesUtil.retrieveDataFromPref(AppConstants.FACEBOOK_EMAIL));
			}
			
			// The object is wrapped by string concatenation, so {"token":"t1"} becomes
			// {"postvalues":{"token":"t1"}}.
			String queryString = "{\"postvalues\":" + jsonObj.toString() + "}";
			String responseString = "";
			try {

				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("data", queryString));
				// get() blocks until doInBackground returns. If the call throws, responseString
				// stays "" and is still handed to checkForFBLogin.
				responseString = new updateDeviceTokenTask(data)
						.execute().get();
				Log.d("response String-", responseString);

			} catch (Exception e) {
				Log.d("Exception", e.getMessage());
			}
			checkForFBLogin(responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Any JSONException, including an empty or unparsable reply or a missing "success" or
	 * "facebook" key, is caught and printed, and nothing is saved.
	 */
	private void checkForFBLogin(String responseString){
		try {
			Log.d("The response from server on updatedevice tocken-------",responseString);
			JSONObject jsonObject = new JSONObject(responseString);
			boolean success = jsonObject.getBoolean("success");
			if(success){
				boolean facebookLogin = jsonObject
						.getBoolean("facebook");
				if (facebookLogin == true) {
					String facebookID = jsonObject
							.getString("facebookID");
					preferencesUtil.saveDatatoPref(AppConstants.FACEBOOK_ID, facebookID);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * An inner, non-static class, so doInBackground can use the outer myApicalls. The form pairs
	 * come in through the constructor, and the execute params are ignored.
	 */
	public class updateDeviceTokenTask extends AsyncTask<String, Integer, String> {
		String responseString = "";
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		public updateDeviceTokenTask(List<NameValuePair> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			responseString = myApicalls.Apicallmethod(AppConstants.updateDevToken,
					AppConstants.MPORTAL_SERVER, data);
			return responseString;
		}
	}
}
