/*
 * Loads the user's redemption history by POSTing the login session key and a limit of "0" to the
 * redemption read endpoint, then turns the reply's "requests" array into RedemptionHistorydto
 * records. loadRedumptionHistory resets the shared list field, sends the request through
 * getNewHttpClient and hands a successful reply to getParsedListFrom, which appends into that same
 * field. On a "Session expired or invalid" error it asks HandleSessionExpird to renew. Once
 * awaitRenewal reports success it calls itself again, and the field then holds the retry's result.
 * Only JSON, protocol and I/O exceptions are caught, and each leaves the field as it stood when
 * the exception hit.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.RedemptionHistorydto;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.HandleSessionExpird;
import com.ps.screenmanager.view.LoginScreen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class RedemptionHistoryLoad {
	private ArrayList<RedemptionHistorydto> RedmptnHstrylist;

	/**
	 * Returns an empty list on network failure and on any server error other than an expired
	 * session that is renewed. A parse error partway through keeps the entries already added.
	 */
	public ArrayList<RedemptionHistorydto> loadRedumptionHistory(Context con) {
		try {
			RedmptnHstrylist = new ArrayList<RedemptionHistorydto>();
			// The key is read on every call rather than cached, so a retry uses whatever
			// LoginScreen holds at that moment.
			String sec = LoginScreen.kenesisSessKey;
			String postURL = "https://rewards-api.example/panel/api.pro?method=portal.redemption.read";
			HttpPost post = new HttpPost(postURL);

			BuildString build;
			HttpClient client = getNewHttpClient();

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// For the key abc the value sent is {"seskey":"abc","limit":"0"}, with limit as a
			// string rather than a number.
			String strval = "\"seskey\":\"" + sec + "\",\"limit\":\"0\"";
			String dataValue = "{" + strval + "}";
			data.add(new BasicNameValuePair("data", dataValue));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data, HTTP.UTF_8);
			post.setEntity(ent);
			HttpResponse responses = client.execute(post);

			InputStream entity = responses.getEntity().getContent();
			build = new BuildString();
			String responseString = build.inputStreamToString(entity).toString();
			// The raw reply is logged only when LOG_MESSAGE is exactly 1.
			if (LoginScreen.LOG_MESSAGE == 1) {
				Log.d("RedemptionHistoryLoad-loadRedumptionHistory",
						"############### response from server : " + responseString + " ###############");
			}

			JSONObject jsonObject = new JSONObject(responseString);

			// A reply without a boolean success field throws JSONException, and the empty list is
			// returned.
			if (jsonObject.getBoolean("success")) {

				RedmptnHstrylist = getParsedListFrom(jsonObject);

			} else {
				HandleSessionExpird handle = new HandleSessionExpird(con);

				// An error reply without an error field also ends in JSONException. Error texts
				// other than a case-insensitive match of the expiry message fall through and leave
				// the list empty.
				String Error = jsonObject.getString("error");
				if (Error.equalsIgnoreCase("Session expired or invalid")) {
					// Renew the session, then reload under the new key; the retry fills the list
					// field. A failed renewal returns the empty list.
					handle.handleErrorResponse(Error);
					if (handle.awaitRenewal()) {
						loadRedumptionHistory(con);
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
		return RedmptnHstrylist;
	}

	/**
	 * Uses the same setup as the client builder in PointsRedim: HTTP/1.1, UTF-8 content, http on
	 * 80 and https on 443. If any step throws, it returns a plain DefaultHttpClient instead.
	 */
	public HttpClient getNewHttpClient() {

		DefaultHttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}

		return client;
	}

	/**
	 * Appends to the field rather than to a new list, so entries land in the list the caller
	 * receives. Each record needs dateCreated, dateModified, points, status and type. getString also
	 * accepts numeric values and returns their text.
	 */
	private ArrayList<RedemptionHistorydto> getParsedListFrom(JSONObject json) throws JSONException {
		JSONArray recordObject = json.getJSONArray("requests");
		for (int i = 0; i < recordObject.length(); i++) {
			JSONObject e = recordObject.getJSONObject(i);
			RedemptionHistorydto RedmptnHstryData = new RedemptionHistorydto();
			RedmptnHstryData.setDateCreated(e.getString("dateCreated"));
			RedmptnHstryData.setDateModified(e.getString("dateModified"));
			RedmptnHstryData.setPoints(e.getString("points"));
			RedmptnHstryData.setStatus(e.getString("status"));
			RedmptnHstryData.setRhType(e.getString("type"));
			RedmptnHstrylist.add(RedmptnHstryData);
		}

		return RedmptnHstrylist;

	}

}
