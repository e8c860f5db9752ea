/*
 * Fetches the signed-in panelist's completed-survey history from the panel API and returns it as a
 * list of NormalSurveyHistorydto. loadLBSHistory builds a one-field JSON body from the static
 * session key in LoginScreen and posts it through a client made by getNewHttpClient. It hands a
 * successful reply to getHistoryListFrom. The field NormalSurveyHistorylist carries the result:
 * both methods assign it, and a session-expiry retry fills it through a nested call before the
 * outer call returns it. JSON, protocol and I/O failures are printed and end the call with
 * whatever list the field holds.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.NormalSurveyHistorydto;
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

public class NormalSurveyHistoryLoad {

	/**
	 * Result holder shared by loadLBSHistory, its retry and getHistoryListFrom; each load replaces
	 * it with a new list rather than clearing it.
	 */
	private ArrayList<NormalSurveyHistorydto> NormalSurveyHistorylist;

	public ArrayList<NormalSurveyHistorydto> loadLBSHistory(Context con) {
		try {
			String sec = LoginScreen.kenesisSessKey;
			NormalSurveyHistorylist = new ArrayList<NormalSurveyHistorydto>();
			String postURL = "https://survey-panel.example/panel/api.pro?method=portal.survey.completed";
			HttpPost post = new HttpPost(postURL);

			HttpClient client = getNewHttpClient();
			List<NameValuePair> data = new ArrayList<NameValuePair>();

			// Example: with key abc the form field "data" carries {"seskey":"abc"} before
			// URL-encoding; the key is inserted as is, with no JSON escaping.
			String strval = "\"seskey\":" + "\"" + sec + "\"";
			String dataValue = "{" + strval + "}";

			data.add(new BasicNameValuePair("data", dataValue));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data, HTTP.UTF_8);
			
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();

			InputStream inputStream = resEntity.getContent();
			String responseString = new BuildString().inputStreamToString(inputStream).toString();
			if(LoginScreen.LOG_MESSAGE == 1){
				Log.d("NormalSurveyHistoryLoad-loadLBSHistory", "############### response from server : "+responseString+" ###############");
			}
			// An empty reply skips parsing, so the call returns the empty list created above.
			if (!(responseString.equals(null)) && !responseString.equals("")) {
				JSONObject jsonObject = new JSONObject(responseString);
				// A missing "success" key throws JSONException, which is caught below and returns
				// the empty list.
				Boolean result = jsonObject.getBoolean("success");
			if (result) {
					NormalSurveyHistorylist = getHistoryListFrom(jsonObject);
				} else {
					HandleSessionExpird handle = new HandleSessionExpird(con);
					String Error = jsonObject.getString("error");
					// Only this exact error text, in any letter case, triggers renewal and a
					// retry; any other error returns the empty list.
					if (Error.equalsIgnoreCase("Session expired or invalid")) {
						handle.handleErrorResponse(Error);
						// The retry, under the renewed key, has its return value discarded, but it
						// reassigns the field, and that field is what this call returns.
						if (handle.awaitRenewal()) {
							this.loadLBSHistory(con);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If a JSONException is thrown partway through getHistoryListFrom, this returns the partly
		// filled list that method had already stored in the field.
		return NormalSurveyHistorylist;
	}
	
	/**
	 * Builds a client that speaks HTTP/1.1 with UTF-8 content, uses plain sockets on port 80 and
	 * the default SSL factory on port 443, and pools connections through a thread-safe manager. If
	 * any step throws, a default DefaultHttpClient is returned instead. A new client is made on
	 * every load.
	 */
	public HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Reads the "surveys" array and copies six string keys from each entry into a DTO, keeping the
	 * reply's order; a missing key throws JSONException out to loadLBSHistory.
	 */
	private ArrayList<NormalSurveyHistorydto> getHistoryListFrom(JSONObject jsonObject) throws JSONException {
		
		JSONArray subObject = jsonObject.getJSONArray("surveys");
		NormalSurveyHistorylist = new ArrayList<NormalSurveyHistorydto>();
		NormalSurveyHistorydto NormalSrvyHistoryData;
		for (int i = 0; i < subObject.length(); i++) {
			JSONObject e = subObject.getJSONObject(i);
			String description = e.getString("description");
			String points = e.getString("points");
			String project = e.getString("project");
			String projectid = e.getString("projectid");
			String status = e.getString("status");
			String time = e.getString("time");
			NormalSrvyHistoryData = new NormalSurveyHistorydto();
			NormalSrvyHistoryData.setDescription(description);
			NormalSrvyHistoryData.setPoints(points);
			NormalSrvyHistoryData.setProject(project);
			NormalSrvyHistoryData.setProjectId(projectid);
			NormalSrvyHistoryData.setStatus(status);
			NormalSrvyHistoryData.setTime(time);
			NormalSurveyHistorylist.add(NormalSrvyHistoryData);
		
		}
		return NormalSurveyHistorylist;
	}
}
