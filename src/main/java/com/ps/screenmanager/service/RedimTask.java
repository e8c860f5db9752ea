/*
 * Sends the redemption request on AsyncTask's worker thread and turns the reply into one Boolean.
 * The session key comes from the static LoginScreen.kenesisSessKey, not from preferences, so login
 * must have set it before execute is called. The post goes through PointsRedim's HTTP client.
 */
package com.ps.screenmanager.service;

import android.os.AsyncTask;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.view.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Asks the rewards server to redeem the user's points for one reward type, as loaded by
 * PointsRedim.loadRedim. The result is true when the server accepts the request.
 */
public class RedimTask extends AsyncTask<String, Integer, Boolean> {

	private Pointsdto redemptionSelected;

	public RedimTask(Pointsdto redemptionSelected) {
		this.redemptionSelected = redemptionSelected;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			HttpPost post = new HttpPost("https://rewards-api.example/panel/api.pro?method="
					+ AppConstants.pointRedim);
			// Unlike the portal calls, this body holds only seskey and type and is not wrapped in
			// postvalues.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("seskey", LoginScreen.kenesisSessKey);
			jsonObj.put("type", redemptionSelected.getType());
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("data", jsonObj.toString()));
			post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			HttpResponse response = new PointsRedim().getNewHttpClient().execute(post);
			// The HTTP status is not checked; whatever body comes back is parsed, so an error page
			// fails at new JSONObject and the result is false.
			String responseString = new BuildString().inputStreamToString(
					response.getEntity().getContent()).toString();
			Log.d("RedimTask", responseString);
			return new JSONObject(responseString).getBoolean("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
