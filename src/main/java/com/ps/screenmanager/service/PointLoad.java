/*
 * Loads the signed-in panelist's reward records and point total from the panel API, each through
 * its own POST carrying a seskey body built from the static session key in LoginScreen.
 * loadPointsTable turns the reply's "records" array into Pointsdto objects via
 * getPointDataToAddPointList and returns them through the field datapointlist, which a
 * session-expiry retry can refill. loadTotalPoints returns the static field result, so its value
 * is shared by every instance and persists between calls. Both methods print and swallow JSON,
 * protocol and I/O exceptions, and loadPointsTable also swallows every other exception.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.HandleSessionExpird;
import com.ps.screenmanager.view.LoginScreen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointLoad {

	String sec;
	BuildString build;
	ArrayList<Pointsdto> datapointlist;
	/**
	 * Holds the last total read, or "0" after a failure reply. A call that ends in an exception
	 * leaves it unchanged, so a later failing call can return an earlier total, or null if none
	 * was ever set.
	 */
	public static String result;
	/**
	 * Boxed "success" flag of the latest reply to either load method.
	 */
	Boolean success;

	private KinesisUserDto kinesisUserDto;
	private StorageHelper helper;

	public ArrayList<Pointsdto> loadPointsTable(Context contxt) {
		// Reset first so every failure path, including a failed renewal, returns an empty list
		// instead of the previous result.
		datapointlist = new ArrayList<Pointsdto>();
		sec = LoginScreen.kenesisSessKey;
		// Create a new HttpClient and Post Header
		String postURL = "https://survey-panel.example/panel/api.pro?method=portal.reward.history";
		HttpPost post = new HttpPost(postURL);
		helper = new StorageHelper(contxt);

		HttpClient client = getNewHttpClient();
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		String strval = "\"seskey\":" + "\"" + sec + "\"";
		String dataValue = "{" + strval + "}";

		data.add(new BasicNameValuePair("data", dataValue));
		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,
					HTTP.UTF_8);
			post.setEntity(ent);

			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			// Get the response data.
			InputStream inputStream = resEntity.getContent();
			build = new BuildString();
			String responseString = build.inputStreamToString(inputStream)
					.toString();
			Log.d("points list", responseString);
			if (LoginScreen.LOG_MESSAGE == 1) {
				Log.d("PointLoad-loadPointsTable",
						"############### response from server : "
								+ responseString + " ###############");
			}
			// An empty or non-JSON reply throws JSONException here, and the call returns the empty
			// list.
			JSONObject json = new JSONObject(responseString);

			success = json.getBoolean("success");
			if (success) {
				JSONArray recordObject = json.getJSONArray("records");
				datapointlist = getPointDataToAddPointList(recordObject);
			} else {
				HandleSessionExpird handle = new HandleSessionExpird(contxt);
				String Error = json.getString("error");
				// Case-insensitive match; any other error leaves the list empty with no retry.
				if (Error.equalsIgnoreCase("Session expired or invalid")) {
					handle.handleErrorResponse(Error);
					// The retry, under the renewed key, reassigns datapointlist, and that field is
					// what this call returns. Other errors and a failed renewal return the empty list.
					if (handle.awaitRenewal()) {
						this.loadPointsTable(contxt);
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

			// This broad catch means exceptions never leave this method, for example one caused by
			// a null entity from the response.
			e.printStackTrace();
		}
		return datapointlist;
	}

	public HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Unlike loadPointsTable, this has no retry: any failure reply goes to handleErrorResponse
	 * whatever its text, and the total becomes "0". Only JSON, protocol and I/O exceptions are
	 * caught; others reach the caller.
	 */
	public String loadTotalPoints(Context contxt) {
		try {
			sec = LoginScreen.kenesisSessKey;
			String postURL = "https://survey-panel.example/panel/api.pro?method=portal.panelist.totalPoints";
			HttpPost post = new HttpPost(postURL);

			HttpClient client = getNewHttpClient();
			List<NameValuePair> data = new ArrayList<NameValuePair>();

			String strval = "\"seskey\":" + "\"" + sec + "\"";
			String dataValue = "{" + strval + "}";

			data.add(new BasicNameValuePair("data", dataValue));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data,
					HTTP.UTF_8);
			post.setEntity(ent);

			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			// Get the response data.
			InputStream inputStream = resEntity.getContent();
			build = new BuildString();
			String responseString = build.inputStreamToString(inputStream)
					.toString();
			if (LoginScreen.LOG_MESSAGE == 1) {
				Log.d("PointLoad-loadTotalPoints",
						"############### response from server : "
								+ responseString + " ###############");
			}
			JSONObject jsonObject = new JSONObject(responseString);

			success = jsonObject.getBoolean("success");

			if (success) {

				// Read with getString, so a numeric points value such as 120 comes back as "120".
				result = jsonObject.getString("points");
				Log.d("PointLoad-loadTotalPoints",
						"############### response from server : "
								+ responseString + " ###############");
				Log.d("result", result);
			} else {
				HandleSessionExpird handle = new HandleSessionExpird(contxt);
				// If the failure reply has no "error" key, the JSONException skips both the
				// handler call and the "0" below, so the previous total is returned.
				String Error = jsonObject.getString("error");
				handle.handleErrorResponse(Error);
				result = "0";
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: a call that returns "120", followed by one that hits an IOException, returns
		// "120" again.
		return result;
	}

	// parsing pointlist

	public ArrayList<Pointsdto> getPointDataToAddPointList(JSONArray records)
			throws JSONException {
		// Collects into a local list, so loadPointsTable keeps its empty list unless every record
		// parses. Each record needs note, points, name, time and projectid, and a missing one
		// throws JSONException.
		ArrayList<Pointsdto> parsedDatapointlist = new ArrayList<Pointsdto>();
		Pointsdto PointsData;

		// An empty records array yields an empty list; otherwise the order follows the reply.
		for (int i = 0; i < records.length(); i++) {

			String Note = records.getJSONObject(i).getString("note");
			String Point = records.getJSONObject(i).getString("points");
			String Name = records.getJSONObject(i).getString("name");
			String Time = records.getJSONObject(i).getString("time");
			String PrjId = records.getJSONObject(i).getString("projectid");

			PointsData = new Pointsdto();
			PointsData.setNote(Note);
			PointsData.setPoints(Point);
			PointsData.setName(Name);
			PointsData.setTime(Time);
			PointsData.setProjectId(PrjId);
			parsedDatapointlist.add(PointsData);
		}

		return parsedDatapointlist;
	}

}
